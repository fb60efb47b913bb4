// Stand-in for the Minecraft server that hosts the plug-in: it loads plug-ins from their jars and
// plugin.yml, then plays players from console lines; what each client is sent is printed.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

/**
 * Plug-ins are enabled in the order they were added, ProtocolLib first when present, with no
 * ordering by depend or softdepend as in Bukkit, and an exception from onEnable is not caught
 * here, where Bukkit logs it and goes on.
 */
public class StandInServer implements Server, PluginManager {
  final PrintStream out;
  private final File pluginsFolder;
  private final StandInProtocolManager protocolManager = new StandInProtocolManager();
  private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
  private final List<PluginCommand> commands = new ArrayList<PluginCommand>();
  private final Map<String, Permission> permissions = new HashMap<String, Permission>();
  private final Map<String, Set<String>> granted = new HashMap<String, Set<String>>();
  private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<Map.Entry<Listener, Method>>();
  private final List<StandInPlayer> players = new ArrayList<StandInPlayer>();
  private final Map<String, StandInWorld> worlds = new HashMap<String, StandInWorld>();
  private int nextEntityId = 1;

  // The console has every permission and is op.
  private final ConsoleCommandSender console = new ConsoleCommandSender() {
    public void sendMessage(String message) {
      out.println("[CONSOLE] " + ChatColor.stripColor(message));
    }

    public Server getServer() {
      return StandInServer.this;
    }

    public String getName() {
      return "CONSOLE";
    }

    public boolean isOp() {
      return true;
    }

    public boolean hasPermission(Permission perm) {
      return true;
    }
  };

  public StandInServer(PrintStream out, File pluginsFolder, boolean withProtocolLib) {
    this.out = out;
    this.pluginsFolder = pluginsFolder;
    Bukkit.setServer(this);
    world("world");
    if (withProtocolLib)
      add("ProtocolLib", new ProtocolLibrary(), null);
  }

  // java -jar standin-server.jar [--without-protocollib] <plug-in jar>...
  public static void main(String[] args) throws Exception {
    StandInServer server = new StandInServer(System.out, new File("plugins"), !Arrays.asList(args).contains("--without-protocollib"));
    for (String arg : args)
      if (!arg.startsWith("--"))
        server.load(new File(arg));
    server.enable();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
      server.console(line);
    server.disable();
  }

  // A plug-in's classes are looked for in its jar before the server's, so that each server gets its
  // own, as in a fresh server process.
  public void load(File jar) throws Exception {
    URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader()) {
      @Override
      protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
          Class<?> loaded = findLoadedClass(name);
          try {
            return loaded != null ? loaded : findClass(name);
          } catch (ClassNotFoundException ex) {
            return super.loadClass(name, resolve);
          }
        }
      }
    };
    URL pluginYml = loader.findResource("plugin.yml");
    if (pluginYml == null)
      throw new IllegalArgumentException(jar + " has no plugin.yml");
    PluginDescriptionFile description;
    try (InputStream in = pluginYml.openStream()) {
      description = new PluginDescriptionFile(in);
    }
    // Only each command's usage is taken from plugin.yml; its aliases, description and permission
    // are not, as Bukkit takes them.
    for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
      Object usage = command.getValue() == null ? null : command.getValue().get("usage");
      commands.add(new PluginCommand(command.getKey(), usage == null ? "/<command>" : usage.toString()));
    }
    add(description.getName(), (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance(), description);
  }

  private void add(String name, JavaPlugin plugin, PluginDescriptionFile description) {
    plugin.init(this, description, new File(pluginsFolder, name));
    plugins.put(name, plugin);
  }

  public void enable() {
    for (Plugin plugin : plugins.values())
      plugin.onEnable();
  }

  public void disable() {
    List<Plugin> enabled = new ArrayList<Plugin>(plugins.values());
    Collections.reverse(enabled);
    for (Plugin plugin : enabled)
      plugin.onDisable();
  }

  // Runs one console line; the README lists them.
  public void console(String line) {
    String[] words = line.trim().split(" +");
    try {
      if (words[0].startsWith("/") || words.length > 1 && words[1].startsWith("/"))
        dispatchCommand(words[0].startsWith("/") ? console : player(words[0]), line.substring(line.indexOf('/') + 1));
      else if (!words[0].isEmpty())
        play(words);
    } catch (RuntimeException ex) {
      out.println("Error: " + ex);
    }
  }

  private void play(String[] words) {
    switch (words[0]) {
    case "join":
      join(words[1], words.length > 2 && words[2].equals("op"));
      break;
    case "quit":
      quit(player(words[1]));
      break;
    case "kick":
      kick(player(words[1]));
      break;
    case "perm":
      granted(words[1]).add(words[2]);
      break;
    case "give":
      player(words[1]).getInventory().setItemInHand(new ItemStack(Integer.parseInt(words[2]), 1));
      send(player(words[1]), player(words[1]).windowItems());
      break;
    case "drop":
      drop(player(words[1]));
      break;
    case "spawn":
      spawn(world(words[1]), words[2]);
      break;
    case "walk":
      walk(player(words[1]));
      break;
    case "look":
      player(words[1]).target = new Location(player(words[1]).world, Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
      break;
    case "break":
      breakBlock(player(words[1]));
      break;
    case "world":
      World from = player(words[1]).getWorld();
      player(words[1]).moveTo(world(words[2]));
      callEvent(new PlayerChangedWorldEvent(player(words[1]), from));
      break;
    default:
      out.println("Unknown console line: " + String.join(" ", words));
    }
  }

  private void join(String name, boolean op) {
    StandInPlayer player = new StandInPlayer(this, nextEntityId++, name, op, world("world"));
    players.add(player);
    callEvent(new PlayerJoinEvent(player));
    for (StandInPlayer other : players) {
      send(other, new PacketContainer(201, name, true, 0));
      if (other != player)
        send(player, new PacketContainer(201, other.getName(), true, 0));
    }
    send(player, player.windowItems());
  }

  private void quit(StandInPlayer player) {
    callEvent(new PlayerQuitEvent(player));
    players.remove(player);
    player.world.entities.remove(player);
    player.online = false;
    for (StandInPlayer other : players)
      send(other, new PacketContainer(201, player.getName(), false, 0));
  }

  private void kick(StandInPlayer player) {
    PlayerKickEvent event = new PlayerKickEvent(player);
    callEvent(event);
    if (!event.isCancelled())
      quit(player);
  }

  private void drop(final StandInPlayer player) {
    final int id = nextEntityId++;
    final ItemStack stack = player.getInventory().getItemInHand();
    PlayerDropItemEvent event = new PlayerDropItemEvent(player, new Item() {
      public int getEntityId() {
        return id;
      }

      public World getWorld() {
        return player.getWorld();
      }

      public ItemStack getItemStack() {
        return stack;
      }
    });
    callEvent(event);
    if (!event.isCancelled())
      player.getInventory().setItemInHand(new ItemStack(0, 0));
  }

  private void spawn(StandInWorld world, String type) {
    StandInEntity mob = new StandInEntity(nextEntityId++, type, world);
    for (StandInPlayer player : players)
      if (player.world == world)
        send(player, mob.spawnPacket());
  }

  // A step along x, heard by the other players of his world.
  private void walk(StandInPlayer walker) {
    Location at = walker.location = new Location(walker.world, walker.location.getX() + 1, walker.location.getY(), walker.location.getZ());
    for (StandInPlayer player : players)
      if (player != walker && player.world == walker.world) {
        send(player, new PacketContainer(31, walker.getEntityId()));
        send(player, new PacketContainer(62, "step.grass", (int) at.getX(), (int) at.getY(), (int) at.getZ()));
      }
  }

  private void breakBlock(StandInPlayer player) {
    Block block = player.getTargetBlock(null, 100);
    if (block == null)
      throw new IllegalArgumentException(player.getName() + " targets no block");
    BlockBreakEvent event = new BlockBreakEvent(block);
    callEvent(event);
    if (!event.isCancelled())
      player.world.broken.add(block.getLocation());
  }

  private void send(StandInPlayer player, PacketContainer packet) {
    protocolManager.sendServerPacket(player, packet);
  }

  /**
   * Handlers run in the order they were registered, with no event priority, and an exception from
   * one stops the rest and ends the console line with an error, where Bukkit runs handlers by
   * priority and logs a failing one and goes on.
   */
  private void callEvent(Object event) {
    for (Map.Entry<Listener, Method> handler : handlers) {
      Method method = handler.getValue();
      boolean skip = event instanceof Cancellable && ((Cancellable) event).isCancelled() && method.getAnnotation(EventHandler.class).ignoreCancelled();
      if (method.getParameterTypes()[0].isInstance(event) && !skip) {
        try {
          method.invoke(handler.getKey(), event);
        } catch (ReflectiveOperationException ex) {
          throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), ex);
        }
      }
    }
  }

  private StandInPlayer player(String name) {
    for (StandInPlayer player : players)
      if (player.getName().equals(name))
        return player;
    throw new IllegalArgumentException(name + " is not online");
  }

  private StandInWorld world(String name) {
    if (!worlds.containsKey(name))
      worlds.put(name, new StandInWorld(name));
    return worlds.get(name);
  }

  Set<String> granted(String name) {
    if (!granted.containsKey(name))
      granted.put(name, new HashSet<String>());
    return granted.get(name);
  }

  public StandInProtocolManager getProtocolManager() {
    return protocolManager;
  }

  public PluginManager getPluginManager() {
    return this;
  }

  public Player[] getOnlinePlayers() {
    return players.toArray(new Player[0]);
  }

  // The player of that name, else the online player with the shortest name that starts with it.
  public Player getPlayer(String name) {
    Player found = null;
    for (Player player : players) {
      if (player.getName().equalsIgnoreCase(name))
        return player;
      if (player.getName().toLowerCase().startsWith(name.toLowerCase()) && (found == null || player.getName().length() < found.getName().length()))
        found = player;
    }
    return found;
  }

  public World getWorld(String name) {
    return worlds.get(name);
  }

  public PluginCommand getPluginCommand(String name) {
    for (PluginCommand command : commands) {
      if (command.getName().equalsIgnoreCase(name))
        return command;
      for (String alias : command.getAliases())
        if (alias.equalsIgnoreCase(name))
          return command;
    }
    return null;
  }

  public boolean dispatchCommand(CommandSender sender, String commandLine) {
    String[] words = commandLine.trim().split(" +");
    PluginCommand command = getPluginCommand(words[0]);
    if (command == null) {
      sender.sendMessage("Unknown command. Type \"/help\" for help.");
      return false;
    }
    return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
  }

  public ConsoleCommandSender getConsoleSender() {
    return console;
  }

  public Plugin getPlugin(String name) {
    return plugins.get(name);
  }

  /**
   * Defining a permission name twice replaces the first here; Bukkit throws
   * IllegalArgumentException.
   */
  public void addPermission(Permission perm) {
    permissions.put(perm.getName(), perm);
  }

  public void removePermission(Permission perm) {
    permissions.remove(perm.getName());
  }

  public Permission getPermission(String name) {
    return permissions.get(name);
  }

  /**
   * Only public methods, inherited ones included, are found, and the plugin argument is ignored;
   * Bukkit also takes a listener's own non-public handlers and ties them to the plug-in.
   */
  public void registerEvents(Listener listener, Plugin plugin) {
    for (Method method : listener.getClass().getMethods())
      if (method.isAnnotationPresent(EventHandler.class))
        handlers.add(new AbstractMap.SimpleEntry<Listener, Method>(listener, method));
  }
}
