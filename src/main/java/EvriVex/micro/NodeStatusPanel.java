package EvriVex.micro;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Status of the part last clicked on the node or power supply map. The labels of both maps join
 * componentGroup, so one part is selected at a time.
 */
public class NodeStatusPanel extends JPanel {
	public Vector<LabelMicroComponent> componentGroup = new Vector<LabelMicroComponent>();
	JLabel lbl_part = new JLabel("Click a part to see its status");
	JLabel lbl_present = new JLabel();
	JLabel lbl_power = new JLabel();
	JLabel lbl_uid = new JLabel();
	JLabel lbl_alert = new JLabel();
	JLabel lbl_connected = new JLabel();
	JLabel lbl_alive = new JLabel();
	JLabel[] names = new JLabel[6];

	public NodeStatusPanel(){
		setLayout(new MigLayout("wrap 2, hidemode 3", "[][grow]", ""));
		setBorder(new TitledBorder("Status"));
		add(lbl_part, "span 2");
		String[] text = {"Present:", "Power:", "UID:", "Alert:", "Connected:", "Alive:"};
		JLabel[] values = {lbl_present, lbl_power, lbl_uid, lbl_alert, lbl_connected, lbl_alive};
		for(int i = 0; i < 6; i++){
			names[i] = new JLabel(text[i]);
			names[i].setVisible(false);
			values[i].setVisible(false);
			add(names[i]);
			add(values[i]);
		}
	}

	void showRow(int row, JLabel value, boolean shown, String text){
		names[row].setVisible(shown);
		value.setVisible(shown);
		value.setText(text);
	}

	/** Shows the status of the given part; rows that do not apply to its kind are hidden. */
	void showStatus(LabelMicroComponent l){
		boolean cmm = l instanceof LabelMicroCMM;
		lbl_part.setText(l.getPartName());
		showRow(0, lbl_present, true, l.exist ? "Yes" : "No");
		showRow(1, lbl_power, !cmm && l.exist, l.isPowerOn() ? "On" : "Off");
		showRow(2, lbl_uid, l.exist && (l instanceof LabelMicroBladeNode || l instanceof LabelMicroBladeSwitch),
				l.uidVisible ? "On" : "Off");
		showRow(3, lbl_alert, !cmm && l.exist, l.alertVisible ? "Yes" : "No");
		showRow(4, lbl_connected, cmm && l.exist, cmm && ((LabelMicroCMM) l).connected ? "Yes" : "No");
		showRow(5, lbl_alive, cmm && l.exist, cmm && ((LabelMicroCMM) l).alive ? "Yes" : "No");
		revalidate();
		repaint();
	}
}
