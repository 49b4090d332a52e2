package org.drabedex.team.forge;

/**
 * Tuning constants for the client.
 */
public final class ClientConfig {
    private ClientConfig() {}

    // --- Placement ----------------------------------------------------------
    /** Maximum ray-trace reach used to pick a waypoint target. */
    public static final double WAYPOINT_REACH = 2048.0;

    // --- Networking ---------------------------------------------------------
    /** Position update interval in ticks (10 ticks = 0.5s). */
    public static final int POSITION_INTERVAL_TICKS = 10;
    /**
     * Interval in ticks; 20 ticks is one second.
     */
    public static final int PURGE_INTERVAL_TICKS = 20;

    // --- Edge indicators ----------------------------------------------------
    public static final float EDGE_MARGIN = 24f;
    /**
     * Larger top and bottom margins keep edge indicators clear of HUD elements at the screen
     * edges.
     */
    public static final float EDGE_MARGIN_TOP = 40f;
    public static final float EDGE_MARGIN_BOTTOM = 55f;
    /**
     * Multiplier on label text size; below 1 shrinks it.
     */
    public static final float EDGE_LABEL_SCALE = 0.85f;

    // --- Teammate visibility ------------------------------------------------
    public static final double TEAMMATE_HIDE_DISTANCE = 10.0;

    // --- Sound --------------------------------------------------------------
    /** Pitch used for the local "you placed a waypoint" confirmation. */
    public static final float SOUND_SELF_PITCH = 1.2f;
    /** Pitch used when a teammate's waypoint appears. */
    public static final float SOUND_TEAMMATE_PITCH = 0.9f;
}
