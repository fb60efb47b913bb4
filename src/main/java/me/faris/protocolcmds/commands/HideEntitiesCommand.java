/*
 * Toggles, per player, whether the living entities in that player's current world are hidden from
 * that player's client, using an EntityHider created in blacklist mode. The /entities command
 * flips the player's name in or out of hidersList, then shows or hides each living entity in the
 * world one at a time. The quit, kick and world-change listeners keep that list and the hider's
 * visibility in step. The name list is the only record here of who has toggled, so each hide or
 * show pass should go with a matching list edit.
 */
package me.faris.protocolcmds.commands;

import java.util.ArrayList;
import java.util.List;

import me.faris.protocolcmds.Main;
import me.faris.protocolcmds.Permissions;
import me.faris.protocolcmds.PlayerCommandBase;
import me.faris.protocolcmds.helpers.EntityHider;

import org.bukkit.ChatColor;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class HideEntitiesCommand extends PlayerCommandBase implements Listener {
    // Entity hider class
    private EntityHider entityHider;
    
    // List of players who cannot see entities
    private List<String> hidersList = new ArrayList<String>();
    
    public HideEntitiesCommand(Main pluginInstance) {
        super(pluginInstance);
        
        // Register events
        this.getPlugin().getServer().getPluginManager().registerEvents(this, this.getPlugin());
        
        // Create an entity hider object
        this.entityHider = new EntityHider(getPlugin(), EntityHider.Policy.BLACKLIST);
    }

    /**
     * Every branch for "entities" returns true, including the no-access one, so the base class
     * treats the command as handled; any other command name returns false.
     */
    @Override
    protected boolean onPlayerCommand(Player p, String command, String[] args) {
        if (command.equalsIgnoreCase("entities")) {
            if (hasBypass(p) || p.hasPermission(Permissions.COMMAND_ENTITIES)) {
                // The list stores names and contains uses exact String equality, so a second call
                // from the same player finds the entry and takes the show branch.
                if (this.hidersList.contains(p.getName())) {
                    this.hidersList.remove(p.getName());
                    
                    // Show the player entities
                    for (LivingEntity livingEntity : p.getWorld().getLivingEntities()) {
                        // Only entities alive in the player's current world at this moment are
                        // passed to the hider; the loop makes one showEntity call per entity.
                        this.entityHider.showEntity(p, livingEntity);
                    }
                    
                    p.sendMessage(ChatColor.GOLD + "You can now see entities.");
                    return true;
                } else {
                    this.hidersList.add(p.getName());
                    
                    // Hide the entities from the player
                    for (LivingEntity livingEntity : p.getWorld().getLivingEntities()) {
                        // Same snapshot as the show branch: one hideEntity call for each living
                        // entity in the player's current world.
                        this.entityHider.hideEntity(p, livingEntity);
                    }
                    
                    p.sendMessage(ChatColor.GOLD + "You can no longer see entities.");
                    return true;
                }
            } else {
                p.sendMessage(this.getNoAccessMessage());
                return true;
            }
        }
        
        return false;
    }
    
    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent event) {
        // Any exception from the lookup or the hider is swallowed; because the removal comes after
        // the loop, a failure mid-loop leaves the name in the list.
        try {
            if (this.hidersList.contains(event.getPlayer().getName())) {
                // Show the player entities
                for (LivingEntity livingEntity : event.getPlayer().getWorld().getLivingEntities()) {
                    this.entityHider.showEntity(event.getPlayer(), livingEntity);
                }
                
                this.hidersList.remove(event.getPlayer().getName());
            }
        } catch (Exception ignored) { }
    }
    
    /**
     * With ignoreCancelled, a kick that another listener cancelled never reaches this handler, so
     * the player stays online and stays in the list.
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlayerKick(PlayerKickEvent event) {
        try {
            if (this.hidersList.contains(event.getPlayer().getName())) {
                // Show the player entities
                for (LivingEntity livingEntity : event.getPlayer().getWorld().getLivingEntities()) {
                    this.entityHider.showEntity(event.getPlayer(), livingEntity);
                }
                
                this.hidersList.remove(event.getPlayer().getName());
            }
        } catch (Exception ignored) { }
    }
    
    /**
     * The name is not removed here, so the toggle carries over from one world to the next.
     */
    @EventHandler
    public void onPlayerChangeWorld(PlayerChangedWorldEvent event) {
        try {
            if (this.hidersList.contains(event.getPlayer().getName())) {
                // Show the player entities for the previous world
                for (LivingEntity livingEntity : event.getFrom().getLivingEntities()) {
                    // getFrom is the world being left; its entities are shown again first so the
                    // hider stops hiding them, and only then is the new world hidden.
                    this.entityHider.showEntity(event.getPlayer(), livingEntity);
                }
                
                // Hide the entities in the new world from the player
                for (LivingEntity livingEntity : event.getPlayer().getWorld().getLivingEntities()) {
                    this.entityHider.hideEntity(event.getPlayer(), livingEntity);
                }
            }
        } catch (Exception ignored) { }
    }
}
