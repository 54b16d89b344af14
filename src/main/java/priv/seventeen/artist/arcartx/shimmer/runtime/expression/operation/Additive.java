/*
 * Evaluates a left-associative chain of additions and subtractions. The first operand is
 * evaluated, then each table entry in order; any result holding a callable is invoked with the
 * context first, and its value is then folded into the running result with add or sub. Operands
 * are collapsed through validExpression, so a chain without operators needs no extra evaluation
 * layer.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation;

import java.util.List;

import priv.seventeen.artist.arcartx.shimmer.callable.CallableWithInvoker;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;
import priv.seventeen.artist.arcartx.shimmer.utils.tuples.Pair;

public final class Additive extends IExpression {
    public enum Type {
        ADD,
        SUB
    }

    private final IExpression multiplicative;
    /**
     * Operator and right operand pairs in source order; null when no additive operator followed
     * the first operand.
     */
    private final Pair<Type, IExpression>[] table;

    public Additive(Multiplicative multiplicative, List<Pair<Type, Multiplicative>> table) {
        this.multiplicative = multiplicative.validExpression();
        if (table != null) {
            this.table = new Pair[table.size()];
            for (int i = 0; i < table.size(); ++i) {
                this.table[i] = new Pair<>(table.get(i).first(), table.get(i).second().validExpression());
            }
        } else {
            this.table = null;
        }
    }

    @Override
    public IData getResult(Context context) throws ShimmerException {
        IData root = multiplicative.getResult(context);

        if (root.shimmerValue().isCallable()) {
            root = ((CallableWithInvoker) root.shimmerValue().jvmValue()).invoke(context);
        }

        // Folds left to right, so a - b + c is (a - b) + c: with 5, 3 and 2 the root goes 5, 2, 4.
        for (Pair<Type, IExpression> expression : table) {

            IData data = expression.second().getResult(context);

            if (data.shimmerValue().isCallable()) {
                data = ((CallableWithInvoker) data.shimmerValue().jvmValue()).invoke(context);
            }
            if (expression.first() == Type.ADD) {
                root = root.add(data);
            } else {
                root = root.sub(data);
            }
        }
        return root;
    }

    @Override
    public IExpression validExpression() {
        // With no operator table this node adds nothing, so the bare operand stands in for it.
        return table == null ? multiplicative : this;
    }
}
