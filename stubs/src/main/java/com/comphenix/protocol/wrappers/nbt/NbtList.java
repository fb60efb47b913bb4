// Stand-in for ProtocolLib: a named NBT list.
package com.comphenix.protocol.wrappers.nbt;

import java.util.List;

public interface NbtList<TType> extends NbtWrapper<List<NbtBase<TType>>> {
}
