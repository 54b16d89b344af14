/*
 * Bundles what running code needs to resolve names: a GlobalStorage for global, client and server
 * variables, a LocalStorage for var and val slots, and a ScopeStack for nested block variables. It
 * also holds the receiver (self) and the call arguments. Lookups delegate to the owning store.
 * Contexts built from another context share all three stores with it and swap only self and,
 * optionally, the arguments, so scope pushes and pops made through either one are seen by both.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.context;

import java.util.Arrays;

import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.NoneValue;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.VariableKey;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.reference.ClientReference;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.reference.ServerReference;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.reference.ValueReference;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.reference.VariableReference;

public final class Context {
    private final GlobalStorage globalStorage;
    private final LocalStorage localStorage;
    private final ScopeStack scopeStack;
    private final IValue<?>[] args;
    private final IValue<?> self;

    /**
     * Top-level context: fresh local storage, a scope stack with four levels preallocated, no
     * arguments, and NONE as self.
     */
    public Context(GlobalStorage globalStorage) {
        this.globalStorage = globalStorage;
        this.localStorage = new LocalStorage();
        this.scopeStack = new ScopeStack(4);
        this.args = new IValue<?>[0];
        this.self = NoneValue.NONE;
    }

    /**
     * Same as the previous constructor, but with caller-supplied local storage, so several
     * contexts can share var and val slots.
     */
    public Context(GlobalStorage globalStorage, LocalStorage localStorage) {
        this.globalStorage = globalStorage;
        this.localStorage = localStorage;
        this.scopeStack = new ScopeStack(4);
        this.args = new IValue<?>[0];
        this.self = NoneValue.NONE;
    }

    /**
     * The varargs constructors start a scope stack with only level 0 allocated; push creates
     * deeper levels on demand.
     */
    public Context(GlobalStorage globalStorage, LocalStorage localStorage,IValue<?> self, IValue<?>... args) {
        this.globalStorage = globalStorage;
        this.localStorage = localStorage;
        this.scopeStack = new ScopeStack();
        this.args = args;
        this.self = self;
    }

    public Context(GlobalStorage globalStorage, LocalStorage localStorage, IValue<?>... args) {
        this.globalStorage = globalStorage;
        this.localStorage = localStorage;
        this.scopeStack = new ScopeStack();
        this.args = args;
        this.self = NoneValue.NONE;
    }

    public Context(GlobalStorage globalStorage, LocalStorage localStorage, ScopeStack scopeStack, IValue<?> self, IValue<?>... args) {
        this.globalStorage = globalStorage;
        this.localStorage = localStorage;
        this.scopeStack = scopeStack;
        this.args = args;
        this.self = self;
    }
    /**
     * Derived context for calling on a new self while keeping the current arguments; getArgs hands
     * over a copy of them.
     */
    public Context(Context context, IValue<?> self) {
        this(context.getGlobalStorage(), context.getLocalStorage(), context.getScopeStack(), self, context.getArgs());
    }
    /**
     * Like the previous constructor, but with new arguments; the scope stack is the same instance,
     * not a nested copy.
     */
    public Context(Context context, IValue<?> self, IValue<?>... args) {
        this(context.getGlobalStorage(), context.getLocalStorage(), context.getScopeStack(), self, args);
    }

    public ClientReference getClientVariable(VariableKey key) {
        return this.globalStorage.getClientVariable(key);
    }

    public VariableReference getGlobalVariable(VariableKey key) {
        return this.globalStorage.getGlobalVariable(key);
    }

    public ServerReference getServerVariable(VariableKey key) {
        return this.globalStorage.getServerVariable(key);
    }

    public VariableReference getLocalVariable(VariableKey key) {
        return this.localStorage.getVarVariable(key);
    }

    public ValueReference getLocalValue(VariableKey key) {
        return this.localStorage.getValVariable(key);
    }

    /**
     * Searches from the innermost scope outward and creates the variable in the current scope if
     * no level has it.
     */
    public VariableReference getScopeVariable(VariableKey key) {
        return this.scopeStack.get(key);
    }

    /**
     * Calls must pair with pushScope; popping the base level makes ScopeStack throw a
     * RuntimeException.
     */
    public void popScope() {
        this.scopeStack.pop();
    }

    public void pushScope() {
        this.scopeStack.push();
    }

    /**
     * Returns a copy, so callers cannot change this context's argument array through the result.
     */
    public IValue<?>[] getArgs() {
        return Arrays.copyOf(this.args,this.args.length);
    }

    public GlobalStorage getGlobalStorage() {
        return globalStorage;
    }

    public LocalStorage getLocalStorage() {
        return localStorage;
    }

    public ScopeStack getScopeStack() {
        return scopeStack;
    }

    public IValue<?> getSelf() {
        return self;
    }
}
