package me.allavan.pointgame;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Filtert beschermde blokken uit de lijst van blokken die een explosie raakt.
 * Alles gaat via reflectie; bij de eerste fout schakelt de guard zichzelf uit.
 */
public final class ExplosionGuard {

    // Reflectieve handvatten, éénmalig en lui opgevraagd.
    private static boolean ready;  // true zodra reflectie gelukt is
    private static boolean broken; // true na een fout; daarna doet filter niets meer
    private static Method IS_PROTECTED, MARK_AT, AS_LONG, GET_RETURN, SET_RETURN;
    private static Method LEVEL_METHOD; // level() op de bron, indien aanwezig
    private static Class<?> LEVEL_CLS;
    private static boolean reportedFirst;

    /**
     * Handles are taken from the first explosion and callback classes and reused for all later
     * calls. isProtected and markAt are invoked with a null receiver, so they must be static.
     */
    private static void init(Object explosion, Object callback) throws Exception {
        Class<?> plugin = Class.forName("me.allavan.pointgame.KnolPowerPoints");
        LEVEL_CLS = Class.forName("net.minecraft.world.level.Level");
        Class<?> blockPos = Class.forName("net.minecraft.core.BlockPos");
        IS_PROTECTED = plugin.getDeclaredMethod("isProtected", LEVEL_CLS, blockPos);
        IS_PROTECTED.setAccessible(true);
        MARK_AT = plugin.getDeclaredMethod("markAt", LEVEL_CLS, blockPos);
        MARK_AT.setAccessible(true);
        AS_LONG = blockPos.getMethod("asLong");
        GET_RETURN = callback.getClass().getMethod("getReturnValue");
        SET_RETURN = callback.getClass().getMethod("setReturnValue", Object.class);
        try { LEVEL_METHOD = explosion.getClass().getMethod("level"); }
        catch (NoSuchMethodException e) { LEVEL_METHOD = null; } // dan via een Level-veld
        ready = true;
    }

    /** Haal het level op: via level() of anders via het eerste veld van type Level; null als er geen is. */
    private static Object levelOf(Object explosion) throws Exception {
        // Without level(), the first field assignable to Level anywhere in the class hierarchy is
        // used. The result is null when no such field exists.
        if (LEVEL_METHOD != null) return LEVEL_METHOD.invoke(explosion);
        Class<?> k = explosion.getClass();
        while (k != null) {
            for (Field f : k.getDeclaredFields()) {
                if (LEVEL_CLS.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    return f.get(explosion);
                }
            }
            k = k.getSuperclass();
        }
        return null;
    }

    public static void filter(Object explosion, Object callback) {
        if (broken) return;
        try {
        if (!ready) init(explosion, callback);
        Object r = GET_RETURN.invoke(callback);
        if (!(r instanceof List)) return;
        List<?> affected = (List<?>) r;
        Object level = levelOf(explosion);
        if (level == null) return;
        Set<Long> covered;
        // A failing BoardKeeper only means there are no extra covered positions; it does not
        // disable the guard.
        try { covered = BoardKeeper.onExplosion(level, explosion, affected); }
        catch (Throwable t) { covered = Collections.emptySet(); }

        // beschermde posities uit de lijst halen
        int n = affected.size();
        int shield = 0;
        if (n > 0) {
            List<Object> cleaned = new ArrayList<>(n);
            for (Object pos : affected) {
                // A position is left out if it is protected, has a mark, or its asLong value is
                // covered. asLong is only called when covered is non-empty.
                if ((Boolean) IS_PROTECTED.invoke(null, level, pos)
                        || MARK_AT.invoke(null, level, pos) != null
                        || (!covered.isEmpty() && covered.contains(AS_LONG.invoke(pos)))) {
                    shield++;
                    continue;
                }
                cleaned.add(pos);
            }
            // The callback's list is replaced only when at least one position was removed.
            if (shield > 0) SET_RETURN.invoke(callback, cleaned);
        }
        try { BoardKeeper.dbg(level, "explosie: " + n + " blokken geraakt, " + shield + " beschermd"); }
        catch (Throwable t) {}
        } catch (Throwable t) {
            // Any failure disables the guard for the rest of the process. After that, filter
            // returns at once and explosions go unfiltered.
            broken = true;
            System.err.println("[KnolPowerPoints] ExplosionGuard uitgeschakeld door fout: " + t);
            t.printStackTrace();
        }
    }

    public static void tick(Object server) {
        try { BoardKeeper.tick(server); } catch (Throwable t) {}
    }
}
