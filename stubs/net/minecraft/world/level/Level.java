// Stand-in for Minecraft's Level: a dimension holding solid blocks and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    private record BlockPos(int x, int y, int z) {}

    private final ResourceKey<Level> dimension;
    private final MinecraftServer server;
    private final Set<BlockPos> blocks = new HashSet<>();
    protected final List<Entity> entities = new ArrayList<>();

    /** A level of the given dimension id; the server is null on a client. */
    public Level(String dimension, MinecraftServer server) {
        String[] parts = dimension.split(":", 2);
        this.dimension = new ResourceKey<>(parts.length == 2
                ? new ResourceLocation(parts[0], parts[1]) : new ResourceLocation("minecraft", parts[0]));
        this.server = server;
    }

    public MinecraftServer server() {
        return server;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public void setBlock(int x, int y, int z) {
        blocks.add(new BlockPos(x, y, z));
    }

    public void addEntity(Entity e) {
        entities.add(e);
    }

    public void removeEntity(Entity e) {
        entities.remove(e);
    }

    /** The nearest solid block along the ray, or a miss at its end. */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 best = null;
        double bestSq = Double.MAX_VALUE;
        // Every stored block is a full cube and all are tested; Minecraft steps through blocks
        // along the ray using their shapes.
        for (BlockPos b : blocks) {
            Optional<Vec3> hit = new AABB(b.x, b.y, b.z, b.x + 1, b.y + 1, b.z + 1).m_82371_(ctx.from(), ctx.to());
            if (hit.isPresent() && ctx.from().m_82557_(hit.get()) < bestSq) {
                best = hit.get();
                bestSq = ctx.from().m_82557_(best);
            }
        }
        return best == null ? new BlockHitResult(ctx.to(), true) : new BlockHitResult(best, false);
    }

    /** The entities but {@code except} whose box meets {@code box} and that pass the filter. */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && e.m_20191_().intersects(box) && filter.test(e)) {
                out.add(e);
            }
        }
        return out;
    }
}
