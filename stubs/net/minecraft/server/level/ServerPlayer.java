// Stand-in for Minecraft's ServerPlayer: a player as the server holds it.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public ServerPlayer(Level level, GameProfile profile) {
        super(level, profile);
    }

    /** Delivers a system chat message to this player. */
    public void m_213846_(Component message) {
        out.accept(message);
    }
}
