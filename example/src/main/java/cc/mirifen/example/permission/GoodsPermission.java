/*
 * Any function id other than PUBLIC_LIST gets an empty string, hiding no fields.
 */
package cc.mirifen.example.permission;

/**
 * 商品的数据权限：按功能 id 给出不可见的字段
 */
public class GoodsPermission {

    public static final String PUBLIC_LIST = "goods.publicList";

    /**
     * 逗号分隔的列名
     */
    public static String hiddenFields(String funcId) {
        return PUBLIC_LIST.equals(funcId) ? "price,stock" : "";
    }
}
