/*
 * Sealed contract for the element kinds heading an Element: getResult yields typed data, getType
 * names the kind, and only NamespaceElement and DataElement override the false flags.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.type;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;

public sealed interface IElement<T extends IData> permits DataElement,NamespaceElement,ListValueElement,MapValueElement,ExpressionElement,MultiElement {
	
	T getResult(Context context) throws ShimmerException;
	
	String getType();

	default boolean isNamespace() {
		return false;
	}

	default boolean isData() {
		return false;
	}
}
