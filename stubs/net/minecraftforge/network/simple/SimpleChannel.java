// Stand-in for Forge's SimpleChannel: indexed messages, sent as bytes between the server and the local client.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepts;
    private final Predicate<String> serverAccepts;
    private final Map<Integer, Message<?>> messages = new HashMap<>();
    private final Map<Class<?>, Integer> indices = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts,
            Predicate<String> serverAccepts) {
        this.name = name;
        this.version = version;
        this.clientAccepts = clientAccepts;
        this.serverAccepts = serverAccepts;
    }

    /** Client and server run the same mod here, so each side is offered the other's version. */
    public boolean accepts() {
        return clientAccepts.test(version.get()) && serverAccepts.test(version.get());
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.put(index, new Message<>(encoder, decoder, handler));
        indices.put(type, index);
    }

    /** Client to server: handled on the server with the connected client's player as sender. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = NetworkRegistry.connected();
        if (sender != null) {
            // The message is handled at once, before sendToServer returns; Forge writes the bytes
            // to the connection, and the server handles them later.
            deliver(message, sender);
        }
    }

    /** Server to a player: reaches that player's client only where it is connected here. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer connected = NetworkRegistry.connected();
        if (connected != null && target.target() instanceof ServerPlayer p && p.m_20148_().equals(connected.m_20148_())) {
            // Forge sends to any player's connection; here only the client connected through
            // NetworkRegistry, matched by m_20148_, receives the message, and at once.
            deliver(message, null);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        Integer index = indices.get(message.getClass());
        if (index == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        }
        buf.m_130130_(index);
        ((Message<M>) messages.get(index)).encoder().accept(message, buf);

        Message<Object> in = (Message<Object>) messages.get(buf.m_130242_());
        Object decoded = in.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        in.handler().accept(decoded, () -> context);
    }
}
