// Stand-in for Minecraft's NBT list.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return tags.get(index);
    }

    @Override
    public int size() {
        return tags.size();
    }

    @Override
    public void add(int index, Tag tag) {
        // Any tag type is accepted here; Minecraft rejects a tag unlike the list's element type.
        tags.add(index, tag);
    }

    public CompoundTag m_128728_(int index) {
        return tags.get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }
}
