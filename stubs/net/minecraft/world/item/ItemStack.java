// Stand-in for Minecraft's item stack: an item and a count, saved as {id, Count}.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    private final Item item;
    private final int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /**
     * This reads only id and Count; Minecraft also restores the stack's tag compound.
     */
    public static ItemStack m_41712_(CompoundTag tag) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.m_128461_("id")));
        return item == null ? f_41583_ : new ItemStack(item, tag.m_128445_("Count"));
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public CompoundTag m_41739_(CompoundTag tag) {
        tag.m_128359_("id", ForgeRegistries.ITEMS.getKey(item).toString());
        tag.m_128344_("Count", (byte) count);
        return tag;
    }

    public Component m_41786_() {
        return item.m_41466_();
    }

    public int m_41613_() {
        return count;
    }
}
