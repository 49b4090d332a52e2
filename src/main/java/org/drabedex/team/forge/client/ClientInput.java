package org.drabedex.team.forge.client;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.drabedex.team.core.math.Vec3d;
import org.drabedex.team.core.model.Waypoint;
import org.drabedex.team.forge.ClientConfig;
import org.drabedex.team.forge.TeamMod;
import org.drabedex.team.forge.client.gui.TeamScreen;
import org.drabedex.team.forge.net.TeamNetwork;
import org.drabedex.team.forge.net.packet.AddWaypointC2S;

/**
 * Client input handling, subscribed to the Forge event bus on the client only.
 */
@Mod.EventBusSubscriber(modid = TeamMod.MOD_ID, value = Dist.CLIENT)
public final class ClientInput {
    private ClientInput() {}

    /** Max raytrace range, large enough to reach across the map. */
    private static final double MAX_REACH = ClientConfig.WAYPOINT_REACH;

    /**
     * Entity aimed at by the most recent {@link #aimPoint} call, or {@code null}.
     * Captured so the new waypoint can be linked to its target.
     */
    private static Entity aimedEntity;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, after the tick's input has been processed.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Only react when no screen is open — otherwise the keys would fire
        // while the player is typing or in another GUI.
        if (mc.f_91080_ != null) return;

        // Opening the screen returns early, so a waypoint key press in the same tick stays queued.
        if (TeamKeys.OPEN_GUI.m_90859_()) {
            mc.m_91152_(new TeamScreen());
            return;
        }

        // Loop drains every buffered press, so several clicks in one tick each place a waypoint.
        while (TeamKeys.PLACE_WAYPOINT.m_90859_()) {
            placeWaypoint(mc);
        }
    }

    private static void placeWaypoint(Minecraft mc) {
        LocalPlayer player = mc.f_91074_;
        // Both player and level are absent outside a world, such as on the title screen.
        if (player == null || mc.f_91073_ == null) return;
        Vec3 hit = aimPoint(player);
        if (hit == null) {
            player.m_5661_(
                    Component.m_237115_("team.msg.no_target").m_130940_(ChatFormatting.RED),
                    true);
            return;
        }
        String dimension = mc.f_91073_.m_46472_().m_135782_().toString();
        Vec3d pos = new Vec3d(hit.f_82479_, hit.f_82480_, hit.f_82481_, dimension);

        // Read after aimPoint, which sets aimedEntity as a side effect; calling in the other order
        // would link a stale entity.
        UUID linked = aimedEntity != null ? aimedEntity.m_20148_() : null;
        if (ClientState.get().hasTeam()) {
            // In a team: send to the server.
            TeamNetwork.sendToServer(new AddWaypointC2S("Waypoint", pos, Waypoint.DEFAULT_COLOR, linked));
        } else {
            // Solo: add the waypoint locally, no server round trip.
            UUID waypointId = UUID.randomUUID();
            // Creator is the local player and the timestamp is wall-clock milliseconds.
            Waypoint wp = new Waypoint(waypointId, player.m_20148_(), "Waypoint", pos, Waypoint.DEFAULT_COLOR, linked, System.currentTimeMillis());
            ClientState.addLocalWaypoint(wp);
        }
        if (ClientSettings.placeSound()) {
            player.m_5496_(SoundEvents.f_12216_.m_203334_(), 1f, ClientConfig.SOUND_SELF_PITCH);
        }
    }

    /**
     * Picks the marker position by raycasting from the eye along the look
     * vector, considering blocks AND entities. Whichever is closer along the
     * ray wins — so looking at a zombie 50 blocks away over a wall still
     * marks the wall, while looking at an entity in line-of-sight marks the
     * entity. As a side effect stores the hit entity in {@link #aimedEntity}.
     */
    private static Vec3 aimPoint(LocalPlayer player) {
        // Reset first so a miss never leaves an entity from an earlier call.
        aimedEntity = null;
        Vec3 eye = player.m_20299_(1.0f);
        Vec3 look = player.m_20252_(1.0f);
        // End point lies MAX_REACH blocks along the look vector, 2048 with the current config.
        Vec3 end = eye.m_82549_(look.m_82490_(MAX_REACH));

        BlockHitResult blockHit = player.m_9236_().m_45547_(new ClipContext(
                eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));

        // Squared distances avoid a square root; Double.MAX_VALUE means any entity on the ray is
        // closer.
        double blockDistSq = blockHit.m_6662_() == HitResult.Type.BLOCK
                ? eye.m_82557_(blockHit.m_82450_())
                : Double.MAX_VALUE;

        EntityHitResult entityHit = nearestEntity(player, eye, end, blockDistSq);
        if (entityHit != null) {
            aimedEntity = entityHit.m_82443_();
            // An entity hit marks the centre of its bounding box, not the exact point where the
            // ray met it.
            return entityHit.m_82443_().m_20191_().m_82399_();
        }
        return blockHit.m_6662_() == HitResult.Type.BLOCK ? blockHit.m_82450_() : null;
    }

    /**
     * Returns the closest entity intersecting the ray, but only if closer
     * than {@code maxDistSq} (typically a block hit). Spectators are ignored.
     */
    private static EntityHitResult nearestEntity(LocalPlayer player,
                                                 Vec3 eye, Vec3 end, double maxDistSq) {
        // Box spans the player box stretched to the full ray, grown by 1 to catch entities near
        // the line.
        AABB search = player.m_20191_().m_82369_(end.m_82546_(eye)).m_82400_(1.0);
        EntityHitResult best = null;
        double bestSq = maxDistSq;
        for (Entity e : player.m_9236_().m_6249_(player, search,
                ent -> !ent.m_5833_())) {
            // Inflated by the entity's pick radius so thin entities are easier to target.
            AABB box = e.m_20191_().m_82400_(e.m_6143_());
            Optional<Vec3> clip = box.m_82371_(eye, end);
            if (clip.isPresent()) {
                double d = eye.m_82557_(clip.get());
                // Strict less-than: an entity at exactly the block distance loses to the block.
                if (d < bestSq) {
                    bestSq = d;
                    best = new EntityHitResult(e, clip.get());
                }
            }
        }
        return best;
    }
}
