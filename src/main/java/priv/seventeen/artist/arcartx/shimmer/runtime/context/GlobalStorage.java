/*
 * Holds the process-wide variable tables: plain global variables, client variables and server
 * variables, each in its own concurrent map keyed by VariableKey. Lookups create the reference on
 * first use, so a key maps to one reference object until it is removed. Client and server
 * references are built from the key's name and the listener given to the constructor.
 */
package priv.seventeen.artist.arcartx.shimmer.runtime.context;

import java.util.concurrent.ConcurrentHashMap;

import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.VariableKey;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.listener.ClientVariableListener;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.listener.ServerVariableListener;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.reference.ClientReference;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.reference.ServerReference;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.varible.reference.VariableReference;

public final class GlobalStorage {
    /**
     * Global references are created without a listener, unlike the client and server ones.
     */
    private final ConcurrentHashMap<VariableKey, VariableReference> globalVariables;
    private final ConcurrentHashMap<VariableKey, ClientReference> clientVariables;
    private final ConcurrentHashMap<VariableKey, ServerReference> serverVariables;
    private final ClientVariableListener clientVariableListener;
    private final ServerVariableListener serverVariableListener;
    public GlobalStorage(ClientVariableListener clientVariableListener, ServerVariableListener serverVariableListener) {
        this.globalVariables = new ConcurrentHashMap<>();
        this.clientVariables = new ConcurrentHashMap<>();
        this.serverVariables = new ConcurrentHashMap<>();
        this.clientVariableListener = clientVariableListener;
        this.serverVariableListener = serverVariableListener;
    }

    public void removeServerVariable(VariableKey key) {
        serverVariables.remove(key);
    }

    /**
     * Removes every server variable whose name starts with the prefix; for example, "team."
     * removes "team.a" and "team.b". Code still holding a removed reference keeps it, while the
     * next lookup creates a new one.
     */
    public void removeServerVariableStartWith(String name) {
        serverVariables.keySet().removeIf(key -> key.key.startsWith(name));
    }

    public ServerReference getServerVariable(VariableKey key) {
        // computeIfAbsent makes creation atomic per key, so concurrent first lookups of a key get
        // the same reference.
        return serverVariables.computeIfAbsent(key,k->new ServerReference(key.key,serverVariableListener));
    }

    public ClientReference getClientVariable(VariableKey key) {
        return clientVariables.computeIfAbsent(key,k->new ClientReference(key.key,clientVariableListener));
    }

    public VariableReference getGlobalVariable(VariableKey key) {
        return globalVariables.computeIfAbsent(key,k-> new VariableReference());
    }
}
