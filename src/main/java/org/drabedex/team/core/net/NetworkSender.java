package org.drabedex.team.core.net;

import org.drabedex.team.core.platform.PlayerHandle;

/**
 * Pluggable transport for team messages. Platform modules implement this against their native
 * networking.
 */
public interface NetworkSender {

    /** Server → one client. */
    void sendToClient(PlayerHandle player, TeamMessage message);

    /** Client → server. */
    void sendToServer(TeamMessage message);
}
