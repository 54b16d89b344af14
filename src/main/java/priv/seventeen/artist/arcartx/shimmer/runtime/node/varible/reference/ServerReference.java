package priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.reference;

import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.listener.ServerVariableListener;

/**
 * A holder that tells its listener the key and the new value on each write.
 */
public final class ServerReference extends ValueReference {
    private final String key;
    private final ServerVariableListener listener;

    public ServerReference(String key, ServerVariableListener listener) {
        this.key = key;
        this.listener = listener;
    }

    @Override
    public IValue<?> setValue(IValue<?> value) {
        super.setValue(value);
        listener.onChange(key, value);
        return value;
    }
}
