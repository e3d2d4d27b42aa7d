/*
 * Parses a SELECT statement with JSqlParser, merges an extra condition into its WHERE clause and
 * prints the statement back out.
 */
package cc.mirifen.framework.common.utils.sql;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;

/**
 * 给 select 语句追加 where 条件
 */
public class SqlParserUtil {

    /**
     * 把 condition 加进 sql 的 where（已有 where 时以 and 连接），返回新的 sql
     */
    public String replaceSql(String sql, String condition) {
        try {
            Select select = (Select) CCJSqlParserUtil.parse(sql);
            // This cast fits only a plain SELECT. A UNION or another kind of statement fails here
            // with a ClassCastException, not with the wrapped parse error.
            PlainSelect plainSelect = (PlainSelect) select.getSelectBody();
            Expression where = CCJSqlParserUtil.parseCondExpression(condition);
            // Both sides are wrapped in parentheses so that an OR keeps its meaning. For example,
            // x = 1 or y = 2 plus z = 3 becomes (x = 1 or y = 2) and (z = 3).
            if (plainSelect.getWhere() != null) {
                where = new AndExpression(new Parenthesis(plainSelect.getWhere()), new Parenthesis(where));
            }
            plainSelect.setWhere(where);
            // The SQL is rebuilt from the parsed tree, so spacing and keyword case can differ from
            // the input, while ORDER BY stays after the new WHERE.
            return select.toString();
        } catch (JSQLParserException e) {
            throw new IllegalArgumentException("sql解析失败:" + sql, e);
        }
    }
}
