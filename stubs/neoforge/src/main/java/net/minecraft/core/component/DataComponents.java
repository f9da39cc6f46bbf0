// Stand-in for Minecraft's DataComponents: the item components the project sets and reads.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.saveddata.maps.MapId;

/**
 * These keys carry only a name, with no codec and no registration, so two keys with the same name
 * are equal, unlike Minecraft's, which compare by identity.
 */
public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name");
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data");
    public static final DataComponentType<MapId> MAP_ID = new DataComponentType<>("map_id");
    public static final DataComponentType<Fireworks> FIREWORKS = new DataComponentType<>("fireworks");
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>("enchantments");
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = new DataComponentType<>("stored_enchantments");
    public static final DataComponentType<PotionContents> POTION_CONTENTS = new DataComponentType<>("potion_contents");
    public static final DataComponentType<Identifier> ITEM_MODEL = new DataComponentType<>("item_model");
    public static final DataComponentType<ResolvableProfile> PROFILE = new DataComponentType<>("profile");

    private DataComponents() {}
}
