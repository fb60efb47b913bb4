package me.faris.protocolcmds.helpers;

import org.bukkit.Material;

/**
 * A disguised block: the material and data that clients are shown, and the real ones that are sent
 * back when the disguise is lifted.
 */
public class BlockData {
  private Material material;
  private byte data;
  private Material oldMaterial;
  private byte oldData;

  /**
   * The shown material and data come first and the real ones last. Swapping them would send the
   * real block as the disguise.
   */
  public BlockData(Material material, byte data, Material oldMaterial, byte oldData) {
    this.material = material;
    this.data = data;
    this.oldMaterial = oldMaterial;
    this.oldData = oldData;
  }

  public Material getMaterial() {
    return this.material;
  }

  public byte getData() {
    return this.data;
  }

  public Material getOldMaterial() {
    return this.oldMaterial;
  }

  public byte getOldData() {
    return this.oldData;
  }
}
