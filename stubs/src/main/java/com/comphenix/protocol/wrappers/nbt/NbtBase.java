// Stand-in for ProtocolLib: a named NBT value.
package com.comphenix.protocol.wrappers.nbt;

public interface NbtBase<TType> {
  String getName();

  TType getValue();
}
