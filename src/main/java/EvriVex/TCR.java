package EvriVex;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The serial-over-LAN pane of a session. Only the state the Device tab checks is kept here: a
 * console that is not running, its Stop button, and the flag that blocks it while the host boots.
 */
public class TCR extends JPanel {
    public JButton Stop = new JButton("Stop");
    public boolean bootingDisable = false;
    boolean solRunning = false;

    public TCR() {
        Stop.setEnabled(false);
        add(Stop);
    }

    public boolean isSOLRunning() {
        return solRunning;
    }

    public void stopSOL() {
        solRunning = false;
        bootingDisable = false;
        Stop.setEnabled(false);
    }
}
