/*
 * Bracket postfix holding a single index or key expression.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.postfix;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.Expression;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;

public final class Bracket implements IPostfix {
	private final Expression expression;

	public Bracket(Expression expression) {
		this.expression = expression;
	}

	/**
	 * The expression is re-evaluated on each call, so a non-assignment callable result has already
	 * been invoked before it is unwrapped.
	 */
	public IValue<?> getData(Context context) throws ShimmerException {
		return expression.getResult(context).shimmerValue();
	}
}
