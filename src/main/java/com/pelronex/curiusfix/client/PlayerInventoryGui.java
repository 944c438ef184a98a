/*
 * Screen that lists a player's saved inventory files, ten per page, optionally limited to one save
 * type. Each constructor stores itself in currentInstance and starts loading, so m_7856_ sends a
 * RequestInventoriesListPacket. updateInventoriesList then fills inventoryFiles and calls
 * m_232761_, which rebuilds the screen with a restore button and an info button for each listed
 * file. A restore button sends a deathinventory restore command for its file and then calls
 * m_91152_(null). An info button opens InventoryInfoScreen with this screen as its parent.
 */
package com.pelronex.curiusfix.client;

import com.pelronex.curiusfix.common.NetworkHandler;
import com.pelronex.curiusfix.common.RequestInventoriesListPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Экран со списком сохранённых инвентарей игрока
 */
@OnlyIn(Dist.CLIENT)
public class PlayerInventoryGui extends Screen {
    private final Screen parent;
    private final Player player;
    private final String selectedPlayerName;
    private final String filterType; // null = показывать все, "death" = только при смерти, "dimension_change" = только при переходе
    private List<String> inventoryFiles;
    /**
     * Final, because paging replaces the whole screen with a new instance instead of changing this
     * value.
     */
    private final int scrollOffset;
    private static final int ITEMS_PER_PAGE = 10;
    private boolean isLoading = true;

    // Статическое поле для доступа к текущему экрану из обработчика пакетов
    private static PlayerInventoryGui currentInstance;

    protected PlayerInventoryGui(Player player, String selectedPlayerName, Screen parent) {
        this(player, selectedPlayerName, parent, null, 0);
    }

    protected PlayerInventoryGui(Player player, String selectedPlayerName, Screen parent, int scrollOffset) {
        this(player, selectedPlayerName, parent, null, scrollOffset);
    }

    protected PlayerInventoryGui(Player player, String selectedPlayerName, Screen parent, String filterType, int scrollOffset) {
        // getTitle must be static because the title is built inside the super call, before any
        // field is set.
        super(Component.m_237113_(getTitle(selectedPlayerName, filterType)));
        this.player = player;
        this.selectedPlayerName = selectedPlayerName;
        this.parent = parent;
        this.filterType = filterType;
        this.scrollOffset = scrollOffset;
        inventoryFiles = new ArrayList<>();
        currentInstance = this;
    }
    
    /**
     * An unrecognised filter string falls back to the same title as null.
     */
    private static String getTitle(String playerName, String filterType) {
        if (filterType == null) {
            return "Инвентари: " + playerName;
        } else if ("death".equals(filterType)) {
            return "Инвентари при смерти: " + playerName;
        } else if ("dimension_change".equals(filterType)) {
            return "Инвентари при переходе: " + playerName;
        }
        return "Инвентари: " + playerName;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Запрашиваем список инвентарей у сервера только при первой загрузке
        if (isLoading && player != null) {
            NetworkHandler.sendToServer(new RequestInventoriesListPacket(selectedPlayerName, filterType));
        }

        int buttonWidth = 200;
        int buttonHeight = 20;
        // File rows start at y 60. The navigation row sits 30 above, at y 30, with the back,
        // previous and next buttons spaced 110 apart.
        int startY = 60;
        int spacing = 22;

        // Кнопка "Назад"
        this.m_142416_(Button.m_253074_(Component.m_237113_("◄ Назад"), button -> {
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(parent);
            }
        }).m_252987_(this.f_96543_ / 2 - buttonWidth / 2, startY - 30, 100, buttonHeight).m_253136_());

        // File and navigation buttons are added only after a non-empty reply. Before that, only
        // the back and close buttons exist.
        if (inventoryFiles != null && !inventoryFiles.isEmpty() && !isLoading) {
            // Кнопки навигации
            this.m_142416_(Button.m_253074_(Component.m_237113_("◄ Пред."), button -> {
                if (scrollOffset > 0) {
                    // Back one page, clamped at zero, exactly as in InventoryInfoScreen.
                    int newOffset = Math.max(0, scrollOffset - ITEMS_PER_PAGE);
                    if (this.f_96541_ != null && player != null) {
                        this.f_96541_.m_91152_(new PlayerInventoryGui(player, selectedPlayerName, parent, filterType, newOffset));
                    }
                }
            }).m_252987_(this.f_96543_ / 2 - buttonWidth / 2 + 110, startY - 30, 100, buttonHeight).m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237113_("След. ►"), button -> {
                // Same clamping as the info screen. With 23 files at offset 10: 20 < 23, the new
                // offset is min(13, 20) = 13, and the last page holds files 14 to 23.
                if (scrollOffset + ITEMS_PER_PAGE < inventoryFiles.size()) {
                    int newOffset = Math.min(inventoryFiles.size() - ITEMS_PER_PAGE, scrollOffset + ITEMS_PER_PAGE);
                    if (this.f_96541_ != null && player != null) {
                        this.f_96541_.m_91152_(new PlayerInventoryGui(player, selectedPlayerName, parent, filterType, newOffset));
                    }
                }
            }).m_252987_(this.f_96543_ / 2 - buttonWidth / 2 + 220, startY - 30, 100, buttonHeight).m_253136_());

            // Кнопки для каждого инвентаря
            for (int i = 0; i < ITEMS_PER_PAGE && (scrollOffset + i) < inventoryFiles.size(); i++) {
                // Up to ten rows are placed at startY + i * spacing, so y runs from 60 to 258.
                // index is the absolute position in inventoryFiles.
                int index = scrollOffset + i;
                // Captured once per row, so each lambda restores or inspects its own file.
                String filename = inventoryFiles.get(index);

                // Кнопка для восстановления
                this.m_142416_(Button.m_253074_(Component.m_237113_(filename), button -> {
                    restoreInventory(filename);
                }).m_252987_(this.f_96543_ / 2 - buttonWidth / 2, startY + i * spacing, buttonWidth, buttonHeight).m_253136_());

                // Кнопка для просмотра информации (маленькая кнопка справа)
                this.m_142416_(Button.m_253074_(Component.m_237113_("Инфо"), button -> {
                    showInventoryInfo(filename);
                }).m_252987_(this.f_96543_ / 2 + buttonWidth / 2 + 5, startY + i * spacing, 50, buttonHeight).m_253136_());
            }
        }

        // Кнопка "Закрыть"
        this.m_142416_(Button.m_253074_(Component.m_237113_("Закрыть"), button -> {
            this.f_96541_.m_91152_(null);
        }).m_252987_(this.f_96543_ / 2 - buttonWidth / 2, this.f_96544_ - 30, buttonWidth, buttonHeight).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        // Заголовок
        guiGraphics.m_280430_(this.f_96547_, this.f_96539_, this.f_96543_ / 2 - this.f_96547_.m_92852_(this.f_96539_) / 2, 15, 0xFFFFFF);

        // Показываем индикатор загрузки или сообщение
        if (isLoading) {
            String text = "Загрузка...";
            guiGraphics.m_280488_(this.f_96547_, text,
                    this.f_96543_ / 2 - this.f_96547_.m_92895_(text) / 2,
                    75, 0xAAAAAA);
        } else if (inventoryFiles == null || inventoryFiles.isEmpty()) {
            // Shown after loading when the list is null or empty, truncated the same way as the
            // info screen's messages.
            String text = "Нет сохранённых инвентарей для " + selectedPlayerName;
            int maxWidth = this.f_96543_ - 40;
            if (this.f_96547_.m_92895_(text) > maxWidth) {
                text = this.f_96547_.m_92834_(text, maxWidth - 10) + "...";
            }
            guiGraphics.m_280488_(this.f_96547_, text,
                    this.f_96543_ / 2 - this.f_96547_.m_92895_(text) / 2,
                    75, 0xAAAAAA);
        }

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Обновляет список инвентарей (вызывается из пакета)
     */
    public static void updateInventoriesList(String playerName, String filterType, List<String> files) {
        // A reply is accepted only by the current screen, and only when both player name and
        // filter match, with two nulls counted as equal. Replies for any other list are dropped.
        if (currentInstance != null && currentInstance.selectedPlayerName.equals(playerName) 
                && ((currentInstance.filterType == null && filterType == null) 
                    || (currentInstance.filterType != null && currentInstance.filterType.equals(filterType)))) {
            currentInstance.inventoryFiles = files;
            currentInstance.isLoading = false;
            if (currentInstance.f_96541_ != null) {
                currentInstance.m_232761_();
            }
        }
    }

    private void restoreInventory(String filename) {
        Minecraft mc = this.f_96541_;
        // Does nothing unless both f_91074_ and its f_108617_ are present, and in that case the
        // screen stays open.
        if (mc != null && mc.f_91074_ != null && mc.f_91074_.f_108617_ != null) {
            // Команда отправляется без ведущего "/"
            String command = "deathinventory restore " + filename;
            mc.f_91074_.f_108617_.m_246623_(command);

            mc.m_91152_(null);
        }
    }

    private void showInventoryInfo(String filename) {
        // Открываем экран с информацией об инвентаре
        if (this.f_96541_ != null) {
            // Passing this as the parent makes the info screen's back button return to this same
            // page instance.
            this.f_96541_.m_91152_(new InventoryInfoScreen(this, filename));
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

}
