/*
 * Assignable slots for scripts, in two forms. Normal reads and writes an IReference. Object calls
 * a getter and a setter function, each given the same args. The compound operations read the
 * current value, combine it with the right operand through add, sub, mul, div or mod, and store
 * the result, returning whatever the write returns. set copies numbers before storing them, but
 * setValue stores values as they are. A Variable cannot be an arithmetic operand itself; addValue
 * and subValue always throw.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.node;

import java.util.function.BiFunction;
import java.util.function.Function;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerWarnException;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.reference.IReference;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.reference.ValueReference;

public abstract sealed class Variable extends IData permits Variable.Normal, Variable.Object {
    /**
     * The current value, read through the reference or the getter on each call.
     */
    public abstract IValue<?> shimmerValue();

    public abstract IValue<?> set(IData data) throws ShimmerWarnException;

    /**
     * Unlike set, this stores value.shimmerValue() without copying numbers.
     */
    public abstract IValue<?> setValue(IValue<?> value) throws ShimmerWarnException;

    public abstract IValue<?> plus(IData data) throws ShimmerWarnException;

    public abstract IValue<?> subtract(IData data) throws ShimmerWarnException;

    public abstract IValue<?> multiply(IData data) throws ShimmerWarnException;

    public abstract IValue<?> divide(IData data) throws ShimmerWarnException;

    public abstract IValue<?> modulo(IData data) throws ShimmerWarnException;

    @Override
    public final String type() {
        return "variable";
    }

    /**
     * Final and always throwing: arithmetic must go through shimmerValue or the compound methods.
     */
    public final IValue<?> addValue(IValue<?> value) throws ShimmerWarnException {
        throw new ShimmerWarnException("不支持的操作", this);
    }

    public final IValue<?> subValue(IValue<?> value) throws ShimmerWarnException {
        throw new ShimmerWarnException("不支持的操作", this);
    }

    public static final class Normal extends Variable {
        /**
         * A shared placeholder: every user of NONE writes through the same ValueReference, so a
         * write through one is seen by all.
         */
        public static final Normal NONE = new Normal(new ValueReference());
        private final IReference reference;

        public Normal(IReference reference) {
            this.reference = reference;
        }

        @Override
        public IValue<?> shimmerValue() {
            return reference.getValue();
        }

        @Override
        public IValue<?> set(IData data) throws ShimmerWarnException {
            IValue<?> v = data.shimmerValue();
            // numbers are stored as a fresh copy
            if (v.typeID() == 1) {
                // NumberValue.value is public and mutable, so the copy keeps the stored number a
                // separate instance from the source.
                return reference.setValue(new NumberValue(v.numberValue()));
            } else {
                return reference.setValue(v);
            }
        }

        @Override
        public IValue<?> setValue(IValue<?> value) throws ShimmerWarnException {
            return reference.setValue(value.shimmerValue());
        }

        @Override
        public IValue<?> plus(IData right) throws ShimmerWarnException {
            // Read, combine, then write through one reference; the returned value is what setValue
            // returns.
            return reference.setValue(reference.getValue().add(right));
        }

        @Override
        public IValue<?> subtract(IData right) throws ShimmerWarnException {
            return reference.setValue(reference.getValue().sub(right));
        }

        @Override
        public IValue<?> multiply(IData right) throws ShimmerWarnException {
            return reference.setValue(reference.getValue().mul(right));
        }

        @Override
        public IValue<?> divide(IData right) throws ShimmerWarnException {
            return reference.setValue(reference.getValue().div(right));
        }

        @Override
        public IValue<?> modulo(IData right) throws ShimmerWarnException {
            return reference.setValue(reference.getValue().mod(right));
        }
    }

    public static final class Object<T> extends Variable {
        /**
         * Receives the new value and args; its return value becomes the result of every write
         * method.
         */
        private final BiFunction<IValue<?>, T, IValue<?>> variableSetter;
        private final Function<T, IValue<?>> variableGetter;
        /**
         * Passed unchanged to every getter and setter call, so the two functions can locate the
         * slot.
         */
        private final T args;

        public Object(BiFunction<IValue<?>, T, IValue<?>> variableSetter, Function<T, IValue<?>> variableGetter, T args) {
            this.variableSetter = variableSetter;
            this.variableGetter = variableGetter;
            this.args = args;
        }

        @Override
        public IValue<?> shimmerValue() {
            return variableGetter.apply(args);
        }

        @Override
        public IValue<?> set(IData data) throws ShimmerWarnException {
            IValue<?> v = data.shimmerValue();
            // numbers are stored as a fresh copy
            if (v.typeID() == 1) {
                // Same copy of numbers as Normal.set, so the setter never receives the source's
                // NumberValue instance.
                return variableSetter.apply(new NumberValue(v.numberValue()), args);
            } else {
                return variableSetter.apply(v, args);
            }
        }

        @Override
        public IValue<?> setValue(IValue<?> value) throws ShimmerWarnException {
            return variableSetter.apply(value.shimmerValue(), args);
        }

        @Override
        public IValue<?> plus(IData right) throws ShimmerWarnException {
            // The getter and the setter are two separate calls, each given args.
            return variableSetter.apply(variableGetter.apply(args).add(right), args);
        }

        @Override
        public IValue<?> subtract(IData right) throws ShimmerWarnException {
            return variableSetter.apply(variableGetter.apply(args).sub(right), args);
        }

        @Override
        public IValue<?> multiply(IData right) throws ShimmerWarnException {
            return variableSetter.apply(variableGetter.apply(args).mul(right), args);
        }

        @Override
        public IValue<?> divide(IData right) throws ShimmerWarnException {
            return variableSetter.apply(variableGetter.apply(args).div(right), args);
        }

        @Override
        public IValue<?> modulo(IData right) throws ShimmerWarnException {
            return variableSetter.apply(variableGetter.apply(args).mod(right), args);
        }
    }


}
