/*
 * Sets off explosions near a board and a placed hub and checks what the blast leaves. Protected
 * hub blocks, mark blocks and the blocks behind board frames stay, while plain stone goes. Frames
 * broken anyway come back as they hung, and their drops are removed.
 */
package me.allavan.pointgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Job 17: ExplosionGuard keeps protected blocks, marks and board spots; BoardKeeper puts broken frames back. */
class ExplosionTest extends HostTest {
    @BeforeEach
    void board() { wallWithBoard(); }

    private boolean air(int x, int y, int z) { return host.level.getBlockState(new BlockPos(x, y, z)).isAir(); }

    @Test
    void blastSparesTheHubMarksAndBoardSpotsButNotPlainStone() {
        // With the hub on 10 63 -3, its portal and note marks land on 10 63 -1 and 7 63 -1, the
        // same offsets as for a hub on 0 63 -3.
        run("setblock 10 63 -3 stone", "give Alice tab 2", "use Alice 10 63 -3 up", "setblock 6 64 1 stone",
                "setblock 8 63 -1 stone", "explode 7 64 0 5");
        assertTrue(air(6, 64, 1) && air(8, 63, -1));
        assertTrue(!air(5, 64, 0) && !air(3, 63, 0) && !air(0, 65, 0), "board supports");
        assertTrue(!air(10, 63, -1) && !air(7, 63, -1), "portal and note marks");
        assertTrue(!air(11, 64, -4), "protected hub wall");
        // Fourteen frames for the wall's board plus fourteen for the board the hub gets.
        assertEquals(28, frames().size());
    }

    @Test
    void frameBrokenAnywayIsPutBackWithItsMapAndTagsAndDropsAreCleared() {
        Set<String> before = frames().stream().map(f -> f.blockPosition() + " " + f.getItem() + " " + f.entityTags())
                .collect(Collectors.toSet());
        String out = run("tick 10", "explode 0 64 19 20");
        // A radius of 20 around 0 64 19 reaches every frame, and one tick later all of them are
        // back.
        assertTrue(out.contains("14 frames kapot"), out);
        run("tick 1");
        Set<String> after = frames().stream().map(f -> f.blockPosition() + " " + f.getItem() + " " + f.entityTags())
                .collect(Collectors.toSet());
        assertEquals(before, after);
        assertTrue(frames().stream().allMatch(ItemFrame::isInvulnerable));
        assertTrue(host.level.getEntities().stream().noneMatch(e -> e instanceof ItemEntity && !e.isRemoved()));
    }

    @Test
    void onlyFramesStandingAtTheBlastComeBackAndAsTheyHungThen() {
        run("tick 10");
        ItemFrame broken = frames().get(0), changed = frames().get(1);
        run("attack Alice " + broken.getId());
        // Changed after it was hung, this frame must return with its new item, while the frame
        // removed by the hit stays gone.
        changed.setItem(new ItemStack(Items.ITEM_FRAME), false);
        run("tick 10", "explode 0 64 19 20", "tick 1");
        assertEquals(13, frames().size());
        assertTrue(frames().stream().noneMatch(f -> f.blockPosition().equals(broken.blockPosition())));
        assertTrue(frames().stream().anyMatch(f -> f.blockPosition().equals(changed.blockPosition())
                && f.getItem().toString().equals(changed.getItem().toString())));
    }
}
