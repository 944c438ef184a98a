/*
 * Shows three buttons for one chosen player name, each labelled with a count, that open
 * PlayerInventoryGui with no filter, the "death" filter or the "dimension_change" filter. Set-up
 * sends three RequestInventoriesListPacket requests, and the server replies reach the screen
 * through the static updateCountIfOpen, which routes them to updateCounts on the last constructed
 * instance. Each count starts at -1. Once all three are non-negative, loading ends and the buttons
 * are rebuilt with the real numbers.
 */
package com.pelronex.curiusfix.client;

import com.pelronex.curiusfix.common.NetworkHandler;
import com.pelronex.curiusfix.common.RequestInventoriesListPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * GUI экран для выбора типа инвентаря (все, при смерти, при изменении мира)
 */
@OnlyIn(Dist.CLIENT)
public class PlayerInventoryTypeGui extends Screen {
    private final Screen parent;
    private final Player player;
    private final String selectedPlayerName;
    /**
     * -1 marks a count not yet received, while a real count of 0 counts as loaded; until a reply
     * arrives the label reads e.g. "Все инвентари (-1)".
     */
    private int allCount = -1; // -1 означает "не загружено"
    private int deathCount = -1;
    private int dimensionCount = -1;
    /**
     * Stays true until all three counts are non-negative, and while it is true each run of the
     * set-up method sends the three requests again.
     */
    private boolean isLoading = true;
    
    // Статическое поле для хранения текущего экземпляра GUI
    private static PlayerInventoryTypeGui currentInstance = null;

    protected PlayerInventoryTypeGui(Player player, String selectedPlayerName, Screen parent) {
        super(Component.m_237113_("Тип инвентарей: " + selectedPlayerName));
        this.player = player;
        this.selectedPlayerName = selectedPlayerName;
        this.parent = parent;
        currentInstance = this;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Запрашиваем данные только если они ещё не загружены
        if (isLoading && player != null) {
            // Запрашиваем количество для всех трёх типов
            NetworkHandler.sendToServer(new RequestInventoriesListPacket(selectedPlayerName, null));
            // The null-filter request just above stands for all inventories. The three replies may
            // return in any order, since updateCounts fills only the field whose filter string
            // matches.
            NetworkHandler.sendToServer(new RequestInventoriesListPacket(selectedPlayerName, "death"));
            NetworkHandler.sendToServer(new RequestInventoriesListPacket(selectedPlayerName, "dimension_change"));
        }

        // Центрируем кнопки
        int buttonWidth = 200;
        int buttonHeight = 20;
        int startY = 70;
        // Rows sit 25 apart from y 70: all at 70, death at 95, dimension change at 120. The back
        // button is 35 above the first row, only 100 wide, and aligned with the left edge of the
        // 200-wide column.
        int spacing = 25;
        
        // Кнопка "Назад"
        this.m_142416_(Button.m_253074_(Component.m_237113_("◄ Назад"), button -> {
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(parent);
            }
        }).m_252987_(this.f_96543_ / 2 - buttonWidth / 2, startY - 35, 100, buttonHeight)
                .m_253136_());

        // Кнопка "Все инвентари"
        this.m_142416_(Button.m_253074_(Component.m_237113_("Все инвентари (" + allCount + ")"), button -> {
            if (this.f_96541_ != null) {
                // Passing this as parent lets the inventory view return to this same instance; its
                // isLoading is already false, so re-running set-up sends no new requests.
                this.f_96541_.m_91152_(new PlayerInventoryGui(player, selectedPlayerName, this, null, 0));
            }
        }).m_252987_(this.f_96543_ / 2 - buttonWidth / 2, startY, buttonWidth, buttonHeight)
                .m_253136_());

        // Кнопка "При смерти"
        this.m_142416_(Button.m_253074_(Component.m_237113_("При смерти (" + deathCount + ")"), button -> {
            if (this.f_96541_ != null) {
                // These filter strings must match the ones used in the requests and compared in
                // updateCounts.
                this.f_96541_.m_91152_(new PlayerInventoryGui(player, selectedPlayerName, this, "death", 0));
            }
        }).m_252987_(this.f_96543_ / 2 - buttonWidth / 2, startY + spacing, buttonWidth, buttonHeight)
                .m_253136_());

        // Кнопка "При переходе между мирами"
        this.m_142416_(Button.m_253074_(Component.m_237113_("При переходе между мирами (" + dimensionCount + ")"), button -> {
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(new PlayerInventoryGui(player, selectedPlayerName, this, "dimension_change", 0));
            }
        }).m_252987_(this.f_96543_ / 2 - buttonWidth / 2, startY + spacing * 2, buttonWidth, buttonHeight)
                .m_253136_());

        // Кнопка "Закрыть"
        this.m_142416_(Button.m_253074_(Component.m_237113_("Закрыть"), button -> this.f_96541_.m_91152_(null))
                .m_252987_(this.f_96543_ / 2 - buttonWidth / 2, this.f_96544_ - 30, buttonWidth, buttonHeight)
                .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        // Заголовок
        guiGraphics.m_280430_(this.f_96547_, this.f_96539_, this.f_96543_ / 2 - this.f_96547_.m_92852_(this.f_96539_) / 2, 15, 0xFFFFFF);

        // Сообщение загрузки
        if (isLoading && (allCount < 0 || deathCount < 0 || dimensionCount < 0)) {
            // Drawn only while loading and while at least one count is still -1, centred by
            // subtracting half the text width from the middle of the screen.
            String loadingMsg = "Загрузка...";
            guiGraphics.m_280488_(this.f_96547_, loadingMsg, this.f_96543_ / 2 - this.f_96547_.m_92895_(loadingMsg) / 2, 75, 0xAAAAAA);
        }

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
    
    /**
     * Обновляет значения счётчиков при получении данных от сервера
     */
    public void updateCounts(String filterType, int count) {
        // Null selects the all count, and "death" and "dimension_change" their own counts; any
        // other string changes nothing but still runs the completion check. A repeated reply for
        // the same filter just overwrites its count.
        if (filterType == null) {
            // Все инвентари
            this.allCount = count;
        } else if ("death".equals(filterType)) {
            // При смерти
            this.deathCount = count;
        } else if ("dimension_change".equals(filterType)) {
            // При изменении мира
            this.dimensionCount = count;
        }
        
        // Проверяем, все ли данные загружены
        if (allCount >= 0 && deathCount >= 0 && dimensionCount >= 0) {
            // Flips only when all three counts are non-negative, so a negative count from the
            // server would keep the screen loading.
            this.isLoading = false;
            // Перезагружаем GUI с обновлёнными данными
            if (this.f_96541_ != null) {
                // Clears the widgets and re-runs init so the button labels show the new numbers;
                // this is skipped when the screen is not attached.
                this.m_232761_();
            }
        }
    }
    
    /**
     * Обновляет GUI если он сейчас открыт
     */
    public static void updateCountIfOpen(String playerName, String filterType, int count) {
        // Replies for another player name are dropped, so a late answer for a previously viewed
        // player leaves these counts alone.
        if (currentInstance != null && currentInstance.selectedPlayerName.equals(playerName)) {
            currentInstance.updateCounts(filterType, count);
        }
    }
}
