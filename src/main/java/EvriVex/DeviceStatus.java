/*
 * Tracks a set of device addresses and periodically probes each over IPMI/RMCP to decide whether
 * it answers and which kind of controller it is. addDevice and monitor register addresses in a
 * sorted map of DeviceInfo records. startMonitor runs monitorAllAtSameTime on a Timer, which
 * starts one MonitorStatus thread per record; each thread runs checkIsAlive, which writes into the
 * shared record and then schedules a repaint of the application's device list and domain tree.
 * checkIsAlive first matches the system GUID against known families and falls back to the raw
 * version probes checkIPMIVersion and checkIPMIVersionOld. The getters return whatever the last
 * probe wrote, or defaults for addresses not in the map.
 */
package EvriVex;

import com.supermicro.ipmi.GlobalDefine;
import com.supermicro.ipmi.IPMIMessagingCommand;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

//monitor deviceList status

public class DeviceStatus {
	//device ipmi info define  
	public static final int DEVICE_UNKNOWN = 0;
	/**
	 * Type codes that checkIsAlive stores in DeviceInfo.deviceType; DEVICE_UNKNOWN (0) is also
	 * what unprobed records hold and what getDeviceType returns for unregistered addresses.
	 */
	public static final int DEVICE_OSA = 1;
	public static final int DEVICE_PEPPERCON_KVM = 2;
	public static final int DEVICE_PEPPERCON_NONE_KVM = 3;
	public static final int DEVICE_PEPPERCON_CMM = 4;
	public static final int DEVICE_PEPPERCON_OFFICE_BLADE_CMM = 5;
	public static final int DEVICE_PEPPERCON_TWIN_BLADE_CMM = 6;
	public static final int DEVICE_BLADE_MODULE = 7;

	public static final int DEVICE_AMI = 8;
	public static final int DEVICE_AMI_SIMBL = 9;
	public static final int DEVICE_ATEN = 10;
	public static final int DEVICE_AMI_X9 = 11;
	public static final int DEVICE_ATEN_ASPEED = 12;
	public static final int DEVICE_AMI_ASPEED = 13;
	public static final int DEVICE_ATEN_SUPERBLADE = 14;
	public static final int DEVICE_MICROBLADECMM = 15;
	public static final int DEVICE_SAS3_94E690 = 16;
	public static final int DEVICE_AST2400 = 17;
	public static final int DEVICE_AST2500 = 18;
	public static final int DEVICE_P8DTU = 19;
	public static final int DEVICE_H11 = 20;
	public static final int DEVICE_POWER9 = 21;
	public static final int DEVICE_H12 = 22;
	
	public static final int DEVICE_NUVOTON = 23;

	GlobalDefine gd = new GlobalDefine();
	//record device status
	SortedMap device;

	/**
	 * isRun and th are used only by the _old start/stop pair; timer is used only by startMonitor
	 * and stopMonitor.
	 */
	boolean isRun = true;
	Timer timer = null;
	Thread th;

	/** Creates a new instance of DeviceStatus */
	public DeviceStatus() {
		// Keys are address strings in natural string order, not numeric order, so an address
		// ending in .10 sorts and is probed before one ending in .9.
		device = new TreeMap();
	}

	//add device to list
	public void addDevice(Vector deviceIPs) {
		// Addresses already present keep their existing record, so status and type found by
		// earlier probes survive re-adding; every element must be a String or the cast throws
		// ClassCastException.
		for (Iterator iter = deviceIPs.iterator(); iter.hasNext();) {
			String ip = (String) iter.next();
			if (!device.containsKey(ip)) {
				DeviceInfo deviceInfo = new DeviceInfo();
				deviceInfo.deviceIP = ip;
				device.put(ip, deviceInfo);
			}
		}
	}

	/**
	 * Returns the stored record whether it was just created or already existed, so monitor probes
	 * the same object the getters read; a null address makes the TreeMap lookup throw
	 * NullPointerException.
	 */
	public DeviceInfo addDevice(String deviceIP) {
		if (!device.containsKey(deviceIP)) {
			DeviceInfo deviceInfo = new DeviceInfo();
			deviceInfo.deviceIP = deviceIP;
			device.put(deviceIP, deviceInfo);
		}

		return (DeviceInfo) device.get(deviceIP);
	}

	/**
	 * Returns false both for a device last seen off and for a null or unregistered address, so
	 * callers cannot tell the two apart.
	 */
	public boolean getStatus(String deviceIP) {
		if (deviceIP != null && device.containsKey(deviceIP)) {
			DeviceInfo deviceInfo = (DeviceInfo) device.get(deviceIP);
			return deviceInfo.isOn;
		}
		else
			return false;
	}

	/**
	 * Unlike getStatus this has no null check, so a null address throws NullPointerException from
	 * the TreeMap lookup.
	 */
	public int getDeviceType(String deviceIP) {
		if (!device.containsKey(deviceIP))
			return DEVICE_UNKNOWN;

		DeviceInfo deviceInfo = (DeviceInfo) device.get(deviceIP);
		return deviceInfo.deviceType;
	}

	/**
	 * A registered device that has not been probed yet also yields "", because DeviceInfo.version
	 * starts empty.
	 */
	public String getVersionInfo(String deviceIP) {
		if (deviceIP != null && device.containsKey(deviceIP)) {
			DeviceInfo deviceInfo = (DeviceInfo) device.get(deviceIP);
			return deviceInfo.version;
		}
		else
			return "";
	}

	/**
	 * Thread-based monitor loop: probe every record, then sleep 20 s. Exceptions from a pass are
	 * swallowed so the loop keeps going; stopMonitor_old clears isRun and then interrupts, which
	 * cuts the sleep short so the loop ends at its next check.
	 */
	public void startMonitor_old() {
		isRun = true;
		th = new Thread() {
			public void run() {
				while (isRun) {
					try {
						monitorAllAtSameTime();
						try {
							Thread.sleep(20000);
						} catch (InterruptedException ex) {
						}
					} catch (Exception ex) {
					}
				}
			}
		};
		th.start();
	}

	/**
	 * The first pass runs immediately (delay 0) and then every 20,000 ms on the Timer's own
	 * thread. That thread is not a daemon, so it keeps the JVM alive until stopMonitor cancels it.
	 */
	public void startMonitor() {
		TimerTask timerTask = new TimerTask() {
			public void run() {
				monitorAllAtSameTime();
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 0, 20000);
	}

	/**
	 * th is only set by startMonitor_old; calling this without it throws NullPointerException.
	 */
	public void stopMonitor_old() {
		isRun = false;
		th.interrupt();
	}

	/**
	 * Cancelling stops future passes only; MonitorStatus threads already started finish their
	 * probes. The null check makes repeated calls harmless.
	 */
	public void stopMonitor() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Copying the values to an array means records added while this loop runs are not visited
	 * until the next pass. The threads are started without waiting, so a slow or unreachable
	 * device does not delay the others; a pass over N records creates N threads.
	 */
	public void monitorAllAtSameTime() {
		 Object[] an_deviceInfos = device.values().toArray();
		 for (int i = 0; i < an_deviceInfos.length; i++) {
			 MonitorStatus monitorStatus = new MonitorStatus(
			 (DeviceInfo) an_deviceInfos[i]);
			 monitorStatus.start();
		 }
	}

	/**
	 * Probes a single address once on its own thread, registering it first if needed; returns at
	 * once, and the result shows up later through getStatus and getDeviceType.
	 */
	public void monitor(String deviceIP) {
		DeviceInfo deviceInfo = this.addDevice(deviceIP);

		MonitorStatus monitorStatus = new MonitorStatus(deviceInfo);
		monitorStatus.start();
	}

	/**
	 * Short-lived thread that probes one record and then asks the UI to redraw.
	 */
	class MonitorStatus extends Thread {
		DeviceInfo deviceInfo = null;

		public MonitorStatus(DeviceInfo deviceInfo) {
			this.deviceInfo = deviceInfo;
		}

		/**
		 * The repaint goes through invokeLater because Swing components must only be touched on
		 * the event dispatch thread; it is skipped when no application instance exists.
		 */
		public void run() {
			checkIsAlive(deviceInfo);
			if (EvriVex_2.getInstance() != null) {
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							EvriVex_2.getInstance().deviceList.repaint();
							EvriVex_2.getInstance().domainTree.repaint();
						}
					});
					}
		}
	}

	//Set device status
	private void checkIsAlive(DeviceInfo deviceInfo) {
		// checkIsAlive also reads EvriVex_2.getInstance() for timeout and retry, so an instance
		// must exist before monitoring starts.
		if (deviceInfo == null) {
			// A null record is ignored and nothing is written.
			return;
		}

		// A null GUID means the device gave no usable answer within the configured timeout and
		// retries, and the record is marked off with the Unknown text.
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(deviceInfo.deviceIP, EvriVex_2.getInstance().socketTimeout, EvriVex_2.getInstance().retryTime);
		if (guid != null) {
			// Families are tested in this order and the first match wins; each matching branch
			// sets the version text and type code and marks the device on. The MicroNode,
			// SuperBlade and CB3 branches all store DEVICE_ATEN_ASPEED, so getDeviceType cannot
			// tell them apart and only the version text differs.
			if (IPMIMessagingCommand.isOSAGUID(guid)) {
				deviceInfo.version = "IPMI 2.0 (SUPERO IPMI)";
				deviceInfo.deviceType = DEVICE_OSA;
				deviceInfo.isOn = true;
			}
			else if (IPMIMessagingCommand.isPepperconGUID(guid)) {
				deviceInfo.version = "IPMI 2.0 (SIM IPMI+KVM)";
				deviceInfo.deviceType = DEVICE_PEPPERCON_KVM;
				deviceInfo.isOn = true;
			}
			else if (IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)) {
				deviceInfo.version = "IPMI 2.0 (SIM IPMI)";
				deviceInfo.deviceType = DEVICE_PEPPERCON_NONE_KVM;
				deviceInfo.isOn = true;
			}
			else if (IPMIMessagingCommand.isCMMGUID(guid)) {
				// The CMM sub-kind comes from further GUID tests, while the EvriVex_2 flags only
				// change the version text, with the first true flag winning. If none of the three
				// sub-tests matches, version and type keep their previous values (for a new record
				// "" and DEVICE_UNKNOWN), but isOn is still set to true.
				if (IPMIMessagingCommand.isNormalBladeCMMGUID(guid)) {
					if (EvriVex_2.inspur) {
						deviceInfo.version = "IPMI 2.0 (Inspur Blade CMM)";
					}
					else if (EvriVex_2.clearCube) {
						deviceInfo.version = "IPMI 2.0 (ClearCube Blade CMM)";
					}
					
					else if (EvriVex_2.acer) {
                        deviceInfo.version = "IPMI 2.0 (ACER Smart Blade CMM)";
                    }
					else if (EvriVex_2.gateway) {
						deviceInfo.version = "IPMI 2.0 (Gateway Smart Blade CMM)";
					}
					else if (EvriVex_2.cray) {
						deviceInfo.version = "IPMI 2.0 (Cray CX1 CMM)";
					}
					else if (EvriVex_2.zte) {
                        deviceInfo.version = "IPMI 2.0 (ZXF20 E8000 CMM)";
                    }
					else {
						deviceInfo.version = "IPMI 2.0 (SuperBlade CMM)";
					}
					deviceInfo.deviceType = DEVICE_PEPPERCON_CMM;
				}
				else if (IPMIMessagingCommand.isOfficeBladeCMMGUID(guid)) {
					if (EvriVex_2.inspur) {
						deviceInfo.version = "IPMI 2.0 (Inspur Office Blade CMM)";
					}
					else if (EvriVex_2.clearCube) {
						deviceInfo.version = "IPMI 2.0 (ClearCube Office Blade CMM)";
					}
					
					else {
						deviceInfo.version = "IPMI 2.0 (OfficeBlade CMM)";
					}
					deviceInfo.deviceType = DEVICE_PEPPERCON_OFFICE_BLADE_CMM;
				}
				else if (IPMIMessagingCommand.isTwinBladeCMMGUID(guid)) {
					if (EvriVex_2.acer) {
                        deviceInfo.version = "IPMI 2.0 (Blade System CMM)";
                    }
					else if (EvriVex_2.gateway) {
						deviceInfo.version = "IPMI 2.0 (Blade System CMM)";
					}
					else if (EvriVex_2.zte) {
                        deviceInfo.version = "IPMI 2.0 (ZXF20 E8000 CMM)";
                    }
					
					else {
						deviceInfo.version = "IPMI 2.0 (TwinBlade CMM)";
					}
					deviceInfo.deviceType = DEVICE_PEPPERCON_TWIN_BLADE_CMM;
				}
				deviceInfo.isOn = true;
			}
			else if (IPMIMessagingCommand.isAMIGUID(guid)) {
				deviceInfo.version = "IPMI 2.0 SIM(W) IPMI+KVM";
				deviceInfo.deviceType = DEVICE_AMI;
				deviceInfo.isOn = true;
			}
			else if (IPMIMessagingCommand.isAMISIMBLGUID(guid)) {
				deviceInfo.version = "IPMI 2.0 (SIMBL(W) Blade)";
				deviceInfo.deviceType = DEVICE_AMI_SIMBL;
				deviceInfo.isOn = true;
			}
			else if (IPMIMessagingCommand.isATENGUID(guid)) {
				deviceInfo.version = "IPMI 2.0 SIM(WA) IPMI+KVM";
				deviceInfo.deviceType = DEVICE_ATEN;
				deviceInfo.isOn = true;
			}
			else if (IPMIMessagingCommand.isSIMBL(guid)) {
				deviceInfo.version = "IPMI 2.0 (SIMBL Blade)";
				deviceInfo.deviceType = DEVICE_BLADE_MODULE;
				deviceInfo.isOn = true;
			}
			else if(IPMIMessagingCommand.isAMIX9GUID(guid)){
				deviceInfo.version = "IPMI 2.0 SIM(X9) IPMI+KVM";
				deviceInfo.deviceType = DEVICE_AMI_X9;
				deviceInfo.isOn = true;
			}
			else if(IPMIMessagingCommand.isATENAspeedGUID(guid)){
				deviceInfo.version =  "IPMI 2.0 ASPD_T IPMI+KVM";
				deviceInfo.deviceType = DEVICE_ATEN_ASPEED;
				deviceInfo.isOn = true;
			}
			else if(IPMIMessagingCommand.isAMIAspeedGUID(guid)){
				deviceInfo.version= "IPMI 2.0 ASPD_M IPMI+KVM";
				deviceInfo.deviceType = DEVICE_AMI_ASPEED;
				deviceInfo.isOn = true;
			}
			else if(IPMIMessagingCommand.isMicroBladeNodeGUID(guid)){
				deviceInfo.version= "IPMI 2.0 (MicroNode)";
				deviceInfo.deviceType = DEVICE_ATEN_ASPEED;
				deviceInfo.isOn = true;
			}			
			else if(IPMIMessagingCommand.isMicroBladeCMMGUID(guid)){
				deviceInfo.version = "IPMI 2.0 (MicroBlade CMM)";
				deviceInfo.deviceType = DEVICE_MICROBLADECMM;
				deviceInfo.isOn = true;
			}
			else if (IPMIMessagingCommand.isATENSuperBladeGUID(guid)) {
				deviceInfo.version = "IPMI 2.0 ASPD_T IPMI+KVM";
				deviceInfo.deviceType = DEVICE_ATEN_ASPEED;
				deviceInfo.isOn = true;
			}	
			else if(IPMIMessagingCommand.isSAS3_946E90GUID(guid)){
				deviceInfo.version = "IPMI 2.0 SAS3_94E690";
				deviceInfo.deviceType = DEVICE_SAS3_94E690;
				deviceInfo.isOn = true;
			}	
			else if(IPMIMessagingCommand.isAST2400GUID(guid)){
				deviceInfo.version = "IPMI 2.0 AST2400 IPMI+KVM";
				deviceInfo.deviceType = DEVICE_AST2400;
				deviceInfo.isOn = true;
			}	
			else if(IPMIMessagingCommand.isAST2500GUID(guid)
					|| IPMIMessagingCommand.is8USuperBladeGUID(guid)
					|| IPMIMessagingCommand.isAST2500HW1GUID(guid)
					|| IPMIMessagingCommand.isX11RotGUID(guid)){
				deviceInfo.version = "IPMI 2.0 AST2500 IPMI+KVM";
				deviceInfo.deviceType = DEVICE_AST2500;
				deviceInfo.isOn = true;
			}	
			else if(IPMIMessagingCommand.isH11GUID(guid)){
				deviceInfo.version = "IPMI 2.0 H11 IPMI+KVM";
				deviceInfo.deviceType = DEVICE_H11;
				deviceInfo.isOn = true;
			}	
			else if(IPMIMessagingCommand.isH12GUID(guid)){
				deviceInfo.version = "IPMI 2.0 H12 IPMI+KVM";
				deviceInfo.deviceType = DEVICE_H12;
				deviceInfo.isOn = true;
			}	
			else if(IPMIMessagingCommand.isP8DTUGUID(guid)){
				deviceInfo.version = "IPMI 2.0 POWER8 IPMI+KVM";
				deviceInfo.deviceType = DEVICE_P8DTU;
				deviceInfo.isOn = true;
			}	
			else if(IPMIMessagingCommand.isPOWER9GUID(guid)){
				deviceInfo.version = "IPMI 2.0 POWER9 IPMI+KVM";
				deviceInfo.deviceType = DEVICE_POWER9;
				deviceInfo.isOn = true;
			}	
			else if(IPMIMessagingCommand.isCB3GUID(guid)){
				deviceInfo.version = "IPMI 2.0 CB3 IPMI";
				deviceInfo.deviceType = DEVICE_ATEN_ASPEED;
				deviceInfo.isOn = true;
			}	
			else if(IPMIMessagingCommand.isNuvotonGUID(guid)){
				deviceInfo.version = "IPMI 2.0 NUVOTON IPMI+KVM";
				deviceInfo.deviceType = DEVICE_NUVOTON;
				deviceInfo.isOn = true;
			}	
			else {
				// No GUID family matched, so the raw probes decide. Example: checkIPMIVersion
				// returns 121, checkIPMIVersionOld then returns 1, and the record becomes "IPMI
				// 2.0" and on. deviceType is not touched on this path and keeps its previous
				// value.
				int result = checkIPMIVersion(deviceInfo.deviceIP);
				// 121: no usable answer, retry with the older query
				if (result == 121) {
					result = checkIPMIVersionOld(deviceInfo.deviceIP);
				}
				if (result == 0) {
					deviceInfo.version = "IPMI 1.5";
					deviceInfo.isOn = true;
				}
				else if (result == 1) {
					deviceInfo.version = "IPMI 2.0";
					deviceInfo.isOn = true;
				}
				else if (result == 2) {
					deviceInfo.version = "IPMI 2.0+";
					deviceInfo.isOn = true;
				}
				else {
					deviceInfo.version = L.t("discover.Unknown");
					deviceInfo.isOn = false;
				}
			}
		}
		else {
			deviceInfo.version = L.t("discover.Unknown");
			deviceInfo.isOn = false;
		}
	}

	/**
	 * One session object is shared by all three probe methods and by every MonitorStatus thread;
	 * its InboundSessionSeq is passed to each SendPacket call.
	 */
	CSession xSession = new CSession();

	/**
	 * Returns 0, 1 or 2 for a decoded reply and 121 otherwise; checkIsAlive maps 0, 1 and 2 to
	 * "IPMI 1.5", "IPMI 2.0" and "IPMI 2.0+". The parameters go in the order auth type, sequence,
	 * session ID, privilege, and the socket is built with fixed arguments (2, 0) instead of the
	 * application's settings.
	 */
	public int checkIPMIVersion(String SIP) {
		byte[] AuthType = {0};//AUTHTYPE_NONE;
		//	Session ID = 0 for Pre-Session
		byte[] SessionID = {0, 0, 0, 0};
		//	Session Sequence Number = 0 for Pre-Session
		byte[] SessionSeq = {0, 0, 0, 0};

		byte[] AdminPriviledge = {1, 1};

		byte[] rawdata = new byte[256];
		int[] length = new int[1];
		Vector Para = new Vector(1);
		RMCP rmcpPacket = new RMCP();

		UDPSocket udpSocket = new UDPSocket(2, 0);
		udpSocket.setRetry(false);
		udpSocket.setTimeoutCounter(false);
		udpSocket.setIgnoreIOException(true);
		// Overwriting the first privilege byte is the only difference between this request and the
		// one in checkIPMIVersionOld, which sends {1, 1}.
		AdminPriviledge[0] = -114;
		//Initial RMCP header

		Para.addElement(AuthType);
		Para.addElement(SessionSeq);
		Para.addElement(SessionID);
		Para.addElement(AdminPriviledge);
		rmcpPacket.RMCPSetup((byte) 7, (byte) 24, (byte) 56, (byte) 65,
								Para, xSession, rawdata, length);

		boolean b = udpSocket.SendPacket(SIP, 623, xSession.InboundSessionSeq, rawdata, length[0], false);
		if (b) {
			rmcpPacket.ResolvePacket(udpSocket.recvBuf, 0, udpSocket.receiveByteLength);
			// Reply fields are read by position in retValue. Bit value 2 of byte5 selects a 2.0
			// answer, and bit 0x80 of byte3 then selects 2 over 1. Example: byte3[0] = (byte) 0x80
			// = -128, and -128 & 0x80 = 128 > 0, so the result is 2; byte5[0] = 0x01 gives 0.
			if (rmcpPacket.compeletecode == 0) {
				//get bytes
				byte[] byte3 = (byte[]) rmcpPacket.retValue.get(1);
				byte[] byte4 = (byte[]) rmcpPacket.retValue.get(2);
				byte[] byte5 = (byte[]) rmcpPacket.retValue.get(3);
				byte[] byte6_8 = (byte[]) rmcpPacket.retValue.get(4);
				byte[] byte9 = (byte[]) rmcpPacket.retValue.get(5);
				byte ipmiVesion = byte5[0];
				if ((ipmiVesion & 2) == 2) {
					if ((byte3[0] & 0x80) > 0) {
						udpSocket.closeSocket();
						return 2;
					}
					else {
						udpSocket.closeSocket();
						return 1;
					}
				}
				else {
					udpSocket.closeSocket();
					return 0;
				}
			}
		}
		// Reached when sending fails or the completion code is nonzero; checkIsAlive then retries
		// with checkIPMIVersionOld.
		udpSocket.closeSocket();
		return 121;
	}

	/**
	 * Sends the same request with the privilege bytes left at {1, 1} and reads only retValue index
	 * 3. It returns 1 if bit value 2 is set and 0 only if the whole byte is zero; any other value,
	 * such as 0x01, also ends at 121, which checkIsAlive reports as Unknown and off.
	 */
	public int checkIPMIVersionOld(String SIP) {
		byte[] AuthType = {0};//AUTHTYPE_NONE;
		//	Session ID = 0 for Pre-Session
		byte[] SessionID = {0, 0, 0, 0};
		//	Session Sequence Number = 0 for Pre-Session
		byte[] SessionSeq = {0, 0, 0, 0};

		byte[] AdminPriviledge = {1, 1};

		byte[] rawdata = new byte[256];
		int[] length = new int[1];
		Vector Para = new Vector(1);
		RMCP rmcpPacket = new RMCP();

		UDPSocket udpSocket = new UDPSocket(2, 0);
		udpSocket.setRetry(false);
		udpSocket.setTimeoutCounter(false);
		udpSocket.setIgnoreIOException(true);

		Para.addElement(AuthType);
		Para.addElement(SessionSeq);
		Para.addElement(SessionID);
		Para.addElement(AdminPriviledge);
		rmcpPacket.RMCPSetup((byte) 7, (byte) 24, (byte) 56,
								(byte) 65, Para, xSession, rawdata, length);

		boolean b = udpSocket.SendPacket(SIP, 623, xSession.InboundSessionSeq,
											rawdata, length[0], false);
		if (b) {
			rmcpPacket.ResolvePacket(udpSocket.recvBuf, 0, udpSocket.
												receiveByteLength);
			if (rmcpPacket.compeletecode == 0) {
				//get bytes

				byte[] temp = (byte[]) rmcpPacket.retValue.get(3);
				byte ipmiVesion = temp[0];
				if ((ipmiVesion & 2) == 2) {
					udpSocket.closeSocket();
					return 1;
				}
				else if (ipmiVesion == 0) {
					udpSocket.closeSocket();
					return 0;
				}
			}
		}
		udpSocket.closeSocket();
		return 121;
	}

	/**
	 * Sends a request with only three parameters and a different third setup code, passing true as
	 * the last SendPacket argument where the version probes pass false. Returns the first reply
	 * field when the completion code is zero, and null when sending fails or the code is nonzero.
	 */
	public byte[] getSystemGUID(String SIP) {

		byte[] AuthType = {0
		};
		byte[] SessionID = {0, 0, 0, 0
		};
		byte[] SessionSeq = {0, 0, 0, 0
		};

		byte[] AdminPriviledge = {1, 1
		};

		byte[] rawdata = new byte[256];

		int[] length = new int[1];

		Vector Para = new Vector(1);
		RMCP rmcpPacket = new RMCP();

		// Unlike the version probes, this uses the application's configured timeout and retry
		// count, so EvriVex_2.getInstance() must be non-null.
		UDPSocket udpSocket =
		new UDPSocket(EvriVex_2.getInstance().socketTimeout, EvriVex_2.getInstance().retryTime);
		udpSocket.setRetry(false);
		udpSocket.setTimeoutCounter(false);
		udpSocket.setIgnoreIOException(true);

		Para.addElement(AuthType);
		Para.addElement(SessionSeq);
		Para.addElement(SessionID);

		rmcpPacket.RMCPSetup((byte) 7,
							 (byte) 24,
							 (byte) 55,
							 (byte) 65,
							 Para,
							 xSession,
							 rawdata,
							 length);

		boolean b = udpSocket.SendPacket(SIP, 623,
										 xSession.InboundSessionSeq,
										 rawdata,
										 length[0],
										 true);
		if (b) {
			rmcpPacket.ResolvePacket(udpSocket.recvBuf,
												0,
												udpSocket.receiveByteLength);
			if (rmcpPacket.compeletecode == 0) {

				byte bytes[] =
				(byte[]) rmcpPacket.retValue.get(0);

				udpSocket.closeSocket();
				return bytes;
			}
		}
		udpSocket.closeSocket();
		return null;
	}

	/**
	 * True only for the four CMM codes. Example: DEVICE_MICROBLADECMM (15) gives true and
	 * DEVICE_AMI (8) gives false.
	 */
	public boolean isCMMType(int type) {
		if (type != DEVICE_PEPPERCON_CMM &&
			type != DEVICE_PEPPERCON_OFFICE_BLADE_CMM &&
			type != DEVICE_PEPPERCON_TWIN_BLADE_CMM && type!=DEVICE_MICROBLADECMM) {
			return false;
		}
		return true;

	}

	/**
	 * An unregistered address resolves to DEVICE_UNKNOWN and therefore gives false.
	 */
	public boolean isCMMType(String deviceIP) {
		int type = getDeviceType(deviceIP);
		return isCMMType(type);
	}
	
	public boolean isMicroBladeCMMType(String deviceIP){
		int type = getDeviceType(deviceIP);
		if(type==DeviceStatus.DEVICE_MICROBLADECMM){
			return true;
			}
		return false;
	}
	/**
	 * Per-address record that probe threads write and the getters and UI read; id, pw and
	 * isPassLogin are not read or written by the shown methods.
	 */
	class DeviceInfo {
	   String deviceIP;
	   String version = "";
	   //true on, false off
	   boolean isOn = false;

	   int deviceType = DEVICE_UNKNOWN;

	   boolean isPassLogin = false; //record login is pass or not
	   String id;
	   String pw;

	   /**
	    * An on device with version "IPMI 2.0" prints as "IP:<address>, On,IPMI 2.0".
	    */
	   public String toString() {
		  return "IP:" + deviceIP + ", " + (isOn ? "On" : "Off") + "," + version;
	   }
	}

	/**
	 * Stand-alone run: no addresses are added, so each timer pass starts no probe threads. It runs
	 * about 100 s, then cancels the timer so the JVM can exit after the message.
	 */
	public static void main(String[] args) {
		EvriVex_2 ipmiView = new EvriVex_2();
		// The instance is set before monitoring because checkIsAlive and MonitorStatus read
		// EvriVex_2.getInstance().
		EvriVex_2.instance = ipmiView;

		DeviceStatus ds = new DeviceStatus();
		ds.startMonitor();
		try {
			Thread.sleep(100000);
		} catch (InterruptedException ex1) {
		}
		ds.stopMonitor();
		System.out.println("stop monitor");
	}
}
