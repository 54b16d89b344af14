/*
 * Produces a number that moves linearly from a start value to an end value over a duration in
 * milliseconds. Each read works out the value again from wall-clock time elapsed since a stored
 * timestamp. reset and reverse restart that clock and set the direction. The numeric, boolean and
 * string views all read through get.
 */
package priv.seventeen.artist.arcartx.shimmer.callable.object.animations;

import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerInvokeHandler;
import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerObjectConstructor;
import priv.seventeen.artist.arcartx.shimmer.callable.InvocationData;
import priv.seventeen.artist.arcartx.shimmer.object.IShimmerObject;

/**
 * 表示一个平滑过渡的动画
 *
 */
public class Lerp implements IShimmerObject {

    private final double start;

    private final double end;

    private final long transferTime;

    /**
     * Millisecond timestamp that get measures elapsed time from; reset and reverse both overwrite
     * it.
     */
    private long startTime;
    private boolean reverse;

    @ShimmerObjectConstructor("Lerp")
    public Lerp(InvocationData data){
        // With fewer than three arguments every value is 0, so the value stays at 0. The duration
        // is clamped to at least 1 so the division in get never divides by zero.
        if(data.size() >= 3){
            start = data.get(0).doubleValue();
            end = data.get(1).doubleValue();
            transferTime = Math.max(data.get(2).longValue(),1);
        }else{
            start = 0;
            end = 0;
            transferTime = 1;
        }
        startTime = System.currentTimeMillis();
        reverse = false;
    }

    @ShimmerInvokeHandler("get")
    public double get(InvocationData data){
        double elapsed = System.currentTimeMillis() - startTime;
        double percent = elapsed / transferTime;

        // Once the duration has passed, the value holds at the target: end when running forward,
        // start when reversed.
        if (percent >= 1D) {
            return reverse ? start : end;
        }

        if (!reverse) {
            return start + (percent * (end - start));
        }

        // The reversed run always starts from end, not from the current value. With start 0, end
        // 100, duration 1000 and 250 ms elapsed, this gives 75.
        return end - (percent * (end - start));
    }

    @ShimmerInvokeHandler("reset")
    public void reset(InvocationData data){
        startTime = System.currentTimeMillis();
        reverse = false;
    }


    @ShimmerInvokeHandler("reverse")
    public void reverse(InvocationData data){
        reverse = true;
        startTime = System.currentTimeMillis();
    }

    @Override
    public double numberValue() {
        return get(null);
    }

    @Override
    public boolean booleanValue() {
        return numberValue() > 0;
    }

    @Override
    public boolean canMath() {
        return true;
    }

    @Override
    public String stringValue() {
        return String.valueOf(get(null));
    }

    @Override
    public String getTypeName() {
        return "lerp";
    }
}
