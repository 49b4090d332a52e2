// Stand-in for Minecraft's MinecraftServer: a world folder, its levels and its online players.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDir;
    private final PlayerList players = new PlayerList();
    private final Map<String, Level> levels = new HashMap<>();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.path()).normalize();
    }

    public PlayerList m_6846_() {
        return players;
    }

    /** The level of a dimension such as minecraft:overworld, made on first use. */
    public Level level(String dimension) {
        // Makes any unknown dimension; Minecraft returns null for one it lacks.
        return levels.computeIfAbsent(dimension, d -> new Level(d, this));
    }
}
