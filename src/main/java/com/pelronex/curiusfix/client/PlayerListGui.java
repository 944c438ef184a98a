/*
 * Lists players that have saved inventories, ten per page, as buttons showing each player's
 * inventory count; a button opens PlayerInventoryTypeGui for that name. While loading, the screen
 * sends a RequestPlayersListPacket, and the reply arrives through the static updatePlayersList,
 * which stores the map, sorts the names and rebuilds the widgets. Paging never edits this screen.
 * It builds a new PlayerListGui with another offset, which starts loading and requests the list
 * afresh.
 */
package com.pelronex.curiusfix.client;

import com.pelronex.curiusfix.common.NetworkHandler;
import com.pelronex.curiusfix.common.RequestPlayersListPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * GUI экран для отображения списка игроков с инвентарями
 */
@OnlyIn(Dist.CLIENT)
public class PlayerListGui extends Screen {
    private final Player player;
    private List<String> players;
    private Map<String, Integer> playersWithCounts;
    /**
     * Index of the first name on this page; it is final, so each page is its own screen instance.
     */
    private final int scrollOffset;
    private static final int ITEMS_PER_PAGE = 10;
    /**
     * Cleared only by updatePlayersList; while it is true, set-up requests the list and builds
     * only the close button.
     */
    private boolean isLoading = true; // Флаг для отслеживания загрузки данных
    
    // Статическое поле для хранения текущего экземпляра GUI
    private static PlayerListGui currentInstance = null;

    protected PlayerListGui(Player player) {
        this(player, 0);
    }

    protected PlayerListGui(Player player, int scrollOffset) {
        super(Component.m_237113_("Выберите игрока"));
        this.player = player;
        this.scrollOffset = scrollOffset;
        this.players = new ArrayList<>();
        this.playersWithCounts = new HashMap<>();
        currentInstance = this;
    }

    /**
     * Открывает GUI для просмотра инвентарей (вызывается на клиенте)
     */
    @OnlyIn(Dist.CLIENT)
    public static void openGuiClient() {
        Minecraft.m_91087_().m_91152_(new PlayerListGui(Minecraft.m_91087_().f_91074_));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Запрашиваем список игроков только если ещё не загружен
        if (isLoading && player != null) {
            // A fresh page screen starts with an empty list and isLoading true, so every page
            // change costs one round trip to the server.
            NetworkHandler.sendToServer(new RequestPlayersListPacket());
        }

        // Центрируем кнопки
        int buttonWidth = 200;
        int buttonHeight = 20;
        int startY = 60;
        int spacing = 22;

        // Кнопки навигации по страницам
        if (players != null && !players.isEmpty() && !isLoading) {
            // Navigation and player buttons appear only after a non-empty list has arrived; an
            // empty reply leaves just the close button and the empty-list message.
            this.m_142416_(Button.m_253074_(Component.m_237113_("◄ Пред."), button -> {
                if (scrollOffset > 0) {
                    // Steps back one page but not below zero: offset 15 goes to 5, and offset 5
                    // goes to 0.
                    int newOffset = Math.max(0, scrollOffset - ITEMS_PER_PAGE);
                    if (this.f_96541_ != null && player != null) {
                        this.f_96541_.m_91152_(new PlayerListGui(player, newOffset));
                    }
                }
            }).m_252987_(this.f_96543_ / 2 - buttonWidth / 2, startY - 30, 100, buttonHeight)
                    .m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237113_("След. ►"), button -> {
                if (scrollOffset + ITEMS_PER_PAGE < players.size()) {
                    // Advances at most one page and never past the last full page. With 25
                    // players, offset 10 goes to min(15, 20) = 15, showing names 15 to 24; with 12
                    // players, offset 0 goes to 2.
                    int newOffset = Math.min(players.size() - ITEMS_PER_PAGE, scrollOffset + ITEMS_PER_PAGE);
                    if (this.f_96541_ != null && player != null) {
                        this.f_96541_.m_91152_(new PlayerListGui(player, newOffset));
                    }
                }
            }).m_252987_(this.f_96543_ / 2 + buttonWidth / 2 - 100, startY - 30, 100, buttonHeight)
                    .m_253136_());

            // Кнопки со списком игроков
            for (int i = 0; i < ITEMS_PER_PAGE && scrollOffset + i < players.size(); i++) {
                // Builds up to ten buttons for indices offset to offset+9, stopping at the end of
                // the list; row i sits at y 60 + 22·i.
                int index = scrollOffset + i;
                String playerName = players.get(index);
                // Every name comes from the map's keys, so the 0 default shows only if the two
                // drift apart.
                int inventoryCount = playersWithCounts.getOrDefault(playerName, 0);
                String buttonText = playerName + " (" + inventoryCount + ")";
                
                this.m_142416_(Button.m_253074_(Component.m_237113_(buttonText), button -> {
                    if (this.f_96541_ != null) {
                        // playerName is a new local on each iteration, so each button keeps its
                        // own name. This screen is passed as parent so the back button returns to
                        // this page.
                        this.f_96541_.m_91152_(new PlayerInventoryTypeGui(player, playerName, this));
                    }
                }).m_252987_(this.f_96543_ / 2 - buttonWidth / 2, startY + i * spacing, buttonWidth, buttonHeight)
                        .m_253136_());
            }
        }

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

        if (isLoading) {
            String loadingMsg = "Загрузка...";
            guiGraphics.m_280488_(this.f_96547_, loadingMsg, this.f_96543_ / 2 - this.f_96547_.m_92895_(loadingMsg) / 2, 75, 0xAAAAAA);
        } else if (players == null || players.isEmpty()) {
            String noData = "Нет сохранённых инвентарей";
            guiGraphics.m_280488_(this.f_96547_, noData, this.f_96543_ / 2 - this.f_96547_.m_92895_(noData) / 2, 75, 0xAAAAAA);
        }

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Обновляет список игроков при получении данных от сервера
     */
    public static void updatePlayersList(Map<String, Integer> playersWithCounts) {
        if (currentInstance != null) {
            currentInstance.playersWithCounts = playersWithCounts;
            // The map is kept as passed, while the names get their own list sorted with
            // String.compareTo, which is case-sensitive: "Zed" sorts before "alex".
            currentInstance.players = new ArrayList<>(playersWithCounts.keySet());
            currentInstance.players.sort(String::compareTo);
            // The flag is cleared before the rebuild, so the rebuild skips the request and builds
            // the list buttons.
            currentInstance.isLoading = false;
            
            // Перезагружаем GUI с обновлёнными данными
            if (currentInstance.f_96541_ != null) {
                // Clears the widgets and re-runs init when the screen is attached, so the buttons
                // reflect the loaded list.
                currentInstance.m_232761_();
            }
        }
    }
}
