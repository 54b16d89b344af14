/*
 * Produces a number that eases from a start to an end over a duration in milliseconds, with an
 * integer type choosing the quadratic curve. get turns elapsed wall-clock time into a fraction of
 * the duration and shapes it with one curve helper. It then scales the result into the
 * start-to-end range. reset and reverse restart the clock and set the direction, and the numeric,
 * boolean and string views all read through get.
 */
package priv.seventeen.artist.arcartx.shimmer.callable.object.animations;

import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerInvokeHandler;
import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerObjectConstructor;
import priv.seventeen.artist.arcartx.shimmer.callable.InvocationData;
import priv.seventeen.artist.arcartx.shimmer.object.IShimmerObject;

/**
 * A simple quadratic easing implementation. 0 - 2
 *
 */
public class Q2 implements IShimmerObject {

    private final double start;

    private final double end;

    private final int type;

    private final long transferTime;

    private long startTime;
    private boolean reverse;

    @ShimmerObjectConstructor("Q2")
    public Q2(InvocationData data){
        // With fewer than four arguments, all of them are ignored and the value stays at 0 for
        // 1000 ms. A supplied duration is clamped to at least 1 ms.
        if(data.size() >= 4){
            start = data.get(0).doubleValue();
            end = data.get(1).doubleValue();
            type = data.get(2).intValue();
            transferTime = Math.max(data.get(3).longValue(),1);
        }else{
            start = 0;
            end = 0;
            type = 0;
            transferTime = 1000;
        }
        startTime = System.currentTimeMillis();
        reverse = false;
    }

    @ShimmerInvokeHandler("get")
    public double get(InvocationData data){
        double elapsed = System.currentTimeMillis() - startTime;
        double percent = elapsed / transferTime;

        // The curves are skipped once the duration has passed, because outside 0..1 they
        // overshoot; for example, quadIn at 2 would give 4.
        if (percent >= 1D) {
            return reverse ? start : end;
        }
        double difference = end - start;

        double percentFinal;
        // Type 1 eases out, type 2 eases in and out, and any other value, including 0, eases in.
        switch (type) {
            case 1:
                percentFinal = quadOut(percent);
                break;
            case 2:
                percentFinal = quadInOut(percent);
                break;
            default:
                percentFinal = quadIn(percent);
        }

        double result = start + (percentFinal * difference);

        // Reversing subtracts the eased offset from end. With start 0, end 100, type 0 at half
        // time, this gives 25 forward and 75 reversed.
        return reverse ? end - (result - start) : result;
    }

    private double quadIn(double percent) {
        return percent * percent;
    }

    private double quadOut(double percent) {
        // This equals 2p - p², which starts fast and slows down; at 0.5 it gives 0.75.
        return -(percent * (percent - 2));
    }

    private double quadInOut(double percent) {
        if (percent < 0.5) {
            return 2 * percent * percent;
        }
        // The second half mirrors the first. At 0.75, (2p-1) is 0.5 and (2p-3) is -1.5, giving
        // 0.875. At 0.5 it meets the first branch at 0.5.
        return -0.5 * (((2 * percent - 1) * (2 * percent - 1 - 2) - 1));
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
        return "q2";
    }
}
