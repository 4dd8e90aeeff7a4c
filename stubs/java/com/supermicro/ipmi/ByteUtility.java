// Stand-in for the imported IPMI library: byte formatting.
package com.supermicro.ipmi;

public class ByteUtility {
    // two upper-case hex digits
    public static String byteToHex(byte b) {
        return String.format("%02X", b & 0xFF);
    }
}
