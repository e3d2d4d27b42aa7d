/*
 * Adds SQL LIKE wildcards around a value according to SqlLikeEnum.
 */
package cc.mirifen.framework.common.utils.sql;

import cc.mirifen.framework.common.enums.sql.SqlLikeEnum;

import com.github.pagehelper.util.StringUtil;

public class SqlUtils {

    public static String sqlLike(String field, SqlLikeEnum sqlLikeEnum){
        // Null or empty values come back unchanged, and so does any value when the enum is null.
        if(StringUtil.isEmpty(field)){
            return field;
        }
        String pre = "";
        String suffix = "";
        if(sqlLikeEnum != null){
            switch (sqlLikeEnum){
                case sqlLike_Pre:
                    pre = "%";
                    break;
                case sqlLike_Suffix:
                    suffix = "%";
                    break;
                case sqlLike_All:
                    pre = "%";
                    suffix = "%";
                    break;
            }
        }
        // For example, "abc" with sqlLike_All becomes "%abc%", and with sqlLike_Pre it becomes
        // "%abc".
        return pre + field + suffix;
    }
}
