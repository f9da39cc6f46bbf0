// Stand-in for Minecraft's ServerExplosion: every non-air block within the radius of the centre.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class ServerExplosion {
    private final ServerLevel level;
    private final Vec3 center;
    private final float radius;

    public ServerExplosion(ServerLevel level, Vec3 center, float radius) {
        this.level = level;
        this.center = center;
        this.radius = radius;
    }

    public ServerLevel level() { return level; }
    public Vec3 center() { return center; }

    /**
     * Takes every stored block within the radius, ignoring blast resistance and rays, unlike the
     * game.
     */
    public List<BlockPos> calculateExplodedPositions() {
        List<BlockPos> out = new ArrayList<>();
        for (BlockPos p : level.blocks.keySet()) {
            double dx = p.getX() + 0.5 - center.x, dy = p.getY() + 0.5 - center.y, dz = p.getZ() + 0.5 - center.z;
            if (dx * dx + dy * dy + dz * dz <= radius * radius) out.add(p);
        }
        out.sort(Comparator.comparingLong(BlockPos::asLong));
        return out;
    }
}
