package priv.seventeen.artist.arcartx.shimmer.runtime.node;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerWarnException;

/**
 * A text. A text that parses as a double takes part in arithmetic as that number; any other is
 * joined to or removed from.
 */
public final class StringValue extends IValue<String> {
    private final String value;
    private final boolean canBeNumber;
    private final double number;

    public StringValue(String value) {
        this.value = value;
        double parsed;
        boolean numeric;
        try {
            parsed = Double.parseDouble(value);
            numeric = true;
        } catch (NumberFormatException e) {
            parsed = 0;
            numeric = false;
        }
        this.number = parsed;
        this.canBeNumber = numeric;
    }

    public boolean isCanBeNumber() {
        return canBeNumber;
    }

    /**
     * A numeric text gives its negated number; any other comes back unchanged.
     */
    public IValue<?> negate() {
        return canBeNumber ? new NumberValue(-number) : this;
    }

    @Override
    public String jvmValue() {
        return value;
    }

    @Override
    public double numberValue() {
        return number;
    }

    @Override
    public String stringValue() {
        return value;
    }

    @Override
    public boolean booleanValue() {
        // As a number where numeric, so "2" is true; otherwise only the text "true" is true.
        return canBeNumber ? number > 0 : value.equals("true");
    }

    // A numeric text with a math value on the right is arithmetic; a non-numeric text is not.
    private boolean isArithmetic(IValue<?> right) {
        return canBeNumber && right.canMath() && !(right instanceof StringValue s && !s.canBeNumber);
    }

    @Override
    public IValue<?> addValue(IValue<?> right) throws ShimmerWarnException {
        if (isArithmetic(right)) return new NumberValue(number + right.numberValue());
        return new StringValue(value + right.stringValue());
    }

    @Override
    public IValue<?> subValue(IValue<?> right) throws ShimmerWarnException {
        if (isArithmetic(right)) return new NumberValue(number - right.numberValue());
        // Removes every occurrence of the right text, e.g. "banana" - "an" gives "ba".
        return new StringValue(value.replace(right.stringValue(), ""));
    }

    @Override
    public String type() {
        return "string";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IData d && eq(d).booleanValue();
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
        return 3;
    }
}
