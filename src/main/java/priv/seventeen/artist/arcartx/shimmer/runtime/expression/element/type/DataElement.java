/*
 * Element holding a constant fixed at parse time; getResult returns that same instance for every
 * context, and isData reports true.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.type;

import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;

public final class DataElement implements IElement<IData>{

	private final IData data;

	public DataElement(IData data) {
		this.data = data;
	}

	public IData getResult(Context context) {
		return this.data;
	}

	public String getType() {
		return "Data";
	}

	public boolean isData() {
		return true;
	}

}
