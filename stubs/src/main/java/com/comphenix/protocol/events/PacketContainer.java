// Stand-in for ProtocolLib: a packet by its legacy id, its fields in order, read and written by type.
package com.comphenix.protocol.events;

import java.util.Arrays;

import org.bukkit.inventory.ItemStack;

import com.comphenix.protocol.reflect.StructureModifier;

public class PacketContainer {
  private final int id;
  private final Object[] fields;

  /**
   * Fields live in a plain array here; ProtocolLib's container wraps a server packet object read
   * by reflection.
   */
  public PacketContainer(int id, Object... fields) {
    this.id = id;
    this.fields = fields;
  }

  public int getID() {
    return id;
  }

  public StructureModifier<String> getStrings() {
    return new StructureModifier<String>(fields, String.class);
  }

  public StructureModifier<Integer> getIntegers() {
    return new StructureModifier<Integer>(fields, Integer.class);
  }

  public StructureModifier<int[]> getIntegerArrays() {
    return new StructureModifier<int[]>(fields, int[].class);
  }

  public StructureModifier<Boolean> getBooleans() {
    return new StructureModifier<Boolean>(fields, Boolean.class);
  }

  public StructureModifier<ItemStack> getItemModifier() {
    return new StructureModifier<ItemStack>(fields, ItemStack.class);
  }

  public StructureModifier<ItemStack[]> getItemArrayModifier() {
    return new StructureModifier<ItemStack[]>(fields, ItemStack[].class);
  }

  @Override
  public String toString() {
    return id + " " + Arrays.deepToString(fields);
  }
}
