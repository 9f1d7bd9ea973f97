/*
 * Holds one pending welcome record per UUID in a concurrent map: when it started and how many
 * seconds must pass. Login marks it, a skip or logout clears it, and get lets callers test the
 * delay. Nothing is persisted.
 */
package com.telritra.welcomescreen;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WelcomeSessionStore {
    public static class Pending {
        public final long startMillis;
        public final int delaySeconds;

        public Pending(long startMillis, int delaySeconds) {
            this.startMillis = startMillis;
            this.delaySeconds = delaySeconds;
        }

        public boolean isDelaySatisfiedNow() {
            // A delay of zero or less counts as met at once. Otherwise, for example, delay 5
            // started at 1000 ms is met from 6000 ms on.
            if (delaySeconds <= 0) return true;
            long elapsed = System.currentTimeMillis() - startMillis;
            return elapsed >= (delaySeconds * 1000L);
        }
    }

    private static final Map<UUID, Pending> PENDING = new ConcurrentHashMap<>();

    /*Public API*/
    public static void markPending(UUID uuid, int requiredDelaySeconds) {
        if (uuid == null) return;
        // Negative delays become 0, and marking again replaces the entry, which restarts the
        // timer.
        PENDING.put(uuid, new Pending(System.currentTimeMillis(), Math.max(0, requiredDelaySeconds)));
    }

    public static Pending get(UUID uuid) {
        if (uuid == null) return null;
        return PENDING.get(uuid);
    }

    public static void clear(UUID uuid) {
        if (uuid == null) return;
        PENDING.remove(uuid);
    }
}
