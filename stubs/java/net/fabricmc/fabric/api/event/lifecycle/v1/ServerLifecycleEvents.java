// Stand-in for Fabric API's ServerLifecycleEvents: SERVER_STOPPING keeps its listeners and calls
// them all when the game fires it.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {

    public static final Event SERVER_STOPPING = new Event();

    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }

    public static final class Event {
        private final List<ServerStopping> listeners = new CopyOnWriteArrayList<>();

        public void register(ServerStopping listener) {
            listeners.add(listener);
        }

        public ServerStopping invoker() {
            return server -> listeners.forEach(listener -> listener.onServerStopping(server));
        }
    }
}
