/*
 * A client asks for one player's save files, optionally of one save type. The server's handler
 * lists them through DeathInventoryStorage.getInventoryFiles and answers the sender with Reply.
 * Reply echoes the name and filter along with the files, and the client hands them to
 * PlayerInventoryGui and PlayerInventoryTypeGui. A null filter travels as an empty string and
 * comes back as null on decode.
 */
package com.pelronex.curiusfix.common;

import com.pelronex.curiusfix.client.PlayerInventoryGui;
import com.pelronex.curiusfix.client.PlayerInventoryTypeGui;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Запрос файлов игрока одного типа, null = все типы (клиент -> сервер)
 */
public record RequestInventoriesListPacket(String playerName, String filterType) {
    public void encode(FriendlyByteBuf buf) {
        // encode and decode must keep the same field order: name, then filter.
        buf.m_130070_(playerName);
        writeFilter(buf, filterType);
    }

    public static RequestInventoriesListPacket decode(FriendlyByteBuf buf) {
        return new RequestInventoriesListPacket(buf.m_130277_(), readFilter(buf));
    }

    // Типы сохранений не бывают пустыми, поэтому пустая строка означает "все"
    private static void writeFilter(FriendlyByteBuf buf, String filterType) {
        // null becomes "" and "death" stays "death". readFilter maps "" back to null, so an empty
        // non-null filter also arrives as null.
        buf.m_130070_(filterType == null ? "" : filterType);
    }

    private static String readFilter(FriendlyByteBuf buf) {
        String filterType = buf.m_130277_();
        return filterType.isEmpty() ? null : filterType;
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer sender = context.get().getSender();
            // Runs inside the enqueued work, using the sender's server to read the files.
            List<String> files = DeathInventoryStorage.getInventoryFiles(sender.m_20194_(), playerName, filterType);
            NetworkHandler.sendToPlayer(new Reply(playerName, filterType, files), sender);
        });
        context.get().setPacketHandled(true);
    }

    /**
     * Ответ: файлы игрока для фильтра, новые первыми (сервер -> клиент)
     */
    public record Reply(String playerName, String filterType, List<String> files) {
        public void encode(FriendlyByteBuf buf) {
            buf.m_130070_(playerName);
            writeFilter(buf, filterType);
            // The files follow the filter, in the newest-first order that getInventoryFiles
            // returned.
            buf.m_236828_(files, FriendlyByteBuf::m_130070_);
        }

        public static Reply decode(FriendlyByteBuf buf) {
            return new Reply(buf.m_130277_(), readFilter(buf), buf.m_236845_(FriendlyByteBuf::m_130277_));
        }

        public void handle(Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                PlayerInventoryGui.updateInventoriesList(playerName, filterType, files);
                // The type screen gets only the number of files for that filter.
                PlayerInventoryTypeGui.updateCountIfOpen(playerName, filterType, files.size());
            });
            context.get().setPacketHandled(true);
        }
    }
}
