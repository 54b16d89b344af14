/*
 * Compiles small scripts with ShimmerCompiler and invokes them as a host would, each on a fresh
 * Context over one GlobalStorage per test. Results are checked as numbers or as their stringValue
 * text. Client and server writes are checked through the listener log, and errors through messages
 * that name lines. The second half pins the conversion rules of texts, numbers, none, lists and
 * maps. HostFunctions and Point are registered with CallableManager through their annotations,
 * which makes them callable from scripts.
 */
package priv.seventeen.artist.arcartx.shimmer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerInvokeHandler;
import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerNamespace;
import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerObjectConstructor;
import priv.seventeen.artist.arcartx.shimmer.callable.CallableManager;
import priv.seventeen.artist.arcartx.shimmer.callable.CallableWithInvoker;
import priv.seventeen.artist.arcartx.shimmer.callable.ICallable;
import priv.seventeen.artist.arcartx.shimmer.callable.InvocationData;
import priv.seventeen.artist.arcartx.shimmer.compiler.ShimmerCompiler;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerCompileException;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerRuntimeWithInfoException;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerUnderlyingException;
import priv.seventeen.artist.arcartx.shimmer.object.IShimmerObject;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.GlobalStorage;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NumberValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.StringValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.VariableKey;

/**
 * Each feature through a script, compiled and invoked as a host does, then the rules they rest on.
 */
public class ScriptTest {
    private final List<String> changes = new ArrayList<>();
    private final GlobalStorage storage = new GlobalStorage(
            (key, value) -> changes.add("client." + key + "=" + value.stringValue()),
            (key, value) -> changes.add("server." + key + "=" + value.stringValue()));

    /**
     * Compiles and invokes anew each call with a new Context, so var. values are lost between
     * runs. Global, client and server values live in storage and persist.
     */
    private IValue<?> run(String source, Object self, IValue<?>... args) throws Exception {
        return ShimmerCompiler.compile(source).invoke(new Context(storage), self, args);
    }

    /**
     * Uses stringValue, so lists print as "[a, b]" and numbers with ".0".
     */
    private String text(String source) throws Exception {
        return run(source, null).stringValue();
    }

    // ---------- one test a feature ----------

    @Test
    void syntaxErrorNamesItsLine() {
        ShimmerCompileException e = assertThrows(ShimmerCompileException.class, () -> ShimmerCompiler.compile("x = 1\ny = (2 +\n"));
        assertTrue(e.getMessage().contains("第 3 行"), e.getMessage());
        // Two statements on one line with no separator are an error on that line.
        e = assertThrows(ShimmerCompileException.class, () -> ShimmerCompiler.compile("a = 1\nb = 2 c = 3"));
        assertTrue(e.getMessage().contains("第 2 行"), e.getMessage());
    }

    @Test
    void arithmeticComparisonsAndLogic() throws Exception {
        assertEquals(7.0, run("1 + 2 * 3", null).numberValue());
        assertEquals(9.0, run("(1 + 2) * 3", null).numberValue());
        // 7 % 3 is 1 and 8 / 4 is 2, so 1 - 2 + 2 gives 1.
        assertEquals(1.0, run("7 % 3 - 8 / 4 + 2", null).numberValue());
        assertEquals("[true, false, true, true, false]", text("[2 > 1 && 1 <= 1, !(1 == 1), 1 != 2 || false, 2 >= 2, 1 < 0]"));
        assertEquals("b", text("x = 0\nx > 0 ? \"a\" : \"b\""));
        // Trace from x = 3: -x is -3; x++ gives 3 and sets 4; x is 4; ++x gives 5; --x gives 4;
        // x-- gives 4, minus 1 is 3.
        assertEquals("[-3.0, 3.0, 4.0, 5.0, 4.0, 3.0]", text("x = 3\n[-x, x++, x, ++x, --x, x-- - 1]"));
    }

    @Test
    void variablesAndAssignmentOperators() throws Exception {
        // Trace: a is 10; x -= 3 gives 7; *= 2 gives 14; /= 2 gives 7; %= 2 gives 1. n ?= 5 sets n
        // because it is unset, and n ?= 6 leaves it at 5.
        assertEquals("[10.0, 7.0, 14.0, 7.0, 1.0, 5.0, 1.0]", text("x = 10\na = x\nx -= 3\nb = x\nx *= 2\nc = x\nx /= 2\nd = x\n"
                + "x %= 2\ne = x\nn ?= 5\nn ?= 6\nf = n\n[a, b, c, d, e, n, x]"));
        // A scope variable ends with its block; an outer one is written from inside it.
        assertEquals("[2.0, none]", text("x = 1\n{\n  inner = 5\n  x += 1\n}\n[x, inner]"));
        // var. and val. are separate maps of LocalStorage, so both names can hold values at once.
        assertEquals(5.0, run("var.a = 2\nval.b = 3\nvar.a + val.b", null).numberValue());
        // Local storage is the context's own, global storage is shared by every context on it.
        run("var.a = 2\nglobal.g = 4", null);
        // var.a reads none because this run has a new Context, while global.g from the earlier run
        // stays 4.
        assertEquals("[none, 4.0]", text("[var.a, global.g]"));
    }

    @Test
    void clientAndServerWritesReachTheHost() throws Exception {
        run("client.hp = 5\nserver.mp = 7\nserver.mpMax = 9\nserver.mp += 1\nclient.hp ?= 6", null);
        // client.hp ?= 6 logs nothing because hp already holds 5; server.mp += 1 logs 8.0 as a
        // write.
        assertEquals(List.of("client.hp=5.0", "server.mp=7.0", "server.mpMax=9.0", "server.mp=8.0"), changes);
        // Removing by the prefix "mp" clears mp and mpMax; the client variable is untouched.
        storage.removeServerVariableStartWith("mp");
        assertEquals("[none, none, 5.0]", text("[server.mp, server.mpMax, client.hp]"));
    }

    @Test
    void listsAndMaps() throws Exception {
        // Trace: [1, 2], then l[0] = 10 gives [10, 2], += [3] and add(4) give four elements.
        // indexOf(2) is 1.
        assertEquals("[[10.0, 2.0, 3.0, 4.0], 4.0, true, 1.0]", text("l = [1, 2]\nl[0] = 10\nl += [3]\nl.add(4)\n[l, l.size(), l.contains(2), l.indexOf(2)]"));
        // A list minus a list drops those elements; subList's end is exclusive, so (1, 3) gives
        // [2, 3].
        assertEquals("[[1.0, 3.0], [2.0, 3.0]]", text("l = [1, 2, 3]\n[l - [2], [1, 2, 3].subList(1, 3)]"));
        // After a, b, c and d are set, subtracting the list ["b", "d"] removes those keys, leaving
        // size 2 and m["b"] none.
        assertEquals("[1.0, 3.0, 2.0, none, true]", text("m = [\"a\": 1, \"b\": 2]\nm[\"c\"] = 3\nm += [\"d\": 4]\nm -= [\"b\", \"d\"]\n"
                + "[m[\"a\"], m[\"c\"], m.size(), m[\"b\"], m.containsKey(\"c\")]"));
        // An empty map prints "[]" like an empty list, since MapValue writes its entries inside
        // square brackets.
        assertEquals("[[], [], 0.0]", text("[[], [:], [:].size()]"));
    }

    @Test
    void textFunctionsTemplatesAndRound() throws Exception {
        assertEquals("[HELLO WORLD, 11.0, [Hello, World], true, ello]", text("s = \"Hello World\"\n"
                + "[s.toUpperCase(), s.length(), s.split(\" \"), s.startsWith(\"He\"), s.substring(1, 5)]"));
        // ${...} parts are evaluated in place; \$ and \' give the plain characters.
        assertEquals("x = 3.0, sum = 7.0, $ and 'q'", text("x = 3\n\"x = ${x}, sum = ${x + 4}, \\$ and \\'q\\'\""));
        // round with 2 keeps two decimals; round with no argument gives whole-number text, "3".
        assertEquals("[3.14, 3]", text("x = 3.14159\n[x.round(2), 2.5.round()]"));
    }

    @Test
    void mathAndShimmerPrint() throws Exception {
        assertEquals("[0.0, 4.0, 2.0, 3.0]", text("[Math.sin(0), Math.max(3, 4), Math.sqrt(4), Math.round(2.5)]"));
        PrintStream out = System.out;
        // Output is captured by swapping System.out, and the finally block restores it even when
        // the script throws.
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            run("Shimmer.println(\"a\", 1)\nShimmer.print(\"b\", \"ignored\")", null);
        } finally {
            System.setOut(out);
        }
        // println writes each argument on its own line, but print writes only "b". Replacing \r\n
        // makes the check hold on any line separator.
        assertEquals("a\n1.0\nb\n", captured.toString().replace("\r\n", "\n"));
    }

    @Test
    void rangeAndUuid() throws Exception {
        // 5 in range(1, 5) is true, so the end is inclusive; "in" on a plain number gives false.
        assertEquals("[true, true, false, false]", text("r = range(1, 5)\n[3 in r, 5 in r, 6 in r, 3 in 4]"));
        assertEquals("[123e4567-e89b-12d3-a456-426614174000, 1.0, 2.0]",
                text("u = UUID(\"123e4567-e89b-12d3-a456-426614174000\")\n[u, u.version(), u.variant()]"));
        // A UUID made without arguments is version 4.
        assertEquals(4.0, run("UUID().version()", null).numberValue());
    }

    @Test
    void animationsMoveOverTheirDuration() throws Exception {
        // Each animation lasts 150 ms and is read through the live list; by 200 ms all have
        // reached the end value 10.
        IValue<?> objects = run("[Lerp(0, 10, 150), Q2(0, 10, 1, 150), Q3(0, 10, 2, 150), Sine(0, 10, 0, 150), Spring(0, 10, 170, 26, 150)]", null);
        ICallable get = CallableManager.INSTANCE.getObjectFunction(objects.listValue().get(0).jvmValue().getClass(), "get");
        assertTrue(get.invoke(null, objects.listValue().get(0).jvmValue()).numberValue() < 10);
        Thread.sleep(200);
        assertEquals("[10.0, 10.0, 10.0, 10.0, 10.0]", objects.stringValue());
        // Lerp over 1 ms is busy-waited to 10, and a + 1 reads its current value, giving 11.
        // reverse runs it back to 0. A 100000 ms Lerp read at once rounds to "0".
        assertEquals("[11.0, 0.0, 0]", text("a = Lerp(0, 10, 1)\nwait = 0\nwhile (a.get() < 10) { wait++ }\n"
                + "b = a + 1\na.reverse()\nwhile (a.get() > 0) { wait++ }\nc = a.get()\na.reset()\n[b, c, Lerp(0, 10, 100000).get().round()]"));
        // Values read right after creation depend on elapsed time, so these checks use tolerances.
        assertEquals(100.0, run("CircX(0, 0, 100, 100000)", null).numberValue(), 1);
        assertEquals(100.0, run("s = Spring(0, 100, 170, 26, 100000)\ns.reverse()\ns.get()", null).numberValue(), 5);
    }

    @Test
    void functionsAndControlFlow() throws Exception {
        assertEquals(42.0, run("double = { return args[0] * 2 }\ndouble(21)", null).numberValue());
        // A function stored in a map gets that map as self; two calls take n from 1 to 3.
        assertEquals(3.0, run("obj = [\"n\": 1, \"inc\": { self[\"n\"] = self[\"n\"] + 1 }]\nobj[\"inc\"]()\nobj[\"inc\"]()\nobj[\"n\"]", null).numberValue());
        // A function in a list gets the list as self, here of size 3.
        assertEquals(3.0, run("l = [1, { return self.size() }, 3]\nl[1]()", null).numberValue());
        // Trace: even i skip by next, odd 1, 3, 5 and 7 add up to 16, and i = 9 breaks before
        // adding.
        assertEquals(16.0, run("i = 0\nsum = 0\nwhile (i < 10) {\n  i++\n  if (i % 2 == 0) next\n  if (i > 7) break\n  sum += i\n}\nsum", null).numberValue());
        assertEquals("small", text("if (1 > 2) {\n  \"big\"\n}\nelse if (1 > 3) \"mid\"\nelse {\n  \"small\"\n}"));
        // return inside a while inside a function ends the function with 4 * 10.
        assertEquals(40.0, run("f = { i = 0\n while (true) { i++\n if (i == 4) return i * 10 } }\nf()", null).numberValue());
        // A top-level return ends the script, so "late" never runs.
        assertEquals("early", text("return \"early\"\n\"late\""));
    }

    @Test
    void hostObjectsClassesAndFunctions() throws Exception {
        // Registration reads the annotations, making Host.twice, Host.fail, Point(...) and
        // p.getX() known.
        CallableManager.INSTANCE.register(HostFunctions.class);
        CallableManager.INSTANCE.register(Point.class);
        // Host.twice(p) doubles Point's x of 3 to 6, minus 4 gives 2. p["y"] goes to getElement.
        assertEquals("[8.0, 3.0, 3.0, y3.0, 2.0]", text("p = Point(3)\n[Host.twice(4), p.getX(), p.x, p[\"y\"], Host.twice(p) - 4]"));
        // An exception thrown by a host handler arrives wrapped, with the original kept as its
        // cause.
        ShimmerUnderlyingException e = assertThrows(ShimmerUnderlyingException.class, () -> run("Host.fail()", null));
        assertInstanceOf(IllegalStateException.class, e.getCause());

        // A host object handed in through IValue.of, and the script called with self and arguments.
        IValue<?> self = IValue.of(Map.of("point", new Point(new InvocationData(null, new IValue[]{new NumberValue(5)}))));
        // The text "4" in args is numeric, so 3 + "4" adds to 7 rather than joining.
        assertEquals("[5.0, y5.0, 7.0]", run("[self[\"point\"].x, self[\"point\"][\"y\"], args[0] + args[1]]", self, new NumberValue(3), new StringValue("4")).stringValue());
        // A script function kept by the script and called from Java.
        run("global.f = { return args[0] * 2 }", null);
        IValue<?> f = storage.getGlobalVariable(VariableKey.of("f")).getValue();
        // The stored script function is a CallableWithInvoker; Java invokes it on a new Context
        // with 3, giving 6.
        assertEquals(6.0, ((CallableWithInvoker) f.jvmValue()).invoke(new Context(storage), new NumberValue(3)).numberValue());
    }

    @Test
    void runtimeErrorNamesTheExpressionsLines() {
        // Indexing a two-element list at 5 fails at run time, naming the expression's lines as
        // 2-2.
        ShimmerRuntimeWithInfoException e = assertThrows(ShimmerRuntimeWithInfoException.class, () -> run("x = 1\ny = [1, 2][5]", null));
        assertTrue(e.getMessage().contains("索引越界") && e.getMessage().contains("第 2-2 行"), e.getMessage());
    }

    // ---------- the rules the features rest on ----------

    @Test
    void valueRulesOfTextNumbersAndNone() throws Exception {
        // Traces: 1 + "a" joins to "1.0a"; "2" * 3 is 6; division or modulo by 0 gives 0.0; true +
        // 2 is 3; "2" + "3" adds to 5; -"abc" stays "abc".
        assertEquals("[1.0a, 6.0, 0.0, 3.0, 5.0, a1.0, ba, -3.0, abc, 0.0]",
                text("[1 + \"a\", \"2\" * 3, 5 / 0, true + 2, \"2\" + \"3\", \"a\" + 1, \"banana\" - \"an\", -\"3\", -\"abc\", 5 % 0]"));
        // A text is true as its number where numeric, else only as "true"; equality agrees with it.
        assertEquals("[1.0, 2.0, 2.0, 1.0, true, true, false]",
                text("[\"true\" ? 1 : 2, \"0\" ? 1 : 2, \"x\" ? 1 : 2, \"2\" ? 1 : 2, 1 == \"1\", \"true\" == true, none == 0]"));
        // A list minus a value removes it; a map plus a map merges; a map minus a key removes that
        // key.
        assertEquals("[[1.0, 3.0], [a: 1.0, b: 2.0], [b: 2.0]]",
                text("[[1, 2, 3] - 1, [\"a\": 1] + [\"b\": 2], [\"a\": 1, \"b\": 2] - \"a\"]"));
        ShimmerRuntimeWithInfoException e = assertThrows(ShimmerRuntimeWithInfoException.class, () -> run("x = 1\n\ny = none + 1", null));
        assertTrue(e.getMessage().contains("不支持的操作") && e.getMessage().contains("第 3-3 行"), e.getMessage());
    }

    @Test
    void lineBreaksCommentsAndSeparators() throws Exception {
        // //, semicolons and line breaks inside brackets or parentheses are all allowed.
        assertEquals("[1.0, 2.0, 3.0]", text("// a comment\na = 1; b = 2 // another\nl = [a,\n  b,\n  (a +\n b)]\nl"));
        for (String bad : new String[]{"s = \"open", "x = 1 # 2", "if = 1", "{ x = 1", "\"${1 +}\"", "x = 1 +\n2"}) {
            ShimmerCompileException e = assertThrows(ShimmerCompileException.class, () -> ShimmerCompiler.compile(bad), bad);
            assertTrue(e.getMessage().startsWith("第 1 行"), e.getMessage());
        }
    }

    /**
     * The namespace makes each handler callable as Host.name.
     */
    @ShimmerNamespace("Host")
    public static class HostFunctions {
        @ShimmerInvokeHandler("twice")
        public static double twice(InvocationData data) {
            // Takes the first argument as a double; for a Point that is its x.
            return data.get(0).doubleValue() * 2;
        }

        @ShimmerInvokeHandler("fail")
        public static void fail(InvocationData data) {
            // Throws so the test can check how host exceptions are wrapped.
            throw new IllegalStateException("boom");
        }
    }

    /**
     * A script-constructible object, built by Point(x), with a dot variable x and brackets giving
     * text.
     */
    public static class Point implements IShimmerObject {
        private final double x;

        @ShimmerObjectConstructor("Point")
        public Point(InvocationData data) {
            x = data.get(0).doubleValue();
        }

        @ShimmerInvokeHandler("getX")
        public double getX(InvocationData data) {
            return x;
        }

        @Override
        public double numberValue() {
            return x;
        }

        @Override
        public boolean canMath() {
            return true;
        }

        @Override
        public String stringValue() {
            return "point";
        }

        @Override
        public String getTypeName() {
            return "point";
        }

        @Override
        public IData getVariable(String name) {
            // Only "x" is a variable; any other name falls back to NONE.
            return name.equals("x") ? new NumberValue(x) : IShimmerObject.super.getVariable(name);
        }

        @Override
        public IData getElement(String key) {
            // Every key gives its text joined to x, e.g. "y" with x 3 gives "y3.0".
            return new StringValue(key + x);
        }
    }
}
