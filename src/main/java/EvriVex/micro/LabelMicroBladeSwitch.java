package EvriVex.micro;

import com.supermicro.ipmi.microblade.MicroBladeEntity;
import com.supermicro.ipmi.microblade.SwitchInfo;

/**
 * A switch module; upper ones are the first pair.
 */
public class LabelMicroBladeSwitch extends LabelMicroComponent {

	public LabelMicroBladeSwitch(boolean upper){
		upperPart = upper;
		redraw();
	}

	String getShortName(){
		return "SW" + (number + 1);
	}

	String getPartName(){
		return "Switch " + (number + 1);
	}

	/** Re-reads power, UID and alert; presence is set by the panel before. */
	public void update(MicroBladeEntity entity){
		SwitchInfo info = entity.getSwitchInfos()[number];
		powerStatus = info.getPowerStatus();
		uidVisible = info.getUid();
		alertVisible = info.error != 0;
		redraw();
	}
}
