// Stand-in for the Bukkit API: a position in a world, equal to another with the same world and numbers.
package org.bukkit;

import java.util.Objects;

public class Location {
  private final World world;
  private final double x, y, z;
  private final float yaw, pitch;

  public Location(World world, double x, double y, double z) {
    this(world, x, y, z, 0, 0);
  }

  public Location(World world, double x, double y, double z, float yaw, float pitch) {
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
    this.yaw = yaw;
    this.pitch = pitch;
  }

  public World getWorld() {
    return world;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getZ() {
    return z;
  }

  public float getYaw() {
    return yaw;
  }

  public float getPitch() {
    return pitch;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Location))
      return false;
    Location other = (Location) obj;
    // Compares doubles with ==, so NaN never equals itself and -0.0 equals 0.0; Bukkit compares
    // their bit patterns.
    return world == other.world && x == other.x && y == other.y && z == other.z && yaw == other.yaw && pitch == other.pitch;
  }

  @Override
  public int hashCode() {
    return Objects.hash(world, x, y, z, yaw, pitch);
  }
}
