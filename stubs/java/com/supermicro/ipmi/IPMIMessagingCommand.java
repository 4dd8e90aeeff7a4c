// Stand-in for the imported IPMI library: the sessionless Get System GUID (06h/37h) and the tests
// of the device kind that byte 15 of the GUID names.
package com.supermicro.ipmi;

public class IPMIMessagingCommand {

    // 2 s, one try; null when nothing answers
    public static byte[] getSystemGUIDByIP(String ip) {
        return getSystemGUIDByIP(ip, 2, 0);
    }

    // retries: further tries after a timeout (at most one is made)
    public static byte[] getSystemGUIDByIP(String ip, int timeoutSeconds, int retries) {
        byte[] r = LANSession.sessionless(ip, 0x06, 0x37, new byte[0], timeoutSeconds, retries > 0 ? 2 : 1);
        if (r == null || r.length < 16)
            return null;
        return r;
    }

    private static boolean kind(byte[] guid, int code) {
        return guid != null && guid.length >= 16 && (guid[15] & 0xFF) == code;
    }

    public static boolean isOSAGUID(byte[] guid) { return kind(guid, 0x01); }
    public static boolean isPepperconGUID(byte[] guid) { return kind(guid, 0x02); }
    public static boolean isPepperconNoneKVMGUID(byte[] guid) { return kind(guid, 0x03); }
    public static boolean isNormalBladeCMMGUID(byte[] guid) { return kind(guid, 0x04); }
    public static boolean isOfficeBladeCMMGUID(byte[] guid) { return kind(guid, 0x05); }
    public static boolean isTwinBladeCMMGUID(byte[] guid) { return kind(guid, 0x06); }
    public static boolean isCMMGUID(byte[] guid) {
        return isNormalBladeCMMGUID(guid) || isOfficeBladeCMMGUID(guid) || isTwinBladeCMMGUID(guid);
    }
    public static boolean isAMIGUID(byte[] guid) { return kind(guid, 0x07); }
    public static boolean isAMISIMBLGUID(byte[] guid) { return kind(guid, 0x08); }
    public static boolean isATENGUID(byte[] guid) { return kind(guid, 0x09); }
    public static boolean isSIMBL(byte[] guid) { return kind(guid, 0x0A); }
    public static boolean isAMIX9GUID(byte[] guid) { return kind(guid, 0x0B); }
    public static boolean isATENAspeedGUID(byte[] guid) { return kind(guid, 0x0C); }
    public static boolean isAMIAspeedGUID(byte[] guid) { return kind(guid, 0x0D); }
    public static boolean isMicroBladeNodeGUID(byte[] guid) { return kind(guid, 0x0E); }
    public static boolean isMicroBladeCMMGUID(byte[] guid) { return kind(guid, 0x0F); }
    public static boolean isATENSuperBladeGUID(byte[] guid) { return kind(guid, 0x10); }
    public static boolean isSAS3_946E90GUID(byte[] guid) { return kind(guid, 0x11); }
    public static boolean isAST2400GUID(byte[] guid) { return kind(guid, 0x12); }
    public static boolean isAST2500GUID(byte[] guid) { return kind(guid, 0x13); }
    public static boolean is8USuperBladeGUID(byte[] guid) { return kind(guid, 0x14); }
    public static boolean isAST2500HW1GUID(byte[] guid) { return kind(guid, 0x15); }
    public static boolean isX11RotGUID(byte[] guid) { return kind(guid, 0x16); }
    public static boolean isH11GUID(byte[] guid) { return kind(guid, 0x17); }
    public static boolean isH12GUID(byte[] guid) { return kind(guid, 0x18); }
    public static boolean isP8DTUGUID(byte[] guid) { return kind(guid, 0x19); }
    public static boolean isPOWER9GUID(byte[] guid) { return kind(guid, 0x1A); }
    public static boolean isCB3GUID(byte[] guid) { return kind(guid, 0x1B); }
    public static boolean isNuvotonGUID(byte[] guid) { return kind(guid, 0x1C); }
    public static boolean isAMIAddOnGUID(byte[] guid) { return kind(guid, 0x1D); }
    public static boolean isAMIOnBoardGUID(byte[] guid) { return kind(guid, 0x1E); }
}
