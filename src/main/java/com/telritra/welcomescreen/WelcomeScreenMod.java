/*
 * Shows a configurable welcome screen to players when they log in and tracks how they respond. The
 * constructor registers a common config, a setup listener and this instance on the Forge event
 * bus. Setup points the accepted-list store and the pages loader at the config directory, then
 * initialises networking. On login, players who have already accepted are skipped unless
 * showEveryLogin is on; everyone else gets a pending session with a delay and a packet built from
 * the config values. Logout drops that pending session.
 */
package com.telritra.welcomescreen;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod("welcomescreen")
public class WelcomeScreenMod {
    public static final String MODID = "welcomescreen";
    public static final String NAME = "Welcome Screen";
    public static final String VERSION = "1.0.0";

    public WelcomeScreenMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, WelcomeConfig.SPEC, MODID + ".toml");
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::commonSetup);
        // Registering the instance is what lets the @SubscribeEvent login and logout methods below
        // receive events from the Forge bus.
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        WelcomeStateStore.init(FMLPaths.CONFIGDIR.get().toFile());
        WelcomePagesLoader.init(FMLPaths.CONFIGDIR.get().toFile());
        WelcomeNetwork.init();
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!WelcomeConfig.enabled.get()) return;
        // Only server-side players continue, so the pattern binding gives a ServerPlayer for the
        // store lookups and the send.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        boolean alreadyAccepted = WelcomeStateStore.hasAccepted(player.m_20148_());
        // With showEveryLogin off, a player who has accepted gets no screen, and any stale pending
        // entry is cleared. With it on, accepted players still see the screen.
        if (!WelcomeConfig.showEveryLogin.get() && alreadyAccepted) {
            WelcomeSessionStore.clear(player.m_20148_());
            return;
        }

        // The same delay is stored server-side and sent in the packet, so the client countdown and
        // the server's pending check use one value.
        int sessionDelaySeconds = WelcomeConfig.computeSessionDelaySeconds(alreadyAccepted);
        WelcomeSessionStore.markPending(player.m_20148_(), sessionDelaySeconds);

        boolean infoEnabled = WelcomeConfig.enableInfoButton.get();
        // Page data is loaded only when the info button is enabled; otherwise an empty string is
        // sent in its place.
        String pagesJson = infoEnabled ? WelcomePagesLoader.getPagesJsonForNetwork() : "";

        PacketOpenWelcome pkt = new PacketOpenWelcome(
                WelcomeConfig.title.get(),
                WelcomeConfig.subtitle.get(),
                WelcomeConfig.bodyLines.get().toArray(new String[0]),
                WelcomeConfig.pauseGame.get(),
                WelcomeConfig.centerBodyText.get(),
                WelcomeConfig.acceptButtonText.get(),
                WelcomeConfig.refuseButtonText.get(),
                sessionDelaySeconds,
                WelcomeConfig.allowRefuseDuringDelay.get(),
                WelcomeConfig.safeBigCountdownFormat(),
                infoEnabled,
                WelcomeConfig.infoButtonText.get(),
                WelcomeConfig.infoMenuTitle.get(),
                pagesJson
        );
        WelcomeNetwork.sendToPlayer(pkt, player);
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() == null) return;
        // On the next login a fresh entry is created with a new start time, so a delay never
        // carries over between sessions.
        WelcomeSessionStore.clear(event.getEntity().m_20148_());
    }
}
