// Stand-in for ProtocolLib: the protocol manager, with the members that the plug-in and its helpers call.
package com.comphenix.protocol;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;

public interface ProtocolManager {
  void addPacketListener(PacketListener listener);

  void sendServerPacket(Player receiver, PacketContainer packet) throws InvocationTargetException;

  PacketContainer createPacket(int id);

  void updateEntity(Entity entity, List<Player> observers);
}
