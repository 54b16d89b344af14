/*
 * Root of the runtime data hierarchy, sealed to IValue, Namespace and Variable. Each subtype
 * exposes its value through shimmerValue, and every conversion and operator here reads that value.
 * The numeric getters go through numberValue, and add and sub delegate to the left value's
 * addValue and subValue. mul, div, mod, gt and lt work purely on doubles. eq is type-aware with
 * numeric and text fallbacks, while ge and le demand base types on both sides.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.node;

import java.util.List;
import java.util.Map;

import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerWarnException;

//           _____________
//          /             \
//         /  Data Holder  \
//        /________________/
//          /            /
//          \           /
//          \/        \/
// lvms                     jvms
// +----------+            +---------+
// |          |            |         |
// | Variable |            | IValue  |
// |          |++++++++++++|         |
// +----------+            +---------+
// //////////////          /////////////
// variable of shimmer     shimmer value
public abstract sealed class IData permits IValue, Namespace, Variable{


    public abstract String type();

    public abstract IValue<?> shimmerValue();

// ----------Base Java Type Value----------

    public final double doubleValue(){
        // The narrower getters use plain Java casts, so intValue truncates toward zero: 2.9
        // becomes 2 and -2.9 becomes -2.
        return shimmerValue().numberValue();
    }

    public final float floatValue(){
        return (float) shimmerValue().numberValue();
    }

    public final long longValue(){
        return (long) shimmerValue().numberValue();
    }

    public final int intValue(){
        return (int) shimmerValue().numberValue();
    }

    public String stringValue(){
        return shimmerValue().stringValue();
    }

    public boolean booleanValue(){
        return shimmerValue().booleanValue();
    }

// ----------Base Java Type Value----------

// ----------Data Value----------

    public List<IValue<?>> listValue(){
        // By default the value is wrapped in an immutable one-element list; ListValue overrides
        // this with its own backing list.
        return List.of(shimmerValue());
    }

    public Map<IValue<?>, IValue<?>> mapValue(){
        return Map.of();
    }

// ----------Data Value----------

// ----------Math Utils----------
    public abstract IValue<?> addValue(IValue<?> value) throws ShimmerWarnException;
    public abstract IValue<?> subValue(IValue<?> value) throws ShimmerWarnException;

    // Whether ge/le comparisons are supported for this value
    protected boolean isBaseType(){
        return false;
    }

    public final IValue<?> add(IData value) throws ShimmerWarnException {
        // Dispatch is on the left operand, so the order matters. A ListValue on the left is
        // appended to in place. A BooleanValue on the left sums with a number.
        return shimmerValue().addValue(value.shimmerValue());
    }

    public final IValue<?> sub(IData value) throws ShimmerWarnException {
        return shimmerValue().subValue(value.shimmerValue());
    }

    public final NumberValue mul(IData value) throws ShimmerWarnException {
        return new NumberValue(doubleValue() * value.doubleValue());
    }

    public final NumberValue div(IData value) throws ShimmerWarnException {
        double da = doubleValue();
        double db = value.doubleValue();
        // A zero divisor returns 0 instead of infinity or NaN, so 5 / 0 gives 0; mod follows the
        // same rule.
        if (db == 0){
            return new NumberValue(0);
        }
        return new NumberValue(da / db);
    }

    public final NumberValue mod(IData value) throws ShimmerWarnException {
        double da = doubleValue();
        double db = value.doubleValue();
        if (db == 0){
            return new NumberValue(0);
        }
        // Java's % on doubles keeps the sign of the dividend, so -7 mod 3 gives -1.
        return new NumberValue(da % db);
    }

    public final BooleanValue gt(IData value) throws ShimmerWarnException {
        // No type check here: any values compare by numberValue, so a three-element list is
        // greater than 2.
        return doubleValue() > value.doubleValue() ? BooleanValue.TRUE : BooleanValue.FALSE;
    }

    public final BooleanValue lt(IData value) throws ShimmerWarnException {
        return doubleValue() < value.doubleValue() ? BooleanValue.TRUE : BooleanValue.FALSE;
    }

    public final BooleanValue eq(IData value){
        IValue<?> a = shimmerValue();
        IValue<?> b = value.shimmerValue();
        // With equal type IDs, ID 1 compares numberValue with ==, and every other ID compares
        // jvmValue with equals.
        if (a.typeID() == b.typeID()){
            if (a.typeID() == 1){
                return a.numberValue() == b.numberValue() ? BooleanValue.TRUE : BooleanValue.FALSE;
            } else {
                return a.jvmValue().equals(b.jvmValue()) ? BooleanValue.TRUE : BooleanValue.FALSE;
            }
        } else if (a instanceof NoneValue || b instanceof NoneValue){
            return BooleanValue.FALSE;
        }
        // Mixed types that both can do math are compared as doubles; a string joins only if
        // isCanBeNumber. For example, true against 1 becomes 1.0 == 1.0, which is TRUE.
        if (a.canMath() && b.canMath()){
            double ad;
            if (a instanceof StringValue stringValue){
                if (stringValue.isCanBeNumber()){
                    ad = stringValue.doubleValue();
                } else {
                    // A string that cannot be a number ends the numeric attempt, and the two
                    // values are compared by their stringValue text instead.
                    return stringValue().equals(b.stringValue()) ? BooleanValue.TRUE : BooleanValue.FALSE;
                }
            } else ad = a.doubleValue();
            double bd;
            if (b instanceof StringValue stringValue){
                if (stringValue.isCanBeNumber()){
                    bd = stringValue.doubleValue();
                } else {
                    return stringValue().equals(b.stringValue()) ? BooleanValue.TRUE : BooleanValue.FALSE;
                }
            } else bd = b.doubleValue();
            return ad == bd ? BooleanValue.TRUE : BooleanValue.FALSE;
        }
        // Values that are not both able to do math are unequal.
        return BooleanValue.FALSE;
    }

    public final BooleanValue ne(IData value) throws ShimmerWarnException {
        // ne is only the negation of eq, so it never throws, whatever its signature declares.
        return eq(value).not();
    }

    public final BooleanValue ge(IData value) throws ShimmerWarnException {
        IValue<?> a = shimmerValue();
        IValue<?> b = value.shimmerValue();
        // Unlike gt and lt, ge and le need isBaseType on both sides and throw a warning otherwise.
        // BooleanValue reports true, while the default here is false.
        if (a.isBaseType() && b.isBaseType()){
            return a.doubleValue() >= b.doubleValue() ? BooleanValue.TRUE : BooleanValue.FALSE;
        }
        throw new ShimmerWarnException(type() + " 类型不支持比较运算", this);
    }

    public final BooleanValue le(IData value) throws ShimmerWarnException {
        IValue<?> a = shimmerValue();
        IValue<?> b = value.shimmerValue();
        if (a.isBaseType() && b.isBaseType()){
            return a.doubleValue() <= b.doubleValue() ? BooleanValue.TRUE : BooleanValue.FALSE;
        }
        throw new ShimmerWarnException(type() + " 类型不支持比较运算", this);
    }

// ----------Math Utils----------
}
