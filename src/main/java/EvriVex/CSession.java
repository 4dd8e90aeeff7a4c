package EvriVex;

import java.util.Random;
import java.util.Vector;

/**
 * One IPMI v1.5 LAN session with a BMC (MD5 authentication), and what the tabs need to know of
 * the device: its product ID and its kind.
 */
public class CSession {
    public String SIP;
    public String userID;
    /** The password as typed (no padding). */
    public byte[] UserPassword;
    public byte[] SessionID = new byte[4];
    /** The sequence number of the next request, LSB first. */
    public byte[] SessionSeq = new byte[4];
    /** The sequence number the BMC starts its replies with. */
    public int InboundSessionSeq;
    /** The privilege granted: 4 administrator, 3 operator, 2 user. */
    public byte[] MaxLevel = new byte[1];
    public byte[] productID = new byte[2];
    /** The tab loading now, -1 when none. */
    public int Loading = -1;
    public boolean RebootFlag = false;
    public IPMISession ipmiSession;

    public boolean isPeppercon = false;
    public boolean isAMI = false;
    public boolean isATEN = false;
    public boolean isAMIX9 = false;
    public boolean isAMI_ASPD = false;
    public boolean isATEN_ASPD = false;
    public boolean isCB3 = false;
    public boolean isSupportStandardGracefulShutdownForOSA = false;

    /** True while a request of this session is on the wire. */
    boolean locked = false;

    public void lockout() {
        locked = true;
    }

    public void releaselock() {
        locked = false;
    }

    public void IncreaseSessionSeq() {
        for (int i = 0; i < 4; i++) {
            SessionSeq[i]++;
            if (SessionSeq[i] != 0)
                break;
        }
        if (SessionSeq[0] == 0 && SessionSeq[1] == 0 && SessionSeq[2] == 0 && SessionSeq[3] == 0)
            SessionSeq[0] = 1;
    }

    /**
     * Get Session Challenge, then Activate Session asking administrator, then operator, then user
     * privilege, then Set Session Privilege and Get Device ID. False when the BMC does not answer
     * (a wrong password gets no reply) or refuses every privilege.
     */
    public synchronized boolean login(String ip, String user, String password) {
        SIP = ip;
        userID = user;
        UserPassword = password.getBytes();
        UDPSocket udpSocket = newSocket();
        RMCP rmcpPacket = RMCPFactory.getInstance().createRMCP(this);
        boolean activated = false;
        try {
            for (int level = 4; level >= 2 && !activated; level--) {
                // Get Session Challenge: auth type MD5, user name padded to 16
                byte[] name = new byte[17];
                name[0] = 2;
                byte[] userBytes = user.getBytes();
                System.arraycopy(userBytes, 0, name, 1, Math.min(16, userBytes.length));
                if (!request(udpSocket, rmcpPacket, (byte) 0, new byte[4], new byte[4], 0x39, name))
                    return false;
                if (rmcpPacket.compeletecode != 0 || rmcpPacket.retValue.isEmpty())
                    return false;
                byte[] challenge = (byte[]) rmcpPacket.retValue.get(0);
                if (challenge.length < 20)
                    return false;
                byte[] temporaryID = new byte[4];
                System.arraycopy(challenge, 0, temporaryID, 0, 4);

                // Activate Session: MD5, privilege, challenge, initial outbound sequence
                byte[] activate = new byte[22];
                activate[0] = 2;
                activate[1] = (byte) level;
                System.arraycopy(challenge, 4, activate, 2, 16);
                InboundSessionSeq = new Random().nextInt(0x7FFFFFFF) + 1;
                for (int i = 0; i < 4; i++)
                    activate[18 + i] = (byte) (InboundSessionSeq >> (8 * i));
                if (!request(udpSocket, rmcpPacket, (byte) 2, new byte[4], temporaryID, 0x3A, activate))
                    return false;
                if (rmcpPacket.compeletecode != 0)
                    continue;
                if (rmcpPacket.retValue.isEmpty() || ((byte[]) rmcpPacket.retValue.get(0)).length < 10)
                    return false;
                byte[] reply = (byte[]) rmcpPacket.retValue.get(0);
                System.arraycopy(reply, 1, SessionID, 0, 4);
                System.arraycopy(reply, 5, SessionSeq, 0, 4);
                MaxLevel[0] = (byte) level;
                activated = true;
            }
            if (!activated)
                return false;

            if (!sessionRequest(udpSocket, rmcpPacket, 0x3B, new byte[] { MaxLevel[0] }) || rmcpPacket.compeletecode != 0)
                return false;

            if (sessionRequest(udpSocket, rmcpPacket, 0x01, null) && rmcpPacket.compeletecode == 0
                && rmcpPacket.retValue.size() >= 8) {
                byte[] product = (byte[]) rmcpPacket.retValue.get(7);
                System.arraycopy(product, 0, productID, 0, Math.min(2, product.length));
            }
            setKind();
            return true;
        } finally {
            udpSocket.closeSocket();
        }
    }

    /**
     * Close Session. The session is gone afterwards whether the BMC answered or not.
     */
    public synchronized void closeSession() {
        UDPSocket udpSocket = newSocket();
        udpSocket.setRetry(false);
        sessionRequest(udpSocket, RMCPFactory.getInstance().createRMCP(this), 0x3C, SessionID.clone());
        udpSocket.closeSocket();
    }

    // the kind flags from what the watch found out about this device
    private void setKind() {
        EvriVex_2 main = EvriVex_2.getInstance();
        if (main == null || main.deviceStatus == null)
            return;
        int type = main.deviceStatus.getDeviceType(SIP);
        String version = main.deviceStatus.getVersionInfo(SIP);
        boolean cb3 = "IPMI 2.0 CB3 IPMI".equals(version);
        isPeppercon = type == DeviceStatus.DEVICE_PEPPERCON_KVM || type == DeviceStatus.DEVICE_PEPPERCON_NONE_KVM
            || type == DeviceStatus.DEVICE_PEPPERCON_CMM || type == DeviceStatus.DEVICE_PEPPERCON_OFFICE_BLADE_CMM
            || type == DeviceStatus.DEVICE_PEPPERCON_TWIN_BLADE_CMM;
        isAMI = type == DeviceStatus.DEVICE_AMI || type == DeviceStatus.DEVICE_AMI_SIMBL;
        isATEN = type == DeviceStatus.DEVICE_ATEN;
        isAMIX9 = type == DeviceStatus.DEVICE_AMI_X9;
        isAMI_ASPD = type == DeviceStatus.DEVICE_AMI_ASPEED;
        isATEN_ASPD = type == DeviceStatus.DEVICE_ATEN_ASPEED && !cb3;
        isCB3 = cb3;
        isSupportStandardGracefulShutdownForOSA = type == DeviceStatus.DEVICE_OSA;
    }

    private UDPSocket newSocket() {
        EvriVex_2 main = EvriVex_2.getInstance();
        if (main == null)
            return new UDPSocket(2, 1);
        return new UDPSocket(main.socketTimeout, main.retryTime);
    }

    // a request of application netFn (06h) with the given header; false when nothing answered
    private boolean request(UDPSocket udpSocket, RMCP rmcpPacket, byte authType, byte[] seq, byte[] sessionID,
                            int cmd, byte[] data) {
        byte[] rawdata = new byte[256];
        int[] length = new int[1];
        Vector Para = new Vector(4);
        Para.addElement(new byte[] { authType });
        Para.addElement(seq);
        Para.addElement(sessionID);
        if (data != null)
            Para.addElement(data);
        rmcpPacket.RMCPSetup((byte) 0x07, (byte) 0x18, (byte) cmd, (byte) 0x41, Para, this, rawdata, length);
        if (!udpSocket.SendPacket(SIP, 623, InboundSessionSeq, rawdata, length[0], true))
            return false;
        rmcpPacket.ResolvePacket(udpSocket.recvBuf, 1, udpSocket.receiveByteLength);
        return true;
    }

    // a request inside the session (MD5, current sequence, which then advances)
    private boolean sessionRequest(UDPSocket udpSocket, RMCP rmcpPacket, int cmd, byte[] data) {
        if (!request(udpSocket, rmcpPacket, (byte) 2, SessionSeq, SessionID, cmd, data))
            return false;
        IncreaseSessionSeq();
        return true;
    }
}
