package priv.seventeen.artist.arcartx.shimmer.callable;

import java.util.List;
import java.util.Map;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.ListValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.MapValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.statement.BlockStatement;

/**
 * A script function: a block run with the invoker as self and the call's arguments.
 */
public final class FunctionCallable implements ICallable {
    private final BlockStatement block;

    public FunctionCallable(BlockStatement block) {
        this.block = block;
    }

    /**
     * A list or map invoker becomes self without a copy, so the function changes that literal
     * through self.
     */
    @Override
    @SuppressWarnings("unchecked")
    public IValue<?> invoke(Context context, Object invoker, IValue<?>... args) throws ShimmerException {
        IValue<?> self;
        if (invoker instanceof List<?> list) {
            self = new ListValue((List<IValue<?>>) list);
        } else if (invoker instanceof Map<?, ?> map) {
            self = new MapValue((Map<IValue<?>, IValue<?>>) map);
        } else {
            self = IValue.of(invoker);
        }
        return block.execute(new Context(context, self, args)).second().shimmerValue();
    }
}
