// Stand-in for Minecraft's Identifier (namespace:path), written for this project's stand-in host.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier parse(String id) {
        int c = id.indexOf(':');
        // There is no character check here; Minecraft's parse throws on an invalid id.
        return c < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, c), id.substring(c + 1));
    }

    public String getPath() { return path; }

    @Override public String toString() { return namespace + ":" + path; }
}
