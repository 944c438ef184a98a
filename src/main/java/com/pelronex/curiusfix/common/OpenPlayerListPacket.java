/*
 * Carries no data; receiving it queues PlayerListGui.openGuiClient through enqueueWork and marks
 * the packet handled.
 */
package com.pelronex.curiusfix.common;

import com.pelronex.curiusfix.client.PlayerListGui;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Открывает у игрока экран со списком игроков (сервер -> клиент)
 */
public record OpenPlayerListPacket() {
    /**
     * Writes nothing, so decode reads nothing back.
     */
    public void encode(FriendlyByteBuf buf) {
    }

    public static OpenPlayerListPacket decode(FriendlyByteBuf buf) {
        return new OpenPlayerListPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(PlayerListGui::openGuiClient);
        context.get().setPacketHandled(true);
    }
}
