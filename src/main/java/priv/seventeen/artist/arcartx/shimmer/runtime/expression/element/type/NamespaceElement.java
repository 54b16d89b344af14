/*
 * Element holding a Namespace resolved at parse time; getResult ignores the context, which lets
 * Element.toNameElement call it with null, and isNamespace marks it for that conversion.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.type;

import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.Namespace;

public final class NamespaceElement implements IElement<Namespace> {

	private final Namespace namespace;

	public NamespaceElement(Namespace namespace) {
		this.namespace = namespace;
	}

	@Override
	public Namespace getResult(Context context) {
		return namespace;
	}

	@Override
	public String getType() {
		return "Namespace";
	}

	@Override
	public boolean isNamespace() {
		return true;
	}
}
