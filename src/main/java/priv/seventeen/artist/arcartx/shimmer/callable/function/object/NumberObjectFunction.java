package priv.seventeen.artist.arcartx.shimmer.callable.function.object;

import java.text.DecimalFormat;

import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerInvokeHandler;
import priv.seventeen.artist.arcartx.shimmer.callable.InvocationData;

public class NumberObjectFunction {
    @ShimmerInvokeHandler(value = "round",target = Number.class)
    public static String round(InvocationData data){
        Number target = (Number) data.getTarget();
        int digits = 0;
        if (data.size()!=0) digits = data.get(0).intValue();
        // With no digits or zero digits, Math.round is used and halves round up. Otherwise
        // DecimalFormat keeps that many decimals, so 3.14159 with 2 gives "3.14". DecimalFormat
        // rounds half-even and uses the default locale's separator.
        if (digits==0) return String.valueOf(Math.round(target.doubleValue()));
        return new  DecimalFormat("0."+"0".repeat(Math.max(0, digits))).format(target);
    }
}
