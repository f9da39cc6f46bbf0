/*
 * Checks how QuestRules reads a quest name without a server: the kind comes from the verb, the
 * target from the rest of the name, and matching maps a target to game type names.
 */
package me.allavan.pointgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import me.allavan.pointgame.QuestRules.Kind;

class QuestRulesTest {
    private static Quest q(String name) { return new Quest(name, "MAKKELIJK", 1); }

    @Test
    void kindComesFromTheVerbAndTargetDropsEenAndNumbers() {
        assertEquals(Kind.KILL, QuestRules.kind(q("dood 5 zombies")));
        // The verb must match as a whole word, so a longer word gives NONE, while case does not
        // matter.
        assertEquals(Kind.NONE, QuestRules.kind(q("DOODEN 5 ZOMBIES")));
        assertEquals("CAVE SPIDERS", QuestRules.target(q("DOOD 3 CAVE SPIDERS")));
        assertEquals("WOLF", QuestRules.target(q("TEM EEN WOLF")));
    }

    @Test
    void matchesOnlyTheTypesOfTheTargetForTheSameKind() {
        assertTrue(QuestRules.matches(q("DOOD 5 ZOMBIES"), Kind.KILL, "zombie_villager"));
        assertFalse(QuestRules.matches(q("DOOD 5 ZOMBIES"), Kind.KILL, "skeleton"));
        assertTrue(QuestRules.matches(q("DOOD 1 HEKS"), Kind.KILL, "witch"));
        assertTrue(QuestRules.matches(q("FOK 5 SCHAPEN"), Kind.BREED, "sheep"));
        assertFalse(QuestRules.matches(q("FOK 5 SCHAPEN"), Kind.KILL, "sheep"));
        // A target can cover related types: ocelot also matches cat, and diamonds match the
        // deepslate ore.
        assertTrue(QuestRules.matches(q("TEM EEN OCELOT"), Kind.TAME, "cat"));
        assertTrue(QuestRules.matches(q("HAK 100 DIAMONDS"), Kind.MINE, "deepslate_diamond_ore"));
        assertFalse(QuestRules.matches(q("DOOD 5 DRAKEN"), Kind.KILL, "ender_dragon"));
    }
}
