/*
 * Drives the mod without a running game. The constructor points Forge's game directory at gameDir,
 * constructs the mod and posts common setup on the mod event bus; after that, run handles one
 * typed command at a time. Login and logout post player events on the Forge event bus. Their
 * effects are read back only through the shared Minecraft instance's open screen and each online
 * player's connection disconnect reason. Every command, even an unknown one or one with a bad
 * number, ends with a kick check, one tick of the open screen and a printout of what that screen
 * draws.
 */
package com.telritra.welcomescreen.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.telritra.welcomescreen.WelcomeScreenMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Plays the game's part around the mod: loads it as Forge does, then takes typed commands that log
 * players in and out and use the open screen, printing the screen after each.
 */
public class WelcomeScreenStart {
    /**
     * The client singleton outlives each instance, so its player and screen carry over unless
     * reset, as GameTestBase does before each boot.
     */
    private final Minecraft minecraft = Minecraft.m_91087_();
    /**
     * Keyed by name in login order; logging in again under a name replaces its entry with a new
     * player.
     */
    private final Map<String, ServerPlayer> online = new LinkedHashMap<>();
    private final PrintStream out;

    public WelcomeScreenStart(Path gameDir, PrintStream out) {
        this.out = out;
        // Set before the mod is constructed, so config files the mod reads or writes land under
        // gameDir/config, where the tests look for them.
        FMLPaths.setGameDir(gameDir);
        new WelcomeScreenMod();
        // Common setup is posted only after construction, so whatever the mod subscribed to the
        // mod bus while constructing receives it.
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLCommonSetupEvent());
    }

    public static void main(String[] args) throws IOException {
        // Without an argument the game directory is run, relative to the working directory.
        WelcomeScreenStart game = new WelcomeScreenStart(Path.of(args.length > 0 ? args[0] : "run"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Stops at end of input or at a line that trims to quit; blank lines are skipped and the
        // others are trimmed before running.
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            if (!line.isBlank()) game.run(line.trim());
        }
    }

    /** The offline UUID the game gives a name, the same each time. */
    public static UUID uuidOf(String name) {
        // A name-based UUID from the prefixed name, so Alex maps to the same id in every run and
        // every test.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Runs one command, ticks the open screen once, then prints it. */
    public void run(String command) {
        // Splits only at the first space, so "click MODS / PLUGINS INFO" keeps the whole label as
        // its argument; with no argument, arg is empty.
        String[] words = command.split(" ", 2);
        String arg = words.length > 1 ? words[1].trim() : "";
        out.println("> " + command);
        try {
            switch (words[0]) {
                case "login" -> login(arg);
                case "logout" -> logout(arg);
                case "click" -> click(arg);
                case "key" -> { if (minecraft.screen != null) minecraft.screen.m_7933_(Integer.parseInt(arg), 0, 0); }
                case "scroll" -> { if (minecraft.screen != null) minecraft.screen.m_6050_(Minecraft.GUI_WIDTH / 2.0, Minecraft.GUI_HEIGHT / 2.0, Double.parseDouble(arg)); }
                case "wait" -> waitSeconds(Double.parseDouble(arg));
                default -> out.println("commands: login NAME, logout NAME, click LABEL, key CODE, scroll DELTA, wait SECONDS, quit");
            }
        } catch (NumberFormatException e) {
            out.println("not a number: " + arg);
        }
        // Runs before the tick so a player kicked by this command has lost its screen before the
        // print.
        reportKicks();
        if (minecraft.screen != null) minecraft.screen.m_86600_();
        printScreen();
    }

    private void login(String name) {
        // A new ServerPlayer each time, even for a name that is already online.
        ServerPlayer player = new ServerPlayer(uuidOf(name));
        online.put(name, player);
        // The latest login becomes the client's player; earlier players stay only in the map.
        minecraft.player = player;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void logout(String name) {
        // Removing first means a second logout of the same name prints "not online" rather than
        // posting another event.
        ServerPlayer player = online.remove(name);
        if (player == null) {
            out.println(name + " is not online");
            return;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        disconnectClient(player);
    }

    /** A kicked player is already logged out by the server; its client is disconnected. */
    private void reportKicks() {
        // A player counts as kicked once its connection has a disconnect reason; removeIf drops it
        // while iterating.
        online.entrySet().removeIf(entry -> {
            ServerPlayer player = entry.getValue();
            if (player.f_8906_.disconnectReason == null) return false;
            out.println(entry.getKey() + " kicked: " + player.f_8906_.disconnectReason.text());
            disconnectClient(player);
            return true;
        });
    }

    private void disconnectClient(ServerPlayer player) {
        // Identity check: the logout or kick of a player other than the client's leaves the player
        // and open screen alone.
        if (minecraft.player != player) return;
        minecraft.player = null;
        minecraft.m_91152_(null);
    }

    /** A mouse click at the centre of the visible button with that label. */
    private void click(String label) {
        Screen screen = minecraft.screen;
        // Only visible buttons with an exactly equal label match, and the first in widget order
        // wins.
        Button button = screen == null ? null : screen.children().stream()
                .filter(b -> b.f_93624_ && b.label().equals(label)).findFirst().orElse(null);
        if (button == null) {
            out.println("no button " + label);
            return;
        }
        // The click goes through the screen at the button's centre, so an inactive button is found
        // but its click does nothing.
        screen.mouseClicked(button.centreX(), button.centreY());
    }

    /** The game ticks 20 times a second while the time passes. */
    private void waitSeconds(double seconds) {
        // Example: wait 1.2 ends 1200 ms from now; wait 0 skips the loop and adds no tick beyond
        // the one that run gives.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            if (minecraft.screen != null) minecraft.screen.m_86600_();
            try {
                // Sleeps one 50 ms tick, or whatever time remains if that is less, but at least 1
                // ms.
                Thread.sleep(Math.min(50, Math.max(1, end - System.currentTimeMillis())));
            } catch (InterruptedException e) {
                // Restores the interrupt flag and ends the wait early.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void printScreen() {
        Screen screen = minecraft.screen;
        if (screen == null) {
            out.println("no screen");
            return;
        }
        GuiGraphics graphics = new GuiGraphics();
        // Rendered with the pointer at 0,0; the lines that GuiGraphics recorded are then printed
        // indented.
        screen.m_88315_(graphics, 0, 0, 0f);
        out.println(screen.getClass().getSimpleName() + (screen.m_7043_() ? ", pauses the game" : ", does not pause the game"));
        graphics.drawn.forEach(line -> out.println("  " + line));
    }
}
