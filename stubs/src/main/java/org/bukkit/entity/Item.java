// Stand-in for the Bukkit API: a dropped item.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
  ItemStack getItemStack();
}
