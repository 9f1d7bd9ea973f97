// Stand-in for Forge's FMLPaths.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private static Path gameDir = Path.of(".");

    /** Host side: the game sets its directory when it starts. */
    public static void setGameDir(Path dir) {
        gameDir = dir;
    }

    /** <game dir>/config, made if missing. */
    public Path get() {
        try {
            return Files.createDirectories(gameDir.resolve("config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
