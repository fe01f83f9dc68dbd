/*
 * Holds one low blood pressure value and the epoch-millisecond time it was entered, as a
 * Serializable record.
 */
package med.procura.mcor_android.graphic;

import java.io.Serializable;

public class ItemBPLow implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public double bpLow;
	public long timestamp;
     
    public ItemBPLow(double bpLow, long timestamp) {
        super();
         
        this.bpLow = bpLow;
        this.timestamp = timestamp;
    }
}
