// Stand-in for Minecraft's Vec3, with public x, y and z as the game has them.
package net.minecraft.world.phys;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    public final double x, y, z;

    public Vec3(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public Vec3 add(Vec3 o) { return new Vec3(x + o.x, y + o.y, z + o.z); }

    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
