/*
 * Applies a prefix or postfix unary operator to the value produced by a Dot expression. Increments
 * and decrements require the result, after invoking a callable, to be a Variable, and they change
 * it through plus or subtract. The prefix forms return the result of that call, while the postfix
 * forms read shimmerValue first and return that earlier value. NEGATIVE and NOT work on plain
 * values. NONE returns the result untouched, and validExpression removes the node in that case.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation;

import priv.seventeen.artist.arcartx.shimmer.callable.CallableWithInvoker;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerWarnException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.BooleanValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NumberValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.StringValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.Variable;

public final class Unary extends IExpression {
    private final Dot dot;
    private final Type type;


    public Unary(Dot dot, Type type){
        this.dot = dot;
        this.type = type;
    }
    @Override
    public IData getResult(Context context) throws ShimmerException {
        // The operand is evaluated exactly once, before the switch, so side effects of the Dot
        // expression happen once per operator.
        IData result = dot.getResult(context);
        switch (type){
            case DECREMENT -> {
                if (result.shimmerValue().isCallable())
                    result = ((CallableWithInvoker) result.shimmerValue().jvmValue()).invoke(context);
                if (result instanceof Variable variable) {
                    return variable.subtract(new NumberValue(1));
                }
                // Only a Variable can be written back, so a literal or a computed value raises a
                // warning that carries the offending result.
                throw new ShimmerWarnException("不支持的自减操作", result);
            }
            case DECREMENT_AFTER -> {
                if (result.shimmerValue().isCallable())
                    result = ((CallableWithInvoker) result.shimmerValue().jvmValue()).invoke(context);
                if (result instanceof Variable variable) {
                    // The value is read before subtract is called, and this earlier read is what
                    // gets returned, which makes this the postfix form.
                    IValue<?> previous = variable.shimmerValue();
                    variable.subtract(new NumberValue(1));
                    return previous;
                }
                throw new ShimmerWarnException("不支持的自减操作", result);
            }
            case INCREMENT -> {
                if (result.shimmerValue().isCallable())
                    result = ((CallableWithInvoker) result.shimmerValue().jvmValue()).invoke(context);
                if (result instanceof Variable variable) {
                    // The prefix form returns whatever plus produces, unlike the postfix case,
                    // which returns the value read beforehand.
                    return variable.plus(new NumberValue(1));
                }
                throw new ShimmerWarnException("不支持的自增操作", result);
            }
            case INCREMENT_AFTER -> {
                if (result.shimmerValue().isCallable())
                    result = ((CallableWithInvoker) result.shimmerValue().jvmValue()).invoke(context);
                if (result instanceof Variable variable) {
                    IValue<?> previous = variable.shimmerValue();
                    variable.plus(new NumberValue(1));
                    return previous;
                }
                throw new ShimmerWarnException("不支持的自增操作", result);
            }
            case NEGATIVE -> {

                if (result.shimmerValue().isCallable())
                    result = ((CallableWithInvoker) result.shimmerValue().jvmValue()).invoke(context);
                // Numbers and strings negate through their own negate(). Any other value that canMath
                // is negated as a double, e.g. true becomes -1.0.
                if (result.shimmerValue() instanceof NumberValue numberValue)
                    return numberValue.negate();
                else if (result.shimmerValue() instanceof StringValue stringValue)
                    return stringValue.negate();
                else if (result.shimmerValue().canMath()) {
                    return new NumberValue(-result.shimmerValue().doubleValue());
                }
                throw new ShimmerWarnException("不支持的反转操作", result);
            }
            case NOT -> {
                if (result.shimmerValue().isCallable())
                    result = ((CallableWithInvoker) result.shimmerValue().jvmValue()).invoke(context);
                // NOT goes by booleanValue, so an empty list gives TRUE and a non-empty list gives
                // FALSE.
                return result.booleanValue() ? BooleanValue.FALSE : BooleanValue.TRUE;
            }
            // Only NONE reaches this branch, since every other Type has its own case. Note that
            // here a callable result is returned without being invoked.
            default -> {
                return result;
            }
        }
    }

    @Override
    public IExpression validExpression() {
        // With no operator the node adds nothing, so the Dot expression is used in its place.
        return type == Type.NONE ? dot : this;
    }

    public enum Type{
        NEGATIVE, NOT, INCREMENT, DECREMENT, INCREMENT_AFTER, DECREMENT_AFTER,NONE
    }
}
