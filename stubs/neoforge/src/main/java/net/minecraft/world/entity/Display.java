// Stand-in for Minecraft's Display entities; the text display keeps its billboard, text and line width as synced data.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    public enum BillboardConstraints { FIXED, VERTICAL, HORIZONTAL, CENTER }

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        entityData.define(15, BillboardConstraints.FIXED);
    }

    private void setBillboardConstraints(BillboardConstraints c) { entityData.set(15, c); }

    public static class TextDisplay extends Display {
        public TextDisplay(EntityType<?> type, Level level) {
            super(type, level);
            entityData.define(23, "");
            entityData.define(24, 200);
        }

        /**
         * The text is stored as a plain string here; Minecraft syncs the Component itself, style
         * included.
         */
        private void setText(Component text) { entityData.set(23, text.getString()); }
        private void setLineWidth(int width) { entityData.set(24, width); }
    }
}
