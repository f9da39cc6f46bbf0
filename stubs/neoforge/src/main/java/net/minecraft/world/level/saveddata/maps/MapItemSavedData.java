// Stand-in for Minecraft's MapItemSavedData: a map's 128x128 colour bytes.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class MapItemSavedData {
    public record MapPatch(int startX, int startY, int width, int height, byte[] mapColors) {}

    public final byte[] colors = new byte[128 * 128];
    public final ResourceKey<Level> dimension;

    private MapItemSavedData(ResourceKey<Level> dimension) { this.dimension = dimension; }

    public static MapItemSavedData createFresh(double x, double z, byte scale, boolean trackingPosition,
            boolean unlimitedTracking, ResourceKey<Level> dimension) {
        // Keeps only the dimension; the game also stores centre, scale and tracking.
        return new MapItemSavedData(dimension);
    }

    public void updateColor(int x, int y, byte color) { colors[x + y * 128] = color; }
}
