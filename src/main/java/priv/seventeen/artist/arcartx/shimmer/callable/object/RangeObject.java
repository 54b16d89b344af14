/*
 * Holds an immutable pair of numbers built by the script constructor "range" from its first two
 * arguments. It exposes them as public fields and getters and renders them as text such as
 * [range:1.0-5.0].
 */
package priv.seventeen.artist.arcartx.shimmer.callable.object;

import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerObjectConstructor;
import priv.seventeen.artist.arcartx.shimmer.callable.InvocationData;
import priv.seventeen.artist.arcartx.shimmer.object.IShimmerObject;

/**
 * Range对象
 */
public final class RangeObject implements IShimmerObject {
    public final double start;
    public final double end;

    /**
     * Range对象的构造函数
     *
     * @param iData 该对象需要的参数
     */
    @ShimmerObjectConstructor("range")
    public RangeObject(InvocationData iData) {
        // With fewer than two arguments both bounds fall back to zero, and any arguments after the
        // second are ignored.
        if (iData.size() >= 2) {
            start = iData.get(0).doubleValue();
            end = iData.get(1).doubleValue();
        } else {
            start = 0D;
            end = 0D;
        }
    }

    @Override
    public double numberValue() {
        return 0.;
    }

    @Override
    public String stringValue() {
        return "[range:" + start + "-" + end + "]";
    }

    @Override
    public String getTypeName() {
        return "range";
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }
}
