/*
 * Draws markers for team waypoints, the player's local waypoints and visible teammates, once per
 * frame after the crosshair overlay. It projects them with the view-projection matrix and camera
 * position that WorldMarkerRenderer passes to setFrame. Each marker is reduced to a world point, a
 * label and a distance, then drawIndicator asks ScreenProjection.of where it lands. In view, it
 * gets a glyph with a name and distance row; off-screen, it gets a single clamped label line, or
 * nothing when edge indicators are turned off. Until the first setFrame call, nothing is drawn.
 */
package org.drabedex.team.forge.client.render;

import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.drabedex.team.core.client.ClientTeamState;
import org.drabedex.team.core.math.BlockPosD;
import org.drabedex.team.core.math.Vec3d;
import org.drabedex.team.core.model.Member;
import org.drabedex.team.core.model.Waypoint;
import org.drabedex.team.forge.ClientConfig;
import org.drabedex.team.forge.TeamMod;
import org.drabedex.team.forge.client.ClientSettings;
import org.drabedex.team.forge.client.ClientState;

/** HUD indicators for waypoints and teammates. Inside the view: a glyph at the projected position with a
 *  name/distance row below it. Outside the view: glyph, name and distance clamped near the screen edge (if enabled).
 *  Drawn after the crosshair overlay and hidden when the vanilla HUD is hidden. */
@Mod.EventBusSubscriber(modid = TeamMod.MOD_ID, value = Dist.CLIENT)
public final class EdgeIndicatorRenderer {
    /**
     * Read from ClientConfig once, when the class is initialised.
     */
    private static final float MARGIN = ClientConfig.EDGE_MARGIN;

    private EdgeIndicatorRenderer() {}

    /** Per-frame projection state set by {@link WorldMarkerRenderer}. */
    private static Matrix4f viewProj;
    /**
     * Set together with viewProj, so the relative coordinates and the matrix come from the same
     * frame.
     */
    private static Vec3 frameCamPos;

    /**
     * The values stay until the next call; WorldMarkerRenderer stops calling under the same
     * no-team, no-local-waypoint condition that makes this handler return early.
     */
    public static void setFrame(Matrix4f m, Vec3 camPos) { viewProj = m; frameCamPos = camPos; }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Only the Post event for the crosshair overlay is handled, so markers are drawn once per
        // frame, on top of it.
        if (event.getOverlay().id() != VanillaGuiOverlay.CROSSHAIR.id()) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientTeamState state = ClientState.get();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (mc.f_91066_.f_92062_) return;                    // hidden HUD hides markers too

        boolean hasTeam = state.hasTeam();
        boolean hasLocal = !ClientState.localWaypoints().isEmpty();
        if (!hasTeam && !hasLocal) return;
        // Covers the frames before WorldMarkerRenderer has stored any matrix.
        if (viewProj == null || frameCamPos == null) return;

        Camera camera = mc.f_91063_.m_109153_();
        Vec3 cam = frameCamPos;
        Vector3f fwd = camera.m_253058_();
        Vector3f up = camera.m_253028_();
        // right = fwd × up, normalised; its dot product feeds the off-screen edge direction.
        Vector3f right = new Vector3f(fwd).cross(up).normalize();
        // Waypoint and member positions carry dimension strings that are compared against this
        // one.
        String dim = mc.f_91073_.m_46472_().m_135782_().toString();

        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        GuiGraphics g = event.getGuiGraphics();
        UUID self = mc.f_91074_.m_20148_();
        // Math.floor, not a cast, so a camera x of -0.3 maps to block -1 rather than 0.
        BlockPosD viewer = new BlockPosD((int) Math.floor(cam.f_82479_), (int) Math.floor(cam.f_82480_), (int) Math.floor(cam.f_82481_), dim);
        long now = System.currentTimeMillis();

        // 1. Team waypoints (skip ones attached to the player's own entity).
        for (Waypoint wp : state.waypoints()) {
            if (wp.isExpired(now) || !wp.pos().dimension().equals(dim)) continue;
            if (wp.isEntity() && self.equals(wp.entityId())) continue;
            Vec3 rp = resolvePos(mc, wp);
            // The creator's member color wins; the waypoint's own color is used when there is no
            // team or the creator is not a member.
            int color = memberColor(state, wp.creator(), wp.color());
            // Straight-line distance from the camera, rounded half up, e.g. 12.5 becomes 13.
            int dist = (int) Math.round(cam.m_82554_(rp));
            String glyph = wp.isEntity() ? "✛" : "◆";
            drawIndicator(g, mc, cam, fwd, right, up, w, h, rp.f_82479_, rp.f_82480_, rp.f_82481_, glyph, creatorName(state, wp), dist, color);
        }

        // 2. Local-only waypoints, labelled with the player's name and drawn in the waypoint's own color.
        String localName = mc.f_91074_.m_36316_().getName();
        for (Waypoint wp : ClientState.localWaypoints()) {
            if (wp.isExpired(now) || !wp.pos().dimension().equals(dim)) continue;
            Vec3 rp = resolvePos(mc, wp);
            int dist = (int) Math.round(cam.m_82554_(rp));
            String glyph = wp.isEntity() ? "✛" : "◆";
            // Unlike the team loop, entity waypoints on the player's own entity are not skipped
            // here.
            drawIndicator(g, mc, cam, fwd, right, up, w, h, rp.f_82479_, rp.f_82480_, rp.f_82481_, glyph, localName, dist, wp.color());
        }

        // 3. Teammates, unless closer than the hide distance.
        double hideD = ClientSettings.hideDistance().blocks;
        // Compared squared to avoid a square root, e.g. a hide distance of 8 gives 64.
        double hideSq = hideD * hideD;
        for (Member m : state.visibleTeammates(self)) {
            BlockPosD p = state.positionOf(m.id());
            if (p == null || !p.dimension().equals(dim)) continue;
            // Aims at the block centre, one block up, e.g. block (10, 64, -3) becomes (10.5, 65,
            // -2.5).
            double tx = p.x() + 0.5, ty = p.y() + 1.0, tz = p.z() + 0.5;
            double dsq = (tx - cam.f_82479_) * (tx - cam.f_82479_) + (ty - cam.f_82480_) * (ty - cam.f_82480_) + (tz - cam.f_82481_) * (tz - cam.f_82481_);
            if (dsq < hideSq) continue;                    // too close to mark
            drawIndicator(g, mc, cam, fwd, right, up, w, h, tx, ty, tz, "☻", m.name(),
                    ClientTeamState.displayDistance(viewer, p), m.color());
        }
    }

    /**
     * For an entity waypoint whose entity is found, the point is computed from its coordinates and
     * m_91296_, with y raised by half of m_20206_; if no entity has that id, the stored position
     * is used.
     */
    private static Vec3 resolvePos(Minecraft mc, Waypoint wp) {
        if (wp.isEntity() && mc.f_91073_ != null) {
            for (Entity e : mc.f_91073_.m_104735_()) {
                if (e.m_20148_().equals(wp.entityId())) {
                    float pt = mc.m_91296_();
                    double ix = Mth.m_14139_(pt, e.f_19790_, e.m_20185_());
                    double iy = Mth.m_14139_(pt, e.f_19791_, e.m_20186_());
                    double iz = Mth.m_14139_(pt, e.f_19792_, e.m_20189_());
                    return new Vec3(ix, iy + e.m_20206_() * 0.5, iz);
                }
            }
        }
        Vec3d p = wp.pos();
        return new Vec3(p.x(), p.y(), p.z());
    }

    /** Classifies <code>(wx,wy,wz)</code> as on-screen vs off-screen and draws the appropriate indicator (shared by
     *  waypoint, local, and teammate indicators). */
    private static void drawIndicator(GuiGraphics g, Minecraft mc, Vec3 cam, Vector3f fwd, Vector3f right, Vector3f up,
                                      int w, int h, double wx, double wy, double wz, String glyph, String name, int dist, int color) {
        float relX = (float) (wx - cam.f_82479_);
        float relY = (float) (wy - cam.f_82480_);
        float relZ = (float) (wz - cam.f_82481_);
        Vector3f dir = new Vector3f(relX, relY, relZ);
        // A marker exactly at the camera keeps a zero vector, so all dots are 0 and
        // ScreenProjection falls back to pointing straight down.
        if (dir.lengthSquared() > 1e-6f) dir.normalize();
        double dotFwd = dir.dot(fwd);
        double dotRight = dir.dot(right);
        double dotUp = dir.dot(up);

        ScreenProjection sp = ScreenProjection.of(viewProj, relX, relY, relZ, dotFwd, dotRight, dotUp, w, h, MARGIN);
        int argb = 0xFF000000 | (color & 0xFFFFFF);

        if (!sp.offScreen) {
            // Glyph at the projected position with a name/distance row below it.
            String row2 = dist >= 0 ? name + "  " + dist + "m" : name;
            float scale = ClientSettings.markerSize().scale;
            g.m_280168_().m_85836_();
            // Translate then scale, so the marker size scales the glyph and the row 10 units below
            // it about the projected point.
            g.m_280168_().m_252880_(sp.x, sp.y, 0);
            g.m_280168_().m_85841_(scale, scale, 1f);
            g.m_280056_(mc.f_91062_, glyph, -mc.f_91062_.m_92895_(glyph) / 2, 0, argb, true);
            g.m_280056_(mc.f_91062_, row2, -mc.f_91062_.m_92895_(row2) / 2, 10, 0xFFFFFFFF, true);
            // Pops the pose pushed above so the transform does not leak into later drawing.
            g.m_280168_().m_85849_();
            return;
        }

        if (!ClientSettings.edgeIndicators()) return;     // off-screen indicators disabled by the user
        // Off-screen: pin to the nearest edge along the direction toward the marker.
        String text = dist >= 0 ? glyph + " " + name + " " + dist + "m" : glyph + " " + name;
        int tw = mc.f_91062_.m_92895_(text);
        float s = ClientConfig.EDGE_LABEL_SCALE;
        // Centres the label on sp.x but keeps it 2 px inside both sides; e.g. with w = 400, tw =
        // 60, s = 1 and sp.x = 395, x becomes min(338, 365) = 338.
        float cxp = Math.max(2f, Math.min(w - tw * s - 2f, sp.x - tw * s / 2f));
        // Puts the label 4 px above the edge point, kept between the top and bottom margins from
        // ClientConfig.
        float cyp = Math.max(ClientConfig.EDGE_MARGIN_TOP, Math.min(h - ClientConfig.EDGE_MARGIN_BOTTOM, sp.y - 4f));
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cxp, cyp, 0);
        g.m_280168_().m_85841_(s, s, 1f);
        g.m_280056_(mc.f_91062_, text, 0, 0, argb, true);
        g.m_280168_().m_85849_();
    }

    /**
     * Linear search over the members; returns fallback when there is no team or no member has that
     * id.
     */
    private static int memberColor(ClientTeamState state, UUID memberId, int fallback) {
        if (state.team() != null) {
            for (Member m : state.team().members()) if (m.id().equals(memberId)) return m.color();
        }
        return fallback;
    }

    private static String creatorName(ClientTeamState state, Waypoint wp) {
        if (state.team() != null) {
            for (Member m : state.team().members()) if (m.id().equals(wp.creator())) return m.name();
        }
        // Falls back to the waypoint's own name when the creator cannot be found.
        return wp.name();
    }
}
