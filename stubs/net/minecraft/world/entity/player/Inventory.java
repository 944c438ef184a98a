// Stand-in for Minecraft's player inventory: 36 main slots, 4 armour, 1 offhand, saved by "Slot" (0+, 100+, 150+).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> f_35974_ = slots(36);
    public final List<ItemStack> f_35975_ = slots(4);
    public final List<ItemStack> f_35976_ = slots(1);
    private final List<List<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    private static final int[] SLOT_BASES = {0, 100, 150};

    private static List<ItemStack> slots(int size) {
        return new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_));
    }

    public ListTag m_36026_(ListTag list) {
        for (int c = 0; c < compartments.size(); c++) {
            List<ItemStack> slots = compartments.get(c);
            for (int i = 0; i < slots.size(); i++) {
                if (!slots.get(i).m_41619_()) {
                    CompoundTag tag = new CompoundTag();
                    tag.m_128344_("Slot", (byte) (SLOT_BASES[c] + i));
                    list.add(slots.get(i).m_41739_(tag));
                }
            }
        }
        return list;
    }

    public void m_36035_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128445_("Slot") & 255;
            for (int c = compartments.size() - 1; c >= 0; c--) {
                if (slot >= SLOT_BASES[c]) {
                    if (slot - SLOT_BASES[c] < compartments.get(c).size()) {
                        compartments.get(c).set(slot - SLOT_BASES[c], ItemStack.m_41712_(tag));
                    }
                    break;
                }
            }
        }
    }

    public void m_6211_() {
        compartments.forEach(slots -> Collections.fill(slots, ItemStack.f_41583_));
    }

    /**
     * This only puts the whole stack into the first empty main slot. Minecraft's add also merges
     * into matching stacks and can place part of a stack.
     */
    public boolean m_36054_(ItemStack stack) {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack);
                return true;
            }
        }
        return false;
    }
}
