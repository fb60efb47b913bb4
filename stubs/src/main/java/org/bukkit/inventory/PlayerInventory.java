// Stand-in for the Bukkit API: a player's inventory, with the members that the plug-in calls.
package org.bukkit.inventory;

public interface PlayerInventory {
  ItemStack getItemInHand();

  void setItemInHand(ItemStack stack);
}
