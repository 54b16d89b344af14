/*
 * Computes a point moving around a circle from wall-clock milliseconds elapsed since the last
 * start. The constructor fixes the centre, radius and lap duration, and each get call derives the
 * current angle from elapsed time. Reset and reverse restart the clock and set the direction. The
 * numeric, text and boolean views all call get with null data.
 */
package priv.seventeen.artist.arcartx.shimmer.callable.object.animations;

import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerInvokeHandler;
import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerObjectConstructor;
import priv.seventeen.artist.arcartx.shimmer.callable.InvocationData;
import priv.seventeen.artist.arcartx.shimmer.object.IShimmerObject;

/**
 * 表示X轴的圆周运动动画
 */
public class CircX implements IShimmerObject {
    private final double centerX;
    private final double centerY;
    private final double radius;
    private final long transferTime;
    private long startTime;
    private boolean reverse;
    private boolean isX;

    @ShimmerObjectConstructor("CircX")
    public CircX(InvocationData iData) {
        if (iData.size() >= 4) {
            centerX = iData.get(0).doubleValue();
            centerY = iData.get(1).doubleValue();
            radius = iData.get(2).doubleValue();
            // Clamping to at least one millisecond keeps the division in get from producing
            // infinity or NaN.
            transferTime = Math.max(iData.get(3).longValue(), 1);
        } else {
            centerX = 0;
            centerY = 0;
            radius = 100;
            transferTime = 1000;
        }
        startTime = System.currentTimeMillis();
        reverse = false;
        isX = true;
    }

    @ShimmerInvokeHandler("get")
    public double get(InvocationData iData) {
        // Elapsed time is divided by the lap length and only the fractional part is kept. With
        // transferTime 1000 and 2500 ms elapsed, 2.5 % 1 gives 0.5, so the angle is pi and the X
        // result is centerX minus radius.
        double progress = (double) (System.currentTimeMillis() - startTime) / transferTime % 1;
        if (reverse) {
            // Mirroring progress runs the circle the other way, so 250 ms into a 1000 ms lap gives
            // 0.75 instead of 0.25.
            progress = 1 - progress;
        }
        double angle = progress * 2 * Math.PI;
        if (isX) {
            return centerX + radius * Math.cos(angle);
        } else {
            return centerY + radius * Math.sin(angle);
        }
    }

    @ShimmerInvokeHandler("reset")
    public void reset(InvocationData iData) {
        startTime = System.currentTimeMillis();
        reverse = false;
    }

    @ShimmerInvokeHandler("reverse")
    public void reverse(InvocationData iData) {
        reverse = true;
        startTime = System.currentTimeMillis();
    }

    @Override
    public double numberValue() {
        return get(null);
    }

    @Override
    public boolean booleanValue() {
        // True only while the current coordinate is above zero.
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
        return isX ? "circx" : "circy";
    }
}
