/*
 * Declares the mod's Forge config spec and keeps one static handle per setting, so other classes
 * read the current value with get(). The static block defines the settings in five sections
 * (behavior, delay, text, info_menu and messages) and builds SPEC only after every handle is
 * assigned. Two helpers turn raw settings into values ready for use: the accept delay for one
 * session and a countdown format that contains %d.
 */
package com.telritra.welcomescreen;

import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public class WelcomeConfig {
    /**
     * Final and assigned once, at the end of the static block, from the same builder that defined
     * every handle below.
     */
    public static final ForgeConfigSpec SPEC;

    // Behavior
    public static ForgeConfigSpec.BooleanValue enabled;
    public static ForgeConfigSpec.BooleanValue pauseGame;
    public static ForgeConfigSpec.BooleanValue showEveryLogin;

    // Delay / countdown
    public static ForgeConfigSpec.BooleanValue enableAcceptDelay;
    public static ForgeConfigSpec.IntValue acceptDelaySeconds;
    public static ForgeConfigSpec.BooleanValue applyDelayEveryLogin;
    public static ForgeConfigSpec.BooleanValue allowRefuseDuringDelay;
    public static ForgeConfigSpec.ConfigValue<String> bigCountdownTextFormat;

    // Text / content
    public static ForgeConfigSpec.ConfigValue<String> title;
    public static ForgeConfigSpec.ConfigValue<String> subtitle;
    public static ForgeConfigSpec.ConfigValue<List<? extends String>> bodyLines;
    public static ForgeConfigSpec.BooleanValue centerBodyText;

    // Buttons
    public static ForgeConfigSpec.ConfigValue<String> acceptButtonText;
    public static ForgeConfigSpec.ConfigValue<String> refuseButtonText;

    // Info menu button
    public static ForgeConfigSpec.BooleanValue enableInfoButton;
    public static ForgeConfigSpec.ConfigValue<String> infoButtonText;
    public static ForgeConfigSpec.ConfigValue<String> infoMenuTitle;

    // Kicks & messages
    public static ForgeConfigSpec.ConfigValue<String> refusalKickMessage;
    public static ForgeConfigSpec.ConfigValue<String> earlyAcceptKickMessage;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Each push opens a named section and the matching pop closes it; an unmatched push would
        // nest all following settings inside this section.
        builder.push("behavior");
        // PacketReplyWelcome also reads this flag: when it is false, a reply only clears the
        // session, and the answer is neither stored nor followed by a kick.
        enabled = builder
                .comment("Master toggle. If false, the welcome screen is never shown.")
                .define("enabled", true);

        showEveryLogin = builder
                .comment("If true, the welcome screen is shown on every login.",
                        "If false, it is only shown until the player has accepted once.")
                .define("showEveryLogin", false);

        pauseGame = builder
                .comment("If true, the welcome screen will pause the game while open (client-side pause behavior).")
                .define("pauseGame", true);
        builder.pop();

        builder.push("delay");
        enableAcceptDelay = builder
                .comment("If true, the ACCEPT button is disabled for a number of seconds.")
                .define("enableAcceptDelay", true);

        // Limited to 0 through 3600 seconds with a default of 15; computeSessionDelaySeconds still
        // floors the value at 0.
        acceptDelaySeconds = builder
                .comment("Number of seconds before ACCEPT becomes clickable (when delay applies).")
                .defineInRange("acceptDelaySeconds", 15, 0, 3600);

        // Read only through computeSessionDelaySeconds, together with whether the player has
        // already accepted.
        applyDelayEveryLogin = builder
                .comment("If true, the accept delay applies even when showEveryLogin=true and the player already accepted before.",
                        "If false, delay only applies when the player must accept for the first time.")
                .define("applyDelayEveryLogin", false);

        allowRefuseDuringDelay = builder
                .comment("If false, REFUSE is also disabled until the delay ends.")
                .define("allowRefuseDuringDelay", true);

        // Read through safeBigCountdownFormat, which swaps in a built-in text when the value lacks
        // %d.
        bigCountdownTextFormat = builder
                .comment("Prominent countdown text shown while ACCEPT is locked.",
                        "Must contain a %d for remaining seconds.")
                .define("bigCountdownTextFormat", "You can close this screen in %d seconds.");
        builder.pop();

        builder.push("text");
        title = builder
                .comment("Main title shown on the welcome screen.")
                .define("title", "Welcome");

        subtitle = builder
                .comment("Subtitle shown below the title.")
                .define("subtitle", "Please read the information below, then choose Accept or Refuse.");

        // Arrays.asList gives a fixed-size list, and the default supplier below returns this same
        // instance each time it is called.
        List<String> defaultBody = Arrays.asList(
                "Server Rules / Info (edit this in config/welcomescreen.toml):",
                "- Be respectful.",
                "- No cheating or exploiting.",
                "- Follow staff instructions.",
                "",
                "Tip: Keep this short enough to fit your screen, or rely on scrolling."
        );

        // defineListAllowEmpty accepts an empty list, and the validator accepts only String
        // elements, so an entry such as a number fails validation.
        bodyLines = builder
                .comment("Lines shown in the body area on the main page. Supports blank lines. Long lines will wrap.",
                        "Mouse wheel scrolls.")
                .defineListAllowEmpty(Arrays.asList("bodyLines"), () -> defaultBody, o -> o instanceof String);

        centerBodyText = builder
                .comment("If true, body text is centered. If false, body text is left-aligned (recommended for long text).")
                .define("centerBodyText", false);

        acceptButtonText = builder
                .comment("Label for the ACCEPT button.")
                .define("acceptButtonText", "ACCEPT");

        refuseButtonText = builder
                .comment("Label for the REFUSE button.")
                .define("refuseButtonText", "REFUSE");
        builder.pop();

        builder.push("info_menu");
        enableInfoButton = builder
                .comment("If true, shows a third button on the main page that opens an info menu (categories + subpages).",
                        "The pages are configured in config/welcomescreen_pages.json")
                .define("enableInfoButton", true);

        infoButtonText = builder
                .comment("Label for the optional third button on the main page.")
                .define("infoButtonText", "MODS / PLUGINS INFO");

        infoMenuTitle = builder
                .comment("Title shown at the top of the info menu and subpages.")
                .define("infoMenuTitle", "Information");
        builder.pop();

        builder.push("messages");
        // PacketReplyWelcome sends this when a player refuses and earlyAcceptKickMessage when an
        // accept arrives during the delay.
        refusalKickMessage = builder
                .comment("Kick message shown when the player refuses.")
                .define("refusalKickMessage", "You must accept the server rules to play.");

        earlyAcceptKickMessage = builder
                .comment("Kick message shown if a client attempts to accept before the delay ends (server-enforced).")
                .define("earlyAcceptKickMessage", "Please wait before accepting.");
        builder.pop();

        SPEC = builder.build();
    }

    /**
     * Returns 0 when the delay is switched off, or when the player has accepted before and
     * applyDelayEveryLogin is false; otherwise it returns the configured seconds. With the
     * defaults (delay on, 15 seconds, applyDelayEveryLogin false) a first-time player gets 15 and
     * a returning one gets 0. Setting applyDelayEveryLogin to true gives both 15, and turning
     * enableAcceptDelay off gives both 0.
     */
    public static int computeSessionDelaySeconds(boolean alreadyAccepted) {
        if (!enableAcceptDelay.get()) return 0;
        if (alreadyAccepted && !applyDelayEveryLogin.get()) return 0;
        return Math.max(0, acceptDelaySeconds.get());
    }

    /**
     * Only checks that %d appears, e.g. "Wait %d s" is returned unchanged, while "Please wait" or
     * null gives the built-in text, which matches the config default.
     */
    public static String safeBigCountdownFormat() {
        String fmt = bigCountdownTextFormat.get();
        if (fmt == null || !fmt.contains("%d")) {
            return "You can close this screen in %d seconds.";
        }
        return fmt;
    }
}
