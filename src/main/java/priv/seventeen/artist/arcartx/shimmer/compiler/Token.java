package priv.seventeen.artist.arcartx.shimmer.compiler;

import java.util.List;

/**
 * One token of script text. A template string keeps its parts: texts, and TemplatePart for each
 * ${...} in it.
 */
record Token(Kind kind, String text, int line, List<Object> parts) {
    enum Kind {
        NUMBER, STRING, TEMPLATE, NAME, SYMBOL, NEWLINE, EOF
    }

    /**
     * The source of one ${...} and the line it starts on.
     */
    record TemplatePart(String source, int line) {
    }

    boolean is(Kind kind, String text) {
        return this.kind == kind && this.text.equals(text);
    }

    boolean isSymbol(String symbol) {
        return is(Kind.SYMBOL, symbol);
    }
}
