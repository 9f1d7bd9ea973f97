/*
 * Keeps the info-menu pages file in the given config directory and turns it into a compact JSON
 * string to send to clients. init sets the file path, writes a default file if none exists and
 * then loads it. loadFromDisk parses the text into WelcomePages.Data, overwrites a file that fails
 * to parse with defaults, and caches the compact re-serialized form unless it is over the size
 * limit. getPagesJsonForNetwork returns that cache, which is empty before init and after any
 * failed load.
 */
package com.telritra.welcomescreen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class WelcomePagesLoader {

    /**
     * Measured in characters of the compact JSON; a longer string leaves the cache empty instead
     * of being sent.
     */
    private static final int MAX_NETWORK_JSON_CHARS = 150_000; // keep packets safe
    /**
     * Pretty printing is used only for the file written to disk; the compact form is what goes to
     * the network.
     */
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Gson COMPACT_GSON = new Gson();

    /**
     * Null until init; loadFromDisk treats null the same as a missing file.
     */
    private static File pagesFile;
    private static String cachedNetworkJson = "";

    public static void init(File configDir) {
        pagesFile = new File(configDir, "welcomescreen_pages.json");
        if (!pagesFile.exists()) {
            writeDefaultFile();
        }
        loadFromDisk();
    }

    public static String getPagesJsonForNetwork() {
        return cachedNetworkJson == null ? "" : cachedNetworkJson;
    }

    private static void loadFromDisk() {
        if (pagesFile == null || !pagesFile.exists()) {
            cachedNetworkJson = "";
            return;
        }
        try {
            String raw = readAll(pagesFile);

            // Validate/parse so we can embed safely
            WelcomePages.Data data;
            try {
                // Parsing and then re-serializing means only fields known to the WelcomePages
                // classes reach clients: keys Gson does not recognize are dropped, and formatting
                // is normalized.
                data = COMPACT_GSON.fromJson(raw, WelcomePages.Data.class);
            } catch (Exception parseFail) {
                // If malformed, replace file with defaults
                System.err.println("[WelcomeScreen] Failed to parse welcomescreen_pages.json, regenerating defaults.");
                // The malformed file is overwritten; if writing fails, writeDefaultFile only logs
                // it, and the defaults are still used in memory.
                writeDefaultFile();
                data = defaultData();
            }

            // Gson returns null for empty input, so an empty file also falls back to the defaults,
            // but here the file is not rewritten.
            if (data == null) data = defaultData();

            String compact = COMPACT_GSON.toJson(data);
            // E.g. a compact string of 200,000 characters is over the 150,000 limit, so the cache
            // is set to an empty string.
            if (compact.length() > MAX_NETWORK_JSON_CHARS) {
                // Too large to send; clients get an empty info menu
                System.err.println("[WelcomeScreen] welcomescreen_pages.json is too large to send to clients (" +
                        compact.length() + " chars). Info menu will be empty for clients.");
                cachedNetworkJson = "";
            } else {
                cachedNetworkJson = compact;
            }
        } catch (Exception e) {
            System.err.println("[WelcomeScreen] Failed to load welcomescreen_pages.json: " + e.getMessage());
            cachedNetworkJson = "";
        }
    }

    /**
     * Replaces the contents of any existing file. It expects init to have set pagesFile, and any
     * failure, including a null pagesFile, is only logged.
     */
    private static void writeDefaultFile() {
        try {
            String pretty = PRETTY_GSON.toJson(defaultData());
            try (Writer w = new OutputStreamWriter(new FileOutputStream(pagesFile), StandardCharsets.UTF_8)) {
                w.write(pretty);
            }
            System.out.println("[WelcomeScreen] Created default config file: " + pagesFile.getName());
        } catch (Exception e) {
            System.err.println("[WelcomeScreen] Failed to create default welcomescreen_pages.json: " + e.getMessage());
        }
    }

    private static String readAll(File f) throws IOException {
        StringBuilder sb = new StringBuilder();
        // readLine strips line endings and each line gets '\n' appended, so Windows line endings
        // become '\n' and a last line without one gains one.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Builds a new object on each call: a Mods category with two text pages and a Links category
     * with one page that has a URL and openUrlInBrowser set.
     */
    private static WelcomePages.Data defaultData() {
        WelcomePages.Data data = new WelcomePages.Data();

        WelcomePages.Category mods = new WelcomePages.Category();
        mods.title = "Mods";

        WelcomePages.Page p1 = new WelcomePages.Page();
        p1.id = "welcomescreen";
        p1.buttonText = "WelcomeScreen";
        p1.title = "WelcomeScreen";
        p1.bodyLines.add("This page is configured in config/welcomescreen_pages.json");
        p1.bodyLines.add("");
        p1.bodyLines.add("You can add categories (headers) and subpages (clickable buttons).");
        p1.bodyLines.add("You can also make a subpage open a URL (Discord, wiki, rules, etc).");

        WelcomePages.Page p2 = new WelcomePages.Page();
        p2.id = "example_mod";
        p2.buttonText = "Example Mod";
        p2.title = "Example Mod";
        p2.bodyLines.add("Put mod explanations, commands, or starter tips here.");
        p2.bodyLines.add("Supports multiple lines, blank lines, and long wrapped text.");

        mods.pages.add(p1);
        mods.pages.add(p2);

        WelcomePages.Category links = new WelcomePages.Category();
        links.title = "Links";
        WelcomePages.Page discord = new WelcomePages.Page();
        discord.id = "discord";
        discord.buttonText = "Discord (opens browser)";
        discord.title = "Discord";
        discord.url = "https://discord.gg/yourInviteHere";
        discord.openUrlInBrowser = true;
        links.pages.add(discord);

        data.categories.add(mods);
        data.categories.add(links);
        return data;
    }
}
