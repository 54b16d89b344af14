/*
 * Keeps block-scoped variables as a stack of maps indexed by nesting level, with level 0 as the
 * base. Lookups walk from the current level outward. push moves one level deeper, and pop clears
 * the current level and moves back, leaving its emptied map in place for reuse.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.VariableKey;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.reference.VariableReference;

public class ScopeStack {
    private static final int INIT_SIZE = 8;
    /**
     * Grows by 64 slots when push runs past the end; for example, it goes from 8 to 72 on reaching
     * the ninth level.
     */
    private Map<VariableKey, VariableReference>[] variableStack = new HashMap[INIT_SIZE];
    private int level = 0;

    public ScopeStack() {
        this.variableStack[0] = new HashMap<>();
    }
    public ScopeStack(int initSize) {
        for (int i = 0; i < initSize; i++) {
            variableStack[i] = new HashMap<>();
        }
    }
    public VariableReference get(VariableKey key) {
        // A key defined in an outer level is found and shared there; a key missing everywhere
        // becomes a new variable of the current level, not the base level.
        for (int i = level;i>=0;i--) {
            if (variableStack[i].containsKey(key))
                return variableStack[i].get(key);
        }
        final VariableReference variableReference = new VariableReference();
        variableStack[level].put(key, variableReference);
        return variableReference;
    }
    /**
     * Unlike get, this ignores outer levels, so a new entry here shadows an outer entry with the
     * same key.
     */
    public VariableReference getInCurrentLevel(VariableKey key) {
        if (variableStack[level].containsKey(key))
            return variableStack[level].get(key);
        final VariableReference variableReference = new VariableReference();
        variableStack[level].put(key, variableReference);
        return variableReference;
    }
    public void push() {
        level++;
        if(variableStack.length<=level)
        {
            variableStack = Arrays.copyOf(variableStack,variableStack.length+64);
        }
        // Maps freed by pop stay allocated and are already empty, so only levels never used before
        // need a new map.
        if(variableStack[level] == null){
            variableStack[level] = new HashMap<>();
        }
    }

    public void pop() {
        if (level == 0)
            throw new RuntimeException("作用域层级过浅");
        variableStack[level].clear();
        level--;
    }
}
