/*
 * Keeps four client display options in static fields with defaults and persists them to
 * team-client.properties in the Forge config directory. Each setter or toggle rewrites the whole
 * file at once. load() only overwrites a field when its stored value parses, so missing or
 * unreadable entries keep the current value.
 */
package org.drabedex.team.forge.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Client-side persisted display options. Stored in a standalone
 * properties file under the Forge config dir.
 */
public final class ClientSettings {
    private ClientSettings() {}

    public enum MarkerSize {
        SMALL(0.75f, "team.gui.size_small"),
        MEDIUM(1.0f, "team.gui.size_medium"),
        LARGE(1.4f, "team.gui.size_large");
        public final float scale;
        public final String key;
        MarkerSize(float scale, String key) { this.scale = scale; this.key = key; }
        /**
         * Cycles in declaration order and wraps around: from LARGE the ordinal is (2 + 1) % 3 = 0,
         * which gives SMALL.
         */
        public MarkerSize next() { MarkerSize[] v = values(); return v[(ordinal() + 1) % v.length]; }
    }

    public enum HideDistance {
        OFF(0.0, "team.gui.hide_off"),
        NEAR(10.0, "team.gui.hide_near"),
        MEDIUM(24.0, "team.gui.hide_medium"),
        FAR(64.0, "team.gui.hide_far");
        public final double blocks;
        public final String key;
        HideDistance(double blocks, String key) { this.blocks = blocks; this.key = key; }
        /**
         * Wraps like MarkerSize: from FAR the ordinal is (3 + 1) % 4 = 0, which gives OFF.
         */
        public HideDistance next() { HideDistance[] v = values(); return v[(ordinal() + 1) % v.length]; }
    }

    /**
     * These defaults hold until load() finds saved values.
     */
    private static MarkerSize markerSize = MarkerSize.LARGE;
    private static HideDistance hideDistance = HideDistance.NEAR;
    private static boolean edgeIndicators = true;
    private static boolean placeSound = true;

    public static MarkerSize markerSize() { return markerSize; }
    public static void setMarkerSize(MarkerSize s) { markerSize = s; save(); }

    public static HideDistance hideDistance() { return hideDistance; }
    public static void setHideDistance(HideDistance d) { hideDistance = d; save(); }

    public static boolean edgeIndicators() { return edgeIndicators; }
    public static void toggleEdgeIndicators() { edgeIndicators = !edgeIndicators; save(); }

    public static boolean placeSound() { return placeSound; }
    public static void togglePlaceSound() { placeSound = !placeSound; save(); }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("team-client.properties");
    }

    public static void load() {
        Path p = file();
        // With no file the defaults stay. A read error returns before any field is assigned, so a
        // partial read changes nothing.
        if (!Files.exists(p)) return;
        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(p)) {
            props.load(in);
        } catch (IOException e) {
            return;
        }
        markerSize = parse(props.getProperty("markerSize"), MarkerSize.class, markerSize);
        hideDistance = parse(props.getProperty("hideDistance"), HideDistance.class, hideDistance);
        edgeIndicators = parseBool(props.getProperty("edgeIndicators"), edgeIndicators);
        placeSound = parseBool(props.getProperty("placeSound"), placeSound);
    }

    private static void save() {
        Properties props = new Properties();
        // Enum names are written so parse() can read them back with valueOf. That match is
        // case-sensitive, so "large" falls back to the current value.
        props.setProperty("markerSize", markerSize.name());
        props.setProperty("hideDistance", hideDistance.name());
        props.setProperty("edgeIndicators", Boolean.toString(edgeIndicators));
        props.setProperty("placeSound", Boolean.toString(placeSound));
        // Write errors are swallowed, so the new in-memory value stays in effect even when the
        // file keeps the old one.
        try (OutputStream out = Files.newOutputStream(file())) {
            props.store(out, "Team mod client display settings");
        } catch (IOException ignored) {
        }
    }

    private static <E extends Enum<E>> E parse(String v, Class<E> type, E fallback) {
        if (v == null) return fallback;
        try {
            return Enum.valueOf(type, v);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static boolean parseBool(String v, boolean fallback) {
        // Any present value other than "true" (case ignored) reads as false, e.g. "yes" becomes
        // false. Only a missing key keeps the fallback.
        return v == null ? fallback : Boolean.parseBoolean(v);
    }
}
