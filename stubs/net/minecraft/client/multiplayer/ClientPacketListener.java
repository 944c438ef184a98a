// Stand-in for Minecraft's client connection: server and client share this process, so a command runs on the
// server at once, as the connected player.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    /** Stand-in hook: the player that this connection is on the server. */
    public final ServerPlayer player;

    public ClientPacketListener(ServerPlayer player) {
        this.player = player;
    }

    public void m_246623_(String command) {
        CommandSourceStack source = new CommandSourceStack(player);
        try {
            player.m_20194_().m_129892_().m_82094_().execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        }
    }
}
