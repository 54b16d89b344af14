/*
 * Wraps java.lang.Math routines as static handlers under the Math namespace, each taking one
 * InvocationData and returning a double. Handlers that take arguments read them by position with
 * data.get(index) and convert them with doubleValue(), except that scalb reads its exponent with
 * intValue(). They then pass the values straight to the matching Math method, so NaN, infinity and
 * domain rules are those of java.lang.Math. No state is kept between calls.
 */
package priv.seventeen.artist.arcartx.shimmer.callable.function;

import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerInvokeHandler;
import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerNamespace;
import priv.seventeen.artist.arcartx.shimmer.callable.InvocationData;

@ShimmerNamespace("Math")
public class MathFunctions {
    /**
     * Math.abs on a double turns -0.0 into 0.0 and leaves NaN as NaN.
     */
    @ShimmerInvokeHandler("abs")
    public static double abs(InvocationData data){
        return Math.abs(data.get(0).doubleValue());
    }
    /**
     * acos here and asin below return NaN when the argument lies outside [-1, 1].
     */
    @ShimmerInvokeHandler("acos")
    public static double acos(InvocationData data){
        return Math.acos(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("asin")
    public static double asin(InvocationData data){
        return Math.asin(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("atan")
    public static double atan(InvocationData data){
        return Math.atan(data.get(0).doubleValue());
    }
    /**
     * Argument 0 is y and argument 1 is x, so atan2(1, 0) gives pi/2, about 1.5708; the result
     * always lies in [-pi, pi].
     */
    @ShimmerInvokeHandler("atan2")
    public static double atan2(InvocationData data){
        return Math.atan2(data.get(0).doubleValue(), data.get(1).doubleValue());
    }
    @ShimmerInvokeHandler("cbrt")
    public static double cbrt(InvocationData data){
        return Math.cbrt(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("ceil")
    public static double ceil(InvocationData data){
        return Math.ceil(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("cos")
    public static double cos(InvocationData data){
        return Math.cos(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("floor")
    public static double floor(InvocationData data){
        return Math.floor(data.get(0).doubleValue());
    }
    /**
     * If either argument is NaN the result is NaN, for max and for min below.
     */
    @ShimmerInvokeHandler("max")
    public static double max(InvocationData data){
        return Math.max(
                data.get(0).doubleValue(),
                data.get(1).doubleValue()
        );
    }
    @ShimmerInvokeHandler("min")
    public static double min(InvocationData data){
        return Math.min(
                data.get(0).doubleValue(),
                data.get(1).doubleValue()
        );
    }
    /**
     * pi and random ignore any arguments passed in data.
     */
    @ShimmerInvokeHandler("pi")
    public static double pi(InvocationData data){
        return Math.PI;
    }
    /**
     * Math.random gives a value in [0.0, 1.0).
     */
    @ShimmerInvokeHandler("random")
    public static double random(InvocationData data){
        return Math.random();
    }
    @ShimmerInvokeHandler("sin")
    public static double sin(InvocationData data){
        return Math.sin(data.get(0).doubleValue());
    }
    /**
     * sqrt of a negative number gives NaN rather than throwing.
     */
    @ShimmerInvokeHandler("sqrt")
    public static double sqrt(InvocationData data){
        return Math.sqrt(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("tan")
    public static double tan(InvocationData data){
        return Math.tan(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("toDegrees")
    public static double toDegrees(InvocationData data){
        return Math.toDegrees(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("toRadians")
    public static double toRadians(InvocationData data){
        return Math.toRadians(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("ulp")
    public static double ulp(InvocationData data){
        return Math.ulp(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("signum")
    public static double signum(InvocationData data){
        return Math.signum(data.get(0).doubleValue());
    }
    /**
     * rint rounds halves to the even neighbour, so 2.5 gives 2.0, unlike round below.
     */
    @ShimmerInvokeHandler("rint")
    public static double rint(InvocationData data){
        return Math.rint(data.get(0).doubleValue());
    }
    /**
     * Math.round(double) returns a long, which is widened here to double; halves round up, so 2.5
     * gives 3.0 and -2.5 gives -2.0.
     */
    @ShimmerInvokeHandler("round")
    public static double round(InvocationData data){
        return Math.round(data.get(0).doubleValue());
    }
    /**
     * log of zero gives negative infinity and log of a negative number gives NaN; log10 follows
     * the same rules.
     */
    @ShimmerInvokeHandler("log")
    public static double log(InvocationData data){
        return Math.log(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("log10")
    public static double log10(InvocationData data){
        return Math.log10(data.get(0).doubleValue());
    }
    /**
     * log1p(x) computes ln(1 + x) and stays accurate for x near zero, where log(1 + x) would lose
     * digits; expm1 below is its inverse.
     */
    @ShimmerInvokeHandler("log1p")
    public static double log1p(InvocationData data){
        return Math.log1p(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("exp")
    public static double exp(InvocationData data){
        return Math.exp(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("expm1")
    public static double expm1(InvocationData data){
        return Math.expm1(data.get(0).doubleValue());
    }
    /**
     * Math.getExponent returns the unbiased binary exponent as an int, which is widened to double:
     * 8.0 gives 3.0.
     */
    @ShimmerInvokeHandler("getExponent")
    public static double getExponent(InvocationData data){
        return Math.getExponent(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("hypot")
    public static double hypot(InvocationData data){
        return Math.hypot(data.get(0).doubleValue(), data.get(1).doubleValue());
    }
    /**
     * Returns the double next to argument 0 in the direction of argument 1, or argument 1 itself
     * when the two are equal.
     */
    @ShimmerInvokeHandler("nextAfter")
    public static double nextAfter(InvocationData data){
        return Math.nextAfter(data.get(0).doubleValue(), data.get(1).doubleValue());
    }
    @ShimmerInvokeHandler("nextUp")
    public static double nextUp(InvocationData data){
        return Math.nextUp(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("nextDown")
    public static double nextDown(InvocationData data){
        return Math.nextDown(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("copySign")
    public static double copySign(InvocationData data){
        return Math.copySign(data.get(0).doubleValue(), data.get(1).doubleValue());
    }
    /**
     * The exponent is converted with intValue() before computing argument 0 times 2 to that power:
     * scalb(3, 2) gives 12.0.
     */
    @ShimmerInvokeHandler("scalb")
    public static double scalb(InvocationData data){
        return Math.scalb(data.get(0).doubleValue(), data.get(1).intValue());
    }
    @ShimmerInvokeHandler("sinh")
    public static double sinh(InvocationData data){
        return Math.sinh(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("cosh")
    public static double cosh(InvocationData data){
        return Math.cosh(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("tanh")
    public static double tanh(InvocationData data){
        return Math.tanh(data.get(0).doubleValue());
    }
    @ShimmerInvokeHandler("pow")
    public static double pow(InvocationData data){
        return Math.pow(data.get(0).doubleValue(), data.get(1).doubleValue());
    }
    /**
     * Unlike %, the quotient is rounded to the nearest integer: IEEEremainder(5, 3) computes 5 -
     * 3*2 = -1.0, while 5 % 3 gives 2.
     */
    @ShimmerInvokeHandler("IEEEremainder")
    public static double IEEEremainder(InvocationData data){
        return Math.IEEEremainder(data.get(0).doubleValue(), data.get(1).doubleValue());
    }
}
