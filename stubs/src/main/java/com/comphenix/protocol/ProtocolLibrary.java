// Stand-in for ProtocolLib: its plug-in class, which hands out the protocol manager of the running server.
package com.comphenix.protocol;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandInServer;

public class ProtocolLibrary extends JavaPlugin {
  public static ProtocolManager getProtocolManager() {
    return ((StandInServer) Bukkit.getServer()).getProtocolManager();
  }
}
