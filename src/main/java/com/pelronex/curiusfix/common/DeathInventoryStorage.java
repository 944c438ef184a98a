/*
 * Keeps snapshots of a player's inventory, experience, Curios and wardrobe as NBT files in a
 * deathinventories folder of the world, writing a new file on each save. Every query (counts, file
 * lists, info) reads all files in that folder again. Queries go by the playerName, saveType and
 * timestamp tags inside the files, not by file names. read hands a tag to callers, and restore
 * writes such a tag back onto a player.
 */
package com.pelronex.curiusfix.common;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;

/**
 * Сохранённые инвентари: один файл NBT на сохранение в папке мира deathinventories/
 */
public class DeathInventoryStorage {
    /**
     * Values stored in saveType. getInventoryInfo uses DEATH to choose the "deathTime" key over
     * "saveTime".
     */
    public static final String DEATH = "death";
    public static final String DIMENSION_CHANGE = "dimension_change";
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String FILE_SUFFIX = ".dat";

    /**
     * Only resolves the folder. save creates it, and the readers treat a missing folder as empty.
     */
    private static File getDirectory(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("deathinventories").toFile();
    }

    /**
     * Сохраняет инвентарь, опыт, Curios и гардероб игрока в новый файл, имя которого начинается с имени игрока
     */
    public static void save(ServerPlayer player, String saveType) {
        // One timestamp feeds both the tag and the file name, so the two agree.
        long timestamp = System.currentTimeMillis();
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("playerName", player.m_6302_());
        tag.m_128359_("saveType", saveType);
        tag.m_128356_("timestamp", timestamp);
        tag.m_128405_("experience", player.f_36078_);
        tag.m_128365_("inventory", player.m_150109_().m_36026_(new ListTag()));
        tag.m_128365_("curios", toTag(CuriosIntegration.saveCuriosInventory(player)));
        tag.m_128365_("wardrobe", toTag(ArmorersWorkshopIntegration.saveArmorersWorkshopInventory(player)));

        File directory = getDirectory(player.m_20194_());
        // The name is player, type and time to the second, e.g. Admin_death_<time>.dat.
        String name = player.m_6302_() + "_" + saveType + "_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date(timestamp));
        File file = new File(directory, name + FILE_SUFFIX);
        // A second save in the same second becomes <name>_2.dat and a third <name>_3.dat, so no
        // file is overwritten.
        for (int i = 2; file.exists(); i++) {
            file = new File(directory, name + "_" + i + FILE_SUFFIX);
        }
        try {
            directory.mkdirs();
            NbtIo.m_128944_(tag, file);
        } catch (IOException e) {
            // A failed write is logged and that save is lost; the caller gets no exception.
            LOGGER.error("Failed to save the inventory of {}", player.m_6302_(), e);
        }
    }

    private static CompoundTag toTag(Map<String, ListTag> lists) {
        CompoundTag tag = new CompoundTag();
        // Each map key becomes a key of the compound, holding its list.
        lists.forEach(tag::m_128365_);
        return tag;
    }

    /**
     * Читает файл сохранения; null, если такого файла нет или он не читается
     */
    public static CompoundTag read(MinecraftServer server, String filename) {
        File file = new File(getDirectory(server), filename);
        // Names that are missing or are not regular files give null.
        if (!file.isFile()) {
            return null;
        }
        try {
            return NbtIo.m_128937_(file);
        } catch (IOException e) {
            LOGGER.error("Failed to read inventory file {}", filename, e);
            return null;
        }
    }

    private static Map<String, CompoundTag> readAll(MinecraftServer server) {
        Map<String, CompoundTag> saves = new HashMap<>();
        String[] names = getDirectory(server).list();
        // list() gives null when the folder does not exist, which is read as no files. Files that
        // fail to read are left out.
        for (String name : names == null ? new String[0] : names) {
            CompoundTag tag = read(server, name);
            if (tag != null) {
                saves.put(name, tag);
            }
        }
        return saves;
    }

    public static Map<String, Integer> getPlayersWithCounts(MinecraftServer server) {
        Map<String, Integer> counts = new HashMap<>();
        // Counts by the name stored inside each file, so a file renamed on disk still counts for
        // its player.
        readAll(server).values().forEach(tag -> counts.merge(tag.m_128461_("playerName"), 1, Integer::sum));
        return counts;
    }

    /**
     * Файлы игрока с данным типом (null = все типы), новые первыми
     */
    public static List<String> getInventoryFiles(MinecraftServer server, String playerName, String filterType) {
        Map<String, CompoundTag> saves = readAll(server);
        List<String> files = new ArrayList<>();
        saves.forEach((name, tag) -> {
            if (tag.m_128461_("playerName").equals(playerName) && (filterType == null || filterType.equals(tag.m_128461_("saveType")))) {
                files.add(name);
            }
        });
        // при равном времени новее файл с большим номером в имени: name.dat, name_2.dat, ..., name_10.dat
        files.sort(Comparator.comparingLong((String name) -> saves.get(name).m_128454_("timestamp"))
                .thenComparingInt(String::length).thenComparing(name -> name).reversed());
        // The sort compares length before the name because, by text alone and reversed, name_2.dat
        // would come before name_10.dat. reversed applies to the whole chain, so the newest
        // timestamps come first.
        return files;
    }

    /**
     * Сведения о файле для экрана информации; пустая карта, если файла нет
     */
    public static Map<String, Object> getInventoryInfo(MinecraftServer server, String filename) {
        Map<String, Object> info = new HashMap<>();
        CompoundTag tag = read(server, filename);
        if (tag == null) {
            return info;
        }
        String saveType = tag.m_128461_("saveType");
        long timestamp = tag.m_128454_("timestamp");
        info.put("playerName", tag.m_128461_("playerName"));
        info.put("saveType", saveType);
        info.put("timestamp", timestamp);
        // The Date goes under "deathTime" for death saves and under "saveTime" for any other type,
        // beside the raw timestamp.
        info.put(DEATH.equals(saveType) ? "deathTime" : "saveTime", new Date(timestamp));
        info.put("experience", tag.m_128451_("experience"));

        List<String> items = new ArrayList<>();
        addItems(items, tag.m_128437_("inventory", Tag.f_178203_));
        for (String group : List.of("curios", "wardrobe")) {
            CompoundTag lists = tag.m_128469_(group);
            // Every list under curios and wardrobe is added after the main inventory, in the order
            // the keys come back.
            for (String key : lists.m_128431_()) {
                addItems(items, lists.m_128437_(key, Tag.f_178203_));
            }
        }
        info.put("items", items);
        return info;
    }

    private static void addItems(List<String> items, ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            ItemStack stack = ItemStack.m_41712_(list.m_128728_(i));
            // Empty stacks are skipped; the rest become "name xcount".
            if (!stack.m_41619_()) {
                items.add(stack.m_41786_().getString() + " x" + stack.m_41613_());
            }
        }
    }

    /**
     * Заменяет инвентарь, уровень опыта, Curios и гардероб игрока сохранёнными
     */
    public static void restore(ServerPlayer player, CompoundTag tag) {
        // The tag is expected in the layout that save writes, such as one returned by read.
        player.m_150109_().m_36035_(tag.m_128437_("inventory", Tag.f_178203_));
        player.m_9174_(tag.m_128451_("experience"));
        CuriosIntegration.restoreCuriosInventory(player, tag.m_128469_("curios"));
        ArmorersWorkshopIntegration.restoreArmorersWorkshopInventory(player, tag.m_128469_("wardrobe"));
    }
}
