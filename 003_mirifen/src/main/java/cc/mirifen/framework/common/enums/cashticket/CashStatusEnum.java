/*
 * Lists coupon states as integer codes with Chinese display labels. With Jackson's OBJECT shape,
 * each constant is written to JSON as an object built from its getters, not as the bare constant
 * name.
 */
package cc.mirifen.framework.common.enums.cashticket;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 优惠券使用状态
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum CashStatusEnum {
    weijihuo(0,"未激活"),
    yijihuo(1,"未使用"),
    yishiyong(2,"已使用"),
    guoqi(3,"已过期"),
    bufen(4,"部分使用"),
    jinyong(5,"禁用"),
    ;
    private int value;
    private String name;

    public static List<CashStatusEnum> getList() {
        return Arrays.asList(CashStatusEnum.values());
    }


    /**
     * Returns the label for a stored code. A null code or one no constant uses gives an empty
     * string, so getName(4) yields the label of bufen and getName(9) yields "".
     */
    public static String getName(Integer value) {
        if(value == null){
            return "";
        }
        for (CashStatusEnum rs : CashStatusEnum.values()) {
            // The Integer is unboxed here, so codes are compared by number, not by object
            // identity.
            if (rs.getValue() == value) {
                return rs.getName();
            }
        }
        return "";
    }

    CashStatusEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }



    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
