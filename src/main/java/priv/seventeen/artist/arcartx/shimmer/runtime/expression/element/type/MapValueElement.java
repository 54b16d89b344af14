/*
 * Builds a map literal by evaluating each key and then its value into a new HashMap, wrapped in a
 * MapValue on every call.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.type;

import java.util.HashMap;
import java.util.Map;

import priv.seventeen.artist.arcartx.shimmer.callable.CallableWithInvoker;
import priv.seventeen.artist.arcartx.shimmer.callable.ICallable;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.Expression;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.MapValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.StoreOnlyValue;

public final class MapValueElement implements IElement<MapValue>{

	private final Map<Expression, Expression> expressionExpressionMap;

	public MapValueElement(Map<Expression, Expression> expressionExpressionMap) {
		this.expressionExpressionMap = expressionExpressionMap;
	}

	@Override
	public MapValue getResult(Context context) throws ShimmerException {
		Map<IValue<?>, IValue<?>> result = new HashMap<>();
		// Entries are evaluated in the given map's iteration order; if two key expressions
		// evaluate to equal values, the entry put last wins.
		for (Map.Entry<Expression, Expression> entry : expressionExpressionMap.entrySet()) {
			IValue<?> key = entry.getKey().getResult(context).shimmerValue();
			IValue<?> value = entry.getValue().getResult(context).shimmerValue();
			if (value.jvmValue() instanceof ICallable callable) {
				// A callable value is stored rather than called, wrapped in a StoreOnlyValue whose
				// invoker is the result map under construction, as ListValueElement does for
				// lists.
				result.put(key, new StoreOnlyValue<>(new CallableWithInvoker(callable, result)));
			} else {
				result.put(key, value);
			}
		}
		return new MapValue(result);
	}

	@Override
	public String getType() {
		return "MapValue";
	}

}
