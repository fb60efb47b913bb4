// Stand-in for the Bukkit API: the materials, with their numeric ids, that the README's examples use.
package org.bukkit;

public enum Material {
  AIR(0), STONE(1), GRASS(2), DIRT(3), GLASS(20), DIAMOND_BLOCK(57), DIAMOND_SWORD(276);

  private final int id;

  Material(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  public static Material getMaterial(int id) {
    for (Material material : values())
      if (material.id == id)
        return material;
    return null;
  }
}
