package priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.reference;

import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;

public interface IReference {
    IValue<?> getValue();

    /**
     * Stores the value and returns it.
     */
    IValue<?> setValue(IValue<?> value);
}
