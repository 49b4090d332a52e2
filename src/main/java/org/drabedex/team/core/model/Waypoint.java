/*
 * Shared marker with a fixed id, creator, optional followed entity and creation time, plus a name,
 * position and color that can be changed after creation. Colors are masked to 24 bits on every
 * write path, expiry is measured from the creation time, and identity for equals and hashCode is
 * the id alone.
 */
package org.drabedex.team.core.model;

import java.util.Objects;
import java.util.UUID;

import org.drabedex.team.core.math.Vec3d;

/**
 * A shared waypoint inside a team.
 *
 * <p>{@code entityId} is set for waypoints that follow an entity; it is {@code null} otherwise.
 */
public final class Waypoint {
    public static final int DEFAULT_COLOR = 0xFFFFFF;
    public static final long LIFETIME_MS = 30_000L;

    private final UUID id;
    private final UUID creator;
    private String name;
    private Vec3d pos;
    private int color;
    private final UUID entityId;
    private final long createdAtEpochMs;

    public Waypoint(
            UUID id,
            UUID creator,
            String name,
            Vec3d pos,
            int color,
            UUID entityId,
            long createdAtEpochMs) {
        this.id = Objects.requireNonNull(id, "id");
        this.creator = Objects.requireNonNull(creator, "creator");
        this.name = Objects.requireNonNull(name, "name");
        this.pos = Objects.requireNonNull(pos, "pos");
        // Keeps only the low 24 bits, so 0xFF123456 becomes 0x123456 and -1 becomes 0xFFFFFF.
        this.color = color & 0xFFFFFF;
        this.entityId = entityId;
        this.createdAtEpochMs = createdAtEpochMs;
    }

    public Waypoint(UUID id, UUID creator, String name, Vec3d pos, int color) {
        // No entity and a creation time of 0, so isExpired(now) is true for any now of 30,000 or
        // more.
        this(id, creator, name, pos, color, null, 0L);
    }

    public UUID id() {
        return id;
    }

    public UUID creator() {
        return creator;
    }

    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = Objects.requireNonNull(name, "name");
    }

    public Vec3d pos() {
        return pos;
    }

    public void setPos(Vec3d pos) {
        this.pos = Objects.requireNonNull(pos, "pos");
    }

    public int color() {
        return color;
    }

    public void setColor(int color) {
        this.color = color & 0xFFFFFF;
    }

    public UUID entityId() {
        return entityId;
    }

    public boolean isEntity() {
        return entityId != null;
    }

    public long createdAtEpochMs() {
        return createdAtEpochMs;
    }

    public boolean isExpired(long now) {
        // Example: created at 1,000 and checked at 31,000 gives a difference of 30,000, which
        // counts as expired.
        return now - createdAtEpochMs >= LIFETIME_MS;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Waypoint w)) {
            return false;
        }
        // Two waypoints with the same id compare equal even if name, position or color differ,
        // matching hashCode below.
        return id.equals(w.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "Waypoint{" + name + " @" + pos + "}";
    }
}
