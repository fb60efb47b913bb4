// Stand-in for ProtocolLib: a listener to the packets that the server sends.
package com.comphenix.protocol.events;

public interface PacketListener {
  void onPacketSending(PacketEvent event);

  ListeningWhitelist getSendingWhitelist();
}
