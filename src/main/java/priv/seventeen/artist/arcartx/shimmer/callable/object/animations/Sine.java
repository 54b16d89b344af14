/*
 * Produces a number that eases from a start to an end over a duration in milliseconds, following a
 * sine-based curve chosen by an integer type. get converts elapsed wall-clock time into a fraction
 * of the duration. It shapes that fraction with one trigonometric helper and scales the result
 * into the range. reset and reverse restart the clock and set the direction, and the numeric,
 * boolean and string views all call get.
 */
package priv.seventeen.artist.arcartx.shimmer.callable.object.animations;

import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerInvokeHandler;
import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerObjectConstructor;
import priv.seventeen.artist.arcartx.shimmer.callable.InvocationData;
import priv.seventeen.artist.arcartx.shimmer.object.IShimmerObject;

/**
 * A simple easing function implementation.
 *
 */
public class Sine implements IShimmerObject {

    private final double start;

    private final double end;

    private final int type;

    private final long transferTime;

    private long startTime;
    private boolean reverse;

    @ShimmerObjectConstructor("Sine")
    public Sine(InvocationData data){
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

        // Once the fraction reaches 1, the value is the target: end going forward, start when
        // reversed.
        if (percent >= 1D) {
            return reverse ? start : end;
        }

        double difference = end - start;

        double percentFinal;
        // Type 1 eases out, type 2 eases in and out, and any other value eases in.
        switch (type) {
            case 1:
                percentFinal = sineOut(percent);
                break;
            case 2:
                percentFinal = sineInOut(percent);
                break;
            default:
                percentFinal = sineIn(percent);
        }

        double result = start + (percentFinal * difference);

        // Reversal mirrors the offset onto end. With start 0, end 100 and type 2 at a quarter of
        // the time, this gives about 14.6 forward and 85.4 reversed.
        return reverse ? end - (result - start) : result;

    }

    private double sineIn(double percent) {
        // Starts slowly; at half time, 1 - cos(π/4) is about 0.293.
        return (1D - Math.cos((percent * Math.PI) / 2D));
    }

    private double sineOut(double percent) {
        // Starts quickly; at half time, sin(π/4) is about 0.707.
        return (Math.sin((percent * Math.PI) / 2D));
    }

    private double sineInOut(double percent) {
        // This is half a cosine wave, shifted to run from 0 to 1; it gives exactly 0.5 at half
        // time.
        return -0.5 * (Math.cos(Math.PI * percent) - 1);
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
        return "sine";
    }
}
