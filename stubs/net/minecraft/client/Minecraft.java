// Stand-in for Minecraft's client: a window size, the open screen, the local player, a font and the chat lines.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    /** Stand-in hook: the chat lines received, for the host part to print. */
    public final List<String> chat = new ArrayList<>();
    private final int width;
    private final int height;

    public Minecraft(int width, int height) {
        this.width = width;
        this.height = height;
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Stand-in hook: the client connected as that player on the server, or null. */
    public static Minecraft clientOf(ServerPlayer player) {
        return instance != null && instance.f_91074_ != null && instance.f_91074_.f_108617_.player == player ? instance : null;
    }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, width, height);
        }
    }
}
