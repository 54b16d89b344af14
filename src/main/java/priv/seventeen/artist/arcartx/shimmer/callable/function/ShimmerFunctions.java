/*
 * Prints to standard output under the Shimmer namespace. print writes only the first argument's
 * string form, while println writes each argument on its own line.
 */
package priv.seventeen.artist.arcartx.shimmer.callable.function;

import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerInvokeHandler;
import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerNamespace;
import priv.seventeen.artist.arcartx.shimmer.callable.InvocationData;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;

@ShimmerNamespace("Shimmer")
public class ShimmerFunctions {
    @ShimmerInvokeHandler("print")
    public static void print(InvocationData data){
        System.out.println(data.get(0).stringValue());
    }
    @ShimmerInvokeHandler("println")
    public static void println(InvocationData data){
        // With an empty argument list nothing is printed.
        for (IValue value:data.getArgs()){
            System.out.println(value.stringValue());
        }
    }
}
