/*
 * Abstract checked base for this package's exceptions, so callers can catch every Shimmer error
 * through one type; each constructor forwards to the matching Exception constructor.
 */
package priv.seventeen.artist.arcartx.shimmer.exception;

public abstract class ShimmerException extends Exception {
    public ShimmerException(){ }

    public ShimmerException(String msg) {
        super(msg);
    }

    public ShimmerException(String msg, Throwable e) {
        super(msg,e);
    }

    public ShimmerException(Throwable e) {
        super(e);
    }

    protected ShimmerException(String msg, Throwable e, boolean enableSuppression, boolean writableStackTrace) {
        super(msg,e,enableSuppression,writableStackTrace);
    }
}
