// Stand-in for Forge's SimpleChannel. Every message crosses as bytes: the id and the encoder's
// output go into a buffer, and the receiving side decodes a new message from it for its handler.
// The client is the one of the stand-in game, joined as Minecraft's player.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final Map<Class<?>, MessageBuilder<?>> byClass = new HashMap<>();
    private final Map<Integer, MessageBuilder<?>> byId = new HashMap<>();

    /**
     * The direction is ignored here, while Forge's channel refuses a message arriving the wrong
     * way.
     */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id);
    }

    /** Reaches the target's client when that client is the stand-in game's. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // A target other than the local player gets nothing, while Forge sends to that player's
        // connection.
        if (target.player() == Minecraft.m_91087_().player) deliver(message, null);
    }

    public <M> void sendToServer(M message) {
        ServerPlayer player = Minecraft.m_91087_().player;
        if (player != null) deliver(message, player);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        MessageBuilder<M> sent = (MessageBuilder<M>) byClass.get(message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(sent.id);
        sent.encoder.accept(message, buf);
        MessageBuilder<Object> received = (MessageBuilder<Object>) byId.get(buf.readInt());
        Object decoded = received.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // Forge's consumerMainThread queues the handler on the game thread and marks the packet
        // handled; this calls it at once.
        received.consumer.accept(decoded, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id) {
            this.channel = channel;
            this.type = type;
            this.id = id;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            channel.byClass.put(type, this);
            channel.byId.put(id, this);
        }
    }
}
