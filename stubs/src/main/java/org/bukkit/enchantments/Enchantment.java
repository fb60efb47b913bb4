// Stand-in for the Bukkit API: an enchantment, the key type of ItemStack.getEnchantments().
package org.bukkit.enchantments;

public abstract class Enchantment {
}
