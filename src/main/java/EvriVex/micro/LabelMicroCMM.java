package EvriVex.micro;

/**
 * A chassis management module: connected is the one this console talks to, alive says whether it
 * answers.
 */
public class LabelMicroCMM extends LabelMicroComponent {
	boolean connected;
	boolean alive;

	public LabelMicroCMM(){
	}

	String getShortName(){
		return "CMM" + (number + 1);
	}

	String getPartName(){
		return "CMM " + (number + 1);
	}

	String getStateText(){
		if(!exist)
			return "Absent";
		return (alive ? "Alive" : "Not alive") + (connected ? " Connected" : "");
	}

	boolean isPowerOn(){
		return alive;
	}

	public void setConnected(boolean connected){
		this.connected = connected;
		redraw();
	}

	public void setAlive(boolean alive){
		this.alive = alive;
		redraw();
	}
}
