/*
 * Wraps a double as the script's number value, with rounding, negation and conversions to text and
 * truth. addValue and subValue choose a result by the right operand's kind: numbers and
 * numeric-looking strings give a new number, other strings give text, and other operands must
 * allow math. Every operation returns a new NumberValue rather than changing this one.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.node;

import java.text.DecimalFormat;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerWarnException;

public final class NumberValue extends IValue<Double> {
    /**
     * Boxed once, so jvmValue hands back the same Double instance on every call.
     */
    private static final Double JVM_VALUE = 0d;
    /**
     * Shared instance: value is a public, non-final field, so a write to ZERO.value is seen by
     * every holder of ZERO.
     */
    public static final NumberValue ZERO = new NumberValue(0);

    /**
     * Public and mutable; subValue reads it directly from another NumberValue.
     */
    public double value;

    public NumberValue(double value) {
        this.value = value;
    }

    /**
     * When digits is 0 the result is a whole number, e.g. 2.5 gives "3". Otherwise it is the count of
     * fixed decimals, e.g. 2 digits turn 3.14159 into "3.14". The separator follows the default
     * locale.
     */
    public StringValue round(int digits) {
        // Math.round rounds halves toward positive infinity and returns a long, so -2.5 gives "-2"
        // with no decimal part.
        if (digits == 0) return new StringValue(String.valueOf(Math.round(value)));
        // The pattern is "0." followed by digits zeros, e.g. 2 gives "0.00"; Math.max keeps
        // String.repeat from throwing on a negative count.
        DecimalFormat decimalFormat = new DecimalFormat("0." + "0".repeat(Math.max(0, digits)));
        return new StringValue(decimalFormat.format(value));
    }

    public NumberValue negate() {
        return new NumberValue(-value);
    }

    // Always the fixed JVM_VALUE, not this number's value
    @Override
    public Double jvmValue() {
        return JVM_VALUE;
    }

    @Override
    public Double invokeValue() {
        return value;
    }

    @Override
    public double numberValue() {
        return value;
    }

    @Override
    public String stringValue() {
        // String.valueOf(double) always keeps a fractional part, so 3 prints as "3.0".
        return String.valueOf(value);
    }

    @Override
    public boolean booleanValue() {
        // Only strictly positive numbers are true; 0, negatives and NaN are false.
        return value > 0;
    }

    @Override
    public IValue<?> addValue(IValue<?> iValue) throws ShimmerWarnException {
        // typeID 1 is a number and 3 is a string, as the case comments mark.
        switch (iValue.typeID()) {
            // number
            case 1 -> {
                return new NumberValue(value + iValue.numberValue());
            }

            // string
            case 3 -> {
                StringValue string = (StringValue) iValue;
                // A numeric-looking string adds as a number, e.g. 1 + "2" gives 3.0; otherwise the
                // double's text is joined to it, e.g. 1 + "a" gives "1.0a".
                if (string.isCanBeNumber()) {
                    return new NumberValue(value + string.numberValue());
                } else {
                    return new StringValue(value + string.jvmValue());
                }
            }
            default -> {
                // Other kinds, such as an ObjectValue whose wrapped object allows math, are added
                // through their numberValue.
                if (iValue.canMath()) {
                    return new NumberValue(value + iValue.numberValue());
                } else {
                    throw new ShimmerWarnException(type() + " 类型不支持与 " + iValue.type() + " 类型进行加法运算", this);
                }
            }
        }
    }

    @Override
    public IValue<?> subValue(IValue<?> right) throws ShimmerWarnException {
        if (right instanceof NumberValue number) return new NumberValue(value - number.value);

        if (right instanceof StringValue s) {
            if (s.isCanBeNumber()) return new NumberValue(value - s.numberValue());

            // Removes every occurrence of the string from this number's text, e.g. 10.5 - "."
            // gives "105", and 3.0 - "x" leaves "3.0".
            return new StringValue(String.valueOf(value).replace(s.jvmValue(), ""));
        }

        if (right.canMath()) return new NumberValue(value - right.numberValue());

        throw new ShimmerWarnException(type() + " 类型不支持与 " + right.type() + " 类型进行减法运算", this);
    }

    @Override
    public String type() {
        return "number";
    }

    @Override
    public boolean equals(Object o) {
        // Only IData arguments can be equal, and the answer is the boolean result of eq.
        if (o instanceof IData d)
            return eq(d).booleanValue();

        return false;
    }

    @Override
    public int hashCode() {
        // Double.hashCode hashes the bit pattern, so 0.0 and -0.0 hash differently.
        return Double.valueOf(value).hashCode();
    }

    @Override
    public boolean canMath() {
        return true;
    }

    @Override
    public int typeID() {
        // Callers such as addValue and Variable.set test for 1 to recognise a number.
        return 1;
    }

    @Override
    protected boolean isBaseType() {
        return true;
    }
}
