// Stand-in for Minecraft's MinecraftServer: a dedicated server with one overworld, its players, maps,
// registries and tick counter; what it prints goes to one stream.
package net.minecraft.server;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private static final String ENCHANTMENTS = "protection fire_protection feather_falling blast_protection "
            + "projectile_protection respiration aqua_affinity thorns depth_strider frost_walker binding_curse soul_speed "
            + "swift_sneak sharpness smite bane_of_arthropods knockback fire_aspect looting sweeping_edge efficiency "
            + "silk_touch unbreaking fortune power punch flame infinity luck_of_the_sea lure loyalty impaling riptide "
            + "channeling multishot quick_charge piercing density breach wind_burst mending vanishing_curse";

    private final Path worldDir;
    private final PrintStream out;
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Map<Integer, MapItemSavedData> maps = new HashMap<>();
    private int tickCount, nextMap;

    public MinecraftServer(Path worldDir, PrintStream out) {
        this.worldDir = worldDir;
        this.out = out;
        overworld = new ServerLevel(this, ResourceKey.create(Registries.DIMENSION, Identifier.parse("overworld")));
        Registry<Enchantment> enchantments = new Registry<>();
        // Enchantments here are a fixed list of ids; Minecraft loads them from data packs.
        for (String id : ENCHANTMENTS.split(" ")) enchantments.put(Identifier.parse(id), new Enchantment(id));
        registryAccess.add(Registries.ENCHANTMENT, enchantments);
    }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.path()).normalize(); }
    public PlayerList getPlayerList() { return playerList; }
    public int getTickCount() { return tickCount; }
    public ServerLevel overworld() { return overworld; }
    /**
     * Only the overworld exists here; Minecraft's server also has the nether and the end.
     */
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }
    public RegistryAccess registryAccess() { return registryAccess; }

    public boolean isDedicatedServer() { return true; }
    public boolean isSingleplayerOwner(NameAndId player) { return false; }

    /**
     * Map ids here count up from 0 in memory and restart with each server; Minecraft keeps the
     * counter in the world's saved data.
     */
    public MapId nextMapId() { return new MapId(nextMap++); }
    public Map<Integer, MapItemSavedData> maps() { return maps; }

    public void log(String line) { out.println(line); }

    public void tick() {
        tickCount++;
        overworld.tick();
    }
}
