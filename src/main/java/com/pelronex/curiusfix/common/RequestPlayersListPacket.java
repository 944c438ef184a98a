/*
 * Defines a client-to-server request with no payload, and the server's Reply to it. The server
 * handles the request by asking DeathInventoryStorage for each stored player name and its number
 * of saves. It sends that map back only to the sender as a Reply. On the client, the Reply passes
 * the map to PlayerListGui.
 */
package com.pelronex.curiusfix.common;

import com.pelronex.curiusfix.client.PlayerListGui;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Запрос игроков с сохранёнными инвентарями (клиент -> сервер)
 */
public record RequestPlayersListPacket() {
    public void encode(FriendlyByteBuf buf) {
    }

    public static RequestPlayersListPacket decode(FriendlyByteBuf buf) {
        return new RequestPlayersListPacket();
    }

    /**
     * The lookup runs inside enqueueWork, so storage is read on the server's main thread, not on
     * the network thread that delivered the packet.
     */
    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer sender = context.get().getSender();
            NetworkHandler.sendToPlayer(new Reply(DeathInventoryStorage.getPlayersWithCounts(sender.m_20194_())), sender);
        });
        context.get().setPacketHandled(true);
    }

    /**
     * Ответ: имя игрока -> число его сохранений (сервер -> клиент)
     */
    public record Reply(Map<String, Integer> playersWithCounts) {
        public void encode(FriendlyByteBuf buf) {
            // Each entry is written as a string key followed by an integer value. Decode must read
            // them with the matching readers, in the same order, or the map comes out wrong.
            buf.m_236831_(playersWithCounts, FriendlyByteBuf::m_130070_, FriendlyByteBuf::m_130130_);
        }

        public static Reply decode(FriendlyByteBuf buf) {
            return new Reply(buf.m_236847_(FriendlyByteBuf::m_130277_, FriendlyByteBuf::m_130242_));
        }

        public void handle(Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> PlayerListGui.updatePlayersList(playersWithCounts));
            context.get().setPacketHandled(true);
        }
    }
}
