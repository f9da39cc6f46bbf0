// Stand-in for Minecraft's FontDescription: a font by resource id.
package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

public interface FontDescription {
    record Resource(Identifier id) implements FontDescription {}
}
