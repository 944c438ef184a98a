// Stand-in for Minecraft's player: a name, an inventory and experience levels.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
    public int f_36078_;
    private final String name;
    private final Inventory inventory = new Inventory();

    public Player(String name) {
        this.name = name;
    }

    public String m_6302_() {
        return name;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    /**
     * Minecraft also zeroes experience progress and total experience when the level drops below
     * zero; this stub changes only the level.
     */
    public void m_6749_(int levels) {
        f_36078_ = Math.max(0, f_36078_ + levels);
    }
}
