/*
 * Holds one variable's value for reading and writing, starting at NONE; subclasses extend setValue
 * to react to writes.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.reference;

import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NoneValue;

/**
 * A plain holder that starts at NONE.
 */
public class ValueReference implements IReference {
    /**
     * Volatile, so a value written by one thread is seen by reads on another.
     */
    private volatile IValue<?> value = NoneValue.NONE;

    @Override
    public IValue<?> getValue() {
        return value;
    }

    @Override
    public IValue<?> setValue(IValue<?> value) {
        this.value = value;
        return value;
    }
}
