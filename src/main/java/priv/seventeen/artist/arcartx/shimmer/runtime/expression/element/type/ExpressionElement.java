/*
 * Element wrapping a nested Expression and delegating to it on every evaluation.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.type;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.Expression;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;

public final class ExpressionElement implements IElement<IData> {

	private final Expression expression;

    public ExpressionElement(Expression expression) {
		this.expression = expression;
	}

	@Override
	public IData getResult(Context context) throws ShimmerException {
		// Nothing is cached, so the nested expression's callable invocation and its line-tagged
		// errors apply unchanged on each call.
		return expression.getResult(context);
	}

	@Override
	public String getType() {
		return "Expression";
	}

}
