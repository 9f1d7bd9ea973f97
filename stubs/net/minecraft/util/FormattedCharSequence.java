// Stand-in for Minecraft's FormattedCharSequence: one line of wrapped text.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
    public static final FormattedCharSequence f_13691_ = new FormattedCharSequence("");
}
