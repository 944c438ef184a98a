/*
 * Builds a fixed set of saves once for the whole class, then drives the client screens of the
 * death-inventory GUI by text. ServerExample.handle returns what is drawn after each command or
 * button click. The tests check these things: the player list and its counts, the split by save
 * type, and file lists that show newest first, ten at a time. They also check details pages that
 * scroll items, and restoring by clicking a file. Each test starts again from /deathinventory gui,
 * because screens replace one another as buttons are clicked.
 */
package com.pelronex.curiusfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelronex.curiusfix.common.DeathInventoryStorage;
import com.pelronex.curiusfix.example.ServerExample;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreensTest {
    @TempDir
    static Path world;
    static ServerExample example;
    static final List<String> ITEMS = List.of("iron_ingot", "gold_ingot", "diamond", "emerald", "apple", "bread",
            "golden_apple", "cobblestone", "torch", "arrow", "bow");

    /** Amy: one death with 11 stacks, then 11 dimension changes; Bob: one dimension change; Cat: one death. */
    @BeforeAll
    static void start() throws Exception {
        example = new ServerExample(world, Map.of());
        ITEMS.forEach(item -> example.handle("give Amy minecraft:" + item + " 1"));
        example.handle("die Amy");
        for (int i = 0; i < 11; i++) {
            example.handle("travel Amy minecraft:the_nether");
        }
        example.handle("travel Bob minecraft:the_end");
        example.handle("give Cat minecraft:bow 1");
        example.handle("die Cat");
    }

    /**
     * Only the output of the last line is returned; the earlier lines just navigate.
     */
    static String run(String... lines) {
        String screen = "";
        for (String line : lines) {
            screen = example.handle(line);
        }
        return screen;
    }

    static List<String> fileButtons(String screen) {
        // The pattern captures the bracketed label of buttons that start with Amy_ or Cat_,
        // meaning the file buttons; [^]]+ stops at the first closing bracket.
        Matcher matcher = Pattern.compile("\\[((Amy|Cat)_[^]]+)]").matcher(screen);
        return matcher.results().map(result -> result.group(1)).toList();
    }

    @Test
    void playersSortedWithTheirCountsThenTheCountsOfEachType() {
        String screen = run("/deathinventory gui");
        // (?s) lets . cross newlines. The three player buttons must appear as consecutive lines in
        // name order, each with its total save count.
        assertTrue(screen.matches("(?s).*\\[Amy \\(12\\)]\n\\[Bob \\(1\\)]\n\\[Cat \\(1\\)].*"), screen);

        screen = run("click Amy (12)");
        // The total of 12 splits into 1 death and 11 dimension changes, in that order.
        assertTrue(screen.contains("[Все инвентари (12)]\n[При смерти (1)]\n[При переходе между мирами (11)]"), screen);
    }

    @Test
    void eachScreenHasOneButtonAPlaceOnceTheServerAnswers() {
        for (String line : List.of("/deathinventory gui", "click Amy (12)", "click При смерти (1)", "click Инфо")) {
            run(line);
            List<Button> buttons = Minecraft.m_91087_().f_91080_.m_6702_();
            // Each button's x,y pair is joined into a string. If no two buttons share a place, the
            // distinct count equals the button count.
            assertEquals(buttons.size(), buttons.stream().map(button -> button.m_252754_() + "," + button.m_252907_()).distinct().count(), line);
        }
    }

    @Test
    void fileListOfOneTypeNewestFirstTenAPage() {
        String screen = run("/deathinventory gui", "click Amy (12)", "click При переходе между мирами (11)");
        List<String> firstPage = fileButtons(screen);
        assertEquals(10, firstPage.size());
        assertTrue(firstPage.stream().allMatch(file -> file.startsWith("Amy_dimension_change_")));
        // Timestamps are read back from each listed file and must not increase down the page,
        // which means newest first.
        long[] times = firstPage.stream().mapToLong(file -> DeathInventoryStorage.read(example.server, file).m_128454_("timestamp")).toArray();
        for (int i = 1; i < times.length; i++) {
            assertTrue(times[i - 1] >= times[i]);
        }

        // With 11 files, the next page is the last ten, not the one file left over. Files 2 to 10
        // of the first page lead the second, and the tenth entry is the one file not yet shown.
        List<String> lastPage = fileButtons(run("click След. ►"));
        assertEquals(firstPage.subList(1, 10), lastPage.subList(0, 9));
        assertFalse(firstPage.contains(lastPage.get(9)));

        // Bob has no deaths, so the death list is empty and shows the no-saves message instead of
        // file buttons.
        assertTrue(run("/deathinventory gui", "click Bob (1)", "click При смерти (0)").contains("Нет сохранённых инвентарей для Bob"));
    }

    @Test
    void detailsOfADeathWithItemsTenAPage() {
        String screen = run("/deathinventory gui", "click Amy (12)", "click При смерти (1)", "click Инфо");
        assertTrue(screen.contains("Игрок: Amy\nТип: При смерти\n"), screen);
        assertTrue(screen.contains("Время смерти: "));
        // Items are listed in give order, so Iron Ingot, the first of the 11 ITEMS, comes first.
        assertTrue(screen.contains("Предметы (11):\n  • Iron Ingot x1\n"), screen);
        assertTrue(screen.contains("Показано 1-10 из 11 предметов"));

        // Scrolling down moves the window by one item: 1-10 becomes 2-11, so Bow, the 11th item,
        // becomes the last line.
        screen = run("click ▼ Вниз");
        assertTrue(screen.contains("  • Bow x1\nПоказано 2-11 из 11 предметов"), screen);

        // Bob's only save is a dimension change, so its details show a save time in place of the
        // death-time line.
        assertTrue(run("/deathinventory gui", "click Bob (1)", "click Все инвентари (1)", "click Инфо").contains("Время сохранения: "));
    }

    @Test
    void clickingAFileRestoresItAndAVanishedFileHasNoDetails() {
        String screen = run("/deathinventory gui", "click Cat (1)", "click При смерти (1)");
        String file = fileButtons(screen).get(0);
        screen = run("click " + file);
        assertTrue(screen.contains("[chat] Инвентарь " + file + " восстановлен игроку Cat"), screen);
        // After a restore, no screen text may remain, which means the GUI closed.
        assertFalse(screen.contains("screen"));
        // Cat's bow comes back in main slot 0.
        assertTrue(run("inv Cat").contains("main 0: Bow x1"));

        run("/deathinventory gui", "click Cat (1)", "click При смерти (1)");
        // The file is deleted while its list is still open, so the details button has to cope with
        // a file that has gone.
        assertTrue(new File(world.toFile(), "deathinventories/" + file).delete());
        assertTrue(run("click Инфо").contains("Файл инвентаря не найден: " + file));
    }
}
