/*
 * Builds each command permission node once, during static initialisation, and collects them in a
 * shared list. The plugin adds that list to the server on enable, and removes and clears it on
 * disable. Static fields are initialised in textual order, so the list must stay declared above
 * the permission fields, or it would still be null when registerPermission runs.
 */
package me.faris.protocolcmds;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.permissions.Permission;

public class Permissions {
  // Store registered permissions in a list.
  public static List<Permission> registeredPermissions = new ArrayList<Permission>();

  /*
   * All the permissions.
   */
  // Glow Command
  public static Permission COMMAND_GLOW = registerPermission(new Permission("protocolcmds.commands.glow"));

  // Tab Command
  public static Permission COMMAND_TAB_SELF = registerPermission(new Permission("protocolcmds.commands.tab.self"));
  public static Permission COMMAND_TAB_OTHERS = registerPermission(new Permission("protocolcmds.commands.tab.others"));
  public static Permission COMMAND_TAB_JOIN = registerPermission(new Permission("protocolcmds.commands.tab.join"));

  // Ninja Command
  public static Permission COMMAND_NINJA_SELF = registerPermission(new Permission("protocolcmds.commands.ninja.self"));
  public static Permission COMMAND_NINJA_OTHERS = registerPermission(new Permission("protocolcmds.commands.ninja.others"));

  // Hide Entities Command
  public static Permission COMMAND_ENTITIES = registerPermission(new Permission("protocolcmds.commands.entities"));

  // Block Command
  public static Permission COMMAND_BLOCK = registerPermission(new Permission("protocolcmds.commands.block"));

  /*
   * Register a permission.
   */
  private static Permission registerPermission(Permission permission) {
    // A permission already in the list is not added twice, yet it is still returned to its field.
    if(!registeredPermissions.contains(permission))
      registeredPermissions.add(permission);

    return permission;
  }
}
