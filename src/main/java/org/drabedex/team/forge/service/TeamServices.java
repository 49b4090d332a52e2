/*
 * Holds a single static TeamService that exists between server start and server stop, so code
 * without a server reference can reach it. Teams are stored in a data/team folder resolved under
 * the server's world path, and new team ids come from random UUIDs.
 */
package org.drabedex.team.forge.service;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.drabedex.team.core.service.DefaultTeamService;
import org.drabedex.team.core.service.TeamService;
import org.drabedex.team.forge.store.FileTeamRepository;

/**
 * Owns the per-server {@link TeamService} instance so that callers can resolve the
 * current service statically.
 */
public final class TeamServices {

    private static TeamService current;

    private TeamServices() {}

    public static void start(MinecraftServer server) {
        Path dataDir = server.m_129843_(LevelResource.f_78182_).resolve("data").resolve("team");
        current = new DefaultTeamService(new FileTeamRepository(dataDir), UUID::randomUUID);
    }

    public static void stop() {
        current = null;
    }

    public static TeamService get() {
        // Calling get before start or after stop fails immediately instead of handing back null.
        if (current == null) {
            throw new IllegalStateException("TeamService accessed with no server running");
        }
        return current;
    }
}
