// Stand-in for the Bukkit API: the server's plug-ins, permissions and event listeners.
package org.bukkit.plugin;

import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

public interface PluginManager {
  Plugin getPlugin(String name);

  void addPermission(Permission perm);

  void removePermission(Permission perm);

  Permission getPermission(String name);

  void registerEvents(Listener listener, Plugin plugin);
}
