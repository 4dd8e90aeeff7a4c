package EvriVex.micro;

import com.supermicro.ipmi.microblade.MicroBladeEntity;
import com.supermicro.ipmi.microblade.PowerSupplyInfo;

/**
 * A power supply; upper ones are the first row of the chassis rear.
 */
public class LabelMicroPowerSupply extends LabelMicroComponent {

	public LabelMicroPowerSupply(boolean upper){
		upperPart = upper;
		redraw();
	}

	String getShortName(){
		return "PS" + (number + 1);
	}

	String getPartName(){
		return "Power supply " + (number + 1);
	}

	/** Re-reads power and alert; presence is set by the panel before. */
	public void update(MicroBladeEntity entity){
		PowerSupplyInfo info = entity.getPowerSupplyInfos()[number];
		powerStatus = info.powerStatus;
		alertVisible = info.error != 0;
		redraw();
	}
}
