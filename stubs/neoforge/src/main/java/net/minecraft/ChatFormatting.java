// Stand-in for Minecraft's ChatFormatting: colours and formats with their section-sign codes.
package net.minecraft;

public enum ChatFormatting {
    RED('c'), WHITE('f'), GRAY('7'), GOLD('6'), GREEN('a'), BOLD('l');

    public final char code;

    ChatFormatting(char code) { this.code = code; }

    public boolean isColor() { return this != BOLD; }
}
