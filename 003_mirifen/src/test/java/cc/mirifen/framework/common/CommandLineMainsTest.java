/*
 * Runs two command-line entry points with captured standard output and checks what they print. It
 * also calls replaceSql directly on a query that already has a WHERE clause.
 */
package cc.mirifen.framework.common;

import static org.assertj.core.api.Assertions.assertThat;

import cc.mirifen.Application;
import cc.mirifen.framework.common.utils.sql.SqlParserUtil;
import cc.mirifen.framework.common.utils.sql.Test;

import java.util.Arrays;

import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class CommandLineMainsTest {

    @org.junit.jupiter.api.Test
    void applicationPrintsElevenDistinctOrderNumbers(CapturedOutput output) throws Exception {
        Application.main(new String[0]);
        // trim drops the trailing newline so no empty last line is counted, and \R splits on any
        // kind of line ending.
        String[] lines = output.getOut().trim().split("\\R");
        assertThat(lines).hasSize(11).allMatch(line -> line.startsWith("123"));
        // Counting the distinct lines proves that all eleven order numbers differ.
        assertThat(Arrays.stream(lines).distinct()).hasSize(11);
    }

    @org.junit.jupiter.api.Test
    void sqlTestAddsTheConditionBeforeOrderBy(CapturedOutput output) {
        Test.main(new String[0]);
        // Whitespace is collapsed and case is ignored, so only the words and their order are
        // checked. The new conditions must come before ORDER BY.
        assertThat(output.getOut().trim().replaceAll("\\s+", " "))
                .isEqualToIgnoringCase("select c1, c2, c3 from t1, t2 where tt = '112' and ttd = '1' order by o1, o2");
    }

    @org.junit.jupiter.api.Test
    void replaceSqlKeepsAnExistingWhere() {
        String sql = new SqlParserUtil().replaceSql("select a from t where x = 1 or y = 2 order by a", "z = 3");
        // The OR clause must come back in parentheses, which shows that its precedence is kept.
        assertThat(sql).isEqualToIgnoringCase("select a from t where (x = 1 or y = 2) and (z = 3) order by a");
    }
}
