// Stand-in for Minecraft's ServerPlayer: a player with a connection.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);

    public ServerPlayer(UUID uuid) {
        super(uuid);
    }
}
