package EvriVex;

import java.security.MessageDigest;
import java.util.Vector;

/**
 * One IPMI v1.5 LAN message over RMCP: RMCPSetup builds the request packet, ResolvePacket reads
 * the reply into compeletecode and retValue.
 */
public class RMCP {
    public byte compeletecode;
    /** The reply data, split into pieces (byte[]) by the command that was set up. */
    public Vector retValue = new Vector();
    CSession session;
    int netFn;
    int cmd;

    public RMCP() {
    }

    public RMCP(CSession s) {
        session = s;
    }

    /**
     * Builds the packet into rawdata and its size into length[0]. netFnLun is netFn << 2 | LUN.
     * Para holds the auth type (byte[1]), the session sequence (byte[4]), the session ID (byte[4])
     * and then the pieces of the request data. Auth type 2 adds the MD5 auth code made with the
     * session's password.
     */
    public void RMCPSetup(byte msgClass, byte netFnLun, byte cmd, byte rqSeqLun, Vector Para, CSession s,
                          byte[] rawdata, int[] length) {
        if (s != null)
            session = s;
        netFn = (netFnLun & 0xFF) >> 2;
        this.cmd = cmd & 0xFF;
        byte authType = ((byte[]) Para.get(0))[0];
        byte[] seq = (byte[]) Para.get(1);
        byte[] sessionID = (byte[]) Para.get(2);

        int dataLength = 0;
        for (int i = 3; i < Para.size(); i++)
            dataLength += ((byte[]) Para.get(i)).length;
        byte[] msg = new byte[7 + dataLength];
        msg[0] = 0x20;
        msg[1] = netFnLun;
        msg[2] = checksum(msg, 0, 2);
        msg[3] = (byte) 0x81;
        msg[4] = rqSeqLun;
        msg[5] = cmd;
        int at = 6;
        for (int i = 3; i < Para.size(); i++) {
            byte[] piece = (byte[]) Para.get(i);
            System.arraycopy(piece, 0, msg, at, piece.length);
            at += piece.length;
        }
        msg[at] = checksum(msg, 3, at - 3);

        rawdata[0] = 0x06;
        rawdata[1] = 0x00;
        rawdata[2] = (byte) 0xFF;
        rawdata[3] = msgClass;
        rawdata[4] = authType;
        System.arraycopy(seq, 0, rawdata, 5, 4);
        System.arraycopy(sessionID, 0, rawdata, 9, 4);
        int head = 13;
        if (authType != 0) {
            System.arraycopy(authCode(authType, sessionID, msg, seq), 0, rawdata, 13, 16);
            head = 29;
        }
        rawdata[head] = (byte) msg.length;
        System.arraycopy(msg, 0, rawdata, head + 1, msg.length);
        length[0] = head + 1 + msg.length;
    }

    /**
     * Reads the reply in buf: the completion code and the data pieces. mode tells a reply outside
     * (0) or inside (1) a session; the reply's own auth type says the same, and is what is used.
     */
    public void ResolvePacket(byte[] buf, int mode, int length) {
        retValue = new Vector();
        int head = buf[4] == 0 ? 14 : 30;
        if (length < head + 8) {
            compeletecode = (byte) 0xFF;
            return;
        }
        int msgLength = buf[head - 1] & 0xFF;
        compeletecode = buf[head + 6];
        int from = head + 7;
        int to = Math.min(head + msgLength - 1, length);
        split(buf, from, to);
    }

    // the piece sizes of each reply; -1 is the rest
    private int[] pieces() {
        if (netFn == 0x06 && cmd == 0x38)
            return new int[] { 1, 1, 1, 1, 3, 1 };
        if (netFn == 0x06 && cmd == 0x01)
            return new int[] { 1, 1, 1, 1, 1, 1, 3, 2, 4 };
        if (netFn == 0x06 && cmd == 0x37)
            return new int[] { 16 };
        if (netFn == 0x06 && cmd == 0x07)
            return new int[] { 1, 1 };
        if (netFn == 0x0A && cmd == 0x20)
            return new int[] { 1, 2, 2, 4, 4, 1 };
        if (netFn == 0x0A && cmd == 0x22)
            return new int[] { 2 };
        if (netFn == 0x0A && cmd == 0x23)
            return new int[] { 2, -1 };
        return new int[] { -1 };
    }

    private void split(byte[] buf, int from, int to) {
        int[] sizes = pieces();
        int at = from;
        for (int i = 0; i < sizes.length; i++) {
            if (at >= to && !(sizes[i] == -1 && i > 0))
                break;
            int n = sizes[i] == -1 ? to - at : Math.min(sizes[i], to - at);
            byte[] piece = new byte[n];
            System.arraycopy(buf, at, piece, 0, n);
            retValue.addElement(piece);
            at += n;
        }
    }

    // MD5(password padded to 16 + session ID + message + sequence + password padded to 16)
    private byte[] authCode(byte authType, byte[] sessionID, byte[] msg, byte[] seq) {
        byte[] password = new byte[16];
        if (session != null && session.UserPassword != null)
            System.arraycopy(session.UserPassword, 0, password, 0, Math.min(16, session.UserPassword.length));
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(password);
            md5.update(sessionID);
            md5.update(msg);
            md5.update(seq);
            md5.update(password);
            return md5.digest();
        } catch (Exception e) {
            return new byte[16];
        }
    }

    static byte checksum(byte[] b, int from, int count) {
        int sum = 0;
        for (int i = from; i < from + count; i++)
            sum += b[i];
        return (byte) -sum;
    }
}
