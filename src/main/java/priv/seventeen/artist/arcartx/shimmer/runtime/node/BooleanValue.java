/*
 * Truth value kept as the two shared instances TRUE and FALSE, since the constructor is private.
 * Comparisons and conversions return one of these two. Numerically true is 1 and false is 0. That
 * drives its arithmetic: a number or a number-like string on the right gives a NumberValue, and
 * any other value falls back to string concatenation or removal.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.node;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerWarnException;

public final class BooleanValue extends IValue<Boolean> {
    public static final BooleanValue TRUE = new BooleanValue(true);
    public static final BooleanValue FALSE = new BooleanValue(false);

    private final Boolean value;

    private BooleanValue(Boolean value){
        this.value = value;
    }


    @Override
    public String type() {
        return "boolean";
    }

    public BooleanValue not(){
        // Flips by handing back the other shared constant, so no new instance is created.
        return value ? FALSE : TRUE;
    }

    @Override
    public Boolean jvmValue() {
        return value;
    }

    @Override
    public double numberValue() {
        return value ? 1 : 0;
    }

    @Override
    protected boolean isBaseType() {
        return true;
    }

    @Override
    public String stringValue() {
        return value.toString();
    }

    @Override
    public boolean booleanValue() {
        return this.value;
    }

    @Override
    public IValue<?> addValue(IValue<?> value) throws ShimmerWarnException {
        // For example, true + 2 gives 3.0, and false + 7 gives 7.0. With a non-numeric string such
        // as "x", true + "x" concatenates to "truex".
        if (value instanceof NumberValue number){
            return new NumberValue(this.doubleValue() + number.doubleValue());
        }
        else if (value instanceof StringValue string && string.isCanBeNumber()){
            return new NumberValue(this.doubleValue() + string.doubleValue());
        }
        return new StringValue(this.stringValue() + value.stringValue());
    }

    @Override
    public IValue<?> subValue(IValue<?> value) throws ShimmerWarnException {
        if (value instanceof NumberValue number){
            return new NumberValue(this.doubleValue() - number.doubleValue());
        }
        else if (value instanceof StringValue string && string.isCanBeNumber()){
            return new NumberValue(this.doubleValue() - string.doubleValue());
        }
        // The non-numeric case deletes every occurrence of the other value's text, so false - "se"
        // gives "fal".
        return new StringValue(this.stringValue().replace(value.stringValue(), ""));
    }

    @Override
    public boolean equals(Object obj) {
        // Equality goes through IData.eq, so true equals the number 1: the type IDs differ, both
        // values can do math, and 1.0 == 1.0.
        return obj instanceof IData data && eq(data).booleanValue();
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public boolean canMath() {
        return true;
    }

    @Override
    public int typeID() {
        // eq compares type IDs first; two booleans share 2 and are then compared by their Boolean
        // values.
        return 2;
    }
}
