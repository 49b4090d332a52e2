/*
 * Immutable chat line holding sender id, sender display name, text and a millisecond timestamp;
 * the constructor rejects null for the three object fields with a NullPointerException naming the
 * field.
 */
package org.drabedex.team.core.model;

import java.util.Objects;
import java.util.UUID;

/** A single immutable chat line inside a team. */
public final class ChatMessage {
    private final UUID sender;
    private final String senderName;
    private final String text;
    private final long epochMs;

    public ChatMessage(UUID sender, String senderName, String text, long epochMs) {
        this.sender = Objects.requireNonNull(sender, "sender");
        this.senderName = Objects.requireNonNull(senderName, "senderName");
        this.text = Objects.requireNonNull(text, "text");
        // The timestamp is not checked, so zero or negative values are accepted as given.
        this.epochMs = epochMs;
    }

    public UUID sender() {
        return sender;
    }

    public String senderName() {
        return senderName;
    }

    public String text() {
        return text;
    }

    public long epochMs() {
        return epochMs;
    }

    @Override
    public String toString() {
        return "ChatMessage{" + senderName + ": " + text + "}";
    }
}
