/*
 * Checked ShimmerException subtype built with or without a message; it takes no cause.
 */
package priv.seventeen.artist.arcartx.shimmer.exception;

public class ShimmerRuntimeException extends ShimmerException{
    public ShimmerRuntimeException(){
        super();
    }

    public ShimmerRuntimeException(String msg) {
        super(msg);
    }
}
