/*
 * Stands for a namespace name rather than data, and exposes that name through getNamespace.
 * shimmerValue, addValue and subValue all return null. The inherited conversions and operators
 * dereference shimmerValue, so callers must test for Namespace before using them.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.node;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerWarnException;

// Holds only a namespace name; it has no value and supports no arithmetic.
public final class Namespace extends IData {
    private final String name;

    public Namespace(String name){
        this.name = name;
    }

    @Override
    public IValue<?> shimmerValue() {
        return null;
    }

    @Override
    public String type() {
        return "namespace";
    }

    public String getNamespace(){
        return name;
    }

    @Override
    public IValue<?> addValue(IValue<?> value) throws ShimmerWarnException {
        return null;
    }

    @Override
    public IValue<?> subValue(IValue<?> value) throws ShimmerWarnException {
        return null;
    }
}
