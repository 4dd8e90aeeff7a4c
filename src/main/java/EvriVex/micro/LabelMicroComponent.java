package EvriVex.micro;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * One part of the chassis map drawn as text and colour: its name, then its power (or "Absent"),
 * "UID" while the UID is shown and "Alert" while the alert is shown. A click selects it within
 * the component group and shows its status on the status panel.
 */
abstract class LabelMicroComponent extends JLabel {
	static final Color COLOR_ABSENT = new Color(0xE0E0E0);
	static final Color COLOR_ON = new Color(0x90D890);
	static final Color COLOR_OFF = new Color(0xA8A8A8);
	static final Color COLOR_ALERT = new Color(0xF08080);

	int number;
	boolean upperPart = true;
	int powerStatus;
	boolean exist;
	boolean uidVisible;
	boolean alertVisible;
	boolean selected;
	Vector<LabelMicroComponent> componentGroup;
	NodeStatusPanel nodestatusPanel;

	LabelMicroComponent(){
		setOpaque(true);
		setHorizontalAlignment(CENTER);
		addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				select();
			}
		});
		redraw();
	}

	/** The kind and number, as the status panel shows it, e.g. "Node A3-2". */
	abstract String getPartName();

	/** The short name drawn on the label. */
	abstract String getShortName();

	boolean isPowerOn(){
		return powerStatus == 1;
	}

	String getStateText(){
		if(!exist)
			return "Absent";
		String text = isPowerOn() ? "On" : "Off";
		if(uidVisible)
			text += " UID";
		if(alertVisible)
			text += " Alert";
		return text;
	}

	Color getStateColor(){
		if(!exist)
			return COLOR_ABSENT;
		if(alertVisible)
			return COLOR_ALERT;
		return isPowerOn() ? COLOR_ON : COLOR_OFF;
	}

	void redraw(){
		// Lower parts sit the other way up in the chassis, so their name goes below the state.
		if(upperPart)
			setText("<html><center>" + getShortName() + "<br>" + getStateText() + "</center></html>");
		else
			setText("<html><center>" + getStateText() + "<br>" + getShortName() + "</center></html>");
		setBackground(getStateColor());
		setForeground(exist ? (uidVisible ? Color.blue : Color.black) : Color.gray);
		setBorder(selected ? BorderFactory.createLineBorder(Color.black, 2)
				: BorderFactory.createLineBorder(Color.gray, 1));
		setToolTipText(getPartName());
		if(selected && nodestatusPanel != null)
			nodestatusPanel.showStatus(this);
	}

	void select(){
		if(componentGroup != null){
			for(LabelMicroComponent l : componentGroup){
				if(l.selected){
					l.selected = false;
					l.redraw();
				}
			}
		}
		selected = true;
		redraw();
	}

	public void setNumber(int number){
		this.number = number;
		redraw();
	}

	public void setPowerStatus(int powerStatus){
		this.powerStatus = powerStatus;
		redraw();
	}

	public void setExist(boolean exist){
		this.exist = exist;
		redraw();
	}

	public void setUidVisible(boolean uidVisible){
		this.uidVisible = uidVisible;
		redraw();
	}

	public void setAlertVisible(boolean alertVisible){
		this.alertVisible = alertVisible;
		redraw();
	}

	public void setComponentGroup(Vector<LabelMicroComponent> componentGroup){
		this.componentGroup = componentGroup;
	}

	public void setNodestatusPanel(NodeStatusPanel nodestatusPanel){
		this.nodestatusPanel = nodestatusPanel;
	}
}
