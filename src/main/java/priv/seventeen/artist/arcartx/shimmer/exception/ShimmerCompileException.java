/*
 * Checked ShimmerException subtype carrying a message and, optionally, the cause it wraps.
 */
package priv.seventeen.artist.arcartx.shimmer.exception;

public class ShimmerCompileException extends ShimmerException {
    public ShimmerCompileException(String message) {
        super(message);
    }

    public ShimmerCompileException(String message, Throwable cause) {
        super(message, cause);
    }
}
