/*
 * Keeps teams in the in-memory parent repository and mirrors each one to a JSON file named after
 * its id. Construction creates the directory and loads every .json file, skipping any that fail to
 * read or parse. A save or delete updates memory first and then the disk. Disk failures are only
 * logged, so memory can differ from the files until the next load.
 */
package org.drabedex.team.forge.store;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.stream.Stream;

import org.drabedex.team.core.model.Team;
import org.drabedex.team.core.serial.SerializationException;
import org.drabedex.team.core.serial.TeamCodec;
import org.drabedex.team.core.store.MemoryTeamRepository;
import org.slf4j.Logger;

/**
 * Team repository backed by one JSON file per team ({@code <uuid>.json}) in the
 * given directory.
 *
 * <p>Loaded into memory at construction, written to disk on every save and delete.
 */
public final class FileTeamRepository extends MemoryTeamRepository {

    private static final Logger LOG = LogUtils.getLogger();

    private final Path dir;

    public FileTeamRepository(Path dir) {
        this.dir = dir;
        loadAll();
    }

    private void loadAll() {
        try {
            // If the directory cannot be created, construction fails with an unchecked exception.
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to create team data dir " + dir, e);
        }
        try (Stream<Path> files = Files.list(dir)) {
            files.filter(p -> p.getFileName().toString().endsWith(".json")).forEach(this::loadOne);
        } catch (IOException e) {
            // If the directory cannot be listed, the failure is only logged and the repository
            // starts empty.
            LOG.error("Failed to list team data dir {}", dir, e);
        }
    }

    private void loadOne(Path file) {
        try {
            String json = Files.readString(file, StandardCharsets.UTF_8);
            // This calls super.save so that loading fills memory without rewriting the file it was
            // just read from.
            super.save(TeamCodec.fromJsonString(json));
        } catch (IOException | SerializationException e) {
            LOG.error("Skipping unreadable team file {}", file, e);
        }
    }

    private Path fileFor(UUID teamId) {
        return dir.resolve(teamId.toString() + ".json");
    }

    @Override
    public void save(Team team) {
        // Memory is updated before the write, so the team stays visible even if the write fails.
        super.save(team);
        try {
            Files.writeString(fileFor(team.id()), TeamCodec.toJsonString(team), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOG.error("Failed to persist team {}", team.id(), e);
        }
    }

    @Override
    public void delete(UUID teamId) {
        super.delete(teamId);
        try {
            Files.deleteIfExists(fileFor(teamId));
        } catch (IOException e) {
            LOG.error("Failed to delete team file for {}", teamId, e);
        }
    }
}
