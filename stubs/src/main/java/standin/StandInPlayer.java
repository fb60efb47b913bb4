// Stand-in for a Minecraft server's player: what his client is sent is printed, a line each, after his name.
package standin;

import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;

import com.comphenix.protocol.events.PacketContainer;

public class StandInPlayer extends StandInEntity implements Player {
  private final StandInServer server;
  private final String name;
  private final boolean op;
  boolean online = true;
  // The block he targets; none until a console line sets it, as if out of reach.
  Location target;
  private ItemStack hand = new ItemStack(0, 0);

  // His inventory is the slot in his hand. The server keeps a copy of what is put there, and sends
  // the client another.
  private final PlayerInventory inventory = new PlayerInventory() {
    public ItemStack getItemInHand() {
      return hand;
    }

    public void setItemInHand(ItemStack stack) {
      hand = new ItemStack(stack);
      server.getProtocolManager().sendServerPacket(StandInPlayer.this, new PacketContainer(103, 0, 36, new ItemStack(hand)));
    }
  };

  StandInPlayer(StandInServer server, int id, String name, boolean op, StandInWorld world) {
    super(id, "PLAYER", world);
    this.server = server;
    this.name = name;
    this.op = op;
  }

  PacketContainer windowItems() {
    return new PacketContainer(104, 0, new ItemStack[] { new ItemStack(hand) });
  }

  // The named entity spawn packet.
  @Override
  PacketContainer spawnPacket() {
    return new PacketContainer(20, getEntityId(), name);
  }

  void receive(String line) {
    server.out.println("[" + name + "] " + line);
  }

  public void sendMessage(String message) {
    receive(ChatColor.stripColor(message));
  }

  public void sendBlockChange(Location loc, Material material, byte data) {
    sendBlockChange(loc, material.getId(), data);
  }

  public void sendBlockChange(Location loc, int material, byte data) {
    receive("block " + loc.getWorld().getName() + " " + (int) loc.getX() + " " + (int) loc.getY() + " " + (int) loc.getZ() + " -> " + material + ":" + data);
  }

  public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
    // Both arguments are ignored; Bukkit traces up to maxDistance through the transparent ids.
    return target == null ? null : ((StandInWorld) target.getWorld()).getBlockAt(target);
  }

  public boolean hasPermission(Permission perm) {
    return server.granted(name).contains(perm.getName());
  }

  public String getName() {
    return name;
  }

  public Server getServer() {
    return server;
  }

  public boolean isOp() {
    return op;
  }

  public boolean isOnline() {
    return online;
  }

  public PlayerInventory getInventory() {
    return inventory;
  }
}
