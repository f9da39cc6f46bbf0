// Stand-in for Minecraft's Blocks: the blocks the project and its building use, registered by id.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.properties.Property;

public final class Blocks {
    private static final Property<Direction> FACING = new Property<>("facing",
            List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    private static final Property<Boolean> EYE = new Property<>("eye", List.of(false, true));

    private static Block register(String id, boolean solid, Property<?>... properties) {
        return BuiltInRegistries.BLOCK.put(Identifier.parse(id), new Block(solid, List.of(properties)));
    }

    private static Block solid(String id) { return register(id, true); }

    public static final Block AIR = register("air", false);
    public static final Block SHORT_GRASS = register("short_grass", false);
    public static final Block STONE = solid("stone");
    public static final Block DIRT = solid("dirt");
    /**
     * Has no snowy property, unlike the game's grass block.
     */
    public static final Block GRASS_BLOCK = solid("grass_block");
    public static final Block COAL_ORE = solid("coal_ore");
    public static final Block DEEPSLATE_COAL_ORE = solid("deepslate_coal_ore");
    public static final Block GOLD_ORE = solid("gold_ore");
    public static final Block DEEPSLATE_GOLD_ORE = solid("deepslate_gold_ore");
    public static final Block LAPIS_ORE = solid("lapis_ore");
    public static final Block DEEPSLATE_LAPIS_ORE = solid("deepslate_lapis_ore");
    public static final Block DIAMOND_ORE = solid("diamond_ore");
    public static final Block DEEPSLATE_DIAMOND_ORE = solid("deepslate_diamond_ore");
    public static final Block OBSIDIAN = solid("obsidian");
    public static final Block SPAWNER = register("spawner", false);
    public static final Block EMERALD_ORE = solid("emerald_ore");
    public static final Block DEEPSLATE_EMERALD_ORE = solid("deepslate_emerald_ore");
    public static final Block IRON_ORE = solid("iron_ore");
    public static final Block STONE_BRICKS = solid("stone_bricks");
    public static final Block OAK_PLANKS = solid("oak_planks");
    /**
     * Has no properties, whereas the game's note block carries instrument, note and powered.
     */
    public static final Block NOTE_BLOCK = solid("note_block");
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", false, FACING, EYE);

    private Blocks() {}
}
