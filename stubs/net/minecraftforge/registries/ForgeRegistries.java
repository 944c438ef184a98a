// Stand-in for Forge's registries: the dirt block and a short list of vanilla items.
package net.minecraftforge.registries;

import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Unlike Forge, only the dirt block and the listed items exist, and each item is a new plain Item
 * rather than the game's own item object.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = registry(Map.of(new ResourceLocation("dirt"), Blocks.f_50493_));
    public static final IForgeRegistry<Item> ITEMS = registry(Stream.of("iron_ingot", "gold_ingot", "diamond", "emerald",
                    "apple", "bread", "golden_apple", "cobblestone", "torch", "arrow", "bow", "shield", "ender_pearl",
                    "totem_of_undying", "elytra", "diamond_sword", "diamond_pickaxe", "diamond_helmet",
                    "diamond_chestplate", "diamond_leggings", "diamond_boots", "leather_helmet", "carved_pumpkin")
            .collect(Collectors.toMap(ResourceLocation::new, name -> new Item())));

    private static <V> IForgeRegistry<V> registry(Map<ResourceLocation, V> entries) {
        return new IForgeRegistry<>() {
            @Override
            public ResourceLocation getKey(V value) {
                return entries.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
            }

            @Override
            public V getValue(ResourceLocation key) {
                return entries.get(key);
            }

            @Override
            public boolean containsKey(ResourceLocation key) {
                return entries.containsKey(key);
            }
        };
    }
}
