// Stand-in for Minecraft's Player: game mode, facing, eye height and the item in each hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    private boolean creative;
    /**
     * Always north, whereas the game's getDirection follows the player's yaw.
     */
    private final Direction facing = Direction.NORTH;
    private ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY;
    public final List<ItemStack> inventory = new ArrayList<>();

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    @Override public Component getName() { return Component.literal(name); }
    public boolean isCreative() { return creative; }
    public void setCreative(boolean creative) { this.creative = creative; }
    @Override public Direction getDirection() { return facing; }
    public double getEyeY() { return getY() + 1.62; }

    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack;
    }

    /**
     * Drops the message, whereas the game sends it to the player's chat.
     */
    public void sendSystemMessage(Component message) {}

    @Override public String toString() { return name; }
}
