package org.drabedex.team;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import host.GameHost;

/** Runs the example host on a world and config folder, as a player types at it. */
public final class Session implements AutoCloseable {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final GameHost host;
    private int seen;

    public Session(Path dir) throws Exception {
        // Autoflush, so every line is in the buffer before run reads it.
        host = new GameHost(dir.resolve("world"), dir.resolve("config"), new PrintStream(bytes, true, StandardCharsets.UTF_8));
    }

    /** The id the host gives a player of that name. */
    public static UUID id(String name) {
        // The same formula the host uses when a player joins.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the lines and returns what they printed, input echoes included. */
    public String run(String... lines) {
        for (String line : lines) {
            host.handle(line);
        }
        String all = bytes.toString(StandardCharsets.UTF_8);
        // Only the output since the previous run, counted in characters.
        String out = all.substring(seen);
        seen = all.length();
        return out;
    }

    @Override
    public void close() {
        host.stop();
    }
}
