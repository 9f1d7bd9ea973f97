/*
 * Carries the whole welcome screen from server to client in one message: its texts, flags, accept
 * delay and info-menu settings. The full constructor turns null strings into empty ones, a null
 * body array into an empty one and a negative delay into 0. encode writes every field in a fixed
 * order and decode reads them back in exactly that order, so a field added to one must go in at
 * the same position in the other. handle passes the decoded message to
 * PacketOpenWelcomeClient.showScreen, and the getters let the screen read the fields.
 */
package com.telritra.welcomescreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class PacketOpenWelcome {

    private String title;
    private String subtitle;
    private String[] bodyLines;

    private boolean pauseGame;
    private boolean centerBodyText;

    private String acceptButtonText;
    private String refuseButtonText;

    private int acceptDelaySeconds;
    private boolean allowRefuseDuringDelay;
    private String bigCountdownTextFormat;

    // Info menu (3rd button)
    private boolean infoButtonEnabled;
    private String infoButtonText;
    private String infoMenuTitle;
    /**
     * Stored as the caller gives it; neither the constructor nor decode checks that it parses, and
     * an empty string is sent as it is.
     */
    private String pagesJson; // JSON text (not file contents)

    /**
     * Used by decode, which then assigns every field directly; an instance built this way and
     * never filled keeps null fields and a delay of 0, which encode's safe() calls and clamp
     * cover.
     */
    public PacketOpenWelcome() {}

    public PacketOpenWelcome(String title,
                             String subtitle,
                             String[] bodyLines,
                             boolean pauseGame,
                             boolean centerBodyText,
                             String acceptButtonText,
                             String refuseButtonText,
                             int acceptDelaySeconds,
                             boolean allowRefuseDuringDelay,
                             String bigCountdownTextFormat,
                             boolean infoButtonEnabled,
                             String infoButtonText,
                             String infoMenuTitle,
                             String pagesJson) {
        this.title = safe(title);
        this.subtitle = safe(subtitle);
        // The array reference is kept, not copied, so later edits by the caller show up in the
        // packet; null becomes a zero-length array so that encode writes a count of 0.
        this.bodyLines = bodyLines == null ? new String[0] : bodyLines;

        this.pauseGame = pauseGame;
        this.centerBodyText = centerBodyText;

        this.acceptButtonText = safe(acceptButtonText);
        this.refuseButtonText = safe(refuseButtonText);

        // Clamps negatives only, e.g. -5 becomes 0 while 20 stays 20.
        this.acceptDelaySeconds = Math.max(0, acceptDelaySeconds);
        this.allowRefuseDuringDelay = allowRefuseDuringDelay;
        this.bigCountdownTextFormat = safe(bigCountdownTextFormat);

        this.infoButtonEnabled = infoButtonEnabled;
        this.infoButtonText = safe(infoButtonText);
        this.infoMenuTitle = safe(infoMenuTitle);
        this.pagesJson = safe(pagesJson);
    }

    private static String safe(String s) {
        return s == null ? "" : s;
    }

    /**
     * Writes in this order: title, subtitle, line count, each line, pauseGame, centerBodyText,
     * both button labels, delay, allowRefuseDuringDelay, countdown format, infoButtonEnabled, info
     * button label, info menu title, pages JSON. safe() and the clamp run again because an
     * instance need not have come through the full constructor.
     */
    public static void encode(PacketOpenWelcome msg, FriendlyByteBuf buf) {
        buf.m_130070_(safe(msg.title));
        buf.m_130070_(safe(msg.subtitle));

        // body lines
        String[] lines = msg.bodyLines == null ? new String[0] : msg.bodyLines;
        // The count goes ahead of the lines so that decode knows how many strings to read before
        // the flags.
        buf.writeInt(lines.length);
        for (String line : lines) buf.m_130070_(safe(line));

        buf.writeBoolean(msg.pauseGame);
        buf.writeBoolean(msg.centerBodyText);

        buf.m_130070_(safe(msg.acceptButtonText));
        buf.m_130070_(safe(msg.refuseButtonText));
        buf.writeInt(Math.max(0, msg.acceptDelaySeconds));
        buf.writeBoolean(msg.allowRefuseDuringDelay);
        buf.m_130070_(safe(msg.bigCountdownTextFormat));

        buf.writeBoolean(msg.infoButtonEnabled);
        buf.m_130070_(safe(msg.infoButtonText));
        buf.m_130070_(safe(msg.infoMenuTitle));
        buf.m_130070_(safe(msg.pagesJson));
    }

    public static PacketOpenWelcome decode(FriendlyByteBuf buf) {
        PacketOpenWelcome msg = new PacketOpenWelcome();

        msg.title = buf.m_130277_();
        msg.subtitle = buf.m_130277_();

        int len = buf.readInt();
        // The count is clamped to 0..5000 before the array is allocated, so a count of -3
        // allocates no lines and 9000 allocates 5000 instead of an array sized by the raw value.
        if (len < 0) len = 0;
        if (len > 5000) len = 5000; // hard stop
        msg.bodyLines = new String[len];
        for (int i = 0; i < len; i++) msg.bodyLines[i] = buf.m_130277_();

        msg.pauseGame = buf.readBoolean();
        msg.centerBodyText = buf.readBoolean();

        msg.acceptButtonText = buf.m_130277_();
        msg.refuseButtonText = buf.m_130277_();
        msg.acceptDelaySeconds = buf.readInt();
        // Same floor of 0 that the constructor applies.
        if (msg.acceptDelaySeconds < 0) msg.acceptDelaySeconds = 0;
        msg.allowRefuseDuringDelay = buf.readBoolean();
        msg.bigCountdownTextFormat = buf.m_130277_();

        msg.infoButtonEnabled = buf.readBoolean();
        msg.infoButtonText = buf.m_130277_();
        msg.infoMenuTitle = buf.m_130277_();
        msg.pagesJson = buf.m_130277_();

        return msg;
    }

    /**
     * enqueueWork runs the lambda on the game's main thread, not the network thread.
     * unsafeRunWhenOn runs it only on the client dist, and the supplier that returns a runnable
     * keeps PacketOpenWelcomeClient untouched until that check passes. setPacketHandled(true) is
     * called whether or not a screen opens.
     */
    public static void handle(PacketOpenWelcome message, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> PacketOpenWelcomeClient.showScreen(message)));
        ctx.setPacketHandled(true);
    }

    // Getters
    public String getTitle() { return title; }
    public String getSubtitle() { return subtitle; }
    /**
     * Returns the internal array itself, so a caller can change the packet's lines.
     */
    public String[] getBodyLines() { return bodyLines; }

    public boolean isPauseGame() { return pauseGame; }
    public boolean isCenterBodyText() { return centerBodyText; }

    public String getAcceptButtonText() { return acceptButtonText; }
    public String getRefuseButtonText() { return refuseButtonText; }
    public int getAcceptDelaySeconds() { return acceptDelaySeconds; }
    public boolean isAllowRefuseDuringDelay() { return allowRefuseDuringDelay; }
    public String getBigCountdownTextFormat() { return bigCountdownTextFormat; }

    public boolean isInfoButtonEnabled() { return infoButtonEnabled; }
    public String getInfoButtonText() { return infoButtonText; }
    public String getInfoMenuTitle() { return infoMenuTitle; }
    public String getPagesJson() { return pagesJson; }
}
