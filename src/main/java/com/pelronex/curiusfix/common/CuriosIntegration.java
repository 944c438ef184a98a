/*
 * Saves a player's Curios items into a map from slot type to an NBT list, and restores such a map
 * onto the player; both do nothing when the mod is absent. Saving walks every stack handler the
 * Curios inventory reports and records each non-empty stack with its index under "Slot". Restoring
 * touches only slot types present both in the saved tag and on the player, empties those handlers
 * first, then puts each stack back at its recorded index. Exceptions are logged at debug level
 * rather than thrown.
 */
package com.pelronex.curiusfix.common;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CuriosIntegration {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String CURIOS_MOD_ID = "curios";
    private static boolean isCuriosLoaded = false;
    private static boolean curiosChecked = false;

    /**
     * Проверяет, загружен ли мод Curios (кэширует результат)
     * @return true, если мод загружен
     */
    public static boolean isCuriosLoaded() {
        // The ModList lookup runs on the first call only; later calls reuse the cached flag.
        if (!curiosChecked) {
            isCuriosLoaded = ModList.get().isLoaded(CURIOS_MOD_ID);
            curiosChecked = true;
        }
        return isCuriosLoaded;
    }

    /**
     * Сохраняет инвентарь Curios игрока
     */
    public static Map<String, ListTag> saveCuriosInventory(ServerPlayer player) {
        Map<String, ListTag> curiosInventories = new HashMap<>();
        
        if (!isCuriosLoaded()) {
            return curiosInventories;
        }

        try {
            CuriosApi.getCuriosInventory(player)
                .ifPresent(curiosInventory -> {
                    Map<String, ICurioStacksHandler> curiosMap = curiosInventory.getCurios();
                    
                    for (Map.Entry<String, ICurioStacksHandler> entry : curiosMap.entrySet()) {
                        String slotType = entry.getKey();
                        ICurioStacksHandler stacksHandler = entry.getValue();
                        IDynamicStackHandler stackHandler = stacksHandler.getStacks();
                        
                        ListTag itemsList = new ListTag();
                        for (int i = 0; i < stackHandler.getSlots(); i++) {
                            ItemStack stack = stackHandler.getStackInSlot(i);
                            // Empty slots are not written, so the stored index is what places
                            // items back: a two-slot handler with an item only in slot 1 saves one
                            // entry with Slot 1.
                            if (!stack.m_41619_()) {
                                CompoundTag itemTag = new CompoundTag();
                                itemTag.m_128405_("Slot", i);
                                stack.m_41739_(itemTag);
                                itemsList.add(itemTag);
                            }
                        }
                        
                        // Slot types with no items are left out of the map.
                        if (!itemsList.isEmpty()) {
                            curiosInventories.put(slotType, itemsList);
                        }
                    }
                });
        } catch (Exception e) {
            // Entries added before an exception stay in the returned map.
            LOGGER.debug("Failed to save Curios inventory: {}", e.getMessage());
        }

        return curiosInventories;
    }

    /**
     * Восстанавливает инвентарь Curios игрока
     */
    public static void restoreCuriosInventory(ServerPlayer player, CompoundTag curiosTag) {
        if (!isCuriosLoaded()) {
            return;
        }

        try {
            CuriosApi.getCuriosInventory(player)
                .ifPresent(curiosInventory -> {
                    Map<String, ICurioStacksHandler> curiosMap = curiosInventory.getCurios();
                    
                    for (String slotType : curiosTag.m_128431_()) {
                        // Keys that are not lists are skipped, and list entries are read as
                        // compounds.
                        if (curiosTag.m_128425_(slotType, Tag.f_178202_)) { // TAG_LIST
                            ListTag itemsList = curiosTag.m_128437_(slotType, Tag.f_178203_); // TAG_COMPOUND
                            ICurioStacksHandler stacksHandler = curiosMap.get(slotType);
                            
                            // Slot types that were saved but are not on the player now are
                            // dropped; handlers not named in the tag keep their current items.
                            if (stacksHandler != null) {
                                IDynamicStackHandler stackHandler = stacksHandler.getStacks();
                                
                                // Очищаем слоты перед восстановлением
                                int slots = stackHandler.getSlots();
                                // Clearing first means a slot that was empty at save time ends up
                                // empty even if it holds an item now.
                                for (int i = 0; i < slots; i++) {
                                    stackHandler.setStackInSlot(i, ItemStack.f_41583_);
                                }
                                
                                // Восстанавливаем предметы
                                for (int i = 0; i < itemsList.size(); i++) {
                                    CompoundTag itemTag = itemsList.m_128728_(i);
                                    int slot = itemTag.m_128451_("Slot");
                                    ItemStack stack = ItemStack.m_41712_(itemTag);
                                    
                                    // Indices outside the current handler size are dropped, e.g. a
                                    // saved Slot 3 on a handler that now has 2 slots. Two entries
                                    // with the same index leave the later one.
                                    if (slot >= 0 && slot < slots) {
                                        stackHandler.setStackInSlot(slot, stack);
                                    }
                                }
                            }
                        }
                    }
                });
        } catch (Exception e) {
            LOGGER.debug("Failed to restore Curios inventory: {}", e.getMessage());
        }
    }
}
