package org.drabedex.team.core.platform;

import java.util.UUID;

import org.drabedex.team.core.math.BlockPosD;

/**
 * Minimal view of a player the team core needs. Implemented per platform.
 */
public interface PlayerHandle {
    /**
     * Stable identity used for team membership checks.
     */
    UUID id();

    String name();

    BlockPosD position();

    /** Sends a literal text message. */
    void sendMessage(String plainText);
}
