/*
 * A Swing panel that shows a managed server's device information and chassis power state, and
 * sends power, reset and UID LED commands to its controller. preset connects the panel to a shared
 * CSession, UDPSocket, status label and TCR pane. It then picks which controls are visible from
 * the session's vendor flags, board GUID and privilege, reads the device ID and power state, and
 * starts a five-second polling timer. Two transports are used side by side: hand-built RMCP
 * packets sent through the shared udpSocket and rmcpPacket under the Session monitor and lockout,
 * and separate sessions opened through the IPMI library for the device ID, power state and
 * identify. Button handlers run on new threads and ask for confirmation. They pause polling around
 * chassis power commands and restart it through delayedStartTimerForACPI.
 */
package EvriVex;

import com.supermicro.ipmi.DeviceInfo;
import com.supermicro.ipmi.GlobalDefine;
import com.supermicro.ipmi.IPMIAMIOEMCommand;
import com.supermicro.ipmi.IPMIChassisCommand;
import com.supermicro.ipmi.IPMIException;
import com.supermicro.ipmi.IPMIGlobalCommand;
import com.supermicro.ipmi.IPMIInterface;
import com.supermicro.ipmi.IPMIInterfaceConfig;
import com.supermicro.ipmi.IPMIMessagingCommand;
import com.supermicro.ipmi.IPMIOEMCommand;
import com.supermicro.ipmi.IPMIVersion;
import com.supermicro.ipmi.ISessionController;
import com.supermicro.ipmi.SessionControllerFactory;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.MouseEvent;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class IPMDevice20 extends javax.swing.JPanel
{
    boolean enableUOL = false;
    /**
     * Set after the first full preset. Later preset calls only refresh control visibility and skip
     * the device query and the timer setup.
     */
    boolean bLoaded = false;
    /**
     * Gate for the polling tasks: while false they return at once and send nothing. Only
     * setCheckFlag changes it.
     */
    boolean checkFlag = false;
    /**
     * Raised by delayCheckACPIStatus and lowered again by its sleeper thread once the given number
     * of seconds has passed.
     */
    boolean delayCheckACPIStatus = false;
    /**
     * UID LED state as last confirmed by a successful command; the blink button's label is
     * switched together with it.
     */
    boolean isBlinkLED = false;
    GlobalDefine gd = new GlobalDefine();
    /**
     * Shared request builder and reply parser for every RMCP method here. Its compeletecode and
     * retValue describe the last reply parsed, so they are read while the Session monitor is held.
     */
    RMCP rmcpPacket = null;
    /**
     * Overwritten with Session.SIP before each RMCP send in the methods that use the field.
     */
    String SIP ;
    TCR TCRPane;
    CSession Session;
    UDPSocket udpSocket;
    JLabel Message;
    /**
     * The Session.Loading value captured at the first preset. It is written back into
     * Session.Loading while this panel polls or refreshes, and -1 is restored afterwards.
     */
    int TabId;
    /**
     * Updated from each power reply by GetPowerStatus and GetACPIPowerState; the latter leaves it
     * unchanged for states it does not classify as on or off.
     */
    public boolean isPowerOn = false;
    /**
     * Replaced with a new Timer after every cancel, because a cancelled java.util.Timer accepts no
     * further tasks.
     */
    Timer acpiTimer;
    /**
     * Each image must be on the classpath: getResource returns null for a missing one and the
     * ImageIcon constructor then fails, so the panel cannot be built. Every power button has an up
     * and a down image, swapped by its mouse handlers.
     */
    ImageIcon  gshutdownup = new ImageIcon(this.getClass().getResource("/images/gshutdownup.gif"));
    ImageIcon  gshutdowndn = new ImageIcon(this.getClass().getResource("/images/gshutdowndn.gif"));
    ImageIcon  grebootup = new ImageIcon(this.getClass().getResource("/images/grebootup.gif"));
    ImageIcon  grebootdn = new ImageIcon(this.getClass().getResource("/images/grebootdn.gif"));
    ImageIcon  gpowercycleup = new ImageIcon(this.getClass().getResource("/images/gpowercycleup.gif"));
    ImageIcon  gpowercycledn = new ImageIcon(this.getClass().getResource("/images/gpowercycledn.gif"));
    ImageIcon  resetup = new ImageIcon(this.getClass().getResource("/images/resetup.gif"));
    ImageIcon  resetdn = new ImageIcon(this.getClass().getResource("/images/resetdn.gif"));
    ImageIcon  powerdownup = new ImageIcon(this.getClass().getResource("/images/powerdownup.gif"));
    ImageIcon  powerdowndn = new ImageIcon(this.getClass().getResource("/images/powerdowndn.gif"));
    ImageIcon  powerupup = new ImageIcon(this.getClass().getResource("/images/powerupup.gif"));
    ImageIcon  powerupdn = new ImageIcon(this.getClass().getResource("/images/powerupdn.gif"));
    ImageIcon  powercycleup = new ImageIcon(this.getClass().getResource("/images/powercycleup.gif"));
    ImageIcon  powercycledn = new ImageIcon(this.getClass().getResource("/images/powercycledn.gif"));
    /** Creates new form IPMDevice20 */
    public IPMDevice20() {
        // initComponents must run first, since every control touched below is created there.
        initComponents();
        // A placeholder timer, so that cancel calls made before preset find an object. preset
        // cancels and replaces it.
        acpiTimer = new Timer();
        jGShutdown.setIcon(gshutdownup);
        jGReboot.setIcon(grebootup);
        jGPowercycle.setIcon(gpowercycleup);
        jHardReset.setIcon(resetup);   
        jPowerDown.setIcon(powerdownup); 
        jPowerUp.setIcon(powerupup);
        jPowerCycle.setIcon(powercycleup);   
        // All power and BMC controls start hidden; preset shows the ones allowed for the session's
        // vendor flags and privilege.
        jGracefulPowerPanel.setVisible(false);
        jChassisPowerPanel.setVisible(false);
        jGShutdown.setVisible(false);
        jGReboot.setVisible(false);
        jGPowercycle.setVisible(false);
        jHardReset.setVisible(false);
        jPowerDown.setVisible(false);
        jPowerUp.setVisible(false);
        jPowerCycle.setVisible(false);     
        jColdResetPanel.setVisible(false);
        jRemoteFlashPanel.setVisible(false);
        jColdResetButton.setVisible(false);
        jWarmResetButton.setVisible(false);
    }
    
    int acpiCallCount = 0;
    
    /**
     * Must run before any handler, since it sets the session, socket, status label and RMCP
     * builder that every request method uses. The first call does the device query and starts
     * polling; later calls only recompute what is shown.
     */
    public void preset(UDPSocket xSocket,CSession iSession,JLabel xMessage,TCR xTCRPane)  {
        Session = iSession;
        Message = xMessage;
        udpSocket = xSocket;
        TCRPane = xTCRPane;      
        // A fresh RMCP builder is made from the given session on every call, tab changes included.
        rmcpPacket = RMCPFactory.getInstance().createRMCP(Session);
        // The board GUID drives the fan mode and blade checks below; it is fetched by the
        // session's IP address.
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(Session.SIP);
        // FAN MODE Panel
        boolean isFanModeEnabled = false;
        boolean isX8 = false; // x8 don't support Fan Mode.
        // The match ignores case, so a model name containing x8 or X8 sets isX8. That flag only
        // removes the isATENGUID branch from the fan mode test; the other GUID checks still apply.
        String boardName = IPMIOEMCommand.getBoardModel(Session.productID);
        if ( boardName != null && boardName.toLowerCase().indexOf("x8") != -1)
        {
        	isX8 = true;
        }
        
        // Fan mode is offered when the GUID matches any of these controller families. The
        // isATENGUID match counts only on boards that are not X8.
        isFanModeEnabled = IPMIMessagingCommand.isAMIAspeedGUID(guid) || IPMIMessagingCommand.isATENAspeedGUID(guid) || 
        				   IPMIMessagingCommand.isAMIX9GUID(guid) || IPMIMessagingCommand.isSAS3_946E90GUID(guid) ||
        				   IPMIMessagingCommand.isAST2400GUID(guid) || IPMIMessagingCommand.isAST2500GUID(guid) || 
        				   IPMIMessagingCommand.isP8DTUGUID(guid) || IPMIMessagingCommand.isPOWER9GUID(guid) ||
        				   IPMIMessagingCommand.is8USuperBladeGUID(guid) || IPMIMessagingCommand.isAST2500HW1GUID(guid) || 
        				   IPMIMessagingCommand.isH11GUID(guid) || (IPMIMessagingCommand.isATENGUID(guid) && !isX8) ||
        				   IPMIMessagingCommand.isH12GUID(guid) || IPMIMessagingCommand.isNuvotonGUID(guid) ||
        				   IPMIMessagingCommand.isX11RotGUID(guid);
        
        // The null check keeps the fan mode panel to a single instance across repeated preset
        // calls. If load throws, the exception is swallowed and the panel is not added. The field
        // stays set, so later calls do not try again.
        if ( isFanModeEnabled && fanModePanel == null)
        {
        	fanModePanel = new FanModePanel(Session.SIP, Session.userID, new String(Session.UserPassword), Session.MaxLevel[0]);
        	
        	try {
            	fanModePanel.load();
            	// Absolute position in this panel's layout: the row at y 310, to the right of the
            	// UID LED box.
            	add(fanModePanel , new org.netbeans.lib.awtextra.AbsoluteConstraints(335, 310, 225, 95));
        	}catch(Exception e) {
        		
        	}
        }
        
        // This isAMI is a local value computed from the GUID. It is separate from the
        // Session.isAMI flag used further down.
        boolean isAMI = IPMIMessagingCommand.isAMIAddOnGUID(guid) || IPMIMessagingCommand.isAMIGUID(guid) ||
        				IPMIMessagingCommand.isAMIOnBoardGUID(guid) || IPMIMessagingCommand.isAMIX9GUID(guid);

        boolean isBlade = IPMIMessagingCommand.isATENSuperBladeGUID(guid) || IPMIMessagingCommand.isMicroBladeNodeGUID(guid) ||
 						  IPMIMessagingCommand.isAMISIMBLGUID(guid) || IPMIMessagingCommand.isSIMBL(guid);
        
        // A model name containing B9 or B8, in any case, also counts as a blade when no blade GUID
        // matched.
        if ( boardName != null && !isBlade && ( boardName.toUpperCase().indexOf("B9") != -1 ||
        									    boardName.toUpperCase().indexOf("B8") != -1 ) )
        {
        	isBlade = true;
        }
        
        // jBlinkLEDPanel
        if (Session.isPeppercon && !isUIDPresent() )
        	jBlinkLEDPanel.setVisible(false);
        
        // Show UID LED Panel
		if (isAMI || Session.isATEN || Session.isAMI_ASPD || Session.isATEN_ASPD || Session.isCB3)
			jBlinkLEDPanel.setVisible(true);
		else
			jBlinkLEDPanel.setVisible(false);

	    // Each later assignment overrides the earlier ones. Blades hide the UID panel, debug mode
	    // then shows it regardless, and a privilege below 3 hides it again in the else branch
	    // below.
	    if (isBlade)
	    	jBlinkLEDPanel.setVisible(false); 
    
        if(EvriVex_2.instance.DEBUG)
        	jBlinkLEDPanel.setVisible(true); 
            
            //for Graceful Power Control
            if(Session.MaxLevel[0]>=3){
                // A maximum privilege of 3 or higher shows both power panels, and the graceful
                // shutdown button is always among them.
                jGracefulPowerPanel.setVisible(true);
                jChassisPowerPanel.setVisible(true);
                jGShutdown.setVisible(true);
                // For any of these vendor flags only graceful shutdown is offered, and
                // handleGracefulShutdown sends it as sendSoftShutdown. Its flag list has isAMIX9
                // where this one has isAMI_ASPD. All other devices also get graceful reboot and
                // power cycle, sent as 0xC0 commands.
                if (Session.isPeppercon ||
                	Session.isAMI ||
                	Session.isSupportStandardGracefulShutdownForOSA ||
                	Session.isATEN ||
                	Session.isAMI_ASPD ||
                	Session.isATEN_ASPD || Session.isCB3)
                {
					jGReboot.setVisible(false);
					jGPowercycle.setVisible(false);
                }
                else
                {
			         jGReboot.setVisible(true);
			         jGPowercycle.setVisible(true);
                }
                jHardReset.setVisible(true);
                jPowerDown.setVisible(true);
                jPowerUp.setVisible(true);
                jPowerCycle.setVisible(true);     
                // BMC cold reset needs a maximum privilege of at least 4, one step above the power
                // controls.
                if(Session.MaxLevel[0]>=4){
                    jColdResetPanel.setVisible(true);
                    jColdResetButton.setVisible(true);
                }
                else{
                    jColdResetPanel.setVisible(false);
                    jColdResetButton.setVisible(false);
                       
                }
            }
            else{
                jGracefulPowerPanel.setVisible(false);
                jChassisPowerPanel.setVisible(false);
                jBlinkLEDPanel.setVisible(false);
                jGShutdown.setVisible(false);
                jGReboot.setVisible(false);
                jGPowercycle.setVisible(false);
                jHardReset.setVisible(false);
                jPowerDown.setVisible(false);
                jPowerUp.setVisible(false);
                jPowerCycle.setVisible(false);     
                jColdResetPanel.setVisible(false);
                jColdResetButton.setVisible(false);
            }

		jWarmResetButton.setVisible(false);

        jRefresh.grabFocus();
        
        // On every call after the first, the device query and timer are skipped. Loading is still
        // reset, so the caller sees the load as finished.
        if (bLoaded){
            Session.Loading  = -1;
            return ; // For Tab Change 
        }            
        // TabId must be captured before Loading is reset to -1 below; the polling task writes it
        // back while it runs.
        TabId  = iSession.Loading ;

        // Both reads run on the calling thread and block it until the controller answers or the
        // library gives up.
        GetDeviceID();
        GetPowerStatus();
        bLoaded = true;        
        Session.Loading = -1;     
        
        // Timer task that re-reads chassis power on the timer thread. It returns at once unless
        // checkFlag is true, and marks Session.Loading with TabId for the length of the read.
        TimerTask t= new TimerTask (){
            int powerContorlWaitingCount =0;
            public void run(){    
                if (checkFlag==false)
                    return;
                Session.Loading = TabId;
                {                    
                    GetPowerStatus();
                }
                Session.Loading = -1;
            }
        };
        // Replaces the timer created in the constructor, which is cancelled so its thread ends.
        acpiTimer.cancel();
        acpiTimer  = new Timer ();
        // Delay 0 and period 5000 ms: the first poll runs right after the synchronous read above,
        // then every five seconds until the timer is cancelled.
        acpiTimer.schedule(t,0,5000);

    }
    /**
     * Redirects status messages; every later request writes to the new label.
     */
    public void setXMessgage(JLabel message){
        Message = message;
    }
    /**
     * Turns polling on or off without cancelling the timer. The task keeps firing and simply
     * returns while the flag is false.
     */
    public void setCheckFlag(boolean xFlag){
        checkFlag = xFlag;
    }
	
    /**
     * Reads the device ID with a hand-built RMCP request and fills the firmware, IPMI revision and
     * board labels from the reply's value list. The Session monitor and lockout are held for the
     * whole round trip, so no other request can use the same sequence number in between.
     */
    private boolean GetDeviceIDUsingOldway(){
        byte[] AuthType = new byte[1];
        AuthType[0] = 2;
        byte[] rawdata  = new byte[256];
        int[] length = new int[1];
        Vector Para = new Vector(1);
        boolean bResult = false;        
        ImageIcon icon_checked = new ImageIcon(this.getClass().getResource("/images/checkbox_checked.gif"));
        ImageIcon icon_unchecked = new ImageIcon(this.getClass().getResource("/images/checkbox_uncheck.gif"));
        
        synchronized (Session){
            // lockout and releaselock bracket the exchange; releaselock is reached on both the
            // send-failure path and the reply path.
            Session.lockout();
            Para.addElement(AuthType);
            // The header elements go in a fixed order: auth type, then sequence number, then
            // session ID.
            Para.addElement(Session.SessionSeq);
            Para.addElement(Session.SessionID);
            SIP = Session.SIP;
            Message.setText(L.t("device.Getting_Device_ID"));
            rmcpPacket.RMCPSetup((byte)0x07,(byte)0x18,(byte)0x01,(byte)0x41,Para, Session,  rawdata, length);            
            // Port 623 is the standard RMCP port. The sequence number advances only after a
            // successful send, so a failed send leaves it for the next request.
            if (udpSocket.SendPacket(SIP, 623, Session.InboundSessionSeq, rawdata, length[0], true) != true) {
                Message.setText(L.t("device.Get_Device_ID_failed"));
            }
            else{
                Session.IncreaseSessionSeq();
                // The reply is parsed from the socket's shared receive buffer; its fields land in
                // rmcpPacket.retValue and are read by index below.
                rmcpPacket.ResolvePacket(udpSocket.recvBuf,1,udpSocket.receiveByteLength);             
                if (rmcpPacket.compeletecode==0){
                    Message.setText(L.t("device.Get_Device_ID_succeeded"));                    
                    byte[] bytex;
                    byte[] bytey;
                    // Only the last assignments matter: bytex ends as retValue[2] and bytey as
                    // retValue[3], which together form the firmware revision.
                    bytex = (byte[])rmcpPacket.retValue.get(0);     //Revision
                    bytex = (byte[])rmcpPacket.retValue.get(1);     //Firmware Revision
                    bytex = (byte[])rmcpPacket.retValue.get(2);     //Firmware Revision(continue)
                    bytey = (byte[])rmcpPacket.retValue.get(3);     //Firmware Revision(continue)
                    //Firmware Revision:
                    if(Session.isAMIX9)
                    {
                      byte[] byteAuxRev;
                      byteAuxRev = (byte[])rmcpPacket.retValue.get(8);     //Firmware Revision(continue)
                      // Example: major byte 3, minor byte 0x25 and auxiliary byte 7 give "3.25.7".
                      // The minor byte is printed as its two hex nibbles, the other two in
                      // decimal.
                      FirmwareRevision.setText(bytex[0]+ "." + 
                                               Integer.toHexString((bytey[0] & 0xF0 ) >> 4) + "" +    
                                               Integer.toHexString(bytey[0] & 0x0F )+ "."  + byteAuxRev[0]
                                               );
                    }
                    else
                    {
                      // Without the auxiliary byte the same reply gives "3.25".
                      FirmwareRevision.setText(bytex[0]+ "." + 
                                               Integer.toHexString((bytey[0] & 0xF0 ) >> 4) + "" +    
                                               Integer.toHexString(bytey[0] & 0x0F )
                                               );
                    }
                    bytex = (byte[])rmcpPacket.retValue.get(4);     //IPMI Revision
                    // The low nibble is printed before the high one, so a byte of 0x02 reads as
                    // "2.0".
                    IPMIRevision.setText((bytex[0] & 0xF ) + "." + ((bytex[0] & 0xF0  ) >> 4       )    );

                    bytex = (byte[])rmcpPacket.retValue.get(6);     //Manufacture ID
                    bytex = (byte[])rmcpPacket.retValue.get(7);     //Produce ID
                    bytex = (byte[])rmcpPacket.retValue.get(5);     //Support devices
                    // The board model is looked up only when the reply holds at least nine values,
                    // and it is then taken from retValue[7].
                    if(rmcpPacket.retValue.size()>=9){

                        byte boardID[] = (byte[])rmcpPacket.retValue.get(7);     //board ID

						jLabel_con_board.setText(IPMIOEMCommand.getBoardModel(boardID));

                    }
                    bResult = true;
                }
                else{
                    Message.setText(L.t("device.Get_Device_ID_failed"));                    
                }
            }
            Session.releaselock();
        }
        return bResult;
    }

    /**
     * Reads the device ID through a separate library session instead of the shared RMCP packet,
     * and fills the same labels as GetDeviceIDUsingOldway. The Session monitor and lockout are
     * still held, so RMCP requests from other threads wait until this session is closed.
     */
    private boolean GetDeviceID(){
        boolean bResult = false;

        synchronized(Session)
        {
            Session.lockout();

            IPMIInterfaceConfig config = new IPMIInterfaceConfig();
            config.setIp(Session.SIP);
            config.setUserName(Session.userID);
            config.setPassword(new String(Session.UserPassword));
            // The library session is requested at privilege 4 whatever the user's own maximum is.
            config.setPrivilege((byte)4);

            IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);

            ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiGlobalCommand);
            // If no session can be opened, the labels keep their previous text and the lock is
            // released before false is returned.
            if (sessionController == null)
            {
                Message.setText(L.t("device.Get_Device_ID_failed"));
                Session.releaselock();
                return bResult;
            }

            // The remote session is closed before the labels are filled, so the UI update does not
            // keep it open.
            DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
             
            sessionController.closeSession();

            // With revision1 of 2 and a byteToHex rendering of revision2 as 10, the label reads
            // "2.10". With the auxiliary flag set, the hex of auxiliaryFirmwareRevisionInfo[0]
            // follows after another dot.
            if ( deviceInfo.usingAuxiliaryFWVesion)
            {
                FirmwareRevision.setText(   deviceInfo.firmwareRevision1 + "." +
                                            com.supermicro.ipmi.ByteUtility.byteToHex(deviceInfo.firmwareRevision2) + "." +
                                            com.supermicro.ipmi.ByteUtility.byteToHex(deviceInfo.auxiliaryFirmwareRevisionInfo[0])  );
            }
            else
            {
                FirmwareRevision.setText(   deviceInfo.firmwareRevision1 + "." +
                                            com.supermicro.ipmi.ByteUtility.byteToHex(deviceInfo.firmwareRevision2)  );
            }

            // Only a version value of 0x2 is shown, as "2.0"; any other value shows Unknown
            // instead of a decoded number.
            IPMIRevision.setText( deviceInfo.IPMIVersion == 0x2 ? "2.0" : "Unknown" );

            jLabel_con_board.setText( IPMIOEMCommand.getBoardModel(deviceInfo.productID) );

            Session.releaselock();

            bResult = true;
        }

        return bResult;
    }

    /**
     * Sends a BMC cold reset over RMCP. It reports success only when the reply's completion code
     * is 0, and a failed send returns false without touching the status label.
     */
    private boolean ColdReset(){
        byte[] AuthType = new byte [1];
        AuthType[0] = 2;
        byte[] rawdata  = new byte[256];
        int[] length = new int[1];
        Vector Para = new Vector(1);
        boolean bResult = false;
        
        synchronized (Session){
            Session.lockout();
            Para.addElement(AuthType);
            Para.addElement(Session.SessionSeq);
            Para.addElement(Session.SessionID);
            SIP = Session.SIP;            
            rmcpPacket.RMCPSetup((byte)0x07,(byte)0x18,(byte)0x02,(byte)0x41,Para, Session,  rawdata, length);
            if (udpSocket.SendPacket(SIP, 623, Session.InboundSessionSeq, rawdata, length[0], true) != true) {
            }
            else{
                Session.IncreaseSessionSeq();
                rmcpPacket.ResolvePacket(udpSocket.recvBuf,1,udpSocket.receiveByteLength);
                if (rmcpPacket.compeletecode==0){
                    bResult = true;
                }
            }
            Session.releaselock();
        }        
        return bResult;
    }

    /**
     * Same exchange as ColdReset with a different command byte. It also writes no status text,
     * whatever the outcome.
     */
    private boolean WarmReset(){
        byte[] AuthType = new byte [1];
        AuthType[0] = 2;
        byte[] rawdata  = new byte[256];
        int[] length = new int[1];
        Vector Para = new Vector(1);
        boolean bResult = false;
        
        synchronized (Session)
        {
            Session.lockout();
            Para.addElement(AuthType);
            Para.addElement(Session.SessionSeq);
            Para.addElement(Session.SessionID);
            SIP = Session.SIP;            
            rmcpPacket.RMCPSetup((byte)0x07,(byte)0x18,(byte)0x03,(byte)0x41,Para, Session,  rawdata, length);
            if (udpSocket.SendPacket(SIP, 623, Session.InboundSessionSeq, rawdata, length[0], true) != true) {
            }
            else
            {
                Session.IncreaseSessionSeq();
                rmcpPacket.ResolvePacket(udpSocket.recvBuf,1,udpSocket.receiveByteLength);
                if (rmcpPacket.compeletecode==0){
                    bResult = true;
                }
            }
            Session.releaselock();
        }
        
        return bResult;
    }

    /**
     * Reads the system power state byte over RMCP and maps it to the state label, the LED icon and
     * text, and isPowerOn.
     */
    private boolean GetACPIPowerState(){
        
        Logger.writeLog("Call GetACPIPowerState()");

        byte[] AuthType = new byte [1];
        AuthType[0] = 2;
        byte[] rawdata  = new byte[256];
        int[] length = new int[1];
        Vector Para = new Vector(1);
        boolean bResult = false;        
        Icon  LEDOnimg = new ImageIcon(this.getClass().getResource("/images/gledon.gif"));
        Icon  LEDOffimg = new ImageIcon(this.getClass().getResource("/images/gledoff.gif"));
        
        synchronized (Session){

            Session.lockout();
            Para.addElement(AuthType);
            Para.addElement(Session.SessionSeq);
            Para.addElement(Session.SessionID);
            SIP = Session.SIP;
            // The status label shows progress first and is replaced below by the success or
            // failure text.
            Message.setText(L.t("device.Getting_ACPI_Power_State"));
            rmcpPacket.RMCPSetup((byte)0x07,(byte)0x18,(byte)0x07,(byte)0x41,Para, Session,  rawdata, length);
            if (udpSocket.SendPacket(SIP, 623, Session.InboundSessionSeq, rawdata, length[0], true) != true) {
                Message.setText(L.t("device.Get_ACPI_Power_State_failed"));
            }
            else{
                Session.IncreaseSessionSeq();
                rmcpPacket.ResolvePacket(udpSocket.recvBuf,1,udpSocket.receiveByteLength);             
                if (rmcpPacket.compeletecode==0){
                    Message.setText(L.t("device.Get_ACPI_Power_State_succeeded"));                    
                    byte[] bytex;
                    bytex = (byte[])rmcpPacket.retValue.get(0);     //System Power State
                    // States 0, 1 and 32 count as on, and 2 through 6 and 33 as off. States 7
                    // through 10, 42 and any unlisted value change only the label text, leaving
                    // the LED and isPowerOn as they were.
                    switch (bytex[0])
                    {
                        case 0 : //S0
                        {
                            SystemPowerState.setText("S0/G0");
                            PowerLED.setIcon(LEDOnimg);
                            PowerLED.setText("On");
                            isPowerOn = true;
                            break;
                        }
                        case 1 : //S1
                        {
                            SystemPowerState.setText("S1");
                            PowerLED.setIcon(LEDOnimg);
                            PowerLED.setText("On");
                            isPowerOn = true;                            
                            break;
                        }
                        case 2 : //S2
                        {
                            SystemPowerState.setText("S2");
                            PowerLED.setIcon(LEDOffimg);
                            PowerLED.setText("Off");
                            isPowerOn = false;
                            break;
                        }
                        case 3 : //S3
                        {
                            SystemPowerState.setText("S3");
                            PowerLED.setIcon(LEDOffimg);
                            PowerLED.setText("Off");
                            isPowerOn = false;                            
                            break;
                        }
                        case 4 : //S4
                        {
                            SystemPowerState.setText("S4");
                            PowerLED.setIcon(LEDOffimg);
                            PowerLED.setText("Off");
                            isPowerOn = false;                            
                            break;
                        }
                        case 5 : //S5
                        {
                            SystemPowerState.setText("S5/G2");
                            PowerLED.setIcon(LEDOffimg);
                            PowerLED.setText("Off");
                            isPowerOn = false;                            
                            break;
                        }
                        case 6 : //S4/S5
                        {
                            SystemPowerState.setText("S4/S5");
                            PowerLED.setIcon(LEDOffimg);
                            PowerLED.setText("Off");
                            isPowerOn = false;
                            break;
                        }
                        case 7 : //G3
                        {
                            SystemPowerState.setText("G3");
                            break;
                        }
                        case 8 : //sleeping
                        {
                            SystemPowerState.setText("sleeping");
                            break;
                        }
                        case 9 : //G1 sleeping
                        {
                            SystemPowerState.setText("G1 sleeping");
                            break;
                        }
                        case 10 : //Override
                        {
                            SystemPowerState.setText("Override");
                            break;
                        }
                        case 32 :  //Legacy On
                        {
                            SystemPowerState.setText("Legacy On");
                            PowerLED.setIcon(LEDOnimg);
                            PowerLED.setText("On");
                            isPowerOn = true;                            
                            break;
                        }
                        case 33 :  //Legacy Off
                        {
                            SystemPowerState.setText("Legacy Off");
                            PowerLED.setIcon(LEDOffimg);
                            PowerLED.setText("Off");
                            isPowerOn = false;                            
                            break;
                        }
                        case 42 : //Unknown
                        {
                            SystemPowerState.setText("unknown");
                            break;
                        }
                        default :
                        {
                            SystemPowerState.setText("undefined");
                            break;
                        }
                    }
                    bResult = true;
                }
                else{
                    Message.setText(L.t("device.Get_ACPI_Power_State_failed"));                    
                }
            }
            Session.releaselock();
        }
        
        return bResult;
    }
    
    /**
     * Reads chassis power through its own library session without taking the Session monitor, and
     * updates the state label, LED icon and isPowerOn. The return value is the power state itself,
     * so false means either off or a failed read; only the status text tells them apart.
     */
    private boolean GetPowerStatus() {                                           
        Icon  LEDOnimg = new ImageIcon(this.getClass().getResource("/images/gledon.gif"));
        Icon  LEDOffimg = new ImageIcon(this.getClass().getResource("/images/gledoff.gif"));

        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(Session.SIP);
        config.setUserName(Session.userID);
        config.setPassword(new String(Session.UserPassword));
        config.setPrivilege((byte)4);

        IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(null);

        ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiChassisCommand);
        // When no session opens, the labels, isPowerOn and the status text are all left as they
        // were.
        if (sessionController == null)
        {
            return false;
        }

        try 
        {
            // The session is closed on each path before returning, the IPMIException path
            // included.
            if (ipmiChassisCommand.isPowerOn()) 
            {
                Message.setText(L.t("device.Get_Chassis_Power_State_succeeded"));
                sessionController.closeSession();
                // Only the LED icon changes here; the LED's text stays as GetACPIPowerState last
                // set it.
                SystemPowerState.setText("ON");
                PowerLED.setIcon(LEDOnimg);
                isPowerOn = true;
                return true;
            }
            else 
            {
                Message.setText(L.t("device.Get_Chassis_Power_State_succeeded"));
                sessionController.closeSession();
                SystemPowerState.setText("OFF");
                PowerLED.setIcon(LEDOffimg);
                isPowerOn = false;
                return false;
            }
        }
        catch(IPMIException e)
        { 
            sessionController.closeSession();
            Message.setText(L.t("device.Get_Chassis_Power_State_failed"));             
            return false;
        }
    }
	
    /**
     * Sends Keyword as a long ASCII command: a two-byte length header followed by the text. It
     * uses auth type 0, and its last RMCPSetup argument is 0x00 where the other requests pass
     * 0x41.
     */
    private boolean LongAsciiCmd(String Keyword){
        byte[] AuthType = new byte [1];
        AuthType[0] = 0;
        byte[] rawdata  = new byte[256];
        int[] length = new int[1];
        Vector Para = new Vector(1);
        boolean bResult = false;
        int stroutlen = Keyword.length();
        byte[] cmddata ;
        cmddata = new byte[(stroutlen+2)];
        // Example: a 3-character keyword gives the header 0xC0 0x03. A 300-character one gives 300
        // >> 8 = 1, ORed to 0xC1, then 300 & 0xFF = 0x2C.
        cmddata[0] = (byte)((stroutlen >> 8) & 0xFFF); 
        cmddata[0] |= 0xC0; //Length format must be 110b
        cmddata[1] = (byte)(stroutlen & 0xff);
        // The copy counts characters, so each character must encode to one byte in the platform
        // charset.
        System.arraycopy(Keyword.getBytes(), 0, cmddata, 2, stroutlen );
        
        synchronized (Session){
            Session.lockout();
            Para.addElement(AuthType);
            Para.addElement(Session.SessionSeq);
            Para.addElement(Session.SessionID);
            Para.addElement(cmddata);
            SIP = Session.SIP;            
            rmcpPacket.RMCPSetup((byte)0x07,(byte)0x20, (byte)0x30,(byte) 0x00, Para, Session,  rawdata, length);
            if (udpSocket.SendPacket(SIP, 623, Session.InboundSessionSeq, rawdata, length[0], true) != true) {
            }
            else{
                Session.IncreaseSessionSeq();
                rmcpPacket.ResolvePacket(udpSocket.recvBuf,1,udpSocket.receiveByteLength);
                if (rmcpPacket.compeletecode==0){
                    bResult = true;
                }
            }
            Session.releaselock();
        }
        return bResult;
    }
    
    /**
     * Sends the same command as LongAsciiCmd with a header of two zero bytes and no text after it.
     */
    private boolean LongAsciiCmdGo(){
        byte[] AuthType = new byte [1];
        AuthType[0] = 0;
        byte[] rawdata  = new byte[256];
        int[] length = new int[1];
        Vector Para = new Vector(1);
        boolean bResult = false;
        byte[] cmddata = new byte[2];
        cmddata[0] = 0;
        cmddata[1] = 0;
        
        synchronized (Session){
            Session.lockout();
            Para.addElement(AuthType);
            Para.addElement(Session.SessionSeq);
            Para.addElement(Session.SessionID);
            Para.addElement(cmddata);
            SIP = Session.SIP;            
            rmcpPacket.RMCPSetup((byte)0x07,(byte)0x20, (byte)0x30,(byte) 0x00, Para, Session,  rawdata, length);
            if (udpSocket.SendPacket(SIP, 623, Session.InboundSessionSeq, rawdata, length[0], true) != true) {
            }
            else
            {
                Session.IncreaseSessionSeq();
                rmcpPacket.ResolvePacket(udpSocket.recvBuf,1,udpSocket.receiveByteLength);
                if (rmcpPacket.compeletecode==0){
                    bResult = true;
                }
            }
            Session.releaselock();
        }
        
        return bResult;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
    	
    	Font borderFont = new Font("default", Font.PLAIN, 11);

        jDeviceInfoPanel = new javax.swing.JPanel();
        jLabel_str_firmware = new javax.swing.JLabel();
        FirmwareRevision = new javax.swing.JLabel();
        jLabel_str_ipmi = new javax.swing.JLabel();
        IPMIRevision = new javax.swing.JLabel();
        jLabel_str_board = new javax.swing.JLabel();
        jLabel_con_board = new javax.swing.JLabel();
        jLabel_str_power = new javax.swing.JLabel();
        SystemPowerState = new javax.swing.JLabel();
        jColdResetPanel = new javax.swing.JPanel();
        jColdResetButton = new javax.swing.JButton();
        jGracefulPowerPanel = new javax.swing.JPanel();
        jBlinkLEDPanel = new javax.swing.JPanel();
        jDiagPanel = new javax.swing.JPanel();
        jGShutdown = new javax.swing.JButton();
        jGReboot = new javax.swing.JButton();
        jGPowercycle = new javax.swing.JButton();
        jRefresh = new javax.swing.JButton();
        PowerLED = new javax.swing.JLabel();
        PowerLED.setVerticalTextPosition(JLabel.BOTTOM);
        PowerLED.setHorizontalTextPosition(JLabel.CENTER);
        PowerLED.setForeground(Color.BLUE);
        jWarmResetButton = new javax.swing.JButton();
        jChassisPowerPanel = new javax.swing.JPanel();
        jPowerDown = new javax.swing.JButton();
        jPowerUp = new javax.swing.JButton();
        jPowerCycle = new javax.swing.JButton();
        jHardReset = new javax.swing.JButton();
        jRemoteFlashPanel = new javax.swing.JPanel();
        jRemoteFlashButton = new javax.swing.JButton();

        jBlinkLEDButton = new JButton(L.t("device.Blink_UID_LED"));
        jDiagButton = new JButton("Pulse Diagnostic Interrupt");

        // AbsoluteLayout places each child at the x, y, width and height in its constraints; -1
        // keeps that dimension at the preferred size.
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        jDeviceInfoPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        jDeviceInfoPanel.setBorder(new javax.swing.border.TitledBorder(null, L.t("device.Device_Information"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.TOP , borderFont, java.awt.Color.BLUE));
        jLabel_str_firmware.setText(L.t("device.Firmware_Revision"));
        jLabel_str_firmware.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel_str_firmware.setPreferredSize(new java.awt.Dimension(105, 25));

        jDeviceInfoPanel.add(jLabel_str_firmware, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 20, 120, 20));
        FirmwareRevision.setForeground(java.awt.Color.blue);
        FirmwareRevision.setPreferredSize(new java.awt.Dimension(41, 25));

        jDeviceInfoPanel.add(FirmwareRevision, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 20, 90, 20));
        jLabel_str_ipmi.setText(L.t("device.IPMI_Revision"));
        jLabel_str_ipmi.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel_str_ipmi.setPreferredSize(new java.awt.Dimension(75, 25));
        jDeviceInfoPanel.add(jLabel_str_ipmi, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 40, 120, 20));
        IPMIRevision.setForeground(java.awt.Color.blue);
        IPMIRevision.setPreferredSize(new java.awt.Dimension(41, 25));
        jDeviceInfoPanel.add(IPMIRevision, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 40, 90, 20));
        jLabel_str_board.setText(L.t("device.Board_Model"));
        jLabel_str_board.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel_str_board.setPreferredSize(new java.awt.Dimension(70, 25));
        jDeviceInfoPanel.add(jLabel_str_board, new org.netbeans.lib.awtextra.AbsoluteConstraints(5, 60, 120, 20));
        jLabel_con_board.setText("Unknwon");
        jLabel_con_board.setForeground(java.awt.Color.blue);
        jLabel_con_board.setPreferredSize(new java.awt.Dimension(41, 25));
        jDeviceInfoPanel.add(jLabel_con_board, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 60, 90, 20));
        // Device information takes the top-left box; the power status text and LED sit to its
        // right between y 40 and y 50.
        add(jDeviceInfoPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 230, 90));
        jLabel_str_power.setText(L.t("device.Chassis_Power_Status"));
        jLabel_str_power.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        add(jLabel_str_power, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 50, 160, -1));
        SystemPowerState.setForeground(java.awt.Color.blue);
        SystemPowerState.setPreferredSize(new java.awt.Dimension(0, 17));
        add(SystemPowerState, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 50, 80, -1));
        jColdResetPanel.setBorder(new javax.swing.border.TitledBorder(null, "BMC", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.TOP , borderFont, java.awt.Color.BLUE));
        jColdResetButton.setForeground(java.awt.Color.red);
        jColdResetButton.setText(L.t("device.Cold_Reset"));
        jColdResetButton.setBackground(java.awt.Color.black);
        // Each button's ActionListener forwards to a handler method below. The power buttons also
        // get mouse listeners that swap their pressed and released images.
        jColdResetButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jColdResetButtonActionPerformed(evt);
            }
        });

        jColdResetPanel.add(jColdResetButton);
        add(jColdResetPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 310, 140, 70));
        
        
        jBlinkLEDPanel.setBorder(new javax.swing.border.TitledBorder(null, L.t("device.UID_LED"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.TOP , borderFont, java.awt.Color.BLUE));
        
        jBlinkLEDButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBlinkLEDButtonActionPerformed(evt);
            }
        });
        
        jBlinkLEDPanel.add(jBlinkLEDButton);
        add(jBlinkLEDPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(155, 310, 180, 70));
        
        jDiagPanel.setBorder(new javax.swing.border.TitledBorder(null, "Diagnostic", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.TOP , borderFont, java.awt.Color.BLUE));
        
        jDiagButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDiagButtonActionPerformed(evt);
            }
        });
        
        jDiagPanel.add(jDiagButton);
        add(jDiagPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 395, 260, 70));
        
        // The diagnostic interrupt box is shown only in debug mode, and preset does not change it
        // afterwards.
        if(EvriVex_2.getInstance().DEBUG)
        	jDiagPanel.setVisible(true); 
        else
        	jDiagPanel.setVisible(false); 

		jGracefulPowerPanel.setBorder(new javax.swing.border.TitledBorder(null, L.t("device.Graceful_Power_Control"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.TOP , borderFont, java.awt.Color.BLUE));
		jGShutdown.setPreferredSize(new java.awt.Dimension(162, 29));

		jGShutdown.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		jGShutdownActionPerformed(evt);
		}
		});

		// These listeners swap the image on press and release whether or not the click goes on to
		// trigger the action.
		jGShutdown.addMouseListener(new java.awt.event.MouseAdapter() {
		public void mousePressed(MouseEvent evt) {
		jGShutdownMousePressed(evt);
		}
		public void mouseReleased(MouseEvent evt) {
		jGShutdownMouseReleased(evt);
		}
		});

		jGracefulPowerPanel.add(jGShutdown);

		jGReboot.setPreferredSize(new java.awt.Dimension(162, 29));

		jGReboot.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		jGRebootActionPerformed(evt);
		}
		});

		jGReboot.addMouseListener(new java.awt.event.MouseAdapter() {
		public void mousePressed(MouseEvent evt) {
		jGRebootMousePressed(evt);
		}
		public void mouseReleased(MouseEvent evt) {
		jGRebootMouseReleased(evt);
		}
		});

		jGracefulPowerPanel.add(jGReboot);
		jGPowercycle.setPreferredSize(new java.awt.Dimension(162, 29));
		jGPowercycle.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		jGPowercycleActionPerformed(evt);
		}
		});

		jGPowercycle.addMouseListener(new java.awt.event.MouseAdapter() {
		public void mousePressed(MouseEvent evt) {
		jGPowercycleMousePressed(evt);
		}
		public void mouseReleased(MouseEvent evt) {
		jGPowercycleMouseReleased(evt);
		}
		});

		jGracefulPowerPanel.add(jGPowercycle);

		// The graceful panel spans the full width at y 110 and the chassis panel at y 210. The
		// BMC, UID LED and fan mode boxes share the row at y 310.
		add(jGracefulPowerPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 550, 70));
		jRefresh.setText(L.t("device.Refresh"));
		jRefresh.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		jRefreshActionPerformed(evt);
		}
		});

		// Refresh sits below every box, at y 480.
		add(jRefresh, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 480, -1, -1));
		add(PowerLED, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 40, 70, 70));
		jWarmResetButton.setForeground(java.awt.Color.red);
		jWarmResetButton.setText("Warm Reset");
		jWarmResetButton.setBackground(java.awt.Color.black);
		jWarmResetButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		jWarmResetButtonActionPerformed(evt);
		}
		});

		add(jWarmResetButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 280, -1, -1));
		jChassisPowerPanel.setBorder(new javax.swing.border.TitledBorder(null, L.t("device.Chassis_Power_Control"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.TOP , borderFont, java.awt.Color.BLUE));
		jPowerDown.setPreferredSize(new java.awt.Dimension(123, 29));
		jPowerDown.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		jPowerDownActionPerformed(evt);
		}
		});

		jPowerDown.addMouseListener(new java.awt.event.MouseAdapter() {
		public void mousePressed(MouseEvent evt) {
		jPowerDownMousePressed(evt);
		}
		public void mouseReleased(MouseEvent evt) {
		jPowerDownMouseReleased(evt);
		}
		});

		jChassisPowerPanel.add(jPowerDown);
		jPowerUp.setPreferredSize(new java.awt.Dimension(123, 29));
		jPowerUp.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		jPowerUpActionPerformed(evt);
		}
		});

		jPowerUp.addMouseListener(new java.awt.event.MouseAdapter() {
		public void mousePressed(MouseEvent evt) {
		jPowerUpMousePressed(evt);
		}
		public void mouseReleased(MouseEvent evt) {
		jPowerUpMouseReleased(evt);
		}
		});

		jChassisPowerPanel.add(jPowerUp);
		jPowerCycle.setPreferredSize(new java.awt.Dimension(123, 29));
		jPowerCycle.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		jPowerCycleActionPerformed(evt);
		}
		});

		jPowerCycle.addMouseListener(new java.awt.event.MouseAdapter() {
		public void mousePressed(MouseEvent evt) {
		jPowerCycleMousePressed(evt);
		}
		public void mouseReleased(MouseEvent evt) {
		jPowerCycleMouseReleased(evt);
		}
		});

		jChassisPowerPanel.add(jPowerCycle);
		jHardReset.setPreferredSize(new java.awt.Dimension(123, 29));
		jHardReset.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		jHardResetActionPerformed(evt);
		}
		});

		jHardReset.addMouseListener(new java.awt.event.MouseAdapter() {
		public void mousePressed(MouseEvent evt) {
		jHardResetMousePressed(evt);
		}
		public void mouseReleased(MouseEvent evt) {
		jHardResetMouseReleased(evt);
		}
		});

		jChassisPowerPanel.add(jHardReset);

		// Inside the chassis panel the buttons keep the order of the add calls: down, up, cycle,
		// reset.
		add(jChassisPowerPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 210, 550, 70));
		jRemoteFlashPanel.setBorder(new javax.swing.border.TitledBorder("BIOS (Serverboard) or Firmware (BMC)" ));
		jRemoteFlashButton.setForeground(java.awt.Color.white);
		jRemoteFlashButton.setText("Remote Flash");
		jRemoteFlashButton.setBackground(java.awt.Color.black);
		jRemoteFlashButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		jRemoteFlashButtonActionPerformed(evt);
		}
		});
        jRemoteFlashPanel.add(jRemoteFlashButton);
        add(jRemoteFlashPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 310, 210, 70));
        JPanel p = new JPanel();
        p.setSize(new Dimension(550,130));
        JToolBar toolbar = new JToolBar();
        toolbar.setPreferredSize(new Dimension(550,125));
        p.add(toolbar);
        // enableUOL is read here, during the constructor, so only its field initializer decides
        // whether the toolbar panel is added.
        if (enableUOL)
        	add(p, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 380, 550, 130));
    }//GEN-END:initComponents

    private void jRemoteFlashButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRemoteFlashButtonActionPerformed
        
        
        
    }//GEN-LAST:event_jRemoteFlashButtonActionPerformed

    private void jGRebootMouseReleased(java.awt.event.MouseEvent evt)
    {//GEN-FIRST:event_jGRebootMouseReleased
        
        // Restores the up image on release. The release event goes to the pressed button even when
        // the pointer has left it.
        jGReboot.setIcon(grebootup);
        
    }//GEN-LAST:event_jGRebootMouseReleased

    private void jGRebootMousePressed(java.awt.event.MouseEvent evt){//GEN-FIRST:event_jGRebootMousePressed
        
        // Shows the down image while the mouse button is held. Every power button below uses the
        // same pair of handlers with its own images.
        jGReboot.setIcon(grebootdn);
    }//GEN-LAST:event_jGRebootMousePressed

    private void jGPowercycleMouseReleased(java.awt.event.MouseEvent evt){//GEN-FIRST:event_jGPowercycleMouseReleased
        
        jGPowercycle.setIcon(gpowercycleup);
    }//GEN-LAST:event_jGPowercycleMouseReleased

    private void jGPowercycleMousePressed(java.awt.event.MouseEvent evt){//GEN-FIRST:event_jGPowercycleMousePressed
        
        jGPowercycle.setIcon(gpowercycledn);
    }//GEN-LAST:event_jGPowercycleMousePressed

    private void jHardResetMouseReleased(java.awt.event.MouseEvent evt){//GEN-FIRST:event_jHardResetMouseReleased
        
        jHardReset.setIcon(resetup);
    }//GEN-LAST:event_jHardResetMouseReleased

    private void jHardResetMousePressed(java.awt.event.MouseEvent evt){//GEN-FIRST:event_jHardResetMousePressed
        
        jHardReset.setIcon(resetdn);
    }//GEN-LAST:event_jHardResetMousePressed

    private void jPowerDownMouseReleased(java.awt.event.MouseEvent evt){//GEN-FIRST:event_jPowerDownMouseReleased
        
        jPowerDown.setIcon(powerdownup);
    }//GEN-LAST:event_jPowerDownMouseReleased

    private void jPowerDownMousePressed(java.awt.event.MouseEvent evt){//GEN-FIRST:event_jPowerDownMousePressed
        
        jPowerDown.setIcon(powerdowndn);
    }//GEN-LAST:event_jPowerDownMousePressed

    private void jPowerUpMouseReleased(java.awt.event.MouseEvent evt){//GEN-FIRST:event_jPowerUpMouseReleased
        
        jPowerUp.setIcon(powerupup);
    }//GEN-LAST:event_jPowerUpMouseReleased

    private void jPowerUpMousePressed(java.awt.event.MouseEvent evt){//GEN-FIRST:event_jPowerUpMousePressed
        jPowerUp.setIcon(powerupdn);
    }//GEN-LAST:event_jPowerUpMousePressed

    private void jPowerCycleMouseReleased(java.awt.event.MouseEvent evt){//GEN-FIRST:event_jPowerCycleMouseReleased
        jPowerCycle.setIcon(powercycleup);
    }//GEN-LAST:event_jPowerCycleMouseReleased

    private void jPowerCycleMousePressed(java.awt.event.MouseEvent evt){//GEN-FIRST:event_jPowerCycleMousePressed
        jPowerCycle.setIcon(powercycledn);
    }//GEN-LAST:event_jPowerCycleMousePressed

    private void jGShutdownMouseReleased(java.awt.event.MouseEvent evt){//GEN-FIRST:event_jGShutdownMouseReleased
        jGShutdown.setIcon(gshutdownup);
    }//GEN-LAST:event_jGShutdownMouseReleased

    private void jGShutdownMousePressed(java.awt.event.MouseEvent evt){//GEN-FIRST:event_jGShutdownMousePressed
        jGShutdown.setIcon(gshutdowndn);
    }//GEN-LAST:event_jGShutdownMousePressed
    
    int tempcount = 0;    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel FirmwareRevision;
    private javax.swing.JLabel IPMIRevision;
    private javax.swing.JLabel jLabel_str_board;
    private javax.swing.JLabel jLabel_con_board;
    private javax.swing.JLabel PowerLED;
    private javax.swing.JLabel SystemPowerState;
    private javax.swing.JButton jColdResetButton;
    private javax.swing.JButton jWarmResetButton;
    private javax.swing.JButton jRemoteFlashButton;
    private javax.swing.JButton jBlinkLEDButton; // UID LED Button
    private javax.swing.JButton jDiagButton; // Diagnostic Button
    private javax.swing.JButton jGPowercycle;
    private javax.swing.JButton jGReboot;
    private javax.swing.JButton jGShutdown;
    private javax.swing.JButton jHardReset;
    private javax.swing.JLabel jLabel_str_power;
    private javax.swing.JLabel jLabel_str_firmware;
    private javax.swing.JLabel jLabel_str_ipmi;
    private javax.swing.JPanel jColdResetPanel;
    private javax.swing.JPanel jChassisPowerPanel;
    private javax.swing.JPanel jDeviceInfoPanel;
    private javax.swing.JPanel jRemoteFlashPanel;
    private javax.swing.JPanel jGracefulPowerPanel;
    private javax.swing.JPanel jBlinkLEDPanel; // UID LED Panel
    private javax.swing.JPanel jDiagPanel;
    private javax.swing.JButton jPowerCycle;
    private javax.swing.JButton jPowerDown;
    private javax.swing.JButton jPowerUp;
    private javax.swing.JButton jRefresh;
    // End of variables declaration//GEN-END:variables
    private FanModePanel fanModePanel;
    
    /**
     * Sleeps on the caller's thread for delayTime seconds, then starts a fresh polling timer with
     * the same task as preset. The previous timer is replaced, not cancelled, here, so callers
     * cancel it first.
     */
    public void delayedStartTimerForACPI( int delayTime )
    {
    	try 
    	{
    		// An interrupt cuts the wait short, and polling then restarts at once.
    		Thread.sleep(delayTime * 1000);
    	}
    	catch (InterruptedException ex)
    	{
    	}

		TimerTask t= new TimerTask (){
            int powerContorlWaitingCount =0;
            public void run(){    
                if (checkFlag==false)
                    return;
                Session.Loading = TabId;
                {                    
                    GetPowerStatus();
                }
                Session.Loading = -1;
            }
        };
        acpiTimer  = new Timer ();
        // Same schedule as preset: the first poll runs immediately, then every 5000 ms, each
        // returning early while checkFlag is false.
        acpiTimer.schedule(t,0,5000);
        // This status text replaces the handler's "command was sent" message once polling resumes.
        Message.setText(L.t("device.re-enable_ACPI_polling"));
    }
    /**
     * Re-reads the device ID and power state on a new thread, so the event thread stays free, with
     * a wait cursor shown meanwhile.
     */
    public void jRefreshActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_jRefreshActionPerformed
        Thread th = new Thread()
        {
            public void run()
            {
                IPMDevice20.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                Session.Loading = TabId;
                GetDeviceID();
                GetPowerStatus();
                Session.Loading = -1;
                IPMDevice20.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                
                // The fan mode panel is reloaded only if it exists and reports an earlier
                // successful load; failures are swallowed.
                if ( fanModePanel != null && fanModePanel.getIsLoaded() )
                {
                	try
                	{
                		fanModePanel.load();
                	}
                	catch(Exception e)
                	{
                		
                	}
                }
            }
        };
        th.start();
    }//GEN-LAST:event_jRefreshActionPerformed
    
    /**
     * Confirmation and command run off the event thread. Afterwards, if SOL is running, the SOL
     * pane's Stop button is disabled.
     */
    private void jPowerCycleActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jPowerCycleActionPerformed
    {
        Thread t = new Thread()
        {
            public void run()
            {
                handlePowerCycle();
                checkTCRIsRunningAndDiableStopButtom();
            }
        };
        t.start();
    }

	/**
	 * Power cycle sequence: confirm, stop polling, raise the ACPI delay flag for 40 seconds, send
	 * the chassis command, set Session.RebootFlag, then restart polling after one second.
	 */
	private void handlePowerCycle() throws HeadlessException
	{
		String xSentence = L.t("device.Are_you_sure_that_you_want_to_reboot_the_system");
		// The dialog blocks this worker thread; declining returns before anything is cancelled or
		// sent.
		int ret = JOptionPane.showConfirmDialog(EvriVex_2.getInstance(), xSentence ,L.t("device.Request_Confirmation"), JOptionPane.YES_NO_OPTION);
		if (ret != JOptionPane.YES_OPTION)
		    return;
		
		// Polling stops here and restarts only through delayedStartTimerForACPI at the end of this
		// method.
		acpiTimer.cancel();
		Message.setText(L.t("device.sending_the_power-cycle_command"));
		delayCheckACPIStatus(40);
		// The completion code is not examined, and the status text reports the command as sent in
		// either case.
		sendPowerCycle();
		Session.RebootFlag = true;
		IPMDevice20.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		Message.setText(L.t("device.power-cycle_command_was_sent"));
		delayedStartTimerForACPI(1);  
	}

    private void jGPowercycleActionPerformed(java.awt.event.ActionEvent evt)
    {
//GEN-FIRST:event_jGPowercycleActionPerformed
    	Thread t = new Thread()
        {
            public void run()
            {
                // After the command the SOL Stop button check runs, as it does for power cycle.
                handleGracefulPowerCycle();
                checkTCRIsRunningAndDiableStopButtom();
            }
        };
        t.start();
    }

	/**
	 * Graceful power cycle: confirm, send the 0xC0 command with parameter 3, show any error
	 * through resolveGracefulCommand, and set the success text only for code 0. Polling is not
	 * paused here.
	 */
	private void handleGracefulPowerCycle() throws HeadlessException
	{
		String xSentence = L.t("device.Are_you_sure_that_you_want_to_reboot_the_system");
		int ret = JOptionPane.showConfirmDialog(EvriVex_2.getInstance(), xSentence ,L.t("device.Request_Confirmation"), JOptionPane.YES_NO_OPTION);
		if (ret != JOptionPane.YES_OPTION)
		    return;
		
		Message.setText(L.t("device.sending_the_graceful_power-cycle_command"));
		IPMDevice20.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		byte result = sendGracePowerCycle();
		boolean resolveResult = resolveGracefulCommand(result);
		Session.RebootFlag = true;
		IPMDevice20.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		if (resolveResult)
		    Message.setText(L.t("device.graceful_power-cycle_command_was_sent"));

	}
    private void jHardResetActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_jHardResetActionPerformed
        
    	Thread t = new Thread()
        {
            public void run()
            {
                handleHardReset();
                checkTCRIsRunningAndDiableStopButtom();
            }
        };
        t.start();
    }
    
	/**
	 * Hard reset sequence: confirm, stop polling, raise the ACPI delay flag for 20 seconds, send,
	 * set RebootFlag, then show a wait notice.
	 */
	private void handleHardReset() throws HeadlessException
	{
		String xSentence = L.t("device.Are_you_sure_to_reset_the_system");
		int ret = JOptionPane.showConfirmDialog(EvriVex_2.getInstance(), xSentence ,L.t("device.Request_Confirmation"), JOptionPane.YES_NO_OPTION);
		if (ret != JOptionPane.YES_OPTION)
		    return;
		
		acpiTimer.cancel();
		Message.setText(L.t("device.sending_the_reset_command"));
		delayCheckACPIStatus();
		sendHardReset();
		Session.RebootFlag = true;
		IPMDevice20.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		Message.setText(L.t("device.reset_command_was_sent"));
		// This notice blocks the worker thread until it is dismissed, so the 15-second restart
		// delay below starts only after the user closes it.
		JOptionPane.showMessageDialog(EvriVex_2.getInstance(), L.t("device.Please_wait_for_a_moment_before_using_IPMIView_after_ACPI_System_Status_has_changed"));
		delayedStartTimerForACPI(15);
	}

	private void jPowerUpActionPerformed(java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_jPowerUpActionPerformed
        
    	Thread t = new Thread()
        {
            public void run()
            {
                // Power up does not run the SOL Stop button check afterwards.
                handlePowerUp();
            }
        };
        t.start();
    }

	/**
	 * Power up follows the hard reset sequence, with the power-up parameter of the chassis
	 * command.
	 */
	private void handlePowerUp() throws HeadlessException
	{
		String xSentence = L.t("device.Are_you_sure_to_power_up_the_system");
		int ret = JOptionPane.showConfirmDialog(EvriVex_2.getInstance(), xSentence ,L.t("device.Request_Confirmation"), JOptionPane.YES_NO_OPTION);
		if (ret != JOptionPane.YES_OPTION)
		    return;
		
		acpiTimer.cancel();
		Message.setText(L.t("device.sending_the_power-up_command"));
		delayCheckACPIStatus();
		sendPowerUp();
		Session.RebootFlag = true;
		IPMDevice20.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		Message.setText(L.t("device.power-up_command_was_sent"));
		JOptionPane.showMessageDialog(EvriVex_2.getInstance(), L.t("device.Please_wait_for_a_moment_before_using_IPMIView_after_ACPI_System_Status_has_changed"));
		delayedStartTimerForACPI(15);
	}
    private void jPowerDownActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_jPowerDownActionPerformed

    	Thread t = new Thread()
        {
            public void run()
            {
            	// Here the ACPI delay flag is raised before the confirmation dialog, so it is set
            	// even when the user declines.
            	delayCheckACPIStatus();
                handlePowerDown();
            }
        };
        t.start();
    }

	/**
	 * Power down stops polling and restarts it after 15 seconds, but does not set
	 * Session.RebootFlag.
	 */
	private void handlePowerDown() throws HeadlessException
	{
		String xSentence = L.t("device.Are_you_sure_to_power_down_the_system");
		int ret = JOptionPane.showConfirmDialog(EvriVex_2.getInstance(), xSentence ,L.t("device.Request_Confirmation"), JOptionPane.YES_NO_OPTION);
		if (ret != JOptionPane.YES_OPTION)
		    return;
		
		acpiTimer.cancel();
		Message.setText(L.t("device.sending_the_power-down_command"));
		sendPowerDown();
		IPMDevice20.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		Message.setText(L.t("device.power-down_command_was_sent"));
		JOptionPane.showMessageDialog(EvriVex_2.getInstance(), L.t("device.Please_wait_for_a_moment_before_using_IPMIView_after_ACPI_System_Status_has_changed"));
		delayedStartTimerForACPI(15);
	}

    private void jGRebootActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_jGRebootActionPerformed
        
    	Thread t = new Thread()
        {
            public void run()
            {
                handleGracefulReboot();
                checkTCRIsRunningAndDiableStopButtom();
            }
        };
        t.start();
    }

	/**
	 * Graceful reboot mirrors handleGracefulPowerCycle with parameter 2; polling keeps running
	 * throughout.
	 */
	private void handleGracefulReboot() throws HeadlessException
	{
		String xSentence = L.t("device.Are_you_sure_that_you_want_to_reboot_the_system");
		int ret = JOptionPane.showConfirmDialog(EvriVex_2.getInstance(), xSentence ,L.t("device.Request_Confirmation"), JOptionPane.YES_NO_OPTION);
		if (ret != JOptionPane.YES_OPTION)
		    return;
		
		Message.setText(L.t("device.sending_the_graceful_reboot_command"));
		IPMDevice20.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		byte result = sendGraceReboot();
		boolean resolveResult = resolveGracefulCommand(result);
		Session.RebootFlag = true;
		IPMDevice20.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		if (resolveResult)
		    Message.setText(L.t("device.graceful_reboot_command_was_sent"));

	}
    private void jGShutdownActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_jGShutdownActionPerformed
        
    	Thread t = new Thread()
        {
            public void run()
            {
                handleGracefulShutdown();
            }
        };
        t.start();
    }
    
	/**
	 * Picks the shutdown command by vendor flag. The listed flags get the chassis soft shutdown
	 * (parameter 5); all other devices get the 0xC0 graceful command with parameter 1.
	 */
	private void handleGracefulShutdown() throws HeadlessException
	{
		String xSentence = L.t("device.Are_you_sure_to_shutdown_the_system");
		int ret = JOptionPane.showConfirmDialog(EvriVex_2.getInstance(), xSentence ,L.t("device.Request_Confirmation"), JOptionPane.YES_NO_OPTION);
		if (ret != JOptionPane.YES_OPTION)
		    return;
		
		Message.setText(L.t("device.sending_the_graceful_shutdown_command"));
		IPMDevice20.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		byte result;
		if (Session.isPeppercon ||
			Session.isAMI ||
			Session.isSupportStandardGracefulShutdownForOSA ||
			Session.isATEN ||
			Session.isAMIX9	||
			Session.isATEN_ASPD ||
			Session.isCB3)
		    result = sendSoftShutdown();
		else
		    result = sendGraceShutdown();

		// For Session.isPeppercon or Session.isAMI, the first success text is replaced at once by
		// the soft-shutdown wording.
		boolean resolveResult = resolveGracefulCommand(result);
		IPMDevice20.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		if (resolveResult)
		{
		    Message.setText(L.t("device.graceful_shutdown_command_was_sent"));
		    if (Session.isPeppercon ||
				Session.isAMI)
			Message.setText(L.t("device.graceful_shutdown_(soft-shutdown)_command_was_sent"));			
		}
	}
    /**
     * Runs on the event thread and shows no status text; the result of WarmReset is not used.
     */
    private void jWarmResetButtonActionPerformed(java.awt.event.ActionEvent evt) //Warm Reset//GEN-FIRST:event_jWarmResetButtonActionPerformed
    {//GEN-HEADEREND:event_jWarmResetButtonActionPerformed

        int ret = JOptionPane.showConfirmDialog(EvriVex_2.getInstance(), "Are you sure to reset the device?","Request Confirmation", JOptionPane.YES_NO_OPTION);                
        if (ret == JOptionPane.YES_OPTION){
            WarmReset();
        }
    }//GEN-LAST:event_jWarmResetButtonActionPerformed
    /**
     * After confirmation, any running SOL session is stopped first, then the cold reset is sent.
     * The session is closed whatever ColdReset returns.
     */
    private void jColdResetButtonActionPerformed(java.awt.event.ActionEvent evt) //Cold Reset//GEN-FIRST:event_jColdResetButtonActionPerformed
    {//GEN-HEADEREND:event_jColdResetButtonActionPerformed
        String xSentence = L.t("device.Are_you_sure_that_you_want_to_cold_reset_the_BMC_This_session_will_be_terminated");
        int ret = JOptionPane.showConfirmDialog(EvriVex_2.getInstance(), xSentence ,L.t("device.Request_Confirmation"), JOptionPane.YES_NO_OPTION);
        if (ret == JOptionPane.YES_OPTION){

	    	  if( Session.ipmiSession.SOLPane20.isSOLRunning() )
  				Session.ipmiSession.SOLPane20.stopSOL();
            	ColdReset();
                EvriVex_2.getInstance().closeActivatelySession();
        }
    }//GEN-LAST:event_jColdResetButtonActionPerformed
    /**
     * Reads length bytes as a little-endian unsigned value: bytes {0x34, 0x12} at offset 0 with
     * length 2 give 0x1234, that is 4660. With more than four bytes the high bytes shift out of
     * the int.
     */
    private int ByteToInt(byte[] bytesrc,int offset,int length){
        int intdes = 0;
        for (int i=offset+length-1;i >= offset;i--){
            intdes = (intdes << 8) + (0xFF & bytesrc[i]);
        }
        return intdes;
    }
    /**
     * Writes intsrc as four little-endian bytes from offset through offset+3, which must fit in
     * bytedest: 0x01020304 becomes 04 03 02 01.
     */
    private void IntToByte(byte[] bytedest,int offset,int intsrc){
        bytedest[offset +0] = (byte)(intsrc);
        bytedest[offset +1] = (byte)(intsrc >> 8);
        bytedest[offset +2] = (byte)(intsrc >>16);
        bytedest[offset +3] = (byte)(intsrc >>24);
    }
    /**
     * Joins the first length bytes in reverse order as hex with no padding: {0x0A, 0x01} gives
     * "1a".
     */
    private String ToGUID(byte[] bytesrc,int length){
        String sRet = "";
        for (int i=length-1;i>=0;i--){
            sRet = sRet + Integer.toHexString(bytesrc[i]);
        }
        return sRet;
    }
    
    //***********************Start RMCP Function lists*********************** 
    public byte sendGracePowerCycle(){
        // The graceful commands share netFn 0xC0 and command 0x04 and differ only in the
        // parameter: 3 for power cycle, 2 for reboot, 1 for shutdown.
        byte[] param = new byte [1];
        param[0] = 0x03;
        return sendCommand((byte)0xC0, (byte)0x04, param);
    }
    public byte sendGraceReboot(){
        byte[] param = new byte [1];
        param[0] = 0x02;
        return sendCommand((byte)0xC0, (byte)0x04, param);
    }
    public byte sendGraceShutdown(){
        byte[] param = new byte [1];
        param[0] = 0x01;
        return sendCommand((byte)0xC0, (byte)0x04, param);
    }
    public byte sendPowerDown(){
        byte[] param = new byte [1];
        // The chassis commands use netFn 0x00 and command 0x02 with one parameter byte: 0 down, 1
        // up, 2 cycle, 3 hard reset, 4 diagnostic interrupt, 5 soft shutdown.
        param[0] = 0x00;
        return sendCommand((byte)0x00, (byte)0x02, param);
    }
    public byte sendPowerUp(){
        byte[] param = new byte [1];
        param[0] = 0x01;
        return sendCommand((byte)0x00, (byte)0x02, param);
    }
    public byte sendPowerCycle(){
        byte[] param = new byte [1];
        param[0] = 0x02;
        return sendCommand((byte)0x00, (byte)0x02, param);
    }
    public byte sendSoftShutdown(){
        byte[] param = new byte [1];
        param[0] = 0x05;
        return sendCommand((byte)0x00, (byte)0x02, param);
    }
    public byte sendHardReset(){
        byte[] param = new byte [1];
        param[0] = 0x03;
        return sendCommand((byte)0x00, (byte)0x02, param);
    }
    public byte sendDiag(){
        byte[] param = new byte [1];
        param[0] = 0x04;
        return sendCommand((byte)0x00, (byte)0x02, param);
    }
    byte sendClearChassisIntrusion(){
        //Implement OEM IPMI Commands
        byte[] param = new byte [0];
        // The empty parameter array is left out of the packet by sendCommand, so only the header
        // elements are sent.
        return sendCommand((byte)0xC0,(byte)0x3,param);
    }
    /**
     * Every RMCP request in this class follows one pattern. It holds the Session monitor and its
     * lockout for the whole send and receive, and builds the header from the current SessionSeq
     * and SessionID. It advances the sequence only after a successful send. The completion code
     * returned is the one held by the shared rmcpPacket, where 0 means success; a request that got
     * no reply returns 0xFF.
     */
    private byte sendCommand(byte netFn, byte appCommand, byte[] param){
        byte[] AuthType  = new byte [1];
        AuthType[0] = 2;
        byte[] rawdata  = new byte[256];
        int[] length = new int[1];
        Vector Para = new Vector(1);
        boolean bResult = false;
        
        synchronized (Session){
            Session.lockout();
            Para.addElement(AuthType);
            Para.addElement(Session.SessionSeq);
            Para.addElement(Session.SessionID);
            // There is no command param if length is 0
            if( param != null && param.length > 0 )
            {
            	Para.addElement(param);
            }
            SIP = Session.SIP;            
            rmcpPacket.RMCPSetup((byte)0x07,netFn, appCommand, (byte)0x41, Para, Session,  rawdata, length);
            if (udpSocket.SendPacket(SIP, 623, Session.InboundSessionSeq, rawdata, length[0], true) != true) {
                // nothing answered: 0xFF (unspecified error), not the last request's code
                rmcpPacket.compeletecode = (byte)0xFF;
            }
            else
            {
                Session.IncreaseSessionSeq();
                rmcpPacket.ResolvePacket(udpSocket.recvBuf,1,udpSocket.receiveByteLength);
                if (rmcpPacket.compeletecode==0){
                    bResult = true;
                }
            }
            Session.releaselock();
        }
        
        return rmcpPacket.compeletecode;
    }
    /**
     * Shows a message for a failed completion code.
     * @return true only if the completion code is 0
     */
    public boolean resolveGracefulCommand(byte compeletecode){
        
        // Each failure shows one modal dialog. Example: the 0xFF set when no reply came matches no
        // case and shows "Error(-1)", because the byte prints as signed; 0xC1 would show
        // "Error(-63)".
        if (compeletecode == 00)
            return true;
        
        if (compeletecode ==(byte)0xD3)
        {
            JOptionPane.showMessageDialog(EvriVex_2.getInstance(), L.t("device.Dest_unavailable"));
            return false;
        }
        
        if (compeletecode ==(byte)0x80)
        {
            JOptionPane.showMessageDialog(EvriVex_2.getInstance(), L.t("device.Sel_operation_unsupported"));
            return false;
        }
        
        if (compeletecode ==(byte)0x81)
        {
            JOptionPane.showMessageDialog(EvriVex_2.getInstance(), L.t("device.Sel_erase_in_progress"));
            return false;
        }
        
        // 0xC4 gets its own message but reaches the same false return as the generic case.
        if (compeletecode ==(byte)0xC4)
        {
            JOptionPane.showMessageDialog(EvriVex_2.getInstance(), L.t("device.Out_of_space_Please_clear_all_SEL_entries_in_the_tab_of_Event_Log"));
        }
        else 
        {
            JOptionPane.showMessageDialog(EvriVex_2.getInstance(), "Error(" + (compeletecode) + ")");
        }
        
        return false;
    }

    /**
     * Stops polling if a timer exists. After this, only preset or delayedStartTimerForACPI start
     * it again.
     */
    public void stopACPITimer(){
        if (acpiTimer!=null){
           acpiTimer.cancel();
        }
    } 

   
    /**
     * Runs on its own thread. When SOL is running it disables the SOL pane's Stop button and sets
     * bootingDisable; otherwise it does nothing.
     */
    public void checkTCRIsRunningAndDiableStopButtom()
    {
        Thread th = new Thread(){
            public void run() {
                if ( Session.ipmiSession.SOLPane20.isSOLRunning() )
                {
                    Session.ipmiSession.SOLPane20.Stop.setEnabled(false);
                    Session.ipmiSession.SOLPane20.bootingDisable = true;
                }
            }
        };
        th.start();
    }
    
    private void delayCheckACPIStatus()
    {
    	// Default delay of 20 seconds, used by hard reset, power up and power down; power cycle
    	// passes 40.
    	delayCheckACPIStatus(20);
    }
    
    int a_seconds = 0;
    private void delayCheckACPIStatus(int seconds)
    {
    	// a_seconds is a shared field, so overlapping calls log the latest value, and the first
    	// sleeper to wake lowers the flag.
    	a_seconds = seconds;
    	
    	delayCheckACPIStatus = true;
    	
    	Logger.writeLog("set Delay Check ACPI Status = true (delay " + a_seconds + " seconds)");
        
    	Thread th = new Thread(){
            public void run() {
				try
				{
					// An interrupt skips the reset, leaving the flag raised.
					Thread.sleep(a_seconds * 1000);
					delayCheckACPIStatus = false;
			    	Logger.writeLog("set Delay Check ACPI Status = false (delay " + a_seconds + " seconds)");
				}
				catch (InterruptedException e)
				{
				}
            }
        };
        th.start();       
    }
    
    public static void main(String[] args)
    {
    	// Prints a fixed string and builds no panel.
    	System.out.println("-60");
    }
    
    
    /**
     * Starts or stops UID LED blinking with an 0xC0 request, 0x0d to start and 0x0e to stop, and
     * writes the result to the status label. Returns the completion code, set to 0xFF when the
     * send fails.
     */
    private int setEnableUID(boolean isEnable)
    {
        byte[] AuthType = new byte[1];
        AuthType[0] = 2;
        byte[] rawdata  = new byte[256];
        byte[] reqdata = new byte[0];
        int[] length = new int[1];
        Vector Para = new Vector(1);

        byte cmd;
        if ( isEnable )
        	cmd = 0x0d;
        else
        	cmd = 0x0e;

        synchronized (Session)
        {
            Session.lockout();

            Para.removeAllElements();
            Para.addElement(AuthType);
            Para.addElement(Session.SessionSeq);
            Para.addElement(Session.SessionID);
            // Unlike in sendCommand, the empty request array is still added to the parameter list.
            Para.addElement(reqdata);

            // The local SIP hides the field, so the field keeps its previous value.
            String SIP = Session.SIP;
            rmcpPacket.RMCPSetup((byte)0x07, (byte)0xC0, cmd, (byte)0x41, Para, Session,  rawdata, length);
            if (udpSocket.SendPacket(SIP, 623, Session.InboundSessionSeq, rawdata, length[0], true) != true)
            {
            	Message.setText( (isEnable ? L.t("device.Blink") : L.t("device.Stop_blinking")) + L.t("device.UID_LED_failed"));
            	rmcpPacket.compeletecode = (byte)0xFF;
            }
            else
            {
                Session.IncreaseSessionSeq();
                rmcpPacket.ResolvePacket(udpSocket.recvBuf,1,udpSocket.receiveByteLength);
                if ( rmcpPacket.compeletecode == 0 )
                {
                	Message.setText(isEnable ? L.t("device.blink_the_UID_LED") : L.t("device.stop_blinking_UID_LED"));
                }
                else
                {
                	// A non-zero code while enabling is reported as unsupported, and the code is
                	// also logged.
                	Message.setText( isEnable ? L.t("device.This_device_does_not_support_blinking_UID_LED") : L.t("device.Stop_blinking_UID_LED_failed"));
					Logger.writeLog((isEnable ? "Blink" : "Stop blinking") + " UID LED failed. "
							+ ", complete code ="
							+ rmcpPacket.compeletecode);
                }
            }
            Session.releaselock();
        }

        return rmcpPacket.compeletecode;
    }
    
    /**
     * Asks the controller, with 0xC0 command 0x10, whether a UID LED is present. A send failure, a
     * non-zero completion code or a first reply byte other than 1 all give false.
     */
    private boolean isUIDPresent()
    {
        byte[] AuthType = new byte[1];
        AuthType[0] = 2;
        byte[] rawdata  = new byte[256];
        byte[] reqdata = new byte[0];
        int[] length = new int[1];
        Vector Para = new Vector(1);

        byte cmd;
        cmd = 0x10;
        
        boolean isUIDPresent = false;
        
        synchronized (Session)
        {
            Session.lockout();

            Para.removeAllElements();
            Para.addElement(AuthType);
            Para.addElement(Session.SessionSeq);
            Para.addElement(Session.SessionID);
            Para.addElement(reqdata);

            String SIP = Session.SIP;
            rmcpPacket.RMCPSetup((byte)0x07, (byte)0xC0, cmd, (byte)0x41, Para, Session,  rawdata, length);
            if (udpSocket.SendPacket(SIP, 623, Session.InboundSessionSeq, rawdata, length[0], true) != true)
            {
            }
            else
            {
                Session.IncreaseSessionSeq();
                rmcpPacket.ResolvePacket(udpSocket.recvBuf,1,udpSocket.receiveByteLength);
                if ( rmcpPacket.compeletecode == 0 )
                {
                	byte[] bytex = (byte[])rmcpPacket.retValue.get(0);
                	if ( bytex[0] == 0x1 )
                		isUIDPresent = true;
                }
            }
            Session.releaselock();
        }

        return isUIDPresent;
    }

    
    /**
     * Toggles the UID LED. A maximum privilege of exactly 3 goes through the library's chassis
     * identify command. Any other level uses the board-specific path for X9DBS boards and the 0xC0
     * RMCP commands otherwise. isBlinkLED and the label change only after a confirmed success.
     */
    private void jBlinkLEDButtonActionPerformed(java.awt.event.ActionEvent evt){
    	
    	if ( Session.MaxLevel[0] == 3 )
    	{
    		boolean result = false;
	       	if ( !isBlinkLED)
	       	{
	          	try 
	          	{
					// An IPMIException leaves result false, so the label and state stay as they
					// were and no message is shown.
					result = setUIDByChassisIdentify(true);
				} 
	          	catch (IPMIException e) 
	          	{
				}
            
	          	if ( result ) 
	          	{	
	          		jBlinkLEDButton.setText(L.t("device.Stop_Blinking_UID_LED"));
	             	isBlinkLED = true;
	       		}
	       	}
	       	else
	       	{
	          	try 
	          	{
	            	result = setUIDByChassisIdentify(false);
				} 
	          	catch (IPMIException e) 
	          	{
	  			}
	           		
	          	if ( result )
	          	{
	          		jBlinkLEDButton.setText(L.t("device.Blink_UID_LED"));
	            	isBlinkLED = false;
	       		}
	       	}
    	}
    	else
    	{
	    	 // for X9DBS
	        if ( isX9DBSUID() )
	        	return;
	          
	        // Reached only for boards isX9DBS does not match; the completion code must be exactly
	        // 0 for the state to flip.
	        int result;
	        if ( !isBlinkLED)
	        {
	        	result = setEnableUID(true);
	        	if ( result == 0 )
	        	{	
	                jBlinkLEDButton.setText(L.t("device.Stop_Blinking_UID_LED"));
	                isBlinkLED = true;
	        	}
	        }
	        else
	        {
	        	result = setEnableUID(false);
	        	if ( result == 0 )
	        	{
	                jBlinkLEDButton.setText(L.t("device.Blink_UID_LED"));
	                isBlinkLED = false;
	        	}
	        }
    	}

    }
    
    /**
     * Runs on the event thread; the completion code of sendDiag is not checked.
     */
    private void jDiagButtonActionPerformed(java.awt.event.ActionEvent evt){
        
	        String xSentence = "Are you sure to send diagnostic interrupt ?";
	        int ret = JOptionPane.showConfirmDialog(EvriVex_2.getInstance(), xSentence ,"Request Confirmation", JOptionPane.YES_NO_OPTION);
	        if ( ret == JOptionPane.YES_OPTION )
	        {
	            sendDiag();
	        }
    }

    /**
     * Returns true when it has handled the click for an X9DBS board, including when the UID
     * command failed and a dialog was shown. False tells the caller to take the generic path.
     */
    private boolean isX9DBSUID()
    {
    	if ( isX9DBS() )
    	{
	    	if ( !isBlinkLED )
	        {
	        	try
				{
					enableAMIUID();
				}
				catch (IPMIException e)
				{
	            	JOptionPane.showMessageDialog(EvriVex_2.getInstance(), "UID control failed");
	            	return true;
				}
	
	        	jBlinkLEDButton.setText(L.t("device.Stop_Blinking_UID_LED"));
	            isBlinkLED = true;
	        }
	        else 	
	        {
	        	try 
	        	{
	        		// The disable path catches any Exception; the enable path above catches only
	        		// IPMIException.
	        		disableAMIUID();
	        	}
	        	catch (Exception e)
	        	{
	            	JOptionPane.showMessageDialog(EvriVex_2.getInstance(), "UID control failed");
	            	return true;
	        	}
	            
	        	jBlinkLEDButton.setText(L.t("device.Blink_UID_LED"));
	            isBlinkLED = false;
	        }
	        
	        return true;
    	}
    	else
    	{
    		return false;
    	}
    }

    private boolean isX9DBS()
    {
        // Matches two fixed product ID byte pairs from Session.productID: 33 with 7, and 6 with 9.
        if ( ( Session.productID[0] == 33 && Session.productID[1] == 7 ) ||
  			 ( Session.productID[0] == 6 && Session.productID[1] == 9 ) )
        {
        	return true;
        }
        else
        {
        	return false;
        }
    }
   
    /**
     * Opens a library session at the user's maximum privilege, binds the OEM command object to its
     * interface and enables the UID. A missing controller or a failed startup throws
     * IPMIException, which isX9DBSUID turns into a dialog.
     */
    private void enableAMIUID() throws IPMIException
    {
    	IPMIInterfaceConfig config = new IPMIInterfaceConfig();
    	config.setIp(Session.SIP);
    	config.setUserName(Session.userID);
    	config.setPassword(new String(Session.UserPassword));
    	config.setPrivilege(Session.MaxLevel[0]);

    	ISessionController sessionController = IPMIVersion.getSessionController(config);
    	IPMIAMIOEMCommand ipmiAMIOEMCommand  = new IPMIAMIOEMCommand(null);
    	
		if (sessionController == null)
        {
	        throw new IPMIException("failed to send UID command");
	    }

		IPMIInterface rmcp = sessionController.startup(config);
		if ( rmcp == null )
		{
	        throw new IPMIException("failed to send UID command");
		}
		
		// setIPMIInterface must come before the command, because the object was built with a null
		// interface.
		ipmiAMIOEMCommand.setIPMIInterface(rmcp);
		ipmiAMIOEMCommand.enableUID();

		sessionController.closeSession();
    }
    
    /**
     * Same steps as enableAMIUID, ending in disableUID.
     */
    private void disableAMIUID() throws IPMIException
    {
       	IPMIInterfaceConfig config = new IPMIInterfaceConfig();
    	config.setIp(Session.SIP);
    	config.setUserName(Session.userID);
    	config.setPassword(new String(Session.UserPassword));
    	config.setPrivilege(Session.MaxLevel[0]);

    	ISessionController sessionController = IPMIVersion.getSessionController(config);
    	IPMIAMIOEMCommand ipmiAMIOEMCommand  = new IPMIAMIOEMCommand(null);
    	
		if (sessionController == null)
        {
	        throw new IPMIException("failed to send UID command");
	    }

		IPMIInterface rmcp = sessionController.startup(config);
		if ( rmcp == null )
		{
	        throw new IPMIException("failed to send UID command");
		}
		
		ipmiAMIOEMCommand.setIPMIInterface(rmcp);
		ipmiAMIOEMCommand.disableUID();
    	sessionController.closeSession();
    }     
    
    /**
     * Same session steps as the UID helpers, but sends chassis identify on or off and returns the
     * library's boolean. Exceptions from a missing controller or a failed startup reach
     * jBlinkLEDButtonActionPerformed, which treats them as failure.
     */
    private boolean setUIDByChassisIdentify(boolean isEnable)  throws IPMIException
    {
       	IPMIInterfaceConfig config = new IPMIInterfaceConfig();
    	config.setIp(Session.SIP);
    	config.setUserName(Session.userID);
    	config.setPassword(new String(Session.UserPassword));
    	config.setPrivilege(Session.MaxLevel[0]);

    	ISessionController sessionController = IPMIVersion.getSessionController(config);
    	IPMIChassisCommand ipmiChassisCommand  = new IPMIChassisCommand(null);
    	
		if (sessionController == null)
        {
	        throw new IPMIException("failed to send UID command");
	    }

		IPMIInterface rmcp = sessionController.startup(config);
		if ( rmcp == null )
		{
	        throw new IPMIException("failed to send UID command");
		}
		
		ipmiChassisCommand.setIPMIInterface(rmcp);
		boolean b = false;

		if ( isEnable )
			b = ipmiChassisCommand.setChassisIdentify(true);
		else
			b = ipmiChassisCommand.setChassisIdentify(false); 
		
		sessionController.closeSession();
		
		return b;
    }     
}
