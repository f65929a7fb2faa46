/*
 * Writes and reads nullable strings, Long and Integer values, and vectors of Externalizable
 * objects on data streams. A null is stored as a reserved in-band value, so no extra flag byte is
 * written: the marker string, Long.MAX_VALUE or Integer.MAX_VALUE. The writers refuse a real value
 * equal to the reserved number. Each read method must be called in the same order as the matching
 * write calls.
 */
package com.huawei.ability.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class StorageUtil {
    /**
     * Marker written in place of a null string; readUTF turns it back into null, so a real string
     * equal to this marker also reads back as null.
     */
    private static final String NULL = "||$||";

    public static void writeUTF(DataOutputStream out, String str) throws IOException {
        if (str == null) {
            out.writeUTF(NULL);
        } else {
            out.writeUTF(str);
        }
    }

    /**
     * Long.MAX_VALUE is the null sentinel, so that value cannot be stored and is rejected instead
     * of being read back as null.
     */
    public static void writeLong(DataOutputStream out, Long data) throws IOException {
        if (data == null) {
            out.writeLong(Long.MAX_VALUE);
        } else {
            if (data.longValue() == Long.MAX_VALUE) {
                throw new IllegalArgumentException("StorageUtil#writeLong long value cannot equal with Long.MAX_VALUE");
            }
            out.writeLong(data);
        }
    }

    /**
     * Integer.MAX_VALUE plays the same sentinel role for ints; for example, writing null stores
     * 2147483647 and readInteger returns null for it.
     */
    public static void writeInteger(DataOutputStream out, Integer data) throws IOException {
        if (data == null) {
            out.writeInt(Integer.MAX_VALUE);
        } else if (data.longValue() == Integer.MAX_VALUE) {
            throw new IllegalArgumentException("StorageUtil#writeUTF int value cannot equal with Integer.MAX_VALUE");
        } else {
            out.writeInt(data);
        }
    }

    public static String readUTF(DataInputStream in) throws IOException {
        String str = in.readUTF();
        if (str.equals(NULL)) {
            return null;
        }
        return str;
    }

    public static Long readLong(DataInputStream in) throws IOException {
        long data = in.readLong();
        if (data == Long.MAX_VALUE) {
            return null;
        }
        return new Long(data);
    }

    public static Integer readInteger(DataInputStream in) throws IOException {
        int data = in.readInt();
        if (data == Integer.MAX_VALUE) {
            return null;
        }
        return new Integer(data);
    }

    /**
     * Layout is a boolean presence flag, then an int count, then each element's own write output.
     * Every element must implement Externalizable or the cast throws ClassCastException.
     */
    public static void writeVector(Vector v, DataOutputStream dos) throws IOException {
        boolean hasElement = v != null;
        dos.writeBoolean(hasElement);
        if (hasElement) {
            dos.writeInt(v.size());
            if (v.size() > 0) {
                for (int i = 0; i < v.size(); i++) {
                    ((Externalizable) v.elementAt(i)).write(dos);
                }
            }
        }
    }

    /**
     * Returns null both when the flag is false and when the count is zero, so an empty vector
     * written here reads back as null, not as an empty vector.
     */
    public static Vector readVector(Class type, DataInputStream dis) throws IOException {
        Vector retV = null;
        boolean hasElement = dis.readBoolean();
        if (hasElement) {
            int size = dis.readInt();
            if (size > 0) {
                retV = new Vector();
                for (int i = 0; i < size; i++) {
                    try {
                        // The type needs an accessible no-argument constructor and must implement
                        // Externalizable; instantiation failures are rethrown as IOException.
                        Object obj = type.newInstance();
                        ((Externalizable) obj).read(dis);
                        retV.addElement(obj);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        throw new IOException(e.toString());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        throw new IOException(e.toString());
                    }
                }
            }
        }
        return retV;
    }
}
