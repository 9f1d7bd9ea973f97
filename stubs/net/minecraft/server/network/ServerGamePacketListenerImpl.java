// Stand-in for Minecraft's server side of a player's connection.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    /** Why the player was kicked; null while connected. */
    public Component disconnectReason;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Kicks the player with that message; the server then logs the player out. */
    public void m_9942_(Component reason) {
        if (disconnectReason != null) return;
        disconnectReason = reason;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }
}
