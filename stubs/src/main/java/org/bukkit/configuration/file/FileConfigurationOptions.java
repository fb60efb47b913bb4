// Stand-in for the Bukkit API: the options of a configuration file.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
  String header;
  boolean copyDefaults;

  public FileConfigurationOptions header(String value) {
    this.header = value;
    return this;
  }

  public FileConfigurationOptions copyDefaults(boolean value) {
    this.copyDefaults = value;
    return this;
  }

  // The header set here is always written; there is no default source with a header of its own.
  public FileConfigurationOptions copyHeader(boolean value) {
    return this;
  }
}
