// Stand-in for Minecraft's list of the players online.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerPlayer m_11255_(String name) {
        return players.stream().filter(player -> player.m_6302_().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }
}
