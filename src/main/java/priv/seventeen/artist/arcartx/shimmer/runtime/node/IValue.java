/*
 * Base of every concrete value. shimmerValue returns the value itself, so the IData conversions
 * and operators read it directly. Subclasses supply the Java value, the number, string and boolean
 * views, and a typeID, which eq compares first. The static of converts plain Java objects into
 * these values, recursing into lists and maps.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import priv.seventeen.artist.arcartx.shimmer.object.IShimmerObject;

public abstract sealed class IValue<T> extends IData permits BooleanValue, ListValue, MapValue, NoneValue, NumberValue, ObjectValue, StoreOnlyValue, StringValue {

    public abstract T jvmValue();
    public T invokeValue() {
        // Defaults to the plain Java value; subclasses may return something else when invoked.
        return jvmValue();
    }

    public boolean isCallable(){
        // Expressions test this before casting to CallableWithInvoker, so only values that really
        // hold one should report true.
        return false;
    }

    public abstract double numberValue();

    public abstract String stringValue();

    public abstract boolean booleanValue();

    public abstract int typeID();

    public boolean canMath(){
        return false;
    }

    @Override
    public final IValue<?> shimmerValue(){
        return this;
    }

    public static IValue<?> of(Object object){
        // Checks run in order. An IValue is returned as it is, null becomes NONE, and a String,
        // Boolean or Number maps to its own value type. A Number is stored as a double, so a long
        // above 2^53 loses precision. Lists and maps are rebuilt into a new ArrayList or HashMap
        // with each element converted. An IShimmerObject is wrapped as an ObjectValue, and
        // anything else becomes a StoreOnlyValue.
        if (object instanceof IValue<?> value)
            return value;
        if (object == null){
            return NoneValue.NONE;
        }
        if (object instanceof String str){
            return new StringValue(str);
        } else if (object instanceof Boolean bool){
            return bool ? BooleanValue.TRUE : BooleanValue.FALSE;
        } else if (object instanceof Number number){
            return new NumberValue(number.doubleValue());
        } else if (object instanceof List<?> objectList){
            List<IValue<?>> list = new ArrayList<>();
            for (Object o : objectList) {
                list.add(of(o));
            }
            return new ListValue(list);
        } else if (object instanceof Map<?,?> map){
            Map<IValue<?>, IValue<?>> value = new HashMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                value.put(of(entry.getKey()), of(entry.getValue()));
            }
            return new MapValue(value);
        } else if (object instanceof IShimmerObject shimmerObject){
            return new ObjectValue<>(shimmerObject);
        } else return new StoreOnlyValue<>(object);
    }


}
