/*
 * Pairs one parsed element with the bracket and parenthesis postfixes that follow it.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.element;

import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.postfix.IPostfix;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.type.IElement;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.type.NamespaceElement;

public final class Element {
	public final IElement<?> element;
	public final IPostfix[] postfixes;

	public Element(IElement<?> element, IPostfix... postfixes) {
		this.element = element;
		this.postfixes = postfixes;
	}

	public NameElement toNameElement() {
		if (element.isNamespace()) {
			// The cast is guarded by isNamespace; every other element kind yields null instead of
			// a name.
			return new NameElement(((NamespaceElement) element).getResult(null).getNamespace(), postfixes);
		}
		return null;
	}
}
