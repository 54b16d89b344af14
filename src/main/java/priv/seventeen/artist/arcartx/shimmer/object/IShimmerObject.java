package priv.seventeen.artist.arcartx.shimmer.object;

import priv.seventeen.artist.arcartx.shimmer.runtime.node.IData;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NoneValue;

/**
 * An object a script can hold, wrapped by ObjectValue. Its variables are read with a dot and its
 * elements with brackets; both give NONE unless the object overrides them.
 */
public interface IShimmerObject {
    default double numberValue() {
        return 0;
    }

    String stringValue();

    default boolean booleanValue() {
        return true;
    }

    default boolean canMath() {
        return false;
    }

    String getTypeName();

    default IData getVariable(String name) {
        return NoneValue.NONE;
    }

    default IData getElement(String key) {
        return NoneValue.NONE;
    }
}
