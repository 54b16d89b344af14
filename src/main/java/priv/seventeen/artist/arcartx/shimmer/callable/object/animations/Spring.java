/*
 * Produces a value that moves from start to end over transferTime milliseconds along a damped
 * cosine, read from the wall clock on each query. The constructor fixes the parameters and starts
 * the clock. reset and reverse restart the clock, and reverse also flips the direction. The
 * numeric, boolean and string views all go through get, so each read reflects the time of that
 * read.
 */
package priv.seventeen.artist.arcartx.shimmer.callable.object.animations;

import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerInvokeHandler;
import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerObjectConstructor;
import priv.seventeen.artist.arcartx.shimmer.callable.InvocationData;
import priv.seventeen.artist.arcartx.shimmer.object.IShimmerObject;

public class Spring implements IShimmerObject {
    /**
     * Start and end values, plus the angular-speed factor (tension, used as its square root) and
     * the decay rate (damping) of the cosine; all are fixed at construction.
     */
    private final double start,end,tension,damping;
    /**
     * Length of one run in milliseconds; it is clamped to at least 1 so the rate division in get
     * never divides by zero.
     */
    private final long transferTime;
    /**
     * Clock start and direction of the current run; only the constructor, reset and reverse change
     * them.
     */
    private long startTime;
    private boolean reverse;
    @ShimmerObjectConstructor("Spring")
    public Spring(InvocationData data) {
        // Fewer than five arguments falls back to the defaults, and arguments past the fifth are
        // ignored.
        if(data.size()>=5) {
            this.start = data.get(0).doubleValue();
            this.end = data.get(1).doubleValue();
            this.tension = data.get(2).doubleValue();
            this.damping = data.get(3).doubleValue();
            this.transferTime = Math.max(data.get(4).longValue(), 1);
        }else{
            start = 0.0;
            end = 0.0;
            tension = 170.0;
            damping = 26.0;
            transferTime = 1000L;
        }
        startTime = System.currentTimeMillis();
        reverse = false;
    }
    @ShimmerInvokeHandler("get")
    public double get(InvocationData data) {
        double rate = (double) (System.currentTimeMillis() - startTime) / transferTime;
        if(rate >= 1.0){
            // Once the run is over, the result snaps exactly to the target instead of computing
            // the tiny remaining residual.
            return reverse ? start : end;
        }else{
            double distance = end - start;
            if(reverse) {
                distance = -distance;
            }
            // At rate 0 both factors are 1, so val is end - distance = start. Example: start 0,
            // end 100, tension 170, damping 26, 100 ms into a 1000 ms run gives rate 0.1,
            // attenuation about 0.074 and oscillation cos(1.30) about 0.26, so val is about 98.
            double attenuation = Math.exp(-damping * rate);
            double oscillation = Math.cos(Math.sqrt(tension) * rate);
            double val = end - attenuation * oscillation * distance;
            // Reversed, the negated distance puts val beyond end; shifting it back by end - start
            // runs the value from end to start.
            return reverse ? val - (end - start) : val;
        }
    }

    @ShimmerInvokeHandler("reset")
    public void reset(InvocationData data){
        this.startTime = System.currentTimeMillis();
        reverse = false;
    }

    @ShimmerInvokeHandler("reverse")
    public void reverse(InvocationData data) {
        this.reverse = true;
        startTime = System.currentTimeMillis();
    }

    @Override
    public double numberValue() {
        // get ignores its argument, so null is passed.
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
        return "spring";
    }
}
