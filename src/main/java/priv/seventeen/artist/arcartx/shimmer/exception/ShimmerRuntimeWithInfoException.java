package priv.seventeen.artist.arcartx.shimmer.exception;

/**
 * A runtime error with the lines of the expression that raised it.
 */
public class ShimmerRuntimeWithInfoException extends ShimmerException {
    public ShimmerRuntimeWithInfoException(String message, int startLine, int endLine) {
        super(message + " (第 " + startLine + "-" + endLine + " 行)");
    }
}
