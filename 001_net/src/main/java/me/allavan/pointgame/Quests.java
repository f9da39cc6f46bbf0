/*
 * Builds the default quest list as Quest objects, each holding a name, a difficulty label and a
 * target count. defaultQuests assembles an ordered list from hand-written entries and from
 * round(), which walks the CYCLE table with a count array and takes each tier from the list's
 * current size via difficulty(). That list goes through withMining. It keeps a prefix of the list,
 * inserts and appends HAK quests and more fixed quests, and moves a closing block to the end. It
 * then reassigns every difficulty by final position and drops the POLARBEAR quests. Every list is
 * built fresh on each call, and nothing is shared between calls.
 */
package me.allavan.pointgame;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Built-in quest catalog, grouped into four difficulties. */
public final class Quests {
    public static final int PAGES = 44;
    private static final String EASY = "MAKKELIJK", MEDIUM = "GEMIDDELD", HARD = "LASTIG", VERY_HARD = "ZEER LASTIG";
    private Quests() {}

    /**
     * The argument order differs from the Quest constructor: difficulty comes first here but is
     * passed second.
     */
    private static Quest q(String difficulty, String name, int count) {
        return new Quest(name, difficulty, count);
    }

    /**
     * Maps a 1-based page number to a tier: pages 1 to 12 give EASY, 13 to 24 MEDIUM, 25 to 35
     * HARD and anything higher VERY_HARD. Zero or negative pages also fall into EASY.
     */
    static String difficulty(int page) {
        return page <= 12 ? EASY : page <= 24 ? MEDIUM : page <= 35 ? HARD : VERY_HARD;
    }

    /**
     * Verb and object pairs that round() walks in order. Index i here lines up with index i of
     * every count array passed to round(), so those arrays must keep 23 entries in this same
     * order.
     */
    private static final String[][] CYCLE = {
            {"FOK","KONIJNEN"},{"FOK","KIPPEN"},{"FOK","KOEIEN"},{"FOK","VARKENS"},{"FOK","SCHAPEN"},
            {"DOOD","SKELETONS"},{"DOOD","CREEPERS"},{"DOOD","ZOMBIES"},{"DOOD","ENDERMANS"},
            {"DOOD","VLEERMUIZEN"},{"DOOD","BLAZES"},{"DOOD","POLARBEARS"},{"DOOD","GHASTS"},
            {"DOOD","GUARDIAN"},{"DOOD","SHULKERS"},{"DOOD","CAVE SPIDERS"},{"DOOD","SPIDERS"},
            {"DOOD","MAGMACUBES"},{"DOOD","SLIMES"},{"DOOD","SILVERFISHES"},{"DOOD","INKTVISSEN"},
            {"DOOD","HEKSEN"},{"DOOD","PIGMANS"}
    };

    /**
     * Counts per CYCLE index for the second and third generated rounds; for example, index 7
     * (ZOMBIES) gives 150 here and 300 in ROUND_E.
     */
    private static final int[] ROUND_D = {50,50,50,50,50,25,25,150,25,25,25,25,15,15,15,15,100,100,100,15,15,50,100};
    private static final int[] ROUND_E = {75,75,75,75,75,50,50,300,50,50,50,50,25,25,25,25,200,200,200,25,25,50,200};

    /**
     * Builds "verb count object" and uses a singular only when the count is exactly 1, and only
     * for the six listed plurals. For example, {"DOOD","GHASTS"} with 1 gives "DOOD 1 GHAST" and
     * with 10 gives "DOOD 10 GHASTS"; GUARDIAN or POLARBEARS never change.
     */
    private static String name(String[] c, int n) {
        String obj = c[1];
        if (n == 1) obj = switch (obj) {
            case "GHASTS" -> "GHAST";
            case "SHULKERS" -> "SHULKER";
            case "CAVE SPIDERS" -> "CAVE SPIDER";
            case "SILVERFISHES" -> "SILVERFISH";
            case "INKTVISSEN" -> "INKTVIS";
            case "HEKSEN" -> "HEKS";
            default -> obj;
        };
        return c[0] + " " + n + " " + obj;
    }

    private static void round(List<Quest> out, int[] counts, int from) { round(out, counts, from, false); }
    /**
     * Appends one quest per CYCLE entry from index from onward, using the count at the same index.
     * The tier comes from the list size at the moment of adding, at four quests per page: with 68
     * quests already listed, the next is page 68/4+1 = 18, which is MEDIUM. A from past the end
     * adds nothing, and a counts array shorter than CYCLE throws ArrayIndexOutOfBoundsException.
     */
    private static void round(List<Quest> out, int[] counts, int from, boolean skipEnderman) {
        for (int i = from; i < CYCLE.length; i++) {
            // With skipEnderman set, the round adds 22 quests instead of 23, and the ENDERMANS
            // count in the array is never read.
            if (skipEnderman && CYCLE[i][1].equals("ENDERMANS")) continue;
            out.add(q(difficulty(out.size()/4 + 1),
                    name(CYCLE[i], counts[i]), counts[i]));
        }
    }

    /**
     * Every tier set here, literal or computed, is replaced in withMining, so only the names,
     * counts and order reach the result.
     */
    public static List<Quest> defaultQuests() {
        List<Quest> o = new ArrayList<>();
        // Easy
        o.add(q(EASY,"TEM EEN WOLF",1));
        o.add(q(EASY,"TEM EEN OCELOT",1));
        o.add(q(EASY,"TEM EEN PAARD",1));
        o.add(q(EASY,"FOK 5 KONIJNEN",5));
        o.add(q(EASY,"FOK 5 KIPPEN",5));
        o.add(q(EASY,"FOK 5 KOEIEN",5));
        o.add(q(EASY,"FOK 5 VARKENS",5));
        o.add(q(EASY,"FOK 5 SCHAPEN",5));
        o.add(q(EASY,"DOOD 5 SKELETONS",5));
        o.add(q(EASY,"DOOD 5 CREEPERS",5));
        o.add(q(EASY,"DOOD 5 ZOMBIES",5));
        o.add(q(EASY,"DOOD 5 ENDERMANS",5));
        o.add(q(EASY,"DOOD 5 VLEERMUIZEN",5));
        o.add(q(EASY,"DOOD 5 BLAZES",5));
        o.add(q(EASY,"DOOD 5 POLARBEARS",5));
        o.add(q(EASY,"DOOD 1 GHAST",1));
        o.add(q(EASY,"DOOD 1 GUARDIAN",1));
        o.add(q(EASY,"DOOD 1 SHULKER",1));
        o.add(q(EASY,"DOOD 1 CAVE SPIDER",1));
        o.add(q(EASY,"DOOD 5 SPIDERS",5));
        o.add(q(EASY,"DOOD 5 MAGMACUBES",5));
        o.add(q(EASY,"DOOD 5 SLIMES",5));
        o.add(q(EASY,"DOOD 1 SILVERFISH",1));
        o.add(q(EASY,"DOOD 1 INKTVIS",1));
        o.add(q(EASY,"DOOD 1 HEKS",1));
        o.add(q(EASY,"DOOD 5 PIGMANS",5));
        o.add(q(EASY,"FOK 15 KONIJNEN",15));
        o.add(q(EASY,"FOK 15 KIPPEN",15));
        o.add(q(EASY,"FOK 15 KOEIEN",15));
        o.add(q(EASY,"FOK 15 VARKENS",15));
        o.add(q(EASY,"FOK 15 SCHAPEN",15));
        o.add(q(EASY,"DOOD 10 SKELETONS",10));
        o.add(q(EASY,"DOOD 10 CREEPERS",10));
        o.add(q(EASY,"DOOD 25 ZOMBIES",25));
        o.add(q(EASY,"DOOD 10 ENDERMANS",10));
        o.add(q(EASY,"DOOD 10 VLEERMUIZEN",10));
        o.add(q(EASY,"DOOD 10 BLAZES",10));
        o.add(q(EASY,"DOOD 10 POLARBEARS",10));
        o.add(q(EASY,"DOOD 5 GHASTS",5));
        o.add(q(EASY,"DOOD 5 GUARDIAN",5));
        o.add(q(EASY,"DOOD 5 SHULKERS",5));
        o.add(q(EASY,"DOOD 5 CAVE SPIDERS",5));
        o.add(q(EASY,"DOOD 25 SPIDERS",25));
        o.add(q(EASY,"DOOD 25 MAGMACUBES",25));
        o.add(q(EASY,"DOOD 25 SLIMES",25));
        o.add(q(EASY,"DOOD 5 SILVERFISHES",5));
        o.add(q(EASY,"DOOD 5 INKTVISSEN",5));
        o.add(q(EASY,"DOOD 10 HEKSEN",10));
        o.add(q(EASY,"DOOD 25 PIGMANS",25));
        o.add(q(MEDIUM,"FOK 25 KONIJNEN",25));
        o.add(q(MEDIUM,"FOK 25 KIPPEN",25));
        o.add(q(MEDIUM,"FOK 25 KOEIEN",25));
        o.add(q(MEDIUM,"FOK 25 VARKENS",25));
        o.add(q(MEDIUM,"FOK 25 SCHAPEN",25));
        o.add(q(MEDIUM,"DOOD 15 SKELETONS",15));
        o.add(q(MEDIUM,"DOOD 15 CREEPERS",15));
        o.add(q(MEDIUM,"DOOD 75 ZOMBIES",75));
        o.add(q(MEDIUM,"DOOD 15 ENDERMANS",15));
        o.add(q(MEDIUM,"DOOD 15 VLEERMUIZEN",15));
        o.add(q(MEDIUM,"DOOD 15 BLAZES",15));
        o.add(q(MEDIUM,"DOOD 15 POLARBEARS",15));
        o.add(q(MEDIUM,"DOOD 10 GHASTS",10));
        o.add(q(MEDIUM,"DOOD 10 GUARDIAN",10));
        o.add(q(MEDIUM,"DOOD 10 SHULKERS",10));
        o.add(q(MEDIUM,"DOOD 10 CAVE SPIDERS",10));
        o.add(q(MEDIUM,"DOOD 50 SPIDERS",50));
        o.add(q(MEDIUM,"DOOD 50 MAGMACUBES",50));
        o.add(q(MEDIUM,"DOOD 50 SLIMES",50));
        // Starting at index 19 adds only the last four CYCLE entries: DOOD 10 SILVERFISHES, DOOD
        // 10 INKTVISSEN, DOOD 25 HEKSEN and DOOD 50 PIGMANS. The first 19 counts in this array are
        // not read.
        round(o, new int[]{25,25,25,25,25,15,15,75,15,15,15,15,10,10,10,10,50,50,50,10,10,25,50}, 19);
        // The last entry of this round, "DOOD 100 PIGMANS", is the quest at which withMining stops
        // copying.
        round(o, ROUND_D, 0, true);
        round(o, ROUND_E, 0);
        o.add(q(HARD,"FOK 100 KONIJNEN",100));
        o.add(q(HARD,"FOK 100 KIPPEN",100));
        o.add(q(HARD,"DOOD 100 SKELETONS",100));
        o.add(q(HARD,"DOOD 100 CREEPERS",100));
        o.add(q(HARD,"DOOD 750 ZOMBIES",750));
        o.add(q(HARD,"DOOD 100 VLEERMUIZEN",100));
        o.add(q(HARD,"DOOD 100 BLAZES",100));
        o.add(q(HARD,"DOOD 100 POLARBEARS",100));
        o.add(q(HARD,"DOOD 50 GHASTS",50));
        o.add(q(HARD,"DOOD 50 GUARDIAN",50));
        o.add(q(HARD,"DOOD 50 CAVE SPIDERS",50));
        o.add(q(HARD,"DOOD 300 SPIDERS",300));
        o.add(q(HARD,"DOOD 300 MAGMACUBES",300));
        o.add(q(HARD,"DOOD 300 SLIMES",300));
        o.add(q(HARD,"DOOD 50 SHULKERS",50));
        o.add(q(HARD,"FOK 200 KONIJNEN",200));
        o.add(q(HARD,"FOK 200 KIPPEN",200));
        o.add(q(HARD,"FOK 200 KOEIEN",200));
        o.add(q(HARD,"DOOD 50 SILVERFISH",50));
        o.add(q(HARD,"DOOD 50 INKTVISSEN",50));
        o.add(q(HARD,"DOOD 100 HEKSEN",100));
        o.add(q(HARD,"DOOD 100 PIGMANS",100));
        o.add(q(VERY_HARD,"FOK 500 KIPPEN",500));
        o.add(q(VERY_HARD,"FOK 500 KOEIEN",500));
        o.add(q(VERY_HARD,"FOK 500 VARKENS",500));
        o.add(q(VERY_HARD,"DOOD 500 SCHAPEN",500));
        o.add(q(VERY_HARD,"DOOD 250 SKELETONS",250));
        o.add(q(VERY_HARD,"DOOD 250 CREEPERS",250));
        o.add(q(VERY_HARD,"DOOD 1500 ZOMBIES",1500));
        o.add(q(VERY_HARD,"DOOD 250 ENDERMANS",250));
        o.add(q(VERY_HARD,"DOOD 500 SPIDERS",500));
        o.add(q(VERY_HARD,"DOOD 500 MAGMACUBES",500));
        o.add(q(VERY_HARD,"DOOD 500 SLIMES",500));
        o.add(q(VERY_HARD,"DOOD 500 PIGMANS",500));
        o.add(q(VERY_HARD,"FOK 1000 KIPPEN",1000));
        o.add(q(VERY_HARD,"FOK 1000 KOEIEN",1000));
        o.add(q(VERY_HARD,"FOK 1000 VARKENS",1000));
        o.add(q(VERY_HARD,"FOK 1000 SCHAPEN",1000));
        o.add(q(VERY_HARD,"DOOD 1000 SPIDERS",1000));
        o.add(q(VERY_HARD,"DOOD 750 MAGMACUBES",750));
        o.add(q(VERY_HARD,"DOOD 750 SLIMES",750));
        o.add(q(VERY_HARD,"DOOD 2500 PIGMANS",2500));
        // withMining keeps this list only up to the first "DOOD 100 PIGMANS", which the ROUND_D
        // call produces, so the quests added after that point do not reach the result.
        return withMining(o);
    }

    /**
     * Builds a mining quest named "HAK count material"; its EASY tier is replaced later, like
     * every other tier.
     */
    private static Quest hak(int count, String material) {
        return new Quest("HAK " + count + " " + material, EASY, count);
    }

    /**
     * Each row is a verb, an object and a count written as a decimal string, read by add() in row
     * order.
     */
    private static final String[][] E_REST = {
            {"DOOD","POLARBEARS","50"},{"DOOD","GHASTS","25"},
            {"DOOD","GUARDIAN","25"},{"DOOD","SHULKERS","25"},{"DOOD","CAVE SPIDERS","25"},
            {"DOOD","SPIDERS","200"},{"DOOD","MAGMACUBES","200"},{"DOOD","SLIMES","200"},
            {"DOOD","SILVERFISHES","25"},{"DOOD","INKTVISSEN","25"},{"DOOD","HEKSEN","75"},
            {"DOOD","PIGMANS","250"}
    };

    private static final String[][] F_ROUND = {
            {"FOK","KIPPEN","200"},{"FOK","KOEIEN","200"},{"FOK","VARKENS","200"},
            {"FOK","SCHAPEN","200"},{"DOOD","SKELETONS","100"},{"DOOD","CREEPERS","100"},
            {"DOOD","ZOMBIES","750"},{"DOOD","ENDERMANS","50"},{"DOOD","VLEERMUIZEN","100"},
            {"DOOD","BLAZES","100"},{"DOOD","POLARBEARS","100"},{"DOOD","GHASTS","50"},
            {"DOOD","GUARDIAN","50"},{"DOOD","SHULKERS","50"},{"DOOD","CAVE SPIDERS","50"},
            {"DOOD","SPIDERS","300"},{"DOOD","MAGMACUBES","300"},{"DOOD","SLIMES","300"},
            {"DOOD","SILVERFISHES","50"},{"DOOD","INKTVISSEN","50"},{"DOOD","HEKSEN","100"},
            {"DOOD","PIGMANS","300"}
    };

    private static final String[][] G_ROUND = {
            {"FOK","KIPPEN","500"},{"FOK","KOEIEN","500"},{"FOK","VARKENS","500"},
            {"FOK","SCHAPEN","500"},{"DOOD","SKELETONS","250"},{"DOOD","CREEPERS","250"},
            {"DOOD","ZOMBIES","1500"},{"DOOD","ENDERMANS","250"},{"DOOD","SPIDERS","500"},
            {"DOOD","MAGMACUBES","500"},{"DOOD","SLIMES","500"},{"DOOD","PIGMANS","500"}
    };

    /**
     * Parses the count from the third column, so a non-numeric entry throws NumberFormatException.
     * The name goes through name(), so a count of 1 would make the object singular.
     */
    private static void add(List<Quest> out, String[] c) {
        int n = Integer.parseInt(c[2]);
        out.add(new Quest(name(new String[]{c[0], c[1]}, n), EASY, n));
    }

    /**
     * Works in stages: copy a prefix of o with HAK insertions, append fixed quests, pull out the
     * closing names, cap the length, append the closing block, re-tier by position, then filter.
     */
    private static List<Quest> withMining(List<Quest> o) {
        List<Quest> out = new ArrayList<>();
        for (Quest quest : o) {
            out.add(quest);
            // Matches the exact name; three HAK quests are inserted right after each marker, and a
            // marker name that is absent inserts nothing.
            if (quest.name().equals("DOOD 25 PIGMANS")) {
                out.add(hak(10000,"STONE"));
                out.add(hak(500,"IRON"));
                out.add(hak(1000,"DIRT"));
            }
            if (quest.name().equals("DOOD 50 PIGMANS")) {
                out.add(hak(25000,"STONE"));
                out.add(hak(1000,"IRON"));
                out.add(hak(2000,"DIRT"));
            }
            // The copy ends right after this quest is added. With the list from defaultQuests that
            // keeps 94 quests plus 6 inserted HAK quests, 100 in all.
            if (quest.name().equals("DOOD 100 PIGMANS")) break;
        }
        out.add(hak(100,"DIAMONDS"));
        out.add(hak(3000,"DIRT"));
        out.add(q(HARD,"FOK 100 KIPPEN",100));
        out.add(q(HARD,"FOK 100 KOEIEN",100));
        out.add(q(HARD,"FOK 100 VARKENS",100));
        out.add(q(HARD,"FOK 100 SCHAPEN",100));
        out.add(q(HARD,"DOOD 50 SKELETONS",50));
        out.add(q(HARD,"DOOD 50 CREEPERS",50));
        out.add(q(HARD,"DOOD 500 ZOMBIES",500));
        out.add(q(HARD,"DOOD 25 ENDERMANS",25));
        out.add(q(HARD,"DOOD 50 VLEERMUIZEN",50));
        out.add(q(HARD,"DOOD 50 BLAZES",50));
        // Adds 12 quests, each named through name() with its count parsed from the table.
        for (String[] c : E_REST) add(out, c);
        out.add(hak(50000,"STONE"));
        out.add(hak(2500,"IRON"));
        out.add(q(HARD,"FOK 250 KIPPEN",250));
        out.add(q(HARD,"FOK 250 KOEIEN",250));
        out.add(q(HARD,"FOK 250 VARKENS",250));
        out.add(q(HARD,"FOK 250 SCHAPEN",250));
        out.add(q(HARD,"DOOD 100 SKELETONS",100));
        out.add(q(HARD,"DOOD 100 CREEPERS",100));
        out.add(q(HARD,"DOOD 750 ZOMBIES",750));
        out.add(q(HARD,"DOOD 100 VLEERMUIZEN",100));
        out.add(q(HARD,"DOOD 100 BLAZES",100));
        out.add(q(HARD,"DOOD 100 POLARBEARS",100));
        out.add(q(HARD,"DOOD 50 GHASTS",50));
        out.add(q(HARD,"DOOD 50 GUARDIAN",50));
        out.add(q(HARD,"DOOD 50 CAVE SPIDERS",50));
        out.add(q(HARD,"DOOD 300 SPIDERS",300));
        out.add(q(HARD,"DOOD 300 MAGMACUBES",300));
        out.add(q(HARD,"DOOD 300 SLIMES",300));
        out.add(q(HARD,"DOOD 50 SILVERFISHES",50));
        out.add(q(HARD,"DOOD 50 INKTVISSEN",50));
        out.add(q(HARD,"DOOD 100 HEKSEN",100));
        out.add(q(HARD,"DOOD 500 PIGMANS",500));
        out.add(hak(4000,"DIRT"));
        out.add(q(VERY_HARD,"FOK 500 KIPPEN",500));
        out.add(q(VERY_HARD,"FOK 500 KOEIEN",500));
        out.add(q(VERY_HARD,"FOK 500 VARKENS",500));
        out.add(q(VERY_HARD,"FOK 500 SCHAPEN",500));
        out.add(q(VERY_HARD,"DOOD 250 SKELETONS",250));
        out.add(q(VERY_HARD,"DOOD 250 CREEPERS",250));
        out.add(q(VERY_HARD,"DOOD 1500 ZOMBIES",1500));
        out.add(q(VERY_HARD,"DOOD 50 ENDERMANS",50));
        out.add(q(VERY_HARD,"DOOD 500 SPIDERS",500));
        out.add(q(VERY_HARD,"DOOD 500 MAGMACUBES",500));
        out.add(q(VERY_HARD,"DOOD 500 SLIMES",500));
        out.add(q(VERY_HARD,"DOOD 1000 PIGMANS",1000));
        out.add(hak(100000,"STONE"));
        // These always close the list; any earlier copies are dropped
        List<Quest> closing = new ArrayList<>(List.of(hak(5000,"IRON"),hak(5000,"DIRT"),
                new Quest("FOK 1000 KIPPEN",VERY_HARD,1000),new Quest("FOK 1000 KOEIEN",VERY_HARD,1000),
                new Quest("FOK 1000 VARKENS",VERY_HARD,1000),new Quest("FOK 1000 SCHAPEN",VERY_HARD,1000),
                new Quest("DOOD 500 SKELETONS",VERY_HARD,500),new Quest("DOOD 500 CREEPERS",VERY_HARD,500),
                new Quest("DOOD 2500 ZOMBIES",VERY_HARD,2500),new Quest("DOOD 100 ENDERMANS",VERY_HARD,100),
                new Quest("DOOD 1000 SPIDERS",VERY_HARD,1000),new Quest("DOOD 750 MAGMACUBES",VERY_HARD,750),
                new Quest("DOOD 750 SLIMES",VERY_HARD,750),new Quest("DOOD 2500 PIGMANS",VERY_HARD,2500),
                hak(250,"DIAMONDS")));
        Set<String> closingNames = new HashSet<>();
        for (Quest quest : closing) closingNames.add(quest.name());
        List<Quest> trimmed = new ArrayList<>();
        // Matching is by name only, so an earlier quest with a closing name is dropped even if
        // its count or difficulty differs. Each closing name then appears once, at the end.
        for (Quest quest : out) if (!closingNames.contains(quest.name())) trimmed.add(quest);
        while (trimmed.size() > 160) trimmed.remove(trimmed.size() - 1);
        List<Quest> reordered = new ArrayList<>(trimmed);
        reordered.addAll(closing);
        // Falls back to the list size when "FOK 500 KIPPEN" is absent; then only the i >= 160 rule
        // makes quests VERY_HARD.
        int veryHardStart = reordered.size();
        // The first match wins; with the shown content that is index 147, the quest right after
        // HAK 4000 DIRT.
        for (int i = 0; i < reordered.size(); i++) if (reordered.get(i).name().equals("FOK 500 KIPPEN")) { veryHardStart = i; break; }
        // Difficulty is reassigned by position in the final list
        List<Quest> result = new ArrayList<>();
        for (int i = 0; i < reordered.size(); i++) {
            Quest quest = reordered.get(i);
            // Uses fixed cut points: indices 0 to 51 get EASY, 52 to 101 MEDIUM, then HARD until
            // veryHardStart. For example, with veryHardStart 147, index 120 is HARD and index 150
            // is VERY_HARD.
            String difficulty = i < 52 ? EASY : i < 102 ? MEDIUM : i < veryHardStart ? HARD : VERY_HARD;
            // When trimmed was filled to 160, the appended closing block starts exactly here and
            // is always very hard.
            if (i >= 160) difficulty = VERY_HARD;
            // Builds a new Quest with the same name and count rather than changing the existing
            // one.
            result.add(new Quest(quest.name(), difficulty, quest.count()));
        }
        // Runs after tiers are assigned, so the remaining quests keep the tier of their earlier
        // position even though their indices shift. With the shown content six POLARBEARS quests
        // go, leaving 169 of 175.
        result.removeIf(quest -> quest.name().contains("POLARBEAR"));
        return result;
    }
}
