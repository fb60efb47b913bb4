// Stand-in for the Bukkit API: a world, with the members that the plug-in calls.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.LivingEntity;

public interface World {
  String getName();

  List<LivingEntity> getLivingEntities();
}
