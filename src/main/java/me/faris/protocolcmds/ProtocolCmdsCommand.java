/*
 * Answers only the protocolcmds command, which also covers its pc alias because the base passes
 * the registered name. It replies with two lines: the plugin version from its description, and the
 * credits.
 */
package me.faris.protocolcmds;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class ProtocolCmdsCommand extends CommandBase {
  public ProtocolCmdsCommand(Main pluginInstance) {
    super(pluginInstance);
  }

  @Override
  protected boolean onCommand(CommandSender sender, String command, String[] args) {
    if(command.equalsIgnoreCase("protocolcmds")) {
      sender.sendMessage(ChatColor.GOLD + "ProtocolCmds v" + this.getPlugin().getDescription().getVersion() + " by " + ChatColor.RED + "ExampleDev.");
      sender.sendMessage(ChatColor.GOLD + "Credits for this plugin does not only go to the author ExampleDev, but to the maker of ProtocolLib, LibMaker.");

      return true;
    }

    // Returning false lets Bukkit show the usage text.
    return false;
  }
}
