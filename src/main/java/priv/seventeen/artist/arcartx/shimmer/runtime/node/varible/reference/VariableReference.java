/*
 * The holder type LocalStorage keeps for var. variables.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.reference;

public class VariableReference extends ValueReference {
}
