// Stand-in for Bukkit's ChatColor: colour codes behind the section sign.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), RED('c'), GOLD('6'), GRAY('7'), WHITE('f');

    private static final String CODES = "0123456789abcdefklmnorABCDEFKLMNOR";
    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override public String toString() { return "\u00a7" + code; }

    /** The alternate character followed by a colour or format code becomes the section sign. */
    public static String translateAlternateColorCodes(char alt, String text) {
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length - 1; i++)
            if (c[i] == alt && CODES.indexOf(c[i + 1]) >= 0) { c[i] = '\u00a7'; c[i + 1] = Character.toLowerCase(c[i + 1]); }
        return new String(c);
    }
}
