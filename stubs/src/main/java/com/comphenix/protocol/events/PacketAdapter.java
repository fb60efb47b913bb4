// Stand-in for ProtocolLib: a packet listener for the given packet ids.
package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.HashSet;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter implements PacketListener {
  private final ListeningWhitelist sendingWhitelist;

  public PacketAdapter(Plugin plugin, ConnectionSide connectionSide, Integer... packets) {
    this(plugin, connectionSide, ListenerPriority.NORMAL, packets);
  }

  public PacketAdapter(Plugin plugin, ConnectionSide connectionSide, ListenerPriority listenerPriority, Integer... packets) {
    // Plugin and side are ignored here; ProtocolLib's adapter keeps both.
    this.sendingWhitelist = new ListeningWhitelist(listenerPriority, new HashSet<Integer>(Arrays.asList(packets)));
  }

  public void onPacketSending(PacketEvent event) {
  }

  public ListeningWhitelist getSendingWhitelist() {
    return sendingWhitelist;
  }
}
