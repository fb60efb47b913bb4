// Stand-in for ProtocolLib: which packets a listener hears; the plug-in listens to those the server sends.
package com.comphenix.protocol.events;

public enum ConnectionSide {
  SERVER_SIDE
}
