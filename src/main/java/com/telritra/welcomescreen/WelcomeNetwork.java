/*
 * Creates the mod's one network channel and registers its two messages on it, with small send
 * helpers. init must run before either send. It registers PacketOpenWelcome server-to-client with
 * id 0 and PacketReplyWelcome client-to-server with id 1, taking ids from nextId in call order, so
 * both sides must register in this same order.
 */
package com.telritra.welcomescreen;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class WelcomeNetwork {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * The client and server predicates each accept a peer only if its version string equals
     * PROTOCOL_VERSION, so changing the string makes peers with the old one fail the check.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("welcomescreen", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private static int nextId = 0;

    public static void init() {
        CHANNEL.messageBuilder(PacketOpenWelcome.class, nextId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(PacketOpenWelcome::decode)
                .encoder(PacketOpenWelcome::encode)
                .consumerMainThread(PacketOpenWelcome::handle)
                .add();

        CHANNEL.messageBuilder(PacketReplyWelcome.class, nextId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(PacketReplyWelcome::decode)
                .encoder(PacketReplyWelcome::encode)
                .consumerMainThread(PacketReplyWelcome::handle)
                .add();
    }

    /**
     * Sends to the given player only, through PacketDistributor.PLAYER.
     */
    public static void sendToPlayer(PacketOpenWelcome pkt, ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), pkt);
    }

    public static void sendToServer(PacketReplyWelcome pkt) {
        CHANNEL.sendToServer(pkt);
    }
}
