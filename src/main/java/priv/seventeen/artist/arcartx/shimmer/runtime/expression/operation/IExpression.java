/*
 * Base of the sealed expression tree: getResult evaluates a node against a context, and
 * validExpression returns the node to keep, letting a wrapper without an operator collapse into
 * its single child.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;

public abstract sealed class IExpression permits Additive, Assignment, Dot, Function, LogicalAnd, LogicalOr, Multiplicative, Relational, Ternary, Unary {
    public abstract IData getResult(Context context) throws ShimmerException;

    public abstract IExpression validExpression();
}
