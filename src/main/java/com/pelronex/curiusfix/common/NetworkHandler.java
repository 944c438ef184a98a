/*
 * Owns the mod's one SimpleChannel. register creates it and numbers every message type, and the
 * two send methods route messages through it. register must run before any send, because channel
 * is null until then. Each reply type is registered right after its request type.
 */
package com.pelronex.curiusfix.common;

import com.pelronex.curiusfix.Curiusfix;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Сетевой канал мода: запросы экранов к серверу и ответы сервера
 */
public class NetworkHandler {
    /**
     * Both accept tests use equals on this string, so a client and a server only connect on the
     * channel when both report exactly "1".
     */
    private static final String PROTOCOL_VERSION = "1";
    private static SimpleChannel channel;

    public static void register() {
        channel = NetworkRegistry.newSimpleChannel(new ResourceLocation(Curiusfix.MODID, "main"),
                () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
        // Ids follow registration order, 0 to 6. Both sides must register the same types in the
        // same order, and inserting a line renumbers every message after it.
        int id = 0;
        channel.registerMessage(id++, OpenPlayerListPacket.class, OpenPlayerListPacket::encode, OpenPlayerListPacket::decode, OpenPlayerListPacket::handle);
        channel.registerMessage(id++, RequestPlayersListPacket.class, RequestPlayersListPacket::encode, RequestPlayersListPacket::decode, RequestPlayersListPacket::handle);
        channel.registerMessage(id++, RequestPlayersListPacket.Reply.class, RequestPlayersListPacket.Reply::encode, RequestPlayersListPacket.Reply::decode, RequestPlayersListPacket.Reply::handle);
        channel.registerMessage(id++, RequestInventoriesListPacket.class, RequestInventoriesListPacket::encode, RequestInventoriesListPacket::decode, RequestInventoriesListPacket::handle);
        channel.registerMessage(id++, RequestInventoriesListPacket.Reply.class, RequestInventoriesListPacket.Reply::encode, RequestInventoriesListPacket.Reply::decode, RequestInventoriesListPacket.Reply::handle);
        channel.registerMessage(id++, RequestInventoryInfoPacket.class, RequestInventoryInfoPacket::encode, RequestInventoryInfoPacket::decode, RequestInventoryInfoPacket::handle);
        channel.registerMessage(id++, RequestInventoryInfoPacket.Reply.class, RequestInventoryInfoPacket.Reply::encode, RequestInventoryInfoPacket.Reply::decode, RequestInventoryInfoPacket.Reply::handle);
    }

    public static void sendToServer(Object message) {
        channel.sendToServer(message);
    }

    public static void sendToPlayer(Object message, ServerPlayer player) {
        // PacketDistributor.PLAYER sends to that one player only.
        channel.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
