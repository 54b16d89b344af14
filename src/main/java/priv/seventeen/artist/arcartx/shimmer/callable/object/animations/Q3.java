/*
 * Produces a number that eases from a start to an end over a duration in milliseconds, with an
 * integer type choosing the cubic curve. get converts elapsed wall-clock time into a fraction of
 * the duration. It passes that fraction through one curve helper and scales it into the
 * start-to-end range. reset and reverse restart the clock and set the direction, and the numeric,
 * boolean and string views all go through get.
 */
package priv.seventeen.artist.arcartx.shimmer.callable.object.animations;

import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerInvokeHandler;
import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerObjectConstructor;
import priv.seventeen.artist.arcartx.shimmer.callable.InvocationData;
import priv.seventeen.artist.arcartx.shimmer.object.IShimmerObject;

/**
 * A simple cubic easing implementation.
 *
 */

public class Q3 implements IShimmerObject {

    private final double start;

    private final double end;

    private final int type;

    private final long transferTime;

    private long startTime;
    private boolean reverse;

    @ShimmerObjectConstructor("Q3")
    public Q3(InvocationData data){
        // With fewer than four arguments, all of them are ignored and the value stays at 0 for
        // 1000 ms. A supplied duration is clamped to at least 1 ms so the division in get stays
        // finite.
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

        // Past the duration the value holds at the target instead of evaluating the curves, which
        // keep growing beyond 1.
        if (percent >= 1D) {
            return reverse ? start : end;
        }

        double difference = end - start;

        double percentFinal;
        // Type 1 eases out, type 2 eases in and out, and any other value eases in.
        switch (type) {
            case 1:
                percentFinal = cubicOut(percent);
                break;
            case 2:
                percentFinal = cubicInOut(percent);
                break;
            default:
                percentFinal = cubicIn(percent);
        }

        double result = start + (percentFinal * difference);

        // Reversal mirrors the offset from start onto end. For example, with start 0 and end 100,
        // a forward value of 12.5 becomes 87.5.
        return reverse ? end - (result - start) : result;
    }

    private double cubicIn(double percent) {
        return percent * percent * percent;
    }

    private double cubicOut(double percent) {
        // This is (p-1)³ + 1, which rises quickly and then flattens; at 0.5 it gives 0.875.
        return ((percent - 1D) * (percent - 1D) * (percent - 1D) + 1D);
    }

    private double cubicInOut(double percent) {
        if (percent < 0.5) {
            return 4 * percent * percent * percent;
        }
        // At 0.75, (2p-2) is -0.5, cubed -0.125, halved -0.0625, plus 1 gives 0.9375. At 0.5 both
        // branches give 0.5.
        return 0.5 * ((2 * percent - 2) * (2 * percent - 2) * (2 * percent - 2)) + 1D;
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
        return "q3";
    }
}
