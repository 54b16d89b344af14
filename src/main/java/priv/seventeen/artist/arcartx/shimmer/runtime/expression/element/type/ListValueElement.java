/*
 * Builds a list literal by evaluating each element expression in order, producing a new ListValue
 * on every call.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.type;

import java.util.ArrayList;
import java.util.List;

import priv.seventeen.artist.arcartx.shimmer.callable.CallableWithInvoker;
import priv.seventeen.artist.arcartx.shimmer.callable.ICallable;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.Expression;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.ListValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.StoreOnlyValue;

public final class ListValueElement implements IElement<ListValue> {
	private final List<Expression> expressionList;

	public ListValueElement(List<Expression> expressionList) {
		this.expressionList = expressionList;
	}

	@Override
	public ListValue getResult(Context context) throws ShimmerException {
		List<IValue<?>> result = new ArrayList<>();
		for (Expression expression : expressionList) {
			IValue<?> value = expression.getResult(context).shimmerValue();
			// A callable element is not called here; it is stored in a StoreOnlyValue whose
			// invoker is the result list under construction, so the function keeps a reference to
			// its containing list.
			if (value.jvmValue() instanceof ICallable callable) {
				result.add(new StoreOnlyValue<>(new CallableWithInvoker(callable, result)));
			} else {
				// Non-callable values are added as evaluated, so for three expressions yielding 1,
				// 2 and 3 the list holds those three values in that order.
				result.add(value);
			}
		}
		return new ListValue(result);
	}

	@Override
	public String getType() {
		return "ListValue";
	}

}
