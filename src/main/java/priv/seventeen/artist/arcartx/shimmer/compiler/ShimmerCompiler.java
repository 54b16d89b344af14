/*
 * Lexes the source, then parses the token list top-down with one method for each precedence level:
 * statements, assignment, ternary, ||, &&, a single comparison, + and -, *, / and %, unary
 * operators, dotted access with postfixes, and primary values. Each method builds its runtime node
 * from the nodes of the level below, so binding grows tighter the deeper the calls go. A single
 * index into the token list is the only state; peek, accept and expect move it, and error reports
 * the token it points at. Template strings are compiled by a fresh compiler over each embedded
 * source.
 */
package priv.seventeen.artist.arcartx.shimmer.compiler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import priv.seventeen.artist.arcartx.shimmer.callable.CallableManager;
import priv.seventeen.artist.arcartx.shimmer.callable.FunctionCallable;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerCompileException;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.Expression;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.Expression.ControlType;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.Element;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.NameElement;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.postfix.Bracket;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.postfix.IPostfix;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.postfix.Parenthesis;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.type.DataElement;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.type.ExpressionElement;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.type.IElement;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.type.ListValueElement;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.type.MapValueElement;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.type.MultiElement;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.type.NamespaceElement;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation.Additive;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation.Assignment;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation.Dot;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation.Function;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation.LogicalAnd;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation.LogicalOr;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation.Multiplicative;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation.Relational;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation.Ternary;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation.Unary;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.BooleanValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.Namespace;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NoneValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NumberValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.StoreOnlyValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.StringValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.statement.BlockStatement;
import priv.seventeen.artist.arcartx.shimmer.runtime.statement.IStatement;
import priv.seventeen.artist.arcartx.shimmer.runtime.statement.IfStatement;
import priv.seventeen.artist.arcartx.shimmer.runtime.statement.WhileStatement;
import priv.seventeen.artist.arcartx.shimmer.utils.tuples.Pair;

/**
 * Compiles script text into the runtime's nodes: a recursive-descent parser with one method for
 * each level of the grammar, from statements down to the primary values.
 */
public final class ShimmerCompiler {
    /**
     * "in" is a keyword, yet relational reads it as a comparison operator, and true, false and
     * none are keywords that are still values; primary rejects every other keyword where a value
     * is expected.
     */
    private static final Set<String> KEYWORDS = Set.of("true", "false", "none", "if", "else", "while", "return", "break", "next", "in");
    private static final Set<String> LITERALS = Set.of("true", "false", "none");
    /**
     * A name from this set followed by at least one ".name" step compiles to a VariableDot, as in
     * var.x or server.score.
     */
    private static final Set<String> VARIABLE_STORES = Set.of("global", "server", "client", "val", "var");
    /**
     * "?=" maps to INIT_OR_GET. Each operator here is looked for only after a full ternary, so at
     * parse time the left side of an assignment may be any expression.
     */
    private static final Map<String, Assignment.Type> ASSIGN_OPERATORS = Map.of("=", Assignment.Type.ASSIGN,
            "+=", Assignment.Type.ADD_ASSIGN, "-=", Assignment.Type.SUB_ASSIGN, "*=", Assignment.Type.MUL_ASSIGN,
            "/=", Assignment.Type.DIV_ASSIGN, "%=", Assignment.Type.MOD_ASSIGN, "?=", Assignment.Type.INIT_OR_GET);
    private static final Map<String, Relational.Type> RELATIONAL_OPERATORS = Map.of("==", Relational.Type.EQUAL,
            "!=", Relational.Type.NOT_EQUAL, ">", Relational.Type.GREATER, ">=", Relational.Type.GREATER_EQUAL,
            "<", Relational.Type.LESS, "<=", Relational.Type.LESS_EQUAL, "in", Relational.Type.IN_RANGE);

    private final List<Token> tokens;
    /**
     * Position of the next token. The list always ends with EOF and no rule consumes it, since
     * each advance follows a check for a specific kind or symbol, so peek never runs past the end.
     */
    private int index;

    private ShimmerCompiler(List<Token> tokens) {
        this.tokens = tokens;
    }

    /**
     * The script as a function: invoked, it runs its statements and gives the value of its return,
     * else of its last statement.
     */
    public static FunctionCallable compile(String source) throws ShimmerCompileException {
        // Line numbering starts at 1, and the whole script is parsed as top-level statements,
        // which must end at EOF rather than at a '}'.
        ShimmerCompiler compiler = new ShimmerCompiler(new Lexer(source, 1).tokenize());
        return new FunctionCallable(new BlockStatement(compiler.statements(false)));
    }

    // ---------- tokens ----------

    private Token peek() {
        return tokens.get(index);
    }

    private Token next() {
        return tokens.get(index++);
    }

    private Token previous() {
        return tokens.get(index - 1);
    }

    private boolean accept(String symbol) {
        if (!peek().isSymbol(symbol)) return false;
        index++;
        return true;
    }

    private boolean acceptKeyword(String keyword) {
        if (!peek().is(Token.Kind.NAME, keyword)) return false;
        index++;
        return true;
    }

    private void expect(String symbol) throws ShimmerCompileException {
        if (!accept(symbol)) throw error("期望 '" + symbol + "'");
    }

    private ShimmerCompileException error(String message) {
        Token token = peek();
        // String tokens are shown in quotes, so a string "if" reads differently from the keyword
        // if in the message.
        String found = token.kind() == Token.Kind.STRING ? "\"" + token.text() + "\"" : token.text();
        return Lexer.error(token.line(), "语法错误, " + message + ", 但遇到了 '" + found + "'");
    }

    private void skipNewlines() {
        while (peek().kind() == Token.Kind.NEWLINE) index++;
    }

    private boolean atStatementEnd() {
        Token token = peek();
        // A '}' ends a statement without a separator, so { a } is allowed on one line.
        return token.kind() == Token.Kind.NEWLINE || token.kind() == Token.Kind.EOF || token.isSymbol(";") || token.isSymbol("}");
    }

    private Expression.Info info(Token start) {
        // The span of lines from a construct's first token to the last token it consumed.
        return new Expression.Info(start.line(), previous().line());
    }

    // ---------- statements ----------

    /**
     * Statements up to the end of the script, or up to the '}' of a block.
     */
    private List<IStatement> statements(boolean inBlock) throws ShimmerCompileException {
        List<IStatement> statements = new ArrayList<>();
        while (true) {
            while (peek().kind() == Token.Kind.NEWLINE || peek().isSymbol(";")) index++;
            if (peek().kind() == Token.Kind.EOF) {
                if (inBlock) throw error("代码块缺少 '}'");
                return statements;
            }
            // At top level a '}' is not checked here; it reaches primary and fails there as not
            // being a value.
            if (inBlock && peek().isSymbol("}")) return statements;
            statements.add(statement());
            // Two statements on one line need ';' between them: "a = 1 b = 2" fails at b.
            if (!atStatementEnd()) throw error("语句应在此结束");
        }
    }

    private IStatement statement() throws ShimmerCompileException {
        Token start = peek();
        if (start.isSymbol("{")) return block();
        if (acceptKeyword("if")) {
            Expression condition = condition();
            IStatement thenStatement = statement();
            // else may stand on the line after the then-statement
            int mark = index;
            skipNewlines();
            if (acceptKeyword("else")) {
                // Allows a line break between else and its statement; "else if" is simply else
                // followed by an if statement.
                skipNewlines();
                return new IfStatement(condition, thenStatement, statement());
            }
            // Without an else, the skipped line breaks are given back so that statements() still
            // sees one as the end of the if; otherwise the next statement would follow directly
            // and fail the end check.
            index = mark;
            return new IfStatement(condition, thenStatement, null);
        }
        if (acceptKeyword("while")) {
            Expression condition = condition();
            // The body is any one statement, either a block or a single expression.
            return new WhileStatement(condition, statement());
        }
        if (acceptKeyword("return")) {
            // A bare return carries no value; otherwise the value is an assignment, because the
            // RETURN Expression itself wraps it.
            Assignment value = atStatementEnd() ? null : assignment();
            return new Expression(ControlType.RETURN, info(start), value);
        }
        if (acceptKeyword("break")) return new Expression(ControlType.BREAK, info(start), null);
        if (acceptKeyword("next")) return new Expression(ControlType.NEXT, info(start), null);
        return expression();
    }

    private BlockStatement block() throws ShimmerCompileException {
        expect("{");
        List<IStatement> statements = statements(true);
        // statements(true) stops at the '}' without consuming it, so it is taken here.
        expect("}");
        return new BlockStatement(statements);
    }

    // '(' expression ')' of an if or while, and the line breaks before its statement
    private Expression condition() throws ShimmerCompileException {
        expect("(");
        Expression condition = expression();
        expect(")");
        // Lets the statement of an if or while begin on the next line.
        skipNewlines();
        return condition;
    }

    // ---------- expressions, one method a level ----------

    private Expression expression() throws ShimmerCompileException {
        Token start = peek();
        Assignment assignment = assignment();
        return new Expression(ControlType.NONE, info(start), assignment);
    }

    private Assignment assignment() throws ShimmerCompileException {
        Ternary ternary = ternary();
        // Only a symbol found in ASSIGN_OPERATORS counts; otherwise the Assignment is built with a
        // null type and value.
        Assignment.Type type = peek().kind() == Token.Kind.SYMBOL ? ASSIGN_OPERATORS.get(peek().text()) : null;
        if (type == null) return new Assignment(ternary, null, null);
        index++;
        // The right side is either a block kept as a function body or a single ternary, so
        // assignments do not chain: in "a = b = 1" the second '=' is left over and the statement
        // fails to end.
        Function value = peek().isSymbol("{") ? new Function(block()) : new Function(ternary());
        return new Assignment(ternary, type, value);
    }

    private Ternary ternary() throws ShimmerCompileException {
        LogicalOr condition = logicalOr();
        LogicalOr whenTrue = null;
        LogicalOr whenFalse = null;
        if (accept("?")) {
            // Either branch may be left out; a missing one gives NONE
            if (!peek().isSymbol(":") && startsOperand()) whenTrue = logicalOr();
            if (accept(":")) whenFalse = logicalOr();
        }
        return new Ternary(condition, whenTrue, whenFalse);
    }

    private boolean startsOperand() {
        Token token = peek();
        return switch (token.kind()) {
            case NUMBER, STRING, TEMPLATE -> true;
            case NAME -> !KEYWORDS.contains(token.text()) || LITERALS.contains(token.text());
            case SYMBOL -> Set.of("(", "[", "{", "-", "!", "++", "--").contains(token.text());
            default -> false;
        };
    }

    private LogicalOr logicalOr() throws ShimmerCompileException {
        LogicalAnd first = logicalAnd();
        List<LogicalAnd> rest = new ArrayList<>();
        while (accept("||")) rest.add(logicalAnd());
        return new LogicalOr(first, rest.toArray(new LogicalAnd[0]));
    }

    private LogicalAnd logicalAnd() throws ShimmerCompileException {
        Relational first = relational();
        List<Relational> rest = new ArrayList<>();
        while (accept("&&")) rest.add(relational());
        return new LogicalAnd(first, rest.toArray(new Relational[0]));
    }

    private Relational relational() throws ShimmerCompileException {
        Additive left = additive();
        Token token = peek();
        // "in" arrives as a NAME token, so it needs its own check; any other name gives no
        // operator.
        Relational.Type type = token.kind() == Token.Kind.SYMBOL || token.is(Token.Kind.NAME, "in") ? RELATIONAL_OPERATORS.get(token.text()) : null;
        if (type == null) return new Relational(left, null, null);
        index++;
        // Only one comparison is parsed; in "a < b < c" the second '<' is left for the callers,
        // none of which accepts it.
        return new Relational(left, type, additive());
    }

    private Additive additive() throws ShimmerCompileException {
        Multiplicative first = multiplicative();
        List<Pair<Additive.Type, Multiplicative>> table = new ArrayList<>();
        while (peek().isSymbol("+") || peek().isSymbol("-")) {
            Additive.Type type = next().text().equals("+") ? Additive.Type.ADD : Additive.Type.SUB;
            table.add(new Pair<>(type, multiplicative()));
        }
        // An empty table is passed as null; "1 - 2 + 3" gives first 1 and the table [(SUB, 2),
        // (ADD, 3)].
        return new Additive(first, table.isEmpty() ? null : table);
    }

    private Multiplicative multiplicative() throws ShimmerCompileException {
        Unary first = unary();
        List<Pair<Multiplicative.Type, Unary>> table = new ArrayList<>();
        while (peek().isSymbol("*") || peek().isSymbol("/") || peek().isSymbol("%")) {
            Multiplicative.Type type = switch (next().text()) {
                case "*" -> Multiplicative.Type.MULTIPLY;
                case "/" -> Multiplicative.Type.DIVIDE;
                default -> Multiplicative.Type.MOD;
            };
            table.add(new Pair<>(type, unary()));
        }
        return new Multiplicative(first, table.isEmpty() ? null : table);
    }

    private Unary unary() throws ShimmerCompileException {
        // A prefix operator applies to a dot(), not to another unary, so prefixes do not stack: "-
        // -x" fails at the second '-'.
        if (accept("-")) return new Unary(dot(), Unary.Type.NEGATIVE);
        if (accept("!")) return new Unary(dot(), Unary.Type.NOT);
        if (accept("++")) return new Unary(dot(), Unary.Type.INCREMENT);
        if (accept("--")) return new Unary(dot(), Unary.Type.DECREMENT);
        Dot dot = dot();
        // Postfix ++ and -- are checked only after a dot with no prefix, so in "-x++" the "++" is
        // left unparsed.
        if (accept("++")) return new Unary(dot, Unary.Type.INCREMENT_AFTER);
        if (accept("--")) return new Unary(dot, Unary.Type.DECREMENT_AFTER);
        return new Unary(dot, Unary.Type.NONE);
    }

    /**
     * An element and its ".name" steps, as the Dot that its head calls for.
     */
    private Dot dot() throws ShimmerCompileException {
        Token start = peek();
        // head is the first element with its [ ] and ( ) postfixes, and each step below takes its
        // own postfixes too, as in a.b(1)[0].c.
        Element head = element();
        List<NameElement> steps = new ArrayList<>();
        while (accept(".")) {
            if (peek().kind() != Token.Kind.NAME) throw error("'.' 后应为名称");
            steps.add(new NameElement(next().text(), postfixes()));
        }
        NameElement[] names = steps.toArray(new NameElement[0]);
        IPostfix[] postfixes = head.postfixes;
        // The kind of Dot is chosen from the head's name at compile time, in this order: self,
        // args with a leading index, a variable store, a registered static function, a registered
        // constructor, and otherwise a temporary variable. Because these lookups ask
        // CallableManager now, classes registered after a script compiles do not change how it was
        // compiled.
        if (head.element instanceof NamespaceElement) {
            String name = start.text();
            if (name.equals("self")) return new Dot.SelfDot(head, names);
            // For args[0].x the first bracket becomes the argument index, and any further
            // postfixes stay on the head.
            if (name.equals("args") && postfixes.length > 0 && postfixes[0] instanceof Bracket index) {
                return new Dot.ArgsDot(new Element(head.element, Arrays.copyOfRange(postfixes, 1, postfixes.length)), index, names);
            }
            if (names.length > 0 && VARIABLE_STORES.contains(name)) return new Dot.VariableDot(head, names);
            // Math.sin(1) becomes a StaticFunctionDot only when sin is registered under the
            // namespace Math; otherwise the same text falls through to the cases below.
            if (names.length > 0 && CallableManager.INSTANCE.getStaticFunction(name, names[0].name) != null) {
                return new Dot.StaticFunctionDot(head, names);
            }
            // A constructor needs a call right after its name: range(1, 5) qualifies, while range
            // on its own is a temporary variable.
            if (postfixes.length > 0 && postfixes[0] instanceof Parenthesis && CallableManager.INSTANCE.getConstructor(name) != null) {
                return new Dot.ConstructorDot(head, names);
            }
            return new Dot.TempVariableDot(head, names);
        }
        // A literal is a DataElement not made from a block
        boolean literal = head.element instanceof DataElement && !start.isSymbol("{");
        // A bare literal such as 3 or "a" gets a DataDot; with any postfix or step, as in
        // 3.round(1), it takes the general Dot.
        if (literal && postfixes.length == 0 && names.length == 0) return new Dot.DataDot(head);
        return new Dot(head, names);
    }

    private Element element() throws ShimmerCompileException {
        IElement<?> primary = primary();
        return new Element(primary, postfixes());
    }

    private IPostfix[] postfixes() throws ShimmerCompileException {
        // Takes any run of [index] and (arguments) in source order, so f(1)[0](2) gives three
        // postfixes; an empty array means there are none.
        List<IPostfix> postfixes = new ArrayList<>();
        while (true) {
            if (accept("[")) {
                postfixes.add(new Bracket(expression()));
                expect("]");
            } else if (accept("(")) {
                postfixes.add(new Parenthesis(expressionList(")")));
            } else {
                return postfixes.toArray(new IPostfix[0]);
            }
        }
    }

    // Expressions separated by ',' up to the closing symbol, which is taken too
    private List<Expression> expressionList(String close) throws ShimmerCompileException {
        List<Expression> expressions = new ArrayList<>();
        // An immediate closing symbol gives an empty list; a trailing comma, as in f(1,), fails
        // because an expression is expected before ')'.
        if (accept(close)) return expressions;
        do {
            expressions.add(expression());
        } while (accept(","));
        expect(close);
        return expressions;
    }

    private IElement<?> primary() throws ShimmerCompileException {
        Token token = peek();
        switch (token.kind()) {
            case NUMBER -> {
                index++;
                // Every number becomes a double; the lexer gives only digits with an optional
                // fraction, so a leading minus is a Unary and never part of the number.
                return new DataElement(new NumberValue(Double.parseDouble(token.text())));
            }
            case STRING -> {
                index++;
                return new DataElement(new StringValue(token.text()));
            }
            case TEMPLATE -> {
                index++;
                return template(token);
            }
            case NAME -> {
                // Keywords other than true, false and none cannot start a value, so "x = if" fails
                // here.
                if (KEYWORDS.contains(token.text()) && !LITERALS.contains(token.text())) throw error("此处不能使用关键字");
                index++;
                return switch (token.text()) {
                    case "true" -> new DataElement(BooleanValue.TRUE);
                    case "false" -> new DataElement(BooleanValue.FALSE);
                    case "none" -> new DataElement(NoneValue.NONE);
                    // Any other name becomes a NamespaceElement, and dot() decides what it refers
                    // to.
                    default -> new NamespaceElement(new Namespace(token.text()));
                };
            }
            default -> {
                if (accept("(")) {
                    Expression expression = expression();
                    expect(")");
                    return new ExpressionElement(expression);
                }
                if (token.isSymbol("{")) {
                    // A function literal; in a list or map literal it is bound to that literal as self
                    return new DataElement(new StoreOnlyValue<>(new FunctionCallable(block())));
                }
                if (accept("[")) return listOrMap();
                throw error("期望一个值");
            }
        }
    }

    /**
     * After '[': a list [a, b], or a map [k: v, ...] whose entries keep their source order; [:] is
     * the empty map.
     */
    private IElement<?> listOrMap() throws ShimmerCompileException {
        Map<Expression, Expression> entries = new LinkedHashMap<>();
        if (accept(":")) {
            expect("]");
            return new MapValueElement(entries);
        }
        if (accept("]")) return new ListValueElement(new ArrayList<>());
        // The first item decides the kind: if ':' follows it, the literal is a map, and every
        // later item must then be key: value.
        Expression first = expression();
        if (!accept(":")) {
            List<Expression> items = new ArrayList<>();
            items.add(first);
            // A list stays a list: [a, b: c] fails at the ':' because expressionList expects ','
            // or ']'.
            if (accept(",")) items.addAll(expressionList("]"));
            else expect("]");
            return new ListValueElement(items);
        }
        entries.put(first, expression());
        while (accept(",")) {
            Expression key = expression();
            expect(":");
            entries.put(key, expression());
        }
        expect("]");
        return new MapValueElement(entries);
    }

    /**
     * A template string: its texts, and each ${...} compiled as an expression.
     */
    private IElement<?> template(Token token) throws ShimmerCompileException {
        List<Object> elements = new ArrayList<>();
        for (Object part : token.parts()) {
            if (part instanceof Token.TemplatePart source) {
                // Each embedded source is lexed from the line it appeared on, so errors inside
                // ${...} report the outer script's line.
                ShimmerCompiler compiler = new ShimmerCompiler(new Lexer(source.source(), source.line()).tokenize());
                compiler.skipNewlines();
                elements.add(compiler.expression());
                compiler.skipNewlines();
                // Each ${...} holds exactly one expression; line breaks around it are allowed, but
                // a second statement, as in ${a; b}, fails.
                if (compiler.peek().kind() != Token.Kind.EOF) throw compiler.error("字符串模板中的表达式应在此结束");
            } else {
                elements.add(part);
            }
        }
        return new MultiElement(elements);
    }
}
