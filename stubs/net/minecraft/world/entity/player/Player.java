// Stand-in for Minecraft's Player: an entity with a game profile; what it is shown goes to {@code out}.
package net.minecraft.world.entity.player;

import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final GameProfile profile;
    /** Where the messages this player is shown are delivered (the example prints them). */
    public Consumer<Component> out = c -> {};

    protected Player(Level level, GameProfile profile) {
        super(profile.getId(), level);
        this.profile = profile;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    @Override
    protected double eyeHeight() {
        // Fixed even when crouching, unlike Minecraft's lower eye.
        return 1.62;
    }
}
