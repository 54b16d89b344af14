/*
 * Represents a function literal. Built from a block, it wraps one FunctionCallable in a
 * StoreOnlyValue once and returns that same value on every evaluation. Built from a ternary, it
 * holds no callable, and validExpression returns the ternary in its place.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation;

import priv.seventeen.artist.arcartx.shimmer.callable.FunctionCallable;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.StoreOnlyValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.statement.BlockStatement;

public final class Function extends IExpression {
    public final IExpression ternary;
    private final StoreOnlyValue<FunctionCallable> callableValue;

    public Function(Ternary ternary) {
        this.ternary = ternary.validExpression();
        // This form has no callable; validExpression returns the ternary instead of this node.
        this.callableValue = null;
    }

    public Function(BlockStatement block) {
        this.ternary = null;
        this.callableValue = new StoreOnlyValue<>(new FunctionCallable(block));
    }

    @Override
    public IData getResult(Context context) throws ShimmerException {
        return this.callableValue;
    }

    @Override
    public IExpression validExpression() {
        return ternary == null ? this : ternary;
    }
}
