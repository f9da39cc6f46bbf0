// Stand-in for authlib's Property: one named property of a game profile (such as "textures").
package com.mojang.authlib.properties;

public record Property(String name, String value) {}
