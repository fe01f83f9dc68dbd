/*
 * The line and point formatter that the chart screens draw their readings with.
 */
package med.procura.mcor_android.graphic;

import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;

public class CustomLineAndPointFormatter extends LineAndPointFormatter {

	public CustomLineAndPointFormatter(Integer lineColor, Integer vertexColor, Integer fillColor,
			PointLabelFormatter plf) {
		super(lineColor, vertexColor, fillColor, plf);
	}
}
