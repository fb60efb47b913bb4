// Stand-in for ProtocolLib: makes NBT values and reaches the live tag of an item stack.
package com.comphenix.protocol.wrappers.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class NbtFactory {
  // Changes to the compound change the stack itself.
  public static NbtWrapper<?> fromItemTag(final ItemStack stack) {
    // Any stack is accepted here; ProtocolLib throws unless the stack is a CraftItemStack.
    return new NbtCompound() {
      public String getName() {
        return "tag";
      }

      @SuppressWarnings({ "unchecked", "rawtypes" })
      public Map<String, NbtBase<?>> getValue() {
        return (Map) stack.getTag();
      }

      public NbtCompound put(NbtBase<?> entry) {
        stack.getTag().put(entry.getName(), entry);
        return this;
      }

      public boolean containsKey(String key) {
        return stack.getTag().containsKey(key);
      }

      public NbtBase<?> remove(String key) {
        return (NbtBase<?>) stack.getTag().remove(key);
      }
    };
  }

  @SafeVarargs
  public static <T> NbtList<T> ofList(final String name, T... elements) {
    final List<NbtBase<T>> list = new ArrayList<NbtBase<T>>();
    for (final T element : elements)
      list.add(new NbtBase<T>() {
        public String getName() {
          return "";
        }

        public T getValue() {
          return element;
        }
      });
    return new NbtList<T>() {
      public String getName() {
        return name;
      }

      public List<NbtBase<T>> getValue() {
        return list;
      }
    };
  }
}
