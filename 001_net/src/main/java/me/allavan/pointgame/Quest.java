/*
 * A quest with a display name, a difficulty label and a target count. iconKey turns the name into
 * the key that BoardRenderer uses to load /knolicons/<key>.png.
 */
package me.allavan.pointgame;

import java.util.Map;

public record Quest(String name, String difficulty, int count) {

    /** Icoonsprite op basis van de mob-naam (het laatste woord van de naam). */
    private static final Map<String, String> ICONS = Map.ofEntries(
            Map.entry("WOLF", "WOLF"), Map.entry("WOLVEN", "WOLF"), Map.entry("OCELOT", "OCELOT"),
            Map.entry("OCELOTS", "OCELOT"), Map.entry("PAARD", "HORSE"), Map.entry("PAARDEN", "HORSE"),
            Map.entry("KONIJNEN", "RABBIT"), Map.entry("KOEIEN", "COW"), Map.entry("SCHAPEN", "SHEEP"),
            Map.entry("KIPPEN", "CHICKEN"), Map.entry("VARKENS", "PIG"), Map.entry("ZOMBIES", "ZOMBIE"),
            Map.entry("SKELETONS", "SKELETON"), Map.entry("CREEPERS", "CREEPER"), Map.entry("SPIDERS", "SPIDER"),
            Map.entry("ENDERMANS", "ENDERMAN"), Map.entry("SLIMES", "SLIME"), Map.entry("MAGMACUBES", "MAGMACUBE"),
            Map.entry("BLAZES", "BLAZE"), Map.entry("GHASTS", "GHAST"), Map.entry("GUARDIAN", "GUARDIAN"),
            Map.entry("SHULKERS", "SHULKER"), Map.entry("POLARBEARS", "POLARBEAR"),
            Map.entry("HEKSEN", "WITCH"), Map.entry("INKTVISSEN", "SQUID"), Map.entry("VLEERMUIZEN", "BAT"),
            // extra varianten
            Map.entry("GHAST", "GHAST"), Map.entry("SHULKER", "SHULKER"), Map.entry("INKTVIS", "SQUID"),
            Map.entry("SILVERFISH", "SILVERFISH"), Map.entry("SILVERFISHES", "SILVERFISH"),
            Map.entry("HEKS", "WITCH"), Map.entry("PIGMANS", "PIGMAN"));

    /**
     * Takes the last space-separated word of the upper-cased name and maps its singular or plural
     * form to one sprite key.
     */
    public String iconKey() {
        String NAAM = name.toUpperCase();
        // Checked before the split, because the last word alone, SPIDERS, would map to the plain
        // SPIDER sprite.
        if (NAAM.endsWith("CAVE SPIDERS") || NAAM.endsWith("CAVE SPIDER")) return "CAVESPIDER";
        String[] woorden = NAAM.split(" ");
        String laatste = woorden[woorden.length - 1];
        // Words not in the table are returned as they are, so "VERSLA WOLVEN" gives WOLF but
        // "VERSLA TIJGERS" looks for TIJGERS.png.
        return ICONS.getOrDefault(laatste, laatste);
    }
}
