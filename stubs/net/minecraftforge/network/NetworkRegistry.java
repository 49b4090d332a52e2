// Stand-in for Forge's NetworkRegistry: the mods' channels, and the one client connected here.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();
    private static ServerPlayer connected;

    private NetworkRegistry() {}

    /**
     * Connects the local client as this player, when every channel's client and server accept the
     * other side's protocol version; false (and no connection) otherwise.
     */
    public static boolean connect(ServerPlayer player) {
        for (SimpleChannel c : CHANNELS) {
            if (!c.accepts()) {
                return false;
            }
        }
        connected = player;
        return true;
    }

    public static void disconnect() {
        connected = null;
    }

    /** The server's player of the client connected here, or null. */
    public static ServerPlayer connected() {
        return connected;
    }

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version = () -> "";
        private Predicate<String> clientAccepts = v -> true;
        private Predicate<String> serverAccepts = v -> true;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.version = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepts) {
            this.clientAccepts = accepts;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepts) {
            this.serverAccepts = accepts;
            return this;
        }

        public SimpleChannel simpleChannel() {
            SimpleChannel channel = new SimpleChannel(name, version, clientAccepts, serverAccepts);
            CHANNELS.add(channel);
            return channel;
        }
    }
}
