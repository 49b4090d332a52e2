/*
 * Adapts a vanilla server player to the PlayerHandle contract, so core code can read its id, name
 * and position and send it text without touching game types. Each call reads the wrapped player
 * directly, and nothing is cached between calls.
 */
package org.drabedex.team.forge.platform;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.drabedex.team.core.math.BlockPosD;
import org.drabedex.team.core.platform.PlayerHandle;

/** Wraps a {@link ServerPlayer} behind the version-free {@link PlayerHandle} contract. */
public final class ServerPlayerHandle implements PlayerHandle {

    private final ServerPlayer player;

    public ServerPlayerHandle(ServerPlayer player) {
        this.player = player;
    }

    /** The underlying vanilla player. */
    public ServerPlayer mc() {
        return player;
    }

    @Override
    public UUID id() {
        return player.m_20148_();
    }

    @Override
    public String name() {
        return player.m_36316_().getName();
    }

    @Override
    public BlockPosD position() {
        // A new BlockPosD is built on every call from three coordinate reads, plus a string drawn
        // from the player's level that fills its fourth argument.
        return new BlockPosD(
                player.m_146903_(),
                player.m_146904_(),
                player.m_146907_(),
                player.m_9236_().m_46472_().m_135782_().toString());
    }

    @Override
    public void sendMessage(String text) {
        player.m_213846_(Component.m_237113_(text));
    }
}
