/*
 * Represents absence as one shared instance that reads as 0, as "none" and as false, and refuses
 * addition and subtraction with a ShimmerWarnException. Scripts that do such arithmetic fail with
 * that message and the line they are on, as ScriptTest shows for none + 1.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.node;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerWarnException;

/**
 * The single "no value". Its JVM value is itself, so it is never null, and equality is identity.
 */
public final class NoneValue extends IValue<NoneValue> {
    public static final NoneValue NONE = new NoneValue();

    /**
     * Private, so NONE stays the only instance and callers can compare with ==, as the tests do
     * with assertSame.
     */
    private NoneValue() {
    }

    @Override
    public NoneValue jvmValue() {
        return this;
    }

    @Override
    public double numberValue() {
        return 0;
    }

    @Override
    public String stringValue() {
        return "none";
    }

    @Override
    public boolean booleanValue() {
        return false;
    }

    @Override
    public int typeID() {
        return 0;
    }

    /**
     * Throws for any operand, none or otherwise.
     */
    @Override
    public IValue<?> addValue(IValue<?> value) throws ShimmerWarnException {
        throw new ShimmerWarnException("不支持的操作", this);
    }

    @Override
    public IValue<?> subValue(IValue<?> value) throws ShimmerWarnException {
        throw new ShimmerWarnException("不支持的操作", this);
    }

    @Override
    public String type() {
        return "none";
    }
}
