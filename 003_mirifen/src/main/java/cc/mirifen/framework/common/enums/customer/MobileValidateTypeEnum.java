/*
 * Four plain constants naming mobile-number verification scenarios, with no codes or labels.
 */
package cc.mirifen.framework.common.enums.customer;

public enum MobileValidateTypeEnum {
    login,
    bindMobile,
    updateMobile,
    validateMobile
}
