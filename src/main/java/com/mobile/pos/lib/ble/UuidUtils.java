/*
 * Handles UUIDs in three ways: writing and reading them in a Parcel, with null encoded as two zero
 * longs, and building one from 16 raw bytes by way of hex text. Static maps, filled once when the
 * class loads, give names for service types, security levels and property bits.
 */
package com.mobile.pos.lib.ble;

import android.os.Parcel;

import com.mobile.pos.lib.Global.POSCharUtils;

import java.util.HashMap;
import java.util.UUID;

public class UuidUtils {
    private static HashMap<Integer, String> serviceTypes;
    private static HashMap<Integer, String> securityLevels;
    private static HashMap<Integer, String> properties;
    private static HashMap<Integer, String> extendedSecurityLevels;

    static {
        serviceTypes = new HashMap();
        securityLevels = new HashMap();
        // Keys are single-bit values, so a combined mask such as 2|16 = 18 has no entry of its
        // own.
        properties = new HashMap();
        extendedSecurityLevels = new HashMap();
        serviceTypes.put(0, "PRIMARY");
        serviceTypes.put(1, "SECONDARY");
        securityLevels.put(0, "UNKNOW");
        securityLevels.put(1, "READ");
        securityLevels.put(2, "READ_ENCRYPTED");
        securityLevels.put(4, "READ_ENCRYPTED_MITM");
        securityLevels.put(16, "WRITE");
        securityLevels.put(32, "WRITE_ENCRYPTED");
        securityLevels.put(64, "WRITE_ENCRYPTED_MITM");
        securityLevels.put(128, "WRITE_SIGNED");
        securityLevels.put(256, "WRITE_SIGNED_MITM");
        properties.put(1, "BROADCAST");
        properties.put(128, "EXTENDED_PROPS");
        properties.put(32, "INDICATE");
        properties.put(16, "NOTIFY");
        properties.put(2, "READ");
        properties.put(64, "SIGNED_WRITE");
        properties.put(8, "WRITE");
        properties.put(4, "WRITE_NO_RESPONSE");
        extendedSecurityLevels.put(0, "UNKNOW");
        extendedSecurityLevels.put(1, "READ");
        extendedSecurityLevels.put(2, "READ_ENCRYPTED");
        extendedSecurityLevels.put(4, "READ_ENCRYPTED_MITM");
        extendedSecurityLevels.put(16, "WRITE");
        extendedSecurityLevels.put(32, "WRITE_ENCRYPTED");
        extendedSecurityLevels.put(64, "WRITE_ENCRYPTED_MITM");
        extendedSecurityLevels.put(128, "WRITE_SIGNED");
        extendedSecurityLevels.put(256, "WRITE_SIGNED_MITM");
    }

    public static UUID readUuid(Parcel in) {
        long mostSigBits = in.readLong();
        long leastSigBits = in.readLong();

        // Both halves zero is writeUuid's null marker, so an all-zero UUID also reads back as
        // null. The first long read is the one writeUuid stored as the least significant half,
        // which is why the constructor arguments look swapped.
        return mostSigBits == 0L && leastSigBits == 0L?null:new UUID(leastSigBits, mostSigBits);
    }

    public static void writeUuid(UUID uuid, Parcel out) {
        if(uuid == null) {
            out.writeLong(0L);
            out.writeLong(0L);
        } else {
            // Least significant half goes first, and readUuid depends on this order.
            out.writeLong(uuid.getLeastSignificantBits());
            out.writeLong(uuid.getMostSignificantBits());
        }

    }

    public static UUID fromBytes(byte[] bytes,int start){
        // Reads 16 bytes from start in groups of 4, 2, 2, 2 and 6, matching the five groups of a
        // UUID string. For example, start = 3 uses bytes 3 to 18, so the array needs at least
        // start + 16 bytes.
        String uuid = String.format("%s-%s-%s-%s-%s",
                POSCharUtils.toHexCode(bytes, start+0, 4),
                POSCharUtils.toHexCode(bytes, start+4, 2),
                POSCharUtils.toHexCode(bytes, start+6, 2),
                POSCharUtils.toHexCode(bytes, start+8, 2),
                POSCharUtils.toHexCode(bytes, start+10, 6));
        // UUID.fromString throws IllegalArgumentException if the joined text is not a valid UUID.
        return UUID.fromString(uuid);
    }
}
