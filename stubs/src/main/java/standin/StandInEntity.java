// Stand-in for a Minecraft server's living entity: a mob, and the base of a player.
package standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;

import com.comphenix.protocol.events.PacketContainer;

public class StandInEntity implements LivingEntity {
  private final int id;
  private final String type;
  StandInWorld world;
  Location location;

  StandInEntity(int id, String type, StandInWorld world) {
    this.id = id;
    this.type = type;
    moveTo(world);
  }

  // An entity comes into a world at its spawn point, 0 65 0.
  void moveTo(StandInWorld world) {
    if (this.world != null)
      this.world.entities.remove(this);
    this.world = world;
    this.location = new Location(world, 0, 65, 0);
    world.entities.add(this);
  }

  // The mob spawn packet.
  PacketContainer spawnPacket() {
    return new PacketContainer(24, id, type);
  }

  public int getEntityId() {
    return id;
  }

  public World getWorld() {
    return world;
  }
}
