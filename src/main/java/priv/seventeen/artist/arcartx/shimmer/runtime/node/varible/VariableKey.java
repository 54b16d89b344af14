package priv.seventeen.artist.arcartx.shimmer.runtime.node.varible;

/**
 * The name of a variable, used as a map key; two keys are equal when their names are.
 */
public final class VariableKey {
    public final String key;

    private VariableKey(String key) {
        this.key = key;
    }

    public static VariableKey of(String key) {
        return new VariableKey(key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VariableKey other && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
