package com.telritra.welcomescreen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;

import com.telritra.welcomescreen.example.WelcomeScreenStart;
import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** Starts the game with the mod, as the start does, in a game directory of its own. */
abstract class GameTestBase {
    @TempDir
    Path dir;
    private WelcomeScreenStart game;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** A fresh game: empty buses and no screen; the config file is written first unless null. */
    void boot(String toml) throws IOException {
        MinecraftForge.EVENT_BUS.clear();
        FMLJavaModLoadingContext.get().getModEventBus().clear();
        Minecraft.m_91087_().player = null;
        Minecraft.m_91087_().m_91152_(null);
        if (toml != null) write("welcomescreen.toml", toml);
        game = new WelcomeScreenStart(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    /** Runs one command of the start and gives what it printed. */
    String run(String command) {
        out.reset();
        game.run(command);
        return out.toString(StandardCharsets.UTF_8);
    }

    void write(String configFile, String text) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config").resolve(configFile), text);
    }

    String read(String configFile) throws IOException {
        Path file = dir.resolve("config").resolve(configFile);
        return Files.exists(file) ? Files.readString(file) : "";
    }

    static String uuid(String name) {
        return WelcomeScreenStart.uuidOf(name).toString();
    }
}
