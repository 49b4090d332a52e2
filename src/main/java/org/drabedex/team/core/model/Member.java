/*
 * Holds one player's mutable team data: a fixed, non-null id and name, a colour starting at
 * TeamConfig.DEFAULT_MEMBER_COLOR, an online flag, and the last reported position with the time it
 * was reported. updatePosition sets position and time together, so the time belongs to that
 * position.
 */
package org.drabedex.team.core.model;

import java.util.Objects;
import java.util.UUID;

import org.drabedex.team.core.TeamConfig;
import org.drabedex.team.core.math.BlockPosD;

/** One player in a team: identity, colour, online flag and last known position. */
public final class Member {
    private final UUID id;
    private final String name;
    private int color = TeamConfig.DEFAULT_MEMBER_COLOR;
    private boolean online;
    /**
     * Null until the first updatePosition call, while lastUpdateEpochMs stays 0 until then.
     */
    private BlockPosD lastKnownPos;
    private long lastUpdateEpochMs;

    public Member(UUID id, String name) {
        this.id = Objects.requireNonNull(id, "id");
        this.name = Objects.requireNonNull(name, "name");
    }

    public UUID id() {
        return id;
    }

    public String name() {
        return name;
    }

    public int color() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean online() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public BlockPosD lastKnownPos() {
        return lastKnownPos;
    }

    public long lastUpdateEpochMs() {
        return lastUpdateEpochMs;
    }

    public void updatePosition(BlockPosD pos, long epochMs) {
        this.lastKnownPos = pos;
        this.lastUpdateEpochMs = epochMs;
    }
}
