package priv.seventeen.artist.arcartx.shimmer.callable;

import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NoneValue;

/**
 * What a handler or constructor gets: the value it is called on and the script's arguments.
 */
public final class InvocationData {
    private final Object target;
    private final IValue<?>[] args;

    public InvocationData(Object target, IValue<?>[] args) {
        this.target = target;
        this.args = args;
    }

    public Object getTarget() {
        return target;
    }

    public IValue<?>[] getArgs() {
        return args;
    }

    public int size() {
        return args.length;
    }

    /**
     * An index past the end gives NONE, as for script arguments.
     */
    public IValue<?> get(int index) {
        return index < args.length ? args[index] : NoneValue.NONE;
    }
}
