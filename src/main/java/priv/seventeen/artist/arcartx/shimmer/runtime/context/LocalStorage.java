package priv.seventeen.artist.arcartx.shimmer.runtime.context;

import java.util.HashMap;
import java.util.Map;

import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.VariableKey;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.reference.ValueReference;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.reference.VariableReference;

/**
 * The var. and val. variables of one context, in two separate maps; each is made on first access.
 */
public final class LocalStorage {
    private final Map<VariableKey, VariableReference> varVariables = new HashMap<>();
    private final Map<VariableKey, ValueReference> valVariables = new HashMap<>();

    public VariableReference getVarVariable(VariableKey key) {
        return varVariables.computeIfAbsent(key, k -> new VariableReference());
    }

    public ValueReference getValVariable(VariableKey key) {
        return valVariables.computeIfAbsent(key, k -> new ValueReference());
    }
}
