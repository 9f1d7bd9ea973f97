// Stand-in for Minecraft's GuiGraphics: draws no pixels, but keeps a line for each text and button
// it is asked to draw, in draw order, with the position on the screen.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.components.Button;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        text(text, "centred at", x, y, color);
    }

    public void m_280364_(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(text.text(), "centred at", x, y, color);
    }

    public void m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(text.text(), "at", x, y, color);
    }

    public void button(Button button) {
        drawn.add(button.toString());
    }

    private void text(String text, String where, int x, int y, int color) {
        float scale = pose.scale();
        drawn.add(String.format("\"%s\" %s %d,%d colour %06X%s", text, where, Math.round(x * scale),
                Math.round(y * scale), color, scale == 1.0f ? "" : " scale " + scale));
    }
}
