// Stand-in for Minecraft's NBT compound: named bytes, ints, longs, strings, lists and compounds.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    final Map<String, Object> tags = new LinkedHashMap<>();

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public boolean m_128425_(String key, int type) {
        // Type 99 matches nothing in this stub, whereas Minecraft accepts it for any numeric tag.
        return tags.containsKey(key) && NbtIo.typeOf(tags.get(key)) == type;
    }

    /**
     * Minecraft's put returns the tag it replaced; this one returns nothing.
     */
    public void m_128365_(String key, Tag tag) {
        tags.put(key, tag);
    }

    public void m_128344_(String key, byte value) {
        tags.put(key, value);
    }

    public void m_128405_(String key, int value) {
        tags.put(key, value);
    }

    public void m_128356_(String key, long value) {
        tags.put(key, value);
    }

    public void m_128359_(String key, String value) {
        tags.put(key, value);
    }

    public byte m_128445_(String key) {
        return tags.get(key) instanceof Number number ? number.byteValue() : 0;
    }

    public int m_128451_(String key) {
        return tags.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public long m_128454_(String key) {
        return tags.get(key) instanceof Number number ? number.longValue() : 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof String text ? text : "";
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    public ListTag m_128437_(String key, int elementType) {
        return tags.get(key) instanceof ListTag list && (list.isEmpty() || NbtIo.typeOf(list.get(0)) == elementType) ? list : new ListTag();
    }
}
