// Stand-in for the Bukkit API: who sends a command, with its permissions.
package org.bukkit.command;

import org.bukkit.Server;
import org.bukkit.permissions.Permission;

public interface CommandSender {
  void sendMessage(String message);

  Server getServer();

  String getName();

  boolean isOp();

  boolean hasPermission(Permission perm);
}
