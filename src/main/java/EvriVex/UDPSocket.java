package EvriVex;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * One UDP socket to a BMC. SendPacket sends a request and waits for its reply, which it leaves in
 * recvBuf (receiveByteLength bytes). A request that gets no reply within the timeout is sent again
 * up to retry more times.
 */
public class UDPSocket {
    public byte[] recvBuf = new byte[1024];
    public int receiveByteLength = 0;
    int timeout;
    int retry;
    boolean retryFlag = true;
    boolean timeoutCounter = true;
    boolean ignoreIOException = false;
    DatagramSocket socket;

    public UDPSocket(int timeoutSeconds, int retry) {
        this.timeout = timeoutSeconds;
        this.retry = retry;
    }

    /** false: a single attempt, whatever the retry count. */
    public void setRetry(boolean flag) {
        retryFlag = flag;
    }

    /** true: each timeout is logged. */
    public void setTimeoutCounter(boolean flag) {
        timeoutCounter = flag;
    }

    /** true: a socket error is not logged. */
    public void setIgnoreIOException(boolean flag) {
        ignoreIOException = flag;
    }

    /**
     * Sends length bytes of data to ip:port and waits for the reply. With wait set, packets that
     * do not answer this request (another command) are skipped until the timeout; without it the
     * first packet is taken. inboundSeq is the session's inbound sequence (not checked here).
     * False when nothing answered.
     */
    public boolean SendPacket(String ip, int port, int inboundSeq, byte[] data, int length, boolean wait) {
        int tries = retryFlag ? retry + 1 : 1;
        try {
            synchronized (this) {
                if (socket == null || socket.isClosed())
                    socket = new DatagramSocket();
            }
            InetAddress address = InetAddress.getByName(ip);
            for (int t = 0; t < tries; t++) {
                socket.send(new DatagramPacket(data, length, address, port));
                long end = System.currentTimeMillis() + timeout * 1000L;
                while (true) {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0)
                        break;
                    socket.setSoTimeout((int) left);
                    DatagramPacket p = new DatagramPacket(recvBuf, recvBuf.length);
                    try {
                        socket.receive(p);
                    } catch (SocketTimeoutException e) {
                        break;
                    }
                    if (!wait || answers(data, recvBuf, p.getLength())) {
                        receiveByteLength = p.getLength();
                        return true;
                    }
                }
                if (timeoutCounter)
                    Logger.writeLog("no reply from " + ip + " (try " + (t + 1) + ")");
            }
        } catch (IOException e) {
            if (!ignoreIOException)
                Logger.writeLog("UDP error with " + ip + ": " + e.getMessage());
        }
        return false;
    }

    /**
     * Whether reply is the response to request: netFn + 1 and the same command.
     */
    static boolean answers(byte[] request, byte[] reply, int length) {
        int q = request[4] == 0 ? 14 : 30;
        int r = reply[4] == 0 ? 14 : 30;
        if (length < r + 7)
            return false;
        return (reply[r + 1] & 0xFC) == ((request[q + 1] & 0xFC) + 4) && reply[r + 5] == request[q + 5];
    }

    public void closeSocket() {
        synchronized (this) {
            if (socket != null)
                socket.close();
        }
    }
}
