/*
 * Static SQL helpers: parsing text into a Query, telling a query from a change, and counting the
 * ? parameters of a statement.
 */
package VelneDor;

import java.sql.SQLException;
import java.util.List;

public class SqlUtil {
    static Query parse(String sql) throws SQLException {
        return SqlParser.parse(sql);
    }

    /** Whether the statement is a SELECT, which returns rows; text that does not scan is not. */
    static boolean isQuery(String sql) {
        try {
            for (SqlParser.Token token : SqlParser.tokenize(sql)) {
                if (!(token.type == SqlParser.SYMBOL && token.text.equals("("))) {
                    return token.type == SqlParser.WORD && token.text.equalsIgnoreCase("SELECT");
                }
            }
        } catch (SQLException e) {
            // not a statement the driver can read
        }
        return false;
    }

    /**
     * The number of ? parameters, outside strings, quoted names and comments. Text that does not
     * scan counts every ?.
     */
    public static int countParameters(String sql) {
        int count = 0;
        try {
            List<SqlParser.Token> tokens = SqlParser.tokenize(sql);
            for (SqlParser.Token token : tokens) {
                if (token.type == SqlParser.PARAMETER) {
                    count++;
                }
            }
        } catch (SQLException e) {
            count = 0;
            for (char c : sql.toCharArray()) {
                if (c == '?') {
                    count++;
                }
            }
        }
        return count;
    }
}
