/*
 * Builds a Swing panel whose button starts a separate JVM running iKVMMicroBlade.jar against the
 * IPMI host in the given config. The constructor opens a short IPMI session only to ask for a
 * port, closes it, and fixes the child command once. actionPerformed runs that command on a
 * background thread, while StreamConsumer threads drain the child's pipes. The wait cursor shown
 * on click is cleared by a one-shot Swing timer, so the event thread is never blocked.
 */
package EvriVex.micro;

import com.supermicro.ipmi.IPMIInterfaceConfig;
import com.supermicro.ipmi.IPMIOEMPortServiceCommand;
import com.supermicro.ipmi.ISessionController;
import com.supermicro.ipmi.SessionControllerFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class MicroBladeKVMPanel extends JPanel implements ActionListener{
	/**
	 * Resolved against the working directory; when it exists, the bundled runtime under it is used
	 * instead of the java found on the system path.
	 */
	public static File theDir = new File("jre");
	JPanel centerPanel;
	JButton btn_launch;
	JLabel lbl_message;
	public String[] command;
	public MicroBladeKVMPanel(IPMIInterfaceConfig ipmiInterfaceConfig){
		setLayout(new BorderLayout());
		lbl_message = new JLabel("Note: Launch microblade KVM console may take a while");
		IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand = new IPMIOEMPortServiceCommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(ipmiInterfaceConfig,ipmiOEMPortServiceCommand);
		String port = "5900";
		// The port comes from an OEM query with argument 2; if the query throws for any reason,
		// the error is dropped and 5900 is kept.
		try { port = String.valueOf(ipmiOEMPortServiceCommand.getPort((byte) 2)); } catch (Exception e) {}
		// The session is needed only for the port lookup above, so it is closed before the panel
		// is built.
		sessionController.closeSession();
		// The command is built only once, so a changed IP or port needs a new panel. It is an
		// argument list, so the session's user name and password go to the viewer as they are.
		String ip = ipmiInterfaceConfig.getIp(), user = ipmiInterfaceConfig.getUserName(), password = ipmiInterfaceConfig.getPassword();
		command = new String[] {"java", "-Djava.library.path=.", "-jar", "iKVMMicroBlade.jar", ip, user, password, "null", port};
		// The jar and the library path "." are relative to the working directory too. The OS is
		// picked by substring match on os.name, so "Mac OS X" selects the Contents/Home layout and
		// anything neither Windows nor Mac falls to jre/bin/java.
		if(theDir.exists()){
			if(System.getProperty("os.name").indexOf("Windows")>=0){
				command = new String[] {".\\jre\\bin\\java", "-Djava.library.path=.", "-jar", "iKVMMicroBlade.jar", ip, user, password, "null", port};
			}else if(System.getProperty("os.name").indexOf("Mac")>=0){
				command = new String[] {"./jre/Contents/Home/bin/java", "-Djava.library.path=.", "-jar", "iKVMMicroBlade.jar", ip, user, password, "null", port};
			}else{
				command = new String[] {"jre/bin/java", "-Djava.library.path=.", "-jar", "iKVMMicroBlade.jar", ip, user, password, "null", port};
			}
		}
		TitledBorder title = new TitledBorder("Console Redirection");
		centerPanel = new JPanel();
		// The outer columns and rows prefer 300 pixels and may shrink to 0, padding the label,
		// button and message in column 1, rows 1 to 3, toward the middle.
		centerPanel.setLayout(new MigLayout("", "[0:300][][0:300]", "[0:300][][][][0:300]"));
		centerPanel.setBorder(title);
		
		// button
		btn_launch = new JButton("Launch KVM Console");
		btn_launch.addActionListener(this);
		// label
		JLabel lbl_launch = new JLabel();
		lbl_launch.setIcon(new ImageIcon(this.getClass().getResource("/images/device.gif")));
		lbl_launch.setText("Press the button to launch the redirection console and manage the server remotely");
		
		centerPanel.add(lbl_launch, "cell 1 1, alignx center, align y center");
		centerPanel.add(btn_launch, "cell 1 2, alignx center, aligny center");
		centerPanel.add(lbl_message, "cell 1 3, alignx center, aligny center");
		lbl_message.setForeground(Color.blue);
		add(centerPanel,"Center");
	}
	public void actionPerformed(ActionEvent e) {
		// Every click starts another viewer process; nothing stops a second launch while the first
		// is still running.
		if(e.getSource() == btn_launch) {

			new Thread(new Runnable(){
				public void run(){
					try {
						Runtime rt = Runtime.getRuntime();
						// exec with an array passes each element as one argument, with no shell in
						// between.
						Process proc = rt.exec(command);
						// any error message?
						StreamConsumer errorConsumer = new StreamConsumer(proc.getErrorStream(), "error");           
						// any output?
						StreamConsumer outputConsumer = new StreamConsumer(proc.getInputStream(), "output");
						// kick them off
						errorConsumer.start();
						outputConsumer.start();
						// Waiting here ties up only this worker thread; a launch failure is
						// printed, not shown in the panel.
						proc.waitFor();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// the default cursor comes back after ten seconds, without holding up the event thread
			javax.swing.Timer resetCursor = new javax.swing.Timer(10000, new ActionListener(){
				public void actionPerformed(ActionEvent ev){
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			});
			// Without this, the timer would reset the cursor every ten seconds for as long as it
			// runs.
			resetCursor.setRepeats(false);
			resetCursor.start();
		}	
	}
	
	/**
	 * Reads lines from one child stream and discards them until end of stream.
	 */
	class StreamConsumer extends Thread{
		InputStream is;
		String type;
		StreamConsumer(InputStream is, String type){
			this.is = is;
		    this.type = type;
		}
		
		public void run(){
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			// drain the stream so the child process does not block on a full pipe
			try {
				while (br.readLine() != null) {
				}
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	}
	public static void main(String args[]){
		JFrame frame = new JFrame();
		frame.setVisible(true);
	}
}
