/*
 * Builds a Swing panel that draws a MicroBlade chassis as a MigLayout grid of labels: eight power
 * supplies, four switches and two CMMs, all seeded from one MicroBladeEntity. The constructor
 * creates each label, adds it to the node status panel's componentGroup, gives it that panel and
 * its index, sets its initial state and places it in a grid cell. For the E314 middle plane it
 * hides the second half of the modules. As an Observer, update re-reads presence for the power
 * supplies and switches and passes the entity on to each label.
 */
package EvriVex.micro;

import com.supermicro.ipmi.IPMIMicroBladeOEMCommand;
import com.supermicro.ipmi.microblade.CMM2CMMInfo;
import com.supermicro.ipmi.microblade.MicroBladeEntity;
import com.supermicro.ipmi.microblade.PowerSupplyInfo;
import com.supermicro.ipmi.microblade.SwitchInfo;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class PowerSupplySelectPanel extends JPanel implements Observer {
	/**
	 * Filled by the constructor; update indexes all eight power supplies and all four switches, so
	 * it relies on these arrays being complete.
	 */
	LabelMicroPowerSupply[] ps = new LabelMicroPowerSupply[8];
	LabelMicroBladeSwitch[] swi = new LabelMicroBladeSwitch[4];
	LabelMicroCMM[] cmm = new LabelMicroCMM[2];
	/**
	 * Kept so that update can read fresh power supply and switch info on each notification.
	 */
	MicroBladeEntity microbladeEntity = null;
	
	public PowerSupplySelectPanel(MicroBladeEntity m, NodeStatusPanel nodestatusPanel) {
		microbladeEntity = m;
		
		setLayout(new MigLayout("",
								"",
								""
		   ));

		for (int i = 0; i < 8; i++) {
			String coordinate = null;
			PowerSupplyInfo powersupplyinfo = microbladeEntity.getPowerSupplyInfos()[i];
			// Units 0 to 3 get the true flag and go in the top row; units 4 to 7 get false.
			if(i < 4)
				ps[i] = new LabelMicroPowerSupply(true);
			else
				ps[i] = new LabelMicroPowerSupply(false);
			nodestatusPanel.componentGroup.add(ps[i]);
			ps[i].setComponentGroup(nodestatusPanel.componentGroup);
			ps[i].setNodestatusPanel(nodestatusPanel);
			ps[i].setNumber(i);
			ps[i].setPowerStatus(powersupplyinfo.powerStatus);
			ps[i].setExist(powersupplyinfo.isPresent());
			if (powersupplyinfo.error == 0)
				ps[i].setAlertVisible(false);
			else
				ps[i].setAlertVisible(true);
			// The bottom row runs right to left: i=4 gives "cell 3 3" and i=7 gives "cell 0 3", so
			// unit 4 sits under unit 3.
			if(i < 4)
				coordinate = "cell " + i + " 0 ";
			else
				coordinate = "cell " + (3 - (i-4)) + " 3 ";
			add(ps[i], coordinate);
		}
		
		for (int i = 0; i < 4; i++) {
			String coordinate = null;
			SwitchInfo switchinfo = microbladeEntity.getSwitchInfos()[i];
			// Each switch spans two columns. Switches 0 and 1 fill row 1, and switches 2 and 3
			// fill row 2, between the two power supply rows.
			switch (i) {
			case 0:
				swi[i] = new LabelMicroBladeSwitch(true);
				coordinate = "cell 0 1, span 2";
				break;
			case 1:
				swi[i] = new LabelMicroBladeSwitch(true);
				coordinate = "cell 1 1, span 2, align right";
				break;
			case 2:
				swi[i] = new LabelMicroBladeSwitch(false);
				coordinate = "cell 2 2, span 2 , align right";
				break;
			case 3:
				swi[i] = new LabelMicroBladeSwitch(false);
				coordinate = "cell 1 2, span 2, align left";
				break;
			default:
				coordinate = "";
				break;
			}
			
			nodestatusPanel.componentGroup.add(swi[i]);
			swi[i].setComponentGroup(nodestatusPanel.componentGroup);
			swi[i].setNodestatusPanel(nodestatusPanel);
			swi[i].setNumber(i);
			swi[i].setPowerStatus(switchinfo.getPowerStatus());
			swi[i].setExist(switchinfo.isPresent());
			if (switchinfo.getUid() == true)
				swi[i].setUidVisible(true);
			else
				swi[i].setUidVisible(false);
			if (switchinfo.error == 0)
				swi[i].setAlertVisible(false);
			else
				swi[i].setAlertVisible(true);
			add(swi[i], coordinate);
		}
		
		CMM2CMMInfo cmm2cmm = microbladeEntity.getCMM2CMMInfo();
		// Both CMM labels start as present. Only the master branch below can mark one absent.
		for (int i = 0; i < 2; i++) {
			cmm[i] = new LabelMicroCMM();
			cmm[i].setNumber(i);
			cmm[i].setExist(true);
			nodestatusPanel.componentGroup.add(cmm[i]);
			cmm[i].setComponentGroup(nodestatusPanel.componentGroup);
			cmm[i].setNodestatusPanel(nodestatusPanel);
		}
		
		// Only a master report with slot 0 or 1 changes the CMM labels. Its own slot is set
		// connected and alive, and the other slot's alive flag follows isOtherCMMAlive, or that
		// slot is marked absent. Any other report leaves both labels at their defaults.
		if (cmm2cmm.isMaster()) {
			if (cmm2cmm.cmmSlot == 0) {
				cmm[0].setConnected(true);
				cmm[0].setAlive(true);
				if (cmm2cmm.isOtherCMMPresent()) {
					if (cmm2cmm.isOtherCMMAlive())
						cmm[1].setAlive(true);
					else
						cmm[1].setAlive(false);
				} else {
					cmm[1].setExist(false);
				}
			} else if (cmm2cmm.cmmSlot == 1) {
				cmm[1].setConnected(true);
				cmm[1].setAlive(true);
				if (cmm2cmm.isOtherCMMPresent()) {
					if (cmm2cmm.isOtherCMMAlive())
						cmm[0].setAlive(true);
					else
						cmm[0].setAlive(false);
				} else {
					cmm[0].setExist(false);
				}
			}
		}
		
		// CMM 0 shares row 1 with the first switches, and CMM 1 shares row 2 with the second
		// switches.
		add(cmm[0], "cell 3 1,  align right");
		add(cmm[1], "cell 0 2, align left");
		
		// CSE-E314 uses only half of the power supplies, one switch pair and one CMM.
		if (m.MiddlePlaneType == IPMIMicroBladeOEMCommand.E314) {
			for (int i = 4; i < 8; i++) {
				ps[i].setVisible(false);
			}
			swi[2].setVisible(false);
			swi[3].setVisible(false);
			cmm[1].setVisible(false);
		}
		else {
			// For other middle plane types, visibility is set back explicitly so that every module
			// shows.
			for (int i = 4; i < 8; i++) {
				ps[i].setVisible(true);
			}
			swi[2].setVisible(true);
			swi[3].setVisible(true);
			cmm[1].setVisible(true);
		}
	}

	/**
	 * Only power supplies and switches are refreshed here. CMM labels keep the state the
	 * constructor gave them. Presence is set before each label's own update.
	 */
	@Override
	public void update(Observable o, Object obj) {
		for (int i = 0; i < 8; i++) {
			PowerSupplyInfo powersupplyinfo = microbladeEntity.getPowerSupplyInfos()[i];
			ps[i].setExist(powersupplyinfo.isPresent());
			ps[i].update(microbladeEntity);
		}
		for (int i = 0; i < 4; i++) {
			SwitchInfo switchinfo = microbladeEntity.getSwitchInfos()[i];
			swi[i].setExist(switchinfo.isPresent());
			swi[i].update(microbladeEntity);
		}
	}

}
