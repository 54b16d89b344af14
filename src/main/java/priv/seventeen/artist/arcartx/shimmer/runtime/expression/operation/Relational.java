package priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation;

import priv.seventeen.artist.arcartx.shimmer.callable.CallableWithInvoker;
import priv.seventeen.artist.arcartx.shimmer.callable.object.RangeObject;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.BooleanValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;

public final class Relational extends IExpression {
    private final IExpression additive;
    private final Type type;
    private final IExpression additive1;

    /**
     * Both operands are reduced with validExpression, so a right side that is itself a bare
     * operand is stored as the inner expression.
     */
    public Relational(Additive additive, Type type, Additive additive1){
        this.additive = additive.validExpression();
        this.type = type;
        this.additive1 = additive1 == null ? null : additive1.validExpression();

    }

    @Override
    public IData getResult(Context context) throws ShimmerException {
        // The left operand is evaluated before the right, and a callable result on either side is
        // invoked with the context before comparing.
        IData result = additive.getResult(context);
        if (result.shimmerValue().isCallable())
            result = ((CallableWithInvoker) result.shimmerValue().jvmValue()).invoke(context);
        IData result1 = additive1.getResult(context);
        if (result1.shimmerValue().isCallable())
            result1 = ((CallableWithInvoker) result1.shimmerValue().jvmValue()).invoke(context);

        return switch (type) {
            case EQUAL -> result.eq(result1);
            case NOT_EQUAL -> result.ne(result1);
            case GREATER -> result.gt(result1);
            case GREATER_EQUAL -> result.ge(result1);
            case LESS -> result.lt(result1);
            case LESS_EQUAL -> result.le(result1);
            // Bounds are inclusive and compared as doubles, e.g. 5 against a range 1..5 is TRUE. A
            // right side that is not a RangeObject gives FALSE rather than an error.
            case IN_RANGE -> {
                if (result1.shimmerValue().jvmValue() instanceof RangeObject rangeObject) {
                    yield result.doubleValue() >= rangeObject.start && result.doubleValue() <= rangeObject.end ? BooleanValue.TRUE : BooleanValue.FALSE;
                }
                else yield BooleanValue.FALSE;
            }
        };
    }

    @Override
    public IExpression validExpression() {
        // With no right operand there is no comparison, so the node collapses to its left
        // expression.
        return additive1 == null ? additive : this;
    }

    public enum Type{
        EQUAL, NOT_EQUAL, GREATER, GREATER_EQUAL, LESS, LESS_EQUAL, IN_RANGE
    }
}
