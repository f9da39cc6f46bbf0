/*
 * Declares the block-use callback and its listener list. KnolNeo calls listeners in order, and the
 * first non-PASS result becomes the right-click's cancellation result.
 */
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public interface UseBlockCallback {
    Event<UseBlockCallback> EVENT = new Event<>();
    InteractionResult interact(Player player, Level level, InteractionHand hand, BlockHitResult hit);
}
