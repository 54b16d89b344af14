package priv.seventeen.artist.arcartx.shimmer.runtime.node;

import java.util.Map;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerWarnException;

public final class MapValue extends IValue<Map<IValue<?>, IValue<?>>> {
    private final Map<IValue<?>, IValue<?>> value;

    public MapValue(Map<IValue<?>, IValue<?>> value) {
        this.value = value;
    }

    @Override
    public Map<IValue<?>, IValue<?>> jvmValue() {
        return value;
    }

    @Override
    public double numberValue() {
        // A map counts as its size in numeric contexts.
        return value.size();
    }

    @Override
    public String stringValue() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        for (Map.Entry<IValue<?>, IValue<?>> entry : value.entrySet()) {
            stringBuilder.append(entry.getKey().stringValue()).append(": ").append(entry.getValue().stringValue()).append(", ");
        }
        if (!value.isEmpty()) {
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
        return 12;
    }

    /**
     * The returned Variable reads the key (NONE when absent) and writes it into the backing map.
     */
    public Variable.Object<IValue<?>> getElement(IValue<?> key) {
        return new Variable.Object<>(this::set, this::get, key);
    }

    private IValue<?> get(IValue<?> key) {
        return this.value.getOrDefault(key, NoneValue.NONE);
    }

    private IValue<?> set(IValue<?> value, IValue<?> key) {
        this.value.put(key, value);
        return value;
    }

    /**
     * Addition mutates this map and returns it: a map operand puts all its entries.
     */
    @Override
    public IValue<?> addValue(IValue<?> value) throws ShimmerWarnException {
        if (value instanceof MapValue mapValue) {
            this.value.putAll(mapValue.jvmValue());
        } else {
            throw new ShimmerWarnException(type() + " 类型不支持与 " + value.type() + " 类型进行加法运算", this);
        }
        return this;
    }

    /**
     * Also mutates in place. A list operand removes each of its elements as a key, and any other
     * value removes that key.
     */
    @Override
    public IValue<?> subValue(IValue<?> value) throws ShimmerWarnException {
        if (value instanceof ListValue listValue) {
            listValue.jvmValue().forEach(this.value::remove);
        } else {
            this.value.remove(value);
        }
        return this;
    }

    @Override
    public String type() {
        return "map";
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof IData data && eq(data).booleanValue();
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public Map<IValue<?>, IValue<?>> mapValue() {
        return this.value;
    }
}
