// Stand-in for Forge's registry.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

/**
 * Far fewer methods than Forge's registry.
 */
public interface IForgeRegistry<V> {
    ResourceLocation getKey(V value);

    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);
}
