/*
 * Converts positions, members, waypoints and chat lines to and from Gson JsonObjects using the key
 * names in SerialKeys; TeamCodec builds the whole snapshot from these pieces. Each write method
 * has a matching read method, and optional fields are written only when present and given defaults
 * on read. Readers call get on required keys directly, so a missing key or a malformed UUID
 * surfaces as a runtime exception for the caller to handle.
 */
package org.drabedex.team.core.serial;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

import org.drabedex.team.core.TeamConfig;
import org.drabedex.team.core.math.BlockPosD;
import org.drabedex.team.core.math.Vec3d;
import org.drabedex.team.core.model.ChatMessage;
import org.drabedex.team.core.model.Member;
import org.drabedex.team.core.model.Waypoint;

/** JSON builders shared by {@link TeamCodec}. Each method is one schema element. */
final class Elements {
    private Elements() {}

    static JsonObject writePos(BlockPosD pos) {
        JsonObject o = new JsonObject();
        o.addProperty(SerialKeys.K_X, pos.x());
        o.addProperty(SerialKeys.K_Y, pos.y());
        o.addProperty(SerialKeys.K_Z, pos.z());
        o.addProperty(SerialKeys.K_DIM, pos.dimension());
        return o;
    }

    /**
     * Coordinates are read as ints here, while readVec reads the same four keys as doubles.
     */
    static BlockPosD readPos(JsonObject o) {
        return new BlockPosD(
                o.get(SerialKeys.K_X).getAsInt(),
                o.get(SerialKeys.K_Y).getAsInt(),
                o.get(SerialKeys.K_Z).getAsInt(),
                o.get(SerialKeys.K_DIM).getAsString());
    }

    static JsonObject writeVec(Vec3d pos) {
        JsonObject o = new JsonObject();
        o.addProperty(SerialKeys.K_X, pos.x());
        o.addProperty(SerialKeys.K_Y, pos.y());
        o.addProperty(SerialKeys.K_Z, pos.z());
        o.addProperty(SerialKeys.K_DIM, pos.dimension());
        return o;
    }

    static Vec3d readVec(JsonObject o) {
        return new Vec3d(
                o.get(SerialKeys.K_X).getAsDouble(),
                o.get(SerialKeys.K_Y).getAsDouble(),
                o.get(SerialKeys.K_Z).getAsDouble(),
                o.get(SerialKeys.K_DIM).getAsString());
    }

    static JsonObject writeMember(Member m) {
        JsonObject o = new JsonObject();
        o.addProperty(SerialKeys.K_ID, m.id().toString());
        o.addProperty(SerialKeys.K_NAME, m.name());
        o.addProperty(SerialKeys.K_MEMBER_COLOR, m.color());
        o.addProperty(SerialKeys.K_ONLINE, m.online());
        // Position and its timestamp are written as a pair, and only when a position is known.
        if (m.lastKnownPos() != null) {
            o.add(SerialKeys.K_LAST_POS, writePos(m.lastKnownPos()));
            o.addProperty(SerialKeys.K_LAST_UPDATE, m.lastUpdateEpochMs());
        }
        return o;
    }

    /**
     * The member is built from id and name first; the optional fields below are applied to it
     * afterwards.
     */
    static Member readMember(JsonObject o) {
        Member m = new Member(
                UUID.fromString(o.get(SerialKeys.K_ID).getAsString()),
                o.get(SerialKeys.K_NAME).getAsString());
        // Color and online status are optional; when absent the Member keeps whatever its
        // constructor set.
        if (o.has(SerialKeys.K_MEMBER_COLOR)) {
            m.setColor(o.get(SerialKeys.K_MEMBER_COLOR).getAsInt());
        }
        if (o.has(SerialKeys.K_ONLINE)) {
            m.setOnline(o.get(SerialKeys.K_ONLINE).getAsBoolean());
        }
        if (o.has(SerialKeys.K_LAST_POS)) {
            // A position without a lastUpdate key is applied with timestamp 0.
            long ts = o.has(SerialKeys.K_LAST_UPDATE)
                    ? o.get(SerialKeys.K_LAST_UPDATE).getAsLong()
                    : 0L;
            m.updatePosition(readPos(o.getAsJsonObject(SerialKeys.K_LAST_POS)), ts);
        }
        return m;
    }

    static JsonObject writeWaypoint(Waypoint w) {
        JsonObject o = new JsonObject();
        o.addProperty(SerialKeys.K_ID, w.id().toString());
        o.addProperty(SerialKeys.K_CREATOR, w.creator().toString());
        o.addProperty(SerialKeys.K_NAME, w.name());
        // The waypoint position reuses the lastPos key, but as a Vec3d with double coordinates.
        o.add(SerialKeys.K_LAST_POS, writeVec(w.pos()));
        o.addProperty(SerialKeys.K_COLOR, w.color());
        if (w.entityId() != null) {
            o.addProperty(SerialKeys.K_ENTITY, w.entityId().toString());
        }
        o.addProperty(SerialKeys.K_CREATED_AT, w.createdAtEpochMs());
        return o;
    }

    static Waypoint readWaypoint(JsonObject o) {
        // A missing entity key gives null, so isEntity is false, and a missing createdAt gives 0.
        UUID entity =
                o.has(SerialKeys.K_ENTITY)
                        ? UUID.fromString(o.get(SerialKeys.K_ENTITY).getAsString())
                        : null;
        long createdAt = o.has(SerialKeys.K_CREATED_AT)
                ? o.get(SerialKeys.K_CREATED_AT).getAsLong()
                : 0L;
        // Id, creator, name and the position object are required; a missing color falls back to
        // TeamConfig.DEFAULT_WAYPOINT_COLOR.
        return new Waypoint(
                UUID.fromString(o.get(SerialKeys.K_ID).getAsString()),
                UUID.fromString(o.get(SerialKeys.K_CREATOR).getAsString()),
                o.get(SerialKeys.K_NAME).getAsString(),
                readVec(o.getAsJsonObject(SerialKeys.K_LAST_POS)),
                o.has(SerialKeys.K_COLOR)
                        ? o.get(SerialKeys.K_COLOR).getAsInt()
                        : TeamConfig.DEFAULT_WAYPOINT_COLOR,
                entity,
                createdAt);
    }

    /**
     * Array order follows the iteration order of the given members, so readers see them in the
     * same sequence.
     */
    static JsonArray writeMembers(Iterable<Member> members) {
        JsonArray arr = new JsonArray();
        for (Member m : members) {
            arr.add(writeMember(m));
        }
        return arr;
    }

    static JsonArray writeWaypoints(Iterable<Waypoint> waypoints) {
        JsonArray arr = new JsonArray();
        for (Waypoint w : waypoints) {
            arr.add(writeWaypoint(w));
        }
        return arr;
    }

    static JsonObject writeChat(ChatMessage m) {
        JsonObject o = new JsonObject();
        // Ids are stored as UUID strings and parsed back with UUID.fromString.
        o.addProperty(SerialKeys.K_SENDER, m.sender().toString());
        o.addProperty(SerialKeys.K_SENDER_NAME, m.senderName());
        o.addProperty(SerialKeys.K_TEXT, m.text());
        o.addProperty(SerialKeys.K_TIME, m.epochMs());
        return o;
    }

    static ChatMessage readChat(JsonObject o) {
        // A missing time gives 0; a missing sender, sender name or text fails before the
        // ChatMessage is built.
        return new ChatMessage(
                UUID.fromString(o.get(SerialKeys.K_SENDER).getAsString()),
                o.get(SerialKeys.K_SENDER_NAME).getAsString(),
                o.get(SerialKeys.K_TEXT).getAsString(),
                o.has(SerialKeys.K_TIME) ? o.get(SerialKeys.K_TIME).getAsLong() : 0L);
    }

    static JsonArray writeChats(Iterable<ChatMessage> msgs) {
        JsonArray arr = new JsonArray();
        for (ChatMessage m : msgs) {
            arr.add(writeChat(m));
        }
        return arr;
    }
}
