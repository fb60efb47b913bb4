// Stand-in for ProtocolLib: an NBT value that wraps the server's own.
package com.comphenix.protocol.wrappers.nbt;

public interface NbtWrapper<TType> extends NbtBase<TType> {
}
