/*
 * Decides whether a mob or block type counts toward a quest, using only the quest's name. kind
 * reads the verb at the start of the name, and target keeps the rest minus "EEN" and numbers.
 * matches first requires the quest's kind to equal the kind the caller reports. It then looks up
 * the target in the fixed table for that kind and checks that the type is in the found set.
 */
package me.allavan.pointgame;

import java.util.Map;
import java.util.Set;

/** De vaste regels van de speurtocht: welke mobs en blokken bij welke opdracht horen. */
public final class QuestRules {

    private QuestRules() {}

    /**
     * NONE is returned for any name whose first word is not one of the four known verbs.
     */
    public enum Kind { KILL, BREED, TAME, MINE, NONE }

    /**
     * Keys must equal target() output exactly, so singular and plural forms like "GHAST" and
     * "GHASTS" each need their own entry. Map.ofEntries rejects duplicate keys when the class
     * loads.
     */
    private static final Map<String, Set<String>> KILL = Map.ofEntries(
            Map.entry("ZOMBIES", Set.of("zombie", "husk", "drowned", "zombie_villager")),
            Map.entry("SKELETONS", Set.of("skeleton", "stray", "bogged")),
            Map.entry("CREEPERS", Set.of("creeper")),
            Map.entry("SPIDERS", Set.of("spider")),
            Map.entry("CAVE SPIDERS", Set.of("cave_spider")),
            Map.entry("CAVE SPIDER", Set.of("cave_spider")),
            Map.entry("ENDERMANS", Set.of("enderman")),
            Map.entry("SLIMES", Set.of("slime")),
            Map.entry("MAGMACUBES", Set.of("magma_cube")),
            Map.entry("BLAZES", Set.of("blaze")),
            Map.entry("GHASTS", Set.of("ghast")),
            Map.entry("GHAST", Set.of("ghast")),
            Map.entry("GUARDIAN", Set.of("guardian", "elder_guardian")),
            Map.entry("SHULKERS", Set.of("shulker")),
            Map.entry("SHULKER", Set.of("shulker")),
            Map.entry("POLARBEARS", Set.of("polar_bear")),
            Map.entry("HEKSEN", Set.of("witch")),
            Map.entry("HEKS", Set.of("witch")),
            Map.entry("INKTVISSEN", Set.of("squid", "glow_squid")),
            Map.entry("INKTVIS", Set.of("squid", "glow_squid")),
            Map.entry("VLEERMUIZEN", Set.of("bat")),
            Map.entry("SILVERFISH", Set.of("silverfish")),
            Map.entry("SILVERFISHES", Set.of("silverfish")),
            Map.entry("PIGMANS", Set.of("zombified_piglin")),
            Map.entry("SCHAPEN", Set.of("sheep")));

    private static final Map<String, Set<String>> BREED = Map.ofEntries(
            Map.entry("KONIJNEN", Set.of("rabbit")),
            Map.entry("KIPPEN", Set.of("chicken")),
            Map.entry("KOEIEN", Set.of("cow", "mooshroom")),
            Map.entry("VARKENS", Set.of("pig")),
            Map.entry("SCHAPEN", Set.of("sheep")),
            Map.entry("PAARDEN", Set.of("horse", "donkey", "mule")),
            Map.entry("WOLVEN", Set.of("wolf")),
            Map.entry("OCELOTS", Set.of("ocelot")));

    private static final Map<String, Set<String>> TAME = Map.of(
            "WOLF", Set.of("wolf"),
            "OCELOT", Set.of("ocelot", "cat"),
            "PAARD", Set.of("horse", "donkey", "mule"));

    private static final Map<String, Set<String>> MINE = Map.of(
            "STONE", Set.of("stone", "cobblestone", "deepslate", "cobbled_deepslate", "granite", "diorite", "andesite"),
            "IRON", Set.of("iron_ore", "deepslate_iron_ore"),
            "DIRT", Set.of("dirt", "grass_block", "coarse_dirt", "podzol", "mycelium", "rooted_dirt", "dirt_path", "farmland"),
            "DIAMONDS", Set.of("diamond_ore", "deepslate_diamond_ore"));

    /** Welke soort opdracht is dit, op grond van het begin van de naam? */
    public static Kind kind(Quest quest) {
        // Uppercasing makes the prefix test case-insensitive. The trailing space in each prefix
        // means a name that is just "DOOD" gives NONE.
        String name = quest.name().toUpperCase();
        if (name.startsWith("DOOD ")) return Kind.KILL;
        if (name.startsWith("FOK ")) return Kind.BREED;
        if (name.startsWith("TEM ")) return Kind.TAME;
        if (name.startsWith("HAK ")) return Kind.MINE;
        return Kind.NONE;
    }

    /** Het doel is de naam zonder werkwoord, "EEN" en getallen: "DOOD 5 VLEERMUIZEN" &rarr; VLEERMUIZEN. */
    static String target(Quest quest) {
        StringBuilder target = new StringBuilder();
        String[] words = quest.name().toUpperCase().split(" ");
        // Starting at index 1 drops the verb that kind() already consumed.
        for (int i = 1; i < words.length; i++) {
            // Example: "dood 5 cave spiders" becomes "CAVE SPIDERS", and "TEM EEN WOLF" becomes
            // "WOLF". The remaining words are rejoined with single spaces.
            if (words[i].equals("EEN") || words[i].matches("\\d+")) continue;
            if (target.length() > 0) target.append(' ');
            target.append(words[i]);
        }
        return target.toString();
    }

    /** Telt dit type (mob of blok) mee voor deze opdracht? */
    public static boolean matches(Quest quest, Kind kind, String type) {
        if (kind(quest) != kind) return false;
        // Any kind other than KILL, BREED or MINE falls through to the TAME table.
        var map = kind == Kind.KILL ? KILL : kind == Kind.BREED ? BREED : kind == Kind.MINE ? MINE : TAME;
        // The lookup gives null when the target is not a key of the chosen table. That is the case
        // for, say, "HAK 3 GOLD", which then never matches.
        Set<String> types = map.get(target(quest));
        // The type is compared exactly against the lowercase ids in the sets, such as
        // "zombie_villager".
        return types != null && types.contains(type);
    }
}
