// Stand-in for the Bukkit API: a command, found by its name or one of its aliases.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
  private final String name;
  private List<String> aliases = new ArrayList<String>();

  protected Command(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public List<String> getAliases() {
    return aliases;
  }

  public Command setAliases(List<String> aliases) {
    this.aliases = new ArrayList<String>(aliases);
    return this;
  }

  public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
