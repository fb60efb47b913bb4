// Stand-in for the Bukkit API: a command that a plug-in declares in its plugin.yml.
package org.bukkit.command;

public final class PluginCommand extends Command {
  private final String usage;
  private CommandExecutor executor;

  public PluginCommand(String name, String usage) {
    super(name);
    this.usage = usage;
  }

  public void setExecutor(CommandExecutor executor) {
    this.executor = executor;
  }

  // A command with no executor answers as one whose executor returns false: with its usage.
  @Override
  public boolean execute(CommandSender sender, String commandLabel, String[] args) {
    if (executor == null || !executor.onCommand(sender, this, commandLabel, args))
      sender.sendMessage(usage.replace("<command>", commandLabel));
    // Always true; Bukkit returns the executor's result.
    return true;
  }
}
