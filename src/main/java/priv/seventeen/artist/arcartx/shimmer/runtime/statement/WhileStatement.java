package priv.seventeen.artist.arcartx.shimmer.runtime.statement;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.Expression;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.Expression.ControlType;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NoneValue;
import priv.seventeen.artist.arcartx.shimmer.utils.tuples.Pair;

/**
 * Runs the body while the condition is true. BREAK ends the loop, NEXT starts its next round and
 * RETURN is passed out; the value is that of the last round's body, NONE when none ran.
 */
public final class WhileStatement implements IStatement {
    private final Expression condition;
    private final IStatement body;

    public WhileStatement(Expression condition, IStatement body) {
        this.condition = condition;
        this.body = body;
    }

    @Override
    public Pair<ControlType, IData> execute(Context context) throws ShimmerException {
        IData value = NoneValue.NONE;
        while (condition.getResult(context).booleanValue()) {
            Pair<ControlType, IData> result = body.execute(context);
            if (result.first() == ControlType.RETURN) return result;
            value = result.second();
            if (result.first() == ControlType.BREAK) break;
        }
        return new Pair<>(ControlType.NONE, value);
    }
}
