// Stand-in for the Bukkit API: a stack of items, with the NBT tag that a server-side stack carries.
package org.bukkit.inventory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

public class ItemStack {
  private final int type;
  private final int amount;
  private final Map<String, Object> tag;

  public ItemStack(int type, int amount) {
    this.type = type;
    this.amount = amount;
    this.tag = new LinkedHashMap<String, Object>();
  }

  public ItemStack(ItemStack stack) {
    this.type = stack.type;
    this.amount = stack.amount;
    this.tag = new LinkedHashMap<String, Object>(stack.tag);
  }

  public Material getType() {
    return Material.getMaterial(type);
  }

  // The stand-in server enchants nothing.
  public Map<Enchantment, Integer> getEnchantments() {
    return Collections.emptyMap();
  }

  // The stand-in's own: the live tag, which ProtocolLib's NbtFactory reads and changes.
  public Map<String, Object> getTag() {
    return tag;
  }

  // As in Bukkit, stacks compare by type, amount and enchantments; tag entries beside those, such as
  // an empty "ench" list, are left out.
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ItemStack))
      return false;
    ItemStack other = (ItemStack) obj;
    return type == other.type && amount == other.amount && getEnchantments().equals(other.getEnchantments());
  }

  @Override
  public int hashCode() {
    // Bukkit's hash also takes in durability and meta.
    return 31 * type + amount;
  }

  @Override
  public String toString() {
    return (getType() == null ? String.valueOf(type) : getType().toString()) + " x" + amount + (tag.isEmpty() ? "" : " " + tag.keySet());
  }
}
