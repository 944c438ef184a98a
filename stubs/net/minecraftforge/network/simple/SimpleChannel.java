// Stand-in for Forge's SimpleChannel. Server and client share this process: a message is encoded into a buffer
// when sent, and decoded and handled on the other side when the host part next ticks the network.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private static final Queue<Runnable> IN_FLIGHT = new ArrayDeque<>();
    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();

    private record Codec<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    /**
     * The index is ignored and codecs are keyed by class alone, unlike Forge, which sends the
     * index as discriminator.
     */
    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        codecs.put(messageType, new Codec<>(encoder, decoder, messageConsumer));
    }

    public <M> void sendToServer(M message) {
        send(message, Minecraft.m_91087_().f_91074_.f_108617_.player);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (Minecraft.clientOf((ServerPlayer) target.target()) != null) {
            send(message, null);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void send(M message, ServerPlayer sender) {
        Codec<M> codec = (Codec<M>) codecs.get(message.getClass());
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        codec.encoder().accept(message, buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        IN_FLIGHT.add(() -> codec.handler().accept(codec.decoder().apply(buffer), () -> context));
    }

    /** Stand-in hook: delivers every message in flight, and those sent while handling them. */
    public static void tick() {
        while (!IN_FLIGHT.isEmpty()) {
            IN_FLIGHT.poll().run();
        }
    }
}
