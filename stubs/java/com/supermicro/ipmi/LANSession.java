// Stand-in for the imported IPMI library: the IPMI v1.5 LAN session over RMCP (UDP 623) that the
// session controllers hand out: login with MD5 authentication, commands and their replies, close.
package com.supermicro.ipmi;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;

class LANSession implements ISessionController, IPMIInterface {
    static final int PORT = 623;
    static final int AUTH_NONE = 0;
    static final int AUTH_MD5 = 2;

    private DatagramSocket socket;
    private InetAddress address;
    private int timeoutMillis = 2000;
    private int tries = 2;
    private int authType = AUTH_NONE;
    private byte[] sessionId = new byte[4];
    private int sequence;
    private int rqSeq;
    private byte[] password16 = new byte[16];
    private boolean open;
    // set by login: true when the BMC answered with a non-zero completion code
    boolean refused;

    public IPMIInterface startup(IPMIInterfaceConfig config) {
        return login(config, config.getPrivilege());
    }

    // Get Session Challenge, Activate Session (MD5), Set Session Privilege; null on failure.
    synchronized IPMIInterface login(IPMIInterfaceConfig config, byte privilege) {
        closeSession();
        refused = false;
        try {
            connect(config.getIp(), 2000, 2);
            password16 = pad16(config.getPassword());
            authType = AUTH_NONE;
            sessionId = new byte[4];
            sequence = 0;

            byte[] data = new byte[17];
            // MD5 is the only authentication type this login asks for; the other IPMI v1.5 types
            // (none, MD2, straight password and OEM) are never tried.
            data[0] = AUTH_MD5;
            System.arraycopy(pad16(config.getUserName()), 0, data, 1, 16);
            byte[] r = exchange(0x06, 0x39, data);
            if (!answered(r, 21))
                return fail();
            sessionId = Arrays.copyOfRange(r, 1, 5);
            byte[] challenge = Arrays.copyOfRange(r, 5, 21);

            authType = AUTH_MD5;
            data = new byte[22];
            data[0] = AUTH_MD5;
            data[1] = privilege;
            System.arraycopy(challenge, 0, data, 2, 16);
            int outbound = new Random().nextInt(0x7FFFFFFF) + 1;
            putInt(data, 18, outbound);
            r = exchange(0x06, 0x3A, data);
            if (!answered(r, 11))
                return fail();
            sessionId = Arrays.copyOfRange(r, 2, 6);
            sequence = getInt(r, 6);

            r = exchange(0x06, 0x3B, new byte[] { privilege });
            if (!answered(r, 1))
                return fail();
            open = true;
            return this;
        } catch (IOException e) {
            return fail();
        }
    }

    public synchronized void closeSession() {
        if (open) {
            open = false;
            try {
                tries = 1;
                exchange(0x06, 0x3C, sessionId.clone());
            } catch (IOException e) {
            }
        }
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public synchronized byte[] sendCommand(byte netFn, byte cmd, byte[] data) throws IPMIException {
        if (socket == null)
            throw new IPMIException("no session");
        byte[] r;
        try {
            r = exchange(netFn, cmd, data == null ? new byte[0] : data);
        } catch (IOException e) {
            throw new IPMIException(e.getMessage());
        }
        if (r == null)
            throw new IPMIException("no reply");
        if (r[0] != 0)
            throw new IPMIException("completion code " + ByteUtility.byteToHex(r[0]));
        return Arrays.copyOfRange(r, 1, r.length);
    }

    // A sessionless request (auth type none, session 0); the reply data after the completion
    // code, or null when nothing answers or the code is not zero.
    static byte[] sessionless(String ip, int netFn, int cmd, byte[] data, int timeoutSeconds, int tries) {
        LANSession s = new LANSession();
        try {
            s.connect(ip, timeoutSeconds * 1000, tries);
            byte[] r = s.exchange(netFn, cmd, data);
            if (r == null || r[0] != 0)
                return null;
            return Arrays.copyOfRange(r, 1, r.length);
        } catch (IOException e) {
            return null;
        } finally {
            s.closeSession();
        }
    }

    private void connect(String ip, int timeoutMillis, int tries) throws IOException {
        address = InetAddress.getByName(ip);
        socket = new DatagramSocket();
        socket.setSoTimeout(timeoutMillis);
        this.timeoutMillis = timeoutMillis;
        this.tries = tries;
    }

    private IPMIInterface fail() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        return null;
    }

    private boolean answered(byte[] r, int length) {
        if (r == null)
            return false;
        if (r[0] != 0 || r.length < length) {
            refused = true;
            return false;
        }
        return true;
    }

    // Sends the request (once more after a timeout when tries allow) and returns the completion
    // code followed by the reply data, or null when nothing answers.
    private byte[] exchange(int netFn, int cmd, byte[] data) throws IOException {
        for (int t = 0; t < tries; t++) {
            rqSeq = (rqSeq + 1) & 0x3F;
            byte[] request = packet(netFn, cmd, data);
            if (sequence != 0) {
                sequence++;
                if (sequence == 0)
                    sequence = 1;
            }
            socket.send(new DatagramPacket(request, request.length, address, PORT));
            long end = System.currentTimeMillis() + timeoutMillis;
            byte[] buf = new byte[1024];
            while (true) {
                long left = end - System.currentTimeMillis();
                if (left <= 0)
                    break;
                socket.setSoTimeout((int) left);
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                } catch (SocketTimeoutException e) {
                    break;
                }
                byte[] r = reply(p.getData(), p.getLength(), netFn, cmd);
                if (r != null)
                    return r;
            }
        }
        return null;
    }

    private byte[] packet(int netFn, int cmd, byte[] data) {
        byte[] msg = new byte[7 + data.length];
        msg[0] = 0x20;
        msg[1] = (byte) (netFn << 2);
        msg[2] = checksum(msg, 0, 2);
        msg[3] = (byte) 0x81;
        msg[4] = (byte) (rqSeq << 2);
        msg[5] = (byte) cmd;
        System.arraycopy(data, 0, msg, 6, data.length);
        msg[msg.length - 1] = checksum(msg, 3, msg.length - 4);

        int head = authType == AUTH_NONE ? 14 : 30;
        byte[] p = new byte[head + msg.length];
        p[0] = 0x06;
        p[1] = 0x00;
        p[2] = (byte) 0xFF;
        p[3] = 0x07;
        p[4] = (byte) authType;
        putInt(p, 5, sequence);
        System.arraycopy(sessionId, 0, p, 9, 4);
        if (authType != AUTH_NONE)
            System.arraycopy(authCode(msg), 0, p, 13, 16);
        p[head - 1] = (byte) msg.length;
        System.arraycopy(msg, 0, p, head, msg.length);
        return p;
    }

    // MD5(password + session ID + message + sequence + password)
    private byte[] authCode(byte[] msg) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] seq = new byte[4];
            putInt(seq, 0, sequence);
            md5.update(password16);
            md5.update(sessionId);
            md5.update(msg);
            md5.update(seq);
            md5.update(password16);
            return md5.digest();
        } catch (Exception e) {
            return new byte[16];
        }
    }

    // The completion code and data of a reply to this request, or null when the packet is not one.
    private byte[] reply(byte[] b, int length, int netFn, int cmd) {
        if (length < 14 || b[0] != 0x06 || (b[3] & 0x1F) != 0x07)
            return null;
        int head = b[4] == AUTH_NONE ? 14 : 30;
        if (length < head)
            return null;
        int msgLength = b[head - 1] & 0xFF;
        if (msgLength < 8 || length < head + msgLength)
            return null;
        int m = head;
        if ((b[m + 1] & 0xFF) >> 2 != netFn + 1 || (b[m + 4] & 0xFF) >> 2 != rqSeq || b[m + 5] != (byte) cmd)
            return null;
        return Arrays.copyOfRange(b, m + 6, m + msgLength - 1);
    }

    static byte checksum(byte[] b, int from, int count) {
        int sum = 0;
        for (int i = from; i < from + count; i++)
            sum += b[i];
        return (byte) -sum;
    }

    static byte[] pad16(String s) {
        byte[] b = new byte[16];
        if (s != null) {
            byte[] t = s.getBytes();
            System.arraycopy(t, 0, b, 0, Math.min(16, t.length));
        }
        return b;
    }

    static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    static int getInt(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }
}
