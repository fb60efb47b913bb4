/*
 * Lets a player make the block they are looking at appear, to every online player, as another
 * block id, without changing the real block. Each disguise is kept in a location-keyed map of the
 * values used to show and to restore it. The listener registered in the constructor replays
 * disguises to joining players and sends originals back to leaving or kicked players. It also
 * drops an entry when the real block is broken. Running the command with no argument on a
 * disguised block restores it for all players.
 */
package me.faris.protocolcmds.commands;

import java.util.HashMap;
import java.util.Map;

import me.faris.protocolcmds.Main;
import me.faris.protocolcmds.Permissions;
import me.faris.protocolcmds.PlayerCommandBase;
import me.faris.protocolcmds.helpers.BlockData;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class BlockCommand extends PlayerCommandBase implements Listener {
  // Store disguised block location and data.
  public Map<Location, BlockData> disguisedBlockLocations = new HashMap<Location, BlockData>();

  public BlockCommand(Main pluginInstance) {
    super(pluginInstance);
    // Events are registered as soon as the command exists, so the join, quit, kick and break
    // handlers below act on this same map.
    this.getPlugin().getServer().getPluginManager().registerEvents(this, this.getPlugin());
  }

  @SuppressWarnings("deprecation")
  @Override
  protected boolean onPlayerCommand(Player player, String command, String[] args) {
    if(command.equalsIgnoreCase("block")) {
      if(this.hasBypass(player) || player.hasPermission(Permissions.COMMAND_BLOCK)) {
        if(args.length == 0) {
          try {
            // Looks up to 100 blocks along the player's line of sight.
            Block targetBlock = player.getTargetBlock(null, 100);

            if(targetBlock != null) {
              if(this.disguisedBlockLocations.containsKey(targetBlock.getLocation())) {
                // The entry is read before removal because its original values are sent to every
                // player and named in the reply.
                BlockData blockData = this.disguisedBlockLocations.get(targetBlock.getLocation());

                // Broadcast the change.
                for(Player onlineP : player.getServer().getOnlinePlayers())
                  onlineP.sendBlockChange(targetBlock.getLocation(), blockData.getOldMaterial(), blockData.getOldData());

                // Remove the block from the hashmap.
                this.disguisedBlockLocations.remove(targetBlock.getLocation());
                
                // Notify the user that he/she has undisguised the block.
                player.sendMessage(ChatColor.GOLD + "You have undisguised the block " + blockData.getOldMaterial().toString() + ".");
                return true;
              } else {
                player.sendMessage(ChatColor.RED + "That block has not been disguised.");
              }
            } else {
              player.sendMessage(ChatColor.RED + "Target block too far away!");
            }
          } catch(Exception ex) {
            player.sendMessage(ChatColor.RED + "An error has occured.");
          }
        } else if(args.length == 1) {
          // A non-integer argument gets no reply, and the method still returns true below.
          if(this.isInteger(args[0])) {
            int blockId = Integer.parseInt(args[0]);
            ItemStack itemStack = null;

            try {
              itemStack = new ItemStack(blockId, 1);
            } catch(Exception ex) {
              player.sendMessage(ChatColor.RED + "Invalid Item ID: " + blockId);
            }

            try {
              // An id that names no material fails here, before the disguise is sent or stored.
              if(Material.getMaterial(blockId) == null) throw new IllegalArgumentException("Invalid Block ID: " + blockId);
              Block targetBlock = player.getTargetBlock(null, 100);

              // Example: /block 20 on a target block sends id 20, with that block's current data
              // value, to each online player. It then maps the block's location to the new and
              // original values.
              if(targetBlock != null) {
                // Broadcast the change.
                for(Player onlineP : player.getServer().getOnlinePlayers())
                  onlineP.sendBlockChange(targetBlock.getLocation(), blockId, targetBlock.getData());

                // Add this to the map, so it will be maintained.
                this.disguisedBlockLocations.put(targetBlock.getLocation(), new BlockData(Material.getMaterial(blockId), targetBlock.getData(), targetBlock.getType(), targetBlock.getData()));
                
                // Notify the user that he/she has disguised the block.
                player.sendMessage(ChatColor.GOLD + "You have disguised the block " + targetBlock.getType().toString() + " as " + Material.getMaterial(blockId).toString() + ".");
                return true;
              } else {
                player.sendMessage(ChatColor.RED + "Target block too far away!");
              }
            } catch(Exception ex) {
              // Any failure in this try block ends in this reply, including the id check above,
              // and true is still returned.
              player.sendMessage(ChatColor.RED + "Invalid Block ID: " + blockId);
            }
          }
        } else {
          // Two or more arguments.
          player.sendMessage(this.getUsageMessage("block [<blockid>]"));
        }
      } else {
        player.sendMessage(this.getNoAccessMessage());
      }

      // Every block-command path returns true, so Bukkit never adds its usage text.
      return true;
    }

    return false;
  }

  /*
   * Display all disguised blocks to the player when he/she joins.
   */
  @EventHandler
  public void onPlayerJoin(PlayerJoinEvent event) {
    try {
      if(!this.disguisedBlockLocations.isEmpty()) {
        // Sends each stored disguise to the joining player only, since players already online have
        // received it.
        for(Map.Entry<Location, BlockData> blockLocation : this.disguisedBlockLocations.entrySet())
          event.getPlayer().sendBlockChange(blockLocation.getKey(), blockLocation.getValue().getMaterial(), blockLocation.getValue().getData());
      }
    } catch(Exception ignored) {}
  }

  /*
   * Remove all disguised blocks to the player when he/she leaves.
   */
  @EventHandler
  public void onPlayerLeave(PlayerQuitEvent event) {
    try {
      if(!this.disguisedBlockLocations.isEmpty()) {
        // Restores originals on the leaving player's client only. The map is untouched, so the
        // disguises stay for others and are shown again on rejoin.
        for(Map.Entry<Location, BlockData> blockLocation : this.disguisedBlockLocations.entrySet())
          event.getPlayer().sendBlockChange(blockLocation.getKey(), blockLocation.getValue().getOldMaterial(), blockLocation.getValue().getOldData());
      }
    } catch(Exception ignored) {}
  }

  /*
   * Remove all disguised blocks to the player when he/she is kicked.
   */
  @EventHandler(ignoreCancelled = true)
  public void onPlayerKick(PlayerKickEvent event) {
    try {
      // With ignoreCancelled, a cancelled kick leaves the player online, and the originals are not
      // sent.
      if(!this.disguisedBlockLocations.isEmpty()) {
        for(Map.Entry<Location, BlockData> blockLocation : this.disguisedBlockLocations.entrySet())
          event.getPlayer().sendBlockChange(blockLocation.getKey(), blockLocation.getValue().getOldMaterial(), blockLocation.getValue().getOldData());
      }
    } catch(Exception ignored) {}
  }

  /*
   * Remove the disguised block from the Hashmap if the block is broken in real life.
   */
  @EventHandler(ignoreCancelled = true)
  public void onBlockBreak(BlockBreakEvent event) {
    try {
      // Only the map entry is dropped, so later joins stop replaying a disguise for the broken
      // block. A cancelled break keeps its entry.
      if(this.disguisedBlockLocations.containsKey(event.getBlock().getLocation()))
        this.disguisedBlockLocations.remove(event.getBlock().getLocation());
    } catch(Exception ignored) {}
  }
}
