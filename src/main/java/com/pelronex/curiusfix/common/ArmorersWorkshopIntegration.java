/*
 * Copies a player's Armourer's Workshop wardrobe into a map of NBT lists and writes such a map
 * back, doing nothing when the mod is absent. Each public method checks the cached mod lookup,
 * then calls a private helper that resolves the SkinWardrobe capability by type and works inside
 * its LazyOptional. Saving takes the wardrobe's own serialized NBT, keeps the seven named slots
 * that hold a non-empty item, and wraps each item tag in a one-element list. Restoring rebuilds
 * that shape and hands it to the wardrobe. Exceptions are logged at debug level rather than
 * thrown.
 */
package com.pelronex.curiusfix.common;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

import moe.plushie.armourers_workshop.core.capability.SkinWardrobe;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

public class ArmorersWorkshopIntegration {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String ARMORERS_WORKSHOP_MOD_ID = "armourers_workshop";
    /**
     * Cached result of the mod lookup; it means something only once armorersWorkshopChecked is
     * true.
     */
    private static boolean isArmorersWorkshopLoaded = false;
    private static boolean armorersWorkshopChecked = false;

    /**
     * Проверяет, загружен ли мод Armorers Workshop
     * @return true, если мод загружен
     */
    public static boolean isArmorersWorkshopLoaded() {
        // The first call asks ModList and caches the answer; later calls return the stored flag
        // without asking again.
        if (!armorersWorkshopChecked) {
            isArmorersWorkshopLoaded = ModList.get().isLoaded(ARMORERS_WORKSHOP_MOD_ID);
            armorersWorkshopChecked = true;
        }
        return isArmorersWorkshopLoaded;
    }

    /**
     * Сохраняет инвентарь SkinWardrobe игрока
     */
    public static Map<String, ListTag> saveArmorersWorkshopInventory(ServerPlayer player) {
        Map<String, ListTag> armorersWorkshopData = new HashMap<>();
        
        // An absent mod yields an empty mutable map, the same result as a wardrobe with no items.
        if (!isArmorersWorkshopLoaded()) {
            return armorersWorkshopData;
        }

        try {
            // Пытаемся получить данные через API мода
            // Если классы не найдены, будет выброшено исключение и данные не сохранятся
            armorersWorkshopData = saveViaAPI(player);
        } catch (NoClassDefFoundError e) {
            // NoClassDefFoundError is an Error, not an Exception, so it needs its own catch when
            // the wardrobe classes fail to load.
            LOGGER.debug("Armorers Workshop API classes not found at runtime, skipping integration");
        } catch (Exception e) {
            LOGGER.debug("Failed to save Armorers Workshop inventory: {}", e.getMessage());
        }

        return armorersWorkshopData;
    }

    /**
     * Попытка сохранить данные через API мода
     */
    private static Map<String, ListTag> saveViaAPI(ServerPlayer player) {
        Map<String, ListTag> armorersWorkshopData = new HashMap<>();
        
        try {
            // Попытаемся получить SkinWardrobe capability через API
            Capability<SkinWardrobe> wardrobeCapability = getWardrobeCapability();
            // A null capability ends the save with an empty map.
            if (wardrobeCapability == null) {
                LOGGER.debug("Wardrobe capability not available");
                return armorersWorkshopData;
            }

            LazyOptional<SkinWardrobe> wardrobeCap = player.getCapability(wardrobeCapability);
            // If the capability is absent the map stays empty. Entries are added inside the
            // callback, so a failure midway still returns the slots already stored.
            wardrobeCap.ifPresent(cap -> {
                try {
                    // Получаем NBT данные напрямую из capability
                    CompoundTag nbt = cap.serializeNBT();
                    
                    // Сохраняем каждый слот отдельно
                    String[] slotTypes = {"HEAD", "CHEST", "LEGS", "FEET", "WEAPON", "WINGS", "OUTFIT"};
                    // Only these seven keys are read, and any other key in the wardrobe NBT is not
                    // saved. Each slot must be a compound that holds a compound "Item".
                    for (String slotType : slotTypes) {
                        // Slots stored as anything but a compound are skipped.
                        if (nbt.m_128425_(slotType, Tag.f_178203_)) {
                            CompoundTag slotTag = nbt.m_128469_(slotType);
                            if (slotTag.m_128425_("Item", Tag.f_178203_)) {
                                CompoundTag itemTag = slotTag.m_128469_("Item");
                                // The stack is built only to test for emptiness; the saved value
                                // is the raw item tag, so a filled HEAD slot yields "HEAD" →
                                // [itemTag].
                                ItemStack itemStack = ItemStack.m_41712_(itemTag);
                                if (!itemStack.m_41619_()) {
                                    ListTag itemsList = new ListTag();
                                    itemsList.add(itemTag);
                                    armorersWorkshopData.put(slotType, itemsList);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LOGGER.debug("Failed to serialize SkinWardrobe: {}", e.getMessage());
                }
            });
        } catch (Exception e) {
            LOGGER.debug("Failed to save Armorers Workshop via API: {}", e.getMessage());
        }

        return armorersWorkshopData;
    }

    /**
     * Восстанавливает инвентарь SkinWardrobe игрока
     */
    public static void restoreArmorersWorkshopInventory(ServerPlayer player, CompoundTag armorersWorkshopTag) {
        if (!isArmorersWorkshopLoaded()) {
            return;
        }

        try {
            restoreViaAPI(player, armorersWorkshopTag);
        } catch (NoClassDefFoundError e) {
            LOGGER.debug("Armorers Workshop API classes not found at runtime, skipping restore");
        } catch (Exception e) {
            LOGGER.debug("Failed to restore Armorers Workshop inventory: {}", e.getMessage());
        }
    }

    /**
     * Попытка восстановить данные через API мода
     */
    private static void restoreViaAPI(ServerPlayer player, CompoundTag armorersWorkshopTag) {
        try {
            // Попытаемся получить SkinWardrobe capability через API
            Capability<SkinWardrobe> wardrobeCapability = getWardrobeCapability();
            if (wardrobeCapability == null) {
                LOGGER.debug("Wardrobe capability not available");
                return;
            }

            LazyOptional<SkinWardrobe> wardrobeCap = player.getCapability(wardrobeCapability);
            wardrobeCap.ifPresent(cap -> {
                try {
                    // Восстанавливаем NBT данные
                    CompoundTag nbt = new CompoundTag();
                    
                    // Восстанавливаем каждый слот
                    for (String slotType : armorersWorkshopTag.m_128431_()) {
                        // Only list-typed keys are used, matching the one-element lists that
                        // saveViaAPI builds.
                        if (armorersWorkshopTag.m_128425_(slotType, Tag.f_178202_)) { // TAG_LIST
                            ListTag itemsList = armorersWorkshopTag.m_128437_(slotType, Tag.f_178203_);
                            if (!itemsList.isEmpty()) {
                                // Only element 0 is used, rebuilt as {"Item": element} under the
                                // slot name, the same shape save read from. The compound handed to
                                // deserializeNBT holds only these rebuilt slots, none of the
                                // wardrobe's other serialized keys.
                                CompoundTag slotTag = new CompoundTag();
                                slotTag.m_128365_("Item", itemsList.m_128728_(0));
                                nbt.m_128365_(slotType, slotTag);
                            }
                        }
                    }
                    
                    // Десериализуем обратно в capability
                    cap.deserializeNBT(nbt);
                } catch (Exception e) {
                    LOGGER.debug("Failed to deserialize SkinWardrobe: {}", e.getMessage());
                }
            });
        } catch (Exception e) {
            LOGGER.debug("Failed to restore Armorers Workshop via API: {}", e.getMessage());
        }
    }

    /**
     * Capability для SkinWardrobe по её типу
     */
    private static Capability<SkinWardrobe> getWardrobeCapability() {
        // The anonymous CapabilityToken subclass keeps SkinWardrobe as its type argument, which
        // CapabilityManager.get uses to find the matching capability.
        return CapabilityManager.get(new CapabilityToken<>(){});
    }
}
