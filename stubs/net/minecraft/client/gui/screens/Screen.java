// Stand-in for Minecraft's Screen: its widgets are buttons.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) {
    }

    /** Host side: Minecraft lays the screen out at the window's GUI size each time it is set. */
    public void init(Minecraft minecraft, int width, int height) {
        this.f_96547_ = minecraft.font;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected void m_169413_() {
        widgets.clear();
    }

    protected <T extends Button> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<Button> children() {
        return widgets;
    }

    public boolean m_7043_() {
        return true;
    }

    public void m_86600_() {
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** Escape closes the screen; other keys do nothing here. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode != GLFW.GLFW_KEY_ESCAPE) return false;
        Minecraft.m_91087_().m_91152_(null);
        return true;
    }

    /** Host side: presses the first widget under the pointer that takes the click. */
    public boolean mouseClicked(double mouseX, double mouseY) {
        for (Button button : List.copyOf(widgets)) {
            if (button.mouseClicked(mouseX, mouseY)) return true;
        }
        return false;
    }

    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        for (Button button : widgets) {
            if (button.f_93624_) guiGraphics.button(button);
        }
    }

    public void m_280273_(GuiGraphics guiGraphics) {
    }
}
