/*
 * Evaluates a left-associative chain of multiply, divide and modulo operations over unary
 * operands. The first operand and then each table entry are evaluated in order, any callable
 * result is invoked with the context, and the operator picks mul, div or mod on the running
 * result. validExpression lets a chain without operators collapse into its single operand.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation;

import java.util.List;

import priv.seventeen.artist.arcartx.shimmer.callable.CallableWithInvoker;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;
import priv.seventeen.artist.arcartx.shimmer.utils.tuples.Pair;

public final class Multiplicative extends IExpression {

    public enum Type {
        MULTIPLY, DIVIDE, MOD
    }

    private final IExpression unary;
    /**
     * Operator and right operand pairs in source order; null when no operator followed the first
     * operand.
     */
    private final Pair<Type, IExpression>[] table;

    public Multiplicative(Unary unary, List<Pair<Type, Unary>> table) {
        this.unary = unary.validExpression();
        if (table != null) {
            this.table = new Pair[table.size()];
            for (int i = 0; i < table.size(); ++i) {
                Pair<Type, Unary> pair = table.get(i);
                this.table[i] = new Pair<>(pair.first(), pair.second().validExpression());
            }
        } else {
            this.table = null;
        }
    }

    @Override
    public IData getResult(Context context) throws ShimmerException {
        IData data = unary.getResult(context);

        if (data.shimmerValue().isCallable()) {
            data = ((CallableWithInvoker) data.shimmerValue().jvmValue()).invoke(context);
        }

        // Folds left to right, so a / b * c is (a / b) * c: with 8, 4 and 3 the value goes 8, 2,
        // 6.
        for (Pair<Type, IExpression> expression : table) {
            IData operand = expression.second().getResult(context);
            if (operand.shimmerValue().isCallable()) {
                operand = ((CallableWithInvoker) operand.shimmerValue().jvmValue()).invoke(context);
            }
            // The switch expression must cover every Type constant, so adding one to the enum
            // needs a matching case here.
            data = switch (expression.first()) {
                case MULTIPLY -> data.mul(operand);
                case DIVIDE -> data.div(operand);
                case MOD -> data.mod(operand);
            };
        }
        return data;
    }

    @Override
    public IExpression validExpression() {
        return table == null ? unary : this;
    }
}
