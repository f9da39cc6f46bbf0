// Stand-in for Minecraft's Packet: what the server sends a client; the stand-in host prints it.
package net.minecraft.network.protocol;

public interface Packet {}
