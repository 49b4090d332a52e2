package org.drabedex.team.core.service;

import java.util.Optional;

import org.drabedex.team.core.model.Team;

/**
 * Outcome of a {@link TeamService} operation: a status, plus an optional payload.
 */
public final class TeamResult<T> {

    /** Fixed set of outcomes. */
    public enum Status {
        OK,
        ALREADY_IN_TEAM,
        NOT_IN_TEAM,
        NAME_TAKEN,
        NAME_INVALID,
        TEAM_NOT_FOUND,
        NO_PERMISSION,
        NOT_INVITED,
        NOT_OPEN,
        TARGET_NOT_FOUND,
        TARGET_ALREADY_MEMBER,
        TARGET_NOT_MEMBER,
        CANNOT_TARGET_SELF,
        OWNER_CANNOT_LEAVE
    }

    private final Status status;
    private final T data;

    private TeamResult(Status status, T data) {
        this.status = status;
        this.data = data;
    }

    public static <T> TeamResult<T> ok(T data) {
        return new TeamResult<>(Status.OK, data);
    }

    /**
     * The payload is null, so data() and team() are both empty; used for Void results.
     */
    public static <T> TeamResult<T> ok() {
        return new TeamResult<>(Status.OK, null);
    }

    /**
     * Failures never carry a payload, whatever the status.
     */
    public static <T> TeamResult<T> fail(Status status) {
        return new TeamResult<>(status, null);
    }

    public Status status() {
        return status;
    }

    public boolean isOk() {
        return status == Status.OK;
    }

    /** Raw payload; for operations that return a {@link Team}, prefer {@link #team()}. */
    public Optional<T> data() {
        return Optional.ofNullable(data);
    }

    /** The resulting team, if the payload is a {@link Team}; empty otherwise. */
    public Optional<Team> team() {
        // Checks the runtime type, so this is empty for a Team-free result such as a Waypoint or
        // member list, and for every failure.
        return (data instanceof Team) ? Optional.of((Team) data) : Optional.empty();
    }
}
