/*
 * Builds a Swing panel that reads a remote IPMI device's sensor records over RMCP and shows them
 * in internal frames, with one gauge panel per sensor, a status table for discrete sensors and a
 * PSU panel. preset must supply the socket, session, status label and device file first.
 * GetSensors then reserves the repository, reads every record into SensorRecord objects, creates
 * the panels by sensor type and fills the table once. RefreshSensors later re-reads each panel's
 * sensor by number and converts the raw byte with the factors kept on the panel; it runs from a
 * java.util.Timer task or the Refresh Now button, each time on a new thread. The four request
 * methods here synchronise on the shared CSession, while discrete readings open their own short
 * sessions through the IPMI library, and showFrame and Save Layout restore and store five frames'
 * bounds as one '|'-separated string.
 */
package EvriVex;

import com.supermicro.ipmi.IPMIInterfaceConfig;
import com.supermicro.ipmi.IPMIMessagingCommand;
import com.supermicro.ipmi.IPMISDRCommand;
import com.supermicro.ipmi.ISessionController;
import com.supermicro.ipmi.SessionControllerFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;
import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

public class Sensors20 extends javax.swing.JPanel
{
    /**
     * Set once GetSensors reaches its end; later calls to GetSensors return at once, so panels and
     * arrays are built only one time.
     */
    boolean bLoaded = false;
    /**
     * Gate for refreshing: while false, RefreshSensors returns without work and a change in the
     * period combo box does not reschedule the timer.
     */
    boolean refreshFlag = false;
    /**
     * True while no refresh is running. RefreshSensors clears it under the lock on this and sets
     * it back at its end, so overlapping timer and button refreshes skip instead of interleaving
     * requests.
     */
    boolean priorDone = true;
    com.supermicro.ipmi.GlobalDefine gd = new com.supermicro.ipmi.GlobalDefine();
    /**
     * Builds request packets and parses replies; created by preset for the session, so every
     * request method here needs preset to have run. Each caller reads compeletecode and retValue
     * right after ResolvePacket, while it still holds the session.
     */
    RMCP rmcpPacket = null;
    /**
     * Copy of Session.SIP that each request method takes just before it sends.
     */
    String SIP;
    String hostname;
    javax.swing.JLabel Message;
    CSession Session;
    DeviceFile Devicefile;
    /**
     * Value of Session.Loading when GetSensors began; RefreshSensors writes it back into
     * Session.Loading while it runs and sets -1 when done.
     */
    int TabId;
    UDPSocket udpSocket;
    /**
     * Entry count from the repository info reply. It stays 0 when that request fails, so
     * GetSensors builds nothing; GetSDRRecords also stops after this many records.
     */
    int TotalEntries = 0;
    /**
     * Replaced whenever the refresh period changes, since a cancelled java.util.Timer cannot
     * schedule new tasks.
     */
    java.util.Timer timer;
    /**
     * Records read by GetSDRRecords in repository order; GetSensors walks it twice, first to count
     * per type and then to create panels.
     */
    Vector sRecords = new Vector(10);
    /**
     * Per-type counts taken from sRecords. They size the arrays below and bound the loops in
     * refresh, hide and history handlers. They are only added to, and the counting pass runs at
     * most once because bLoaded is set after it.
     */
    int FanPanelSize = 0;
    int VolPanelSize = 0;
    int TempPanelSize = 0;
    int SensorPanelSize = 0;
    int textTempPanelSize = 0;
    int powerConsumptionPanelSize = 0;
    /**
     * One entry per record of the matching type, filled in sRecords order; each panel keeps its
     * sensor number and conversion factors, so refresh converts new raw bytes without the records.
     */
    JFanPanel FanPanel[];
    JVolPanel VolPanel[];
    JTempPanel TempPanel[];
    JSensorPanel SensorPanel[];
    JTextTempPanel textTempPanel[];
    JPowerConsumptionPanel[] powerConsumptionPanel;

    /**
     * Holds the discrete table; it is placed in DiscreteFrame only when GetSensors finds a
     * discrete sensor.
     */
    JTable table = new JTable()
    ;
    /**
     * Rows are status, name and value strings; isCellEditable returns false for every cell, so the
     * table is read-only. RefreshSensors empties and refills it on each pass.
     */
    DefaultTableModel tablemodel= new DefaultTableModel() {
                public boolean isCellEditable(int row, int col) {
                    return false;
                }
            };
    
    /**
     * Records that GetSensors put in the discrete table, in row order; RefreshSensors re-reads
     * them in the same order to rebuild the rows.
     */
    LinkedList<SensorRecord> discreteSensorlist = new LinkedList<SensorRecord>();

    /**
     * Builds the components, hides all seven frames until GetSensors decides which to show, and
     * starts a 60-second refresh timer that matches the preselected "60" entry.
     */
    public Sensors20()
    {
        super();
        initComponents();

        timer = new java.util.Timer();

        FANFrame.setVisible(false);
        VOLFrame.setVisible(false);
        TEMPFrame.setVisible(false);
        SENSORFrame.setVisible(false);
        PSUFrame.setVisible(false);
        PowerConFrame.setVisible(false);
        DiscreteFrame.setVisible(false);

        FANFrame.setFrameIcon(null);
        VOLFrame.setFrameIcon(null);
        TEMPFrame.setFrameIcon(null);
        SENSORFrame.setFrameIcon(null);
        PSUFrame.setFrameIcon(null);
        PowerConFrame.setFrameIcon(null);
        DiscreteFrame.setFrameIcon(null);

        // Each tick starts a new thread, so a slow refresh does not hold up the timer thread; the
        // button is disabled and re-enabled through invokeLater so those Swing changes run on the
        // event thread.
        java.util.TimerTask t = new java.util.TimerTask()
        {
            public void run()
            {
                Thread th = new Thread()
                {
                    public void run()
                    {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                jManuRefresh.setEnabled(false);
                            }
                        });

                        // Returns at once until refreshFlag is set, or while another refresh holds
                        // priorDone false; the button is still toggled around it.
                        RefreshSensors();

                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                jManuRefresh.setEnabled(true);
                            }
                        });
                    }
                };
                th.start();
            }
        };

        // the timer made above is cancelled so its thread ends
        timer.cancel();
        timer = new java.util.Timer();
        // First run after 60000 ms, then every 60000 ms.
        timer.schedule(t, 60000, 60000);

        jAutoTimer.addItem("10");
        jAutoTimer.addItem("20");
        jAutoTimer.addItem("30");
        jAutoTimer.addItem("45");
        jAutoTimer.addItem("60");
        jAutoTimer.addItem("90");
        jAutoTimer.addItem("120");
        // Selecting index 4 fires the item listener, but jAutoTimerItemStateChanged does nothing
        // while refreshFlag is false, so the 60-second schedule above stays in place.
        jAutoTimer.setSelectedIndex(4);

        validate();
    }

    /**
     * Must run before showFrame, GetSensors or any refresh. It stores the host name used as the
     * device-file key, the session and socket shared by every RMCP request and the status label,
     * creates the packet builder for this session and hands the session to the PSU panel.
     */
    public void preset(String Hostname, UDPSocket xSocket,CSession iSession,
        javax.swing.JLabel xMessage, DeviceFile xDevicefile)
    {
        hostname = Hostname;
        Session = iSession;
        Message = xMessage;
        udpSocket = xSocket;
        Devicefile = xDevicefile;

        rmcpPacket = RMCPFactory.getInstance().createRMCP(iSession);

        PSUPanel.setLANConfig(Session);
    }

    /**
     * Every later status message goes to this label.
     */
    public void setXMessgage(javax.swing.JLabel message)
    {
        Message = message;
    }

    public void setRefreshFlag(boolean xFlag)
    {
        refreshFlag = xFlag;
    }

    /**
     * Restores FANFrame, VOLFrame, TEMPFrame, SENSORFrame and PSUFrame, in that order, from
     * element 3 of this host's device entry. The string is what getLayoutPosition writes: five
     * groups split by '|', each "x,y,height,width,state", where state 1 means iconified, 2
     * maximized and any other value normal. Example: "0,0,190,200,0|..." puts FANFrame at (0,0),
     * 200 wide and 190 high. PowerConFrame and DiscreteFrame keep their initComponents bounds.
     */
    public void showFrame()
    {
        Rectangle rPos = new Rectangle();
        String layposition = "";
        try
        {
            // If the device entry has no element 3 the exception is caught and layposition stays
            // empty, which skips all parsing. A string with fewer fields makes indexOf return -1
            // and substring then throws, which is not caught here.
            layposition = (String) Devicefile.getDevice(hostname)
                .get(3);
        }
        catch (ArrayIndexOutOfBoundsException ae)
        {
            System.out.println("Load Layout Error");
        }

        if (layposition.length() > 0)
        {
            // x and y walk the delimiters: each field lies between the previous delimiter at x and
            // the next at y.
            int x = layposition.indexOf(',');

            rPos.x = Integer.parseInt(layposition.substring(0, x));

            int y = layposition.indexOf(',', x + 1);

            rPos.y = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;

            y = layposition.indexOf(',', x + 1);
            // Height comes before width in the stored order, matching getLayoutPosition.
            rPos.height = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;

            y = layposition.indexOf(',', x + 1);
            rPos.width = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;

            // The state field ends at '|', not at a comma.
            y = layposition.indexOf('|', x + 1);
            FANFrame.setBounds(rPos);

            String xtmp = layposition.substring(x + 1, y);

            // A veto from setIcon or setMaximum is ignored and the frame keeps its current state.
            if (xtmp.compareTo("1") == 0)
            {
                try
                {
                    FANFrame.setIcon(true);
                }
                catch (java.beans.PropertyVetoException e)
                {
                }
            }
            else
            {
                if (xtmp.compareTo("2") == 0)
                {
                    try
                    {
                        FANFrame.setMaximum(true);
                    }
                    catch (java.beans.PropertyVetoException e)
                    {
                    }
                }
                else
                {
                    // Any state other than 1 or 2 clears both maximized and iconified.
                    try
                    {
                        FANFrame.setMaximum(false);
                        FANFrame.setIcon(false);
                    }
                    catch (java.beans.PropertyVetoException e)
                    {
                    }
                }
            }

            // Second group, VOLFrame, parsed the same way from just after the '|'.
            x = y;

            y = layposition.indexOf(',', x + 1);
            rPos.x = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;

            y = layposition.indexOf(',', x + 1);
            rPos.y = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;

            y = layposition.indexOf(',', x + 1);
            rPos.height = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;

            y = layposition.indexOf(',', x + 1);
            rPos.width = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;
            y = layposition.indexOf('|', x + 1);
            VOLFrame.setBounds(rPos);

            xtmp = layposition.substring(x + 1, y);

            if (xtmp.compareTo("1") == 0)
            {
                try
                {
                    VOLFrame.setIcon(true);
                }
                catch (java.beans.PropertyVetoException e)
                {
                }
            }
            else
            {
                if (xtmp.compareTo("2") == 0)
                {
                    try
                    {
                        VOLFrame.setMaximum(true);
                    }
                    catch (java.beans.PropertyVetoException e)
                    {
                    }
                }
                else
                {
                	try
                    {
	                	VOLFrame.setMaximum(false);
	                	VOLFrame.setIcon(false);
                    }
                    catch (java.beans.PropertyVetoException e)
                    {
                    }
                }
            }

            // Third group: TEMPFrame.
            x = y;
            y = layposition.indexOf(',', x + 1);
            rPos.x = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;
            y = layposition.indexOf(',', x + 1);
            rPos.y = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;
            y = layposition.indexOf(',', x + 1);
            rPos.height = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;
            y = layposition.indexOf(',', x + 1);
            rPos.width = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;
            y = layposition.indexOf('|', x + 1);
            TEMPFrame.setBounds(rPos);

            xtmp = layposition.substring(x + 1, y);

            if (xtmp.compareTo("1") == 0)
            {
                try
                {
                    TEMPFrame.setIcon(true);
                }
                catch (java.beans.PropertyVetoException e)
                {
                }
            }
            else
            {
                if (xtmp.compareTo("2") == 0)
                {
                    try
                    {
                        TEMPFrame.setMaximum(true);
                    }
                    catch (java.beans.PropertyVetoException e)
                    {
                    }
                }
                else
                {
                    try
                    {
	                	TEMPFrame.setMaximum(false);
	                	TEMPFrame.setIcon(false);
                    }
                    catch (java.beans.PropertyVetoException e)
                    {
                    }
                }
            }

            // Fourth group: SENSORFrame.
            x = y;
            y = layposition.indexOf(',', x + 1);
            rPos.x = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;
            y = layposition.indexOf(',', x + 1);
            rPos.y = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;
            y = layposition.indexOf(',', x + 1);
            rPos.height = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;
            y = layposition.indexOf(',', x + 1);
            rPos.width = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;
            y = layposition.indexOf('|', x + 1);
            SENSORFrame.setBounds(rPos);

            xtmp = layposition.substring(x + 1, y);

            if (xtmp.compareTo("1") == 0)
            {
                try
                {
                    SENSORFrame.setIcon(true);
                }
                catch (java.beans.PropertyVetoException e)
                {
                }
            }
            else
            {
                if (xtmp.compareTo("2") == 0)
                {
                    try
                    {
                        SENSORFrame.setMaximum(true);
                    }
                    catch (java.beans.PropertyVetoException e)
                    {
                    }
                }
                else
                {
                    try
                    {
	                	SENSORFrame.setMaximum(false);
	                	SENSORFrame.setIcon(false);
                    }
                    catch (java.beans.PropertyVetoException e)
                    {
                    }
                }
            }

            // Fifth group: PSUFrame. Its state field runs to the end of the string, as no '|'
            // follows it.
            x = y;
            y = layposition.indexOf(',', x + 1);
            rPos.x = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;
            y = layposition.indexOf(',', x + 1);
            rPos.y = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;
            y = layposition.indexOf(',', x + 1);
            rPos.height = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;
            y = layposition.indexOf(',', x + 1);
            rPos.width = Integer.parseInt(layposition.substring(x + 1, y));

            x = y;
            PSUFrame.setBounds(rPos);

            xtmp = layposition.substring(x + 1, layposition.length());

            if (xtmp.compareTo("1") == 0)
            {
                try
                {
                    PSUFrame.setIcon(true);
                }
                catch (java.beans.PropertyVetoException e)
                {
                }
            }
            else
            {
                if (xtmp.compareTo("2") == 0)
                {
                    try
                    {
                        PSUFrame.setMaximum(true);
                    }
                    catch (java.beans.PropertyVetoException e)
                    {
                    }
                }
                else
                {
                	try
                    {
	                	PSUFrame.setMaximum(false);
	                	PSUFrame.setIcon(false);
                    }
                    catch (java.beans.PropertyVetoException e)
                    {
                    }
                }
            }

        }

        repaint();
    }

    /**
     * Asks for the repository info and stores bytes 0-1 of the second returned value,
     * little-endian, in TotalEntries. Returns true only when a reply arrives with completion code
     * 0; on a send failure or nonzero code TotalEntries keeps its old value.
     */
    private boolean GetSDRRepoInfo()
    {
        byte[] AuthType = { 2 };
        byte[] rawdata = new byte[256];
        int[] length = new int[1];
        Vector Para = new Vector(1);
        boolean bResult = false;

        // Holding the Session monitor keeps the whole exchange together: the request uses
        // Session.SessionSeq and the reply is read from the shared udpSocket.recvBuf, which a
        // request from another thread would replace.
        synchronized (Session)
        {
            Session.lockout();

            // Parameter vector: authentication type 2, then session sequence and session ID, in
            // this order.
            Para.addElement(AuthType);
            Para.addElement(Session.SessionSeq);
            Para.addElement(Session.SessionID);

            SIP = Session.SIP;

            Message.setText(L.t("sensor.Getting_SDR_Repository_Info"));
            rmcpPacket.RMCPSetup((byte) 7, (byte) 40,
                (byte) 32, (byte) 65, Para, Session,
                rawdata, length);

            // Port 623 is the RMCP port; the sequence advances only after a send that succeeded.
            if (udpSocket.SendPacket(SIP, 623,
                    Session.InboundSessionSeq, rawdata, length[0], true))
            {
                Session.IncreaseSessionSeq();
                rmcpPacket.ResolvePacket(udpSocket.recvBuf, 1,
                    udpSocket.receiveByteLength);

                if (rmcpPacket.compeletecode == 0)
                {
                    Message.setText(L.t("sensor.Get_SDR_Repository_Info_succeeded"));

                    byte[] bytex = (byte[]) rmcpPacket.retValue.get(1);
                    // Example: bytes {0x2A, 0x00} give 42 entries.
                    TotalEntries = ByteToInt(bytex, 0, 2);
                    bResult = true;
                }
                else
                {
                    Message.setText(L.t("sensor.Get_SDR_Repository_Info_failed"));
                }
            }
            else
            {
                Message.setText(L.t("sensor.Get_SDR_Repository_Info_failed"));
            }

            Session.releaselock();
        }

        return bResult;
    }

    /**
     * Builds the sensor view once: reads the entry count and all records, counts records per type,
     * sizes the panel arrays, then creates a panel per record and a table row per discrete record.
     * After that it hides inactive items if the hide box is ticked, shows the frames that received
     * content and enables the refresh and layout controls. The caller sets Session.Loading
     * beforehand; it is kept in TabId and set to -1 at the end and on a repeat call.
     */
    public void GetSensors()
    {
        // A repeat call only clears the loading marker.
        if (bLoaded == true)
        {
            Session.Loading = -1;

            return;
        }

        TabId = Session.Loading;
        // A failure here leaves TotalEntries at 0, so the block below is skipped and the method
        // still marks itself loaded.
        GetSDRRepoInfo();

        if (TotalEntries > 0)
        {
            sRecords.removeAllElements();

            // When reading the records fails, the method returns before bLoaded is set, so a later
            // call starts over from the repository info.
            if (GetSDRRecords() == false)
            {
                return;
            }

            int VolIndex = 0;
            int FanIndex = 0;
            int TempIndex = 0;
            int textTempIndex = 0;
            int powerConIndex = 0;
            int SensorIndex = 0;
            boolean hasFanSensor = false;
            boolean hasVolSensor = false;
            boolean hasTempSensor = false;
            boolean hasOtherSensor = false;
            // hasPSUSensor starts true and nothing clears it, so PSUFrame is shown whenever
            // records were read.
            boolean hasPSUSensor = true;
            boolean hasOtherPWSensor = false;
            boolean hasDiscreteSensor = false;
            TEMPGroup.removeAll();
            VOLGroup.removeAll();
            FANGroup.removeAll();
            SENSORGroup.removeAll();


            Object columnNames[] = { "Status", "Name", "Value"};
            tablemodel.setColumnIdentifiers(columnNames);
            table.setModel(tablemodel);
            
    	    // The GUID is used below only by isMicroBladeNodeGUID for VBAT voltage sensors.
    	    byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(Session.SIP);


            // First pass counts records per type so each array gets its exact size: 0x1 for
            // JTempPanel, 0xC0 for JTextTempPanel, 0x2 for JVolPanel, 0x4 for JFanPanel, 0x5 or
            // 0x8 for JSensorPanel and 0xB for JPowerConsumptionPanel.
            for (int i = 0; i < sRecords.size(); i++)
            {
                SensorRecord Sensor = (SensorRecord) sRecords.get(i);

                if (Sensor.SensorType == 0x1)
                {
                    TempPanelSize++;
                }

                if (Sensor.SensorType == 0xC0)
                {
                    textTempPanelSize++;
                }

                if (Sensor.SensorType == 0x2)
                {
                    VolPanelSize++;
                }

                if (Sensor.SensorType == 0x4)
                {
                    FanPanelSize++;
                }

                if ((Sensor.SensorType == 0x5) || (Sensor.SensorType == 0x8))
                {
                    SensorPanelSize++;
                }

                if (Sensor.SensorType == 0xB)
                {
                    powerConsumptionPanelSize++;
                }
            }

            FanPanel = new JFanPanel[FanPanelSize];
            VolPanel = new JVolPanel[VolPanelSize];
            TempPanel = new JTempPanel[TempPanelSize];
            SensorPanel = new JSensorPanel[SensorPanelSize];
            textTempPanel = new JTextTempPanel[textTempPanelSize];
            powerConsumptionPanel = new JPowerConsumptionPanel[powerConsumptionPanelSize];

            // Second pass creates panels in record order, so index i of each array holds the i-th
            // record of that type. The discrete checks further down look at other fields, so one
            // record can get both a panel and a table row.
            for (int i = 0; i < sRecords.size(); i++)
            {
                SensorRecord Sensor = (SensorRecord) sRecords.get(i);

                if (Sensor.SensorType == 0x1)
                {
                    hasTempSensor = true;
                    TempPanel[TempIndex] = new JTempPanel(Sensor.SensorNumber,
                            Sensor.M, Sensor.B, Sensor.RExp, Sensor.BExp);
                    TempPanel[TempIndex].init(Sensor.SensorName,
                        Sensor.Reading, Sensor.Maximum, 
                        Sensor.valueString, Sensor.MaxString);

                    TEMPGroup.add(TempPanel[TempIndex]);
                    TempIndex++;
                }

                if (Sensor.SensorType == 0xC0)
                {
                    // Text temperature panels get only name and number; refresh shows state bytes
                    // for them, so no conversion factors are needed.
                    textTempPanel[textTempIndex] = new JTextTempPanel(Sensor.SensorName, Sensor.SensorNumber);
                    // The raw state byte is kept on the panel; the hide logic treats 7 as
                    // inactive.
                    textTempPanel[textTempIndex].reading = Sensor.Reading;

                    TEMPGroup.add(textTempPanel[textTempIndex]);
                    textTempIndex++;
                }

                if (Sensor.SensorType == 0xB)
                {
                    hasOtherPWSensor = true;
                    // Power consumption panels take the first raw reading and the conversion
                    // factors in one constructor call.
                    powerConsumptionPanel[powerConIndex] = new JPowerConsumptionPanel(Sensor.SensorName,
                        Sensor.Reading, Sensor.SensorNumber, Sensor.M, Sensor.B, Sensor.RExp, Sensor.BExp);

                    PowerConGroup.add(powerConsumptionPanel[powerConIndex]);
                    powerConIndex++;
                }

                if (Sensor.SensorType == 0x2)
                {
                    hasVolSensor = true;
                    VolPanel[VolIndex] = new JVolPanel(Sensor.SensorNumber,
                            Sensor.M, Sensor.B, Sensor.RExp, Sensor.BExp);
                    // A raw reading of 0 or 255 is shown as N/A; (byte) 255 is -1, the same case
                    // refresh catches with X == 0xFF.
                    if (Sensor.Reading == 0 || Sensor.Reading == (byte) 255){
                        Sensor.valueString = "N/A";
                    }
                    
                    
                    // For VBAT sensors on a node whose GUID passes isMicroBladeNodeGUID, the
                    // maximum is shown as N/A.
                    if(IPMIMessagingCommand.isMicroBladeNodeGUID(guid) && Sensor.SensorName.contains("VBAT")){
                    	Sensor.MaxString = "N/A";
                    }
                    
                    // on Peppercon the -12 sensor is shown with minimum and maximum swapped
                    if(Session.isPeppercon && Sensor.SensorName.equalsIgnoreCase("-12")) {
                    	VolPanel[VolIndex].init(Sensor.SensorName,
                            Sensor.Reading, Sensor.Minimum, Sensor.Maximum,
                            Sensor.valueString, Sensor.MaxString, Sensor.MinString);
                    }
                    else {
	                    VolPanel[VolIndex].init(Sensor.SensorName,
	                        Sensor.Reading, Sensor.Maximum, Sensor.Minimum,
	                        Sensor.valueString, Sensor.MaxString, Sensor.MinString);
                    }
                    VOLGroup.add(VolPanel[VolIndex]);
                    VolIndex++;
                }

                if (Sensor.SensorType == 0x4)
                {
                    hasFanSensor = true;
                    FanPanel[FanIndex] = new JFanPanel(Sensor.SensorNumber,
                            Sensor.M, Sensor.B, Sensor.RExp, Sensor.BExp, 
                            Sensor.Linearization, Session);

                    // A fan reading of 0 becomes -1, so zero and no-reading both show N/A; the
                    // record itself is changed, not only the display.
                    if (Sensor.Reading == 0)
                    {
                        Sensor.Reading = -1;
                    }

                    if (Sensor.Reading == -1)
                    {
                        Sensor.valueString = "N/A";
                    }

                    // Fan panels get the minimum limit, not the maximum.
                    FanPanel[FanIndex].init(Sensor.SensorName, Sensor.Reading,
                        Sensor.Minimum, Sensor.valueString, Sensor.MinString);

                    FANGroup.add(FanPanel[FanIndex]);
                    // The animation starts only after the panel is in its group.
                    FanPanel[FanIndex].animation();
                    FanIndex++;
                }

                if ((Sensor.SensorType == 0x5) || (Sensor.SensorType == 0x8))
                {
                    hasOtherSensor = true;
                    SensorPanel[SensorIndex] = new JSensorPanel(Sensor.SensorNumber, Sensor.SensorType);
                    // These panels get the socket, session and label, plus the raw state byte
                    // taken from reply byte 2.
                    SensorPanel[SensorIndex].init(udpSocket, Session, Message, Sensor.Reading);
                    SENSORGroup.add(SensorPanel[SensorIndex]);
                    SensorIndex++;
                }
                
                

                
		// Type 35 records show a state text from a separate library reading: 1, 2 and 4 map to the
		// three transition labels, and anything else, including 0 when no session could be opened,
		// gives N/A with status N/A.
		if((Sensor.SensorType == 35)){
		    
		    hasDiscreteSensor = true;
		    discreteSensorlist.add(Sensor);
		    
		       	String reading = "";	      
	                switch (getSensorReadingFromSensorNumber(Sensor.SensorNumber))
	                    {
	                    	case 0x01:
	                    		reading = "Tr. to Idle";
	                        break;
	                        
	                    	case 0x02:
	                    		reading = "Tr. to Active";
	                            break;
	                            
	                    	case 0x04:
	                    		reading = "Tr. to Busy";
	                            break;
	                            
	                    	default:
	                    		reading = "N/A";
	                            break;
	                    }
	                
	                if(reading.equalsIgnoreCase("N/A"))
	                {
	                    setTableData(tablemodel, "N/A",  Sensor.SensorName, reading);
	                }
	                else
	                {
	                	setTableData(tablemodel, "OK",  Sensor.SensorName, reading);
	                }
		}
		
		// Records with event/reading type 0x3, 0x6 or 0x9, or 0x6F for sensor types other than 0x5
		// and 0x8, get a row built from their state bits. Types 0x5 and 0x8 are excluded only
		// under 0x6F; with the other codes they get both a panel and a row.
		if(Sensor.eventReadingTypeCode == 0x3 ||
			Sensor.eventReadingTypeCode == 0x6 ||
			Sensor.eventReadingTypeCode == 0x9 ||
			(Sensor.eventReadingTypeCode == 0x6F && (Sensor.SensorType != 0x5 && Sensor.SensorType != 0x8))){ 
		    
		    hasDiscreteSensor = true;
		    discreteSensorlist.add(Sensor);
		    
		    String status = "N/A"; 
		    String value;
	            
	            int discreteReading = getDiscreteReading(Sensor.SensorNumber);
	            int offset=-1;
	            // offset ends as the highest set bit of the low 8 bits, or -1 if none is set.
	            // Example: 0x05 has bits 0 and 2 set, so offset is 2.
	            for(int j=0;j<8;j++) {
	                if((discreteReading >> j & 1) == 1){
		            offset = j;
	                }
	            }
	                
	            if(offset == -1){
	            	  value = "N/A";
	            }
	            else{	   
	                  // The text for that bit comes from GlobalDefine, chosen by event/reading
	                  // type, sensor type and bit.
	                  value = com.supermicro.ipmi.GlobalDefine.getDiscreteSensorReading(Sensor.eventReadingTypeCode, (byte)Sensor.SensorType, (byte)offset);
	            }
			// Codes other than 0x6F: bit 0 is OK for 0x3 and 0x6; bit 1 is OK for 0x3 and 0x9 and
			// Fail for 0x6; bit 5 is Fail for 0x9. Every other combination keeps status N/A.
			if(Sensor.eventReadingTypeCode != 0x6F){
				if(offset == 0x00){
					switch(Sensor.eventReadingTypeCode)
					{
						case 0x3:
						case 0x6:
							status = "OK";
							break;
							
						default:
							break;
					}
				}
				else if(offset == 0x1){
					switch(Sensor.eventReadingTypeCode)
					{
						case 0x3:
							status = "OK";
							break;
						case 0x6:
							status = "Fail";
							break;
							
						case 0x9:
							status = "OK";
							break;
						default:
							break;
					}
				}
				else if(offset == 0x5){
					switch(Sensor.eventReadingTypeCode)
					{
						case 0x9:
							status = "Fail";
							break;
						default:
							break;
					}
				}
			}
			else{
			    //only check Discrete Sensors Type: 0x5 0x7 0x8 0xC 0xD 0xC3
			    if(Sensor.SensorType == 0x5){
			        if(offset == -1){
			            value = "OK";
			            status = "OK";
			        }
			        else{
			            status = "Fail";
			        }
			    }
			    else if(Sensor.SensorType == 0x7){
				// Under 0x6F the status depends on the sensor type: 0x7 is OK at bit 7, 0xC at bit
				// 6 and 0xD at bit 0 or 4; any other set bit is Fail and no set bit keeps N/A.
				// Other sensor types keep status N/A but still show the value text.
				if(offset == 7){
					status = "OK";
				}
				else if(offset != -1){
					status = "Fail";
				}
			    }
			    else if(Sensor.SensorType == 0x8){
				if(offset == 0){
					status = "OK";
				}
				else{
					status = "Fail";
				}				
			    }
			    else if(Sensor.SensorType == 0xC){
				if(offset == 6){
					status = "OK";
				}
				else if(offset != -1){
					status = "Fail";
				}					    
			    }
			    else if(Sensor.SensorType == 0xD){
				if(offset == 0 || offset == 4){
					status = "OK";
				}
				else if(offset != -1){
					status = "Fail";
				}
			    }
			    else if(Sensor.SensorType == 0xC3){
			    	
			    	// Type 0xC3 shows the whole reading as a signed decimal and keeps status N/A;
			    	// a state byte of 0x90 comes back sign-extended and shows as -112.
			    	value = Integer.toString(discreteReading);
			    }
                        }
				
			// The comparison is by reference; it matches the "N/A" literal assigned above when no
			// bit is set, and then the status is N/A too.
			if ((value == "N/A")){
			    	status = "N/A";
			}
			setTableData(tablemodel, status,  Sensor.SensorName, value);

		}
		
		
            }
                            
	    repaint();
            		
	    this.grabFocus();
	    // added for auto-hide feature
	    if (jHideItem.isSelected() == true)
	    {
	    
	    // With "Hide inactive item" ticked, temperature panels showing "0.0" or "N/A", text panels
	    // with reading 7 and fan or voltage panels showing "N/A" are hidden. The other branch only
	    // re-shows hidden panels; on this first build they are all still visible.
	    for (int i = 0; i < TempPanelSize; i++)
	    {
	        if((i < TempPanelSize) && (TempPanel[i] != null))
	        {
	            String m = TempPanel[i].tempMeter.m_ShowString;
	            if (m.compareTo("0.0") == 0 || "N/A".equals(m))
	            {
	                TempPanel[i].setVisible(false);
                        }
            }
        }

        for (int i = 0; i < textTempPanelSize; i++)
        {
            if (i < textTempPanelSize && textTempPanel[i] != null)
            {
                if (textTempPanel[i].reading == 7)
                {
                    textTempPanel[i].setVisible(false);
                }
            }
        }

	    
	    for (int i = 0; i < FanPanelSize; i++)
	    {
	        if((i < FanPanelSize) && (FanPanel[i] != null))
	        {
	            if (FanPanel[i].fanMeter.m_ShowString.compareTo("N/A") == 0)
	            {
	                FanPanel[i].setVisible(false);
                        }
            }
        }

	    
	        for (int i = 0; i < VolPanelSize; i++)
	        {
	            if((i < VolPanelSize) && (VolPanel[i] != null))
	            {
	                if (VolPanel[i].volMeter.m_ShowString.compareTo("N/A") == 0)
	                {
	                    VolPanel[i].setVisible(false);
                            }
                }
            }
	    }
	    else
	    {
	        for (int i = 0; i < TempPanelSize; i++)
	        {
	            if((i < TempPanelSize) && (TempPanel[i] != null))
	            {
	                if (TempPanel[i].isVisible() == false)
	                {
	                    TempPanel[i].setVisible(true);
                            }
                }
            }

            for (int i = 0; i < textTempPanelSize; i++)
            {
                if (i < textTempPanelSize && textTempPanel[i] != null)
                {
                    if (!textTempPanel[i].isVisible())
                    {
                        textTempPanel[i].setVisible(true);
                    }
                }
            }

			for (int i = 0; i < FanPanelSize; i++)
			{
			    if((i < FanPanelSize) && (FanPanel[i] != null))
			    {
			        if (FanPanel[i].isVisible() == false)
			        {
			            FanPanel[i].setVisible(true);
                                }
                }
            }

			for (int i = 0; i < VolPanelSize; i++)
			{
			    if((i < VolPanelSize) && (VolPanel[i] != null))
			    {
			        if (VolPanel[i].isVisible() == false)
			        {
			            VolPanel[i].setVisible(true);
                                }
                }
            }
        }
	
            // Only frames that received at least one panel are shown; the power frame is shown
            // whenever any 0xB record was found.
            if (hasFanSensor){
                        FANFrame.setVisible(true);
            }

            if (hasVolSensor){
                        VOLFrame.setVisible(true);
            }

            if (hasTempSensor){
                        TEMPFrame.setVisible(true);
            }

            if (hasOtherSensor)
            {
                if (SensorIndex > 0)
                {
                    SENSORFrame.setVisible(true);
                }
                else
                {
                    SENSORFrame.setVisible(false);
                }
            }

            if (hasPSUSensor){
                        PSUFrame.setVisible(true);
            }

            if (hasOtherPWSensor){
                    	PowerConFrame.setVisible(true);
            }
            
            // The table goes into a JScrollPane added to DiscreteGroup, which initComponents
            // already placed in another scroll pane; the preferred viewport is 300 by 100.
            if (hasDiscreteSensor){
            	DiscreteFrame.setVisible(true);
                table.setPreferredScrollableViewportSize(new Dimension(300, 100));
                DiscreteGroup.add(new JScrollPane(table));
            }


            // These controls start disabled in initComponents and become usable only once records
            // exist.
            jRefreshLabel.setEnabled(true);
            jTimerLabel.setEnabled(true);
            jAutoTimer.setEnabled(true);
            jManuRefresh.setEnabled(true);
            jSaveLayout.setEnabled(true);
        }

        // Packing runs even when no records were read.
        TEMPFrame.pack();
        SENSORFrame.pack();

        // Set on every path that gets here, including a TotalEntries of 0, so that case is not
        // retried.
        bLoaded = true;
         
        Session.Loading = -1;
    }

    /**
     * Re-reads the sensor behind every panel, group by group, then rebuilds the discrete table and
     * reloads the PSU panel. Each numeric group uses the first load's conversion with the factors
     * stored on the panel: value = (M*X + B*10^BExp) * 10^RExp, where X is reply byte 0 read
     * unsigned. Before GetSensors has built anything the sizes are 0 and the discrete list is
     * empty, so only the PSU reload does work.
     */
    public void RefreshSensors()
    {
        byte[] bytey = new byte[256];

        if (refreshFlag == false){
            return;
        }
        // checked and set under one lock, so a timer tick and a button press cannot both start
        synchronized (this)
        {
            if (priorDone == false){
                return;
            }

            // Session.Loading holds TabId while this runs and goes back to -1 at the end.
            Session.Loading = TabId;
            priorDone = false;
        }

        Message.setText(L.t("sensor.Refreshing_sensors_status"));

        for (int i = 0; i < FanPanelSize; i++)
        {
            
            // A null slot ends this group's loop for this pass.
            if((i >= FanPanelSize) || (FanPanel[i] == null))
            {
                break;
            }


            boolean result = GetSensor(FanPanel[i].SensorNumber, bytey);
            // a failed read is shown as no reading
            if(!result){
            	// 0xFF is -1 as a byte, the no-reading marker checked below.
            	bytey[0] = (byte) 0xFF;
            }
            int M = FanPanel[i].M;
            int B = FanPanel[i].B;
            int RExp = FanPanel[i].RExp;
            int BExp = FanPanel[i].BExp;
            int X = ByteToInt(bytey, 0, 1);
            // Example: M=1, X=60, B=0, BExp=0, RExp=2 gives rawx 6000.
            double rawx = (M * X + B * java.lang.Math.pow(10, BExp)) * java.lang.Math.pow(10, RExp);
            int Value;
    		
            // Linearization 0x07 takes the reciprocal and 0x08 squares; any other value uses rawx
            // as is. Each result is truncated to int.
            if(FanPanel[i].Linearization == 0x07)
            {
            	Value = (int)(1 / rawx);
            }
            else if(FanPanel[i].Linearization == 0x08)
            {
            	Value  = (int)(rawx * rawx);
            }
            else{
            	Value = (int) rawx;
            }

            String valueString = Value + "";


            // A zero reading is treated like the 0xFF no-reading marker, so both show N/A and
            // updateValue gets -1.
            if (bytey[0] == 0)
            {
                bytey[0] = -1;
            }

            if (bytey[0] == -1){
                valueString = "N/A";
            }

            FanPanel[i].updateValue(bytey[0], valueString);
        }

        for (int i = 0; i < VolPanelSize; i++)
        {
            if (i >= VolPanelSize || VolPanel[i] == null){
                break;
            }

            GetSensor(VolPanel[i].SensorNumber, bytey);

            int M = VolPanel[i].M;
            int B = VolPanel[i].B;
            int RExp = VolPanel[i].RExp;
            int BExp = VolPanel[i].BExp;
            int X = ByteToInt(bytey, 0, 1);
            // Value is kept in hundredths, and dividing by 100.0 gives at most two decimals.
            // Example: M=2, X=150, B=0, BExp=0, RExp=-2 gives 3.0 * 100 = 300, shown as "3.0".
            int Value = (int) ((((M * X) + (B * java.lang.Math.pow(10, BExp))) *
                    java.lang.Math.pow(10, RExp)) * 100);

            String valueString;

            // Raw 0 or 0xFF means no reading; the byte passed to updateValue is then forced to 0.
            if ((X == 0x0) || (X == 0xFF))
            {
                valueString = "N/A";
                bytey[0] = 0;
            }
            else
            {
                valueString = (Value / 100.0) + "";
            }

            VolPanel[i].updateValue(bytey[0], valueString);
        }

        for (int i = 0; i < TempPanelSize; i++)
        {
            if (i >= TempPanelSize || TempPanel[i] == null){
                break;
            }

            GetSensor(TempPanel[i].SensorNumber, bytey);

            int M = TempPanel[i].M;
            int B = TempPanel[i].B;
            int RExp = TempPanel[i].RExp;
            int BExp = TempPanel[i].BExp;
            int X = ByteToInt(bytey, 0, 1);
            int Value = (int) ((((M * X) + (B * java.lang.Math.pow(10, BExp))) * java.lang.Math.pow(10, RExp)) * 100);

            String valueString;

            // The raw byte goes to updateValue unchanged here, even when the text is N/A.
            if ((X == 0x0) || (X == 0xFF))
            {
                valueString = "N/A";
            }
            else
            {
                // Values above 127.00 are taken as negative by subtracting 256.00, that is 0x6400
                // hundredths. Example: X=246, M=1, B=0, both exponents 0 gives 24600, which
                // becomes -1000 and shows as "-10.0".
                if (Value > 12700)
                {
                    Value -= 0x6400;
                }

                valueString = (Value / 100.0) + "";
            }

            TempPanel[i].updateValue(bytey[0], valueString);
        }

        for (int i = 0; i < textTempPanelSize; i++)
        {
            if (i >= textTempPanelSize || textTempPanel[i] == null)
            {
                break;
            }

            GetSensor(textTempPanel[i].sensorNumber, bytey);
            byte reading = (byte) 0xFF;

            // When bit 0x20 of reply byte 1 is set the reading becomes 7, the value the hide logic
            // treats as inactive; otherwise state byte 2 is used.
            if ((bytey[1] & 0x20) > 0)
            {
                reading = 0x07;
            }
            else
            {
                reading = bytey[2];
            }

            textTempPanel[i].updateStatus(reading);
        }

        for (int i = 0; i < SensorPanelSize; i++)
        {
            if (i >= SensorPanelSize || SensorPanel[i] == null){
                break;
            }

            GetSensor(SensorPanel[i].SensorNumber, bytey);
            // These panels get only state byte 2.
            SensorPanel[i].updateValue(bytey[2]);
        }

        for (int i = 0; i < powerConsumptionPanelSize; i++)
        {
            if (i >= powerConsumptionPanelSize || powerConsumptionPanel[i] == null){
                break;
            }

            GetSensor(powerConsumptionPanel[i].SensorNumber, bytey);
            int M = powerConsumptionPanel[i].M;
            int B = powerConsumptionPanel[i].B;
            int RExp = powerConsumptionPanel[i].RExp;
            int BExp = powerConsumptionPanel[i].BExp;
            int X = ByteToInt(bytey, 0, 1);
            int Value = (int) ((((M * X) + (B * java.lang.Math.pow(10, BExp))) * java.lang.Math.pow(10, RExp)) * 100);

            String valueString;

            if ((X == 0x0) || (X == 0xFF))
            {
                valueString = "N/A";
            }
            else
            {
                valueString = (Value / 100.0) + "";
            }

            // Power panels take only the text, which is N/A for raw 0 or 0xFF.
            powerConsumptionPanel[i].updateStatus(valueString);
        }
        
        // The table is emptied and rebuilt in discreteSensorlist order, so rows keep the order of
        // the first load.
        removeTableData(tablemodel);
        for( int ii = 0 ; ii < discreteSensorlist.size(); ii++)
        {
        	SensorRecord dSensor = discreteSensorlist.get(ii);
		
		// Same mapping as the first load, except that a known state is labelled "Normal" where the
		// first load wrote "OK"; continue skips the bit rules for these records.
		if(dSensor.SensorType == 35){
	            String reading = "";
	            switch (getSensorReadingFromSensorNumber(dSensor.SensorNumber))
	            {
	                case 0x01:
	                    reading = "Tr. to Idle";
	                    break;
	                    
	                case 0x02:
	                    reading = "Tr. to Active";
	                    break;
	                    
	                case 0x04:
	                    reading = "Tr. to Busy";
	                    break;
	                    
	                default:
	                    reading = "N/A";
	                    break;
	            }
	            
	            if(reading.equalsIgnoreCase("N/A"))
	            {
	                setTableData(tablemodel, "N/A",  dSensor.SensorName, reading);
	            }
		    else
	            {
	                setTableData(tablemodel, "Normal",  dSensor.SensorName, reading);
	            }
		    continue;
		}
        	IPMIMessagingCommand.getSystemGUIDByIP(Session.SIP);
	    	      	
		    String status = "N/A"; 
		    String value;
	            
	            // From here the value and status rules match the first load: highest set bit, text
	            // from GlobalDefine, status by event/reading type or, under 0x6F, by sensor type.
	            int discreteReading = getDiscreteReading(dSensor.SensorNumber);
	            int offset=-1;
	            for(int j=0;j<8;j++) {
	                if((discreteReading >> j & 1) == 1){
		            offset = j;
	                }
	            }
	                
	            if(offset == -1){
	            	  value = "N/A";
	            }
	            else{	   
	                  value = com.supermicro.ipmi.GlobalDefine.getDiscreteSensorReading(dSensor.eventReadingTypeCode, (byte)dSensor.SensorType, (byte)offset);
	            }
			if(dSensor.eventReadingTypeCode != 0x6F){
				if(offset == 0x00){
					switch(dSensor.eventReadingTypeCode)
					{
						case 0x3:
						case 0x6:
							status = "OK";
							break;
							
						default:
							break;
					}
				}
				else if(offset == 0x1){
					switch(dSensor.eventReadingTypeCode)
					{
						case 0x3:
							status = "OK";
							break;
						case 0x6:
							status = "Fail";
							break;
							
						case 0x9:
							status = "OK";
							break;
						default:
							break;
					}
				}
				else if(offset == 0x5){
					switch(dSensor.eventReadingTypeCode)
					{
						case 0x9:
							status = "Fail";
							break;
						default:
							break;
					}
				}
			}
			else{
			    //only check Discrete Sensors Type: 0x5 0x7 0x8 0xC 0xD 0xC3
			    if(dSensor.SensorType == 0x5){
			        if(offset == -1){
			            value = "OK";
			            status = "OK";
			        }
			        else{
			            status = "Fail";
			        }
			    }
			    else if(dSensor.SensorType == 0x7){
				if(offset == 7){
					status = "OK";
				}
				else if(offset != -1){
					status = "Fail";
				}
			    }
			    else if(dSensor.SensorType == 0x8){
				if(offset == 0){
					status = "OK";
				}
				else{
					status = "Fail";
				}				
			    }
			    else if(dSensor.SensorType == 0xC){
				if(offset == 6){
					status = "OK";
				}
				else if(offset != -1){
					status = "Fail";
				}					    
			    }
			    else if(dSensor.SensorType == 0xD){
				if(offset == 0 || offset == 4){
					status = "OK";
				}
				else if(offset != -1){
					status = "Fail";
				}
			    }
			    else if(dSensor.SensorType == 0xC3){

			    	value = Integer.toString(discreteReading);
			    }
			}

			if ((value == "N/A")){
			    	status = "N/A";
			}
			setTableData(tablemodel, status,  dSensor.SensorName, value);
        }	
        
        // Notifies listeners for the whole model once more after the per-row events from
        // setTableData.
        tablemodel.fireTableDataChanged();
        Message.setText(L.t("sensor.Getting_PSU_PMBus_FRU_data"));
        // The PSU panel reloads with the same session inside this refresh, so it also sits behind
        // the priorDone guard.
        helpRefreshPSU();
        Message.setText(L.t("sensor.Refreshing_sensors_status_completed"));
        // Set back only at this normal end; until then every further refresh returns at once.
        priorDone = true;
        Session.Loading = -1;
        repaint();
    }

    public void helpRefreshPSU()
    {
        PSUPanel.load(Session);
    }

    /**
     * Sends Get Sensor Reading for one sensor number and copies as many reply bytes as fit into
     * byteResult. Returns false when the send fails or the completion code is nonzero; in both
     * cases byte 0 is set to -1 (no reading) and the rest keeps what it held.
     */
    private boolean GetSensor(int SensorNum, byte[] byteResult)
    {
        byte[] AuthType = { 2 };
        byte[] rawdata = new byte[256];
        byte[] SNum = new byte[1];
        int[] length = new int[1];
        Vector Para = new Vector(1);
        boolean bResult = false;

        synchronized (Session)
        {
            Session.lockout();

            Para.removeAllElements();

            Para.addElement(AuthType);
            Para.addElement(Session.SessionSeq);
            Para.addElement(Session.SessionID);

            // The cast keeps the low 8 bits; sensor numbers here come from one SDR byte, so they
            // fit.
            SNum[0] = (byte) SensorNum;
            Para.addElement(SNum);

            SIP = Session.SIP;

            Message.setText(L.t("sensor.Getting_status_of_sensor_number_colon") +
                SensorNum);
            rmcpPacket.RMCPSetup((byte) 7, (byte) 16,
                (byte) 45, (byte) 65, Para,
                Session, rawdata, length);

            if (udpSocket.SendPacket(SIP, 623,
                    Session.InboundSessionSeq, rawdata, length[0], true))
            {
                Session.IncreaseSessionSeq();
                rmcpPacket.ResolvePacket(udpSocket.recvBuf, 1,
                    udpSocket.receiveByteLength);

                if (rmcpPacket.compeletecode == 0)
                {
                    byte[] bytex = (byte[]) rmcpPacket.retValue.get(0);
                    System.arraycopy(bytex, 0, byteResult, 0,
                        Math.min(bytex.length, byteResult.length));
                    bResult = true;
                }
                else
                {
			// a failed read is reported as no reading
			byteResult[0] = (byte) 0xFF;
		}
            }
            else
            {
                // nothing answered: no reading, not the previous sensor's bytes
                byteResult[0] = (byte) 0xFF;
            }

            Session.releaselock();
        }

        return bResult;
    }

    /**
     * Reads pByteToRead bytes of one record from Offset under the given reservation. On success
     * the two-byte ID of the following record goes into NextRecordID, the data into the front of
     * byteResult and its length into retlength[0]. Returns false, leaving those untouched, when
     * nothing answers, the completion code is nonzero, the ID part is shorter than two bytes or
     * the data does not fit byteResult.
     */
    private boolean GetSDRRecord(byte[] ReserveID, byte[] RecordID,byte[] NextRecordID, byte[] Offset, byte[] byteResult,
        int[] retlength, byte pByteToRead)
    {
        byte[] AuthType = { 2 };
        byte[] ByteToRead = { 8 };
        byte[] rawdata = new byte[256];
        int[] length = new int[1];
        Vector Para = new Vector(1);
        boolean bResult = false;

        // The caller's byte count replaces the default of 8.
        ByteToRead[0] = pByteToRead;

        synchronized (Session)
        {
            Session.lockout();

            Para.removeAllElements();

            Para.addElement(AuthType);
            Para.addElement(Session.SessionSeq);
            Para.addElement(Session.SessionID);
            // Reservation ID, record ID, offset and byte count follow the session fields in this
            // order.
            Para.addElement(ReserveID);
            Para.addElement(RecordID);
            Para.addElement(Offset);
            Para.addElement(ByteToRead);

            SIP = Session.SIP;
            rmcpPacket.RMCPSetup((byte) 7, (byte) 40,
                (byte) 35, (byte) 65, Para, Session,
                rawdata, length);

            // When the send itself fails the method returns false with no message; GetSDRRecords
            // reports it.
            if (udpSocket.SendPacket(SIP, 623,
                    Session.InboundSessionSeq, rawdata, length[0], true))
            {
                Session.IncreaseSessionSeq();
                rmcpPacket.ResolvePacket(udpSocket.recvBuf, 1,
                    udpSocket.receiveByteLength);

                if (rmcpPacket.compeletecode == 0)
                {
                    byte[] bytex = (byte[]) rmcpPacket.retValue.get(0);
                    byte[] recordData = (byte[]) rmcpPacket.retValue.get(1);

                    // Both tests guard the copies below: NextRecordID needs two bytes and
                    // byteResult must hold the whole chunk.
                    if (bytex.length >= 2 && recordData.length <= byteResult.length)
                    {
                        System.arraycopy(bytex, 0, NextRecordID, 0, 2);
                        System.arraycopy(recordData, 0, byteResult, 0, recordData.length);
                        retlength[0] = recordData.length;
                        bResult = true;
                    }
                    else
                    {
                        Message.setText(L.t("sensor.GetSDRRecord_error"));
                        Logger.writeLog("GetSDRRecord error");
                    }
                }
                else
                {
                    Message.setText(L.t("sensor.GetSDRRecord_error"));
                    Logger.writeLog("GetSDRRecord error");
                }
            }

            Session.releaselock();
        }

        return bResult;
    }

    /**
     * Obtains a reservation and copies its two bytes into ReserveID, which every later
     * GetSDRRecord call sends. Returns false on a send failure or nonzero completion code, leaving
     * ReserveID unchanged.
     */
    private boolean ReserveSDR(byte[] ReserveID)
    {
        byte[] AuthType = { 2 };
        byte[] rawdata = new byte[256];
        int[] length = new int[1];
        Vector Para = new Vector(1);
        boolean bResult = false;

        synchronized (Session)
        {
            Session.lockout();

            Para.removeAllElements();

            Para.addElement(AuthType);
            Para.addElement(Session.SessionSeq);
            Para.addElement(Session.SessionID);

            SIP = Session.SIP;
            rmcpPacket.RMCPSetup((byte) 7, (byte) 40,
                (byte) 34, (byte) 65, Para, Session,
                rawdata, length);

            if (udpSocket.SendPacket(SIP, 623,
                    Session.InboundSessionSeq, rawdata, length[0], true))
            {
                Session.IncreaseSessionSeq();
                rmcpPacket.ResolvePacket(udpSocket.recvBuf, 1,
                    udpSocket.receiveByteLength);

                if (rmcpPacket.compeletecode == 0)
                {
                    byte[] bytex = (byte[]) rmcpPacket.retValue.get(0);
                    // Only the first two reply bytes are taken as the reservation ID.
                    System.arraycopy(bytex, 0, ReserveID, 0, 2);
                    bResult = true;
                }
                else
                {
                    Message.setText(L.t("sensor.ReserveSDR_error"));
                }
            }

            Session.releaselock();
        }

        return bResult;
    }

    /**
     * Walks the repository from record ID 0, following each reply's next-record ID, until a read
     * fails, the next ID is 0xFFFF or TotalEntries records have been tried. Each record is read as
     * an 8-byte first chunk and then in chunks of at most 8 bytes until bytex[4]+5 bytes are in;
     * record types 1 and 2 become SensorRecord objects appended to sRecords. The result is that of
     * the last record read, while the status text reports success only when the walk reached
     * 0xFFFF.
     */
    private boolean GetSDRRecords()
    {
        byte[] RecordID = new byte[] { 0, 0 };
        byte[] NextRecordID = new byte[] { 0, 0 };
        byte[] ReserveID = new byte[] { 0, 0 };
        byte[] Offset = { 0 };
        // bytex assembles one whole record of at most 128 bytes, bytez receives each later chunk
        // and bytey holds the current reading of the record's sensor.
        byte[] bytex = new byte[128];
        byte[] bytey = new byte[128];
        byte[] bytez = new byte[128];
        int[] lengthx = new int[1];
        int[] lengthz = new int[1];

        int StartE = 0;
        int i;
        boolean bResult = false;
        // Both exit paths set the default cursor back.
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        StartE = 0;

        // Record IDs are stored little-endian, low byte first.
        RecordID[0] = (byte) StartE;
        RecordID[1] = (byte) (StartE >> 8);

        // Without a reservation no record is read, RecordID stays 0 and the method returns false.
        if (ReserveSDR(ReserveID) == true)
        {
            i = StartE;

            do
            {
                bResult = false;

                // objs supplies the record index to the formatted status messages.
                Object[] objs = { i + "" };
                Message.setText(L.t("sensor.Getting_SDR_Record_colon") + i);
                Offset[0] = 0;

                if (GetSDRRecord(ReserveID, RecordID, NextRecordID, Offset,
                        bytex, lengthx, (byte) 0x8) == true)
                {
                    SensorRecord sensorR = new SensorRecord();
                    Message.setText(L.f("sensor.Get_SDR_Record__succeeded", objs));

                    // Byte 3 is the record type; types other than 1 and 2 add no SensorRecord, but
                    // the walk still moves on to the next ID.
                    if (bytex[3] == 1)
                    {
                        // Byte 4 counts the bytes after the 5-byte header, so a record is
                        // bytex[4]+5 bytes long and totallen is what is still missing. Example:
                        // bytex[4]=59 with 8 bytes read leaves 56, fetched as seven chunks of 8.
                        // bytex[4] is a signed byte, so a length over 127 gives a negative
                        // totallen and no more chunks are fetched.
                        int totallen = bytex[4] - lengthx[0] + 5;

                        while (totallen > 0)
                        {
                            // Each chunk starts where the assembled data ends.
                            Offset[0] = (byte) lengthx[0];

                            byte byteToRead = 0x0;

                            if (totallen > 8)
                            {
                                byteToRead = 0x8;
                            }
                            else
                            {
                                byteToRead = (byte) totallen;
                            }

                            boolean result = GetSDRRecord(ReserveID, RecordID,
                                    NextRecordID, Offset, bytez, lengthz,
                                    byteToRead);

                            // A failed chunk, or one that would run past the end of bytex, ends
                            // the loop; the record is still parsed from what was assembled.
                            if (!result || lengthx[0] + lengthz[0] > bytex.length)
                            {
                                Message.setText(L.f(
                                        "sensor.Get_SDR_Record__failed", objs));

                                Logger.writeLog("Get SDR Record: " + i +
                                    " failed");

                                break;
                            }

                            // The chunk is appended and both counters move by the bytes actually
                            // returned, which may be fewer than asked for.
                            System.arraycopy(bytez, 0, bytex, lengthx[0],
                                lengthz[0]);

                            lengthx[0] += lengthz[0];
                            totallen -= lengthz[0];
                        }

                        // Layout used here: sensor number at byte 7, sensor type at byte 12,
                        // event/reading type at byte 13.
                        sensorR.SensorNumber = bytex[7] & 0xFF;
                        sensorR.SensorType = ByteToInt(bytex, 12, 1);

                        // The current reading is fetched right away so the record carries a value
                        // string from the first load.
                        GetSensor(sensorR.SensorNumber, bytey);

                        int X = ByteToInt(bytey, 0, 1);

                        // Other types use reply byte 0 as the reading; types 0x5, 0x8 and 0xC0 use
                        // state byte 2, and 0xC0 becomes 7 when bit 0x20 of byte 1 is set.
                        if (sensorR.SensorType != 0x5 && sensorR.SensorType != 0x8 && sensorR.SensorType != 0xC0){
                            sensorR.Reading = bytey[0];
                        } else {
                            sensorR.Reading = bytey[2];
                            if (sensorR.SensorType == 0xC0 && (bytey[1] & 0x20) > 0) {
                                sensorR.Reading = 0x07;
                            }
                        }

                        ByteArrayOutputStream strout = new ByteArrayOutputStream();
                        // The name runs from byte 48 to the end of the assembled data; Math.max
                        // keeps the length at 0 when fewer than 48 bytes arrived. toString decodes
                        // with the platform default charset.
                        int nameLength = Math.max(0, lengthx[0] - 48);
                        strout.write(bytex, 48, nameLength);
                        sensorR.SensorName = strout.toString();
                        sensorR.Maximum = bytex[37];//Max hi
                        sensorR.Minimum = bytex[40];//Min hi
                        
                        // Linearization is the low 7 bits of byte 23.
                        int Linear = bytex[23] & 0x7f;
                        // M is a 10-bit two's-complement value: byte 24 gives the low 8 bits, and
                        // the top two bits of byte 25 times 4 give bits 8 and 9. Example: byte 25
                        // = 0xC0 and byte 24 = 0xFE give 0x3FE, which the test below turns into
                        // -(0x200 - 0x1FE) = -2.
                        int M = (bytex[25] & 0xC0) * 4 + (bytex[24] & 0xFF);

                        if (M >= 0x200)
                        {
                            M = -(0x200 - (M & 0x1FF));
                        }

                        // B is built from bytes 26 and 27 the same way.
                        int B = (bytex[27] & 0xC0) * 4 + (bytex[26] & 0xFF);

                        if (B >= 0x200)
                        {
                            B = -(0x200 - (B & 0x1FF));
                        }

                        // Byte 29 holds two signed 4-bit exponents, R in the high nibble and B in
                        // the low one. Example: 0xE0 gives RExp 14, turned into -(8 - 6) = -2, so
                        // results are scaled by 0.01.
                        int RExp = (bytex[29] & 0xF0) >> 4;

                        if (RExp >= 8)
                        {
                            RExp = -(8 - (RExp & 0x7));
                        }

                        int BExp = (bytex[29] & 0xF);

                        if (BExp >= 8)
                        {
                            BExp = -(8 - (BExp & 0x7));
                        }

                        // Fans keep whole numbers with the same linearization choices as refresh;
                        // every other type is computed in hundredths.
                        if (sensorR.SensorType == 0x4)
                        {
                        	if(Linear == 0x07)
                        	{
                        		// Example for 0x07: rawx 0.5 gives 1 / 0.5 = 2.
                        		double rawx = (M * X + B * java.lang.Math.pow(10,BExp)) * java.lang.Math.pow(10,RExp);
                                int Value = (int) (1 / rawx);
                                sensorR.valueString = Value + "";
                                
                                // The limit bytes 37 and 40 go through the same conversion to give
                                // MaxString and MinString.
                                rawx = (M * ByteToInt(bytex, 37, 1) + B * java.lang.Math.pow(10,BExp)) *
                                            java.lang.Math.pow(10,RExp);
                                Value = (int) (1 / rawx);
                                sensorR.MaxString = Value + "";
                                
                                rawx = (M * ByteToInt(bytex, 40, 1) + B * java.lang.Math.pow(10,BExp)) *
                                java.lang.Math.pow(10,RExp);
                                Value = (int) (1 / rawx);
                                sensorR.MinString = Value + "";
                        	}
                        	else if(Linear == 0x08)
                        	{
                        		double rawx = (M * X + B * java.lang.Math.pow(10,BExp)) *
                                java.lang.Math.pow(10,RExp);
                        		int Value = (int) (rawx * rawx);
                        		sensorR.valueString = Value + "";
                        		
                        		rawx = (M * ByteToInt(bytex, 37, 1) + B * java.lang.Math.pow(10,BExp)) *
                                java.lang.Math.pow(10,RExp);
                        		Value  = (int)(rawx * rawx);
                        		sensorR.MaxString = Value + "";
                        		
                        		rawx = (M * ByteToInt(bytex, 40, 1) + B * java.lang.Math.pow(10,BExp)) *
                                java.lang.Math.pow(10,RExp);
                        		Value  = (int)(rawx * rawx);
                        		sensorR.MinString = Value + "";
                        	}
                        	else{
	                    // Without linearization the fan value is truncated to a whole number.
	                    int Value = (int) (((M * X) + (B *
                                    java.lang.Math.pow(10, BExp))) *
                                java.lang.Math.pow(10, RExp));
                            sensorR.valueString = Value + "";

                            Value = (int) (((M * ByteToInt(bytex, 37, 1)) +
                                    (B * java.lang.Math.pow(10, BExp))) *
                                    java.lang.Math.pow(10, RExp));
                            sensorR.MaxString = Value + "";

                            Value = (int) (((M * ByteToInt(bytex, 40, 1)) +
                                    (B * java.lang.Math.pow(10, BExp))) *
                                    java.lang.Math.pow(10, RExp));
                            sensorR.MinString = Value + "";
                        	}
                        }
                        else
                        {
                            // Example: M=1, X=45, B=0, both exponents 0 gives 4500 hundredths and
                            // valueString "45.0".
                            int Value = (int) (((M * X) + (B *
                                    java.lang.Math.pow(10, BExp))) *
                                java.lang.Math.pow(10, RExp) * 100);

                            // Temperature values above 127.00 wrap to negative, as in refresh.
                            if ((sensorR.SensorType == 0x1) && (Value > 12700))
                            {
                                Value -= 0x6400;
                            }

                            sensorR.valueString = (Value / 100.0) +
                                    "";

                            Value = (int) (((M * ByteToInt(bytex, 37, 1)) +
                                    (B * java.lang.Math.pow(10, BExp))) *
                                    java.lang.Math.pow(10, RExp) * 100);
                            sensorR.MaxString = (Value / 100.0) + "";

                            Value = (int) (((M * ByteToInt(bytex, 40, 1)) +
                                    (B * java.lang.Math.pow(10, BExp))) *
                                    java.lang.Math.pow(10, RExp) * 100);
                            sensorR.MinString = (Value / 100.0) + "";
                        }
                        
                        // The factors are kept so GetSensors can hand them to the panels.
                        sensorR.Linearization = Linear;
                        sensorR.M = M;
                        sensorR.B = B;
                        sensorR.RExp = RExp;
                        sensorR.BExp = BExp;

                        sRecords.addElement(sensorR);
                    }
                    else if (bytex[3] == 2)
                    {
                        // Type 2 records are assembled to full length the same way but keep only
                        // number, type, name and event/reading type; reading, limits and factors
                        // stay at their field defaults.
                        int totallen = bytex[4] - lengthx[0] + 5;

                        while (totallen > 0)
                        {
                            Offset[0] = (byte) lengthx[0];

                            byte byteToRead = 0x0;

                            if (totallen > 8)
                            {
                                byteToRead = 0x8;
                            }
                            else
                            {
                                byteToRead = (byte) totallen;
                            }

                            boolean result = GetSDRRecord(ReserveID, RecordID,
                                    NextRecordID, Offset, bytez, lengthz,
                                    byteToRead);

                            if (!result || lengthx[0] + lengthz[0] > bytex.length)
                            {
                                Message.setText(L.f(
                                        "sensor.Get_SDR_Record__failed", objs));

                                Logger.writeLog("Get SDR Record: " + i +
                                    " failed");

                                break;
                            }

                            System.arraycopy(bytez, 0, bytex, lengthx[0],
                                lengthz[0]);

                            lengthx[0] += lengthz[0];
                            totallen -= lengthz[0];
                        }

                        sensorR.SensorNumber = bytex[7] & 0xFF;
                        sensorR.SensorType = ByteToInt(bytex, 12, 1);
                        GetSensor(sensorR.SensorNumber, bytey);

                        ByteArrayOutputStream strout = new ByteArrayOutputStream();
                        // In this record type the name starts at byte 32.
                        int nameLength = Math.max(0, lengthx[0] - 32);
                        strout.write(bytex, 32, nameLength);
                        sensorR.SensorName = strout.toString();
                        sRecords.addElement(sensorR);
                    }

                    // Runs for every record read, after the type-specific parsing; for other
                    // record types the object is dropped.
                    sensorR.eventReadingTypeCode = bytex[13];

                    // The next ID becomes the ID of the following request.
                    System.arraycopy(NextRecordID, 0, RecordID, 0, 2);
                    bResult = true;
                }
                else
                {
                    Message.setText(L.f("sensor.Get_SDR_Record__failed", objs));
                }

                i++;
            }
            // The walk also ends after TotalEntries records even if 0xFFFF was not seen; the
            // method can then return true while showing the failure text.
            while ((bResult == true) &&
                (ByteToInt(RecordID, 0, 2) != 0xFFFF) && i < TotalEntries);
        }

        if (ByteToInt(RecordID, 0, 2) == 0xFFFF)
        {
            Message.setText(L.t("sensor.Get_SDR_Record_successful"));
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            return bResult;
        }
        else
        {
            Message.setText(L.t("sensor.Get_SDR_Record_failed"));
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            return bResult;
        }
    }

    /**
     * Creates the desktop with seven internal frames and the control strip below it; each frame's
     * focus listener brings it to the front. Fan, voltage, temperature and discrete groups sit in
     * scroll panes, while the sensor and power groups go straight into their frames. PSUFrame is
     * added last without being made visible here, and the constructor hides all frames anyway.
     */
    private void initComponents()
    {
        PSUPanel = new JPSUPanel();
        PSUFrame = new javax.swing.JInternalFrame();
        jDesktopPane = new javax.swing.JDesktopPane();
        FANFrame = new javax.swing.JInternalFrame();
        FANGroup = new javax.swing.JPanel();
        VOLFrame = new javax.swing.JInternalFrame();
        VOLGroup = new javax.swing.JPanel();
        SENSORFrame = new javax.swing.JInternalFrame();
        SENSORGroup = new javax.swing.JPanel();
        TEMPFrame = new javax.swing.JInternalFrame();
        TEMPGroup = new javax.swing.JPanel();
        PowerConFrame = new javax.swing.JInternalFrame();
        PowerConGroup = new javax.swing.JPanel();
        DiscreteFrame = new javax.swing.JInternalFrame();
        DiscreteGroup = new javax.swing.JPanel();
        jControlPanel = new javax.swing.JPanel();
        jRefreshPanel = new javax.swing.JPanel();
        jRefreshLabel = new javax.swing.JLabel();
        jAutoTimer = new javax.swing.JComboBox<String>();
        jTimerLabel = new javax.swing.JLabel();
        jManuRefresh = new javax.swing.JButton();
        jSaveLayout = new javax.swing.JButton();
        jHideItem = new javax.swing.JCheckBox();
        jHistoryItem = new javax.swing.JCheckBox();

        setLayout(new java.awt.BorderLayout());

        jDesktopPane.setBorder(new javax.swing.border.EtchedBorder());
        FANFrame.setMaximizable(true);
        FANFrame.setTitle(L.t("sensor.Fans"));
        FANFrame.setIconifiable(true);
        FANFrame.setForeground(java.awt.Color.black);
        FANFrame.setResizable(true);
        FANFrame.setVisible(true);
        FANFrame.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                FANFrameFocusGained(evt);
            }
        });

        JScrollPane scrollPane_fan = new JScrollPane(FANGroup);
        scrollPane_fan.setPreferredSize(new Dimension(200, 190));
        FANGroup.setPreferredSize(new Dimension(200, 190));
        FANFrame.getContentPane().add(scrollPane_fan, java.awt.BorderLayout.CENTER);

        jDesktopPane.add(FANFrame, javax.swing.JLayeredPane.DEFAULT_LAYER);
        // FANFrame starts at (0,0), 200 by 190; showFrame replaces these bounds when a layout was
        // saved.
        FANFrame.setBounds(0, 0, 200, 190);

        VOLFrame.setMaximizable(true);
        VOLFrame.setTitle(L.t("sensor.Voltages"));
        VOLFrame.setIconifiable(true);
        VOLFrame.setForeground(java.awt.Color.black);
        VOLFrame.setResizable(true);
        VOLFrame.setVisible(true);
        VOLFrame.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                VOLFrameFocusGained(evt);
            }
        });

        JScrollPane scroll_vol = new JScrollPane(VOLGroup);
        scroll_vol.setPreferredSize(new Dimension(250, 240));
        VOLGroup.setPreferredSize(new Dimension(250, 240));
        VOLFrame.getContentPane().add(scroll_vol, java.awt.BorderLayout.CENTER);

        jDesktopPane.add(VOLFrame, javax.swing.JLayeredPane.DEFAULT_LAYER);
        VOLFrame.setBounds(210, 0, 400, 190);

        SENSORFrame.setMaximizable(true);
        SENSORFrame.setTitle(L.t("sensor.Sensors"));
        SENSORFrame.setIconifiable(true);
        SENSORFrame.setResizable(true);
        SENSORFrame.setVisible(true);
        SENSORFrame.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                SENSORFrameFocusGained(evt);
            }
        });
        SENSORFrame.getContentPane().add(SENSORGroup, java.awt.BorderLayout.CENTER);

        jDesktopPane.add(SENSORFrame, javax.swing.JLayeredPane.DEFAULT_LAYER);
        SENSORFrame.setBounds(370, 250, 200, 130);
        SENSORFrame.setPreferredSize(new Dimension(200, 130));

        TEMPFrame.setMaximizable(true);
        TEMPFrame.setTitle(L.t("sensor.Temperatures"));
        TEMPFrame.setIconifiable(true);
        TEMPFrame.setResizable(true);
        TEMPFrame.setVisible(true);
        TEMPFrame.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                TEMPFrameFocusGained(evt);
            }
        });

        JScrollPane scrollPane_temp = new JScrollPane(TEMPGroup);
        scrollPane_temp.setPreferredSize(new Dimension(600, 110));
        TEMPGroup.setPreferredSize(new Dimension(600, 110));
        TEMPFrame.getContentPane().add(scrollPane_temp, java.awt.BorderLayout.CENTER);

        jDesktopPane.add(TEMPFrame, javax.swing.JLayeredPane.DEFAULT_LAYER);
        TEMPFrame.setBounds(0, 190, 260, 210);

        PowerConFrame.setMaximizable(true);
        PowerConFrame.setTitle("Other Units-based Sensors");
        PowerConFrame.setIconifiable(true);
        PowerConFrame.setResizable(true);
        PowerConFrame.setVisible(true);
        PowerConFrame.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                OtherFrameFocusGained(evt);
            }
        });
        PowerConFrame.getContentPane().add(PowerConGroup, java.awt.BorderLayout.CENTER);
        
        jDesktopPane.add(PowerConFrame, javax.swing.JLayeredPane.DEFAULT_LAYER);
        PowerConFrame.setBounds(370, 370, 200, 100);
        PowerConFrame.setPreferredSize(new Dimension(200, 100));

        DiscreteFrame.setMaximizable(true);
        DiscreteFrame.setTitle("Discrete Sensors");
        DiscreteFrame.setIconifiable(true);
        DiscreteFrame.setResizable(true);
        DiscreteFrame.setVisible(true);
        DiscreteFrame.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                DiscreteFrameFocusGained(evt);
            }
        });

        JScrollPane scrollPane_discrete = new JScrollPane(DiscreteGroup);

        DiscreteFrame.getContentPane().add(scrollPane_discrete, java.awt.BorderLayout.CENTER);

        jDesktopPane.add(DiscreteFrame, javax.swing.JLayeredPane.DEFAULT_LAYER);
        DiscreteFrame.setBounds(300, 300, 300, 100);

        DiscreteFrame.setPreferredSize(new Dimension(220, 110));


        add(jDesktopPane, java.awt.BorderLayout.CENTER);

        // The refresh and layout controls start disabled; GetSensors enables them once records
        // exist.
        jControlPanel.setEnabled(false);
        jRefreshPanel.setBorder(new javax.swing.border.EtchedBorder());
        jRefreshLabel.setText(L.t("sensor.Refresh_every"));
        jRefreshLabel.setForeground(java.awt.Color.black);
        jRefreshLabel.setEnabled(false);
        jRefreshPanel.add(jRefreshLabel);

        jAutoTimer.setPreferredSize(new java.awt.Dimension(50, 26));
        jAutoTimer.setEnabled(false);
        jAutoTimer.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                jAutoTimerItemStateChanged(evt);
            }
        });

        jRefreshPanel.add(jAutoTimer);

        jTimerLabel.setText(L.t("sensor.seconds"));
        jTimerLabel.setForeground(java.awt.Color.black);
        jTimerLabel.setEnabled(false);
        jRefreshPanel.add(jTimerLabel);

        jManuRefresh.setText(L.t("sensor.Refresh_Now"));
        jManuRefresh.setEnabled(false);
        jManuRefresh.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jManuRefreshActionPerformed(evt);
            }
        });

        jRefreshPanel.add(jManuRefresh);

        jControlPanel.add(jRefreshPanel);
        jSaveLayout.setText(L.t("sensor.Save_Layout"));
        jSaveLayout.setEnabled(false);
        jSaveLayout.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jSaveLayoutActionPerformed(evt);
            }
        });

        jControlPanel.add(jSaveLayout);

        // Hiding inactive items is on by default, and GetSensors reads this box when it builds the
        // panels.
        jHideItem.setSelected(true);
        jHideItem.setText(L.t("sensor.Hide_inactive_item"));
        jHideItem.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                jHideItemItemStateChanged(evt);
            }
        });


        jHistoryItem.setSelected(false);
        jHistoryItem.setText(L.t("sensor.Show_History"));
        jHistoryItem.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                jHistoryItemItemStateChanged(evt);
            }
        });
        
        JPanel jOptionPanel = new JPanel();
        jOptionPanel.setLayout(new GridLayout(2, 1));
        jOptionPanel.add(jHideItem);
        jOptionPanel.add(jHistoryItem);

        jControlPanel.add(jOptionPanel);

        add(jControlPanel, java.awt.BorderLayout.SOUTH);

        PSUFrame.getContentPane().add(PSUPanel, java.awt.BorderLayout.CENTER);

        // PSUFrame starts at (0,280), 300 by 362.
        PSUFrame.setBounds(0, 280, 300, 362);
        PSUFrame.setMaximizable(true);
        PSUFrame.setTitle("PSU");
        PSUFrame.setIconifiable(true);
        PSUFrame.setForeground(java.awt.Color.black);
        PSUFrame.setResizable(true);

        jDesktopPane.add(PSUFrame, javax.swing.JLayeredPane.DEFAULT_LAYER);
    }

    /**
     * Brings the frame to the front of the desktop when it gains focus; the five handlers below do
     * the same for their own frames.
     */
    private void SENSORFrameFocusGained(java.awt.event.FocusEvent evt)
    {
        SENSORFrame.moveToFront();
    }

    private void TEMPFrameFocusGained(java.awt.event.FocusEvent evt)
    {
        TEMPFrame.moveToFront();
    }

    private void VOLFrameFocusGained(java.awt.event.FocusEvent evt)
    {
        VOLFrame.moveToFront();
    }


    private void FANFrameFocusGained(java.awt.event.FocusEvent evt)
    {
        FANFrame.moveToFront();
    }

    private void OtherFrameFocusGained(java.awt.event.FocusEvent evt)
    {
        PowerConFrame.moveToFront();
    }
    
    private void DiscreteFrameFocusGained(java.awt.event.FocusEvent evt)
    {
        DiscreteFrame.moveToFront();
    }

    /**
     * Stores the current layout of the five frames under this host name in the IPMIView file
     * inside propertyFolder, in the format showFrame parses.
     */
    private void jSaveLayoutActionPerformed(java.awt.event.ActionEvent evt)
    {

        String totalstr = getLayoutPosition();

        Devicefile.SaveLayoutToFile(EvriVex_2.propertyFolder + "IPMIView",
            hostname, totalstr);
        Message.setText(L.t("sensor.Layout_Configuration_saved"));
    }

    /**
     * Builds the string showFrame parses: groups for FANFrame, VOLFrame, TEMPFrame, SENSORFrame
     * and PSUFrame joined by '|', each "x,y,height,width,state". getNormalBounds gives the
     * restored bounds, so a maximized or iconified frame saves its normal size with state 2 or 1.
     */
    private String getLayoutPosition()
    {
        Rectangle FANp = FANFrame.getNormalBounds();
        String ystr;

        // Maximized is tested first, so a frame that is both maximized and iconified saves as 2.
        if (FANFrame.isMaximum() == true)
        {
            ystr = "2";
        }
        else
        {
            if (FANFrame.isIcon() == true)
            {
                ystr = "1";
            }
            else
            {
                ystr = "0";
            }
        }

        // Example: a normal FANFrame at (0,0), 200 wide and 190 high gives "0,0,190,200,0".
        String xstr = FANp.x + "," + FANp.y + "," + FANp.height + "," +
            FANp.width + "," + ystr;

        String totalstr = xstr;

        Rectangle VOLp = VOLFrame.getNormalBounds();

        if (VOLFrame.isMaximum() == true)
        {
            ystr = "2";
        }
        else
        {
            if (VOLFrame.isIcon() == true)
            {
                ystr = "1";
            }
            else
            {
                ystr = "0";
            }
        }

        xstr = VOLp.x + "," + VOLp.y + "," + VOLp.height + "," + VOLp.width +
            "," + ystr;
        totalstr += ("|" + xstr);

        Rectangle TEMPp = TEMPFrame.getNormalBounds();

        if (TEMPFrame.isMaximum() == true)
        {
            ystr = "2";
        }
        else
        {
            if (TEMPFrame.isIcon() == true)
            {
                ystr = "1";
            }
            else
            {
                ystr = "0";
            }
        }

        xstr = TEMPp.x + "," + TEMPp.y + "," + TEMPp.height + "," + TEMPp.width +
            "," + ystr;
        totalstr += ("|" + xstr);

        Rectangle SNRp = SENSORFrame.getNormalBounds();
        if (SENSORFrame.isMaximum() == true)
        {
            ystr = "2";
        }
        else
        {
            if (SENSORFrame.isIcon() == true)
            {
                ystr = "1";
            }
            else
            {
                ystr = "0";
            }
        }

        xstr = SNRp.x + "," + SNRp.y + "," + SNRp.height + "," + SNRp.width +
            "," + ystr;
        totalstr += ("|" + xstr);

        Rectangle PSUp = PSUFrame.getNormalBounds();
        if (PSUFrame.isMaximum() == true)
        {
            ystr = "2";
        }
        else
        {
            if (PSUFrame.isIcon() == true)
            {
                ystr = "1";
            }
            else
            {
                ystr = "0";
            }
        }

        xstr = PSUp.x + "," + PSUp.y + "," + PSUp.height + "," + PSUp.width + "," +
            ystr;
        totalstr += ("|" + xstr);
        return totalstr;
    }

    /**
     * Applies the hide box to the existing panels. When ticked, temperature, fan and voltage
     * panels are hidden or shown by their current text, so a panel that regains a value reappears;
     * text temperature panels with reading 7 are only hidden. When cleared, every hidden panel is
     * shown again.
     */
    private void jHideItemItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (jHideItem.isSelected() == true)
        {
            for (int i = 0; i < TempPanelSize; i++)
            {
                if((i < TempPanelSize) && (TempPanel[i] != null))
                {
                    String m = TempPanel[i].tempMeter.m_ShowString;
                    if (m.compareTo("0.0") == 0 || "N/A".equals(m))
                    {
                        TempPanel[i].setVisible(false);
                    }
                    else
                    {
                        TempPanel[i].setVisible(true);
                    }
                }
            }

            for (int i = 0; i < textTempPanelSize; i++)
            {
                if (i < textTempPanelSize && textTempPanel[i] != null)
                {
                    if (textTempPanel[i].reading == 7)
                    {
                        textTempPanel[i].setVisible(false);
                    }
                }
            }

            for (int i = 0; i < FanPanelSize; i++)
            {
                if((i < FanPanelSize) && (FanPanel[i] != null))
                {
                    if (FanPanel[i].fanMeter.m_ShowString.compareTo("N/A") == 0)
                    {
                        FanPanel[i].setVisible(false);
                    }
                    else
                    {
                        FanPanel[i].setVisible(true);
                    }
                }
            }

            for (int i = 0; i < VolPanelSize; i++)
            {
                if((i < VolPanelSize) && (VolPanel[i] != null))
                {
                    if (VolPanel[i].volMeter.m_ShowString.compareTo("N/A") == 0)
                    {
                        VolPanel[i].setVisible(false);
                    }
                    else
                    {
                        VolPanel[i].setVisible(true);
                    }
                }
            }
        }
        else
        {
            for (int i = 0; i < TempPanelSize; i++)
            {
                if((i < TempPanelSize) && (TempPanel[i] != null) && (TempPanel[i].isVisible() == false))
                {
                    TempPanel[i].setVisible(true);
                }
            }

            for (int i = 0; i < textTempPanelSize; i++)
            {
                if (i < textTempPanelSize && textTempPanel[i] != null)
                {
                    if (!textTempPanel[i].isVisible())
                    {
                        textTempPanel[i].setVisible(true);
                    }
                }
            }

            for (int i = 0; i < FanPanelSize; i++)
            {
                if((i < FanPanelSize) && (FanPanel[i] != null) && (FanPanel[i].isVisible() == false))
                {
                    FanPanel[i].setVisible(true);
                }
            }

            for (int i = 0; i < VolPanelSize; i++)
            {
                if((i < VolPanelSize) && (VolPanel[i] != null) && (VolPanel[i].isVisible() == false))
                {
                    VolPanel[i].setVisible(true);
                }
            }
        }
    }

    /**
     * Switches fan, voltage and temperature panels between history and meter views, then moves the
     * three frames 1 pixel right when history turns on and 1 pixel left when it turns off, so a
     * pair of toggles leaves them where they were.
     */
    private void jHistoryItemItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (jHistoryItem.isSelected() == true)
        {
            for (int i = 0; i < FanPanelSize; i++)
            {
                if((i < FanPanelSize) && (FanPanel[i] != null))
                {
                    FanPanel[i].showHistory();
                    FanPanel[i].invalidate();
                }
            }

            for (int i = 0; i < VolPanelSize; i++)
            {
                if((i < VolPanelSize) && (VolPanel[i] != null))
                {
                    VolPanel[i].showHistory();
                    VolPanel[i].invalidate();
                }
            }

            for (int i = 0; i < TempPanelSize; i++)
            {
                if((i < TempPanelSize) && (TempPanel[i] != null))
                {
                    TempPanel[i].showHistory();
                    TempPanel[i].invalidate();
                }
            }
            Point p = FANFrame.getLocation();
            FANFrame.setLocation(p.x + 1, p.y);
            p = VOLFrame.getLocation();
            VOLFrame.setLocation(p.x + 1, p.y);
            p = TEMPFrame.getLocation();
            TEMPFrame.setLocation(p.x + 1, p.y);
        }
        else
        {
            for (int i = 0; i < FanPanelSize; i++)
            {
                if((i < FanPanelSize) && (FanPanel[i] != null))
                {
                    FanPanel[i].showMeter();
                    FanPanel[i].invalidate();
                }
            }

            for (int i = 0; i < VolPanelSize; i++)
            {
                if((i < VolPanelSize) && (VolPanel[i] != null))
                {
                    VolPanel[i].showMeter();
                    VolPanel[i].invalidate();
                }
            }

            for (int i = 0; i < TempPanelSize; i++)
            {
                if((i < TempPanelSize) && (TempPanel[i] != null))
                {
                    TempPanel[i].showMeter();
                    TempPanel[i].invalidate();
                }
            }
            Point p = FANFrame.getLocation();
            FANFrame.setLocation(p.x - 1, p.y);
            p = VOLFrame.getLocation();
            VOLFrame.setLocation(p.x - 1, p.y);
            p = TEMPFrame.getLocation();
            TEMPFrame.setLocation(p.x - 1, p.y);
        }

        this.validate();
        this.invalidate();
    }

    /**
     * Reschedules refreshing with the chosen number of seconds as both first delay and period;
     * "45" gives 45000 ms. JComboBox fires this for the deselected and the selected item, and both
     * calls read the new selection, so the timer is replaced twice with the same period. Nothing
     * happens while refreshFlag is false.
     */
    public void jAutoTimerItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (refreshFlag == true)
        {
            String x = (String) jAutoTimer.getSelectedItem();
            int xx = Integer.parseInt(x);

            java.util.TimerTask t = new java.util.TimerTask()
            {
                public void run()
                {
                    Thread th = new Thread()
                    {
                        public void run()
                        {
                            jManuRefresh.setEnabled(false);
                            RefreshSensors();
                            jManuRefresh.setEnabled(true);
                        }
                    };
                    th.start();
                }
            };

            // A cancelled timer accepts no new tasks, so a new one is created for the new
            // schedule.
            timer.cancel();
            timer = new java.util.Timer();
            timer.schedule(t, xx * 1000, xx * 1000);
        }
    }

    /**
     * Runs the refresh off the event thread. The wait cursor is set back to the default when it
     * finishes.
     */
    private void jManuRefreshActionPerformed(java.awt.event.ActionEvent evt)
    {
        Thread th = new Thread()
        {
            public void run()
            {
                Sensors20.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

                // RefreshSensors returns at once if a timer refresh is already running, so the
                // button is then re-enabled straight away.
                jManuRefresh.setEnabled(false);
                RefreshSensors();
                jManuRefresh.setEnabled(true);
                Sensors20.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        };
        th.start();
    }

    /**
     * One parsed repository record. Maximum and Minimum are the raw bytes at offsets 37 and 40 and
     * the strings are their converted forms; Linearization, M, B, RExp and BExp are the conversion
     * factors. Type 2 records fill only number, type, name and event/reading type.
     */
    class SensorRecord
    {
        int SensorNumber;
        int SensorType;
        byte Reading;
        byte Maximum;
        byte Minimum;
        String valueString;
        String MaxString;
        String MinString;
        String SensorName;
        byte UpperLimit;
        byte LowerLimit;
        int Linearization;
        int M;
        int B;
        int RExp;
        int BExp;
        byte eventReadingTypeCode;
    }

/* Variables declaration - do not modify */
    private JPSUPanel PSUPanel;
    private javax.swing.JInternalFrame PSUFrame;
    private javax.swing.JDesktopPane jDesktopPane;
    private javax.swing.JInternalFrame FANFrame;
    private javax.swing.JPanel FANGroup;
    private javax.swing.JInternalFrame VOLFrame;
    private javax.swing.JPanel VOLGroup;
    private javax.swing.JInternalFrame SENSORFrame;
    private javax.swing.JPanel SENSORGroup;
    private javax.swing.JInternalFrame TEMPFrame;
    private javax.swing.JPanel TEMPGroup;
    private javax.swing.JInternalFrame PowerConFrame;
    private javax.swing.JPanel PowerConGroup;

    private javax.swing.JInternalFrame DiscreteFrame;
    private javax.swing.JPanel DiscreteGroup;
    

    private javax.swing.JPanel jControlPanel;
    private JPanel jRefreshPanel;
    private JLabel jRefreshLabel;
    private JComboBox jAutoTimer;
    private JLabel jTimerLabel;
    private JButton jManuRefresh;
    private JButton jSaveLayout;
    private JCheckBox jHideItem;
    private JCheckBox jHistoryItem;

/* End of variables declaration*/

    private int ByteToInt(byte[] bytesrc,int offset,int length)
    {
        // Reads length bytes from offset as an unsigned little-endian number, highest index first.
        // Example: {0x34, 0x12} gives 0x1234, and {0xFF, 0xFF} gives 0xFFFF, the ID that ends the
        // record walk.
        int intdes = 0;

        for (int i = (offset + length - 1); i >= offset; i--)
        {
            intdes = (intdes << 8) + (bytesrc[i] & 0xFF);
        }

        return intdes;
    }

    /**
     * Writes intsrc as four bytes, low byte first, at offset through offset+3.
     */
    private void IntToByte(byte[] bytedest, int offset, int intsrc)
    {
        bytedest[offset + 0] = (byte) intsrc;
        bytedest[offset + 1] = (byte) (intsrc >> 8);
        bytedest[offset + 2] = (byte) (intsrc >> 16);
        bytedest[offset + 3] = (byte) (intsrc >> 24);
    }

    /**
     * Removes rows from last to first, so each index still names an existing row as the model
     * shrinks.
     */
    public void removeTableData(DefaultTableModel model) {
        int rowCount = model.getRowCount();
        if(rowCount == 0) return;
        for(int i=rowCount-1;i>=0;i--){
            model.removeRow(i);
        }
    }

    /**
     * Appends one row of status, name and value and notifies listeners after each row.
     */
    public void setTableData(DefaultTableModel model, String status, String sensorName, String value) {
        String[] data = new String[3];
        data[0] = status;
        data[1] = sensorName;
        data[2] = value;
        
        model.addRow(data);
        model.fireTableDataChanged();
    }

    /**
     * Opens a separate session through the IPMI library with the credentials from getIPMIConfig,
     * reads the sensor and closes the session. Returns 0 when no session controller could be
     * created, which the callers show as N/A.
     */
    private int getSensorReadingFromSensorNumber(int sensorNumber){
	    IPMISDRCommand ipmiSDRCommand=new IPMISDRCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionController(getIPMIConfig(),ipmiSDRCommand);
        int value = 0;
	    if(sessionController!=null){
		    value= ipmiSDRCommand.getSensorReading((byte)sensorNumber);
		  	  sessionController.closeSession();
	    }
	    return value;
	}

    /**
     * Same pattern as above, returning the state byte from getDiscreteOffset. The byte is widened
     * with its sign, so 0x80 and above come back negative; the callers' bit scan looks only at the
     * low 8 bits and is unaffected.
     */
    private int getDiscreteReading(int sensorNumber) {
	    IPMISDRCommand ipmiSDRCommand=new IPMISDRCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionController(getIPMIConfig(), ipmiSDRCommand);
        byte discreteReading = 0;
	    if(sessionController!=null){
	        discreteReading= ipmiSDRCommand.getDiscreteOffset((byte)sensorNumber);
	  	  	sessionController.closeSession();
	    }
	    return discreteReading;
	}

    /**
     * Copies IP, user name, password and the first MaxLevel entry from the shared session, so each
     * library session logs in like the RMCP one.
     */
    private IPMIInterfaceConfig getIPMIConfig(){
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(Session.SIP);
        config.setUserName(Session.userID);
        config.setPassword(new String(Session.UserPassword));
        config.setPrivilege(Session.MaxLevel[0]);
        return config; 
    }

    /**
     * Prints a fixed line to standard output and uses none of the panel code.
     */
    public static void main(String[] argv) {
	System.out.println("\u00a4\u00a4\u00a4\u00e5\u00b4\u00fa\u00b8\u00d5 abc test");
    }
}
