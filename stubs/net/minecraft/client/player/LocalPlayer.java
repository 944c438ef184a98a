// Stand-in for Minecraft's player on the client.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener f_108617_;

    public LocalPlayer(String name, ClientPacketListener connection) {
        super(name);
        this.f_108617_ = connection;
    }
}
