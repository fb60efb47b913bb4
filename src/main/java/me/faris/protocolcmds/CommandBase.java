/*
 * Forwards each Bukkit command to a subclass hook under the command's registered name, catching
 * any exception from it with a red error reply and a printed stack trace. Subclasses share helpers
 * for stock messages, sender checks, operator bypass and integer parsing.
 */
package me.faris.protocolcmds;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class CommandBase implements CommandExecutor {
  private Main plugin;

  public CommandBase(Main pluginInstance) {
    this.plugin = pluginInstance;
  }

  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    try {
      // Passing cmd.getName() rather than label means the alias pc arrives as protocolcmds.
      return this.onCommand(sender, cmd.getName(), args);
    } catch(Exception ex) {
      sender.sendMessage(ChatColor.RED + "An error has occured.");
      ex.printStackTrace();
      // Returning true stops Bukkit from also sending the usage text after the error reply.
      return true;
    }
  }

  protected abstract boolean onCommand(CommandSender sender, String command, String[] args);

  protected Main getPlugin() {
    return this.plugin;
  }

  protected String getNoAccessMessage() {
    return ChatColor.DARK_RED + "You do not have access to that command.";
  }

  protected String getNotOnlineMessage() {
    return ChatColor.RED + "That player is not online";
  }

  protected Player getPlayer(CommandSender sender) {
    // Unchecked cast, so callers must rule out console senders first.
    return (Player)sender;
  }

  protected String getUsageMessage(String usage) {
    return ChatColor.RED + "Usage: " + ChatColor.DARK_RED + "/" + usage;
  }

  protected boolean hasBypass(CommandSender sender) {
    // Bypass needs both the config flag and operator status.
    if(this.getPlugin().getConfig().getBoolean("OP permissions bypass"))
      return sender.isOp();

    return false;
  }

  protected boolean isConsole(CommandSender sender) {
    if(sender instanceof Player)
      return false;
    return true;
  }

  protected boolean isInteger(String aString) {
    try {
      // Null, text like 1.5, or values past the int range all give false.
      Integer.parseInt(aString);
      return true;
    } catch(Exception e) {
      return false;
    }
  }

  protected boolean isOnline(Player player) {
    if(player == null)
      return false;
    return player.isOnline();
  }
}
