/*
 * Encodes a Team into a JSON snapshot and rebuilds one from it, delegating each element to
 * Elements. Decoding checks the version first, then finds the owner in the members array because
 * the Team constructor needs it, adds the remaining members, waypoints and chat in array order,
 * and turns any runtime failure into a SerializationException.
 */
package org.drabedex.team.core.serial;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import org.drabedex.team.core.model.Member;
import org.drabedex.team.core.model.Team;

/**
 * Versioned JSON snapshot of a team.
 *
 * <p>Every encoded snapshot carries {@link SerialKeys#FORMAT_VERSION} = 1, and {@link #fromJson}
 * rejects anything else.
 */
public final class TeamCodec {
    /**
     * HTML escaping is off, so characters such as < and & in names or chat are written as-is
     * rather than as unicode escapes.
     */
    private static final Gson GSON =
            new GsonBuilder().disableHtmlEscaping().create();

    private TeamCodec() {}

    public static JsonObject toJson(Team team) {
        JsonObject o = new JsonObject();
        o.addProperty(SerialKeys.K_VERSION, SerialKeys.FORMAT_VERSION);
        o.addProperty(SerialKeys.K_ID, team.id().toString());
        // The sid key is written only when the team has a short id, and read back only if present.
        if (team.shortId() != null) {
            o.addProperty(SerialKeys.K_SHORT_ID, team.shortId());
        }
        o.addProperty(SerialKeys.K_NAME, team.name());
        o.addProperty(SerialKeys.K_OWNER, team.owner().toString());
        o.addProperty(SerialKeys.K_OPEN, team.isOpen());
        o.add(SerialKeys.K_MEMBERS, Elements.writeMembers(team.members()));
        o.add(SerialKeys.K_WAYPOINTS, Elements.writeWaypoints(team.waypoints()));
        o.add(SerialKeys.K_CHAT, Elements.writeChats(team.chat()));
        return o;
    }

    public static String toJsonString(Team team) {
        return GSON.toJson(toJson(team));
    }

    public static Team fromJson(JsonObject o) {
        // A snapshot with no v key counts as version 0 and is rejected like any other mismatch.
        int version = o.has(SerialKeys.K_VERSION)
                ? o.get(SerialKeys.K_VERSION).getAsInt()
                : 0;
        if (version != SerialKeys.FORMAT_VERSION) {
            throw new SerializationException("Unsupported team format version " + version
                    + " (expected " + SerialKeys.FORMAT_VERSION + ")");
        }
        try {
            UUID ownerId = UUID.fromString(o.get(SerialKeys.K_OWNER).getAsString());
            JsonArray memberArr = o.getAsJsonArray(SerialKeys.K_MEMBERS);

            // Owner lookup runs first; if the owner id is not in the array, findOwner throws and
            // no Team is built.
            Member owner = findOwner(memberArr, ownerId);
            Team team = new Team(
                    UUID.fromString(o.get(SerialKeys.K_ID).getAsString()),
                    o.get(SerialKeys.K_NAME).getAsString(),
                    owner);

            if (o.has(SerialKeys.K_OPEN)) {
                team.setOpen(o.get(SerialKeys.K_OPEN).getAsBoolean());
            }
            if (o.has(SerialKeys.K_SHORT_ID)) {
                team.setShortId(o.get(SerialKeys.K_SHORT_ID).getAsString());
            }

            for (JsonElement el : memberArr) {
                Member m = Elements.readMember(el.getAsJsonObject());
                // The owner was already passed to the constructor, so its entry is skipped here to
                // avoid adding it twice.
                if (!m.id().equals(ownerId)) {
                    team.addMember(m);
                }
            }

            if (o.has(SerialKeys.K_WAYPOINTS)) {
                for (JsonElement el : o.getAsJsonArray(SerialKeys.K_WAYPOINTS)) {
                    team.putWaypoint(Elements.readWaypoint(el.getAsJsonObject()));
                }
            }

            if (o.has(SerialKeys.K_CHAT)) {
                for (JsonElement el : o.getAsJsonArray(SerialKeys.K_CHAT)) {
                    team.addChat(Elements.readChat(el.getAsJsonObject()));
                }
            }
            return team;
        } catch (SerializationException e) {
            // Rethrown unchanged so errors such as a missing owner keep their own message instead
            // of being wrapped as malformed data.
            throw e;
        } catch (RuntimeException e) {
            throw new SerializationException("Malformed team data", e);
        }
    }

    public static Team fromJsonString(String json) {
        try {
            // Syntax errors from Gson and a null input, for which Gson returns null and fromJson
            // then fails, both end up as Invalid team JSON.
            return fromJson(GSON.fromJson(json, JsonObject.class));
        } catch (SerializationException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new SerializationException("Invalid team JSON", e);
        }
    }

    private static Member findOwner(JsonArray members, UUID ownerId) {
        for (JsonElement el : members) {
            JsonObject mo = el.getAsJsonObject();
            // Ids are compared as strings against the canonical lowercase form that UUID.toString
            // produces.
            if (mo.get(SerialKeys.K_ID).getAsString().equals(ownerId.toString())) {
                return Elements.readMember(mo);
            }
        }
        throw new SerializationException("Owner " + ownerId + " not present in members list");
    }
}
