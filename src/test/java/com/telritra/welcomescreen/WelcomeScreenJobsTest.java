/*
 * Checks each feature end to end: it boots the game with given config text, types commands as a
 * player would and matches lines of the printed screen. Files written before a boot are what that
 * boot reads. Each boot clears both buses and the client screen, so a test can reboot with another
 * config partway through. Positions follow from the 854 by 480 window: a centred title sits at x
 * 427. Acceptance and refusal are checked through the accepted file, the session store and the
 * kick lines the start prints.
 */
package com.telritra.welcomescreen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.telritra.welcomescreen.example.WelcomeScreenStart;
import net.minecraftforge.common.MinecraftForge;

/** One test a job, through the mod as the game joins it. */
class WelcomeScreenJobsTest extends GameTestBase {
    /**
     * The label is given whole, because the start splits a command only at its first space.
     */
    private static final String INFO = "click MODS / PLUGINS INFO";

    @Test
    void configFileIsWrittenWithDefaultsThenReadAndCorrected() throws Exception {
        // With no config file, booting writes one with defaults and their comment lines.
        boot(null);
        String written = read("welcomescreen.toml");
        assertTrue(written.contains("#Master toggle. If false, the welcome screen is never shown."));
        assertTrue(written.contains("acceptDelaySeconds = 15"));

        // A negative delay is not used: the screen counts from 15, and the file on disk is
        // rewritten with 15.
        boot("[text]\ntitle = \"House rules\"\n[delay]\nacceptDelaySeconds = -5\n");
        String screen = run("login Alex");
        assertTrue(screen.contains("\"House rules\" centred at 427,15"));
        assertTrue(screen.contains("You can close this screen in 15 seconds."));
        assertTrue(read("welcomescreen.toml").contains("acceptDelaySeconds = 15"));
    }

    @Test
    void pagesFileIsWrittenReplacedWhenMalformedAndLeftOutWhenTooLarge() throws Exception {
        // Empty config text still writes a config file, so the game runs on defaults and the pages
        // file gets created.
        boot("");
        assertTrue(read("welcomescreen_pages.json").contains("\"buttonText\": \"Discord (opens browser)\""));

        // Malformed JSON is replaced with the default pages on the next boot, and the menu shows
        // them.
        write("welcomescreen_pages.json", "{ \"categories\": [ not json");
        boot("");
        assertTrue(read("welcomescreen_pages.json").contains("\"buttonText\": \"Example Mod\""));
        run("login Alex");
        assertTrue(run(INFO).contains("[Example Mod] active"));

        // A single body line of 150,001 characters: the menu falls back to its empty notice and
        // shows no Big category.
        write("welcomescreen_pages.json", "{\"categories\":[{\"title\":\"Big\",\"pages\":[{\"bodyLines\":[\""
                + "x".repeat(150_001) + "\"]}]}]}");
        boot("");
        run("login Alex");
        String menu = run(INFO);
        assertTrue(menu.contains("\"No info pages configured.\""));
        assertFalse(menu.contains("Big"));
    }

    @Test
    void loginShowsTheScreenToWhomTheConfigSays() throws Exception {
        boot("");
        String screen = run("login Alex");
        assertTrue(screen.contains("\"Welcome\" centred at 427,15"));
        assertTrue(screen.contains("\"Please read the information below, then choose Accept or Refuse.\""));
        assertTrue(screen.contains("\"- Be respectful.\" at 20,86"));
        // The countdown is drawn under a 1.6 scale, and GuiGraphics records positions multiplied
        // by that scale, hence 426,51 rather than a raw centre.
        assertTrue(screen.contains("\"You can close this screen in 15 seconds.\" centred at 426,51 colour FFFF55 scale 1.6"));
        assertTrue(screen.contains("[ACCEPT] inactive"));
        // The session store holds the delay this login was given, keyed by the player's offline
        // UUID.
        assertEquals(15, WelcomeSessionStore.get(WelcomeScreenStart.uuidOf("Alex")).delaySeconds);

        // A listed UUID gets no screen after the next boot. showEveryLogin shows it again with
        // accept already active, and only applyDelayEveryLogin brings the delay back.
        write("welcomescreen_accepted.txt", uuid("Alex") + "\n");
        boot("");
        assertTrue(run("login Alex").contains("no screen"));
        boot("[behavior]\nenabled = false\n");
        assertTrue(run("login Bea").contains("no screen"));
        boot("[behavior]\nshowEveryLogin = true\n");
        assertTrue(run("login Alex").contains("[ACCEPT] active"));
        boot("[behavior]\nshowEveryLogin = true\n[delay]\napplyDelayEveryLogin = true\n");
        assertTrue(run("login Alex").contains("[ACCEPT] inactive"));
    }

    @Test
    void acceptWaitsForTheDelayThenIsStoredAndAnEarlyAcceptKicks() throws Exception {
        boot("[delay]\nacceptDelaySeconds = 1\n");
        assertTrue(run("login Alex").contains("[ACCEPT] inactive"));
        // An accept click while the button is inactive does nothing, so the screen stays open.
        assertTrue(run("click ACCEPT").contains("GuiWelcomeScreen"));
        // 1.2 seconds of ticks passes the 1 second delay, after which accept becomes active.
        assertTrue(run("wait 1.2").contains("[ACCEPT] active"));
        assertTrue(run("click ACCEPT").contains("no screen"));
        assertEquals(uuid("Alex") + "\n", read("welcomescreen_accepted.txt"));
        assertNull(WelcomeSessionStore.get(WelcomeScreenStart.uuidOf("Alex")));

        run("login Bea");
        // Sending the reply directly bypasses the inactive button, so the server sees an accept
        // before the delay ends.
        WelcomeNetwork.sendToServer(new PacketReplyWelcome(true));
        // wait 0 only runs the kick check, one tick and the print, which is enough to report the
        // kick.
        assertTrue(run("wait 0").contains("Bea kicked: Please wait before accepting."));
        assertFalse(read("welcomescreen_accepted.txt").contains(uuid("Bea")));
    }

    @Test
    void refuseKicksAndForgetsAnAcceptance() throws Exception {
        // Alex starts as accepted, so the refuse below must also remove that line.
        write("welcomescreen_accepted.txt", uuid("Alex") + "\n");
        boot("[behavior]\nshowEveryLogin = true\n");
        run("login Alex");
        assertTrue(run("click REFUSE").contains("Alex kicked: You must accept the server rules to play."));
        assertFalse(read("welcomescreen_accepted.txt").contains(uuid("Alex")));

        // With refusing blocked during the delay, refuse starts inactive.
        boot("[delay]\nallowRefuseDuringDelay = false\n");
        assertTrue(run("login Bea").contains("[REFUSE] inactive"));

        boot("[behavior]\nenabled = false\n");
        run("login Cy");
        // With the screen disabled, a refuse reply does not kick and an accept reply is not
        // stored.
        WelcomeNetwork.sendToServer(new PacketReplyWelcome(false));
        assertFalse(run("wait 0").contains("kicked"));
        WelcomeNetwork.sendToServer(new PacketReplyWelcome(true));
        assertFalse(read("welcomescreen_accepted.txt").contains(uuid("Cy")));
    }

    @Test
    void infoMenuOpensPagesAndGoesBack() throws Exception {
        boot("");
        run("login Alex");
        String menu = run(INFO);
        // Categories appear as centred titles and their pages as buttons, link pages included.
        assertTrue(menu.contains("\"Information\" centred at 427,32"));
        assertTrue(menu.contains("\"Mods\" centred"));
        assertTrue(menu.contains("\"Links\" centred"));
        assertTrue(menu.contains("[WelcomeScreen] active"));
        assertTrue(menu.contains("[Discord (opens browser)] active"));
        String page = run("click Example Mod");
        assertTrue(page.contains("\"Example Mod\" centred at 427,32"));
        assertTrue(page.contains("\"Put mod explanations, commands, or starter tips here.\" at 20,75"));
        // The first BACK goes from the page to the menu; the second goes from the menu to the
        // welcome screen.
        assertTrue(run("click BACK").contains("[Example Mod] active"));
        assertTrue(run("click BACK").contains("[MODS / PLUGINS INFO] active"));

        boot("[info_menu]\nenableInfoButton = false\n");
        assertFalse(run("login Alex").contains("MODS / PLUGINS INFO"));
    }

    @Test
    void linkPagesAskFirstAndHandOnOnlyWebLinks() throws Exception {
        // The opened link is expected in the file named by OPENED_LINKS; it is deleted first so
        // that only this test's link counts.
        Path opened = Path.of(System.getenv("OPENED_LINKS"));
        Files.deleteIfExists(opened);
        write("welcomescreen_pages.json", "{\"categories\":[{\"pages\":["
                + "{\"buttonText\":\"Site\",\"url\":\"https://example.org/rules\",\"openUrlInBrowser\":true},"
                + "{\"buttonText\":\"File\",\"url\":\"file:///etc/hostname\",\"openUrlInBrowser\":true}]}]}");
        boot("");
        run("login Alex");
        run(INFO);
        String confirm = run("click Site");
        // A link page asks first; No returns to the menu without opening anything.
        assertTrue(confirm.contains("ConfirmLinkScreen"));
        assertTrue(confirm.contains("\"https://example.org/rules\""));
        assertTrue(run("click No").contains("[Site] active"));

        // Yes on the file: link also returns to the menu, and the final assert shows only the
        // https link was written.
        run("click File");
        assertTrue(run("click Yes").contains("[File] active"));
        run("click Site");
        run("click Yes");
        // Polls up to 100 times at 50 ms, about 5 seconds, because the file need not exist as soon
        // as Yes returns.
        for (int i = 0; i < 100 && !Files.exists(opened); i++) Thread.sleep(50);
        assertEquals("https://example.org/rules\n", Files.readString(opened));
    }

    @Test
    void longBodyScrollsByWheelAndKeysWithinItsBounds() throws Exception {
        StringBuilder lines = new StringBuilder();
        // Sixty quoted, comma-separated lines form one TOML array.
        for (int i = 1; i <= 60; i++) lines.append(i > 1 ? ", " : "").append("\"line ").append(i).append('"');
        boot("[text]\nbodyLines = [" + lines + "]\n");
        assertTrue(run("login Alex").contains("\"line 1\" at 20,75"));
        assertTrue(run("scroll -1").contains("\"line 4\" at 20,75"));
        assertTrue(run("key 264").contains("\"line 5\" at 20,75"));
        assertTrue(run("key 267").contains("\"line 13\" at 20,75"));
        assertTrue(run("key 269").contains("\"line 31\" at 20,75"));
        assertTrue(run("key 264").contains("\"line 31\" at 20,75"));
        assertTrue(run("scroll 1").contains("\"line 28\" at 20,75"));
        assertTrue(run("key 266").contains("\"line 20\" at 20,75"));
        assertTrue(run("key 265").contains("\"line 19\" at 20,75"));
        assertTrue(run("key 268").contains("\"line 1\" at 20,75"));
        assertTrue(run("key 265").contains("\"line 1\" at 20,75"));
        // 256 is GLFW escape, which the base Screen closes on; the welcome screen stays open.
        assertTrue(run("key 256").contains("GuiWelcomeScreen"));
    }

    @Test
    void logoutClearsThePendingSession() throws Exception {
        boot("");
        run("login Alex");
        // Logout removes the screen and drops the pending session.
        assertTrue(run("logout Alex").contains("no screen"));
        assertNull(WelcomeSessionStore.get(WelcomeScreenStart.uuidOf("Alex")));
    }

    @Test
    void olderProxiesStillSendTheScreen() throws Exception {
        boot("");
        MinecraftForge.EVENT_BUS.clear();
        // With the Forge bus cleared, ClientProxy.init alone must be enough for login to show the
        // screen and for logout to clear the session.
        new ClientProxy().init();
        assertTrue(run("login Alex").contains("\"Welcome\" centred at 427,15"));
        run("logout Alex");
        assertNull(WelcomeSessionStore.get(WelcomeScreenStart.uuidOf("Alex")));
    }
}
