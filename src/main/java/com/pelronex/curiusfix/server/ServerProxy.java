/*
 * Registers the /deathinventory command and two event listeners when the server starts. Player
 * deaths and player dimension changes are forwarded to DeathInventoryStorage.save, each with its
 * own save-type tag. The gui branch asks the calling player's client to open the player list. The
 * restore branch loads a saved tag by file name and writes it back onto the player named inside
 * the file. Restore returns 1 on success and 0 when the file can't be read or that player is
 * offline.
 */
package com.pelronex.curiusfix.server;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.pelronex.curiusfix.common.DeathInventoryStorage;
import com.pelronex.curiusfix.common.IProxy;
import com.pelronex.curiusfix.common.NetworkHandler;
import com.pelronex.curiusfix.common.OpenPlayerListPacket;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Серверный прокси: команда /deathinventory и сохранение инвентарей при смерти и при смене измерения
 */
public class ServerProxy implements IProxy {
    @Override
    public void init() {
    }

    @Override
    public void onServerStarting(MinecraftServer server) {
        // Every branch requires a source with permission level 2 or above. The greedy string gives
        // restore the whole rest of the line as the file name, spaces included.
        server.m_129892_().m_82094_().register(Commands.m_82127_("deathinventory")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("gui").executes(context -> {
                    NetworkHandler.sendToPlayer(new OpenPlayerListPacket(), context.getSource().m_81375_());
                    return 1;
                }))
                .then(Commands.m_82127_("restore")
                        .then(Commands.m_82129_("file", StringArgumentType.greedyString())
                                .executes(context -> restore(context.getSource(), StringArgumentType.getString(context, "file"))))));

        // The listeners are added only when onServerStarting is called, so nothing is saved before
        // a server has started.
        MinecraftForge.EVENT_BUS.addListener(this::onPlayerDeath);
        MinecraftForge.EVENT_BUS.addListener(this::onPlayerChangedDimension);
    }

    private void onPlayerDeath(LivingDeathEvent event) {
        // LivingDeathEvent also fires for mobs and other entities; the pattern match keeps only
        // server-side players.
        if (event.getEntity() instanceof ServerPlayer player) {
            DeathInventoryStorage.save(player, DeathInventoryStorage.DEATH);
        }
    }

    private void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            DeathInventoryStorage.save(player, DeathInventoryStorage.DIMENSION_CHANGE);
        }
    }

    /**
     * Возвращает игроку из файла его сохранённый инвентарь; игрок должен быть в сети
     */
    private static int restore(CommandSourceStack source, String filename) {
        // A null tag means the file could not be read. The command then reports an error and
        // returns 0, leaving every inventory as it was.
        CompoundTag tag = DeathInventoryStorage.read(source.m_81377_(), filename);
        if (tag == null) {
            source.m_81352_(Component.m_237113_("Файл инвентаря не найден: " + filename));
            return 0;
        }
        // The target is the player named inside the saved file, not the command's sender.
        String playerName = tag.m_128461_("playerName");
        // Looking the name up in the online player list means restore works only while that player
        // is connected. For example, removing Kim from the list makes the command fail with "not
        // online".
        ServerPlayer player = source.m_81377_().m_6846_().m_11255_(playerName);
        if (player == null) {
            source.m_81352_(Component.m_237113_("Игрок " + playerName + " не в сети"));
            return 0;
        }
        DeathInventoryStorage.restore(player, tag);
        // The success text goes to the sender; with the flag set to true, other operators see it
        // in their chat as well.
        source.m_288197_(() -> Component.m_237113_("Инвентарь " + filename + " восстановлен игроку " + playerName), true);
        return 1;
    }
}
