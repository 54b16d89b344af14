package priv.seventeen.artist.arcartx.shimmer.runtime.statement;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.Expression.ControlType;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;
import priv.seventeen.artist.arcartx.shimmer.utils.tuples.Pair;

/**
 * One statement of a script. Running it gives the control it ends with (NONE to go on, or the
 * RETURN, BREAK or NEXT it met) and its value.
 */
public interface IStatement {
    Pair<ControlType, IData> execute(Context context) throws ShimmerException;
}
