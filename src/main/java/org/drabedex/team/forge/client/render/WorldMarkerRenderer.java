package org.drabedex.team.forge.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.drabedex.team.forge.TeamMod;
import org.drabedex.team.forge.client.ClientState;

/** Snapshots the camera + projection matrix each frame (after particles) so the screen-space indicators in
 *  {@link EdgeIndicatorRenderer} can project world positions to the screen. */
@Mod.EventBusSubscriber(modid = TeamMod.MOD_ID, value = Dist.CLIENT)
public final class WorldMarkerRenderer {
    private WorldMarkerRenderer() {}

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null
                || (!ClientState.get().hasTeam() && ClientState.localWaypoints().isEmpty())) return;

        // Projection matrix times the current pose (camera view) matrix.
        Matrix4f viewProj = new Matrix4f(event.getProjectionMatrix());
        // Projection times pose yields a matrix mapping camera-relative positions to clip space,
        // matching the relative coordinates used when projecting.
        viewProj.mul(event.getPoseStack().m_85850_().m_252922_());
        Vec3 camPos = mc.f_91063_.m_109153_().m_90583_();

        // Saved only while a team or local waypoints exist; otherwise the previous frame's matrix
        // is kept, and the overlay handler returns early in that case too.
        EdgeIndicatorRenderer.setFrame(viewProj, camPos);
    }
}
