/*
 * Persists the set of UUIDs that have accepted as a text file in the config directory, one per
 * line. init sets the file and loads it; markAccepted and clearAccepted rewrite the whole file
 * only when the set actually changes. Until init runs, storeFile is null, so load and save do
 * nothing and only the in-memory set is used.
 */
package com.telritra.welcomescreen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class WelcomeStateStore {
    private static final Set<UUID> ACCEPTED = new HashSet<>();
    private static File storeFile;

    /*Public API*/
    public static void init(File configDir) {
    storeFile = new File(configDir, "welcomescreen_accepted.txt");
    load();
    }

    private static void load() {
        // Clearing first makes a repeat init replace the set rather than merge into it.
        ACCEPTED.clear();
        if (storeFile == null || !storeFile.exists()) return;
        try (BufferedReader reader = new BufferedReader(new FileReader(storeFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Blank lines are skipped and malformed ones are dropped, so one bad line does not
                // stop the rest from loading.
                if (line.isEmpty()) continue;
                try {
                    ACCEPTED.add(UUID.fromString(line));
                } catch (IllegalArgumentException ignored) {
                    /* skip invalid line */
                }
            }
        } catch (IOException e) {
            // On a read failure the set keeps whatever lines were read before the error.
            System.err.println("[WelcomeScreen] Failed to load accepted list: " + e.getMessage());
        }
    }
    private static void save() {
        if (storeFile == null) return;
        // FileWriter without append truncates the file, so each save writes out the full current
        // set.
        try (PrintWriter out = new PrintWriter(new FileWriter(storeFile))) {
            for (UUID id : ACCEPTED) out.println(id.toString());
        } catch (IOException e) {
            System.err.println("[WelcomeScreen] Failed to save accepted list: " + e.getMessage());
        }
    }

    public static boolean hasAccepted(UUID uuid) {
        return ACCEPTED.contains(uuid);
    }

    public static void markAccepted(UUID uuid) {
        // add returns false for a duplicate, which avoids a needless write.
        if (ACCEPTED.add(uuid)) save();
    }

    public static void clearAccepted(UUID uuid) {
        if (ACCEPTED.remove(uuid)) save();
    }
}
