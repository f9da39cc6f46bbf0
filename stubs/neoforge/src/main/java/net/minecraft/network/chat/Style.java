// Stand-in for Minecraft's Style: colour, bold, italic, font and shadow of a text part.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, Boolean bold, Boolean italic, FontDescription font, boolean shadow) {
    public static final Style EMPTY = new Style(null, null, null, null, true);

    public Style withColor(int rgb) { return new Style(rgb, bold, italic, font, shadow); }
    public Style withColor(ChatFormatting f) { return new Style(f.ordinal(), bold, italic, font, shadow); }
    public Style withBold(Boolean b) { return new Style(color, b, italic, font, shadow); }
    public Style withItalic(Boolean i) { return new Style(color, bold, i, font, shadow); }
    public Style withFont(FontDescription f) { return new Style(color, bold, italic, f, shadow); }
    public Style withoutShadow() { return new Style(color, bold, italic, font, false); }

    /**
     * Every format that is not a colour sets bold in this stub; Minecraft's Style applies italic,
     * underline and the other formats each on its own.
     */
    public Style applyFormat(ChatFormatting f) { return f.isColor() ? withColor(f) : withBold(true); }
}
