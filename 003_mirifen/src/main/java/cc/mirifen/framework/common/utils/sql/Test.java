/*
 * Runs SqlParserUtil.replaceSql on a sample query with comma-separated tables and an order by
 * clause, and prints the result for inspection.
 */
package cc.mirifen.framework.common.utils.sql;

public class Test {
    public static void main(String[] args) {
        String testSql = "select c1,c2,c3     from    t1,t2  \n" +
                "   order by o1,o2";
        SqlParserUtil test = new SqlParserUtil();
        // 用例 1 逗号
        String result1 = test.replaceSql(testSql, "tt='112' and ttd='1'");
        System.out.println(result1);
    }
}
