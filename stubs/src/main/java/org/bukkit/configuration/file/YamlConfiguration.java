// Stand-in for the Bukkit API: a configuration kept as YAML, through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
  @Override
  public String saveToString() {
    DumperOptions dumperOptions = new DumperOptions();
    dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    String header = options().header == null ? "" : "# " + options().header.replace("\n", "\n# ") + "\n\n";
    return header + new Yaml(dumperOptions).dump(getValues(false));
  }

  // A file that is missing or unreadable gives an empty configuration, as in Bukkit.
  public static YamlConfiguration loadConfiguration(File file) {
    YamlConfiguration config = new YamlConfiguration();
    try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
      Map<?, ?> map = new Yaml().load(reader);
      // Nested maps stay plain values; Bukkit turns them into sections.
      if (map != null)
        for (Map.Entry<?, ?> entry : map.entrySet())
          config.set(String.valueOf(entry.getKey()), entry.getValue());
    } catch (IOException ignored) {
    }
    return config;
  }
}
