/*
 * Stand-in BMC: a plain baseboard management controller that answers IPMI v1.5 LAN (RMCP, MD5
 * sessions) on UDP port 623 of the address it is given. It stands in for a real board's BMC (or
 * a MicroBlade chassis manager) in manual runs and tests. Its state (GUID, device ID, users and
 * their privilege, power, UID, fan mode, sensors with their SDR records and readings, PSUs, ports,
 * the MicroBlade map) starts from a properties file, and the commands it gets change that state in
 * memory. The keys are described in stubs/board.properties.
 */
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.Random;
import java.util.TreeSet;

public class Bmc
{
    Properties state;
    DatagramSocket socket;
    Thread thread;
    /** Sessions by session ID, from Get Session Challenge until closed. */
    HashMap<Integer, Session> sessions = new HashMap<Integer, Session>();
    Random random = new Random();
    int reservation = 0;

    /** One session: challenged first, active once Activate Session has been accepted. */
    static class Session
    {
        int id;
        byte[] challenge = new byte[16];
        byte[] password;      // padded to 16
        int userLevel;        // the user's level: 2 user, 3 operator, 4 admin
        boolean active;
        int maxPrivilege;     // asked for at Activate Session
        int privilege;        // the current one
        int outSequence;      // sequence of the next reply
    }

    public Bmc(String address, Properties settings) throws IOException
    {
        state = new Properties();
        state.putAll(settings);
        socket = new DatagramSocket(new InetSocketAddress(address, 623));
    }

    public static Bmc start(String address, String settingsFile) throws IOException
    {
        Properties settings = new Properties();
        FileInputStream in = new FileInputStream(settingsFile);
        try
        {
            settings.load(in);
        }
        finally
        {
            in.close();
        }
        Bmc bmc = new Bmc(address, settings);
        bmc.start();
        return bmc;
    }

    public void start()
    {
        thread = new Thread("stand-in BMC " + socket.getLocalAddress().getHostAddress())
        {
            public void run()
            {
                serve();
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    public void stop()
    {
        socket.close();
        try
        {
            if (thread != null)
                thread.join(2000);
        }
        catch (InterruptedException e)
        {
        }
    }

    public synchronized String get(String key)
    {
        return state.getProperty(key);
    }

    public synchronized void set(String key, String value)
    {
        state.setProperty(key, value);
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length != 2)
        {
            System.err.println("usage: java standin.Bmc <loopback address> <settings file>");
            System.exit(2);
        }
        Bmc bmc = start(args[0], args[1]);
        System.out.println("stand-in BMC on " + args[0] + ":623");
        bmc.thread.join();
    }

    private void serve()
    {
        byte[] buf = new byte[1024];
        while (!socket.isClosed())
        {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try
            {
                socket.receive(p);
                byte[] reply = handle(Arrays.copyOf(buf, p.getLength()));
                if (reply != null)
                    socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
            }
            catch (IOException e)
            {
                // closed by stop(), or a send that failed: the loop test decides
            }
            catch (RuntimeException e)
            {
                // a settings value that does not parse: this request gets no reply
                e.printStackTrace();
            }
        }
    }

    // ---------------------------------------------------------------- packets

    /**
     * One RMCP/IPMI v1.5 request in, its reply out; null drops it (not IPMI, bad checksum, unknown
     * session, wrong auth code).
     */
    synchronized byte[] handle(byte[] p)
    {
        if (p.length < 14 || p[0] != 0x06 || p[2] != (byte) 0xFF || (p[3] & 0x1F) != 0x07)
            return null;
        int authType = p[4];
        if (authType != 0 && authType != 2)
            return null;
        int head = authType == 0 ? 13 : 29;
        if (p.length < head + 1)
            return null;
        int msgLength = p[head] & 0xFF;
        if (msgLength < 7 || p.length < head + 1 + msgLength)
            return null;
        byte[] msg = Arrays.copyOfRange(p, head + 1, head + 1 + msgLength);
        if (sum(msg, 0, 3) != 0 || sum(msg, 3, msgLength - 3) != 0)
            return null;
        int netFn = (msg[1] & 0xFF) >> 2;
        int cmd = msg[5] & 0xFF;
        byte[] data = Arrays.copyOfRange(msg, 6, msgLength - 1);
        int sessionId = getInt(p, 9);

        byte[] result;
        Session s = null;
        if (sessionId == 0)
        {
            // outside a session only the steps before a login
            if (authType != 0 || netFn != 0x06 || (cmd != 0x37 && cmd != 0x38 && cmd != 0x39))
                return null;
            result = command(null, netFn, cmd, data);
        }
        else
        {
            s = sessions.get(sessionId);
            if (s == null || authType != 2)
                return null;
            byte[] code = authCode(s.password, Arrays.copyOfRange(p, 9, 13), msg, Arrays.copyOfRange(p, 5, 9));
            if (!Arrays.equals(code, Arrays.copyOfRange(p, 13, 29)))
                return null; // a wrong password: no reply
            if (!s.active)
            {
                if (netFn != 0x06 || cmd != 0x3A)
                    return null;
                result = activateSession(s, data);
            }
            else
            {
                result = command(s, netFn, cmd, data);
            }
        }
        if (result == null)
            return null;
        return reply(s, msg, result);
    }

    /** The reply packet: the message with swapped addresses, netFn + 1, completion code and data. */
    private byte[] reply(Session s, byte[] request, byte[] result)
    {
        byte[] msg = new byte[7 + result.length];
        msg[0] = (byte) 0x81;
        msg[1] = (byte) ((request[1] & 0xFC) + 4 | request[4] & 0x03);
        msg[2] = (byte) -sum(msg, 0, 2);
        msg[3] = 0x20;
        msg[4] = (byte) (request[4] & 0xFC | request[1] & 0x03);
        msg[5] = request[5];
        System.arraycopy(result, 0, msg, 6, result.length);
        msg[msg.length - 1] = (byte) -sum(msg, 3, msg.length - 4);

        int head = s == null ? 13 : 29;
        byte[] p = new byte[head + 1 + msg.length];
        p[0] = 0x06;
        p[1] = 0x00;
        p[2] = (byte) 0xFF;
        p[3] = 0x07;
        if (s != null)
        {
            p[4] = 2;
            // the replies from the session's initial outbound sequence on (Activate Session's
            // included); a refused Activate Session is answered with sequence 0
            int sequence = 0;
            if (s.active && s.outSequence != 0)
            {
                sequence = s.outSequence;
                s.outSequence++;
                if (s.outSequence == 0)
                    s.outSequence = 1;
            }
            putInt(p, 5, sequence);
            putInt(p, 9, s.id);
            byte[] code = authCode(s.password, Arrays.copyOfRange(p, 9, 13), msg, Arrays.copyOfRange(p, 5, 9));
            System.arraycopy(code, 0, p, 13, 16);
        }
        p[head] = (byte) msg.length;
        System.arraycopy(msg, 0, p, head + 1, msg.length);
        return p;
    }

    // ---------------------------------------------------------------- commands

    /** Completion code followed by the reply data; null for no reply. */
    private byte[] command(Session s, int netFn, int cmd, byte[] data)
    {
        if (s != null && s.privilege < privilegeNeeded(netFn, cmd, data))
            return code(0xD4);
        try
        {
            switch (netFn << 8 | cmd)
            {
                case 0x0637: return ok(hex(get("guid")));
                case 0x0638: return ok(hex(value("channelAuth", "0104040000000000")));
                case 0x0639: return getSessionChallenge(data);
                case 0x063B: return setSessionPrivilege(s, data);
                case 0x063C: return closeSession(data);
                case 0x0601: return getDeviceId();
                case 0x0602: return coldReset();
                case 0x0603: return ok();
                case 0x0607: return ok(num("acpi"), 0);
                case 0x0001: return getChassisStatus();
                case 0x0002: return chassisControl(data[0] & 0x0F);
                case 0x0004: return chassisIdentify(data);
                case 0x042D: return getSensorReading(data[0] & 0xFF);
                case 0x0A20: return sdrRepositoryInfo();
                case 0x0A22: return reserveSdr();
                case 0x0A23: return getSdr(data);
                case 0x3003: return clearIntrusion();
                case 0x3004: return graceful(data[0]);
                case 0x300D: set("uid", "on"); return ok();
                case 0x300E: set("uid", "off"); return ok();
                case 0x3010: return ok(num("uidPresent"));
                case 0x3045: return fanMode(data);
                case 0x3050: return port(data[0] & 0xFF);
                case 0x3060: return psuInfo(data[0] & 0xFF);
                case 0x3080: return microBlade(data[0] & 0xFF);
                default: return code(0xC1);
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            return code(0xC7); // request data too short
        }
    }

    /** Chassis control and identify, graceful power, UID and fan set: operator; cold reset: admin. */
    private int privilegeNeeded(int netFn, int cmd, byte[] data)
    {
        if (netFn == 0x06 && cmd == 0x02)
            return 4;
        if (netFn == 0x00 && (cmd == 0x02 || cmd == 0x04))
            return 3;
        if (netFn == 0x30 && (cmd == 0x04 || cmd == 0x0D || cmd == 0x0E))
            return 3;
        if (netFn == 0x30 && cmd == 0x45 && data.length > 0 && data[0] == 1)
            return 3;
        return 1;
    }

    /** 06h/39h: auth type, user name (16). A new challenged session: its ID and challenge. */
    private byte[] getSessionChallenge(byte[] data)
    {
        if (data[0] != 2)
            return code(0xCC);
        String name = new String(data, 1, 16).trim();
        String user = get("user." + name);
        if (user == null)
            return code(0x81);
        Session s = new Session();
        do
        {
            s.id = random.nextInt();
        }
        while (s.id == 0 || sessions.containsKey(s.id));
        random.nextBytes(s.challenge);
        int comma = user.lastIndexOf(',');
        s.password = Arrays.copyOf(user.substring(0, comma).getBytes(), 16);
        s.userLevel = Integer.parseInt(user.substring(comma + 1).trim());
        sessions.put(s.id, s);

        byte[] r = new byte[21];
        putInt(r, 1, s.id);
        System.arraycopy(s.challenge, 0, r, 5, 16);
        return r;
    }

    /** 06h/3Ah: auth type, privilege, challenge (16), initial outbound sequence (4). */
    private byte[] activateSession(Session s, byte[] data)
    {
        if (!Arrays.equals(Arrays.copyOfRange(data, 2, 18), s.challenge))
            return null;
        int privilege = data[1] & 0x0F;
        if (privilege > s.userLevel)
        {
            sessions.remove(s.id);
            return code(0x86);
        }
        s.active = true;
        s.maxPrivilege = privilege;
        s.privilege = Math.min(2, privilege);
        s.outSequence = getInt(data, 18);
        int inSequence = random.nextInt(0x7FFFFFFF) + 1;

        byte[] r = new byte[11];
        r[1] = 2;
        putInt(r, 2, s.id);
        putInt(r, 6, inSequence);
        r[10] = (byte) privilege;
        return r;
    }

    /** 06h/3Bh: 0 keeps the privilege; anything up to the one activated is taken. */
    private byte[] setSessionPrivilege(Session s, byte[] data)
    {
        int privilege = data[0] & 0x0F;
        if (privilege > s.maxPrivilege)
            return code(0x81);
        if (privilege != 0)
            s.privilege = privilege;
        return ok(s.privilege);
    }

    /** 06h/3Ch: session ID (4). */
    private byte[] closeSession(byte[] data)
    {
        if (sessions.remove(getInt(data, 0)) == null)
            return code(0x87);
        return ok();
    }

    /** 06h/01h. */
    private byte[] getDeviceId()
    {
        String firmware = get("firmware");
        int dot = firmware.indexOf('.');
        byte[] manufacturer = hex(value("manufacturer", "000000"));
        byte[] product = hex(get("productId"));
        byte[] aux = hex(value("auxFirmware", "00000000"));
        return ok(0x20, 0x01, Integer.parseInt(firmware.substring(0, dot)) & 0x7F,
            Integer.parseInt(firmware.substring(dot + 1), 16), Integer.parseInt(get("ipmiVersion"), 16), 0x83,
            manufacturer[0], manufacturer[1], manufacturer[2], product[0], product[1], aux[0], aux[1], aux[2], aux[3]);
    }

    /** 06h/02h: the reply goes out, every session ends. */
    private byte[] coldReset()
    {
        set("coldResets", String.valueOf(num("coldResets") + 1));
        sessions.clear();
        return ok();
    }

    /** 00h/01h: power, last power event, misc (identify state supported, on; intrusion). */
    private byte[] getChassisStatus()
    {
        int misc = 0x40;
        if ("on".equals(get("identify")))
            misc |= 0x20;
        for (int n : sensorNumbers())
            if (hexNum("sensor." + n + ".type") == 0x05 && num("sensor." + n + ".state") != 0)
                misc |= 0x01;
        return ok("on".equals(get("power")) ? 1 : 0, 0, misc);
    }

    /** 00h/02h: 0 off, 1 on, 2 cycle, 3 reset, 4 diagnostic interrupt, 5 soft shutdown. */
    private byte[] chassisControl(int control)
    {
        switch (control)
        {
            case 0:
            case 5:
                power(false);
                break;
            case 1:
            case 2:
            case 3:
                power(true);
                break;
            case 4:
                set("diagInterrupts", String.valueOf(num("diagInterrupts") + 1));
                break;
            default:
                return code(0xCC);
        }
        set("lastChassisControl", String.valueOf(control));
        return ok();
    }

    private void power(boolean on)
    {
        set("power", on ? "on" : "off");
        set("acpi", on ? "0" : "5"); // S0/G0 or S5/G2
    }

    /** 00h/04h: interval (0 = off), force on. No data: the default interval, so on. */
    private byte[] chassisIdentify(byte[] data)
    {
        boolean on = data.length == 0 || data[0] != 0 || (data.length > 1 && (data[1] & 0x01) != 0);
        set("identify", on ? "on" : "off");
        return ok();
    }

    /** 30h/04h: 1 shutdown, 2 reboot, 3 power cycle; D5h while the power is off. */
    private byte[] graceful(int action)
    {
        if (action < 1 || action > 3)
            return code(0xCC);
        if (!"on".equals(get("power")))
            return code(0xD5);
        if (action == 1)
            power(false);
        set("lastGraceful", String.valueOf(action));
        return ok();
    }

    /** 30h/03h: every chassis-intrusion sensor back to no intrusion. */
    private byte[] clearIntrusion()
    {
        for (int n : sensorNumbers())
            if (hexNum("sensor." + n + ".type") == 0x05)
                set("sensor." + n + ".state", "0");
        return ok();
    }

    /** 30h/45h: 00h get, 01h mode set. */
    private byte[] fanMode(byte[] data)
    {
        if (data[0] == 0)
            return ok(num("fanMode"));
        if (data[0] == 1)
        {
            set("fanMode", String.valueOf(data[1] & 0xFF));
            return ok();
        }
        return code(0xCC);
    }

    /** 30h/50h: the port of a service, LSB first. */
    private byte[] port(int type)
    {
        if (get("port." + type) == null)
            return code(0xC9);
        int port = num("port." + type);
        return ok(port & 0xFF, port >> 8);
    }

    /** 30h/60h: status, AC watts, DC watts (LSB first); C9h past the last slot. */
    private byte[] psuInfo(int slot)
    {
        if (get("psu." + slot) == null)
            return code(0xC9);
        int[] v = list("psu." + slot, 3);
        return ok(v[0], v[1] & 0xFF, v[1] >> 8, v[2] & 0xFF, v[2] >> 8);
    }

    /**
     * 30h/80h: section 0 middle plane type, CMM, 8 PSUs, 4 switches; 1 the 28 blades; 2..5 the
     * nodes, 28 per section. Only a MicroBlade chassis (mb.planeType set) has the map.
     */
    private byte[] microBlade(int section)
    {
        if (get("mb.planeType") == null)
            return code(0xC1);
        if (section > 5)
            return code(0xC9);
        byte[] r;
        if (section == 0)
        {
            r = new byte[1 + 45];
            r[1] = (byte) num("mb.planeType");
            copy(list("mb.cmm", 4), r, 2);
            for (int i = 0; i < 8; i++)
                copy(list("mb.psu." + i, 3), r, 6 + i * 3);
            for (int i = 0; i < 4; i++)
                copy(list("mb.switch." + i, 4), r, 30 + i * 4);
        }
        else if (section == 1)
        {
            r = new byte[1 + 56];
            for (int i = 0; i < 28; i++)
                copy(list("mb.blade." + i, 2), r, 1 + i * 2);
        }
        else
        {
            r = new byte[1 + 112];
            for (int i = 0; i < 28; i++)
                copy(list("mb.node." + ((section - 2) * 28 + i), 4), r, 1 + i * 4);
        }
        return r;
    }

    // ---------------------------------------------------------------- sensors and SDR

    /** 04h/2Dh: reading, flags (scanning on, reading unavailable), state bits. */
    private byte[] getSensorReading(int n)
    {
        if (get("sensor." + n + ".type") == null)
            return code(0xCB);
        int flags = 0x40;
        if (num("sensor." + n + ".unavailable") != 0)
            flags |= 0x20;
        int states = num("sensor." + n + ".state");
        return ok(num("sensor." + n + ".reading"), flags, states & 0xFF, 0x80 | (states >> 8) & 0x7F);
    }

    /** The sensor numbers in the state, in order: the SDR holds them as records 1, 2, ... */
    private TreeSet<Integer> sensorNumbers()
    {
        TreeSet<Integer> numbers = new TreeSet<Integer>();
        for (String key : state.stringPropertyNames())
            if (key.startsWith("sensor.") && key.endsWith(".type"))
                numbers.add(Integer.valueOf(key.substring(7, key.length() - 5)));
        return numbers;
    }

    /** 0Ah/20h: SDR version, record count, free space, two time stamps, operations (reserve). */
    private byte[] sdrRepositoryInfo()
    {
        int count = sensorNumbers().size();
        return ok(0x51, count & 0xFF, count >> 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x02);
    }

    /** 0Ah/22h. */
    private byte[] reserveSdr()
    {
        reservation = reservation % 0xFFFF + 1;
        return ok(reservation & 0xFF, reservation >> 8);
    }

    /**
     * 0Ah/23h: reservation (2), record ID (2, 0 the first), offset, bytes to read (FFh all). The
     * next record ID and the slice; FFFFh after the last.
     */
    private byte[] getSdr(byte[] data)
    {
        int reserved = (data[0] & 0xFF) | (data[1] & 0xFF) << 8;
        int id = (data[2] & 0xFF) | (data[3] & 0xFF) << 8;
        int offset = data[4] & 0xFF;
        int count = data[5] & 0xFF;
        if (offset != 0 && reserved != reservation)
            return code(0xC5);
        Integer[] numbers = sensorNumbers().toArray(new Integer[0]);
        if (id == 0)
            id = 1;
        if (id == 0xFFFF)
            id = numbers.length;
        if (id < 1 || id > numbers.length)
            return code(0xCB);
        byte[] record = sdrRecord(id, numbers[id - 1]);
        int from = Math.min(offset, record.length);
        int to = count == 0xFF ? record.length : Math.min(record.length, from + count);
        int next = id < numbers.length ? id + 1 : 0xFFFF;

        byte[] r = new byte[3 + to - from];
        r[1] = (byte) next;
        r[2] = (byte) (next >> 8);
        System.arraycopy(record, from, r, 3, to - from);
        return r;
    }

    /**
     * The SDR record of sensor n: full (type 1, name at 48) or compact (type 2, name at 32), from
     * its sensor.<n>.* keys.
     */
    private byte[] sdrRecord(int id, int n)
    {
        String k = "sensor." + n + ".";
        boolean full = value(k + "record", "1").equals("1");
        byte[] name = value(k + "name", "").getBytes();
        int nameAt = full ? 48 : 32;
        byte[] r = new byte[nameAt + name.length];
        r[0] = (byte) id;
        r[1] = (byte) (id >> 8);
        r[2] = 0x51;
        r[3] = (byte) (full ? 1 : 2);
        r[4] = (byte) (r.length - 5);
        r[5] = 0x20;                           // owner: the BMC
        r[7] = (byte) n;
        r[12] = (byte) hexNum(k + "type");
        r[13] = (byte) hexNum(k + "event");
        if (full)
        {
            int m = num(k + "m") & 0x3FF;
            int b = num(k + "b") & 0x3FF;
            r[23] = (byte) hexNum(k + "linearization");
            r[24] = (byte) m;
            r[25] = (byte) ((m >> 8) << 6);
            r[26] = (byte) b;
            r[27] = (byte) ((b >> 8) << 6);
            r[29] = (byte) ((num(k + "rexp") & 0x0F) << 4 | num(k + "bexp") & 0x0F);
            r[37] = (byte) num(k + "upperCritical");
            r[40] = (byte) num(k + "lowerCritical");
        }
        r[nameAt - 1] = (byte) (0xC0 | name.length); // 8-bit ASCII
        System.arraycopy(name, 0, r, nameAt, name.length);
        return r;
    }

    // ---------------------------------------------------------------- helpers

    private String value(String key, String otherwise)
    {
        String v = get(key);
        return v == null ? otherwise : v.trim();
    }

    /** A decimal key; 0 when absent. */
    private int num(String key)
    {
        return Integer.parseInt(value(key, "0"));
    }

    /** A hex key; 0 when absent. */
    private int hexNum(String key)
    {
        return Integer.parseInt(value(key, "0"), 16);
    }

    /** A comma list of decimals, zeros when absent. */
    private int[] list(String key, int size)
    {
        int[] v = new int[size];
        String s = get(key);
        if (s != null)
        {
            String[] parts = s.split(",");
            for (int i = 0; i < size && i < parts.length; i++)
                v[i] = Integer.parseInt(parts[i].trim());
        }
        return v;
    }

    private static void copy(int[] v, byte[] to, int at)
    {
        for (int i = 0; i < v.length; i++)
            to[at + i] = (byte) v[i];
    }

    private static byte[] hex(String s)
    {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        return b;
    }

    /** Completion code 0 and the data. */
    private static byte[] ok(int... data)
    {
        byte[] r = new byte[1 + data.length];
        for (int i = 0; i < data.length; i++)
            r[1 + i] = (byte) data[i];
        return r;
    }

    private static byte[] ok(byte[] data)
    {
        byte[] r = new byte[1 + data.length];
        System.arraycopy(data, 0, r, 1, data.length);
        return r;
    }

    private static byte[] code(int completionCode)
    {
        return new byte[] { (byte) completionCode };
    }

    private static int sum(byte[] b, int from, int count)
    {
        int sum = 0;
        for (int i = from; i < from + count; i++)
            sum += b[i];
        return sum & 0xFF;
    }

    /** MD5(password padded to 16 + session ID + message + sequence + password padded to 16). */
    private static byte[] authCode(byte[] password, byte[] sessionId, byte[] msg, byte[] sequence)
    {
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(password);
            md5.update(sessionId);
            md5.update(msg);
            md5.update(sequence);
            md5.update(password);
            return md5.digest();
        }
        catch (java.security.NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e);
        }
    }

    private static void putInt(byte[] b, int at, int v)
    {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static int getInt(byte[] b, int at)
    {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }
}
