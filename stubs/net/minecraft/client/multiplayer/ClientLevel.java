// Stand-in for Minecraft's ClientLevel: the level the local client sees.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(String dimension) {
        super(dimension, null);
    }

    public Iterable<Entity> m_104735_() {
        return entities;
    }
}
