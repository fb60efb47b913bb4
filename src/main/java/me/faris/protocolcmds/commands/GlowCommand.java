package me.faris.protocolcmds.commands;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ConnectionSide;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.nbt.NbtCompound;
import com.comphenix.protocol.wrappers.nbt.NbtFactory;

import java.util.ArrayList;
import java.util.List;

import me.faris.protocolcmds.Main;
import me.faris.protocolcmds.Permissions;
import me.faris.protocolcmds.PlayerCommandBase;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Glow system: items get an empty "ench" list in their NBT, so clients draw the enchant shine with
 * no real enchantments.
 */
public class GlowCommand extends PlayerCommandBase implements Listener {
  // Store custom glow items in a list.
  private List<ItemStack> glowList = new ArrayList<ItemStack>();

  public GlowCommand(Main pluginInstance) {
    super(pluginInstance);
    this.getPlugin().getServer().getPluginManager().registerEvents(this, this.getPlugin());

    // Register ProtocolLib listener.
    ProtocolLibrary.getProtocolManager().addPacketListener(
        new PacketAdapter(getPlugin(), ConnectionSide.SERVER_SIDE, ListenerPriority.HIGH, 103, 104) {
          @Override
          public void onPacketSending(PacketEvent event) {
            ItemStack[] itemStacks = null;

            // Packet 103 carries a single item, packet 104 an item array.
            if(event.getPacketID() == 103)
              itemStacks = new ItemStack[] { event.getPacket().getItemModifier().read(0) };
            else
              itemStacks = event.getPacket().getItemArrayModifier().read(0);

            if(itemStacks != null) {
              for(ItemStack itemStack : itemStacks) {
                // Matching uses ItemStack.equals, so an item is only re-glowed if it still equals
                // the stored copy.
                if(GlowCommand.this.glowList.contains(itemStack))
                  GlowCommand.this.addGlow(itemStack);
              }
            }
          }});
  }

  @Override
  protected boolean onPlayerCommand(Player player, String command, String[] args) {
    if(command.equalsIgnoreCase("glow")) {
      if(this.hasBypass(player) || player.hasPermission(Permissions.COMMAND_GLOW)) {
        if(player.getInventory().getItemInHand() != null) {
          if(player.getInventory().getItemInHand().getType() != Material.AIR) {
            if(isGlowing(player.getInventory().getItemInHand())) {
              // Remove item stack from list.
              this.glowList.remove(player.getInventory().getItemInHand());

              // Remove glow.
              ItemStack normalItem = removeGlow(MinecraftReflection.getBukkitItemStack(player.getInventory().getItemInHand()));

              // Replace the current item with this item.
              player.getInventory().setItemInHand(normalItem);

              player.sendMessage(ChatColor.GOLD + "You have removed the glow effects from your item.");
            } else {
              // Add glow.
              ItemStack glowingItem = addGlow(MinecraftReflection.getBukkitItemStack(player.getInventory().getItemInHand()));

              // Store this item into the list.
              this.glowList.add(glowingItem);

              // Retrive the itemstack that has been entered.
              int itemIndex = this.glowList.indexOf(glowingItem);

              // Replace the current item with this item.
              player.getInventory().setItemInHand(this.glowList.get(itemIndex));

              player.sendMessage(ChatColor.GOLD + "You have added glow effects to your item.");
            }
          } else {
            player.sendMessage(ChatColor.RED + "You cannot add glow effects to air blocks.");
          }
        } else {
          player.sendMessage(ChatColor.RED + "You cannot add glow effects to air blocks.");
        }
      } else {
        player.sendMessage(this.getNoAccessMessage());
      }

      return true;
    }

    return false;
  }

  /*
   * Add the glow to the item stack.
   */
  private ItemStack addGlow(ItemStack item) {
    if(item != null) {
      // The fake glow is only added when there are no real enchantments, since enchanted items
      // already shine.
      if(item.getEnchantments().isEmpty()) {
        NbtCompound compound = (NbtCompound)NbtFactory.fromItemTag(item);

        compound.put(NbtFactory.ofList("ench"));
      }
    }

    return item;
  }

  private ItemStack removeGlow(ItemStack item) {
    if(item != null) {
      if(item.getEnchantments().isEmpty()) {
        NbtCompound compound = (NbtCompound)NbtFactory.fromItemTag(item);

        compound.remove("ench");
      }
    }

    return item;
  }

  /*
   * Check if the item stack is glowing.
   */
  private boolean isGlowing(ItemStack item) {
    // With no real enchantments the NBT tag decides; enchanted items fall back to list membership.
    if(item != null && item.getEnchantments().isEmpty()) {
      NbtCompound compound = (NbtCompound)NbtFactory.fromItemTag(item);

      return compound.containsKey("ench");
    }

    return this.glowList.contains(item);
  }

  @EventHandler(ignoreCancelled = true)
  public void onItemDrop(PlayerDropItemEvent event) {
    try {
      // Dropped items lose their glow so the list does not outlive the items it tracks.
      if(this.glowList.contains(event.getItemDrop().getItemStack())) {
        // Remove the item from the glow list and strip its glow.
        this.glowList.remove(event.getItemDrop().getItemStack());
        this.removeGlow(event.getItemDrop().getItemStack());
      }
    } catch(Exception ignored) {}
  }

  /*
   * Check if the player has the item in his hand. If true, remove the item.
   */
  @EventHandler
  public void onPlayerLeave(PlayerQuitEvent event) {
    try {
      // Only the held item is checked; glowing items stored elsewhere in the inventory stay in the
      // list.
      if(event.getPlayer().getInventory().getItemInHand() != null) {
        if(this.glowList.contains(event.getPlayer().getInventory().getItemInHand())) {
          // Remove the item from the glow list and strip its glow.
          this.glowList.remove(event.getPlayer().getInventory().getItemInHand());
          this.removeGlow(event.getPlayer().getInventory().getItemInHand());
        }
      }
    } catch(Exception ignored) {}
  }

  /*
   * Check if the player has the item in his hand. If true, remove the item.
   */
  @EventHandler(ignoreCancelled = true)
  public void onPlayerKicked(PlayerKickEvent event) {
    try {
      if(event.getPlayer().getInventory().getItemInHand() != null) {
        if(this.glowList.contains(event.getPlayer().getInventory().getItemInHand())) {
          // Remove the item from the glow list and strip its glow.
          this.glowList.remove(event.getPlayer().getInventory().getItemInHand());
          this.removeGlow(event.getPlayer().getInventory().getItemInHand());
        }
      }
    } catch(Exception ignored) {}
  }
}
