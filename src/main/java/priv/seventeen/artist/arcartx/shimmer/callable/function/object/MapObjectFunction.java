/*
 * Handlers that act on a java.util.Map taken from data.getTarget(), each tagged with target
 * Map.class. Keys and values are the argument objects as passed, so lookups rely on their equals
 * and hashCode. Except for putIfAbsent, handlers that return a value pass back a stored value only
 * when it is an IValue. Otherwise they give NoneValue.NONE, which also covers a wrong argument
 * count.
 */
package priv.seventeen.artist.arcartx.shimmer.callable.function.object;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerInvokeHandler;
import priv.seventeen.artist.arcartx.shimmer.callable.InvocationData;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NoneValue;

@SuppressWarnings("unchecked")
public class MapObjectFunction {
    @ShimmerInvokeHandler(value = "get", target = Map.class)
    public static IValue<?> get(InvocationData data){
        if(data.size()==1){
            // The default 0 is not an IValue, so a missing key yields NONE, as does a key mapped
            // to null or to a non-IValue.
            if (((Map<Object,Object>)data.getTarget()).getOrDefault(data.get(0), 0) instanceof IValue<?> value) return value;
            return NoneValue.NONE;
        }
        return NoneValue.NONE;
    }
    @ShimmerInvokeHandler(value = "put", target = Map.class)
    public static IValue<?> put(InvocationData data){
        if(data.size()==2){
            // Returns the value previously stored under the key, or NONE when the key was new.
            if(((Map<Object,Object>)data.getTarget()).put(data.get(0), data.get(1)) instanceof IValue<?> value) return value;
            return NoneValue.NONE;
        }
        return NoneValue.NONE;
    }
    @ShimmerInvokeHandler(value = "size", target = Map.class)
    public static int size(InvocationData data){
        return ((Map<?,?>)data.getTarget()).size();
    }
    @ShimmerInvokeHandler(value = "remove",target = Map.class)
    public static IValue<?> remove(InvocationData data){
        if (data.size()==1) {
            // Removes the key and returns its old value when that value is an IValue.
            if(((Map<?,?>)data.getTarget()).remove(data.get(0)) instanceof IValue<?> value) return value;
            return NoneValue.NONE;
        }
        return NoneValue.NONE;
    }
    @ShimmerInvokeHandler(value = "containsKey",target = Map.class)
    public static boolean containsKey(InvocationData data){
        if (data.size()==1){return ((Map<?,?>)data.getTarget()).containsKey(data.get(0));}
        return false;
    }
    @ShimmerInvokeHandler(value = "clear",target = Map.class)
    public static void clear(InvocationData data){
        ((Map<?,?>)data.getTarget()).clear();
    }
    @ShimmerInvokeHandler(value = "isEmpty",target = Map.class)
    public static boolean isEmpty(InvocationData data){
        return ((Map<?,?>)data.getTarget()).isEmpty();
    }
    @ShimmerInvokeHandler(value = "putAll",target = Map.class)
    public static void putAll(InvocationData data){
        // Only an argument whose jvmValue() is a Map is merged; anything else is ignored without
        // error.
        if (data.size()==1 && data.get(0).jvmValue() instanceof Map<?,?> map)
        ((Map<Object,Object>)data.getTarget()).putAll(map);
    }

    @ShimmerInvokeHandler(value = "values",target = Map.class)
    public static List<Object> values(InvocationData data){
        // values here and keys below return new ArrayList copies, so changing the returned list
        // leaves the map untouched.
        return new ArrayList<>(((Map<?,?>)data.getTarget()).values());
    }
    @ShimmerInvokeHandler(value = "keys",target = Map.class)
    public static List<Object> keySet(InvocationData data){
        return new ArrayList<>(((Map<?,?>)data.getTarget()).keySet());
    }
    @ShimmerInvokeHandler(value = "putIfAbsent",target = Map.class)
    public static Object putIfAbsent(InvocationData data){

        // Returns the existing value as stored, or null when the key was absent and argument 1 was
        // stored; any other argument count returns the integer 0.
        if (data.size()==2) return ((Map<Object,Object>)data.getTarget()).putIfAbsent(data.get(0), data.get(1));
        return 0;
    }
    @ShimmerInvokeHandler(value = "getOrDefault",target = Map.class)
    public static IValue<?> getOrDefault(InvocationData data){
        // Argument 1 is the fallback; if the value found is not an IValue, NONE is returned
        // instead.
        if (data.size()==2) return ((Map<Object,Object>)data.getTarget()).getOrDefault(data.get(0), data.get(1)) instanceof IValue<?> value?value:NoneValue.NONE;
        return NoneValue.NONE;
    }
}
