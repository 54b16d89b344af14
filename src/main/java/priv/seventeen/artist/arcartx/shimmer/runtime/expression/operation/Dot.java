/*
 * Resolves dotted access chains: a head value, then named members, each optionally followed by
 * bracket indexing or call parentheses. getResult takes the first node from getFirstNode and
 * applies the head's postfixes. For each name it then finds a child with getNode and applies that
 * name's postfixes, so each step feeds the next. Subclasses change where the chain starts (self, a
 * scope variable, an argument slot, a constructor, a static function or a named store), and
 * DataDot returns its fixed value directly. Callable nodes met along the way are invoked without
 * arguments before indexing or member lookup.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.expression.operation;

import java.util.Objects;

import priv.seventeen.artist.arcartx.shimmer.callable.CallableManager;
import priv.seventeen.artist.arcartx.shimmer.callable.CallableWithInvoker;
import priv.seventeen.artist.arcartx.shimmer.callable.ICallable;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerRuntimeException;
import priv.seventeen.artist.arcartx.shimmer.object.IShimmerObject;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.Element;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.NameElement;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.postfix.Bracket;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.postfix.IPostfix;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.postfix.Parenthesis;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.type.DataElement;
import priv.seventeen.artist.arcartx.shimmer.runtime.expression.element.type.NamespaceElement;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.ListValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.MapValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NoneValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.ObjectValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.StoreOnlyValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.Variable;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.VariableKey;

public sealed class Dot extends IExpression permits Dot.SelfDot, Dot.StaticFunctionDot, Dot.TempVariableDot, Dot.VariableDot, Dot.DataDot, Dot.ConstructorDot, Dot.ArgsDot {
    /**
     * Leading element; its element supplies the first node, and its postfixes are applied before
     * any name step.
     */
    protected final Element head;
    /**
     * Named steps after the head, applied in order; StaticFunctionDot and VariableDot treat the
     * first one as part of the head.
     */
    protected final NameElement[] postfixes;

    public Dot(Element head, NameElement... postfixes) {
        this.head = head;
        this.postfixes = postfixes;
    }

    @Override
    public IData getResult(Context context) throws ShimmerException {
        // getFirstNode is the hook subclasses override to choose the starting node; the base
        // version evaluates head.element.
        IData current = getFirstNode(context);
        // 获取头结点的所有的后缀运算的结果
        current = getNodePostfix(context, current, head.postfixes);

        // Each name step replaces current, so for a.b[0] the child b of a is found first and is
        // then indexed by 0.
        for (NameElement element : postfixes) {
            // 获取子结点
            current = getNode(current, element.name, context);
            current = getNodePostfix(context, current, element.postfixes);
        }
        return current;
    }

    @Override
    public IExpression validExpression() {
        return this;
    }

    protected IData getFirstNode(Context context) throws ShimmerException {
        return head.element.getResult(context);
    }

    /**
     * 获取结点上后缀运算的结果
     */
    protected IData getNodePostfix(Context context, IData current, IPostfix[] array) throws ShimmerException {
        // Postfixes apply left to right, each on the node left by the previous one, so x[1](2)
        // indexes first and then calls the indexed result.
        for (IPostfix postfix : array) {
            IValue object = current.shimmerValue();
            if (postfix instanceof Bracket bracket) {
                // 括号
                if (object.isCallable()) {
                    object = ((CallableWithInvoker) object.jvmValue()).invoke(context);
                }
                // The type ID picks the container. The case cast to MapValue and the case cast to
                // ListValue pass the key as data. The case cast to ObjectValue converts the key to
                // a string for its own getElement. Any other type throws a runtime exception.
                current = switch (object.typeID()) {
                    case 12 -> ((MapValue) object).getElement(bracket.getData(context));
                    case 4 ->
                            ((ObjectValue<?>) object).jvmValue().getElement(bracket.getData(context).stringValue());
                    case 11 -> ((ListValue) object).getElement(bracket.getData(context));
                    default -> throw new ShimmerRuntimeException("不支持的后缀运算");
                };
            } else {
                // 小括号
                Parenthesis parenthesis = (Parenthesis) postfix;
                // Parentheses call the callable with the evaluated argument data; a non-callable
                // value throws instead.
                if (object.isCallable()) {
                    current = ((CallableWithInvoker) object.jvmValue()).invoke(context, parenthesis.getData(context));
                } else {
                    throw new ShimmerRuntimeException("不支持的后缀运算:");
                }
            }
        }
        return current;
    }


    /**
     * 将指定结点根据名称获取子结点
     */
    protected final IData getNode(IData current, String name, Context context) throws ShimmerException {
        IValue value = current.shimmerValue();
        // Callable values are resolved first, so member access applies to what the call returns.
        if (value.isCallable()) {
            value = ((CallableWithInvoker) value.jvmValue()).invoke(context);
        }

        // Registered object functions take priority. When the value's JVM class has object
        // functions and one matches the name, a callable bound to value.invokeValue() is returned
        // uninvoked, so a following parenthesis postfix can call it with arguments.
        if (CallableManager.INSTANCE.hasObjectFunction(value.jvmValue().getClass())) {
            ICallable callable = CallableManager.INSTANCE.getObjectFunction(value.jvmValue().getClass(), name);
            if (callable != null) {
                return new StoreOnlyValue<>(new CallableWithInvoker(callable, value.invokeValue()));
            }
        }
        // Otherwise only an IShimmerObject held under the type ID that getNodePostfix treats as
        // ObjectValue can supply the member. Every other case, including an unmatched function
        // name, yields NoneValue.NONE instead of throwing.
        if (value.typeID() == 4) {
            Object jvmValue = value.jvmValue();
            if (jvmValue instanceof IShimmerObject object) {
                return object.getVariable(name);
            }
        }
        return NoneValue.NONE;
    }


    /**
     * self. 开头的点引用
     */
    public static final class SelfDot extends Dot {
        public SelfDot(Element head, NameElement... postfixes) {
            super(head, postfixes);
        }

        @Override
        protected IValue<?> getFirstNode(Context context) {
            // The chain starts from the context's self value; head.element is not evaluated.
            return context.getSelf();
        }
    }

    /**
     * 静态函数
     */
    public static final class StaticFunctionDot extends Dot {

        /**
         * Looked up once at construction and bound to a null invoker, so calls run with no
         * receiver.
         */
        private final StoreOnlyValue<CallableWithInvoker> staticFunction;

        public StaticFunctionDot(Element head, NameElement... postfixes) {
            super(head, postfixes);
            // The head must convert to a name element giving the namespace, and the first postfix
            // name is the function name, so at least one postfix is required.
            String namespace = Objects.requireNonNull(head.toNameElement()).name;
            String name = postfixes[0].name;
            ICallable callable = CallableManager.INSTANCE.getStaticFunction(namespace, name);
            this.staticFunction = new StoreOnlyValue<>(new CallableWithInvoker(callable, null));
        }

        @Override
        public IData getResult(Context context) throws ShimmerException {
            // The first postfix's own postfixes, such as the call parentheses, apply directly to
            // the static function; member lookup starts at index 1, so that name is never looked
            // up as a member.
            IData node = super.getNodePostfix(context, staticFunction, postfixes[0].postfixes);
            for (int i = 1; i < postfixes.length; ++i) {
                node = getNode(node, postfixes[i].name, context);
                node = super.getNodePostfix(context, node, postfixes[i].postfixes);
            }
            return node;
        }
    }

    /**
     * 以变量名开头的点引用
     */
    public static final class TempVariableDot extends Dot {
        /**
         * Built once from the head name, so each evaluation only performs the scope lookup.
         */
        private final VariableKey key;


        public TempVariableDot(Element head, NameElement... postfixes) {
            super(head, postfixes);
            key = VariableKey.of(Objects.requireNonNull(head.toNameElement()).name);
        }

        @Override
        protected Variable getFirstNode(Context context) {
            // Wrapping in Variable.Normal means a chain with no further steps yields a Variable,
            // which Assignment can write to.
            return new Variable.Normal(context.getScopeVariable(key));
        }
    }

    /**
     * 以变量作用域名称开头的点引用
     */
    public static final class VariableDot extends Dot {
        /**
         * Variable name, taken from the first postfix rather than the head.
         */
        private final VariableKey key;
        /**
         * Store selector from the head name: global 1, server 2, client 3, val 4, var 5, anything
         * else -1.
         */
        private final int level;

        public VariableDot(Element head, NameElement... postfixes) {
            super(head, postfixes);
            String store = Objects.requireNonNull(head.toNameElement()).name;
            key = VariableKey.of(Objects.requireNonNull(postfixes[0]).name);
            // An unknown store name is not rejected here; it becomes -1, and getResult throws a
            // runtime exception on every evaluation.
            level = switch (store) {
                case "global" -> 1;
                case "server" -> 2;
                case "client" -> 3;
                case "val" -> 4;
                case "var" -> 5;
                default -> -1;
            };
        }

        @Override
        public IData getResult(Context context) throws ShimmerException {
            Variable variable = switch (level) {
                case 1 -> new Variable.Normal(context.getGlobalVariable(key));
                case 2 -> new Variable.Normal(context.getServerVariable(key));
                case 3 -> new Variable.Normal(context.getClientVariable(key));
                case 4 -> new Variable.Normal(context.getLocalValue(key));
                case 5 -> new Variable.Normal(context.getLocalVariable(key));
                default -> throw new ShimmerRuntimeException("未知的变量级别");
            };

            // postfixes[0] names the variable itself, so only its postfixes apply here and member
            // lookup starts at index 1; for server.hp[0] the server variable hp is fetched and
            // then indexed by 0.
            IData node = super.getNodePostfix(context, variable, postfixes[0].postfixes);

            for (int i = 1; i < postfixes.length; ++i) {
                node = getNode(node, postfixes[i].name, context);
                node = super.getNodePostfix(context, node, postfixes[i].postfixes);
            }
            return node;
        }
    }

    /**
     * 以固定值开头的点引用
     */
    public static final class DataDot extends Dot {
        private final IData dataElement;

        public DataDot(Element head) {
            super(head);
            // The cast requires head.element to be a DataElement, evaluated once with a null
            // context; every evaluation returns that same IData.
            this.dataElement = ((DataElement) head.element).getResult(null);
        }

        @Override
        public IData getResult(Context context) throws ShimmerException {
            return dataElement;
        }
    }

    public static final class ConstructorDot extends Dot {
        private final StoreOnlyValue<CallableWithInvoker> constructor;

        public ConstructorDot(Element head, NameElement... postfixes) {
            super(head, postfixes);
            // The namespace comes from evaluating the NamespaceElement with a null context. The
            // constructor callable is looked up once with a null invoker, and the normal chain
            // then runs on it, so a parenthesis postfix on the head performs the construction.
            String namespace = ((NamespaceElement) head.element).getResult(null).getNamespace();
            ICallable callable = CallableManager.INSTANCE.getConstructor(namespace);
            this.constructor = new StoreOnlyValue<>(new CallableWithInvoker(callable, null));
        }

        @Override
        protected StoreOnlyValue<CallableWithInvoker> getFirstNode(Context context) throws ShimmerException {
            return this.constructor;
        }
    }

    public static final class ArgsDot extends Dot {
        private final Bracket index;

        public ArgsDot(Element head, Bracket index, NameElement... postfixes) {
            super(head, postfixes);
            this.index = index;
        }

        @Override
        protected IValue<?> getFirstNode(Context context) throws ShimmerException {
            // The bracket is evaluated on each call and converted to an int; an index outside 0 to
            // args.length - 1, such as -1 or 3 with three arguments, yields NoneValue.NONE instead
            // of throwing.
            int i = index.getData(context).intValue();
            IValue[] args = context.getArgs();
            if (i >= 0 && i < args.length) {
                return args[i];
            } else {
                return NoneValue.NONE;
            }
        }
    }
}
