// Stand-in for the Curios API: each entity gets a curios inventory with the slot types that the host part sets.
package top.theillusivec4.curios.api;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Unlike Curios, every living entity gets an inventory, built at its first lookup from the slot
 * types registered by then; types registered afterwards never reach it.
 */
public class CuriosApi {
    private static final Map<String, Integer> SLOT_TYPES = new LinkedHashMap<>();
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    /** Stand-in hook: a slot type that every curios inventory has, with its number of slots. */
    public static void registerSlotType(String type, int slots) {
        SLOT_TYPES.put(type, slots);
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return LazyOptional.of(() -> INVENTORIES.computeIfAbsent(entity, owner -> {
            Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
            SLOT_TYPES.forEach((type, size) -> {
                ItemStack[] stacks = new ItemStack[size];
                Arrays.fill(stacks, ItemStack.f_41583_);
                IDynamicStackHandler handler = new IDynamicStackHandler() {
                    @Override
                    public int getSlots() {
                        return stacks.length;
                    }

                    @Override
                    public ItemStack getStackInSlot(int slot) {
                        return stacks[slot];
                    }

                    @Override
                    public void setStackInSlot(int slot, ItemStack stack) {
                        stacks[slot] = stack;
                    }
                };
                curios.put(type, () -> handler);
            });
            return () -> curios;
        }));
    }
}
