// Stand-in for Minecraft's ServerLevel: players, maps, sounds and particles (printed), and the entity tick with item pick-up.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    public RegistryAccess registryAccess() { return server.registryAccess(); }

    public List<ServerPlayer> players() { return players; }

    @Override public boolean addFreshEntity(Entity entity) {
        server.log(String.format("[server] + %s at %.1f %.1f %.1f", entity, entity.getX(), entity.getY(), entity.getZ()));
        return super.addFreshEntity(entity);
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players) if (filter.test(p)) out.add(p);
        return out;
    }

    public MapId getFreeMapId() { return server.nextMapId(); }
    public void setMapData(MapId id, MapItemSavedData data) { server.maps().put(id.id(), data); }
    public MapItemSavedData getMapData(MapId id) { return server.maps().get(id.id()); }

    /**
     * Only prints the sound; Minecraft sends it to the nearby players other than the one given.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        server.log(String.format("[sound] %s at %.1f %.1f %.1f", sound.id(), x, y, z));
    }

    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        server.log(String.format("[particle] %s at %.2f %.2f %.2f", type.id(), x, y, z));
        // Returns the requested count; Minecraft returns how many players it sent the particles
        // to.
        return count;
    }

    /** Ticks the entities, lets players pick up items that lie within reach, and drops removed entities. */
    public void tick() {
        for (Entity e : new ArrayList<>(entities)) {
            e.tick();
            if (e instanceof ItemEntity item && !item.isRemoved() && item.canBePickedUp())
                for (ServerPlayer p : players)
                    if (p.getBoundingBox().inflate(1).contains(item.position())) {
                        p.inventory.add(item.getItem());
                        server.log("[" + p.getName().getString() + "] picked up " + item.getItem());
                        // The item is discarded whatever the inventory took; Minecraft removes it
                        // only once the player has taken the whole stack.
                        item.discard();
                        break;
                    }
        }
        entities.removeIf(Entity::isRemoved);
    }
}
