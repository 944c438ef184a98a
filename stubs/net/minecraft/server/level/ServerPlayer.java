// Stand-in for Minecraft's player on the server; its chat goes to the client connected as it, if any.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** Stand-in hook: the operator permission level, 0 for a player who is no operator. */
    public final int permissionLevel;
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
        super(name);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    @Override
    public MinecraftServer m_20194_() {
        return server;
    }

    @Override
    public void m_213846_(Component message) {
        Minecraft client = Minecraft.clientOf(this);
        if (client != null) {
            client.chat.add(message.getString());
        }
    }

    /**
     * Sets only the level; Minecraft also forces an experience resend.
     */
    public void m_9174_(int levels) {
        f_36078_ = levels;
    }
}
