/*
 * Evaluates a short-circuit AND over one or more operands, invoking any callable result before
 * testing its boolean value. Evaluation stops at the first false operand, so later operands and
 * their side effects are skipped. The result is the shared BooleanValue.TRUE or FALSE, never an
 * operand value.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation;

import priv.seventeen.artist.arcartx.shimmer.callable.CallableWithInvoker;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.BooleanValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;

public final class LogicalAnd extends IExpression {
    private final IExpression relational;
    private final IExpression[] relationals;

    public LogicalAnd(Relational relational, Relational... relationals) {
        this.relational = relational.validExpression();
        this.relationals = new IExpression[relationals.length];
        for (int i = 0; i < relationals.length; ++i) {
            this.relationals[i] = relationals[i].validExpression();
        }
    }

    @Override
    public IData getResult(Context context) throws ShimmerException {
        IData data = relational.getResult(context);

        if (data.shimmerValue().isCallable()) {
            data = ((CallableWithInvoker) data.shimmerValue().jvmValue()).invoke(context);
        }
        if (!data.booleanValue()) {
            return BooleanValue.FALSE;
        }

        // With operands true, false and X, the loop returns FALSE at the second and never
        // evaluates X.
        for (IExpression expression : relationals) {
            data = expression.getResult(context);
            if (data.shimmerValue().isCallable()) {
                data = ((CallableWithInvoker) data.shimmerValue().jvmValue()).invoke(context);
            }
            if (!data.booleanValue()) {
                return BooleanValue.FALSE;
            }
        }
        // Reached only when every operand tested true.
        return BooleanValue.TRUE;
    }

    @Override
    public IExpression validExpression() {
        // A single operand collapses to itself, so its own value is kept rather than being turned
        // into TRUE or FALSE.
        return relationals.length == 0 ? relational : this;
    }
}
