package com.telritra.welcomescreen;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class CommonProxy {
    public void init() {
        // Registers this instance so its @SubscribeEvent methods receive login and logout events.
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!WelcomeConfig.enabled.get()) return;
        // sendToPlayer needs a ServerPlayer, so other player types get no screen.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Check state (acceptance) so the delay can depend on it
        boolean alreadyAccepted = WelcomeStateStore.hasAccepted(player.m_20148_());

        // If we don't show every login, and player already accepted, ensure we don't keep a stale session
        if (!WelcomeConfig.showEveryLogin.get() && alreadyAccepted) {
            // ensure any previous session info is cleared
            WelcomeSessionStore.clear(player.m_20148_());
            // Returns before markPending, so an accepted player gets no pending session and no
            // packet.
            return;
        }

        // compute delay based on acceptance
        int delay = WelcomeConfig.computeSessionDelaySeconds(alreadyAccepted);
        // The pending session is recorded with the same delay the packet carries.
        WelcomeSessionStore.markPending(player.m_20148_(), delay);

        // Build the packet with session values
        boolean enableInfo = WelcomeConfig.enableInfoButton.get();
        // When the info button is off, pages are not loaded and an empty string is sent.
        String infoJson = enableInfo ? WelcomePagesLoader.getPagesJsonForNetwork() : "";

        PacketOpenWelcome pkt = new PacketOpenWelcome(WelcomeConfig.title.get(), WelcomeConfig.subtitle.get(), WelcomeConfig.bodyLines.get().toArray(new String[0]),
                WelcomeConfig.pauseGame.get(), WelcomeConfig.centerBodyText.get(),
                WelcomeConfig.acceptButtonText.get(), WelcomeConfig.refuseButtonText.get(),
                delay, WelcomeConfig.allowRefuseDuringDelay.get(),
                WelcomeConfig.safeBigCountdownFormat(),
                enableInfo, WelcomeConfig.infoButtonText.get(), WelcomeConfig.infoMenuTitle.get(), infoJson);
        WelcomeNetwork.sendToPlayer(pkt, player);
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() == null) return;
        // Clear any session state for this player on disconnect
        WelcomeSessionStore.clear(event.getEntity().m_20148_());
    }
}
