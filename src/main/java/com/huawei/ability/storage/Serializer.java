/*
 * Encodes a small set of value types to a DataOutputStream and rebuilds them from a
 * DataInputStream. Each value is one tag byte followed by its payload. Vector and Hashtable
 * payloads are an element count followed by their elements, each encoded by the same method, so
 * values can nest to any depth. Objects of other classes must implement Externalizable; the stream
 * then stores the class name, and the object writes and reads its own fields. Values carry no
 * overall length, so reading must follow exactly the sequence that writing produced, and one value
 * read wrongly shifts every later one.
 */
package com.huawei.ability.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes an object as a type tag followed by its value, and reads it back.
 */
public final class Serializer {
    /**
     * These tag numbers go into the stream, so changing one makes data written before the change
     * decode as another type or fail.
     */
    private static final byte NULL = 0;
    private static final byte STRING = 1;
    private static final byte INTEGER = 2;
    private static final byte LONG = 3;
    private static final byte BOOLEAN = 4;
    private static final byte BYTES = 5;
    private static final byte VECTOR = 6;
    private static final byte HASHTABLE = 7;
    private static final byte EXTERNALIZABLE = 8;

    private Serializer() {
    }

    public static void serialize(Object object, DataOutputStream out) throws IOException {
        if (object == null) {
            out.writeByte(NULL);
        } else if (object instanceof String) {
            out.writeByte(STRING);
            out.writeUTF((String) object);
        } else if (object instanceof Integer) {
            out.writeByte(INTEGER);
            out.writeInt(((Integer) object).intValue());
        } else if (object instanceof Long) {
            out.writeByte(LONG);
            out.writeLong(((Long) object).longValue());
        } else if (object instanceof Boolean) {
            out.writeByte(BOOLEAN);
            out.writeBoolean(((Boolean) object).booleanValue());
        } else if (object instanceof byte[]) {
            byte[] data = (byte[]) object;
            out.writeByte(BYTES);
            out.writeInt(data.length);
            out.write(data);
        } else if (object instanceof Vector) {
            Vector v = (Vector) object;
            out.writeByte(VECTOR);
            out.writeInt(v.size());
            for (int i = 0; i < v.size(); i++) {
                serialize(v.elementAt(i), out);
            }
        } else if (object instanceof Hashtable) {
            Hashtable table = (Hashtable) object;
            out.writeByte(HASHTABLE);
            out.writeInt(table.size());
            // Entries are written in the table's enumeration order, so two equal tables can
            // produce different bytes; reading restores the mapping, not the order.
            for (Enumeration e = table.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                serialize(key, out);
                serialize(table.get(key), out);
            }
        } else if (object instanceof Externalizable) {
            // The class name comes before the object's fields so that deserialize can create the
            // instance first and then let it read them.
            out.writeByte(EXTERNALIZABLE);
            out.writeUTF(object.getClass().getName());
            ((Externalizable) object).write(out);
        } else {
            throw new IOException("cannot serialize " + object.getClass().getName());
        }
    }

    public static Object deserialize(DataInputStream in) throws IOException {
        byte type = in.readByte();
        switch (type) {
            case NULL:
                return null;
            case STRING:
                return in.readUTF();
            case INTEGER:
                return new Integer(in.readInt());
            case LONG:
                return new Long(in.readLong());
            case BOOLEAN:
                // Returns the shared Boolean constants instead of new objects.
                return in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
            case BYTES:
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                return data;
            // Example: a Vector holding "a" and 5 is written as tag 6 and count 2, then tag 1 with
            // "a" and tag 2 with the int 5; each element is read back by a recursive call.
            case VECTOR:
                int size = in.readInt();
                Vector v = new Vector(size);
                for (int i = 0; i < size; i++) {
                    v.addElement(deserialize(in));
                }
                return v;
            case HASHTABLE:
                int count = in.readInt();
                Hashtable table = new Hashtable();
                for (int i = 0; i < count; i++) {
                    Object key = deserialize(in);
                    table.put(key, deserialize(in));
                }
                return table;
            case EXTERNALIZABLE:
                String name = in.readUTF();
                try {
                    // The named class needs a public no-argument constructor, and its read must
                    // consume exactly the bytes its write produced, because the next value starts
                    // right after them.
                    Externalizable object = (Externalizable) Class.forName(name).newInstance();
                    object.read(in);
                    return object;
                } catch (Exception e) {
                    throw new IOException("cannot create " + name);
                }
            default:
                throw new IOException("unknown type " + type);
        }
    }
}
