package priv.seventeen.artist.arcartx.shimmer.callable;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;

/**
 * Something a script can call: a handler, a constructor or a script function.
 */
public interface ICallable {
    IValue<?> invoke(Context context, Object invoker, IValue<?>... args) throws ShimmerException;
}
