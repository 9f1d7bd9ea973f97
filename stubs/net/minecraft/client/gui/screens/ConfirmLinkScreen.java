// Stand-in for Minecraft's ConfirmLinkScreen: shows the link with Yes and No.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends Screen {
    private final BooleanConsumer callback;
    private final String url;

    /**
     * trusted is ignored here; Minecraft's screen shows a warning for untrusted links and also
     * offers a Copy to Clipboard button.
     */
    public ConfirmLinkScreen(BooleanConsumer callback, String url, boolean trusted) {
        super(Component.m_237113_("Open link?"));
        this.callback = callback;
        this.url = url;
    }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237113_("Yes"), b -> callback.accept(true))
                .m_252987_(f_96543_ / 2 - 155, f_96544_ / 2, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("No"), b -> callback.accept(false))
                .m_252987_(f_96543_ / 2 + 5, f_96544_ / 2, 150, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        guiGraphics.m_280137_(f_96547_, "Open this link?", f_96543_ / 2, 70, 0xFFFFFF);
        guiGraphics.m_280137_(f_96547_, url, f_96543_ / 2, 90, 0xFFFFFF);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }
}
