// Stand-in for Minecraft's PotionContents component.
package net.minecraft.world.item.alchemy;

public record PotionContents(Potion potion) {}
