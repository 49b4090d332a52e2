/*
 * Fixed team limits and default colors as static constants; the private constructor keeps the
 * class from being instantiated.
 */
package org.drabedex.team.core;

/**
 * Compile-time tunables shared across teams.
 */
public final class TeamConfig {

    public static final int MAX_CHAT = 100;
    /**
     * 30,000 ms, that is 30 seconds.
     */
    public static final long WAYPOINT_LIFETIME_MS = 30_000L;
    public static final int SHORT_ID_LENGTH = 6;
    public static final int NAME_MIN = 2;
    public static final int NAME_MAX = 24;
    public static final int DEFAULT_WAYPOINT_COLOR = 0xFFFFFF;
    public static final int DEFAULT_MEMBER_COLOR = 0xFFFFFF;

    private TeamConfig() {}
}
