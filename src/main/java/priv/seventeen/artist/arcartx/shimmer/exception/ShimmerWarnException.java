/*
 * Checked ShimmerException that also carries an IData result, so a catcher can report the warning
 * and still use the value.
 */
package priv.seventeen.artist.arcartx.shimmer.exception;

import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;

public class ShimmerWarnException extends ShimmerException {
    private final IData result;
    public ShimmerWarnException(String msg,IData result){
        super(msg);
        this.result = result;
    }

    public IData getResult() {
        return result;
    }
}
