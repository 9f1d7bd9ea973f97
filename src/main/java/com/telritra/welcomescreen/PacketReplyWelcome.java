/*
 * Carries the player's answer from client to server as a single boolean and acts on it there.
 * encode and decode move only that flag. handle queues server work that first checks the master
 * toggle, then deals with a refusal, an early accept or a valid accept, in that order, using
 * WelcomeStateStore and WelcomeSessionStore keyed by the player's m_20148_() value.
 */
package com.telritra.welcomescreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketReplyWelcome {

        private boolean accepted;

        public PacketReplyWelcome() {}
        public PacketReplyWelcome(boolean accepted) { this.accepted = accepted; }

        public static void encode(PacketReplyWelcome msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.accepted);
        }

        public static PacketReplyWelcome decode(FriendlyByteBuf buf) {
            PacketReplyWelcome msg = new PacketReplyWelcome();
            msg.accepted = buf.readBoolean();
            return msg;
        }

        public static void handle(PacketReplyWelcome message, Supplier<NetworkEvent.Context> ctxSupplier) {
            NetworkEvent.Context ctx = ctxSupplier.get();
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                // With no sending player there is nothing to update, so the reply is ignored.
                if (player == null) return;

                // If enforcement is disabled, never store "accepted" and never kick.
                if (!WelcomeConfig.enabled.get()) {
                    WelcomeSessionStore.clear(player.m_20148_());
                    return;
                }

                // A refusal clears the stored accept first, then the session, and then sends
                // refusalKickMessage through f_8906_.m_9942_.
                if (!message.accepted) {
                    WelcomeStateStore.clearAccepted(player.m_20148_());
                    WelcomeSessionStore.clear(player.m_20148_());
                    player.f_8906_.m_9942_(Component.m_237113_(WelcomeConfig.refusalKickMessage.get()));
                    return;
                }

                // Accept is valid only if server-side delay was satisfied
                WelcomeSessionStore.Pending p = WelcomeSessionStore.get(player.m_20148_());
                // A null pending entry counts as satisfied, so an accept with no session record
                // goes straight to markAccepted. On an early accept the session entry is kept and
                // nothing is marked accepted.
                if (p != null && !p.isDelaySatisfiedNow()) {
                    // client accepted before the delay ended
                    player.f_8906_.m_9942_(Component.m_237113_(WelcomeConfig.earlyAcceptKickMessage.get()));
                    return;
                }

                WelcomeStateStore.markAccepted(player.m_20148_());
                WelcomeSessionStore.clear(player.m_20148_());
            });
            ctx.setPacketHandled(true);
        }
    }
