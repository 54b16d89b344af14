/*
 * Parenthesis postfix holding an argument list; getData evaluates every argument into an array of
 * values.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.postfix;

import java.util.List;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.Expression;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;

public final class Parenthesis implements IPostfix {

	private final Expression[] expressions;

	public Parenthesis(List<Expression> expressions) {
		// Copied into an array at construction, so later changes to the given list do not alter
		// the arguments; an empty list gives a zero-length array.
		this.expressions = expressions.toArray(new Expression[0]);
	}

	public IValue<?>[] getData(Context context) throws ShimmerException {
		IValue<?>[] values = new IValue[this.expressions.length];
		for (int i = 0; i < this.expressions.length; i++) {
			// Arguments evaluate left to right, and an exception from one stops the rest.
			values[i] = this.expressions[i].getResult(context).shimmerValue();
		}
		return values;
	}

}
