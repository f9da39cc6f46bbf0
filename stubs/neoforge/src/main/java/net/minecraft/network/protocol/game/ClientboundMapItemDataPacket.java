// Stand-in for Minecraft's ClientboundMapItemDataPacket: map colours for one map id.
package net.minecraft.network.protocol.game;

import java.util.Optional;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public record ClientboundMapItemDataPacket(MapId mapId, byte scale, boolean locked, Optional<?> decorations,
        Optional<MapItemSavedData.MapPatch> colorPatch) implements Packet {
    /**
     * Prints id and patch size; the game's record prints every field.
     */
    @Override public String toString() {
        return "map " + mapId.id() + colorPatch.map(p -> " patch " + p.width() + "x" + p.height()).orElse("");
    }
}
