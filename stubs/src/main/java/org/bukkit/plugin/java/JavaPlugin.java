// Stand-in for the Bukkit API: the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
  private Server server;
  private PluginDescriptionFile description;
  private File dataFolder;
  private FileConfiguration config;

  // Called by the stand-in server before onEnable, as a server hands a plug-in what it runs with.
  public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
    this.server = server;
    this.description = description;
    this.dataFolder = dataFolder;
  }

  public Server getServer() {
    return server;
  }

  public PluginDescriptionFile getDescription() {
    return description;
  }

  public File getDataFolder() {
    return dataFolder;
  }

  public PluginCommand getCommand(String name) {
    return server.getPluginCommand(name);
  }

  public FileConfiguration getConfig() {
    // Unlike Bukkit, no defaults are taken from the jar's config.yml.
    if (config == null)
      config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    return config;
  }

  public void saveConfig() {
    try {
      getConfig().save(new File(dataFolder, "config.yml"));
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  public void onEnable() {
  }

  public void onDisable() {
  }
}
