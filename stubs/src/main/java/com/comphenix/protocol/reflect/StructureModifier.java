// Stand-in for ProtocolLib: reads and writes the fields of one type of a packet, counted from 0.
package com.comphenix.protocol.reflect;

public class StructureModifier<TField> {
  private final Object[] fields;
  private final Class<TField> type;

  public StructureModifier(Object[] fields, Class<TField> type) {
    this.fields = fields;
    this.type = type;
  }

  public TField read(int fieldIndex) {
    return type.cast(fields[position(fieldIndex)]);
  }

  public StructureModifier<TField> write(int fieldIndex, TField value) {
    fields[position(fieldIndex)] = value;
    return this;
  }

  private int position(int fieldIndex) {
    // Unlike ProtocolLib, null fields go uncounted here.
    for (int i = 0, found = 0; i < fields.length; i++)
      if (type.isInstance(fields[i]) && found++ == fieldIndex)
        return i;
    throw new IndexOutOfBoundsException("No field " + fieldIndex + " of type " + type.getSimpleName());
  }
}
