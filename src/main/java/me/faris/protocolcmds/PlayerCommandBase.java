/*
 * Narrows command handling to players: a console sender gets a red refusal and the command counts
 * as handled, while a player sender is cast and passed to onPlayerCommand.
 */
package me.faris.protocolcmds;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class PlayerCommandBase extends CommandBase {
  public PlayerCommandBase(Main pluginInstance) {
    super(pluginInstance);
  }

  @Override
  protected boolean onCommand(CommandSender sender, String command, String[] args) {
    if(this.isConsole(sender)) {
      sender.sendMessage(ChatColor.RED + "You must be a player to use that command.");
      return true;
    }

    return this.onPlayerCommand(getPlayer(sender), command, args);
  }

  protected abstract boolean onPlayerCommand(Player player, String command, String[] args);
}
