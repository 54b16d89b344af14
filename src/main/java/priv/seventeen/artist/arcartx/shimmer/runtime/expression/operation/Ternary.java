/*
 * Evaluates a conditional. The condition is evaluated, invoked if callable, and read as a boolean.
 * Then only the chosen branch is evaluated, so side effects of the other branch never happen. A
 * missing branch yields NoneValue.NONE. When both branches are absent, validExpression returns the
 * bare condition.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation;

import priv.seventeen.artist.arcartx.shimmer.callable.CallableWithInvoker;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NoneValue;

public final class Ternary extends IExpression {
    private final IExpression logicalOr;
    private final IExpression whenTrue;
    private final IExpression whenFalse;

    public Ternary(LogicalOr logicalOr, LogicalOr whenTrue, LogicalOr whenFalse) {
        this.logicalOr = logicalOr.validExpression();
        // Either branch may be null, and getResult turns a null branch into NONE instead of
        // failing.
        this.whenTrue = whenTrue == null ? null : whenTrue.validExpression();
        this.whenFalse = whenFalse == null ? null : whenFalse.validExpression();
    }

    @Override
    public IData getResult(Context context) throws ShimmerException {
        IData result = logicalOr.getResult(context);
        if (result.shimmerValue().isCallable())
            result = ((CallableWithInvoker) result.shimmerValue().jvmValue()).invoke(context);
        // Truthiness follows each value's booleanValue, so an empty list or false selects the
        // second branch.
        if (result.booleanValue()) {
            if (whenTrue == null)
                return NoneValue.NONE;
            else
                return whenTrue.getResult(context);
        }
        else {
            if (whenFalse == null)
                return NoneValue.NONE;
            else
                return whenFalse.getResult(context);
        }
    }

    @Override
    public IExpression validExpression() {
        // Only a node with no branch at all collapses; one missing branch still keeps the ternary,
        // which yields NONE on that side.
        return whenTrue == null && whenFalse == null ? logicalOr : this;
    }
}
