/*
 * Hooks each return of the server explosion's exploded-position calculation and hands the
 * explosion plus its return callback to ExplosionGuard.filter.
 */
package me.allavan.pointgame.mixin;

import me.allavan.pointgame.ExplosionGuard;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.world.level.ServerExplosion", remap = false)
public abstract class ExplosionMixin {
    /**
     * With require = 0, a missing target method does not fail loading; cancellable allows the
     * callback's return value to be replaced.
     */
    @Inject(method = "calculateExplodedPositions", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void knolpower$protect(CallbackInfoReturnable callbackInfoReturnable) {
        ExplosionGuard.filter(this, callbackInfoReturnable);
    }
}
