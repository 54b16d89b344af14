/*
 * Checked ShimmerException subtype that mirrors every Exception constructor, including the
 * protected one controlling suppression and stack-trace writability, so it can wrap a lower-level
 * cause.
 */
package priv.seventeen.artist.arcartx.shimmer.exception;

public class ShimmerUnderlyingException extends ShimmerException {
    public ShimmerUnderlyingException(){
        super();
    }

    public ShimmerUnderlyingException(String message) {
        super(message);
    }

    public ShimmerUnderlyingException(String message, Throwable cause) {
        super(message, cause);
    }

    public ShimmerUnderlyingException(Throwable cause) {
        super(cause);
    }

    protected ShimmerUnderlyingException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
