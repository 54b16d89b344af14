/*
 * Drives runtime classes straight from Java, without compiling scripts. One test looks up static
 * functions, object functions and constructors in the shared CallableManager. Two tests write
 * client and server variables through a Context or a GlobalStorage and check the listeners and
 * prefix removal. One test runs, interrupts and drops tasks on a ThreadPoolManager. JUnit Jupiter
 * makes a new test instance for each method by default, so every test starts with its own storage
 * and an empty change log.
 */
package priv.seventeen.artist.arcartx.shimmer;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

import priv.seventeen.artist.arcartx.shimmer.callable.CallableManager;
import priv.seventeen.artist.arcartx.shimmer.callable.object.RangeObject;
import priv.seventeen.artist.arcartx.shimmer.runtime.async.ThreadPoolManager;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.GlobalStorage;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NoneValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NumberValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.StringValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.VariableKey;

/**
 * The runtime's parts that need no compiler: lookups, storages and the thread pool.
 */
class RuntimeTest {
    /**
     * Both listeners append "client.key=value" or "server.key=value", so a test can check which
     * writes happened and in what order.
     */
    private final List<String> changes = new ArrayList<>();
    /**
     * The first listener is the client one and the second the server one, as the prefixes they log
     * show.
     */
    private final GlobalStorage storage = new GlobalStorage(
            (key, value) -> changes.add("client." + key + "=" + value.stringValue()),
            (key, value) -> changes.add("server." + key + "=" + value.stringValue()));

    @Test
    void callableManagerLooksUpEachKind() throws Exception {
        CallableManager manager = CallableManager.INSTANCE;
        Context context = new Context(storage);
        // Static functions take a null self; max of 1 and 2 gives 2.
        assertEquals(2.0, manager.getStaticFunction("Math", "max").invoke(context, null, new NumberValue(1), new NumberValue(2)).numberValue());
        // ArrayList finds the List functions and Double the Number ones, through a supertype.
        assertTrue(manager.hasObjectFunction(ArrayList.class));
        List<IValue<?>> list = new ArrayList<>(List.of(new StringValue("a")));
        // The Java list itself is the target, and size comes back as a number, 1.0.
        assertEquals(1.0, manager.getObjectFunction(ArrayList.class, "size").invoke(context, list).numberValue());
        // round(2) on 3.14159 gives the text "3.14", so the check compares stringValue.
        assertEquals("3.14", manager.getObjectFunction(Double.class, "round").invoke(context, 3.14159, new NumberValue(2)).stringValue());
        // The constructor gives a value wrapping a RangeObject whose end is the second argument.
        IValue<?> range = manager.getConstructor("range").invoke(context, null, new NumberValue(1), new NumberValue(5));
        assertEquals(5.0, ((RangeObject) range.jvmValue()).end);
        // A void handler gives NONE and still does its work.
        assertSame(NoneValue.NONE, manager.getObjectFunction(ArrayList.class, "clear").invoke(context, list));
        assertTrue(list.isEmpty());
        // Unknown namespaces, names and constructors give null rather than throwing, and a class
        // with no functions reports false.
        assertNull(manager.getStaticFunction("Math", "nothing"));
        assertNull(manager.getStaticFunction("Nothing", "sin"));
        assertNull(manager.getObjectFunction(ArrayList.class, "nothing"));
        assertFalse(manager.hasObjectFunction(Thread.class));
        assertNull(manager.getConstructor("nothing"));
    }

    @Test
    void clientAndServerWritesReachTheListeners() {
        Context context = new Context(storage);
        // NumberValue 3 is logged as "3.0", its stringValue.
        context.getClientVariable(VariableKey.of("hp")).setValue(new NumberValue(3));
        context.getServerVariable(VariableKey.of("mp")).setValue(new StringValue("x"));
        assertEquals(List.of("client.hp=3.0", "server.mp=x"), changes);
        // Every context on one storage shares its variables.
        assertEquals(3.0, new Context(storage).getClientVariable(VariableKey.of("hp")).getValue().numberValue());
    }

    @Test
    void serverVariablesAreRemovedByKeyAndByPrefix() {
        for (String key : new String[]{"hp", "hpMax", "mp"}) {
            storage.getServerVariable(VariableKey.of(key)).setValue(new NumberValue(1));
        }
        // The prefix "hp" removes both hp and hpMax but leaves mp, and a removed key then reads
        // NONE.
        storage.removeServerVariableStartWith("hp");
        assertSame(NoneValue.NONE, storage.getServerVariable(VariableKey.of("hp")).getValue());
        assertSame(NoneValue.NONE, storage.getServerVariable(VariableKey.of("hpMax")).getValue());
        assertEquals(1.0, storage.getServerVariable(VariableKey.of("mp")).getValue().numberValue());
        storage.removeServerVariable(VariableKey.of("mp"));
        assertSame(NoneValue.NONE, storage.getServerVariable(VariableKey.of("mp")).getValue());
    }

    @Test
    void threadPoolRunsCancelsAndDropsAfterShutdown() throws Exception {
        ThreadPoolManager pool = new ThreadPoolManager();
        CountDownLatch ran = new CountDownLatch(1);
        // The latch confirms the task really ran on the pool within five seconds.
        pool.submitTask(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));

        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch interrupted = new CountDownLatch(1);
        // This task sleeps far longer than the test waits, so only an interrupt from
        // cancelAllTasks can reach the catch within five seconds.
        pool.submitTask(() -> {
            started.countDown();
            try {
                Thread.sleep(10_000);
            } catch (InterruptedException e) {
                interrupted.countDown();
            }
        });
        // Waiting for the start first ensures the cancel hits a running task, not a queued one.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        pool.cancelAllTasks();
        assertTrue(interrupted.await(5, TimeUnit.SECONDS));

        // After shutdown a submit throws nothing here and the task never runs; the 100 ms pause
        // gives it time to run had it been accepted.
        pool.shutdown();
        AtomicBoolean late = new AtomicBoolean();
        pool.submitTask(() -> late.set(true));
        Thread.sleep(100);
        assertFalse(late.get());
    }
}
