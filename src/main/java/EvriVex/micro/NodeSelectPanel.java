/*
 * Lays out one label per node of a chassis of 28 blades with four nodes each, and keeps the labels
 * in step with a MicroBladeEntity. The constructor creates all 112 labels from the entity's sensor
 * and status arrays and adds each to the NodeStatusPanel's component group. It then places them in
 * an upper A row and, unless the middle plane is E314, a lower B row. update, called as an
 * Observer, recomputes each label's presence from its blade, then lets the label refresh itself
 * from the entity.
 */
package EvriVex.micro;

import com.supermicro.ipmi.IPMIMicroBladeOEMCommand;
import com.supermicro.ipmi.microblade.BladeRemoteInfo;
import com.supermicro.ipmi.microblade.MicroBladeEntity;
import com.supermicro.ipmi.microblade.NodeSensorInfo;
import com.supermicro.ipmi.microblade.NodeStatusInfo;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

public class NodeSelectPanel extends JPanel implements Observer{
	/**
	 * Node index is blade*4 + slot, so the entity's node arrays must hold 112 entries and its
	 * blade array 28, or construction and update throw.
	 */
	LabelMicroBladeNode node[] = new LabelMicroBladeNode[112];
	int count = 0;
	MicroBladeEntity microbladeEntity = null;
	public NodeSelectPanel(MicroBladeEntity m,NodeStatusPanel nodestatusPanel){
		microbladeEntity = m;
		
		setLayout(new MigLayout("", "", ""));
		JSeparator jsA = new JSeparator();
		JSeparator jsB = new JSeparator();
		JLabel[] lbl_A = new JLabel[14];
		JLabel[] lbl_B = new JLabel[14];
        for (int i=0;i<14;i++)
        {
        	lbl_A[i] = new JLabel("A"+(i+1));
        	String coordinate = "cell "+i+" 0, align center";
        	add(lbl_A[i], coordinate);
        }
        
        for(int i=0;i< 14;i++){
        	// B labels run backwards: column 0 reads B14 and column 13 reads B1.
        	lbl_B[i] = new JLabel("B"+(14-i));
        	String coordinate = "cell "+i+" 6, align center";
        	add(lbl_B[i], coordinate);
        }
        add(jsA, "cell 0 1, span 14, growx");
        add(jsB, "cell 0 7, span 14, growx");
		for(int i=0;i< 28;i++){
			for(int j=0;j < 4 ;j++){						
					node[count] = new LabelMicroBladeNode();
					node[count].setNumber(count);
					if(i < 14)
						node[count].setUpperPart(true);
					else
						node[count].setUpperPart(false);
					NodeSensorInfo nodesensorInfo = microbladeEntity.getNodeSensorInfos()[count]; 	   
					NodeStatusInfo nodestatusInfo = microbladeEntity.getNodeStatusInfos()[count];
					node[count].setPowerStatus(nodesensorInfo.getPowerStatus());
					node[count].setExist(nodestatusInfo.initialized());
					nodestatusPanel.componentGroup.add(node[count]);
					node[count].setComponentGroup(nodestatusPanel.componentGroup);
					node[count].setNodestatusPanel(nodestatusPanel);
					// A uid value of exactly 2 shows the UID marker; any nonzero error shows the
					// alert.
					if(nodesensorInfo.getUid() == 2)
						node[count].setUidVisible(true);
					else
						node[count].setUidVisible(false);
					if(nodesensorInfo.error() == 0)
						node[count].setAlertVisible(false);
					else
						node[count].setAlertVisible(true);
					count++;
			}
		}
		
		// Resetting lets the placement loops walk nodes in the same blade-major order used to
		// create them.
		count = 0;
		/*
		 * E314 middle plane shows only the A row of blades
		 */
		if(microbladeEntity.MiddlePlaneType == IPMIMicroBladeOEMCommand.E314){
			// In E314 mode only blades 0 to 13 are placed, so labels 56 to 111 exist and are
			// updated but are never added to the panel.
			for(int i=0;i< 14;i++){
				BladeRemoteInfo bladeRemoteInfo = microbladeEntity.getBladeRemoteInfos()[i];
				for(int j=0;j < 4 ;j++){
					// An absent blade still fills all four slots with labels marked not existing;
					// a present blade shows only its first nodeCount nodes and leaves the other
					// cells empty.
					if(!bladeRemoteInfo.isPresent()){
						String coordinate = "cell "+i+" "+(j+2);
						node[count].setExist(false);
						add(node[count], coordinate);
					}
					else{
						if(j < bladeRemoteInfo.nodeCount){
							String coordinate = "cell "+i+" "+(j+2);
							add(node[count], coordinate);
						}
					}
					count++;	
				}
			}
			for(int i = 0;i< 14;i++){
	        	lbl_B[i].setVisible(false);
	        }
	        jsB.setVisible(false);
		}else{			
			for(int i=0;i< 14;i++){
				BladeRemoteInfo bladeRemoteInfo = microbladeEntity.getBladeRemoteInfos()[i];
				for(int j=0;j < 4 ;j++){
					if(!bladeRemoteInfo.isPresent()){
						String coordinate = "cell "+i+" "+(j+2);
						node[count].setExist(false);
						add(node[count], coordinate);
					}
					else{
						if(j < bladeRemoteInfo.nodeCount){
							String coordinate = "cell "+i+" "+(j+2);
							add(node[count], coordinate);
						}
					}
					count++;	
				}
			}
			for(int i=14;i< 28;i++){
				BladeRemoteInfo bladeRemoteInfo = microbladeEntity.getBladeRemoteInfos()[i];
				for(int j=0;j < 4 ;j++){
					if(!bladeRemoteInfo.isPresent()){
						// Lower blades are mirrored: blade 14 goes to column 13 (the B1 column)
						// and blade 27 to column 0 (B14), with slots in rows 8 to 11.
						String coordinate = "cell "+(27-i)+" "+(j+8);
						node[count].setExist(false);
						add(node[count], coordinate);
					}
					else{
						if(j < bladeRemoteInfo.nodeCount){
							String coordinate = "cell "+(27-i)+" "+(j+8);
							add(node[count], coordinate);
						}
					}
					count++;	
				}
			}
			for(int i = 0;i< 14;i++){
	        	lbl_B[i].setVisible(true);
	        }
			jsB.setVisible(true);
		}
	}
	public MicroBladeEntity getMicrobladeEntity(){
		return microbladeEntity;
	}

	
	/**
	 * All 112 labels are refreshed, placed or not. Node i belongs to blade i/4, so node 9 reads
	 * blade 2, and a missing blade forces its nodes to not existing whatever their own status
	 * says.
	 */
	public void update(Observable o, Object obj) {
		for(int i=0;i< 112;i++){
			BladeRemoteInfo bladeRemoteInfo = microbladeEntity.getBladeRemoteInfos()[i/4];
			if(!bladeRemoteInfo.isPresent()){
				node[i].setExist(false);
			}
			else{
				node[i].setExist(microbladeEntity.getNodeStatusInfos()[i].initialized());
			}
			node[i].update(microbladeEntity);
		}
		
	}

}
