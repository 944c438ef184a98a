// Stand-in for Minecraft's GuiGraphics: a plain text renderer that keeps each string drawn at its place.
package net.minecraft.client.gui;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final Map<Integer, Map<Integer, String>> rows = new TreeMap<>();

    public void m_280430_(Font font, Component text, int x, int y, int color) {
        m_280488_(font, text.getString(), x, y, color);
    }

    public void m_280488_(Font font, String text, int x, int y, int color) {
        // Replaces text at a taken spot; Minecraft overdraws.
        rows.computeIfAbsent(y, row -> new TreeMap<>()).put(x, text);
    }

    /** Stand-in hook: what was drawn, a line for each height, left to right. */
    public String text() {
        StringBuilder text = new StringBuilder();
        rows.values().forEach(row -> text.append(String.join("  ", row.values())).append('\n'));
        return text.toString();
    }
}
