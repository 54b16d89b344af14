/*
 * Binds a callable to the value it was found on, so each invoke passes that same value as the
 * invoker along with the context and arguments.
 */
package priv.seventeen.artist.arcartx.shimmer.callable;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;

/**
 * A callable bound to the value it is called on.
 */
public final class CallableWithInvoker {
    private final ICallable callable;
    /**
     * Any object or null; it is handed to the callable unchanged.
     */
    private final Object invoker;

    public CallableWithInvoker(ICallable callable, Object invoker) {
        this.callable = callable;
        this.invoker = invoker;
    }

    public IValue<?> invoke(Context context, IValue<?>... args) throws ShimmerException {
        return callable.invoke(context, invoker, args);
    }
}
