// Stand-in for ProtocolLib: the order in which listeners hear a packet, lowest first.
package com.comphenix.protocol.events;

public enum ListenerPriority {
  NORMAL, HIGH
}
