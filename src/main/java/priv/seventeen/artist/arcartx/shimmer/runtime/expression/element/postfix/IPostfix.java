/*
 * Sealed marker for the two postfix kinds, Bracket and Parenthesis.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.postfix;

public sealed interface IPostfix permits Bracket, Parenthesis {
}
