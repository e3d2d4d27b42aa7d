/*
 * Maps each payment sub-type to an integer code and a string name, and looks up either one from
 * the other by scanning every constant in declaration order.
 */
package cc.mirifen.common.enums.pay;

import java.util.Arrays;
import java.util.List;

/**
 * Codes are unique but not in declaration order, and none of them is 0.
 */
public enum PaySubTypeEnum {
    WECHAT_SUB_PAY(12, "wechatSubPay"),
    WECHAT_SUB_SCAN_PAY(4, "wechatSubScanPay"),
    WECHAT_SUB_CARD_PAY(5, "wechatSubCardPay"),
    WECHAT_SUB_WAP_PAY(13, "wechatSubWapPay"),
    WECHAT_SUB_MINI_PAY(14, "wechatSubMiniPay"),
    WECHAT_SUB_ANDROID_PAY(25, "wechatSubAndroidPay"),
    WECHAT_SUB_IOS_PAY(26, "wechatSubIosPay"),
    COUPON_SUB_PAY(15, "couponSubPay"),
    ALIPAYSUB_WAP_PAY(16, "alipaySubWapPay"),
    BANK_SUB_CCB_PAY(17, "bankSubCCBPay"),
    BANK_SUB_CMB_PAY(27, "bankSubCMBPay"),
    BALANCE_SUB_CHARGE_PAY(18, "balanceSubChargePay"),
    BALANCE_SUB_GIVE_PAY(19, "balanceSubGivePay"),
    BALANCE_SUB_GIFTCARD_PAY(20, "balanceSubGiftCardPay"),
    BALANCE_SUB_CARDPLAN_PAY(28, "balanceSubCardPlanPay"),
    ORDER_SUB_AMOUNT_PAY(30, "orderSubAmountPay"),
    GIFT_SUB_PAY(21, "giftSubPay"),
    OFFLINE_SUB_PAY(22, "offLineSubPay"),
    MILKBANK_SUB_CHARGE_PAY(11, "milkBankSubChargePay"),
    MILKBANK_SUB_GIVE_PAY(31, "milkBankSubGivePay")
    ;


    /**
     * The list is fixed-size, in declaration order, and backed by the fresh array that values()
     * returns.
     */
    public static List<PaySubTypeEnum> getList() {
        return Arrays.asList(PaySubTypeEnum.values());
    }

    /**
     * For example, getName(4) returns "wechatSubScanPay"; an unmatched code returns an empty
     * string.
     */
    public static String getName(int value) {
        PaySubTypeEnum[] ls = PaySubTypeEnum.values();
        for (PaySubTypeEnum rs : ls) {
            if (rs.getValue() == value) return rs.getName();
        }
        return "";
    }

    /**
     * Matching is exact and case-sensitive, so getValue("wechatsubpay") returns 0, the same as any
     * name that is not listed.
     */
    public static int getValue(String name) {
        PaySubTypeEnum[] ls = PaySubTypeEnum.values();
        for (PaySubTypeEnum rs : ls) {
            if (rs.getName().equals(name)) return rs.getValue();
        }
        return 0;
    }


    private int value;
    private String name;

    PaySubTypeEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    /**
     * Constants are shared across the JVM, so changing a code here changes what both lookups
     * return everywhere.
     */
    public void setValue(int value) {
        this.value = value;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The code is printed inside quotes, even though it is an int.
     */
    @Override
    public String toString() {
        return "PaySubTypeEnum{" +
                "value='" + value + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
