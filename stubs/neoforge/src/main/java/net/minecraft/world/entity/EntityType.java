// Stand-in for Minecraft's EntityType: registry id and how to create the entity.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.feline.Ocelot;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory) { this.factory = factory; }

    private static <T extends Entity> EntityType<T> register(String id, BiFunction<EntityType<T>, Level, T> factory) {
        return BuiltInRegistries.ENTITY_TYPE.put(Identifier.parse(id), new EntityType<>(factory));
    }

    public T create(Level level) { return factory.apply(this, level); }

    public static final EntityType<Player> PLAYER = register("player", null);
    public static final EntityType<Display.TextDisplay> TEXT_DISPLAY = register("text_display", Display.TextDisplay::new);
    public static final EntityType<ItemFrame> ITEM_FRAME = register("item_frame", null);
    public static final EntityType<ItemEntity> ITEM = register("item", null);
    public static final EntityType<FireworkRocketEntity> FIREWORK_ROCKET = register("firework_rocket", null);

    static {
        // Each of these types creates a plain Animal in this stub; Minecraft has a class for each,
        // such as Pig.
        for (String id : new String[]{"pig", "cow", "mooshroom", "sheep", "chicken", "rabbit"}) register(id, Animal::new);
        for (String id : new String[]{"wolf", "cat"}) register(id, TamableAnimal::new);
        for (String id : new String[]{"horse", "donkey", "mule"}) register(id, AbstractHorse::new);
        register("ocelot", Ocelot::new);
        // All of these create a bare LivingEntity here; Minecraft gives each its own class, such
        // as Zombie.
        for (String id : new String[]{"zombie", "husk", "drowned", "zombie_villager", "skeleton", "stray", "creeper",
                "spider", "cave_spider", "enderman", "slime", "magma_cube", "blaze", "ghast", "guardian", "shulker",
                "polar_bear", "witch", "squid", "bat", "silverfish", "zombified_piglin"})
            register(id, LivingEntity::new);
    }
}
