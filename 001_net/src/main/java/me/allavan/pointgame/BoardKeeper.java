package me.allavan.pointgame;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Beschermt quest-frames (item frames met een tag die met "knolquest_" of
 * "knolcell_" begint) tegen ontploffingen.
 *
 *  1. Bij een ontploffing worden de plek van elk quest-frame in de buurt en het
 *     blok waar het aan hangt gespaard.
 *  2. Frames die toch kapotgaan worden de tick erna met hun item en tags op
 *     exact dezelfde plek teruggezet en onverwoestbaar gemaakt.
 *  3. Losgevallen kaart- en frame-items rond zo'n bord worden opgeruimd.
 *
 * Alles loopt via reflectie op de Mojang-namen.
 */
public final class BoardKeeper {

    /**
     * Snapshot of one quest frame, taken while it still exists: its level, the entity itself, its
     * block position, facing, a copy of its item and its tags. These are enough to rebuild it
     * after it has been removed.
     */
    private static final class Snap {
        Object level, frame, pos, dir, stack;

        List<String> tags;
    }

    /** Een ontploffing die de volgende tick verwerkt wordt. */
    private static final class Boom {
        Object level;
        double x, y, z;
        /**
         * When false, x, y and z were never set, and tick() restores removed frames at any
         * distance.
         */
        boolean located;
        int tick;
        /** De frames die er bij de ontploffing nog hingen; alleen die kan zij kapot hebben gemaakt. */
        Set<Snap> standing = new HashSet<>();
    }

    /** Onthouden frames, op UUID. */
    private static final Map<Object, Snap> registry = new HashMap<>();
    /** Recente ontploffingen, hooguit 50. */
    private static final List<Boom> booms = new ArrayList<>();
    /** Veiligheidsgrens zodat de registry nooit onbeperkt groeit. */
    private static final int MAX_REGISTRY = 600;
    /** Om de hoeveel ticks rond spelers naar quest-frames gezocht wordt. */
    private static final int SCAN_EVERY = 10;
    private static final double SCAN_RANGE = 48;
    private static final double REACH = 16;

    /** Debug-schakelaar; staat uit. */
    static final boolean DEBUG = false;

    /** De reflectie wordt lui geladen in init(); faalt dat, dan draait de plugin
     *  gewoon door zonder bordbeveiliging. */
    private static boolean inited, ok, scanOk = true;
    private static String initError;
    /** Teller voor scanritme en ontploffingen. */
    private static int ticks;
    private static Class<?> frameCls, entityCls;
    private static Constructor<?> aabbCtor, frameCtor;
    private static Method inflate, getEntities, entityTags, blockPosition, getX, getY, getZ,
            getDirection, getOpposite, stepX, stepY, stepZ, isRemoved, getItem, copyItem,
            setItem, addTag, addFresh, getUuid, makeInvulnerable, getAllLevels, playersOf,
            sendMsg, literal;

    private static void init() {
        if (inited) return;
        // Set before the try so that a failed lookup is not retried every tick. Once inited is
        // true, ok alone decides whether protection runs.
        inited = true;
        try {
            Class<?> kpp = Class.forName("me.allavan.pointgame.KnolPowerPoints");
            Class<?> level = Class.forName("net.minecraft.world.level.Level");
            Class<?> blockPos = Class.forName("net.minecraft.core.BlockPos");
            Class<?> direction = Class.forName("net.minecraft.core.Direction");
            Class<?> itemStack = Class.forName("net.minecraft.world.item.ItemStack");
            Class<?> aabb = Class.forName("net.minecraft.world.phys.AABB");
            entityCls = Class.forName("net.minecraft.world.entity.Entity");
            frameCls = Class.forName("net.minecraft.world.entity.decoration.ItemFrame");
            aabbCtor = aabb.getConstructor(double.class, double.class, double.class, double.class, double.class, double.class);
            inflate = aabb.getMethod("inflate", double.class);
            entityTags = entityCls.getMethod("entityTags");
            blockPosition = entityCls.getMethod("blockPosition");
            isRemoved = entityCls.getMethod("isRemoved");
            addTag = entityCls.getMethod("addTag", String.class);
            getUuid = entityCls.getMethod("getUUID");
            getX = blockPos.getMethod("getX");
            getY = blockPos.getMethod("getY");
            getZ = blockPos.getMethod("getZ");
            getDirection = frameCls.getMethod("getDirection");
            getOpposite = direction.getMethod("getOpposite");
            stepX = direction.getMethod("getStepX");
            stepY = direction.getMethod("getStepY");
            stepZ = direction.getMethod("getStepZ");
            getItem = frameCls.getMethod("getItem");
            copyItem = itemStack.getMethod("copy");
            setItem = frameCls.getMethod("setItem", itemStack, boolean.class);
            frameCtor = frameCls.getConstructor(level, blockPos, direction);
            makeInvulnerable = kpp.getDeclaredMethod("makeInvulnerable", entityCls);
            makeInvulnerable.setAccessible(true);
            // Set before the chat lookup, so missing chat classes do not switch off board
            // protection.
            ok = true;
            try {
                Class<?> component = Class.forName("net.minecraft.network.chat.Component");
                literal = component.getMethod("literal", String.class);
                sendMsg = Class.forName("net.minecraft.server.level.ServerPlayer")
                        .getMethod("sendSystemMessage", component);
            } catch (Throwable ignored) {
                // Geen chatberichten beschikbaar.
                literal = null;
                sendMsg = null;
            }
        } catch (Throwable t) {
            ok = false;
            initError = String.valueOf(t);
            System.err.println("[KnolPowerPoints] BoardKeeper niet beschikbaar: " + t);
        }
    }

    /** Debug-uitvoer; doet in deze build niets. */
    static void dbg(Object level, String msg) {
    }

    /** TRUE als dit een quest-frame is: een tag die met "knolquest_" of "knolcell_" begint. */
    private static boolean hasQuestTag(Object e) {
        try {
            // Any reflection error counts as "not a quest frame", so that entity is simply not
            // protected.
            for (Object t : (Set<?>) entityTags.invoke(e)) {
                String s = String.valueOf(t);
                if (s.startsWith("knolquest_") || s.startsWith("knolcell_")) return true;
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static long pack(int x, int y, int z) {
        // Packs x into the top 26 bits, z into the next 26 and y into the low 12. Negative values
        // keep their two's-complement bits. Example: pack(1, 64, 2) = 2^38 + 2*4096 + 64 =
        // 274877915200.
        return (x & 0x3FFFFFFL) << 38 | (z & 0x3FFFFFFL) << 12 | (y & 0xFFFL);
    }

    /** Onthoudt een frame, of geeft de bestaande momentopname terug als het dezelfde entiteit is. */
    private static Snap upsert(Object level, Object e) throws Exception {
        Object uuid = getUuid.invoke(e);
        Snap known = registry.get(uuid);
        // Compared by identity. The same entity keeps its snapshot, refreshed below; a different
        // entity object with the same UUID gets a fresh one.
        Snap s = known != null && known.frame == e ? known : new Snap(); // bestaand: bijwerken
        s.level = level;
        s.frame = e;
        s.pos = blockPosition.invoke(e);
        s.dir = getDirection.invoke(e);
        // The item is copied so that later changes to the live frame's item do not alter the
        // snapshot.
        s.stack = copyItem.invoke(getItem.invoke(e));
        s.tags = new ArrayList<>();
        for (Object t : (Set<?>) entityTags.invoke(e)) s.tags.add(String.valueOf(t));
        // At the cap the whole registry is dropped, not just the oldest entry. Frames are
        // remembered again at the next scan or explosion.
        if (s != known && registry.size() >= MAX_REGISTRY) registry.clear();
        registry.put(uuid, s);
        return s;
    }

    /**
     * Geeft de (gepackte) blokposities terug die de ontploffing moet sparen:
     * de plek van elk quest-frame in de buurt en het blok waar het aan hangt.
     * De ontploffing wordt ook onthouden, zodat tick() kapotte frames kan terugzetten.
     */
    public static Set<Long> onExplosion(Object level, Object explosion, List<?> toBlow) {
        Set<Long> allowed = new HashSet<>();
        try {
            init();
            Boom boom = new Boom();
            boom.level = level;
            // Stamped with the current tick. tick() handles it only on a later tick.
            boom.tick = ticks;
            // Middelpunt van de ontploffing, als de explosie dat via center() geeft.
            double ex = 0, ey = 0, ez = 0;
            try {
                Object c = explosion.getClass().getMethod("center").invoke(explosion);
                ex = c.getClass().getField("x").getDouble(c);
                ey = c.getClass().getField("y").getDouble(c);
                ez = c.getClass().getField("z").getDouble(c);
                boom.x = ex;
                boom.y = ey;
                boom.z = ez;
                boom.located = true;
            } catch (Throwable ignored) {
                // Geen middelpunt bekend.
            }
            // Hooguit 50 ontploffingen in de wachtrij; de oudste valt eraf.
            booms.add(boom);
            if (booms.size() > 50) booms.remove(0);

            // The explosion is queued even when init failed, so tick() can still drain the queue.
            if (!ok) return allowed;

            if (!boom.located) {
                // Zonder middelpunt: vallen terug op het gemiddelde van de blokken.
                if (toBlow.isEmpty()) return allowed;
                double sx = 0, sy = 0, sz = 0;
                for (Object p : toBlow) {
                    sx += (int) getX.invoke(p);
                    sy += (int) getY.invoke(p);
                    sz += (int) getZ.invoke(p);
                }
                // Integer block coordinates are summed into doubles, so the mean keeps its
                // fraction. Example: x values 10 and 13 give 11.5.
                ex = sx / toBlow.size();
                ey = sy / toBlow.size();
                ez = sz / toBlow.size();
            }
            // A zero-size box at the centre, grown by REACH on every side: a cube 32 blocks wide.
            Object box = inflate.invoke(aabbCtor.newInstance(ex, ey, ez, ex, ey, ez), REACH);
            // Lui opzoeken op de werkelijke levelklasse.
            if (getEntities == null) {
                // Resolved on the class of the first level seen and then reused for every level.
                getEntities = level.getClass().getMethod("getEntitiesOfClass", Class.class,
                        aabbCtor.getDeclaringClass(), Predicate.class);
                addFresh = level.getClass().getMethod("addFreshEntity", entityCls);
            }
            for (Object f : (List<?>) getEntities.invoke(level, frameCls, box, (Predicate<Object>) BoardKeeper::hasQuestTag)) {
                Snap s = upsert(level, f);
                int x = (int) getX.invoke(s.pos), y = (int) getY.invoke(s.pos), z = (int) getZ.invoke(s.pos);
                // Stepping once along the opposite facing reaches the supporting block. Example: a
                // frame at (5,70,5) whose facing steps (0,0,-1) hangs on (5,70,6).
                Object facing = getOpposite.invoke(s.dir); // richting het blok waar het frame aan hangt
                allowed.add(pack(x, y, z));
                allowed.add(pack(x + (int) stepX.invoke(facing),
                        y + (int) stepY.invoke(facing),
                        z + (int) stepZ.invoke(facing)));
            }
            for (Snap s : registry.values()) if (!(boolean) isRemoved.invoke(s.frame)) boom.standing.add(s);
        } catch (Throwable t) {
            System.err.println("[KnolPowerPoints] BoardKeeper.onExplosion fout: " + t);
        }
        return allowed;
    }

    /**
     * Eén keer per server-tick: zoekt periodiek naar quest-frames en zet frames
     * terug die bij een ontploffing van een eerdere tick kapot zijn gegaan.
     */
    public static void tick(Object server) {
        try {
            ticks++;
            init();
            if (!ok) {
                if (!booms.isEmpty()) {
                    Boom b = booms.remove(0);
                    booms.clear();
                    dbg(b.level, "bescherming van borden niet actief: " + initError);
                }
                return;
            }

            if (scanOk && ticks % SCAN_EVERY == 0) scan(server);

            // Alleen aan het werk zetten als er iets te doen is.
            if (booms.isEmpty()) return;

            for (Iterator<Boom> it = booms.iterator(); it.hasNext(); ) {
                Boom boom = it.next();
                // A frame destroyed by this explosion only reports isRemoved on a later tick.
                if (boom.tick >= ticks) continue; // pas de volgende tick
                it.remove();
                int fixed = 0, put = 0;
                String snapErr = null;
                // Iterates over a copy because the loop removes entries from the registry.
                for (Snap s : new ArrayList<>(registry.values())) {
                    // Errors are caught per frame, so one failure does not stop the others. Only
                    // the last error is kept.
                    try {
                        if (s.level != boom.level || !boom.standing.contains(s) || !(boolean) isRemoved.invoke(s.frame)) continue;
                        // Alleen frames binnen 20 blokken van de ontploffing terugzetten.
                        if (boom.located) {
                            // Squared distance, compared with 400 = 20^2, so no square root is
                            // needed. Whole block coordinates are measured against the exact
                            // centre.
                            double ds = Math.pow((int) getX.invoke(s.pos) - boom.x, 2)
                                    + Math.pow((int) getY.invoke(s.pos) - boom.y, 2)
                                    + Math.pow((int) getZ.invoke(s.pos) - boom.z, 2);
                            if (ds > 400) continue; // >20 blokken
                        }
                        fixed++;
                        // The old UUID is dropped here. The replacement is remembered only when a
                        // later scan or explosion finds it.
                        registry.remove(getUuid.invoke(s.frame));
                        Object replacement = frameCtor.newInstance(s.level, s.pos, s.dir);
                        setItem.invoke(replacement, s.stack, false);
                        // Invoked with a null target, so makeInvulnerable must be a static method.
                        makeInvulnerable.invoke(null, replacement);
                        for (String tag : s.tags) addTag.invoke(replacement, tag);
                        addFresh.invoke(s.level, replacement);
                        // Losgevallen kaarten en frame-items rond het bord opruimen.
                        cleanupDrops(s);
                        put++;
                    } catch (Throwable t) {
                        snapErr = String.valueOf(t);
                    }
                }
                dbg(boom.level, "explosie: " + registry.size() + " frames onthouden, "
                        + fixed + " kapot, " + put + " teruggezet"
                        + (snapErr != null ? ", fout: " + snapErr : ""));
            }
            // Verwijderde frames uit de registry halen, ook als de controle faalt.
            registry.values().removeIf(s -> {
                try {
                    return (boolean) isRemoved.invoke(s.frame);
                } catch (Throwable t) {
                    return true;
                }
            });
        } catch (Throwable t) {
            // The queue is cleared so a failing explosion is not retried on every tick.
            booms.clear();
            System.err.println("[KnolPowerPoints] BoardKeeper.tick fout: " + t);
        }
    }

    /** Zoekt quest-frames binnen 48 blokken van elke speler en onthoudt ze. */
    private static void scan(Object server) {
        try {
            // Looked up on the actual server class the first time, then cached.
            if (getAllLevels == null) getAllLevels = server.getClass().getMethod("getAllLevels");
            for (Object level : (Iterable<?>) getAllLevels.invoke(server)) {
                if (getEntities == null) {
                    getEntities = level.getClass().getMethod("getEntitiesOfClass", Class.class,
                            aabbCtor.getDeclaringClass(), Predicate.class);
                    addFresh = level.getClass().getMethod("addFreshEntity", entityCls);
                }
                if (playersOf == null) playersOf = level.getClass().getMethod("players");
                for (Object player : (List<?>) playersOf.invoke(level)) {
                    Object at = blockPosition.invoke(player);
                    double ex = (int) getX.invoke(at), ey = (int) getY.invoke(at), ez = (int) getZ.invoke(at);
                    Object box = inflate.invoke(aabbCtor.newInstance(ex, ey, ez, ex, ey, ez), SCAN_RANGE);
                    for (Object f : (List<?>) getEntities.invoke(level, frameCls, box, (Predicate<Object>) BoardKeeper::hasQuestTag)) upsert(level, f);
                }
            }
        } catch (Throwable t) {
            // A single failure turns scanning off for the rest of the run. Explosion handling
            // still works.
            scanOk = false;
            System.err.println("[KnolPowerPoints] Scannen van quest-frames uitgezet door fout: " + t);
        }
    }

    /**
     * Verwijdert losse kaart- en frame-items (filled_map, item_frame) die op de
     * grond rond een teruggezet bord liggen.
     */
    private static void cleanupDrops(Snap s) {
        try {
            Class<?> itemCls = Class.forName("net.minecraft.world.entity.item.ItemEntity");
            Object registry = Class.forName("net.minecraft.core.registries.BuiltInRegistries")
                    .getField("ITEM").get(null);
            Method regKey = Class.forName("net.minecraft.core.DefaultedRegistry")
                    .getMethod("getKey", Object.class);
            Method stackItem = Class.forName("net.minecraft.world.item.ItemStack").getMethod("getItem");
            Method entItem = itemCls.getMethod("getItem");
            Method discard = entityCls.getMethod("discard");
            int x = (int) getX.invoke(s.pos);
            int y = (int) getY.invoke(s.pos);
            int z = (int) getZ.invoke(s.pos);
            // Het blok van het frame, 3 blokken naar alle kanten uitgebreid.
            Object box = inflate.invoke(aabbCtor.newInstance((double) x, (double) y, (double) z,
                    (double) x + 1, (double) y + 1, (double) z + 1), 3.0);
            Predicate<Object> clutter = e -> {
                try {
                    String path = String.valueOf(regKey.invoke(registry, stackItem.invoke(entItem.invoke(e))));
                    // Matches on the end of the registry key, so the namespace is ignored. Any key
                    // ending in item_frame also matches.
                    return path.endsWith("filled_map") || path.endsWith("item_frame");
                } catch (Throwable ignored) {
                    return false;
                }
            };
            // Any failure, including the lookups above, skips cleanup silently. The restored frame
            // stays in place.
            for (Object e : (List<?>) getEntities.invoke(s.level, itemCls, box, clutter)) {
                discard.invoke(e);
            }
        } catch (Throwable ignored) {
        }
    }
}
