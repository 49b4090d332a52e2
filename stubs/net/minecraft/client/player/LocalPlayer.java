// Stand-in for Minecraft's LocalPlayer: the client's own player, shown messages and sounds.
package net.minecraft.client.player;

import java.util.Locale;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** Shows a message in chat, or on the action bar. */
    public void m_5661_(Component message, boolean actionBar) {
        out.accept(actionBar ? Component.m_237113_("[action bar] ").m_7220_(message) : message);
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Sends a text line instead of playing the sound.
        out.accept(Component.m_237113_(String.format(Locale.ROOT, "[sound] %s volume %.1f pitch %.1f",
                sound.location(), volume, pitch)));
    }
}
