/*
 * Holds any JVM object for storage only. It reads as number 0 and boolean false, shows as
 * toString, and rejects addition and subtraction. The constructor records once whether the object
 * is a CallableWithInvoker, and isCallable reports that.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.node;

import priv.seventeen.artist.arcartx.shimmer.callable.CallableWithInvoker;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerWarnException;

public final class StoreOnlyValue<T> extends IValue<T> {
    private final T value;
    /**
     * Set only in the constructor; since value is final, it never goes stale.
     */
    private boolean isCallable = false;

    public StoreOnlyValue(T value) {
        this.value = value;
        if (value instanceof CallableWithInvoker) isCallable = true;
    }

    @Override
    public T jvmValue() {
        return value;
    }

    @Override
    public double numberValue() {
        return 0;
    }

    @Override
    public String stringValue() {
        // The constructor accepts null unchecked, but this, type and hashCode dereference value,
        // so a null value throws NullPointerException here.
        return value.toString();
    }

    @Override
    public boolean booleanValue() {
        return false;
    }

    @Override
    public int typeID() {
        return 5;
    }

    @Override
    public IValue<T> addValue(IValue<?> iValue) throws ShimmerWarnException {
        throw new ShimmerWarnException("不支持的操作", this);
    }

    @Override
    public IValue<T> subValue(IValue<?> iValue) throws ShimmerWarnException {
        throw new ShimmerWarnException("不支持的操作", this);
    }

    @Override
    public String type() {
        // getCanonicalName returns null for anonymous and local classes.
        return value.getClass().getCanonicalName();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof IData d)
            return eq(d).booleanValue();

        return false;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public boolean isCallable() {
        return isCallable;
    }
}
