/*
 * Holds one I.M.C. value alongside a height value and a timestamp, as a Serializable record with
 * public fields.
 */
package med.procura.mcor_android.graphic;

import java.io.Serializable;

public class ItemIMC  implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public double height;
	public double imc;
	public long timestamp;
     
    public ItemIMC(double height, double imc , long timestamp) {
        super();
         
        this.height = height;
        this.imc = imc;
        this.timestamp = timestamp;
    }
}
