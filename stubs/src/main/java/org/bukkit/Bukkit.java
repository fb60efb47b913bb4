// Stand-in for the Bukkit API: the static gateway to the running server.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public final class Bukkit {
  private static Server server;

  public static Server getServer() {
    return server;
  }

  // Unlike Bukkit's, it takes a new server each time, so one JVM can start the stand-in server again.
  public static void setServer(Server server) {
    Bukkit.server = server;
  }

  public static ConsoleCommandSender getConsoleSender() {
    return server.getConsoleSender();
  }

  public static Player getPlayer(String name) {
    return server.getPlayer(name);
  }

  public static World getWorld(String name) {
    return server.getWorld(name);
  }
}
