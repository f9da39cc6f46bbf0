// Stand-in for Minecraft's Items: the items the project names, registered by id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    private static Item register(String id, int maxStack) {
        return BuiltInRegistries.ITEM.put(Identifier.parse(id), new Item(maxStack));
    }

    public static final Item AIR = register("air", 64);
    public static final Item PAPER = register("paper", 64);
    public static final Item FILLED_MAP = register("filled_map", 64);
    public static final Item ITEM_FRAME = register("item_frame", 64);
    public static final Item FIREWORK_ROCKET = register("firework_rocket", 64);
    public static final Item NOTE_BLOCK = register("note_block", 64);
    public static final Item END_PORTAL_FRAME = register("end_portal_frame", 64);

    static {
        // These ids go only into the registry, with no field each; an id not named in this class
        // is not registered, unlike the game.
        for (String id : ("stone dirt grass_block stone_bricks diamond_ore coal_ore gold_ore emerald_ore obsidian slime_block "
                + "chorus_fruit player_head golden_carrot zombie_head creeper_head skeleton_skull end_rod infested_stone "
                + "bookshelf enchanting_table beacon beetroot_seeds ice name_tag golden_apple gold_block enderman_spawn_egg "
                + "experience_bottle rabbit_spawn_egg wolf_spawn_egg mooshroom_spawn_egg tipped_arrow bricks "
                + "polar_bear_spawn_egg spectral_arrow diamond_block ghast_spawn_egg wither_skeleton_skull "
                + "villager_spawn_egg ocelot_spawn_egg parrot_spawn_egg enchanted_golden_apple dead_bush tnt magma_block "
                + "terracotta white_terracotta orange_terracotta magenta_terracotta light_blue_terracotta yellow_terracotta "
                + "lime_terracotta pink_terracotta gray_terracotta light_gray_terracotta cyan_terracotta purple_terracotta "
                + "blue_terracotta brown_terracotta green_terracotta red_terracotta black_terracotta").split(" "))
            register(id, 64);
        for (String id : "ender_pearl red_banner".split(" ")) register(id, 16);
        for (String id : "enchanted_book potion bow elytra saddle diamond_horse_armor cake".split(" ")) register(id, 1);
    }

    private Items() {}
}
