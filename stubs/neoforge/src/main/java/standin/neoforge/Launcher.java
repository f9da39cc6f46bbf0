// Stand-in NeoForge host: constructs the @Mod class with a mod bus, posts the creative-tab RegisterEvent,
// RegisterCommandsEvent and ServerStartingEvent, then runs input lines with one ServerTickEvent.Post
// after each, and ServerStoppingEvent at the end. What players and the console are sent is printed.
package standin.neoforge;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.feline.Ocelot;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class Launcher {
    private static IEventBus modBus;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Once per process, as the game: config folder under gameDir, the @Mod class with a mod bus, the creative-tab registration. */
    public static synchronized void loadMod(Class<?> modClass, Path gameDir) throws ReflectiveOperationException {
        if (modBus != null) return;
        FMLPaths.setup(gameDir);
        modBus = BusBuilder.builder().build();
        // Only a public constructor taking exactly one IEventBus is looked up here, while NeoForge
        // can also construct a mod that takes no arguments or also asks for its ModContainer or
        // Dist; such a mod fails here with NoSuchMethodException.
        modClass.getConstructor(IEventBus.class).newInstance(modBus);
        // RegisterEvent is posted for the creative-tab registry alone, while NeoForge posts it
        // once for every registry, so a listener waiting for the block or item registry key gets
        // no event here.
        modBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB));
    }

    /** Starts a server on gameDir/world: commands are registered, then ServerStartingEvent. */
    public Launcher(Path gameDir, PrintStream out) throws IOException {
        Path world = Files.createDirectories(gameDir.resolve("world"));
        Files.createDirectories(gameDir.resolve("config"));
        server = new MinecraftServer(world, out);
        level = server.overworld();
        // The command selection is always DEDICATED here, while the game passes INTEGRATED for a
        // single-player world.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, Commands.CommandSelection.DEDICATED, new CommandBuildContext()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    public ServerPlayer player(String name) { return server.getPlayerList().getPlayerByName(name); }

    /** Runs one input line, then one server tick. */
    public void line(String line) {
        try { run(line.trim().split(" +")); }
        catch (RuntimeException e) { server.log("[server] fout in '" + line + "': " + e); }
        tick();
    }

    public void tick() {
        server.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
    }

    public void stop() { NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server)); }

    private static int i(String s) { return Integer.parseInt(s); }

    private <E extends Event> boolean cancelled(E event) {
        NeoForge.EVENT_BUS.post(event);
        return event instanceof ICancellableEvent c && c.isCanceled();
    }

    private void run(String[] w) {
        if (w[0].startsWith("/")) { command(null, String.join(" ", w).substring(1)); return; }
        if (w.length > 1 && w[1].startsWith("/") && player(w[0]) != null) {
            command(player(w[0]), String.join(" ", List.of(w).subList(1, w.length)).substring(1));
            return;
        }
        ServerPlayer p = w.length > 1 ? player(w[1]) : null;
        switch (w[0]) {
            case "" -> {}
            case "join" -> {
                p = new ServerPlayer(level, w[1]);
                p.setPos(0, 64, 0);
                p.setCreative(w.length > 2 && w[2].equals("creative"));
                level.players().add(p);
                server.getPlayerList().getPlayers().add(p);
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
            }
            case "tp" -> p.setPos(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            case "setblock" -> level.setBlock(new BlockPos(i(w[1]), i(w[2]), i(w[3])),
                    BuiltInRegistries.BLOCK.getValue(Identifier.parse(w[4])).defaultBlockState(), 3);
            case "give" -> {
                ItemStack stack = w[2].equals("tab") ? tabItems().get(i(w[3]) - 1)
                        : new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(w[2])));
                p.setItemInHand(InteractionHand.MAIN_HAND, stack);
                server.log("[server] " + w[1] + " houdt " + stack);
            }
            case "use" -> {
                BlockPos pos = new BlockPos(i(w[2]), i(w[3]), i(w[4]));
                Direction face = Direction.valueOf(w[5].toUpperCase(Locale.ROOT));
                Vec3 at = new Vec3(pos.getX() + 0.5 + face.getStepX() * 0.5, pos.getY() + 0.5 + face.getStepY() * 0.5, pos.getZ() + 0.5 + face.getStepZ() * 0.5);
                var e = new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, new BlockHitResult(at, face, pos, false));
                // A cancelled right-click logs its cancellation result and an uncancelled one logs
                // PASS; either way no block or item use follows, unlike the game.
                server.log("[server] use: " + (cancelled(e) ? e.getCancellationResult() : "PASS"));
            }
            case "break" -> {
                BlockPos pos = new BlockPos(i(w[2]), i(w[3]), i(w[4]));
                boolean no = cancelled(new BreakBlockEvent(level, pos, level.getBlockState(pos), p));
                // An uncancelled break only sets air with flags 3 here; no drops or tool wear
                // follow as they would in the game.
                if (!no) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                server.log("[server] break " + pos + ": " + (no ? "geannuleerd" : "gebroken"));
            }
            case "spawn" -> {
                Entity e = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(w[1])).create(level);
                e.setPos(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                if (w.length > 5 && w[5].equals("baby") && e instanceof Animal a) a.setAge(Animal.BABY_AGE);
                level.addFreshEntity(e);
            }
            case "interact" -> {
                var e = new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, level.getEntity(i(w[2])), Vec3.ZERO);
                server.log("[server] interact: " + (cancelled(e) ? e.getCancellationResult() : "PASS"));
            }
            case "attack" -> {
                Entity target = level.getEntity(i(w[2]));
                boolean no = cancelled(new AttackEntityEvent(p, target));
                // Only an item frame reacts to an uncancelled attack here, discarded whole with no
                // drop, while any other target takes none of the damage the game would deal.
                if (!no && target instanceof ItemFrame f && (p.isCreative() || !f.isInvulnerable())) f.discard();
                server.log("[server] attack " + target + ": " + (no ? "geannuleerd" : "raak"));
            }
            case "kill" -> {
                LivingEntity target = (LivingEntity) level.getEntity(i(w[2]));
                // An uncancelled death only discards the entity here, with none of the drops or
                // death handling of a death in the game.
                if (!cancelled(new LivingDeathEvent(target, new DamageSource(p)))) target.discard();
                server.log("[server] killed " + target);
            }
            case "tame" -> {
                Entity e = level.getEntity(i(w[1]));
                if (e instanceof TamableAnimal t) t.setTame(true);
                if (e instanceof AbstractHorse h) h.setTamed(true);
                if (e instanceof Ocelot o) o.setTrusting(true);
                server.log("[server] tamed " + e);
            }
            case "explode" -> explode(new Vec3(i(w[1]) + 0.5, i(w[2]) + 0.5, i(w[3]) + 0.5), Float.parseFloat(w[4]));
            case "tick" -> { for (int n = 1; n < i(w[1]); n++) tick(); } // the last one follows the line
            default -> server.log("[server] onbekende regel: " + String.join(" ", w));
        }
    }

    private void command(ServerPlayer player, String command) {
        CommandSourceStack source = new CommandSourceStack(server, player);
        try { dispatcher.execute(command, source); }
        catch (CommandSyntaxException e) { source.sendFailure(Component.literal(e.getMessage())); }
    }

    /** The items of every registered creative tab, filled by each tab's generator. */
    public List<ItemStack> tabItems() {
        List<ItemStack> items = new ArrayList<>();
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.values()) items.addAll(tab.getDisplayItems());
        return items;
    }

    /**
     * The stand-in applies no mixin, so this calls what ExplosionMixin injects at the return of
     * calculateExplodedPositions; then the blocks left become air and item frames on them or hanging
     * on them break, dropping their item and an item frame.
     */
    @SuppressWarnings("unchecked")
    public void explode(Vec3 center, float radius) {
        ServerExplosion explosion = new ServerExplosion(level, center, radius);
        CallbackInfoReturnable<List<BlockPos>> cir = new CallbackInfoReturnable<>("calculateExplodedPositions", true,
                explosion.calculateExplodedPositions());
        try {
            Class.forName("me.allavan.pointgame.ExplosionGuard", true, Thread.currentThread().getContextClassLoader()).getMethod("filter", Object.class, Object.class).invoke(null, explosion, cir);
        } catch (ReflectiveOperationException e) {
            server.log("[server] ExplosionGuard niet gevonden: " + e);
        }
        Set<BlockPos> gone = new HashSet<>(cir.getReturnValue());
        for (BlockPos pos : gone) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        int frames = 0;
        for (Entity e : new ArrayList<>(level.getEntities())) {
            if (!(e instanceof ItemFrame f) || f.isRemoved() || !(gone.contains(f.blockPosition()) || gone.contains(f.supportPos()))) continue;
            f.discard();
            frames++;
            if (!f.getItem().isEmpty()) level.addFreshEntity(new ItemEntity(level, f.getX(), f.getY(), f.getZ(), f.getItem()));
            level.addFreshEntity(new ItemEntity(level, f.getX(), f.getY(), f.getZ(), new ItemStack(Items.ITEM_FRAME)));
        }
        server.log("[server] explosie: " + gone.size() + " blokken weg, " + frames + " frames kapot");
    }

    /** java standin.neoforge.Launcher MOD.jar &lt; lines (the game folder is the working folder). */
    public static void main(String[] args) throws Exception {
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        URLClassLoader loader = new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, Launcher.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        Class<?> modClass = null;
        try (JarFile jar = new JarFile(args[0])) {
            for (JarEntry e : java.util.Collections.list(jar.entries())) {
                String n = e.getName();
                if (!n.endsWith(".class") || n.contains("$")) continue;
                Class<?> c = Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader);
                if (c.isAnnotationPresent(Mod.class)) modClass = c;
            }
        }
        if (modClass == null) throw new IllegalStateException("geen @Mod-klasse in " + args[0]);
        Path game = Path.of("").toAbsolutePath();
        loadMod(modClass, game);
        Launcher host = new Launcher(game, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String l; (l = in.readLine()) != null; ) host.line(l);
        host.stop();
    }
}
