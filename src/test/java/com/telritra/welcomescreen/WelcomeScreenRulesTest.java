/*
 * Covers edge cases in config values, packet decoding, the accepted list and bad page JSON that
 * the end-to-end tests do not exercise.
 */
package com.telritra.welcomescreen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;

/** The rules and error paths that the jobs rest on, where the job tests don't reach them. */
class WelcomeScreenRulesTest extends GameTestBase {

    @Test
    void noDelayWhenTheDelayIsOff() throws Exception {
        boot("[delay]\nenableAcceptDelay = false\n");
        // With the delay off, the computed delay is 0 and the screen shows no countdown text.
        assertEquals(0, WelcomeConfig.computeSessionDelaySeconds(false));
        String screen = run("login Alex");
        assertTrue(screen.contains("[ACCEPT] active"));
        assertFalse(screen.contains("seconds"));
    }

    @Test
    void countdownFormatFallsBackToTheBuiltInSentence() throws Exception {
        // A format with one %d is used. One without %d, or with an extra %s, falls back to the
        // built-in sentence.
        boot("[delay]\nbigCountdownTextFormat = \"Wait %d s\"\n");
        assertTrue(run("login Alex").contains("\"Wait 15 s\""));
        boot("[delay]\nbigCountdownTextFormat = \"Wait a bit\"\n");
        assertEquals("You can close this screen in %d seconds.", WelcomeConfig.safeBigCountdownFormat());
        boot("[delay]\nbigCountdownTextFormat = \"Wait %d %s\"\n");
        assertTrue(run("login Alex").contains("\"You can close this screen in 15 seconds.\""));
    }

    @Test
    void decodeClampsANegativeDelayAndLineCount() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // Fields are written in the order decode reads them; the two negative ints come back as no
        // body lines and a delay of 0.
        buf.m_130070_("Title").m_130070_("Subtitle").writeInt(-3).writeBoolean(true).writeBoolean(false)
                .m_130070_("OK").m_130070_("NO").writeInt(-7).writeBoolean(true).m_130070_("%d")
                .writeBoolean(true).m_130070_("INFO").m_130070_("Menu").m_130070_("");
        PacketOpenWelcome packet = PacketOpenWelcome.decode(buf);
        assertEquals(0, packet.getBodyLines().length);
        assertEquals(0, packet.getAcceptDelaySeconds());
        assertEquals("OK", packet.getAcceptButtonText());
        assertEquals("Menu", packet.getInfoMenuTitle());
    }

    @Test
    void acceptedListSkipsBlankAndBadLines() throws Exception {
        // Blank and malformed lines are skipped rather than failing the load, so Alex still counts
        // as accepted and Bea does not.
        write("welcomescreen_accepted.txt", "\n   \nnot-a-uuid\n" + uuid("Alex") + "\n");
        boot("");
        assertTrue(run("login Alex").contains("no screen"));
        assertTrue(run("login Bea").contains("GuiWelcomeScreen"));
    }

    @Test
    void pagesTheScreenCannotParseLeaveTheMenuEmpty() throws Exception {
        boot("");
        run("login Alex");
        for (String json : new String[] { "{ not json", "{\"categories\": null}" }) {
            // Sent straight to the client, first with broken JSON and then with null categories;
            // both leave the menu with its empty notice.
            WelcomeNetwork.sendToPlayer(new PacketOpenWelcome("Title", "", new String[0], false, false, "OK", "NO", 0,
                    true, "%d", true, "INFO", "Menu", json), Minecraft.m_91087_().player);
            assertTrue(run("click INFO").contains("\"No info pages configured.\""));
        }
    }
}
