package com.telritra.welcomescreen;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

public class CommonProxy {
    public void init() {
        // Registers this instance so its @SubscribeEvent methods receive login and logout events.
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!WelcomeConfig.enabled) return;
        // sendTo needs an EntityPlayerMP, so other player types get no screen.
        if (!(event.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.player;

        // Check state (acceptance) so the delay can depend on it
        boolean alreadyAccepted = WelcomeStateStore.hasAccepted(player.func_110124_au());

        // If we don't show every login, and player already accepted, ensure we don't keep a stale session
        if (!WelcomeConfig.showEveryLogin && alreadyAccepted) {
            // ensure any previous session info is cleared
            WelcomeSessionStore.clear(player.func_110124_au());
            // Returns before markPending, so an accepted player gets no pending session and no
            // packet.
            return;
        }

        // compute delay based on acceptance
        int delay = WelcomeConfig.computeSessionDelaySeconds(alreadyAccepted);
        // The pending session is recorded with the same delay the packet carries.
        WelcomeSessionStore.markPending(player.func_110124_au(), delay);

        // Build the packet with session values
        boolean enableInfo = WelcomeConfig.enableInfoButton;
        // When the info button is off, pages are not loaded and an empty string is sent.
        String infoJson = enableInfo ? WelcomePagesLoader.getPagesJsonForNetwork() : "";

        PacketOpenWelcome pkt = new PacketOpenWelcome(WelcomeConfig.title, WelcomeConfig.subtitle, WelcomeConfig.bodyLines,
                WelcomeConfig.pauseGame, WelcomeConfig.centerBodyText,
                WelcomeConfig.acceptButtonText, WelcomeConfig.refuseButtonText,
                delay, WelcomeConfig.allowRefuseDuringDelay,
                WelcomeConfig.safeBigCountdownFormat(),
                enableInfo, WelcomeConfig.infoButtonText, WelcomeConfig.infoMenuTitle, infoJson);
        WelcomeNetwork.CHANNEL.sendTo(pkt, player);
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.player == null) return;
        // Clear any session state for this player on disconnect
        WelcomeSessionStore.clear(event.player.func_110124_au());
    }
}
