// Stand-in for the Bukkit API: a configuration of top-level keys that is saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Values and defaults are flat maps, so a dotted path is one key rather than a nested section as
 * in Bukkit, and getValues ignores its deep flag.
 */
public abstract class FileConfiguration {
  private final Map<String, Object> values = new LinkedHashMap<String, Object>();
  private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
  private final FileConfigurationOptions options = new FileConfigurationOptions();

  public FileConfigurationOptions options() {
    return options;
  }

  public void addDefault(String path, Object value) {
    defaults.put(path, value);
  }

  public void set(String path, Object value) {
    if (value == null)
      values.remove(path);
    else
      values.put(path, value);
  }

  public Object get(String path) {
    return values.containsKey(path) ? values.get(path) : defaults.get(path);
  }

  public boolean getBoolean(String path) {
    return Boolean.TRUE.equals(get(path));
  }

  public List<String> getStringList(String path) {
    List<String> list = new ArrayList<String>();
    if (get(path) instanceof List)
      for (Object item : (List<?>) get(path))
        list.add(String.valueOf(item));
    return list;
  }

  public Map<String, Object> getValues(boolean deep) {
    Map<String, Object> result = new LinkedHashMap<String, Object>();
    if (options.copyDefaults)
      result.putAll(defaults);
    result.putAll(values);
    return result;
  }

  public void save(File file) throws IOException {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
  }

  public abstract String saveToString();
}
