/*
 * Holds a name with its trailing postfixes, as built from a namespace element by
 * Element.toNameElement.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.element;

import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.postfix.IPostfix;

public final class NameElement {
	public final String name;
	public final IPostfix[] postfixes;

	public NameElement(String name, IPostfix... postfixes) {
		this.name = name;
		this.postfixes = postfixes;
	}
}
