/*
 * Reads SQL text into a Query: SELECT (column list or *, FROM with aliases and joins, WHERE with
 * AND/OR, NOT, comparisons, LIKE, IS [NOT] NULL and function calls, ORDER BY), INSERT, UPDATE,
 * DELETE, and a procedure call written {call Name(...)}, CALL or EXEC. ? parameters are numbered
 * in the order they appear.
 */
package VelneDor;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns SQL text into a Query in two passes: tokenize scans the text into a token list that always
 * ends with one END token, and a recursive-descent parser walks that list with a single cursor,
 * pos. statement picks the statement kind from its first word, and every clause that holds a
 * condition or value descends expression, conjunction, negation, predicate and primary, so OR
 * binds loosest and NOT tighter than AND. The cursor helpers never move past END, so lookahead at
 * the end of the text is always answered by END. parameterCount is shared across the whole
 * statement, so each ? gets the next index in reading order, whatever clause it sits in.
 */
final class SqlParser {
    static final int WORD = 0;
    static final int QUOTED = 1;
    static final int STRING = 2;
    static final int NUMBER = 3;
    static final int SYMBOL = 4;
    static final int PARAMETER = 5;
    static final int END = 6;

    /** Words that end a select-list item or a table, so they are never taken as an alias. */
    private static final Set<String> RESERVED = new HashSet<>(Arrays.asList("FROM", "WHERE", "ORDER", "BY",
            "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "OUTER", "CROSS", "NATURAL", "ON", "AND", "OR", "NOT",
            "AS", "SET", "VALUES", "IS", "LIKE", "NULL", "ASC", "DESC"));

    static final class Token {
        final int type;
        final String text;

        Token(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    private final List<Token> tokens;
    private int pos;
    private int parameterCount;

    /** A name as SQL text: as it is when it reads as a plain word, else in brackets. */
    static String quote(String name) {
        // A name is left bare only if it scans as one WORD token and is not in RESERVED. Examples:
        // Name stays Name, order becomes [order], and a]b becomes [a]]b], since a doubled ] reads
        // back as one ] in tokenize.
        if (name.matches("[\\p{L}_@#][\\p{L}\\p{Nd}_@#$]*") && !RESERVED.contains(name.toUpperCase())) {
            return name;
        }
        return "[" + name.replace("]", "]]") + "]";
    }

    private SqlParser(List<Token> tokens) {
        this.tokens = tokens;
    }

    static Query parse(String sql) throws SQLException {
        SqlParser parser = new SqlParser(tokenize(sql));
        Query query = parser.statement();
        // A single trailing semicolon is optional. Anything after the statement other than END is
        // a syntax error reported at that token.
        parser.accept(";");
        if (parser.peek().type != END) {
            throw parser.error();
        }
        return query;
    }

    /** Splits SQL text into tokens, skipping white space, line comments and block comments. */
    static List<Token> tokenize(String sql) throws SQLException {
        List<Token> out = new ArrayList<>();
        int i = 0;
        int n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (sql.startsWith("--", i)) {
                int end = sql.indexOf('\n', i);
                i = end < 0 ? n : end + 1;
            } else if (sql.startsWith("/*", i)) {
                int end = sql.indexOf("*/", i + 2);
                if (end < 0) {
                    throw new SQLException("Unterminated comment.", "42000");
                }
                i = end + 2;
            } else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#') {
                int start = i;
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || "_@#$".indexOf(sql.charAt(i)) >= 0)) {
                    i++;
                }
                out.add(new Token(WORD, sql.substring(start, i)));
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
                int start = i;
                // Dots are taken greedily, so 1.2.3 becomes one token. number then rejects it with
                // "Invalid number".
                while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
                    i++;
                }
                out.add(new Token(NUMBER, sql.substring(start, i)));
            } else if (c == '\'' || c == '[' || c == '"' || c == '`') {
                // One loop reads both strings and quoted names. Only the closing character
                // differs: ] for [, otherwise the opening one.
                char close = c == '[' ? ']' : c;
                StringBuilder text = new StringBuilder();
                i++;
                while (true) {
                    if (i >= n) {
                        throw new SQLException("Unterminated " + (c == '\'' ? "string" : "quoted name") + ".", "42000");
                    }
                    if (sql.charAt(i) == close) {
                        // A doubled closing character stands for itself.
                        if (i + 1 < n && sql.charAt(i + 1) == close) {
                            text.append(close);
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    text.append(sql.charAt(i++));
                }
                out.add(new Token(c == '\'' ? STRING : QUOTED, text.toString()));
            } else if (c == '?') {
                out.add(new Token(PARAMETER, "?"));
                i++;
            } else {
                // Two-character operators are tried before single ones, so <= is not split into <
                // and =. != is stored as <> so later code only checks one spelling. "--" never
                // reaches here because line comments are caught first, which leaves "-" free to
                // serve as a minus sign.
                String two = i + 1 < n ? sql.substring(i, i + 2) : "";
                if (two.equals("<>") || two.equals("!=") || two.equals("<=") || two.equals(">=")) {
                    out.add(new Token(SYMBOL, two.equals("!=") ? "<>" : two));
                    i += 2;
                } else if ("(),.*=<>{};-".indexOf(c) >= 0) {
                    out.add(new Token(SYMBOL, String.valueOf(c)));
                    i++;
                } else {
                    throw new SQLException("Unexpected character '" + c + "' in the SQL text.", "42000");
                }
            }
        }
        // The END token lets peek and next run at the end of the text without bounds checks.
        out.add(new Token(END, ""));
        return out;
    }

    private Query statement() throws SQLException {
        // {call ...} is only accepted with the word CALL inside the braces, and the closing brace
        // is required.
        if (accept("{")) {
            expectWord("CALL");
            Query call = call();
            expect("}");
            return call;
        } else if (acceptWord("SELECT")) {
            return select();
        } else if (acceptWord("INSERT")) {
            Query insert = new Query(Query.Type.INSERT);
            expectWord("INTO");
            insert.table = new TableSource(name(), null);
            expect("(");
            do {
                insert.targetColumns.add(name());
            } while (accept(","));
            expect(")");
            expectWord("VALUES");
            expect("(");
            do {
                insert.values.add(expression());
            } while (accept(","));
            expect(")");
            // The lists are filled in parallel. For example, (a, b) VALUES (1) is rejected with
            // SQLState 21S01, which reports 2 columns but 1 value.
            if (insert.values.size() != insert.targetColumns.size()) {
                throw new SQLException("The INSERT names " + insert.targetColumns.size() + " columns but gives "
                        + insert.values.size() + " values.", "21S01");
            }
            return insert;
        } else if (acceptWord("UPDATE")) {
            Query update = new Query(Query.Type.UPDATE);
            update.table = tableSource();
            expectWord("SET");
            do {
                // Columns and values are added in pairs, so index i of targetColumns matches index
                // i of values.
                update.targetColumns.add(columnName());
                expect("=");
                update.values.add(expression());
            } while (accept(","));
            update.where = acceptWord("WHERE") ? expression() : null;
            return update;
        } else if (acceptWord("DELETE")) {
            Query delete = new Query(Query.Type.DELETE);
            expectWord("FROM");
            delete.table = tableSource();
            delete.where = acceptWord("WHERE") ? expression() : null;
            return delete;
        } else if (acceptWord("CALL") || acceptWord("EXEC") || acceptWord("EXECUTE")) {
            return call();
        }
        throw error();
    }

    private Query call() throws SQLException {
        Query call = new Query(Query.Type.CALL);
        call.procedure = name();
        boolean parenthesized = accept("(");
        // With parentheses, arguments are read unless ) follows at once. Without them, arguments
        // run until END, } or ;. So EXEC P 1, 2 gives two arguments, and {call P} gives none.
        if (parenthesized ? !peekIs(")") : peek().type != END && !peekIs("}") && !peekIs(";")) {
            do {
                call.arguments.add(expression());
            } while (accept(","));
        }
        if (parenthesized) {
            expect(")");
        }
        return call;
    }

    private Query select() throws SQLException {
        Query select = new Query(Query.Type.SELECT);
        do {
            if (accept("*")) {
                // aliases stays index-aligned with columns, so a null is added for every star and
                // for every expression without an alias.
                select.columns.add(SqlExpression.star(null));
                select.aliases.add(null);
                continue;
            }
            // Three tokens of lookahead find qualifier.*. name consumes the qualifier, and pos +=
            // 2 skips the dot and the star, which peekIs has already checked.
            if (isName(peek()) && peekIs(1, ".") && peekIs(2, "*")) {
                String qualifier = name();
                this.pos += 2;
                select.columns.add(SqlExpression.star(qualifier));
                select.aliases.add(null);
                continue;
            }
            select.columns.add(expression());
            select.aliases.add(alias());
        } while (accept(","));
        expectWord("FROM");
        select.table = tableSource();
        while (true) {
            JoinType type;
            boolean outer = false;
            if (accept(",")) {
                type = JoinType.COMMA;
            } else if (acceptWord("JOIN") || acceptWord("INNER") && expectWord("JOIN")) {
                type = JoinType.INNER;
            } else if (acceptWord("LEFT")) {
                type = JoinType.LEFT;
            } else if (acceptWord("RIGHT")) {
                type = JoinType.RIGHT;
            } else if (acceptWord("FULL")) {
                type = JoinType.FULL;
            } else if (acceptWord("CROSS") && expectWord("JOIN")) {
                type = JoinType.CROSS;
            } else if (acceptWord("NATURAL") && expectWord("JOIN")) {
                type = JoinType.NATURAL;
            } else {
                break;
            }
            // LEFT, RIGHT and FULL take an optional OUTER and then a required JOIN. The other
            // kinds have already consumed JOIN or a comma.
            if (type == JoinType.LEFT || type == JoinType.RIGHT || type == JoinType.FULL) {
                outer = acceptWord("OUTER");
                expectWord("JOIN");
            }
            TableSource table = tableSource();
            JoinCondition condition = null;
            // Comma, CROSS and NATURAL joins take no ON. The condition then stays null, and every
            // other join must have one.
            if (type != JoinType.COMMA && type != JoinType.CROSS && type != JoinType.NATURAL) {
                expectWord("ON");
                condition = new JoinCondition(expression());
            }
            select.joins.add(new JoinClause(type, table, condition, false, outer));
        }
        if (acceptWord("WHERE")) {
            select.where = expression();
        }
        if (acceptWord("ORDER")) {
            expectWord("BY");
            do {
                // A position such as ORDER BY 2 is kept as the text "2". Otherwise a plain or
                // qualified column name is read.
                String column = peek().type == NUMBER ? next().text : columnName();
                // Sort order is ascending unless DESC is given; ASC is only consumed when DESC is
                // absent.
                boolean ascending = !acceptWord("DESC");
                if (ascending) {
                    acceptWord("ASC");
                }
                select.orderBy.add(new SortOrderItem(column, ascending));
            } while (accept(","));
        }
        return select;
    }

    private TableSource tableSource() throws SQLException {
        return new TableSource(name(), alias());
    }

    /** An alias after AS, or a plain word that is not a keyword ending the item. */
    private String alias() throws SQLException {
        if (acceptWord("AS")) {
            return name();
        }
        Token t = peek();
        // A quoted name is always taken as an alias. A plain word is taken unless it is reserved,
        // so in FROM t WHERE the WHERE is not read as an alias of t.
        if (t.type == QUOTED || t.type == WORD && !RESERVED.contains(t.text.toUpperCase())) {
            return name();
        }
        return null;
    }

    /** A column, optionally qualified, as written: "cn" or "u.cn". */
    private String columnName() throws SQLException {
        String first = name();
        return accept(".") ? first + "." + name() : first;
    }

    private SqlExpression expression() throws SQLException {
        SqlExpression left = conjunction();
        // Folds to the left: a OR b OR c becomes Or(Or(a, b), c). Each operand is a conjunction,
        // so a OR b AND c gives Or(a, And(b, c)).
        while (acceptWord("OR")) {
            left = SqlExpression.logical(LogicalOperator.Or, left, conjunction());
        }
        return left;
    }

    private SqlExpression conjunction() throws SQLException {
        SqlExpression left = negation();
        while (acceptWord("AND")) {
            left = SqlExpression.logical(LogicalOperator.And, left, negation());
        }
        return left;
    }

    private SqlExpression negation() throws SQLException {
        // NOT recurses on itself, so NOT NOT x nests twice. Its operand is a predicate, so NOT a =
        // 1 AND b negates only a = 1.
        return acceptWord("NOT") ? SqlExpression.not(negation()) : predicate();
    }

    private SqlExpression predicate() throws SQLException {
        SqlExpression left = primary();
        Token t = peek();
        // Both sides of a comparison are primaries, so one predicate holds at most one operator.
        // Boolean combinations inside an operand need parentheses.
        if (t.type == SYMBOL && Arrays.asList("=", "<>", "<", ">", "<=", ">=").contains(t.text)) {
            next();
            return SqlExpression.comparison(t.text, left, primary());
        }
        if (acceptWord("IS")) {
            boolean negated = acceptWord("NOT");
            expectWord("NULL");
            return SqlExpression.isNull(left, negated);
        }
        // A NOT after the left operand is only valid as NOT LIKE; any other continuation is a
        // syntax error.
        boolean negated = acceptWord("NOT");
        if (acceptWord("LIKE")) {
            return SqlExpression.like(left, primary(), negated);
        }
        if (negated) {
            throw error();
        }
        return left;
    }

    private SqlExpression primary() throws SQLException {
        Token t = next();
        if (t.type == SYMBOL && t.text.equals("(")) {
            SqlExpression inner = expression();
            expect(")");
            return inner;
        } else if (t.type == PARAMETER) {
            // Indices start at zero, so the first ? in the text is parameter 0 and the third is
            // parameter 2.
            return SqlExpression.parameter(this.parameterCount++);
        } else if (t.type == STRING) {
            return SqlExpression.literal(t.text);
        } else if (t.type == NUMBER) {
            return SqlExpression.literal(number(t.text));
        } else if (t.type == SYMBOL && t.text.equals("-") && peek().type == NUMBER) {
            return SqlExpression.literal(number("-" + next().text));
        } else if (t.type == WORD && t.text.equalsIgnoreCase("NULL")) {
            return SqlExpression.literal(null);
        } else if (t.type == WORD && (t.text.equalsIgnoreCase("TRUE") || t.text.equalsIgnoreCase("FALSE"))) {
            return SqlExpression.literal(Boolean.valueOf(t.text.toLowerCase()));
        } else if (isName(t)) {
            // Only a plain word followed by ( is read as a function call, and its name is
            // upper-cased. A quoted name before ( is read as a column instead.
            if (t.type == WORD && accept("(")) {
                List<SqlExpression> args = new ArrayList<>();
                if (!accept(")")) {
                    do {
                        args.add(expression());
                    } while (accept(","));
                    expect(")");
                }
                return SqlExpression.function(t.text.toUpperCase(), args);
            }
            if (accept(".")) {
                return SqlExpression.column(t.text, name());
            }
            return SqlExpression.column(null, t.text);
        }
        // Steps back so that error reports the token that failed instead of the one after it.
        back(t);
        throw error();
    }

    private static Object number(String text) throws SQLException {
        try {
            BigDecimal value = new BigDecimal(text);
            // Text without a dot becomes an Integer when it fits in 31 bits plus sign, or a Long
            // when it fits in 63. Anything else, or any text with a dot, stays a BigDecimal. For
            // example, 42 gives an Integer. 3000000000 has bitLength 32 and gives a Long.
            // -2147483648 has bitLength 31 and gives an Integer. 1.5 gives a BigDecimal.
            if (text.indexOf('.') < 0 && value.toBigInteger().bitLength() < 32) {
                return value.intValue();
            }
            return text.indexOf('.') < 0 && value.toBigInteger().bitLength() < 64 ? (Object) value.longValue() : value;
        } catch (NumberFormatException e) {
            throw new SQLException("Invalid number '" + text + "'.", "42000");
        }
    }

    private static boolean isName(Token t) {
        return t.type == WORD || t.type == QUOTED;
    }

    private String name() throws SQLException {
        Token t = next();
        if (!isName(t)) {
            back(t);
            throw error();
        }
        return t.text;
    }

    private Token peek() {
        return this.tokens.get(this.pos);
    }

    private boolean peekIs(String symbol) {
        return peekIs(0, symbol);
    }

    private boolean peekIs(int ahead, String symbol) {
        // Lookahead past the end is clamped to the last token, which is END and never a symbol, so
        // peeking two tokens ahead near the end is always in bounds.
        int at = Math.min(this.pos + ahead, this.tokens.size() - 1);
        Token t = this.tokens.get(at);
        return t.type == SYMBOL && t.text.equals(symbol);
    }

    private Token next() {
        Token t = peek();
        // The cursor stays on END once it is reached, so repeated next calls keep returning END.
        if (t.type != END) {
            this.pos++;
        }
        return t;
    }

    /** Steps back over t, which next just returned. */
    private void back(Token t) {
        // Mirrors next: END did not move the cursor, so stepping back over it must not move it
        // either.
        if (t.type != END) {
            this.pos--;
        }
    }

    private boolean accept(String symbol) {
        if (peekIs(symbol)) {
            this.pos++;
            return true;
        }
        return false;
    }

    private void expect(String symbol) throws SQLException {
        if (!accept(symbol)) {
            throw error();
        }
    }

    private boolean acceptWord(String word) {
        Token t = peek();
        if (t.type == WORD && t.text.equalsIgnoreCase(word)) {
            this.pos++;
            return true;
        }
        return false;
    }

    /**
     * Returns true only so it can sit inside the boolean conditions of the join chain, where a
     * missing word throws instead of returning false.
     */
    private boolean expectWord(String word) throws SQLException {
        if (!acceptWord(word)) {
            throw error();
        }
        return true;
    }

    private SQLException error() {
        Token t = peek();
        // Every syntax error uses SQLState 42000 and shows the current token's text, or mentions
        // the end of the text when the cursor is on END.
        return new SQLException(t.type == END ? "Unexpected end of the SQL text."
                : "Syntax error near '" + t.text + "'.", "42000");
    }
}
