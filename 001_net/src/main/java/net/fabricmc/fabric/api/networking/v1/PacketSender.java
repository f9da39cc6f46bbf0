/*
 * Empty marker type passed to join listeners beside the connection handler.
 */
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {}
