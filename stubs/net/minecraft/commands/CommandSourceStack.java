// Stand-in for Minecraft's command source: the player who runs a command; feedback goes to its chat.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public boolean m_6761_(int level) {
        return player.permissionLevel >= level;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        return player;
    }

    public MinecraftServer m_81377_() {
        return player.m_20194_();
    }

    /**
     * The allowLogging flag is ignored in this stub; in Minecraft, true also relays the message to
     * other operators and the server log.
     */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        player.m_213846_(message.get());
    }

    public void m_81352_(Component message) {
        player.m_213846_(message);
    }
}
