/*
 * Chooses a branch by the truth of the condition's value and runs only that branch. Whatever the
 * branch returns is passed out unchanged. A NEXT or BREAK met inside the branch therefore reaches
 * the enclosing loop, as in "if (i > 7) break" inside a while.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.statement;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.Expression;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.Expression.ControlType;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NoneValue;
import priv.seventeen.artist.arcartx.shimmer.utils.tuples.Pair;

/**
 * Runs the then-statement when the condition is true, else the else-statement if there is one,
 * and gives what it ran.
 */
public final class IfStatement implements IStatement {
    private final Expression condition;
    private final IStatement thenStatement;
    private final IStatement elseStatement;

    public IfStatement(Expression condition, IStatement thenStatement, IStatement elseStatement) {
        this.condition = condition;
        this.thenStatement = thenStatement;
        this.elseStatement = elseStatement;
    }

    @Override
    public Pair<ControlType, IData> execute(Context context) throws ShimmerException {
        // Truth comes from booleanValue, so a numeric text such as "0" counts as false and "2" as
        // true.
        if (condition.getResult(context).booleanValue()) return thenStatement.execute(context);
        // An else-if chain is an IfStatement here, so the chain is walked one level at a time.
        if (elseStatement != null) return elseStatement.execute(context);
        // With no else and a false condition, nothing runs and the result is NONE with no control.
        return new Pair<>(ControlType.NONE, NoneValue.NONE);
    }
}
