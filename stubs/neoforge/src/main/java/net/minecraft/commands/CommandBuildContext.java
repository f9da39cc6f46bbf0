// Stand-in for Minecraft's CommandBuildContext; the project's commands do not use it.
package net.minecraft.commands;

public class CommandBuildContext {}
