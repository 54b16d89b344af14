/*
 * Scans the source once from left to right and appends tokens to a list that tokenize returns,
 * ending with an EOF token. pos and line advance together as characters are consumed, and each
 * token records its line so that compile errors can name it. The stack of open brackets, which
 * symbol pushes and pops, decides whether a line break becomes a NEWLINE token. Strings holding
 * ${...} keep the embedded source as raw template parts, each with its own start line, for the
 * compiler to lex again.
 */
package priv.seventeen.artist.arcartx.shimmer.compiler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerCompileException;

/**
 * Turns script text into tokens. A line break ends a statement, so it is a token, except inside
 * ( ) and [ ]; "//" starts a comment to the end of the line.
 */
final class Lexer {
    /**
     * Two-character symbols come before their one-character prefixes, so "+=" is taken whole
     * rather than as "+" and then "=".
     */
    private static final String[] SYMBOLS = {"++", "--", "+=", "-=", "*=", "/=", "%=", "?=", "==", "!=", ">=", "<=", "&&", "||",
            "+", "-", "*", "/", "%", "!", "=", ">", "<", "?", ":", ".", ",", "(", ")", "[", "]", "{", "}", ";"};
    private final String source;
    private int pos;
    /**
     * Starts at the value the caller gives, so a lexer run on a template part counts lines from
     * where that part sits in the outer source.
     */
    private int line;
    // The brackets open at this point; a line break counts only outside ( ) and [ ]
    private final Deque<Character> open = new ArrayDeque<>();
    private final List<Token> tokens = new ArrayList<>();

    Lexer(String source, int line) {
        this.source = source;
        this.line = line;
    }

    List<Token> tokenize() throws ShimmerCompileException {
        while (pos < source.length()) {
            char c = source.charAt(pos);
            if (c == '\n') {
                // Inside { } a line break still ends statements, so only an innermost ( or [
                // suppresses it; the line breaks in a multi-line argument list produce no tokens.
                if (open.isEmpty() || open.peek() == '{') add(Token.Kind.NEWLINE, "\\n");
                line++;
                pos++;
            } else if (Character.isWhitespace(c)) {
                pos++;
            } else if (source.startsWith("//", pos)) {
                while (pos < source.length() && source.charAt(pos) != '\n') pos++;
            } else if (Character.isDigit(c)) {
                number();
            } else if (Character.isLetter(c) || c == '_') {
                int start = pos;
                while (pos < source.length() && (Character.isLetterOrDigit(source.charAt(pos)) || source.charAt(pos) == '_')) pos++;
                add(Token.Kind.NAME, source.substring(start, pos));
            } else if (c == '"' || c == '\'') {
                string(c);
            } else {
                symbol();
            }
        }
        // Always added, even for empty source, so the parser can always look at one more token.
        add(Token.Kind.EOF, "结尾");
        return tokens;
    }

    /**
     * A compile error whose message begins with the line it is on.
     */
    static ShimmerCompileException error(int line, String message) {
        return new ShimmerCompileException("第 " + line + " 行: " + message);
    }

    private void add(Token.Kind kind, String text) {
        tokens.add(new Token(kind, text, line, null));
    }

    private void number() {
        // Takes only unsigned decimal digits with an optional fraction: "12.5" is one token, while
        // a minus sign or an exponent is never part of it.
        int start = pos;
        while (pos < source.length() && Character.isDigit(source.charAt(pos))) pos++;
        // A dot belongs to the number only when a digit follows, so 3.round(1) is 3 . round
        if (pos + 1 < source.length() && source.charAt(pos) == '.' && Character.isDigit(source.charAt(pos + 1))) {
            pos++;
            while (pos < source.length() && Character.isDigit(source.charAt(pos))) pos++;
        }
        add(Token.Kind.NUMBER, source.substring(start, pos));
    }

    private void symbol() throws ShimmerCompileException {
        for (String symbol : SYMBOLS) {
            if (source.startsWith(symbol, pos)) {
                char c = symbol.charAt(0);
                if (c == '(' || c == '[' || c == '{') open.push(c);
                // Pops whatever is innermost without checking its kind; with nothing open, nothing
                // is popped.
                if ((c == ')' || c == ']' || c == '}') && !open.isEmpty()) open.pop();
                add(Token.Kind.SYMBOL, symbol);
                pos += symbol.length();
                return;
            }
        }
        throw error(line, "无法识别的字符 '" + source.charAt(pos) + "'");
    }

    /**
     * A string in the given quotes. Holding ${...}, it becomes a template of texts and sources.
     */
    private void string(char quote) throws ShimmerCompileException {
        // A missing closing quote is reported at the line where the string began, not where the
        // source ran out.
        int startLine = line;
        List<Object> parts = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        pos++;
        while (true) {
            if (pos >= source.length()) throw error(startLine, "字符串缺少结尾的引号");
            char c = source.charAt(pos++);
            if (c == quote) break;
            if (c == '\n') line++;
            // Escapes are resolved here, so the token text holds the final characters; \$ keeps a
            // dollar sign from starting a template.
            if (c == '\\' && pos < source.length()) {
                char escaped = source.charAt(pos++);
                switch (escaped) {
                    case 'n' -> text.append('\n');
                    case 't' -> text.append('\t');
                    case '"', '\'', '\\', '$' -> text.append(escaped);
                    default -> throw error(line, "未知的转义字符 '\\" + escaped + "'");
                }
            } else if (c == '$' && pos < source.length() && source.charAt(pos) == '{') {
                // Flushes the text gathered so far so that the parts stay in source order;
                // "a${x}b" gives the parts "a", the source "x", then "b".
                if (!text.isEmpty()) parts.add(text.toString());
                text.setLength(0);
                parts.add(templatePart(startLine));
            } else {
                text.append(c);
            }
        }
        if (parts.isEmpty()) {
            add(Token.Kind.STRING, text.toString());
        } else {
            if (!text.isEmpty()) parts.add(text.toString());
            tokens.add(new Token(Token.Kind.TEMPLATE, "字符串模板", startLine, parts));
        }
    }

    /**
     * The source between "${" and its matching "}", skipping braces inside quoted strings.
     */
    private Token.TemplatePart templatePart(int startLine) throws ShimmerCompileException {
        int partLine = line;
        // Skips the '{' after '$'; depth counts unquoted braces, so in "${f({})}" the inner pair
        // does not end the part.
        int start = ++pos;
        int depth = 1;
        char quote = 0;
        for (; pos < source.length(); pos++) {
            char c = source.charAt(pos);
            if (c == '\n') line++;
            if (quote != 0) {
                // Skips the character after a backslash inside a quoted string, so an escaped
                // quote does not end that string.
                if (c == '\\') pos++;
                else if (c == quote) quote = 0;
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return new Token.TemplatePart(source.substring(start, pos++), partLine);
            }
        }
        throw error(startLine, "字符串模板缺少 '}'");
    }
}
