/*
 * Runs ProtocolCmds end to end and asserts on what its server prints. Each test but the last calls
 * start, which builds a fresh StandInServer writing into the shared buffer and rooted in the
 * per-test folder, then loads and enables the compiled plug-in; run needs that server. Packet
 * lines are matched as the id followed by the fields in order.
 */
package me.faris.protocolcmds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/**
 * Each job run as a user runs it: the stand-in server loads the plug-in from target/classes and its
 * plugin.yml, and console lines play the players.
 */
public class ProtocolCmdsTest {
  /**
   * Expected from any command whose permission the sender lacks.
   */
  private static final String NO_ACCESS = "You do not have access to that command.";

  /**
   * A fresh root per test, so a config.yml saved by one test never reaches another.
   */
  @Rule
  public TemporaryFolder plugins = new TemporaryFolder();

  private final ByteArrayOutputStream output = new ByteArrayOutputStream();
  private StandInServer server;

  /**
   * false lets a test see the plug-in decline to register; returns what loading and enabling
   * printed.
   */
  private String start(boolean withProtocolLib) throws Exception {
    output.reset();
    server = new StandInServer(new PrintStream(output, true), plugins.getRoot(), withProtocolLib);
    // The main sources must be compiled first.
    server.load(new File("target/classes"));
    server.enable();
    return output.toString();
  }

  // Runs console lines and returns what they printed.
  private String run(String... lines) {
    output.reset();
    for (String line : lines)
      server.console(line);
    return output.toString();
  }

  private String config() throws Exception {
    // Throws if the plug-in has not written the file yet.
    return new String(Files.readAllBytes(new File(plugins.getRoot(), "ProtocolCmds/config.yml").toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void enableWritesConfigAndRegisters() throws Exception {
    start(true);
    // Exact text: the defaults are bypass on and an empty hidden list, after a header line and a
    // blank line.
    assertEquals("# ProtocolCmds configuration\n\nOP permissions bypass: true\nHidden tab list: []\n", config());
    for (String permission : new String[] { "glow", "tab.self", "tab.others", "tab.join", "ninja.self", "ninja.others", "entities", "block" })
      assertNotNull(permission, server.getPermission("protocolcmds.commands." + permission));
    assertTrue(run("/protocolcmds").contains("[CONSOLE] ProtocolCmds v1.0 by ExampleDev."));
    assertTrue(run("/PC").contains("the maker of ProtocolLib, LibMaker."));
  }

  @Test
  public void withoutProtocolLibNothingIsRegistered() throws Exception {
    assertTrue(start(false).contains("[CONSOLE] [ProtocolCmds] You have not installed ProtocolLib!"));
    assertTrue(run("/pc").contains("Unknown command"));
    assertTrue(run("/glow").contains("[CONSOLE] /glow"));
  }

  @Test
  public void disableRemovesPermissionsAndRevealsBlocks() throws Exception {
    start(true);
    // Steve is an op and disguises the stone he looks at as id 57; Alex is the onlooker.
    run("join Steve op", "join Alex", "look Steve 0 64 0", "Steve /block 57");
    output.reset();
    server.disable();
    // Disable must send each onlooker the old id and data, here 1:0 for stone.
    assertTrue(output.toString().contains("[Alex] block world 0 64 0 -> 1:0"));
    assertNull(server.getPermission("protocolcmds.commands.block"));
  }

  @Test
  public void glowTogglesAndFollowsTheItem() throws Exception {
    start(true);
    run("join Steve", "perm Steve protocolcmds.commands.glow");
    assertTrue(run("Steve /glow").contains("[Steve] You cannot add glow effects to air blocks."));
    run("give Steve 276");
    // Packet 103 sets one slot: window 0, slot 36, then the item, where [ench] marks the added
    // glow.
    assertTrue(run("Steve /glow").contains("[Steve] packet 103 [0, 36, DIAMOND_SWORD x1 [ench]]"));
    String off = run("Steve /glow");
    assertTrue(off.contains("[Steve] packet 103 [0, 36, DIAMOND_SWORD x1]"));
    assertTrue(off.contains("You have removed the glow effects from your item."));

    // A listed item glows again in any later packet, until it is dropped or its holder quits.
    run("Steve /glow");
    // Packet 104 sends a whole window; the newly given sword must show [ench] there too.
    assertTrue(run("give Steve 276").contains("[Steve] packet 104 [0, [DIAMOND_SWORD x1 [ench]]]"));
    run("drop Steve");
    assertFalse(run("give Steve 276").contains("[ench]"));
    run("Steve /glow", "quit Steve", "join Steve");
    assertFalse(run("give Steve 276").contains("[ench]"));
  }

  @Test
  public void ninjaWithholdsStepsFromListedPlayers() throws Exception {
    start(true);
    // Steve holds only ninja.self, enough to list himself but not others.
    run("join Steve", "perm Steve protocolcmds.commands.ninja.self", "join Alex", "join Bob");
    assertTrue(run("Steve /ninja").contains("[Steve] You can now move silently."));
    String steps = run("walk Alex");
    // Only the step sound, packet 62, is withheld from a listed player; the move packet 31 for
    // Alex, entity 2, still reaches him.
    assertFalse(steps.contains("[Steve] packet 62"));
    assertTrue(steps.contains("[Steve] packet 31 [2]"));
    assertTrue(steps.contains("[Bob] packet 62 [step.grass, 1, 65, 0]"));

    // 'b' is a name prefix that must resolve to Bob.
    assertTrue(run("/ninja b").contains("[Bob] CONSOLE allowed you to move silently."));
    assertTrue(run("/ninja").contains("You must be a player to hide your footsteps."));
    assertTrue(run("/ninja Nobody").contains("That player is not online"));
    assertTrue(run("Steve /ninja Alex").contains("[Steve] " + NO_ACCESS));
    // Quitting or a kick takes a player off the list, so once back he hears steps again.
    assertTrue(run("quit Steve", "join Steve", "walk Alex").contains("[Steve] packet 62"));
    assertTrue(run("kick Bob", "join Bob", "walk Alex").contains("[Bob] packet 62"));
  }

  @Test
  public void blockDisguisesForEveryone() throws Exception {
    start(true);
    run("join Steve op", "join Alex");
    assertTrue(run("Steve /block").contains("Target block too far away!"));
    run("look Steve 0 64 0");
    assertTrue(run("Steve /block").contains("That block has not been disguised."));
    assertTrue(run("Steve /block 1 2").contains("Usage: /block [<blockid>]"));
    // An unknown id is rejected before any block is sent and leaves the block undisguised, as the
    // next check shows.
    String invalid = run("Steve /block 9999");
    assertTrue(invalid.contains("Invalid Block ID: 9999"));
    assertFalse(invalid.contains("[Alex] block"));
    assertTrue(run("Steve /block").contains("That block has not been disguised."));
    String disguise = run("Steve /block 57");
    assertTrue(disguise.contains("[Alex] block world 0 64 0 -> 57:0"));
    assertTrue(disguise.contains("[Steve] You have disguised the block STONE as DIAMOND_BLOCK."));
    // A joiner is sent active disguises, and a quitter the real block.
    assertTrue(run("join Bob").contains("[Bob] block world 0 64 0 -> 57:0"));
    assertTrue(run("quit Bob").contains("[Bob] block world 0 64 0 -> 1:0"));
    String undisguise = run("Steve /block");
    assertTrue(undisguise.contains("[Alex] block world 0 64 0 -> 1:0"));
    assertTrue(undisguise.contains("You have undisguised the block STONE."));

    // Breaking the disguised block ends its disguise, so later joiners get no block packet.
    run("Steve /block 57", "break Steve");
    assertTrue(run("Steve /block").contains("That block has not been disguised."));
    assertFalse(run("join Bob").contains("[Bob] block"));
  }

  @Test
  public void commandsNeedTheirPermission() throws Exception {
    start(true);
    // Steve has no permission; Olly is an op, and the default config lets ops bypass.
    run("join Steve", "join Olly op");
    for (String command : new String[] { "glow", "tab", "ninja", "entities", "block" })
      assertTrue(command, run("Steve /" + command).contains("[Steve] " + NO_ACCESS));
    assertTrue(run("Olly /glow").contains("You cannot add glow effects to air blocks."));
    assertTrue(run("/entities").contains("[CONSOLE] You must be a player to use that command."));
  }

  @Test
  public void opNeedsPermissionWithoutBypass() throws Exception {
    File config = new File(plugins.getRoot(), "ProtocolCmds/config.yml");
    config.getParentFile().mkdirs();
    // Writing config.yml before start makes the plug-in use this file, with bypass off.
    Files.write(config.toPath(), "OP permissions bypass: false\n".getBytes(StandardCharsets.UTF_8));
    start(true);
    run("join Olly op");
    assertTrue(run("Olly /glow").contains(NO_ACCESS));
    assertTrue(run("perm Olly protocolcmds.commands.glow", "Olly /glow").contains("You cannot add glow effects to air blocks."));
  }

  @Test
  public void tabHidesFromThePlayerList() throws Exception {
    start(true);
    run("join Steve", "perm Steve protocolcmds.commands.tab.self", "join Alex");
    String hide = run("Steve /tab");
    // Packet 201 fields read name, listed flag, then an integer at 0; Alex is told Steve is off
    // the list.
    assertTrue(hide.contains("[Alex] packet 201 [Steve, false, 0]"));
    assertTrue(hide.contains("[Steve] You are now invisible in the player list."));
    String join = run("join Bob");
    // A joiner still gets entries for visible players, but Steve's listing is withheld.
    assertTrue(join.contains("[Bob] packet 201 [Alex, true, 0]"));
    assertFalse(join.contains("[Bob] packet 201 [Steve, true"));
    assertTrue(run("Steve /tab").contains("[Bob] packet 201 [Steve, true, 0]"));

    assertTrue(run("Steve /tab Alex").contains("[Steve] " + NO_ACCESS));
    String other = run("perm Steve protocolcmds.commands.tab.others", "Steve /tab al");
    assertTrue(other.contains("[Alex] Steve has made you invisible in the player list."));
    assertTrue(other.contains("[Steve] You have made Alex invisible in the player list."));
    // With two arguments the command acts on the sender himself.
    assertTrue(run("Steve /tab a b").contains("[Steve] You are now invisible in the player list."));
    assertTrue(run("/tab").contains("You must be a player to hide/show yourself in the player list."));
    assertTrue(run("/tab Nobody").contains("That player is not online"));
    assertTrue(run("Bob /tab").contains(NO_ACCESS));
  }

  @Test
  public void tabHiddenPlayerIsHiddenAgainOnJoin() throws Exception {
    start(true);
    // With tab.join, a hidden player who quits is saved in the config's list.
    run("join Steve", "perm Steve protocolcmds.commands.tab.self", "perm Steve protocolcmds.commands.tab.join", "Steve /tab", "quit Steve");
    assertTrue(config().contains("Hidden tab list:\n- Steve\n"));
    run("join Alex");
    String rejoin = run("join Steve");
    // On rejoin he is hidden again without a listing reaching Alex, and he leaves the saved list
    // while online.
    assertTrue(rejoin.contains("[Steve] [ProtocolCmds] You have been hidden from the player list automatically."));
    assertFalse(rejoin.contains("[Alex] packet 201 [Steve, true"));
    assertTrue(config().contains("Hidden tab list: []"));
    run("kick Steve");
    assertTrue(config().contains("- Steve"));
  }

  @Test
  public void entitiesAreHiddenFromOnePlayer() throws Exception {
    start(true);
    // Entity ids follow join and spawn order: Steve 1, Alex 2, Bob 3, the zombie 4.
    run("join Steve op", "join Alex", "join Bob", "spawn world ZOMBIE");
    String hide = run("Steve /entities");
    // Hiding sends Steve one destroy packet 29 per other entity, never one for himself.
    assertTrue(hide.contains("[Steve] packet 29 [[2]]"));
    assertTrue(hide.contains("[Steve] packet 29 [[4]]"));
    assertFalse(hide.contains("[Steve] packet 29 [[1]]"));
    String walk = run("walk Alex");
    assertFalse(walk.contains("[Steve] packet 31"));
    assertTrue(walk.contains("[Bob] packet 31 [2]"));
    String show = run("Steve /entities");
    assertTrue(show.contains("[Steve] packet 20 [2, Alex]"));
    assertTrue(show.contains("[Steve] packet 24 [4, ZOMBIE]"));

    run("spawn nether GHAST", "Steve /entities");
    // After moving to the nether Steve gets a destroy for the ghast, id 5, and a spawn for Bob.
    String move = run("world Steve nether");
    assertTrue(move.contains("[Steve] packet 20 [3, Bob]"));
    assertTrue(move.contains("[Steve] packet 29 [[5]]"));
    assertTrue(run("quit Steve").contains("[Steve] packet 24 [5, GHAST]"));
    // Rejoining clears the hiding, so the first /entities hides them again.
    assertTrue(run("join Steve op", "Steve /entities").contains("You can no longer see entities."));
  }

  @Test
  public void locationStringReadsBack() throws Exception {
    new StandInServer(new PrintStream(output, true), plugins.getRoot(), true);
    Location location = new Location(Bukkit.getWorld("world"), 1.5, 64.25, -3.75, 90.5f, -12.25f);
    // The last argument keeps yaw and pitch; without it they read back as 0.
    assertEquals(location, Main.getLocationByString(Main.getStringByLocation(location, false, true), false));
    assertEquals(new Location(location.getWorld(), 1.5, 64.25, -3.75), Main.getLocationByString(Main.getStringByLocation(location, false, false), false));
    // The first flag writes whole numbers truncated toward zero: -3.75 gives -3 and -12.25 gives
    // -12; the reader takes the same flag.
    assertEquals(new Location(location.getWorld(), 1, 64, -3, 90, -12), Main.getLocationByString(Main.getStringByLocation(location, true, true), true));
    assertEquals(new Location(location.getWorld(), 1, 64, -3), Main.getLocationByString(Main.getStringByLocation(location, true, false), true));
  }
}
