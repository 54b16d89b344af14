/*
 * Applies an assignment operator to the node that the left side resolves to, which must be a
 * Variable. The right side is evaluated first. A callable result is invoked, while a function
 * literal is instead bound to the variable's current JVM value as its invoker. The chosen operator
 * then writes through the Variable and its result is returned. Without a right side,
 * validExpression yields the left expression unchanged.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation;

import priv.seventeen.artist.arcartx.shimmer.callable.CallableWithInvoker;
import priv.seventeen.artist.arcartx.shimmer.callable.FunctionCallable;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerWarnException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NoneValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.StoreOnlyValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.Variable;

public final class Assignment extends IExpression {
    public enum Type {
        ASSIGN, ADD_ASSIGN, SUB_ASSIGN, MUL_ASSIGN, DIV_ASSIGN, MOD_ASSIGN,INIT_OR_GET
    }

    private final IExpression ternary;
    private final Type type;
    private final IExpression function;
    private final boolean func;

    public Assignment(Ternary ternary, Type type, Function function) {
        this.ternary = ternary == null ? null : ternary.validExpression();
        this.type = type;
        this.function = function == null ? null : function.validExpression();
        // True only when the right side stayed a Function after collapsing, meaning it was built
        // from a block rather than wrapping a ternary.
        this.func = this.function instanceof Function;
    }

    @Override
    public IData getResult(Context context) throws ShimmerException {
        IData left = ternary.getResult(context);

        // Only Variable nodes can be written; any other left result raises a warning exception
        // carrying NoneValue.NONE.
        if (left instanceof Variable variable) {

            IData data = function.getResult(context);

            if (data.shimmerValue().isCallable()) {
                data = ((CallableWithInvoker) data.shimmerValue().jvmValue()).invoke(context);
            } else if (func) {
                data = new StoreOnlyValue<>(new CallableWithInvoker((FunctionCallable) data.shimmerValue().jvmValue(), variable.shimmerValue().jvmValue()));
            }

            return switch (type) {
                case ASSIGN -> variable.set(data);
                case ADD_ASSIGN -> variable.plus(data);
                case SUB_ASSIGN -> variable.subtract(data);
                case MUL_ASSIGN -> variable.multiply(data);
                case DIV_ASSIGN -> variable.divide(data);
                case MOD_ASSIGN -> variable.modulo(data);
                // Assigns only when the variable currently holds NoneValue; otherwise it returns
                // the existing value, and the right side, although already evaluated above, is
                // discarded.
                case INIT_OR_GET -> variable.shimmerValue() instanceof NoneValue ? variable.set(data): variable.shimmerValue();
            };
        } else {
            throw new ShimmerWarnException("非变量类型无法进行赋值运算", NoneValue.NONE);
        }
    }

    @Override
    public IExpression validExpression() {
        return function == null ? ternary : this;
    }
}
