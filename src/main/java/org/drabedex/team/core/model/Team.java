package org.drabedex.team.core.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import org.drabedex.team.core.TeamConfig;

/**
 * A team: members in join order, shared waypoints by id, and the team chat, which keeps the
 * newest {@link TeamConfig#MAX_CHAT} messages.
 */
public final class Team {
    private final UUID id;
    private String name;
    /**
     * Null until setShortId.
     */
    private String shortId;
    private UUID owner;
    private boolean open;
    /**
     * Insertion order gives join order; a member who leaves and rejoins goes to the end.
     */
    private final Map<UUID, Member> members = new LinkedHashMap<>();
    private final Map<UUID, Waypoint> waypoints = new LinkedHashMap<>();
    private final List<ChatMessage> chat = new ArrayList<>();

    public Team(UUID id, String name, Member owner) {
        this.id = Objects.requireNonNull(id, "id");
        this.name = Objects.requireNonNull(name, "name");
        // The owner is always the first member.
        this.owner = owner.id();
        members.put(owner.id(), owner);
    }

    public UUID id() {
        return id;
    }

    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = Objects.requireNonNull(name, "name");
    }

    public String shortId() {
        return shortId;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public UUID owner() {
        return owner;
    }

    public boolean isOwner(UUID player) {
        return owner.equals(player);
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public Collection<Member> members() {
        // A live view of the map: it reflects later joins and leaves.
        return members.values();
    }

    public int size() {
        return members.size();
    }

    public boolean isMember(UUID player) {
        return members.containsKey(player);
    }

    public Optional<Member> member(UUID player) {
        return Optional.ofNullable(members.get(player));
    }

    public void addMember(Member member) {
        // A player already in the team keeps the existing Member; the new one is ignored.
        members.putIfAbsent(member.id(), member);
    }

    /** Removes the member; false when the player was not in the team. */
    public boolean removeMember(UUID player) {
        // The owner field is left as is, even when the removed player is the owner.
        return members.remove(player) != null;
    }

    /** Makes a member the owner; false (and no change) when the target is not a member. */
    public boolean transferOwnership(UUID target) {
        if (!isMember(target)) {
            return false;
        }
        owner = target;
        return true;
    }

    public Collection<Waypoint> waypoints() {
        return waypoints.values();
    }

    /** Adds the waypoint, or replaces the one with the same id. */
    public void putWaypoint(Waypoint waypoint) {
        waypoints.put(waypoint.id(), waypoint);
    }

    /** Removes the waypoint; false when no waypoint has that id. */
    public boolean removeWaypoint(UUID waypointId) {
        return waypoints.remove(waypointId) != null;
    }

    /** Appends a message, dropping the oldest beyond {@link TeamConfig#MAX_CHAT}. */
    public void addChat(ChatMessage message) {
        chat.add(message);
        // At most one message is added per call, so at most one is dropped, always the oldest.
        while (chat.size() > TeamConfig.MAX_CHAT) {
            chat.remove(0);
        }
    }

    /** The chat, oldest first. */
    public List<ChatMessage> chat() {
        // The stored list itself, not a copy.
        return chat;
    }
}
