// Stand-in for ProtocolLib's protocol manager, through which the stand-in server sends every packet.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;

public class StandInProtocolManager implements ProtocolManager {
  private final List<PacketListener> listeners = new ArrayList<PacketListener>();

  // Listeners are heard by priority; the sort is stable, so those of one priority in the order they came.
  public void addPacketListener(PacketListener listener) {
    listeners.add(listener);
    listeners.sort(Comparator.comparing((PacketListener each) -> each.getSendingWhitelist().getPriority()));
  }

  public void sendServerPacket(Player receiver, PacketContainer packet) {
    PacketEvent event = new PacketEvent(packet, receiver);
    for (PacketListener listener : listeners)
      if (listener.getSendingWhitelist().getWhitelist().contains(packet.getID()))
        listener.onPacketSending(event);
    if (!event.isCancelled())
      ((StandInPlayer) receiver).receive("packet " + packet);
  }

  // The packets that the plug-in makes, with their fields' defaults.
  public PacketContainer createPacket(int id) {
    if (id == 29)
      return new PacketContainer(29, (Object) new int[0]);
    if (id == 201)
      return new PacketContainer(201, "", false, 0);
    throw new IllegalArgumentException("The stand-in makes no packet " + id);
  }

  // Sends the entity's spawn packet again to each observer.
  public void updateEntity(Entity entity, List<Player> observers) {
    for (Player observer : observers)
      sendServerPacket(observer, ((StandInEntity) entity).spawnPacket());
  }
}
