/*
 * Keeps three lookup tables of script callables built by reflection: static functions by namespace
 * then name, object functions by the Java class they apply to then name, and constructors by name.
 * register fills them from a class's annotations and wraps each handler or constructor in an
 * ICallable that goes through call. call builds the InvocationData and turns the Java result into
 * an IValue. The shared INSTANCE registers the built-in classes when it is created, and the
 * concurrent maps let lookups run while register adds more.
 */
package priv.seventeen.artist.arcartx.shimmer.callable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerInvokeHandler;
import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerNamespace;
import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerObjectConstructor;
import priv.seventeen.artist.arcartx.shimmer.callable.function.MathFunctions;
import priv.seventeen.artist.arcartx.shimmer.callable.function.ShimmerFunctions;
import priv.seventeen.artist.arcartx.shimmer.callable.function.object.ListObjectFunction;
import priv.seventeen.artist.arcartx.shimmer.callable.function.object.MapObjectFunction;
import priv.seventeen.artist.arcartx.shimmer.callable.function.object.NumberObjectFunction;
import priv.seventeen.artist.arcartx.shimmer.callable.function.object.TextObjectFunction;
import priv.seventeen.artist.arcartx.shimmer.callable.object.RangeObject;
import priv.seventeen.artist.arcartx.shimmer.callable.object.UUIDObject;
import priv.seventeen.artist.arcartx.shimmer.callable.object.animations.CircX;
import priv.seventeen.artist.arcartx.shimmer.callable.object.animations.Lerp;
import priv.seventeen.artist.arcartx.shimmer.callable.object.animations.Q2;
import priv.seventeen.artist.arcartx.shimmer.callable.object.animations.Q3;
import priv.seventeen.artist.arcartx.shimmer.callable.object.animations.Sine;
import priv.seventeen.artist.arcartx.shimmer.callable.object.animations.Spring;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerUnderlyingException;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;

/**
 * Static functions by namespace, object functions by the class of the value they are called on,
 * and object constructors by name, all read from annotated classes. Every lookup gives null where
 * nothing matches.
 */
public final class CallableManager {
    /**
     * The one shared registry; its constructor runs when the class initializes, so the built-in
     * functions exist before any script is compiled.
     */
    public static final CallableManager INSTANCE = new CallableManager();
    private final Map<String, Map<String, ICallable>> staticFunctions = new ConcurrentHashMap<>();
    private final Map<Class<?>, Map<String, ICallable>> objectFunctions = new ConcurrentHashMap<>();
    private final Map<String, ICallable> constructors = new ConcurrentHashMap<>();

    private CallableManager() {
        for (Class<?> clazz : new Class<?>[]{MathFunctions.class, ShimmerFunctions.class, ListObjectFunction.class,
                MapObjectFunction.class, NumberObjectFunction.class, TextObjectFunction.class, RangeObject.class,
                UUIDObject.class, CircX.class, Lerp.class, Q2.class, Q3.class, Sine.class, Spring.class}) {
            register(clazz);
        }
    }

    /**
     * Static handlers of a namespace class become static functions; other static handlers become
     * object functions of their target, and instance handlers object functions of this class.
     */
    public void register(Class<?> clazz) {
        ShimmerNamespace namespace = clazz.getAnnotation(ShimmerNamespace.class);
        // getMethods returns public methods only, inherited ones included, so a handler that is
        // not public is never found.
        for (Method method : clazz.getMethods()) {
            ShimmerInvokeHandler handler = method.getAnnotation(ShimmerInvokeHandler.class);
            if (handler == null) continue;
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            Map<String, ICallable> functions;
            // Example: a static handler named "sin" in a class marked ShimmerNamespace("Math")
            // lands under staticFunctions["Math"]["sin"] and is written Math.sin in a script.
            if (isStatic && namespace != null) {
                functions = staticFunctions.computeIfAbsent(namespace.value(), k -> new ConcurrentHashMap<>());
            } else {
                // Static handlers outside a namespace key on the annotation's target; instance
                // handlers key on the declaring class, because the value they are called on
                // becomes the receiver.
                functions = objectFunctions.computeIfAbsent(isStatic ? handler.target() : clazz, k -> new ConcurrentHashMap<>());
            }
            // A later handler of the same name under the same key replaces the earlier one. Static
            // handlers get a null receiver, and instance handlers are invoked on the invoker,
            // which reflection requires to be an instance of clazz.
            functions.put(handler.value(), (context, invoker, args) -> call(method, isStatic ? null : invoker, invoker, args));
        }
        // Only public constructors are seen, and a constructor name registered twice keeps the
        // last one.
        for (Constructor<?> constructor : clazz.getConstructors()) {
            ShimmerObjectConstructor annotation = constructor.getAnnotation(ShimmerObjectConstructor.class);
            if (annotation != null) {
                constructors.put(annotation.value(), (context, invoker, args) -> call(constructor, null, invoker, args));
            }
        }
    }

    /**
     * Runs a handler or constructor with the invoker and arguments; its result goes through
     * IValue.of, so void gives NONE.
     */
    private static IValue<?> call(Executable executable, Object instance, Object invoker, IValue<?>[] args) throws ShimmerUnderlyingException {
        // The script context is not handed on; Java handlers see only the invoker and the
        // arguments.
        InvocationData data = new InvocationData(invoker, args);
        try {
            if (executable instanceof Method method) return IValue.of(method.invoke(instance, data));
            return IValue.of(((Constructor<?>) executable).newInstance(data));
        } catch (InvocationTargetException e) {
            throw new ShimmerUnderlyingException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new ShimmerUnderlyingException(e);
        }
    }

    /**
     * Two-step lookup: an unknown namespace and an unknown name in a known namespace both give
     * null. The compiler calls this to decide whether a.b(...) compiles as a static function call.
     */
    public ICallable getStaticFunction(String namespace, String name) {
        Map<String, ICallable> functions = staticFunctions.get(namespace);
        return functions == null ? null : functions.get(name);
    }

    /**
     * True when functions are registered for the class or any of its supertypes.
     */
    public boolean hasObjectFunction(Class<?> clazz) {
        // Scans every registered class; for example, functions registered for List make this true
        // for an ArrayList.
        for (Class<?> target : objectFunctions.keySet()) {
            if (target.isAssignableFrom(clazz)) return true;
        }
        return false;
    }

    public ICallable getObjectFunction(Class<?> clazz, String name) {
        // Returns the function from the first entry, in the map's iteration order, whose class is
        // a supertype of clazz and has the name; a matching class without the name does not stop
        // the search.
        for (Map.Entry<Class<?>, Map<String, ICallable>> entry : objectFunctions.entrySet()) {
            if (entry.getKey().isAssignableFrom(clazz) && entry.getValue().containsKey(name)) {
                return entry.getValue().get(name);
            }
        }
        return null;
    }

    public ICallable getConstructor(String name) {
        return constructors.get(name);
    }
}
