package priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation;

import priv.seventeen.artist.arcartx.shimmer.callable.CallableWithInvoker;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NoneValue;

/**
 * Conditional expression that evaluates only the branch its condition selects.
 */
public final class Ternary extends IExpression {
    private final IExpression logicalOr;
    private final IExpression result1;
    private final IExpression result2;

    public Ternary(LogicalOr logicalOr, LogicalOr result1, LogicalOr result2) {
        this.logicalOr = logicalOr.validExpression();
        this.result1 = result1 == null ? null : result1.validExpression();
        this.result2 = result2 == null ? null : result2.validExpression();
    }

    @Override
    public IData getResult(Context context) throws ShimmerException {
        // A callable condition is invoked first, so its return value decides the branch rather
        // than the callable itself.
        IData result = logicalOr.getResult(context);
        if (result.shimmerValue().isCallable())
            result = ((CallableWithInvoker) result.shimmerValue().jvmValue()).invoke(context);
        if (result.booleanValue()) {
            // A missing branch yields NoneValue.NONE instead of failing.
            if (result1 == null)
                return NoneValue.NONE;
            else
                return result1.getResult(context);
        }
        else {
            if (result2 == null)
                return NoneValue.NONE;
            else
                return result2.getResult(context);
        }
    }

    @Override
    public IExpression validExpression() {
        // Without either branch there is nothing to choose, so only the condition expression is
        // kept.
        return result1 == null && result2 == null ? logicalOr : this;
    }
}
