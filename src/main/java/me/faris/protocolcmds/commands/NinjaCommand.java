/*
 * Lets players toggle the suppression of certain outgoing server packets sent to them. A
 * ProtocolLib listener registered in the constructor checks each outgoing packet with the given id
 * against ninjaPlayers. It cancels the packet when its first string field starts with "step.". The
 * /ninja command adds or removes names in that list, either for the sender or, with a second
 * permission, for a named online player. The quit and kick handlers drop the name, so the toggle
 * does not carry over to a later login.
 */
package me.faris.protocolcmds.commands;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ConnectionSide;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.util.ArrayList;
import java.util.List;

import me.faris.protocolcmds.CommandBase;
import me.faris.protocolcmds.Main;
import me.faris.protocolcmds.Permissions;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class NinjaCommand extends CommandBase implements Listener {
    // List of players who can hide their footsteps
    private List<String> ninjaPlayers = new ArrayList<String>();

    public NinjaCommand(Main pluginInstance) {
        super(pluginInstance);
        
        // Register events
        this.getPlugin().getServer().getPluginManager().registerEvents(this, this.getPlugin());
        
        // The adapter watches only server-side traffic, meaning packets sent to clients, filtered
        // by the packet id given as the last argument. The anonymous class reads ninjaPlayers from
        // the enclosing instance, so edits made by the command apply from the next packet onward.
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(this.getPlugin(), ConnectionSide.SERVER_SIDE, 62) {
            @Override
            public void onPacketSending(PacketEvent event) {
                // Membership is checked for the player who would receive this packet, not for any
                // other player.
                if (ninjaPlayers.contains(event.getPlayer().getName())) {
                    PacketContainer packet = event.getPacket();
                    // Reads the packet's first string field; the listener relies on packets with
                    // this id carrying at least one string.
                    String soundName = packet.getStrings().read(0);
                    
                    // A value such as "step.stone" matches and is cancelled; any string without
                    // that exact lowercase prefix is sent unchanged.
                    if (soundName.startsWith("step.")) {
                        // The packet will no longer be sent to the client
                        event.setCancelled(true);
                    }
                }
            }
        });
    }
    
    /**
     * Permissions are layered. COMMAND_NINJA_SELF or bypass is needed for any use, and toggling
     * another player also needs COMMAND_NINJA_OTHERS. With two or more arguments nothing is sent,
     * but true is still returned.
     */
    @Override
    protected boolean onCommand(CommandSender sender, String command, String[] args) {
        if (command.equalsIgnoreCase("ninja")) {
            if (hasBypass(sender) || sender.hasPermission(Permissions.COMMAND_NINJA_SELF)) {
                if (args.length == 0) {
                    // The console has no player name to add, so only the no-argument form refuses
                    // it.
                    if (!isConsole(sender)) {
                        Player p = getPlayer(sender);
                        
                        if (this.ninjaPlayers.contains(p.getName())) {
                            this.ninjaPlayers.remove(p.getName());
                            p.sendMessage(ChatColor.GOLD + "You can no longer move silently.");
                        } else {
                            this.ninjaPlayers.add(p.getName());
                            p.sendMessage(ChatColor.GOLD + "You can now move silently.");
                        }
                    } else {
                        sender.sendMessage(ChatColor.RED + "You must be a player to hide your footsteps.");
                    }
                } else if (args.length == 1) {
                    if (hasBypass(sender) || sender.hasPermission(Permissions.COMMAND_NINJA_OTHERS)) {
                        String tName = args[0];
                        // Bukkit.getPlayer can return null when no online player matches, so
                        // isOnline is checked before target is used.
                        Player target = Bukkit.getPlayer(tName);
                        
                        if (isOnline(target)) {
                            // The list stores the target's resolved name rather than the typed
                            // argument, so entries added by self-toggle and by others-toggle match
                            // each other.
                            if (this.ninjaPlayers.contains(target.getName())) {
                                this.ninjaPlayers.remove(target.getName());
                                target.sendMessage(ChatColor.DARK_RED + sender.getName() + ChatColor.GOLD + " disallowed you to move silently.");
                                sender.sendMessage(ChatColor.GOLD + "You disallowed " + ChatColor.DARK_RED + target.getName() + ChatColor.GOLD + " to move silently.");
                            } else {
                                this.ninjaPlayers.add(target.getName());
                                target.sendMessage(ChatColor.DARK_RED + sender.getName() + ChatColor.GOLD + " allowed you to move silently.");
                                sender.sendMessage(ChatColor.GOLD + "You allowed " + ChatColor.DARK_RED + target.getName() + ChatColor.GOLD + " to move silently.");
                            }
                        } else {
                            sender.sendMessage(getNotOnlineMessage());
                        }
                    } else {
                        sender.sendMessage(getNoAccessMessage());
                    }
                }
            } else {
                sender.sendMessage(getNoAccessMessage());
            }
            
            // Every path for "ninja" returns true, so the messages above are the only feedback the
            // sender gets.
            return true;
        }
        
        return false;
    }
    
    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent event) {
        try {
            // Removing on quit means a returning player always starts with packets unfiltered.
            if (this.ninjaPlayers.contains(event.getPlayer().getName())) {
                this.ninjaPlayers.remove(event.getPlayer().getName());
            }
        } catch (Exception ignored) { }
    }
    
    /**
     * Cancelled kicks are skipped because the player stays online and keeps the toggle.
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlayerKicked(PlayerKickEvent event) {
        try {
            if (this.ninjaPlayers.contains(event.getPlayer().getName())) {
                this.ninjaPlayers.remove(event.getPlayer().getName());
            }
        } catch (Exception ignored) { }
    }
}
