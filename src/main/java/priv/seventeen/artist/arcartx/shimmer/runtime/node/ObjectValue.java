/*
 * Lets a script use an IShimmerObject as a value. Conversions, type name, hash and canMath are all
 * forwarded to the wrapped object. Addition and subtraction need both the object and the right
 * operand to allow math. The result is numeric unless the right operand is a string that does not
 * look like a number; then it is text.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.node;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerWarnException;
import priv.seventeen.artist.arcartx.shimmer.object.IShimmerObject;

public final class ObjectValue<T extends IShimmerObject> extends IValue<T> {
    /**
     * Every conversion and operator dereferences it, so it must not be null.
     */
    private final T value;

    public ObjectValue(T value) {
        this.value = value;
    }

    @Override
    public T jvmValue() {
        return value;
    }

    @Override
    public double numberValue() {
        return value.numberValue();
    }

    @Override
    public String stringValue() {
        return value.stringValue();
    }

    @Override
    public boolean booleanValue() {
        return value.booleanValue();
    }

    @Override
    public IValue<?> addValue(IValue<?> iValue) throws ShimmerWarnException {
        // The error message names the right operand's type, whichever side fails the canMath
        // check.
        if (value.canMath() && iValue.canMath()) {
            if (iValue instanceof StringValue string) {
                // e.g. an object with numberValue 2 plus "3" gives 5.0, but plus "ab" joins the
                // two stringValues.
                if (string.isCanBeNumber()) return new NumberValue(value.numberValue() + iValue.numberValue());
                else return new StringValue(value.stringValue() + iValue.stringValue());
            }
            return new NumberValue(value.numberValue() + iValue.numberValue());
        } else {
            throw new ShimmerWarnException(iValue.type() + "不支持加法操作", this);
        }
    }

    @Override
    public IValue<?> subValue(IValue<?> iValue) throws ShimmerWarnException {
        if (value.canMath() && iValue.canMath()) {
            if (iValue instanceof StringValue string) {
                if (string.isCanBeNumber()) return new NumberValue(value.numberValue() - iValue.numberValue());
                else return new StringValue(value.stringValue().replace(iValue.stringValue(), ""));
            }
            return new NumberValue(value.numberValue() - iValue.numberValue());
        } else {
            throw new ShimmerWarnException(iValue.type() + "不支持减法操作", this);
        }
    }

    @Override
    public String type() {
        // Scripts see the object's own type name, not a fixed label.
        return value.getTypeName();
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
    public boolean canMath() {
        return value.canMath();
    }

    @Override
    public int typeID() {
        // NumberValue's default branch handles this id by way of canMath.
        return 4;
    }
}
