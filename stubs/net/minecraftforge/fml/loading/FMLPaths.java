// Stand-in for Forge's FMLPaths: the running game's folders.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path;

    /** Set by the host before the mod loads. */
    public void set(Path path) {
        this.path = path;
    }

    public Path get() {
        return path;
    }
}
