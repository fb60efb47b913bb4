// Stand-in for the Bukkit API: a living entity, such as a mob or a player.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
}
