// Stand-in for Armourer's Workshop's wardrobe: its slots' tags, by slot name ("HEAD": {"Item": ...}).
package moe.plushie.armourers_workshop.core.capability;

import net.minecraft.nbt.CompoundTag;

public class SkinWardrobe {
    private CompoundTag slots = new CompoundTag();

    public CompoundTag serializeNBT() {
        return slots;
    }

    public void deserializeNBT(CompoundTag nbt) {
        slots = nbt;
    }
}
