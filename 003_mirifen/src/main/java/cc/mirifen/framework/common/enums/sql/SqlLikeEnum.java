/*
 * Chooses where a LIKE pattern gets its % wildcard: before the value, after it, or on both sides.
 */
package cc.mirifen.framework.common.enums.sql;

/**
 * like 的通配位置：前、后、前后
 */
public enum SqlLikeEnum {
    sqlLike_Pre,
    sqlLike_Suffix,
    sqlLike_All
}
