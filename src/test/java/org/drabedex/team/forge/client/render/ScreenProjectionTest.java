/*
 * Checks ScreenProjection.of on a fixed 427 by 240 view. Points in view map to their pixel
 * position, and points off to a side are pinned MARGIN pixels inside that edge. Points behind the
 * camera go to the bottom edge instead of being reflected onto the screen. project() normalises
 * the point to a direction and passes d.z, -d.x and d.y, following the camera axes described on
 * VIEW_PROJ.
 */
package org.drabedex.team.forge.client.render;

import static org.junit.jupiter.api.Assertions.*;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ScreenProjectionTest {
    private static final int W = 427, H = 240;
    private static final float MARGIN = 24f;
    /** Camera looking along +z with +y up, so its right is -x. */
    private static final Matrix4f VIEW_PROJ = new Matrix4f()
            .perspective((float) Math.toRadians(70), (float) W / H, 0.05f, 4096f)
            .lookAlong(new Vector3f(0, 0, 1), new Vector3f(0, 1, 0));

    private static ScreenProjection project(float x, float y, float z) {
        Vector3f d = new Vector3f(x, y, z).normalize();
        return ScreenProjection.of(VIEW_PROJ, x, y, z, d.z, -d.x, d.y, W, H, MARGIN);
    }

    @Test
    void pointsInViewProjectToTheirPlaceOnScreen() {
        // Straight ahead at (0, 0, 10) lands at the screen centre, (213.5, 120).
        ScreenProjection ahead = project(0, 0, 10);
        assertFalse(ahead.offScreen);
        assertEquals(W / 2f, ahead.x, 1e-3);
        assertEquals(H / 2f, ahead.y, 1e-3);
        // Screen y grows downward, so a point up and to the right gets an x right of centre and a
        // y above it.
        ScreenProjection upRight = project(-1, 1, 10);
        assertFalse(upRight.offScreen);
        assertTrue(upRight.x > W / 2f && upRight.y < H / 2f);
    }

    @Test
    void pointsBesideTheViewAreClampedInsideTheMarginOnTheirSide() {
        // (10, 0, 0) lies 90 degrees to the camera's left, because +x is left, so x is pinned to
        // MARGIN (24) with y at 120. The right-hand point goes to 427 - 24 = 403, and the point
        // above to y 24.
        ScreenProjection left = project(10, 0, 0);
        ScreenProjection right = project(-10, 0, 1);
        ScreenProjection above = project(0, 10, 1);
        assertTrue(left.offScreen && right.offScreen && above.offScreen);
        assertEquals(MARGIN, left.x, 1e-3);
        assertEquals(H / 2f, left.y, 1e-3);
        assertEquals(W - MARGIN, right.x, 1e-3);
        assertEquals(W / 2f, above.x, 1e-3);
        assertEquals(MARGIN, above.y, 1e-3);
    }

    @Test
    void pointsBehindTheCameraAreClampedBelowNotMirroredOntoTheScreen() {
        // A point directly behind keeps x at the centre and is pinned to y = 240 - 24 = 216.
        ScreenProjection behind = project(0, 0, -10);
        assertTrue(behind.offScreen);
        assertEquals(W / 2f, behind.x, 1e-3);
        assertEquals(H - MARGIN, behind.y, 1e-3);
        // A point behind and slightly to the left stays on the left half.
        ScreenProjection behindLeft = project(2, 0, -10);
        assertTrue(behindLeft.offScreen);
        assertTrue(behindLeft.x < W / 2f);
    }
}
