package me.faris.protocolcmds;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.faris.protocolcmds.commands.BlockCommand;
import me.faris.protocolcmds.commands.GlowCommand;
import me.faris.protocolcmds.commands.HideEntitiesCommand;
import me.faris.protocolcmds.commands.NinjaCommand;
import me.faris.protocolcmds.commands.TabCommand;
import me.faris.protocolcmds.helpers.BlockData;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point; every command and permission is registered only when ProtocolLib is present.
 */
public class Main extends JavaPlugin {
  private BlockCommand blockCmd = null;
  private boolean saveDisguisedBlocks = false;
  public List<String> tabNinjas = new ArrayList<String>();
  private File blocksFile;
  private FileConfiguration blocksConfig;

  /*
   * OnEnable method.
   */
  public void onEnable() {
    // ProtocolLib exists on the server.
    if(this.getServer().getPluginManager().getPlugin("ProtocolLib") != null) {
      // Load the configuration.
      this.loadConfiguration();

      // Register commands.
      getCommand("protocolcmds").setExecutor(new ProtocolCmdsCommand(this)); // General command.
      // Aliases are set after the executor; a later setAliases would replace this list.
      getCommand("protocolcmds").setAliases(Arrays.asList("pc"));
      getCommand("glow").setExecutor(new GlowCommand(this)); // Used to make items glow.
      getCommand("tab").setExecutor(new TabCommand(this)); // Used to hide players from the tab list.
      getCommand("ninja").setExecutor(new NinjaCommand(this)); // Used to hide players from the server.
      getCommand("entities").setExecutor(new HideEntitiesCommand(this)); // Used to hide entities.
      // The block command is kept in a field so onDisable can revert its disguises; it stays null
      // if ProtocolLib was absent.
      this.blockCmd = new BlockCommand(this);
      getCommand("block").setExecutor(this.blockCmd); // Used to disguise blocks as other blocks.

      // Register permissions.
      for(Permission registeredPermission : Permissions.registeredPermissions)
        this.getServer().getPluginManager().addPermission(registeredPermission);
    } else {
      sendConsoleMessage(ChatColor.RED + "You have not installed ProtocolLib! This plugin cannot work without it. http://dev.bukkit.org/bukkit-plugins/protocollib");
    }
  }

  /*
   * OnDisable method.
   */
  public void onDisable() {
    // Remove permissions.
    for(Permission registeredPermission : Permissions.registeredPermissions)
      this.getServer().getPluginManager().removePermission(registeredPermission);

    // Clear the registered permissions from memory.
    Permissions.registeredPermissions.clear();

    // Null when onEnable skipped registration, so nothing needs reverting.
    if(this.blockCmd != null) {
      if(!this.blockCmd.disguisedBlockLocations.isEmpty()) {
        // Undisguise all blocks for each player online.
        for(Player onlineP : this.getServer().getOnlinePlayers()) {
          // Every disguise is sent back to every online player as its original material, so
          // clients stop showing fake blocks once the plugin is gone.
          for(Map.Entry<Location, BlockData> blockLocation : this.blockCmd.disguisedBlockLocations.entrySet()) {
            onlineP.sendBlockChange(blockLocation.getKey(), blockLocation.getValue().getOldMaterial(), blockLocation.getValue().getOldData());
          }
        }
      }
    }

    // The flag is never set to true here, so this runs only if something else changes it.
    if(this.saveDisguisedBlocks)
      this.saveDisguisedBlocks();
  }

  /*
   * Load configuration files for ProtocolCmds.
   */
  private void loadConfiguration() {
    // Defaults are copied in and saved immediately, so a fresh install gets a complete config.yml
    // on first start.
    this.getConfig().options().header("ProtocolCmds configuration");
    this.getConfig().addDefault("OP permissions bypass", true);
    this.getConfig().addDefault("Hidden tab list", new ArrayList<String>());
    this.getConfig().options().copyDefaults(true);
    this.getConfig().options().copyHeader(true);

    // Saved before the tab list is read, so the "Hidden tab list" key always exists.
    this.saveConfig();

    // Check if the disguised blocks should be loaded.
    if(this.saveDisguisedBlocks)
      loadDisguisedBlocks();

    // Load the tab ninja list.
    this.tabNinjas = this.getConfig().getStringList("Hidden tab list");
  }

  /*
   * Clear all entries of the blocks file and save it.
   */
  private void saveDisguisedBlocks() {
    // Only top-level keys are cleared, since getValues(false) is not deep; nulling each removes
    // its whole subtree.
    Map<String, Object> configMap = this.getBlocksConfig().getValues(false);

    for(String key : configMap.keySet())
      this.getBlocksConfig().set(key, null);

    // Writes the now empty file; saveBlocksConfig returns without writing if the file was never
    // loaded.
    this.saveBlocksConfig();
  }

  /*
   * Reset the disguised blocks map.
   */
  private void loadDisguisedBlocks() {
    // Replaces the map with an empty one instead of reading blocks.yml.
    this.blockCmd.disguisedBlockLocations = new HashMap<Location, BlockData>();
  }

  /*
   * Write an output to the console in a prefixed format.
   */
  public static void sendConsoleMessage(String message) {
    Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + "[ProtocolCmds] " + ChatColor.RESET + message);
  }

  /*
   * Blocks.yml file
   **/
  public FileConfiguration getBlocksConfig() {
    // Lazy load: the first access reads blocks.yml from the data folder.
    if(this.blocksFile == null || this.blocksConfig == null)
      reloadBlocksConfig();

    return this.blocksConfig;
  }

  public void reloadBlocksConfig() {
    if(this.blocksFile == null)
      this.blocksFile = new File(getDataFolder(), "blocks.yml");

    this.blocksConfig = YamlConfiguration.loadConfiguration(this.blocksFile);
  }

  public void saveBlocksConfig() {
    if((this.blocksFile == null) || (this.blocksConfig == null))
      return;

    try
    {
      // A failed write is swallowed without notice, so disk errors leave the old file unchanged
      // and unreported.
      this.blocksConfig.save(this.blocksFile);
    } catch(Exception ignored) {
    }
  }

  /*
   * Returns the Location corresponding to strLocation, in the format of getStringByLocation.
   */
  public static Location getLocationByString(String strLocation, boolean roundedNumbers) {
    // The world's name, then x y z, then yaw and pitch where included.
    String[] parts = strLocation.split(" ");
    double[] numbers = new double[5];

    for(int i = 1; i < parts.length; i++)
      numbers[i - 1] = roundedNumbers ? Integer.parseInt(parts[i]) : Double.parseDouble(parts[i]);

    Location location = new Location(Bukkit.getWorld(parts[0]), numbers[0], numbers[1], numbers[2], (float)numbers[3], (float)numbers[4]);

    return location;
  }

  /*
   * Returns the String corresponding to location
   */
  public static String getStringByLocation(Location location, boolean roundNumbers, boolean includePitchAndYaw) {
    // Fallback used when location is null, e.g. "world 0 0 0" or "world 0.0 0.0 0.0 0.0 0.0".
    String strLocation = roundNumbers ? "world 0 0 0" + (includePitchAndYaw ? " 0 0" : "") : "world 0.0 0.0 0.0" + (includePitchAndYaw ? " 0.0 0.0" : "");

    if(location != null) {
      String worldName = "world";

      // A location with no world is written with the name "world".
      if(location.getWorld() == null)
        worldName = "world";
      else
        worldName = location.getWorld().getName();

      if(roundNumbers) {
        // Casting truncates toward zero, so -1.7 becomes -1 and not -2 as block flooring would
        // give.
        int x = (int)location.getX();
        int y = (int)location.getY();
        int z = (int)location.getZ();
        
        if(includePitchAndYaw) {
          int yaw = (int)location.getYaw();
          int pitch = (int)location.getPitch();

          strLocation = worldName + " " + x + " " + y + " " + z + " " + yaw + " " + pitch;
        } else {
          strLocation = worldName + " " + x + " " + y + " " + z;
        }
      } else {
        double x = location.getX();
        double y = location.getY();
        double z = location.getZ();

        if(includePitchAndYaw) {
          float yaw = location.getYaw();
          float pitch = location.getPitch();

          strLocation = worldName + " " + x + " " + y + " " + z + " " + yaw + " " + pitch;
        } else {
          strLocation = worldName + " " + x + " " + y + " " + z;
        }
      }
    }

    return strLocation;
  }
}
