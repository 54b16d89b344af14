/*
 * List value that keeps the given list as its backing store and changes it in place. Its number
 * view is the size, its truth is non-emptiness, and its text is the elements' stringValue joined
 * as "[a, b]". getElement returns a Variable.Object bound to this list's private get and set with
 * an index, so assigning to an element writes into the list. addValue and subValue modify the list
 * and return this same object.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.node;

import java.util.List;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerRuntimeException;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerWarnException;

public final class ListValue extends IValue<List<IValue<?>>> {
    private final List<IValue<?>> value;

    public ListValue(List<IValue<?>> value){
        // The list is kept by reference, so it must be mutable: addValue, subValue and element
        // assignment all change it.
        this.value = value;
    }
    @Override
    public List<IValue<?>> jvmValue() {
        return value;
    }

    @Override
    public double numberValue() {
        return value.size();
    }

    @Override
    public String stringValue() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        for (IValue<?> iValue : value) {
            stringBuilder.append(iValue.stringValue()).append(", ");
        }
        if (!value.isEmpty()){
            // The trailing ", " is cut only when at least one element was written, so an empty
            // list prints "[]".
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public boolean booleanValue() {
        return !value.isEmpty();
    }

    @Override
    public int typeID() {
        return 11;
    }

    public Variable.Object<Integer> getElement(IValue<?> value) throws ShimmerRuntimeException {
        // The index is truncated by intValue, so 1.7 addresses element 1. A negative index, or one
        // at or past the size, throws a runtime exception.
        int index = value.intValue();
        if (index >= 0 && index < this.value.size())
            return new Variable.Object<>(this::set, this::get, index);
        throw new ShimmerRuntimeException("索引越界");
    }

    private IValue<?> get(Integer index){
        return this.value.get(index);
    }

    private IValue<?> set(IValue<?> value, Integer index){
        this.value.set(index, value);
        return value;
    }

    @Override
    public IValue<?> addValue(IValue<?> value) throws ShimmerWarnException {
        if (value instanceof ListValue listValue){
            // Adding a list concatenates its elements rather than nesting the list; any other
            // value is appended as one element.
            this.value.addAll(listValue.jvmValue());
        } else {
            this.value.add(value);
        }
        return this;
    }

    @Override
    public IValue<?> subValue(IValue<?> value) throws ShimmerWarnException {
        if (value instanceof ListValue listValue){
            // Subtracting a list removes every element equal to any of its elements. Otherwise the
            // value is an index whose absolute value is used, so -1 removes index 1, not the last
            // element. An index at or past the size raises a warning.
            this.value.removeAll(listValue.jvmValue());
        } else {
            int index = Math.abs(value.intValue());
            if (index >= this.value.size()) throw new ShimmerWarnException("索引越界", this);
            this.value.remove(index);
        }
        return this;
    }

    @Override
    public String type() {
        return "list";
    }

    @Override
    public boolean equals(Object obj) {
        // Two lists share type ID 11, so eq compares their backing lists with List.equals, element
        // by element.
        return obj instanceof IData data && eq(data).booleanValue();
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public List<IValue<?>> listValue() {
        return this.value;
    }

}
