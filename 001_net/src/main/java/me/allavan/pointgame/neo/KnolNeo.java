/*
 * Bridges NeoForge events to the listener lists of the Fabric-style Event objects, so code written
 * against those callbacks runs under NeoForge. The constructor puts one reflective listener on the
 * mod bus that starts KnolPowerPoints once. It then adds adapters on the game bus that turn each
 * NeoForge event into calls to the matching Event's listeners, in registration order, each wrapped
 * in safe. Where a callback returns a result, the first non-PASS or false answer cancels the
 * NeoForge event and skips the remaining listeners.
 */
package me.allavan.pointgame.neo;

import java.lang.reflect.Method;
import java.util.List;

import me.allavan.pointgame.KnolPowerPoints;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod("knolpowerpoints")
public class KnolNeo {
    /**
     * Guards onInitialize so it runs at most once, even if a RegisterEvent for the
     * creative-mode-tab registry arrives again.
     */
    private static boolean inited;

    /**
     * Uses reflection to find the first public addListener with four parameters whose third is a
     * Class. It turns phase into a constant of that method's first-parameter enum and invokes the
     * method with false as the boolean. This lets a Consumer typed as Object or Event be attached
     * to a specific event class. An unknown phase name makes Enum.valueOf throw, and a bus without
     * such a method throws IllegalStateException.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void listen(Object bus, String phase, Class<?> type, java.util.function.Consumer<?> handler) throws Exception {
        for (Method m : bus.getClass().getMethods())
            if (m.getName().equals("addListener") && m.getParameterCount() == 4 && m.getParameterTypes()[2] == Class.class) {
                Enum p = Enum.valueOf((Class<Enum>) m.getParameterTypes()[0], phase);
                // With false as the boolean, NeoForge does not call this handler for events an
                // earlier handler already cancelled.
                m.invoke(bus, p, false, type, handler);
                return;
            }
        throw new IllegalStateException("addListener(4) niet gevonden op " + bus.getClass());
    }

    /**
     * Prints any Throwable from a handler body instead of rethrowing it, so one failing listener
     * does not break dispatch of the NeoForge event. A return inside r only leaves r.
     */
    private static void safe(Runnable r) {
        try { r.run(); } catch (Throwable t) { System.err.println("[KnolPowerPoints] " + t); }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public KnolNeo(IEventBus modBus) {
        try {
            // Init draait één keer, bij de RegisterEvent voor de creative-mode-tabs.
            listen(modBus, "NORMAL",
                    Class.forName("net.neoforged.neoforge.registries.RegisterEvent"), (Object e) -> {
                try {
                    // RegisterEvent is loaded by name and its registry key is read reflectively.
                    // The key is then compared by identity with the creative-mode-tab key.
                    Object key = e.getClass().getMethod("getRegistryKey").invoke(e);
                    if (!inited && key == net.minecraft.core.registries.Registries.CREATIVE_MODE_TAB) {
                        // The flag is set before onInitialize, so if initialization throws, it is
                        // printed below and never retried.
                        inited = true;
                        new KnolPowerPoints().onInitialize();
                    }
                } catch (Throwable t) {
                    System.err.println("[KnolPowerPoints] init mislukt: " + t);
                    t.printStackTrace();
                }
            });

            var game = NeoForge.EVENT_BUS;

            listen(game, "NORMAL", net.neoforged.neoforge.event.server.ServerStartingEvent.class,
                    (net.neoforged.bus.api.Event e) -> safe(() -> {
                        var srv = ((net.neoforged.neoforge.event.server.ServerStartingEvent) e).getServer();
                        // listeners holds Object, so the raw List cast is needed to call the typed
                        // callback. With no registered listeners, the loop does nothing.
                        for (var l : (List<net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.ServerStarting>) (List) net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.SERVER_STARTING.listeners)
                            l.onServerStarting(srv);
                    }));
            listen(game, "NORMAL", net.neoforged.neoforge.event.server.ServerStoppingEvent.class,
                    (net.neoforged.bus.api.Event e) -> safe(() -> {
                        var srv = ((net.neoforged.neoforge.event.server.ServerStoppingEvent) e).getServer();
                        for (var l : (List<net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.ServerStopping>) (List) net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.SERVER_STOPPING.listeners)
                            l.onServerStopping(srv);
                    }));
            listen(game, "NORMAL", net.neoforged.neoforge.event.tick.ServerTickEvent.Post.class,
                    (net.neoforged.bus.api.Event e) -> safe(() -> {
                        var srv = ((net.neoforged.neoforge.event.tick.ServerTickEvent.Post) e).getServer();
                        for (var l : (List<net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.EndTick>) (List) net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK.listeners)
                            l.onEndTick(srv);
                    }));
            listen(game, "NORMAL", net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent.class,
                    (net.neoforged.bus.api.Event e) -> safe(() -> {
                        var pe = (net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent) e;
                        // Only server-side players are forwarded, and the second argument is null,
                        // so Join listeners must not rely on it.
                        if (pe.getEntity() instanceof net.minecraft.server.level.ServerPlayer sp) {
                            var srv = sp.level().getServer();
                            for (var l : (List<net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents.Join>) (List) net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents.JOIN.listeners)
                                l.onPlayReady(sp.connection, null, srv);
                        }
                    }));
            listen(game, "NORMAL", net.neoforged.neoforge.event.RegisterCommandsEvent.class,
                    (net.neoforged.bus.api.Event e) -> safe(() -> {
                        var c = (net.neoforged.neoforge.event.RegisterCommandsEvent) e;
                        for (var l : (List<net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback>) (List) net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback.EVENT.listeners)
                            l.register(c.getDispatcher(), c.getBuildContext(), c.getCommandSelection());
                    }));
            listen(game, "NORMAL", net.neoforged.neoforge.event.entity.living.LivingDeathEvent.class,
                    (net.neoforged.bus.api.Event e) -> safe(() -> {
                        var d = (net.neoforged.neoforge.event.entity.living.LivingDeathEvent) e;
                        for (var l : (List<net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AfterDeath>) (List) net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DEATH.listeners)
                            l.afterDeath(d.getEntity(), d.getSource());
                    }));
            listen(game, "NORMAL", net.neoforged.neoforge.event.entity.player.AttackEntityEvent.class,
                    (net.neoforged.bus.api.Event e) -> safe(() -> {
                        var a = (net.neoforged.neoforge.event.entity.player.AttackEntityEvent) e;
                        var target = a.getTarget();
                        for (var l : (List<net.fabricmc.fabric.api.event.player.AttackEntityCallback>) (List) net.fabricmc.fabric.api.event.player.AttackEntityCallback.EVENT.listeners) {
                            // Every listener gets the main hand and a null hit result. Example:
                            // with listeners returning PASS, FAIL and SUCCESS in that order, the
                            // first is called, the second cancels the attack, and the third never
                            // runs.
                            var r = l.interact(a.getEntity(), a.getEntity().level(), net.minecraft.world.InteractionHand.MAIN_HAND, target, null);
                            if (r != net.minecraft.world.InteractionResult.PASS) { a.setCanceled(true); return; }
                        }
                    }));
            listen(game, "NORMAL", net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock.class,
                    (net.neoforged.bus.api.Event e) -> safe(() -> {
                        var i = (net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock) e;
                        for (var l : (List<net.fabricmc.fabric.api.event.player.UseBlockCallback>) (List) net.fabricmc.fabric.api.event.player.UseBlockCallback.EVENT.listeners) {
                            var r = l.interact(i.getEntity(), i.getLevel(), i.getHand(), i.getHitVec());
                            // The non-PASS result is stored as the cancellation result before
                            // cancelling, so the right-click reports the listener's answer.
                            if (r != net.minecraft.world.InteractionResult.PASS) { i.setCancellationResult(r); i.setCanceled(true); return; }
                        }
                    }));
            listen(game, "NORMAL", net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract.class,
                    (net.neoforged.bus.api.Event e) -> safe(() -> {
                        var i = (net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract) e;
                        var target = i.getTarget();
                        // The hit point is the target's position plus getLocation(). For example,
                        // a target at (10, 64, 5) with location (0, 1, 0) gives (10, 65, 5).
                        var hit = new net.minecraft.world.phys.EntityHitResult(target, target.position().add(i.getLocation()));
                        for (var l : (List<net.fabricmc.fabric.api.event.player.UseEntityCallback>) (List) net.fabricmc.fabric.api.event.player.UseEntityCallback.EVENT.listeners) {
                            var r = l.interact(i.getEntity(), i.getLevel(), i.getHand(), target, hit);
                            if (r != net.minecraft.world.InteractionResult.PASS) { i.setCancellationResult(r); i.setCanceled(true); return; }
                        }
                    }));

            // Block-events: Fabric-listeners vóór (kan annuleren) en na het breken
            listen(game, "NORMAL", net.neoforged.neoforge.event.level.block.BreakBlockEvent.class,
                    (net.neoforged.bus.api.Event e) -> safe(() -> {
                        var b = (net.neoforged.neoforge.event.level.block.BreakBlockEvent) e;
                        // Only full Level instances reach the listeners. The block entity is read
                        // here so Before listeners can inspect it.
                        if (b.getLevel() instanceof net.minecraft.world.level.Level lvl) {
                            var pos = b.getPos(); var st = b.getState();
                            var be = lvl.getBlockEntity(pos);
                            for (var l : (List<net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents.Before>) (List) net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents.BEFORE.listeners) {
                                // The first listener returning false cancels the break, and later
                                // Before listeners are not asked.
                                if (!l.beforeBlockBreak(lvl, b.getPlayer(), pos, st, be)) { b.setCanceled(true); return; }
                            }
                        }
                    }));
            // Registered at LOWEST, so the After listeners run after the NORMAL handler above.
            // Because the listener is added with false as the boolean, a break that the Before
            // listeners cancelled is not delivered here.
            listen(game, "LOWEST", net.neoforged.neoforge.event.level.block.BreakBlockEvent.class,
                    (net.neoforged.bus.api.Event e) -> safe(() -> {
                        var b = (net.neoforged.neoforge.event.level.block.BreakBlockEvent) e;
                        if (b.getLevel() instanceof net.minecraft.world.level.Level lvl) {
                            var pos = b.getPos(); var st = b.getState();
                            var be = lvl.getBlockEntity(pos);
                            for (var l : (List<net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents.After>) (List) net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents.AFTER.listeners)
                                l.afterBlockBreak(lvl, b.getPlayer(), pos, st, be);
                        }
                    }));
        } catch (Throwable t) {
            // Any registration failure ends up here. It is printed and the constructor still
            // completes, but every adapter after the failing one stays unregistered.
            System.err.println("[KnolPowerPoints] NeoForge-koppeling mislukt: " + t);
            t.printStackTrace();
        }
    }
}
