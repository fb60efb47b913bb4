// Stand-in for a Minecraft server's world: flat, STONE at y <= 64 and AIR above; a broken block is AIR.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;

public class StandInWorld implements World {
  private final String name;
  final List<LivingEntity> entities = new ArrayList<LivingEntity>();
  final Set<Location> broken = new HashSet<Location>();

  StandInWorld(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public List<LivingEntity> getLivingEntities() {
    return new ArrayList<LivingEntity>(entities);
  }

  Block getBlockAt(final Location location) {
    // Matches broken blocks by exact Location, not by floored block coordinates as Bukkit does.
    final Material type = location.getY() > 64 || broken.contains(location) ? Material.AIR : Material.STONE;
    return new Block() {
      public Location getLocation() {
        // Unlike Bukkit, keeps the given, unfloored location.
        return location;
      }

      public Material getType() {
        return type;
      }

      public byte getData() {
        return 0;
      }
    };
  }
}
