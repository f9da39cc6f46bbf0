// Stand-in for Minecraft's ItemFrame: hangs in a block space on the face of the block behind it.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
    private final Direction direction;
    private ItemStack item = ItemStack.EMPTY;

    public ItemFrame(Level level, BlockPos pos, Direction direction) {
        super(EntityType.ITEM_FRAME, level);
        this.direction = direction;
        setPos(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    @Override public Direction getDirection() { return direction; }

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack stack, boolean update) { item = stack.copy(); }

    /** The block it hangs on. */
    public BlockPos supportPos() { return blockPosition().relative(direction.getOpposite()); }
}
