package EvriVex.micro;

import com.supermicro.ipmi.microblade.MicroBladeEntity;
import com.supermicro.ipmi.microblade.NodeSensorInfo;

/**
 * A blade node. Node n is slot n % 4 of blade n / 4; blades 0 to 13 are the A row, 14 to 27 the
 * B row.
 */
public class LabelMicroBladeNode extends LabelMicroComponent {

	public LabelMicroBladeNode(){
	}

	String getShortName(){
		int blade = number / 4;
		if(upperPart)
			return "A" + (blade + 1) + "-" + (number % 4 + 1);
		return "B" + (blade - 13) + "-" + (number % 4 + 1);
	}

	String getPartName(){
		return "Node " + getShortName();
	}

	public void setUpperPart(boolean upperPart){
		this.upperPart = upperPart;
		redraw();
	}

	/**
	 * Re-reads power, UID and alert of this node. Presence is set by the node panel before, as it
	 * also depends on the blade.
	 */
	public void update(MicroBladeEntity entity){
		NodeSensorInfo info = entity.getNodeSensorInfos()[number];
		powerStatus = info.getPowerStatus();
		uidVisible = info.getUid() == 2;
		alertVisible = info.error() != 0;
		redraw();
	}
}
