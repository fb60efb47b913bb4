// Stand-in for the Bukkit API: a player, with the members that the plug-in and its helpers call.
package org.bukkit.entity;

import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity, CommandSender {
  boolean isOnline();

  PlayerInventory getInventory();

  Block getTargetBlock(HashSet<Byte> transparent, int maxDistance);

  void sendBlockChange(Location loc, Material material, byte data);

  void sendBlockChange(Location loc, int material, byte data);
}
