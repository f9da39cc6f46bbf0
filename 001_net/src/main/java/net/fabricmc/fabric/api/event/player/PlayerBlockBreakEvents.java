package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * BEFORE listeners run on NeoForge's BreakBlockEvent; the first false cancels the break. AFTER
 * listeners run at the lowest priority, only for breaks that were not cancelled.
 */
public final class PlayerBlockBreakEvents {
    public static final Event<Before> BEFORE = new Event<>();
    public static final Event<After> AFTER = new Event<>();

    public interface Before {
        boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }

    public interface After {
        void afterBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }
}
