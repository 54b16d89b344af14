/*
 * Builds a string by concatenating, in list order, literal String pieces and the string values of
 * embedded Expressions, evaluating each expression on every call.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.type;

import java.util.List;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.Expression;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.StringValue;

public final class MultiElement implements IElement<IData> {
	private final List<Object> elements;

	public MultiElement(List<Object> elements) {
		this.elements = elements;
	}

	@Override
	public IData getResult(Context context) throws ShimmerException {
		StringBuilder sb = new StringBuilder();
		// Items of any other type add nothing, and an empty list gives an empty string.
		for (Object element : elements) {
			if (element instanceof String s) {
				sb.append(s);
			}
			if (element instanceof Expression e) {
				sb.append(e.getResult(context).stringValue());
			}
		}
		return new StringValue(sb.toString());
	}

	@Override
	public String getType() {
		return "Multi";
	}

}
