// Stand-in for the Bukkit API: the chat colour codes that the plug-in uses.
package org.bukkit;

public enum ChatColor {
  DARK_RED('4'), GOLD('6'), BLUE('9'), GREEN('a'), RED('c'), RESET('r');

  public static final char COLOR_CHAR = '\u00A7';
  private final char code;

  ChatColor(char code) {
    this.code = code;
  }

  @Override
  public String toString() {
    return new String(new char[] { COLOR_CHAR, code });
  }

  public static String stripColor(String input) {
    // Unlike Bukkit, null input throws.
    return input.replaceAll("(?i)" + COLOR_CHAR + "[0-9a-fk-or]", "");
  }
}
