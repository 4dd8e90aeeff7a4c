// Stand-in for the imported IPMI library: the board-model table and the OEM fan mode and PSU commands.
package com.supermicro.ipmi;

public class IPMIOEMCommand extends IPMICommand {

    // product ID (wire order) -> board model
    private static final String[][] BOARDS = {
        { "2107", "X9DBS-F" },
        { "0609", "X9DBS-F" },
        { "3709", "X11SSH-F" },
        { "8806", "X8DTL-iF" },
    };

    public IPMIOEMCommand(IPMIInterface i) {
        super(i);
    }

    // null when unknown
    public static String getBoardModel(byte[] productID) {
        if (productID == null || productID.length < 2)
            return null;
        String id = ByteUtility.byteToHex(productID[0]) + ByteUtility.byteToHex(productID[1]);
        for (int i = 0; i < BOARDS.length; i++)
            if (BOARDS[i][0].equals(id))
                return BOARDS[i][1];
        return null;
    }

    public int getFanMode() throws IPMIException {
        byte[] r = send(0x30, 0x45, new byte[] { 0x00 });
        if (r.length < 1)
            throw new IPMIException("short reply");
        return r[0] & 0xFF;
    }

    public void setFanMode(int mode) throws IPMIException {
        send(0x30, 0x45, new byte[] { 0x01, (byte) mode });
    }

    // status (0 absent, 1 OK, 2 failed), AC watts LSB first, DC watts LSB first
    public byte[] getPSUInfo(int slot) throws IPMIException {
        byte[] r = send(0x30, 0x60, new byte[] { (byte) slot });
        if (r.length < 5)
            throw new IPMIException("short reply");
        return r;
    }
}
