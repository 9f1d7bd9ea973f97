// Stand-in for Minecraft's Button.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button {
    /** active */
    public boolean f_93623_ = true;
    /** visible */
    public boolean f_93624_ = true;
    private final Component message;
    private final OnPress onPress;
    private int x;
    private int y;
    private int width;
    private int height;

    public interface OnPress {
        void onPress(Button button);
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public static class Builder {
        private final Button button;

        Builder(Component message, OnPress onPress) {
            this.button = new Button(message, onPress);
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            button.x = x;
            button.y = y;
            button.width = width;
            button.height = height;
            return this;
        }

        public Button m_253136_() {
            return button;
        }
    }

    private Button(Component message, OnPress onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public void m_252865_(int x) {
        this.x = x;
    }

    public void m_253211_(int y) {
        this.y = y;
    }

    public void m_93674_(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int m_5711_() {
        return width;
    }

    public String label() {
        return message.text();
    }

    public int centreX() {
        return x + width / 2;
    }

    public int centreY() {
        return y + height / 2;
    }

    /** A click presses the button only when it is active, visible and under the pointer. */
    public boolean mouseClicked(double mouseX, double mouseY) {
        // Takes no mouse-button argument, unlike Minecraft's widgets, which also check which mouse
        // button was pressed and play a click sound on press.
        if (!f_93623_ || !f_93624_ || mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) {
            return false;
        }
        onPress.onPress(this);
        return true;
    }

    @Override
    public String toString() {
        return "[" + label() + "] " + (f_93623_ ? "active" : "inactive") + " at " + x + "," + y + " " + width + "x" + height;
    }
}
