package org.drabedex.team.forge.client.render;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/** A projected screen position. On-screen when inside NDC + in front of the camera; off-screen otherwise (clamped to
 *  the screen edge along the right/down screen direction). */
final class ScreenProjection {
    final float x;
    final float y;
    final boolean offScreen;

    private ScreenProjection(float x, float y, boolean offScreen) { this.x = x; this.y = y; this.offScreen = offScreen; }

    /** @param viewProj the frame's <code>projection * pose</code> matrix
     *  @param relX/relY/relZ the marker's position relative to the camera
     *  @param fwd/right/up dot products of the direction toward the marker with the camera's forward/right/up axes
     *  @param margin pixel margin from the screen edge for clamped off-screen indicators */
    static ScreenProjection of(Matrix4f viewProj, float relX, float relY, float relZ,
                                double fwd, double right, double up, int screenW, int screenH, float margin) {
        Vector4f clip = new Vector4f(relX, relY, relZ, 1f).mul(viewProj);
        // A w at or below 1e-4 means the point is behind or at the camera; dividing by it would
        // mirror it onto the screen, so it goes to the off-screen branch.
        if (clip.w > 1e-4f) {
            float ndcX = clip.x / clip.w;
            float ndcY = clip.y / clip.w;
            if (ndcX >= -1f && ndcX <= 1f && ndcY >= -1f && ndcY <= 1f) {
                float sx = (ndcX * 0.5f + 0.5f) * screenW;
                // NDC y points up while screen y points down, so it is flipped: ndcY = 1 gives 0.
                float sy = (1f - (ndcY * 0.5f + 0.5f)) * screenH;
                return new ScreenProjection(sx, sy, false);
            }
        }
        // Off-screen: clamp to the nearest screen edge along the right/down direction toward the marker.
        float dirX, dirY;
        if (fwd >= 0) { dirX = (float) right; dirY = (float) -up; }
        else { dirX = (float) right; dirY = (float) Math.abs(fwd); }
        float len = (float) Math.sqrt(dirX * dirX + dirY * dirY);
        // A marker straight ahead or behind with no sideways part defaults to straight down.
        if (len < 1e-4f) { dirX = 0; dirY = 1; len = 1; }
        dirX /= len; dirY /= len;
        float cx = screenW / 2f, cy = screenH / 2f;
        float halfW = cx - margin;
        float halfH = cy - margin;
        // Scales the unit direction until it meets the first edge: at 854×480 with margin 24, a
        // pure right direction gives 403px from center.
        float scale = Math.min(halfW / Math.max(Math.abs(dirX), 1e-4f), halfH / Math.max(Math.abs(dirY), 1e-4f));
        return new ScreenProjection(cx + dirX * scale, cy + dirY * scale, true);
    }
}
