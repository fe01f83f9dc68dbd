/*
 * Formats chart axis values as short dates. format reads its argument as a Number of epoch
 * milliseconds and passes it to a SimpleDateFormat with pattern MMM dd, yy, which appends to the
 * caller's buffer.
 */
package med.procura.mcor_android.graphic;

import android.annotation.SuppressLint;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateFormatX extends Format {
	private SimpleDateFormat dateFormat;
	
	public DateFormatX() {
		super();
		
		dateFormat = new SimpleDateFormat("MMM dd, yy");
	}
	
	@Override
	public StringBuffer format(Object object, 
			StringBuffer buffer, FieldPosition field) {
		
		// Any argument that is not a Number throws ClassCastException here.
		long timestamp = ((Number) object).longValue();
		Date date = new Date(timestamp);
		
		return dateFormat.format(date, buffer, field);
	}

	@Override
	public Object parseObject(String string, ParsePosition position) {
		
		return null;
	}
}
