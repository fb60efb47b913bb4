// Stand-in for ProtocolLib: turns a stack into a server-side copy whose NBT tag can be changed.
package com.comphenix.protocol.utility;

import org.bukkit.inventory.ItemStack;

public class MinecraftReflection {
  public static ItemStack getBukkitItemStack(Object generic) {
    return new ItemStack((ItemStack) generic);
  }
}
