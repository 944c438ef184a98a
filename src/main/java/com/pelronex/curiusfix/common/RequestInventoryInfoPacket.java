/*
 * A client names a save file, and the server's handler sends the sender a Reply built from
 * DeathInventoryStorage.getInventoryInfo. The client passes that map to
 * InventoryInfoScreen.updateInfo. Reply writes each map value behind a type byte so the client
 * rebuilds the same kinds: string lists, dates, longs, ints and strings. A file that is missing or
 * unreadable comes back as an empty map.
 */
package com.pelronex.curiusfix.common;

import com.pelronex.curiusfix.client.InventoryInfoScreen;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Запрос сведений о файле инвентаря (клиент -> сервер)
 */
public record RequestInventoryInfoPacket(String filename) {
    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(filename);
    }

    public static RequestInventoryInfoPacket decode(FriendlyByteBuf buf) {
        return new RequestInventoryInfoPacket(buf.m_130277_());
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer sender = context.get().getSender();
            NetworkHandler.sendToPlayer(new Reply(filename, DeathInventoryStorage.getInventoryInfo(sender.m_20194_(), filename)), sender);
        });
        context.get().setPacketHandled(true);
    }

    /**
     * Ответ: сведения о файле, пустые для неизвестного файла (сервер -> клиент).
     * Каждое значение передаётся с меткой типа: список строк, дата, long, int или строка.
     */
    public record Reply(String filename, Map<String, Object> info) {
        public void encode(FriendlyByteBuf buf) {
            buf.m_130070_(filename);
            // Each entry is written as the key string followed by its tagged value.
            buf.m_236831_(info, FriendlyByteBuf::m_130070_, Reply::writeValue);
        }

        public static Reply decode(FriendlyByteBuf buf) {
            return new Reply(buf.m_130277_(), buf.m_236847_(FriendlyByteBuf::m_130277_, Reply::readValue));
        }

        /**
         * Checks run in order. A List is cast to a list of strings without checking its elements.
         * A value of no listed type, null included, is sent as its String.valueOf text and read
         * back as a String. For example, timestamp goes as byte 2 plus a long, and experience as
         * byte 3 plus m_130130_.
         */
        @SuppressWarnings("unchecked")
        private static void writeValue(FriendlyByteBuf buf, Object value) {
            if (value instanceof List<?> list) {
                buf.writeByte(0);
                buf.m_236828_((List<String>) list, FriendlyByteBuf::m_130070_);
            } else if (value instanceof Date date) {
                buf.writeByte(1);
                buf.writeLong(date.getTime());
            } else if (value instanceof Long number) {
                buf.writeByte(2);
                buf.writeLong(number);
            } else if (value instanceof Integer number) {
                buf.writeByte(3);
                buf.m_130130_(number);
            } else {
                buf.writeByte(4);
                buf.m_130070_(String.valueOf(value));
            }
        }

        private static Object readValue(FriendlyByteBuf buf) {
            // The codes must match writeValue: 0 list, 1 date, 2 long, 3 int. Any other byte, 4
            // included, is read as a string.
            return switch (buf.readByte()) {
                case 0 -> buf.m_236845_(FriendlyByteBuf::m_130277_);
                case 1 -> new Date(buf.readLong());
                case 2 -> buf.readLong();
                case 3 -> buf.m_130242_();
                default -> buf.m_130277_();
            };
        }

        public void handle(Supplier<NetworkEvent.Context> context) {
            // The screen update is queued through enqueueWork, not run directly in the handler.
            context.get().enqueueWork(() -> InventoryInfoScreen.updateInfo(filename, info));
            context.get().setPacketHandled(true);
        }
    }
}
