// Stand-in for authlib's PropertyMap: a game profile's properties by name.
package com.mojang.authlib.properties;

import com.google.common.collect.Multimap;

public record PropertyMap(Multimap<String, Property> properties) {}
