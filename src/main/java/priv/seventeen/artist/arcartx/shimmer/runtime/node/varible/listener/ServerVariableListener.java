package priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.listener;

import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;

/**
 * Handed to GlobalStorage by the host; told of every write to a server variable.
 */
@FunctionalInterface
public interface ServerVariableListener {
    void onChange(String key, IValue<?> value);
}
