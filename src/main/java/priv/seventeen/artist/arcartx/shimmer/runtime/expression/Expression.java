/*
 * Wraps one parsed expression as a statement: getResult evaluates it against a Context and, unless
 * the stored expression is an Assignment, invokes a callable result. execute pairs that value with
 * the statement's control type. Warning and runtime errors raised while evaluating are rethrown
 * carrying the expression's start and end lines. Brackets, parentheses, list, map and string
 * elements evaluate their nested Expressions through getResult.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression;

import priv.seventeen.artist.arcartx.shimmer.callable.CallableWithInvoker;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerRuntimeException;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerRuntimeWithInfoException;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerWarnException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation.Assignment;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation.IExpression;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NoneValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.statement.IStatement;
import priv.seventeen.artist.arcartx.shimmer.utils.tuples.Pair;

public final class Expression implements IStatement {

	private final IExpression assignment;
	private final Info info;
	public final ControlType type;
	// Non-assignment expressions that yield a callable are invoked on evaluation
	private final boolean needCall;
	public Expression(ControlType type, Info info, Assignment assignment) {
		// A null argument stays null so that getResult yields NONE; otherwise validExpression()
		// picks the expression actually kept, which need not be an Assignment.
		this.assignment = assignment == null ? null : assignment.validExpression();
		this.info = info;
		this.type = type;
		// Tested on the stored expression, so an Assignment whose validExpression returns another
		// kind is still called.
		this.needCall = !(this.assignment instanceof Assignment);
	}

	public IData getResult(Context context) throws ShimmerException {
		try {
			if (assignment == null) return NoneValue.NONE;
			IData data = assignment.getResult(context);
			if (!needCall || !data.shimmerValue().isCallable()) return data;
			// A callable result is cast to CallableWithInvoker and invoked with the context; its
			// return value replaces the callable.
			return ((CallableWithInvoker)data.shimmerValue().jvmValue()).invoke(context);
		} catch (ShimmerWarnException|ShimmerRuntimeException e) {
			// Only warning and runtime exceptions gain line info; any other ShimmerException
			// passes through unchanged.
			throw new ShimmerRuntimeWithInfoException(e.getMessage(), info.startLine(), info.endLine());
		}
	}

	/**
	 * As a statement the expression gives its value and its own control type.
	 */
	@Override
	public Pair<ControlType, IData> execute(Context context) throws ShimmerException {
		return new Pair<>(type, getResult(context));
	}

	public Info getInfo() {
		return info;
	}

	public record Info(int startLine, int endLine) {}

	public enum ControlType {
		NONE, RETURN, BREAK, NEXT
	}

}
