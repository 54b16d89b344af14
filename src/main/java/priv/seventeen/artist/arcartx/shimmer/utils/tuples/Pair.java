/*
 * Two values; statements return their control and value in one.
 */
package priv.seventeen.artist.arcartx.shimmer.utils.tuples;

public record Pair<A, B>(A first, B second) {
}
