// Stand-in for Minecraft's Font: every character advances the same width.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9;

    /** Wraps at spaces into lines no wider than maxWidth; a word longer than a line is cut. */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.text().split(" ")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                lines.add(new FormattedCharSequence(line.toString()));
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
            while (line.length() > perLine) {
                lines.add(new FormattedCharSequence(line.substring(0, perLine)));
                line.delete(0, perLine);
            }
        }
        lines.add(new FormattedCharSequence(line.toString()));
        return lines;
    }
}
