// Stand-in for the Bukkit API: an entity of a world.
package org.bukkit.entity;

import org.bukkit.World;

public interface Entity {
  int getEntityId();

  World getWorld();
}
