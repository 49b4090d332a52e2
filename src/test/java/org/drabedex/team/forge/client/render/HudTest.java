/*
 * Renders frames in a scripted Session and counts pixels of known colours to check where the HUD
 * draws its markers. Before each test Alice and Bob share a team, Bob is red and Alice blue,
 * markers are medium, hide distance is NEAR and edge indicators are on. shot() runs commands,
 * saves a screenshot and loads it. Red pixels mark Bob's marker and blue ones a waypoint drawn in
 * Alice's colour. assertOnlyIn requires some pixels of a colour, all inside one rectangle.
 */
package org.drabedex.team.forge.client.render;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;

import org.drabedex.team.Session;
import org.drabedex.team.forge.client.ClientSettings;
import org.drabedex.team.forge.client.ClientSettings.HideDistance;
import org.drabedex.team.forge.client.ClientSettings.MarkerSize;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudTest {
    /**
     * The colours are plain 24-bit RGB; count masks off alpha before comparing.
     */
    private static final int RED = 0xFF5555, BLUE = 0x5555FF;
    private static final String[] TEAM = {"join Alice", "join Bob", "Alice /lyteam create Red Fox",
            "Alice /lyteam invite Bob", "Bob /lyteam accept", "Bob /lyteam color red", "Alice /lyteam color blue"};

    @TempDir
    Path dir;
    private Session s;

    @BeforeEach
    void start() throws Exception {
        s = new Session(dir);
        s.run(TEAM);
        ClientSettings.setMarkerSize(MarkerSize.MEDIUM);
        ClientSettings.setHideDistance(HideDistance.NEAR);
        if (!ClientSettings.edgeIndicators()) ClientSettings.toggleEdgeIndicators();
    }

    @AfterEach
    void stop() {
        s.close();
    }

    private BufferedImage shot(String... lines) throws Exception {
        s.run(lines);
        // Every shot overwrites the same f.png in the temporary folder.
        Path f = dir.resolve("f.png");
        s.run("shot " + f);
        return ImageIO.read(f.toFile());
    }

    /** Pixels of the colour in the given pixel rectangle. */
    private static int count(BufferedImage img, int rgb, int x1, int y1, int x2, int y2) {
        // Bounds are half-open, with x1 and y1 inclusive and x2 and y2 exclusive, so 0, 0, width,
        // height covers the whole image.
        int n = 0;
        for (int y = y1; y < y2; y++) {
            for (int x = x1; x < x2; x++) {
                if ((img.getRGB(x, y) & 0xFFFFFF) == rgb) n++;
            }
        }
        return n;
    }

    private static int count(BufferedImage img, int rgb) {
        return count(img, rgb, 0, 0, img.getWidth(), img.getHeight());
    }

    private static void assertOnlyIn(BufferedImage img, int rgb, int x1, int y1, int x2, int y2) {
        int all = count(img, rgb);
        assertTrue(all > 0, "nothing drawn");
        // When the in-rectangle count equals the whole-image count, no pixel of that colour lies
        // outside the rectangle.
        assertEquals(all, count(img, rgb, x1, y1, x2, y2), "drawn outside the expected region");
    }

    @Test
    void teammateInViewIsDrawnAtItsProjectedPlaceInTheMarkerSize() throws Exception {
        // Bob at (-10, 64, 30) is in view and his marker must fall entirely within x 520..550, y
        // 240..270.
        BufferedImage medium = shot("move Bob -10 64 30", "tick 10");
        assertOnlyIn(medium, RED, 520, 240, 550, 270);
        ClientSettings.setMarkerSize(MarkerSize.LARGE);
        // A shot with no commands re-renders the same scene, now with LARGE markers, which must
        // cover more pixels.
        assertTrue(count(shot(), RED) > count(medium, RED));
    }

    @Test
    void teammateOutOfViewIsAnEdgeLabelOnItsSide() throws Exception {
        // Bob at x 30 shows as a label in the left band, and Bob at z -30 in a band along the
        // bottom.
        assertOnlyIn(shot("move Bob 30 64 0", "tick 10"), RED, 0, 220, 200, 270);
        assertOnlyIn(shot("move Bob 0 64 -30", "tick 10"), RED, 300, 360, 560, 400);
    }

    @Test
    void edgeIndicatorsOffLeaveOutOnlyMarkersOutOfView() throws Exception {
        ClientSettings.toggleEdgeIndicators();
        // With edge indicators off, Bob out of view draws nothing, while Bob in view at z 30 is
        // still drawn.
        assertEquals(0, count(shot("move Bob 0 64 -30", "tick 10"), RED));
        assertTrue(count(shot("move Bob 0 64 30", "tick 10"), RED) > 0);
    }

    @Test
    void teammateNearerThanTheHideDistanceIsLeftOut() throws Exception {
        // Bob 5 blocks away falls inside the NEAR distance and is hidden; with OFF he is drawn.
        assertEquals(0, count(shot("move Bob 0 64 5", "tick 10"), RED));
        ClientSettings.setHideDistance(HideDistance.OFF);
        assertTrue(count(shot(), RED) > 0);
    }

    @Test
    void teamWaypointIsDrawnAtItsProjectedPlaceInItsCreatorsColour() throws Exception {
        // The middle key places a team waypoint on the block at (0, 65, 8), drawn in its creator
        // Alice's blue.
        assertOnlyIn(shot("block 0 65 8", "key MIDDLE", "tick"), BLUE, 410, 235, 445, 265);
    }

    @Test
    void hiddenGuiLeavesEverythingOut() throws Exception {
        BufferedImage shown = shot("move Bob -10 64 30", "block 0 65 8", "key MIDDLE", "tick 10");
        assertTrue(count(shown, RED) > 0 && count(shown, BLUE) > 0);
        // Once this flag is set, the next shot must contain neither colour.
        Minecraft.m_91087_().f_91066_.f_92062_ = true;
        BufferedImage hidden = shot();
        assertEquals(0, count(hidden, RED) + count(hidden, BLUE));
    }
}
