/*
 * Evaluates one comparison between two operand expressions. The left side is evaluated before the
 * right, and any callable result is invoked once so that the comparison sees the returned value.
 * The Type then picks which IData comparison runs, or the inclusive range test. When the right
 * operand is absent, validExpression replaces the node with its left operand, so getResult only
 * runs when both sides are set.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation;

import priv.seventeen.artist.arcartx.shimmer.callable.CallableWithInvoker;
import priv.seventeen.artist.arcartx.shimmer.callable.object.RangeObject;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.BooleanValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;

public final class Relational extends IExpression {
    private final IExpression left;
    private final Type type;
    private final IExpression right;

    public Relational(Additive left, Type type, Additive right){
        this.left = left.validExpression();
        this.type = type;
        this.right = right == null ? null : right.validExpression();

    }

    @Override
    public IData getResult(Context context) throws ShimmerException {
        IData leftResult = left.getResult(context);
        // Invoking here means a callable operand is compared by what it returns, not as the
        // callable object itself.
        if (leftResult.shimmerValue().isCallable())
            leftResult = ((CallableWithInvoker) leftResult.shimmerValue().jvmValue()).invoke(context);
        IData rightResult = right.getResult(context);
        if (rightResult.shimmerValue().isCallable())
            rightResult = ((CallableWithInvoker) rightResult.shimmerValue().jvmValue()).invoke(context);

        return switch (type) {
            case EQUAL -> leftResult.eq(rightResult);
            case NOT_EQUAL -> leftResult.ne(rightResult);
            case GREATER -> leftResult.gt(rightResult);
            case GREATER_EQUAL -> leftResult.ge(rightResult);
            case LESS -> leftResult.lt(rightResult);
            case LESS_EQUAL -> leftResult.le(rightResult);
            // The range test is inclusive at both ends. For example, with start 1 and end 5, a
            // left value of 5 gives TRUE and 5.5 gives FALSE. A right value that is not a
            // RangeObject gives FALSE rather than a warning.
            case IN_RANGE -> {
                if (rightResult.shimmerValue().jvmValue() instanceof RangeObject rangeObject) {
                    yield leftResult.doubleValue() >= rangeObject.start && leftResult.doubleValue() <= rangeObject.end ? BooleanValue.TRUE : BooleanValue.FALSE;
                }
                else yield BooleanValue.FALSE;
            }
        };
    }

    @Override
    public IExpression validExpression() {
        // Without a right operand there is nothing to compare, so the left expression stands in
        // for this node.
        return right == null ? left : this;
    }

    public enum Type{
        EQUAL, NOT_EQUAL, GREATER, GREATER_EQUAL, LESS, LESS_EQUAL, IN_RANGE
    }
}
