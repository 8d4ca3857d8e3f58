// Stand-in for the outside RestDB gateway server (its T-SQL front end): adapts the T-SQL batches the app sends
// to H2 (MODE=MSSQLServer) generically, and runs them statement by statement. Not part of the app.
package gateway;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapts a T-SQL batch so H2 can run it one statement at a time, collecting result sets and summed
 * update counts into an Outcome. split normalizes the text (removing comments, NOLOCK hints and
 * brackets around simple names), lexes it with each token's parenthesis depth, and cuts at ';' or
 * at a statement keyword at depth 0. run hands each piece to runStatement, which handles EXEC,
 * DECLARE and IF itself, rewrites UPDATE ... FROM as MERGE, and sends everything else to the
 * database unchanged. Variables are set as H2 session variables, so a batch's statements depend on
 * running in order on one Connection.
 */
final class TSql {

    /** One result set: column labels as the database gives them ("" = unnamed) and the rows. */
    static final class Table {
        final List<String> labels;
        final List<Object[]> rows = new ArrayList<>();

        Table(String... labels) {
            this.labels = Arrays.asList(labels);
        }

        Table(List<String> labels) {
            this.labels = labels;
        }

        Table row(Object... values) {
            rows.add(values);
            return this;
        }
    }

    /** What a batch produced: its result sets in statement order and the sum of the update counts. */
    static final class Outcome {
        final List<Table> tables = new ArrayList<>();
        long rowsAffected;
    }

    private static final Set<String> STARTERS = new HashSet<>(Arrays.asList(
            "SELECT", "INSERT", "UPDATE", "DELETE", "EXEC", "EXECUTE", "DECLARE", "IF", "SET"));
    private static final Set<String> SET_OPERATORS = new HashSet<>(Arrays.asList(
            "UNION", "ALL", "EXCEPT", "INTERSECT", "MINUS"));
    private static final Pattern NOLOCK = Pattern.compile("(?i)(\\bWITH\\s*)?\\(\\s*NOLOCK\\s*\\)");
    private static final Pattern BRACKETED = Pattern.compile("\\[([A-Za-z_][A-Za-z0-9_$#@]*)\\]");

    private TSql() {
    }

    // ------------------------------------------------------------------------------------------------ lexing

    enum Kind { WORD, STRING, NUMBER, VARIABLE, PUNCT }

    static final class Token {
        final Kind kind;
        final String text;
        final int start;
        final int end;
        final int depth;

        Token(Kind kind, String text, int start, int end, int depth) {
            this.kind = kind;
            this.text = text;
            this.start = start;
            this.end = end;
            this.depth = depth;
        }

        boolean is(String word) {
            return kind == Kind.WORD && text.equalsIgnoreCase(word);
        }

        boolean isPunct(char c) {
            return kind == Kind.PUNCT && text.charAt(0) == c;
        }

        String upper() {
            return text.toUpperCase(Locale.ROOT);
        }

        /** The value of a string literal, with '' turned back into '. */
        String literal() {
            int open = text.indexOf('\'');
            return text.substring(open + 1, text.length() - 1).replace("''", "'");
        }
    }

    /**
     * Removes comments, the old table hint "(nolock)" / "WITH (NOLOCK)", and brackets around plain identifiers,
     * all outside string literals.
     */
    static String normalize(String sql) {
        StringBuilder out = new StringBuilder(sql.length());
        StringBuilder plain = new StringBuilder();
        int i = 0;
        int n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            if (c == '\'') {
                out.append(cleanPlain(plain));
                plain.setLength(0);
                int j = endOfLiteral(sql, i + 1);
                out.append(sql, i, j);
                i = j;
            } else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
                int j = sql.indexOf('\n', i);
                i = j < 0 ? n : j;
                plain.append(' ');
            } else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
                int j = sql.indexOf("*/", i + 2);
                i = j < 0 ? n : j + 2;
                plain.append(' ');
            } else {
                plain.append(c);
                i++;
            }
        }
        out.append(cleanPlain(plain));
        return out.toString();
    }

    /** The index after the string literal whose text starts at {@code from} ('' is a quote inside it). */
    private static int endOfLiteral(String sql, int from) {
        int n = sql.length();
        int j = from;
        while (j < n) {
            if (sql.charAt(j) == '\'') {
                if (j + 1 < n && sql.charAt(j + 1) == '\'') {
                    j += 2;
                    continue;
                }
                break;
            }
            j++;
        }
        return Math.min(j + 1, n);
    }

    private static String cleanPlain(CharSequence text) {
        String s = NOLOCK.matcher(text).replaceAll(" ");
        Matcher m = BRACKETED.matcher(s);
        return m.replaceAll("$1");
    }

    /** Tokens of a normalized text, each with the parenthesis depth it stands at. */
    static List<Token> lex(String sql) {
        List<Token> tokens = new ArrayList<>();
        int depth = 0;
        int i = 0;
        int n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'' || ((c == 'N' || c == 'n') && i + 1 < n && sql.charAt(i + 1) == '\''
                    && (i == 0 || !isWordChar(sql.charAt(i - 1))))) {
                int j = endOfLiteral(sql, sql.indexOf('\'', i) + 1);
                tokens.add(new Token(Kind.STRING, sql.substring(i, j), i, j, depth));
                i = j;
            } else if (c == '"') {
                int j = sql.indexOf('"', i + 1);
                j = j < 0 ? n : j + 1;
                tokens.add(new Token(Kind.WORD, sql.substring(i, j), i, j, depth));
                i = j;
            } else if (c == '@') {
                int j = i + 1;
                while (j < n && (isWordChar(sql.charAt(j)) || sql.charAt(j) == '@')) j++;
                tokens.add(new Token(Kind.VARIABLE, sql.substring(i, j), i, j, depth));
                i = j;
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
                int j = i + 1;
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '.')) j++;
                tokens.add(new Token(Kind.NUMBER, sql.substring(i, j), i, j, depth));
                i = j;
            } else if (isWordChar(c)) {
                int j = i + 1;
                while (j < n && isWordChar(sql.charAt(j))) j++;
                tokens.add(new Token(Kind.WORD, sql.substring(i, j), i, j, depth));
                i = j;
            } else {
                if (c == ')') depth = Math.max(0, depth - 1);
                tokens.add(new Token(Kind.PUNCT, String.valueOf(c), i, i + 1, depth));
                if (c == '(') depth++;
                i++;
            }
        }
        return tokens;
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '#' || c == '$';
    }

    // ------------------------------------------------------------------------------------------------ splitting

    /**
     * Splits a batch into statements: at ';' outside literals, and before a statement keyword standing at
     * parenthesis depth 0 (T-SQL needs no separator), except where that keyword belongs to the statement:
     * the body of IF, the SELECT of INSERT ... SELECT, a SELECT after UNION/EXCEPT/INTERSECT, UPDATE's SET.
     */
    static List<String> split(String batch) {
        String sql = normalize(batch);
        List<Token> tokens = lex(sql);
        List<String> statements = new ArrayList<>();
        int begin = -1;
        String first = null;
        String body = null;
        boolean ifCondition = false;
        boolean sawValues = false;
        boolean sawSet = false;
        Token previous = null;
        int lastEnd = -1;
        for (Token t : tokens) {
            if (t.isPunct(';')) {
                if (begin >= 0) statements.add(sql.substring(begin, lastEnd).trim());
                begin = -1;
                previous = null;
                continue;
            }
            if (begin >= 0 && t.kind == Kind.WORD && t.depth == 0 && STARTERS.contains(t.upper())
                    && (previous == null || !previous.isPunct('.'))) {
                String word = t.upper();
                boolean keep;
                if ("IF".equals(first) && ifCondition) {
                    keep = true;
                    ifCondition = false;
                    body = word;
                } else {
                    String kind = body != null ? body : first;
                    keep = ("SELECT".equals(word) && "INSERT".equals(kind) && !sawValues)
                            || ("SELECT".equals(word) && previous != null && previous.kind == Kind.WORD
                            && SET_OPERATORS.contains(previous.upper()))
                            || ("SET".equals(word) && "UPDATE".equals(kind) && !sawSet);
                    if ("SET".equals(word) && keep) sawSet = true;
                }
                if (!keep) {
                    statements.add(sql.substring(begin, lastEnd).trim());
                    begin = -1;
                }
            }
            if (begin < 0) {
                begin = t.start;
                first = t.kind == Kind.WORD ? t.upper() : "";
                body = null;
                ifCondition = "IF".equals(first);
                sawValues = false;
                sawSet = false;
            } else if (t.depth == 0 && t.is("VALUES")) {
                sawValues = true;
            }
            previous = t;
            lastEnd = t.end;
        }
        if (begin >= 0) statements.add(sql.substring(begin, lastEnd).trim());
        return statements;
    }

    // ------------------------------------------------------------------------------------------------ running

    /** Runs a whole batch on the connection (the caller owns the transaction). */
    static Outcome run(Connection c, String batch) throws SQLException {
        Outcome outcome = new Outcome();
        for (String statement : split(batch)) {
            runStatement(c, statement, outcome);
        }
        return outcome;
    }

    private static void runStatement(Connection c, String sql, Outcome outcome) throws SQLException {
        List<Token> tokens = lex(sql);
        if (tokens.isEmpty()) return;
        String first = tokens.get(0).upper();
        switch (first) {
            case "EXEC":
            case "EXECUTE":
                exec(c, sql, tokens, outcome);
                return;
            case "DECLARE":
                declare(c, sql, tokens);
                return;
            case "IF":
                runIf(c, sql, tokens, outcome);
                return;
            case "UPDATE":
                String merge = updateFromAsMerge(sql, tokens);
                if (merge != null) sql = merge;
                break;
            default:
                break;
        }
        plain(c, sql, outcome);
    }

    private static void plain(Connection c, String sql, Outcome outcome) throws SQLException {
        try (Statement st = c.createStatement()) {
            if (st.execute(sql)) {
                try (ResultSet rs = st.getResultSet()) {
                    outcome.tables.add(read(rs));
                }
            } else {
                outcome.rowsAffected += Math.max(0, st.getUpdateCount());
            }
        }
    }

    static Table read(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        List<String> labels = new ArrayList<>(n);
        for (int i = 1; i <= n; i++) {
            String label = md.getColumnLabel(i);
            labels.add(label == null ? "" : label);
        }
        Table table = new Table(labels);
        while (rs.next()) {
            Object[] row = new Object[n];
            for (int i = 0; i < n; i++) row[i] = rs.getObject(i + 1);
            table.rows.add(row);
        }
        return table;
    }

    /** exec [schema.]name arg, ... : arguments are literals, NULL or @variables (optionally OUTPUT). */
    private static void exec(Connection c, String sql, List<Token> tokens, Outcome outcome) throws SQLException {
        if (tokens.size() < 2 || tokens.get(1).kind != Kind.WORD) {
            throw new SQLException("Incorrect syntax near EXEC: " + sql);
        }
        String name = tokens.get(1).text;
        int i = 2;
        while (i + 1 < tokens.size() && tokens.get(i).isPunct('.') && tokens.get(i + 1).kind == Kind.WORD) {
            // The schema qualifier is discarded and only the last name is looked up, unlike SQL
            // Server, which resolves the procedure within the named schema, so equal names in two
            // schemas cannot be told apart here.
            name = tokens.get(i + 1).text;   // schema-qualified: keep the last part
            i += 2;
        }
        List<Object> args = new ArrayList<>();
        List<String> outputs = new ArrayList<>();
        List<Token> arg = new ArrayList<>();
        for (; i <= tokens.size(); i++) {
            Token t = i < tokens.size() ? tokens.get(i) : null;
            if (t == null || (t.isPunct(',') && t.depth == 0)) {
                parseArgument(c, arg, args, outputs, sql);
                arg.clear();
            } else {
                arg.add(t);
            }
        }
        Procedures.Procedure procedure = Procedures.find(name);
        if (procedure == null) {
            throw new SQLException("Could not find stored procedure '" + name + "'.");
        }
        Object[] values = args.toArray();
        List<Table> sets = procedure.call(c, values);
        outcome.tables.addAll(sets);
        for (int k = 0; k < outputs.size(); k++) {
            String variable = outputs.get(k);
            if (variable == null) continue;
            try (PreparedStatement ps = c.prepareStatement("SET " + variable + " = ?")) {
                ps.setObject(1, k < values.length ? values[k] : null);
                ps.execute();
            }
        }
    }

    private static void parseArgument(Connection c, List<Token> arg, List<Object> args, List<String> outputs,
                                      String sql) throws SQLException {
        if (arg.isEmpty()) {
            if (!args.isEmpty()) {
                args.add(null);
                outputs.add(null);
            }
            return;
        }
        Token t = arg.get(0);
        boolean output = arg.size() > 1 && (arg.get(arg.size() - 1).is("OUTPUT") || arg.get(arg.size() - 1).is("OUT"));
        if (t.kind == Kind.VARIABLE) {
            if (output) {
                // An OUTPUT variable is passed in as null here, unlike SQL Server, which passes
                // the variable's current value into an OUTPUT parameter.
                args.add(null);
                outputs.add(t.text);
            } else {
                try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT " + t.text)) {
                    args.add(rs.next() ? rs.getObject(1) : null);
                }
                outputs.add(null);
            }
        } else if (t.kind == Kind.STRING && arg.size() == 1) {
            args.add(t.literal());
            outputs.add(null);
        } else if (t.is("NULL") && arg.size() == 1) {
            args.add(null);
            outputs.add(null);
        } else if (t.kind == Kind.WORD && arg.size() == 1) {
            args.add(t.text);   // T-SQL takes a bare word as a string argument
            outputs.add(null);
        } else {
            // a number or an expression: let the database evaluate it
            String expression = sql.substring(t.start, arg.get(arg.size() - 1).end);
            try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT " + expression)) {
                args.add(rs.next() ? rs.getObject(1) : null);
            }
            outputs.add(null);
        }
    }

    /** DECLARE @a type [= value], @b type ... becomes one SET per variable. */
    private static void declare(Connection c, String sql, List<Token> tokens) throws SQLException {
        int i = 1;
        while (i < tokens.size()) {
            Token variable = tokens.get(i);
            if (variable.kind != Kind.VARIABLE) throw new SQLException("Incorrect syntax near DECLARE: " + sql);
            int j = i + 1;
            int valueStart = -1;
            while (j < tokens.size() && !(tokens.get(j).isPunct(',') && tokens.get(j).depth == 0)) {
                if (valueStart < 0 && tokens.get(j).isPunct('=') && tokens.get(j).depth == 0) valueStart = j + 1;
                j++;
            }
            String value = "NULL";
            if (valueStart > 0 && valueStart < j) {
                value = sql.substring(tokens.get(valueStart).start, tokens.get(j - 1).end);
            }
            try (Statement st = c.createStatement()) {
                // The declared type is skipped and the value is assigned as written, unlike SQL
                // Server, which converts the value to the declared type of the variable.
                st.execute("SET " + variable.text + " = " + value);
            }
            i = j + 1;
        }
    }

    /** IF condition statement: the database evaluates the condition, the body runs when it holds. */
    private static void runIf(Connection c, String sql, List<Token> tokens, Outcome outcome) throws SQLException {
        int bodyAt = -1;
        for (int i = 1; i < tokens.size(); i++) {
            Token t = tokens.get(i);
            if (t.kind == Kind.WORD && t.depth == 0 && STARTERS.contains(t.upper())
                    && !tokens.get(i - 1).isPunct('.')) {
                bodyAt = i;
                break;
            }
        }
        // Only the text from the first statement keyword onward is run as a single body; T-SQL's
        // BEGIN ... END block and ELSE branch get no handling of their own here, unlike SQL
        // Server.
        if (bodyAt < 2) throw new SQLException("Incorrect syntax near IF: " + sql);
        String condition = sql.substring(tokens.get(1).start, tokens.get(bodyAt - 1).end);
        boolean holds;
        try (Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT CASE WHEN " + condition + " THEN 1 ELSE 0 END")) {
            holds = rs.next() && rs.getInt(1) == 1;
        }
        if (holds) runStatement(c, sql.substring(tokens.get(bodyAt).start), outcome);
    }

    /**
     * UPDATE target SET ... FROM sources [WHERE cond] becomes
     * MERGE INTO target USING source ON (cond) WHEN MATCHED THEN UPDATE SET ...
     * (the target, when repeated in the FROM list, is dropped from it; with no other source it is a plain UPDATE).
     * Null when there is no FROM clause.
     */
    static String updateFromAsMerge(String sql, List<Token> tokens) throws SQLException {
        int set = -1;
        int from = -1;
        int where = -1;
        for (int i = 1; i < tokens.size(); i++) {
            Token t = tokens.get(i);
            if (t.depth != 0 || t.kind != Kind.WORD) continue;
            if (set < 0 && t.is("SET")) set = i;
            else if (set > 0 && from < 0 && t.is("FROM")) from = i;
            else if (from > 0 && where < 0 && t.is("WHERE")) where = i;
        }
        if (set < 0 || from < 0) return null;
        String target = sql.substring(tokens.get(1).start, tokens.get(set - 1).end).trim();
        String assignments = sql.substring(tokens.get(set + 1).start, tokens.get(from - 1).end);
        int fromEnd = where > 0 ? where : tokens.size();
        List<String> items = new ArrayList<>();
        int itemStart = from + 1;
        for (int i = from + 1; i <= fromEnd; i++) {
            if (i == fromEnd || (tokens.get(i).isPunct(',') && tokens.get(i).depth == 0)) {
                if (i > itemStart) items.add(sql.substring(tokens.get(itemStart).start, tokens.get(i - 1).end).trim());
                itemStart = i + 1;
            }
        }
        String targetDeclaration = target;
        List<String> sources = new ArrayList<>();
        for (String item : items) {
            String[] words = item.split("\\s+");
            boolean isTarget = !item.startsWith("(") && (words[0].equalsIgnoreCase(target)
                    || words[words.length - 1].equalsIgnoreCase(target));
            if (isTarget) targetDeclaration = item;
            else sources.add(item);
        }
        String condition = where > 0 ? sql.substring(tokens.get(where + 1).start) : "1=1";
        if (sources.isEmpty()) {
            return "UPDATE " + targetDeclaration + " SET " + assignments + " WHERE " + condition;
        }
        if (sources.size() > 1) {
            // SQL Server accepts several joined sources in UPDATE ... FROM; this stub accepts at
            // most one source besides the target and throws for more.
            throw new SQLException("UPDATE ... FROM with " + sources.size() + " other sources is not supported: " + sql);
        }
        return "MERGE INTO " + targetDeclaration + " USING " + sources.get(0) + " ON (" + condition
                + ") WHEN MATCHED THEN UPDATE SET " + assignments;
    }
}
