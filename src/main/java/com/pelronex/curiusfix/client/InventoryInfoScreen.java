/*
 * Screen that asks the server for details of one saved inventory file and draws them once a reply
 * arrives. Each constructor stores itself in the static currentInstance and starts with isLoading
 * set, so m_7856_ sends a RequestInventoryInfoPacket. The packet handler later calls updateInfo,
 * which stores the map, clears isLoading and calls m_232761_, so the layout is built again with
 * paging buttons. Rendering reads known keys from the info map and skips any that are absent.
 * Paging never changes this screen: it opens a new instance with another scrollOffset, and that
 * instance sends its own request.
 */
package com.pelronex.curiusfix.client;

import com.pelronex.curiusfix.common.NetworkHandler;
import com.pelronex.curiusfix.common.RequestInventoryInfoPacket;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Экран для отображения информации об инвентаре
 */
@OnlyIn(Dist.CLIENT)
public class InventoryInfoScreen extends Screen {
    private final Screen parent;
    private final String filename;
    /**
     * Replaced only by updateInfo. If the map is null or empty after loading, the screen shows the
     * not-found message.
     */
    private Map<String, Object> info;
    /**
     * Index of the first item drawn. It is set only through the constructor, so each page change
     * builds a new screen.
     */
    private int scrollOffset = 0;
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final int ITEMS_PER_PAGE = 10;
    /**
     * Stays true until updateInfo accepts a reply. While it is set, m_7856_ sends the request, and
     * the details and paging buttons are held back.
     */
    private boolean isLoading = true;

    // Статическое поле для доступа к текущему экрану из обработчика пакетов
    private static InventoryInfoScreen currentInstance;

    protected InventoryInfoScreen(Screen parent, String filename) {
        this(parent, filename, 0);
    }

    protected InventoryInfoScreen(Screen parent, String filename, int scrollOffset) {
        super(Component.m_237113_("Информация об инвентаре"));
        this.parent = parent;
        this.filename = filename;
        this.info = new HashMap<>();
        this.scrollOffset = scrollOffset;
        // Overwriting the static reference means a reply reaches only the newest screen, and only
        // if its filename matches.
        currentInstance = this;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Запрашиваем информацию у сервера только при первой загрузке
        if (isLoading) {
            // Sent on every m_7856_ call while isLoading is still true, which includes once for
            // each new page instance.
            NetworkHandler.sendToServer(new RequestInventoryInfoPacket(filename));
        }

        int buttonWidth = 200;
        int buttonHeight = 20;

        // Кнопки навигации (только если есть предметы и не идет загрузка)
        if (info != null && !info.isEmpty() && info.containsKey("items") && !isLoading) {
            // The items entry is cast to List<String>. Paging buttons appear only when it holds
            // more than ITEMS_PER_PAGE entries, that is 11 or more.
            List<String> items = (List<String>) info.get("items");
            if (items != null && !items.isEmpty() && items.size() > ITEMS_PER_PAGE) {
                // Кнопка "Вверх"
                this.m_142416_(Button.m_253074_(Component.m_237113_("▲ Вверх"), button -> {
                    if (scrollOffset > 0) {
                        // Steps back one page and clamps at zero. From offset 15 the new offset is
                        // max(0, 5) = 5; from offset 5 it is 0.
                        int newOffset = Math.max(0, scrollOffset - ITEMS_PER_PAGE);
                        if (this.f_96541_ != null) {
                            this.f_96541_.m_91152_(new InventoryInfoScreen(parent, filename, newOffset));
                        }
                    }
                }).m_252987_(this.f_96543_ / 2 - 220, this.f_96544_ - 50, 100, buttonHeight).m_253136_());

                // Кнопка "Вниз"
                this.m_142416_(Button.m_253074_(Component.m_237113_("▼ Вниз"), button -> {
                    List<String> itemsList = (List<String>) info.get("items");
                    // Moves forward only while some item lies past the current page, and clamps so
                    // the last page is full. With 25 items at offset 10: 20 < 25, and the new
                    // offset is min(15, 20) = 15, which shows items 16 to 25.
                    if (itemsList != null && scrollOffset + ITEMS_PER_PAGE < itemsList.size()) {
                        int newOffset = Math.min(itemsList.size() - ITEMS_PER_PAGE, scrollOffset + ITEMS_PER_PAGE);
                        if (this.f_96541_ != null) {
                            this.f_96541_.m_91152_(new InventoryInfoScreen(parent, filename, newOffset));
                        }
                    }
                }).m_252987_(this.f_96543_ / 2 + 120, this.f_96544_ - 50, 100, buttonHeight).m_253136_());
            }
        }

        // Кнопка "Назад" - всегда внизу
        this.m_142416_(Button.m_253074_(Component.m_237113_("◄ Назад"), button -> {
            // Returns to the screen that opened this one. When opened from PlayerInventoryGui's
            // info button, that is the exact list page it came from.
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(parent);
            }
        }).m_252987_(this.f_96543_ / 2 - buttonWidth / 2, this.f_96544_ - 30, buttonWidth, buttonHeight).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        // Заголовок
        guiGraphics.m_280430_(this.f_96547_, this.f_96539_, this.f_96543_ / 2 - this.f_96547_.m_92852_(this.f_96539_) / 2, 15, 0xFFFFFF);

        // Показываем индикатор загрузки или информацию
        if (isLoading) {
            String text = "Загрузка...";
            guiGraphics.m_280488_(this.f_96547_, text, 
                    this.f_96543_ / 2 - this.f_96547_.m_92895_(text) / 2, 
                    75, 0xAAAAAA);
        } else if (info == null || info.isEmpty()) {
            // Если файл не найден или произошла ошибка
            String text = "Файл инвентаря не найден: " + filename;
            // Text wider than maxWidth, as measured by m_92895_, is cut to maxWidth - 10 and given
            // a trailing "...". The centred message therefore keeps at least 20 units clear on
            // each side.
            int maxWidth = this.f_96543_ - 40;
            if (this.f_96547_.m_92895_(text) > maxWidth) {
                text = this.f_96547_.m_92834_(text, maxWidth - 10) + "...";
            }
            guiGraphics.m_280488_(this.f_96547_, text, 
                    this.f_96543_ / 2 - this.f_96547_.m_92895_(text) / 2, 
                    75, 0xFF5555);
        } else {
            // Отображаем информацию
            int y = 50;
            int lineHeight = 12;
            // All detail lines start at f_96543_ / 2 - 100, and their text is truncated against
            // f_96543_ - 200.
            int maxTextWidth = this.f_96543_ - 200;

            // Имя файла
            String fileText = "Файл: " + filename;
            if (this.f_96547_.m_92895_(fileText) > maxTextWidth) {
                fileText = "Файл: " + this.f_96547_.m_92834_(filename, maxTextWidth - this.f_96547_.m_92895_("Файл: ") - 10) + "...";
            }
            guiGraphics.m_280488_(this.f_96547_, fileText, 
                    this.f_96543_ / 2 - 100, y, 0xFFFFFF);
            // The extra 5 sets the file line apart. After that, y grows by lineHeight only for
            // keys that are present, so missing keys leave no gaps.
            y += lineHeight + 5;

            // Имя игрока
            if (info.containsKey("playerName")) {
                String playerText = "Игрок: " + info.get("playerName");
                if (this.f_96547_.m_92895_(playerText) > maxTextWidth) {
                    playerText = "Игрок: " + this.f_96547_.m_92834_(info.get("playerName").toString(), maxTextWidth - this.f_96547_.m_92895_("Игрок: ") - 10) + "...";
                }
                guiGraphics.m_280488_(this.f_96547_, playerText, 
                        this.f_96543_ / 2 - 100, y, 0xFFFFFF);
                y += lineHeight;
            }

            // Тип сохранения
            if (info.containsKey("saveType")) {
                String saveType = info.get("saveType").toString();
                // Maps the raw saveType: "death" and "dimension_change" get their own labels, and
                // any other value gets the unknown label.
                String typeText = "death".equals(saveType) ? "При смерти" : 
                               "dimension_change".equals(saveType) ? "При переходе между мирами" : "Неизвестно";
                guiGraphics.m_280488_(this.f_96547_, "Тип: " + typeText, 
                        this.f_96543_ / 2 - 100, y, 0xFFFFFF);
                y += lineHeight;
            }

            // Временная метка
            if (info.containsKey("timestamp")) {
                String timestampText = "Временная метка: " + info.get("timestamp");
                if (this.f_96547_.m_92895_(timestampText) > maxTextWidth) {
                    // Unlike the file and player lines, truncation here cuts the whole line, label
                    // included.
                    timestampText = this.f_96547_.m_92834_(timestampText, maxTextWidth - 10) + "...";
                }
                guiGraphics.m_280488_(this.f_96547_, timestampText, 
                        this.f_96543_ / 2 - 100, y, 0xFFFFFF);
                y += lineHeight;
            }

            // Время смерти (если есть)
            if (info.containsKey("deathTime")) {
                // deathTime takes precedence, so when both keys exist only deathTime is drawn. The
                // value is cast to Date, so the map must hold a Date here and not a formatted
                // string.
                Date deathTime = (Date) info.get("deathTime");
                String deathTimeText = "Время смерти: " + DATE_FORMAT.format(deathTime);
                guiGraphics.m_280488_(this.f_96547_, deathTimeText, 
                        this.f_96543_ / 2 - 100, y, 0xFFFFFF);
                y += lineHeight;
            }
            // Время сохранения (если есть)
            else if (info.containsKey("saveTime")) {
                Date saveTime = (Date) info.get("saveTime");
                String saveTimeText = "Время сохранения: " + DATE_FORMAT.format(saveTime);
                guiGraphics.m_280488_(this.f_96547_, saveTimeText, 
                        this.f_96543_ / 2 - 100, y, 0xFFFFFF);
                y += lineHeight;
            }

            // Опыт
            if (info.containsKey("experience")) {
                guiGraphics.m_280488_(this.f_96547_, "Опыт: " + info.get("experience"), 
                        this.f_96543_ / 2 - 100, y, 0xFFFFFF);
                y += lineHeight + 5;
            }

            // Список предметов (с пагинацией через кнопки)
            if (info.containsKey("items")) {
                List<String> items = (List<String>) info.get("items");
                if (items != null && !items.isEmpty()) {
                    // Минимальное расстояние от низа экрана перед кнопками
                    // Кнопки "Вверх"/"Вниз" и "Назад" находятся на f_96544_ - 50 и f_96544_ - 30
                    int minYFromBottom = 50; // Минимальное расстояние от низа для текста
                    // maxY keeps item text above f_96544_ - 50, the row where the paging buttons
                    // sit.
                    int maxY = this.f_96544_ - minYFromBottom;
                    
                    guiGraphics.m_280488_(this.f_96547_, "Предметы (" + items.size() + "):", 
                            this.f_96543_ / 2 - 100, y, 0xFFFFFF);
                    y += lineHeight + 2;

                    int startIndex = scrollOffset;
                    // Page window: with scrollOffset 15 and 25 items, indexes 15 to 24 are listed.
                    int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, items.size());
                    int maxWidth = Math.min(400, this.f_96543_ - 200);

                    // On a short screen the y check can end the loop before endIndex, so fewer
                    // than ITEMS_PER_PAGE items may be drawn.
                    for (int i = startIndex; i < endIndex && y + lineHeight <= maxY; i++) {
                        String item = items.get(i);
                        // Усекаем длинные названия предметов
                        String displayItem = item;
                        if (this.f_96547_.m_92895_(item) > maxWidth) {
                            displayItem = this.f_96547_.m_92834_(item, maxWidth - 10) + "...";
                        }
                        guiGraphics.m_280488_(this.f_96547_, "  • " + displayItem, 
                                this.f_96543_ / 2 - 100, y, 0xAAAAAA);
                        y += lineHeight;
                    }

                    // Показываем информацию о пагинации
                    if (items.size() > ITEMS_PER_PAGE && y + lineHeight + 5 < maxY) {
                        String text = String.format("Показано %d-%d из %d предметов", 
                                startIndex + 1, endIndex, items.size());
                        guiGraphics.m_280488_(this.f_96547_, text, 
                                this.f_96543_ / 2 - 100, y + 5, 0x888888);
                    }
                } else {
                    guiGraphics.m_280488_(this.f_96547_, "Предметы: (пусто)", 
                            this.f_96543_ / 2 - 100, y, 0xAAAAAA);
                }
            }
        }

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Обновляет информацию на экране (вызывается из пакета)
     */
    public static void updateInfo(String filename, Map<String, Object> info) {
        // Replies are matched on filename alone. A reply for a screen that is no longer
        // currentInstance is ignored.
        if (currentInstance != null && currentInstance.filename.equals(filename)) {
            currentInstance.info = info;
            // The flag is cleared before m_232761_ so that the rebuild does not send the request
            // again.
            currentInstance.isLoading = false;
            // Without f_96541_ the new data is kept but the layout is not rebuilt. The navigation
            // buttons then appear only on the next m_7856_.
            if (currentInstance.f_96541_ != null) {
                currentInstance.m_232761_();
            }
        }
    }
}
