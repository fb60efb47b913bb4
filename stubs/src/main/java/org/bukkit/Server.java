// Stand-in for the Bukkit API: the server, with the members that the plug-in and its helpers call.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
  PluginManager getPluginManager();

  Player[] getOnlinePlayers();

  Player getPlayer(String name);

  World getWorld(String name);

  PluginCommand getPluginCommand(String name);

  boolean dispatchCommand(CommandSender sender, String commandLine);

  ConsoleCommandSender getConsoleSender();
}
