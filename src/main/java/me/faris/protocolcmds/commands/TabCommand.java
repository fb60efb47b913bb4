/*
 * Hides players from the tab player list through a HidePlayerList helper, and remembers across
 * logouts who should be hidden again on their next join. The /tab command toggles the helper's
 * hidden state for the sender or for a named online player. The join handler removes a name from
 * the plugin's shared tabNinjas list, writes the list to the "Hidden tab list" config entry, and
 * re-hides the player if they hold COMMAND_TAB_JOIN or bypass. The quit and kick handlers unhide a
 * hidden player and store the name when they hold COMMAND_TAB_JOIN, saving the config after each
 * write so the list survives a restart.
 */
package me.faris.protocolcmds.commands;

import me.faris.protocolcmds.CommandBase;
import me.faris.protocolcmds.Main;
import me.faris.protocolcmds.Permissions;
import me.faris.protocolcmds.helpers.HidePlayerList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class TabCommand extends CommandBase implements Listener {
    // Player list hider
    private HidePlayerList hidePlayerList;
    
    public TabCommand(Main pluginInstance) {
        super(pluginInstance);
        
        // Register events
        this.getPlugin().getServer().getPluginManager().registerEvents(this, this.getPlugin());
        
        // Setup player list hider
        this.hidePlayerList = new HidePlayerList(this.getPlugin());
    }
    
    /**
     * Argument count picks the case: none toggles the sender, one toggles a named online player,
     * and more sends the bare command again. Every "tab" path returns true.
     */
    @Override
    protected boolean onCommand(CommandSender sender, String command, String[] args) {
        if (command.equalsIgnoreCase("tab")) {
            if (hasBypass(sender) || sender.hasPermission(Permissions.COMMAND_TAB_SELF)) {
                if (args.length == 0) {
                    if (!isConsole(sender)) {
                        Player p = getPlayer(sender);

                        // Hidden state lives only in the helper; this class keeps no list of its
                        // own for the current session.
                        if (this.hidePlayerList.isHidden(p)) {
                            this.hidePlayerList.showPlayer(p);
                            p.sendMessage(ChatColor.GOLD + "You are now visible in the player list.");
                        } else {
                            this.hidePlayerList.hidePlayer(p);
                            p.sendMessage(ChatColor.GOLD + "You are now invisible in the player list.");
                        }
                    } else {
                        sender.sendMessage(ChatColor.RED + "You must be a player to hide/show yourself in the player list.");
                    }
                } else if (args.length == 1) {
                    if (hasBypass(sender) || sender.hasPermission(Permissions.COMMAND_TAB_OTHERS)) {
                        String tName = args[0];
                        // Bukkit.getPlayer can return null when nobody matches, so isOnline guards
                        // target before it is used.
                        Player target = Bukkit.getPlayer(tName);
                        
                        if (isOnline(target)) {
                            if (this.hidePlayerList.isHidden(target)) {
                                this.hidePlayerList.showPlayer(target);
                                target.sendMessage(ChatColor.DARK_RED + sender.getName() + ChatColor.GOLD + " has made you visible in the player list.");
                                sender.sendMessage(ChatColor.GOLD + "You have made " + ChatColor.DARK_RED + target.getName() + ChatColor.GOLD + " visible in the player list.");
                            } else {
                                this.hidePlayerList.hidePlayer(target);
                                target.sendMessage(ChatColor.DARK_RED + sender.getName() + ChatColor.GOLD + " has made you invisible in the player list.");
                                sender.sendMessage(ChatColor.GOLD + "You have made " + ChatColor.DARK_RED + target.getName() + ChatColor.GOLD + " invisible in the player list.");
                            }
                        } else {
                            sender.sendMessage(getNotOnlineMessage());
                        }
                    } else {
                        sender.sendMessage(getNoAccessMessage());
                    }
                } else {
                    // Re-sends only the lowercased command name, with no arguments, through the
                    // server as the same sender.
                    sender.getServer().dispatchCommand(sender, command.toLowerCase());
                }
            } else {
                sender.sendMessage(this.getNoAccessMessage());
            }
            
            return true;
        }
        
        return false;
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        try {
            // The name is removed and the config saved before the permission check, so a stored
            // entry is used up on a single join even if the player no longer holds the permission.
            if (getPlugin().tabNinjas.contains(event.getPlayer().getName())) {
                getPlugin().tabNinjas.remove(event.getPlayer().getName());
                getPlugin().getConfig().set("Hidden tab list", getPlugin().tabNinjas);
                getPlugin().saveConfig();
                
                // Here bypass also allows auto-hiding, while the quit and kick handlers check only
                // COMMAND_TAB_JOIN when deciding whether to store the name.
                if (hasBypass(event.getPlayer()) || event.getPlayer().hasPermission(Permissions.COMMAND_TAB_JOIN)) {
                    hidePlayerList.hidePlayer(event.getPlayer());
                    event.getPlayer().sendMessage(ChatColor.GOLD + "[" + ChatColor.DARK_RED + "ProtocolCmds" + ChatColor.GOLD + "] " + ChatColor.GREEN + "You have been hidden from the player list automatically.");
                }
            }
        } catch(Exception ignored) { }
    }
    
    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent event) {
        try {
            // Only players the helper currently hides are handled; showPlayer runs first so the
            // helper no longer lists this player after they leave.
            if (hidePlayerList.isHidden(event.getPlayer())) {
                hidePlayerList.showPlayer(event.getPlayer());
                
                if (event.getPlayer().hasPermission(Permissions.COMMAND_TAB_JOIN)) {
                    // The contains guard keeps the name from being added twice when it is already
                    // in the shared list.
                    if (!getPlugin().tabNinjas.contains(event.getPlayer().getName())) {
                        getPlugin().tabNinjas.add(event.getPlayer().getName());
                    }
                    getPlugin().getConfig().set("Hidden tab list", getPlugin().tabNinjas);
                    getPlugin().saveConfig();
                } else {
                    // Only the in-memory list changes in this branch; the config keeps its last
                    // saved contents until some later save writes the list.
                    if (getPlugin().tabNinjas.contains(event.getPlayer().getName())) {
                        getPlugin().tabNinjas.remove(event.getPlayer().getName());
                    }
                }
            }
        } catch(Exception ignored) {
            
        }
    }
    
    /**
     * Mirrors the quit handler; with ignoreCancelled, a cancelled kick leaves the player online
     * and still hidden, so nothing is stored.
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlayerKicked(PlayerKickEvent event) {
        try {
            if (hidePlayerList.isHidden(event.getPlayer())) {
                hidePlayerList.showPlayer(event.getPlayer());
                
                if (event.getPlayer().hasPermission(Permissions.COMMAND_TAB_JOIN)) {
                    if (!getPlugin().tabNinjas.contains(event.getPlayer().getName())) {
                        getPlugin().tabNinjas.add(event.getPlayer().getName());
                    }
                    getPlugin().getConfig().set("Hidden tab list", getPlugin().tabNinjas);
                    getPlugin().saveConfig();
                } else {
                    if (getPlugin().tabNinjas.contains(event.getPlayer().getName())) {
                        getPlugin().tabNinjas.remove(event.getPlayer().getName());
                    }
                }
            }
        } catch(Exception ignored) { }
    }
}
