package priv.seventeen.artist.arcartx.shimmer.runtime.statement;

import java.util.List;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.Expression.ControlType;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NoneValue;
import priv.seventeen.artist.arcartx.shimmer.utils.tuples.Pair;

/**
 * Statements run in order in a scope of their own, so scope variables made here end with it.
 */
public final class BlockStatement implements IStatement {
    private final IStatement[] statements;

    public BlockStatement(List<IStatement> statements) {
        this.statements = statements.toArray(new IStatement[0]);
    }

    /**
     * A RETURN, BREAK or NEXT ends the block and is passed out with its value; otherwise the value
     * is that of the last statement, NONE when empty.
     */
    @Override
    public Pair<ControlType, IData> execute(Context context) throws ShimmerException {
        context.pushScope();
        try {
            Pair<ControlType, IData> result = new Pair<>(ControlType.NONE, NoneValue.NONE);
            for (IStatement statement : statements) {
                result = statement.execute(context);
                if (result.first() != ControlType.NONE) return result;
            }
            return result;
        } finally {
            context.popScope();
        }
    }
}
