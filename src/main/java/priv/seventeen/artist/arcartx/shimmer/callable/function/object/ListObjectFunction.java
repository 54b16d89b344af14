/*
 * Handlers that act on a java.util.List taken from data.getTarget(), each tagged with target
 * List.class. Each handler casts the target and delegates to the matching List method. Handlers
 * that take arguments check the argument count first; on a wrong count they return null, false or
 * -1, or do nothing. Elements are stored as the argument objects themselves. Lookups hand back an
 * element only when it is an IValue and otherwise fall back to NoneValue.NONE.
 */
package priv.seventeen.artist.arcartx.shimmer.callable.function.object;

import java.util.HashSet;
import java.util.List;

import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerInvokeHandler;
import priv.seventeen.artist.arcartx.shimmer.callable.InvocationData;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NoneValue;

/**
 * The target casts to List<Object> and List<IValue<?>> do not verify element types, so non-IValue
 * elements reach the instanceof checks in the handlers.
 */
@SuppressWarnings("unchecked")
public class ListObjectFunction {
    @ShimmerInvokeHandler(value = "add", target = List.class)
    public static void add (InvocationData data){
        // One argument appends it at the end. Two arguments insert argument 1 at the position
        // given by argument 0, shifting later elements right. Both checks run, but the counts
        // exclude each other, and any other count adds nothing.
        if (data.size()==1) {
            ((List<Object>)data.getTarget()).add(data.get(0));
        }
        if (data.size()==2) {
            ((List<Object>)data.getTarget()).add(data.get(0).intValue(), data.get(1));
        }
    }
    @ShimmerInvokeHandler(value = "get",target = List.class)
    public static IValue<?> get (InvocationData data){
        if (data.size()==1){

            // Only the upper bound is checked here: an index equal to or past size gives NONE,
            // while a negative index reaches List.get, which throws IndexOutOfBoundsException.
            if (data.get(0).intValue()>=((List<IValue<?>>)data.getTarget()).size()) return NoneValue.NONE;
            // An element that is not an IValue, such as null, also yields NONE.
            if(((List<Object>) data.getTarget()).get(data.get(0).intValue()) instanceof IValue<?> value) {
                return value;
            }
            return NoneValue.NONE;
        }
        // Any argument count other than one returns null rather than NONE.
        return null;
    }
    @ShimmerInvokeHandler(value = "removeIndex",target = List.class)
    public static IValue<?> removeIndex (InvocationData data){
        if (data.size()==1){
            if (data.get(0).intValue()>=((List<IValue<?>>)data.getTarget()).size()) return NoneValue.NONE;
            // The int overload List.remove(int) is chosen, so this removes by position and returns
            // the removed element.
            if(((List<Object>) data.getTarget()).remove(data.get(0).intValue()) instanceof IValue<?> value) {
                return value;
            }
            return NoneValue.NONE;
        }
        return null;
    }
    @ShimmerInvokeHandler(value = "containsAll",target = List.class)
    public static boolean containsAll (InvocationData data){
        // The target is copied into a HashSet, so each membership test is a hash lookup instead of
        // a linear scan; results depend on the elements' equals and hashCode.
        if (data.size()==1) return new HashSet<>((List<IValue<?>>)data.getTarget()).containsAll(data.get(0).listValue());
        return false;
    }
    @ShimmerInvokeHandler(value = "indexOf",target = List.class)
    public static int indexOf (InvocationData data){
        // indexOf and lastIndexOf compare with equals and return -1 when no element matches.
        if (data.size()==1) return ((List<IValue<?>>)data.getTarget()).indexOf(data.get(0));
        return -1;
    }
    @ShimmerInvokeHandler(value = "lastIndexOf",target = List.class)
    public static int lastIndexOf (InvocationData data){
        if (data.size()==1) return ((List<IValue<?>>)data.getTarget()).lastIndexOf(data.get(0));
        return -1;
    }
    @ShimmerInvokeHandler(value = "set",target = List.class)
    public static IValue<?> set (InvocationData data){
        if (data.size()==2){
            if (data.get(0).intValue()>=((List<IValue<?>>)data.getTarget()).size()) return NoneValue.NONE;
            // Returns the element that was replaced, not the new one.
            if(((List<Object>) data.getTarget()).set(data.get(0).intValue(), data.get(1)) instanceof IValue<?> value) {
                return value;
            }
            return NoneValue.NONE;
        }
        return null;
    }
    @ShimmerInvokeHandler(value = "subList",target = List.class)
    public static List<Object> subList (InvocationData data){
        if (data.size()==2){
            // Requires start below size and end at most size. A negative start, or a start greater
            // than the end, still reaches List.subList and throws. For a list of size 5,
            // subList(1, 3) gives elements 1 and 2 as a view backed by the target, so changes
            // through it show in the original.
            if (data.get(0).intValue()<((List<IValue<?>>) data.getTarget()).size() && data.get(1).intValue()<=((List<IValue<?>>) data.getTarget()).size()) {
                return ((List<Object>)data.getTarget()).subList(data.get(0).intValue(), data.get(1).intValue());
            }
            return null;
        }
        return null;
    }
    @ShimmerInvokeHandler(value = "size",target = List.class)
    public static int size (InvocationData data){return ((List<IValue<?>>) data.getTarget()).size();}
    @ShimmerInvokeHandler(value = "isEmpty",target = List.class)
    public static boolean isEmpty (InvocationData data){return ((List<IValue<?>>) data.getTarget()).isEmpty();}
    @ShimmerInvokeHandler(value = "clear",target = List.class)
    public static void clear(InvocationData data){((List<Object>) data.getTarget()).clear();}
    @ShimmerInvokeHandler(value = "remove",target = List.class)
    public static boolean remove(InvocationData data){
        // Unlike removeIndex, this calls List.remove(Object) and removes the first element equal
        // to the argument.
        if (data.size()==1) return ((List<Object>)data.getTarget()).remove(data.get(0));
        return false;
    }
    @ShimmerInvokeHandler(value = "contains",target = List.class)
    public static boolean contains(InvocationData data){
        if (data.size() == 1) return ((List<IValue<?>>)data.getTarget()).contains(data.get(0));
        return false;
    }
    @ShimmerInvokeHandler(value = "addAll",target = List.class)
    public static boolean addAll(InvocationData data){
        // addAll, removeAll and retainAll take the argument's listValue() and return whether the
        // target changed.
        if (data.size() == 1) return ((List<Object>)data.getTarget()).addAll(data.get(0).listValue());
        return false;
    }
    @ShimmerInvokeHandler(value = "removeAll",target = List.class)
    public static boolean removeAll(InvocationData data){
        if (data.size()==1) return ((List<Object>)data.getTarget()).removeAll(data.get(0).listValue());
        return false;
    }
    @ShimmerInvokeHandler(value = "retainAll",target = List.class)
    public static boolean retainAll(InvocationData data){
        if (data.size()==1) return ((List<Object>)data.getTarget()).retainAll(data.get(0).listValue());
        return false;
    }
}
