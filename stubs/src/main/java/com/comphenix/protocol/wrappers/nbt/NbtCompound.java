// Stand-in for ProtocolLib: an NBT compound, its entries by name.
package com.comphenix.protocol.wrappers.nbt;

import java.util.Map;

public interface NbtCompound extends NbtWrapper<Map<String, NbtBase<?>>> {
  NbtCompound put(NbtBase<?> entry);

  boolean containsKey(String key);

  NbtBase<?> remove(String key);
}
