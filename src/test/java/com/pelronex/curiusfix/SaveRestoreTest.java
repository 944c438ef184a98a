/*
 * Runs a whole server through ServerExample and checks what DeathInventoryStorage writes to and
 * reads from the world's deathinventories folder. The tests check files written on death and on
 * each dimension change. They read the saved tag fields back, restore a file through the command,
 * and cover the three failure paths: an unknown file, a sender without operator rights, and an
 * offline player. All tests share one world and one server, so each test uses its own player name
 * and reads only files carrying that name's prefix.
 */
package com.pelronex.curiusfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelronex.curiusfix.common.DeathInventoryStorage;
import com.pelronex.curiusfix.example.ServerExample;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SaveRestoreTest {
    /**
     * A static temp directory is created once for the class, so saves from every test pile up in
     * the same folder.
     */
    @TempDir
    static Path world;
    static ServerExample example;
    static final String FULL_INVENTORY = """
              main 0: Diamond x5
              main 1: Bread x12
              armour 3: Diamond Helmet x1
              offhand 0: Shield x1
              curio ring 0: Emerald x1
              curio ring 1: Iron Ingot x1
              wardrobe HEAD: Carved Pumpkin x1
            """;

    @BeforeAll
    static void start() throws Exception {
        example = new ServerExample(world, Map.of());
    }

    /** Gives a player several stacks, armour, an offhand, 7 levels, two curios and a wardrobe item. */
    static void equip(String player) {
        // These commands give eight items in total. Of those, four are inventory stacks (two main
        // slots, a helmet and a shield), plus 7 experience levels, two ring curios and one
        // wardrobe head item.
        for (String line : new String[] {"give %s minecraft:diamond 5", "give %s minecraft:bread 12", "give %s minecraft:diamond_helmet 1",
                "give %s minecraft:shield 1", "xp %s 7", "curio %s ring minecraft:emerald", "curio %s ring minecraft:iron_ingot",
                "wardrobe %s HEAD minecraft:carved_pumpkin"}) {
            example.handle(line.formatted(player));
        }
    }

    static String[] files(String prefix) {
        // File names are sorted so that index 0 is stable across runs.
        String[] files = new File(world.toFile(), "deathinventories").list((dir, name) -> name.startsWith(prefix));
        Arrays.sort(files);
        return files;
    }

    @Test
    void deathSavesEverythingTheDeadPlayerHeld() {
        equip("Steve");
        example.handle("die Steve");

        String[] files = files("Steve_");
        assertEquals(1, files.length);
        // File names start with the player name and then the save type, so a death save begins
        // with "Steve_death_".
        assertTrue(files[0].startsWith("Steve_death_"));
        CompoundTag tag = DeathInventoryStorage.read(example.server, files[0]);
        assertEquals("Steve", tag.m_128461_("playerName"));
        assertEquals("death", tag.m_128461_("saveType"));
        assertEquals(7, tag.m_128451_("experience"));
        // The four inventory compounds are the two main stacks, the helmet and the shield. Curios
        // and wardrobe are stored separately, under their own keys.
        assertEquals(4, tag.m_128437_("inventory", Tag.f_178203_).size());
        assertEquals(2, tag.m_128469_("curios").m_128437_("ring", Tag.f_178203_).size());
        assertEquals(1, tag.m_128469_("wardrobe").m_128437_("HEAD", Tag.f_178203_).size());
    }

    @Test
    void dimensionChangeSavesANewFileEachTime() {
        equip("Alex");
        // Two travels give two files, one per dimension change, with no overwriting.
        example.handle("travel Alex minecraft:the_nether");
        example.handle("travel Alex minecraft:overworld");

        String[] files = files("Alex_");
        assertEquals(2, files.length);
        for (String file : files) {
            assertTrue(file.startsWith("Alex_dimension_change_"));
            assertEquals("dimension_change", DeathInventoryStorage.read(example.server, file).m_128461_("saveType"));
        }
    }

    @Test
    void restoreGivesBackTheSavedInventoryLevelCuriosAndWardrobe() {
        equip("Zoe");
        example.handle("die Zoe");
        // After the death, the level, wardrobe and items are all changed. This proves that restore
        // replaces them instead of merging: the apple must be gone and the pumpkin back.
        example.handle("xp Zoe -7");
        example.handle("wardrobe Zoe HEAD minecraft:leather_helmet");
        example.handle("give Zoe minecraft:apple 3");
        String file = files("Zoe_")[0];

        assertTrue(example.handle("/deathinventory restore " + file).contains("[chat] Инвентарь " + file + " восстановлен игроку Zoe"));
        // The expected text is exactly the equip output, so the restore must bring back all seven
        // entries and the level 7.
        assertEquals("Zoe, level 7\n" + FULL_INVENTORY, example.handle("inv Zoe"));
    }

    @Test
    void unknownFileOfflinePlayerOrNoOperatorChangesNothing() {
        equip("Kim");
        example.handle("die Kim");
        String file = files("Kim_")[0];

        // An unknown file name must produce the error message.
        assertTrue(example.handle("/deathinventory restore nope.dat").contains("[chat] Файл инвентаря не найден: nope.dat"));
        // The same restore is sent through Bob's client connection. Bob lacks the level-2
        // requirement, so the command is rejected.
        new ClientPacketListener(example.player("Bob")).m_246623_("deathinventory restore " + file);
        // After a death, Kim still has level 7 and her wardrobe but no items. So if either failed
        // restore had applied the file, the listing would show more.
        assertEquals("Kim, level 7\n  wardrobe HEAD: Carved Pumpkin x1\n", example.handle("inv Kim"));

        // Removing Kim from the server's player list makes her offline while her file still
        // exists.
        example.server.m_6846_().m_11314_().remove(example.player("Kim"));
        assertTrue(example.handle("/deathinventory restore " + file).contains("[chat] Игрок Kim не в сети"));
    }
}
