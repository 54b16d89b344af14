/*
 * Evaluates a short-circuit OR over one or more AND groups, invoking any callable result before
 * testing its boolean value. The first true group ends evaluation with BooleanValue.TRUE and skips
 * later groups. If no group is true the result is BooleanValue.FALSE, so operand values themselves
 * are never returned.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation;

import priv.seventeen.artist.arcartx.shimmer.callable.CallableWithInvoker;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.BooleanValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;

public final class LogicalOr extends IExpression {
    private final IExpression logicalAnd;
    private final IExpression[] logicalAnds;

    public LogicalOr(LogicalAnd logicalAnd, LogicalAnd... logicalAnds) {
        this.logicalAnd = logicalAnd.validExpression();
        this.logicalAnds = new IExpression[logicalAnds.length];
        for (int i = 0; i < logicalAnds.length; ++i) {
            this.logicalAnds[i] = logicalAnds[i].validExpression();
        }
    }

    @Override
    public IData getResult(Context context) throws ShimmerException {
        IData orData = logicalAnd.getResult(context);

        if (orData.shimmerValue().isCallable()) {
            orData = ((CallableWithInvoker) orData.shimmerValue().jvmValue()).invoke(context);
        }
        if (orData.booleanValue()) {
            return BooleanValue.TRUE;
        }

        // For groups false, true and X, the loop returns TRUE at the second and never evaluates X.
        for (IExpression expression : logicalAnds) {
            orData = expression.getResult(context);
            if (orData.shimmerValue().isCallable()) {
                orData = ((CallableWithInvoker) orData.shimmerValue().jvmValue()).invoke(context);
            }
            if (orData.booleanValue()) {
                return BooleanValue.TRUE;
            }
        }
        // Reached only when every group tested false.
        return BooleanValue.FALSE;
    }

    @Override
    public IExpression validExpression() {
        // A single group collapses to itself, so its own value is kept rather than being turned
        // into TRUE or FALSE.
        return logicalAnds.length == 0 ? logicalAnd : this;
    }
}
