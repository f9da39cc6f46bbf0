// Stand-in for Bukkit's Material (the older names the plugin uses).
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, GRASS, SAND, SANDSTONE, COBBLESTONE, COAL_ORE, IRON_ORE, GOLD_ORE, LAPIS_ORE, DIAMOND_ORE,
    EMERALD_ORE, OBSIDIAN, MOB_SPAWNER
}
