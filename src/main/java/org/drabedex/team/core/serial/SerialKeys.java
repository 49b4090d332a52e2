/*
 * Defines the short JSON key strings used by TeamCodec and Elements, plus FORMAT_VERSION, which
 * toJson writes under v and fromJson requires to match exactly. Renaming a required key makes
 * earlier snapshots fail to parse, and renaming an optional one makes its stored value fall back
 * to a default.
 */
package org.drabedex.team.core.serial;

/**
 * Single source of truth for the team snapshot JSON schema.
 */
public final class SerialKeys {

    /** Current format version. */
    public static final int FORMAT_VERSION = 1;

    // --- Top-level fields ---
    public static final String K_VERSION = "v";
    /**
     * Id and name are also used inside members and waypoints, so they must stay distinct from
     * every key written beside them.
     */
    public static final String K_ID = "id";
    public static final String K_SHORT_ID = "sid";
    public static final String K_NAME = "name";
    public static final String K_OWNER = "owner";
    public static final String K_OPEN = "open";
    public static final String K_MEMBERS = "members";
    public static final String K_WAYPOINTS = "waypoints";
    public static final String K_CHAT = "chat";

    // --- Chat message fields ---
    public static final String K_SENDER = "sender";
    public static final String K_SENDER_NAME = "sname";
    public static final String K_TEXT = "text";
    public static final String K_TIME = "time";

    // --- Member fields ---
    public static final String K_LAST_POS = "lastPos";
    /**
     * The lastPos key is shared: members use it for their last known position and waypoints for
     * their position.
     */
    public static final String K_LAST_UPDATE = "lastUpdate";
    public static final String K_MEMBER_COLOR = "mcolor";
    public static final String K_ONLINE = "online";

    // --- Waypoint fields ---
    public static final String K_CREATOR = "creator";
    public static final String K_COLOR = "color";
    public static final String K_ENTITY = "entity";
    public static final String K_CREATED_AT = "createdAt";

    // --- BlockPosD / Vec3d fields ---
    public static final String K_X = "x";
    public static final String K_Y = "y";
    public static final String K_Z = "z";
    public static final String K_DIM = "dim";

    private SerialKeys() {}
}
