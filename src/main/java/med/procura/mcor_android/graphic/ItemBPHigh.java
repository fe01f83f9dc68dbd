/*
 * Holds one high blood pressure value and the epoch-millisecond time it was entered, as a
 * Serializable record.
 */
package med.procura.mcor_android.graphic;

import java.io.Serializable;

public class ItemBPHigh implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public double bpHigh;
	public long timestamp;
     
    public ItemBPHigh(double bpHigh, long timestamp) {
        super();
         
        this.bpHigh = bpHigh;
        this.timestamp = timestamp;
    }
}
