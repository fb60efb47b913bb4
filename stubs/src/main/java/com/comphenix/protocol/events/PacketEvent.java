// Stand-in for ProtocolLib: a packet on its way to a player; a cancelled one is not delivered.
package com.comphenix.protocol.events;

import org.bukkit.entity.Player;

public class PacketEvent {
  private final PacketContainer packet;
  private final Player player;
  private boolean cancel;

  public PacketEvent(PacketContainer packet, Player player) {
    this.packet = packet;
    this.player = player;
  }

  public PacketContainer getPacket() {
    return packet;
  }

  public int getPacketID() {
    return packet.getID();
  }

  public Player getPlayer() {
    return player;
  }

  public boolean isCancelled() {
    return cancel;
  }

  public void setCancelled(boolean cancel) {
    this.cancel = cancel;
  }
}
