/*
 * Tracks body mass index readings: the user opens a hidden entry panel, types weight and height,
 * and each accepted reading is stored in a LimitedDataList and drawn on an androidplot XYPlot. The
 * plot is rebuilt from scratch by graphic() whenever the list changes. graphic() adds the data
 * series over four invisible series whose formatters paint horizontal colour bands at 18.5, 25 and
 * 30. The entry panel is shown and hidden through showHideAddView, which shares the animationFlag
 * state with every caller.
 */
package med.procura.mcor_android.gui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.PointLabeler;
import com.androidplot.xy.RectRegion;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYRegionFormatter;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import med.procura.mcor_android.R;
import med.procura.mcor_android.graphic.CustomLineAndPointFormatter;
import med.procura.mcor_android.graphic.ItemIMC;
import med.procura.mcor_android.util.LimitedDataList;

public class ActivityIMC extends ActionBarActivity implements View.OnClickListener{
	
	public Button imgButton_addIMC;
	private ViewGroup view_add;
	/**
	 * Stored readings, read by graphic, onClick and the point labelers; after any change to it the
	 * plot must be cleared and rebuilt to stay in step.
	 */
	private LimitedDataList<ItemIMC> itensIMC;
	private Animation animationIn, animationOut;
	/**
	 * Last visibility passed to showHideAddView; as an int field it starts at 0, which is the
	 * value of View.VISIBLE.
	 */
	private int animationFlag;
	private Button imgButton_IMCOk,imgButton_IMCCancel;
	private EditText editText_weight,editText_height;

	private XYPlot plot;

	private static final int NUMBER_IMC=5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots and non-secure displays, so the readings
		// are not captured.
		getWindow().setFlags(LayoutParams.FLAG_SECURE,LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_imc);

		SpannableStringBuilder sb = new SpannableStringBuilder("I.M.C.");

		ForegroundColorSpan fcs = new ForegroundColorSpan(Color.DKGRAY); 

		// The span covers the whole title text, so all of it is drawn dark gray.
		sb.setSpan(fcs, 0, "I.M.C.".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		setTitle(sb);

		initializeComponents();
	}
	public void initializeComponents()
	{
		imgButton_addIMC = (Button) findViewById(R.id.imgButton_addIMC);
		imgButton_IMCOk= (Button) findViewById(R.id.imgButton_IMCOk);
		imgButton_IMCCancel = (Button) findViewById(R.id.imgButton_IMCCancel);
		plot = (XYPlot) findViewById(R.id.mySimpleXYPlot);
		editText_weight = (EditText) findViewById(R.id.editText_weight);
		editText_height = (EditText) findViewById(R.id.editText_height);
		view_add = (ViewGroup) findViewById(R.id.RelativeLayout_IMC);

		imgButton_addIMC.setOnClickListener(this);
		imgButton_IMCOk.setOnClickListener(this);
		imgButton_IMCCancel.setOnClickListener(this);

		// The list must be obtained before graphic() runs, since graphic reads it on its first
		// line of data work.
		itensIMC = LimitedDataList.getInstance(NUMBER_IMC, "MCOR-IMC", this);
		graphic();
		configAnimationAddView();
		// On this first call animationFlag is still 0 (View.VISIBLE), so no animation starts and
		// the panel is simply hidden; the flag then holds INVISIBLE.
		showHideAddView(View.INVISIBLE, animationOut);
		animationFlag = View.INVISIBLE;
	}
	
	/**
	 * Divides weight by height squared and rounds to two decimals, e.g. 70 and "1,75" give 70 /
	 * 3.0625 = 22.857, plus 0.01 = 22.867, formatted and parsed back as 22.87.
	 */
	private double calcIMC()
	{
		// Replacing the comma lets a comma decimal separator parse, so "1,75" becomes 1.75; a
		// non-numeric string makes parseDouble throw NumberFormatException.
		double weight = Double.parseDouble(editText_weight.getText().toString().replace(",", "."));
		double b = Math.pow(getHeight(), 2);
		double imc = weight/b;
		NumberFormat df = new DecimalFormat("#.##");
		double value = 0;
		
		imc+=0.01;
		
		// Formatting with "#.##" and parsing back is what drops the extra digits; if parse fails,
		// value stays 0 and 0 is returned.
		try {
			String i = df.format(imc);
			value = df.parse(i).doubleValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * Tells whether the field's text parses as a number, with a comma or a point as separator.
	 */
	private boolean isNumber(EditText editText)
	{
		try {
			Double.parseDouble(editText.getText().toString().replace(",", "."));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Re-parses the field each call; calcIMC and addIMC both read it, so the field must not change
	 * between them.
	 */
	private double getHeight()
	{
		return Double.parseDouble(editText_height.getText().toString().replace(",", "."));
	}

	/**
	 * Only adds series and formatters, never removes them, so every caller after the first must
	 * call plot.clear() first or old series pile up.
	 */
	@SuppressLint("SimpleDateFormat")
	private void graphic() {

		// Border, margins, padding and legend are stripped, and domain labels, origin lines and
		// grid lines turn transparent, leaving the bands, range labels and data points visible.
		plot.setBorderStyle(XYPlot.BorderStyle.NONE, null, null);
		plot.setPlotMargins(0, 0, 0, 0);
		plot.setPlotPadding(0, 0, 0, 0);
		plot.getGraphWidget().setGridPadding(25, 25, 25, 0);
		plot.getGraphWidget().setPadding(0,0,0,0);
		plot.getGraphWidget().setSize(new SizeMetrics(0, SizeLayoutType.FILL, 0, SizeLayoutType.FILL));
		plot.getLayoutManager().remove(plot.getLegendWidget());	

		plot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.TRANSPARENT);
		plot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.TRANSPARENT);
		plot.getGraphWidget().getRangeOriginLabelPaint().setColor(Color.TRANSPARENT);
		plot.getGraphWidget().getDomainOriginLabelPaint().setColor(Color.TRANSPARENT);
		plot.getGraphWidget().getDomainLabelPaint().setColor(Color.TRANSPARENT);
		plot.getGraphWidget().getDomainGridLinePaint().setColor(Color.TRANSPARENT);
		plot.getGraphWidget().getRangeGridLinePaint().setColor(Color.TRANSPARENT);

		// Arrays are sized by the list, so an empty list yields an empty data series.
		Number[] imcsY = new Number[itensIMC.getItens().size()];
		Number[] yearsX = new Number[itensIMC.getItens().size()];

		if(itensIMC.getItens().size() == 1)
		{
			// a single value is paired with an off-screen point so the series can be drawn
			imcsY = new Number[2];
			yearsX = new Number[2];

			ItemIMC itemIMC = itensIMC.getItens().get(0);
			imcsY[0] = -10.0;
			yearsX[0] = -10;

			imcsY[1] = itemIMC.imc;
			yearsX[1] = 2;
		}
		else
		{
			// Readings sit at x positions 1 to n in list order.
			for (int i = 0; i < itensIMC.getItens().size(); i++) {
				imcsY[i] = itensIMC.getItens().get(i).imc;
				yearsX[i] = i+1;
			}
		}

		XYSeries series = new SimpleXYSeries(Arrays.asList(yearsX), Arrays.asList(imcsY), "IMC");

		// Each band series holds five points at x 1 to 5 with a constant y; they are drawn
		// invisibly and exist to carry the region formatters attached below.
		Number[] yearsX1 = new Number[5];
		Number[] bpY1 = new Number[5];

		for (int i = 0; i < 5; i++) {
			bpY1[i] = 18.5;
			yearsX1[i] = i+1;
		}

		XYSeries series1 = new SimpleXYSeries(Arrays.asList(yearsX1), Arrays.asList(bpY1), "Obesidade");

		Number[] yearsX2 = new Number[5];
		Number[] bpY2 = new Number[5];

		for (int i = 0; i < 5; i++) {
			bpY2[i] = 25;
			yearsX2[i] = i+1;
		}

		XYSeries series2 = new SimpleXYSeries(Arrays.asList(yearsX2), Arrays.asList(bpY2), "Normal");

		Number[] yearsX3 = new Number[5];
		Number[] bpY3 = new Number[5];

		for (int i = 0; i < 5; i++) {
			bpY3[i] = 30.0;
			yearsX3[i] = i+1;
		}

		XYSeries series3 = new SimpleXYSeries(Arrays.asList(yearsX3), Arrays.asList(bpY3), "Obesidade");

		double maxValue;

		// With fewer than two readings the top is fixed at 60; otherwise it is the largest reading
		// plus 10, e.g. 22.87 and 31.4 give 41.4.
		if (itensIMC.getItens().size() < 2) {
			maxValue = 60.0;
		} else {
			maxValue = maxValue(imcsY)+10.0;
		}


		Number[] yearsX4 = new Number[5];
		Number[] bpY4 = new Number[5];

		for (int i = 0; i < 5; i++) {
			bpY4[i] = maxValue;
			yearsX4[i] = i+1;
		}

		XYSeries series4 = new SimpleXYSeries(Arrays.asList(yearsX4), Arrays.asList(bpY4), "Normal");		

		plot.setDomainStep(XYStepMode.SUBDIVIDE, 5);

		if (yearsX.length > 0 && yearsX[0] != null) {
			plot.setRangeBoundaries(0, maxValue, BoundaryMode.FIXED);
		} else {
			plot.setRangeBoundaries(0, maxValue, BoundaryMode.FIXED);
		}

		// With a step of 20 and top 60, range labels fall at 0, 20, 40 and 60.
		plot.setRangeStepValue( 20 );
		plot.setRangeValueFormat(new DecimalFormat("0"));

		PointLabelFormatter pf = new PointLabelFormatter(Color.BLACK);
		pf.getTextPaint().setTextSize(12);

		CustomLineAndPointFormatter seriesFormat = new CustomLineAndPointFormatter(Color.rgb(128, 128, 128), Color.rgb(0, 0, 0),Color.TRANSPARENT, pf);
		// Each label is the point's y value, a newline, then the reading's timestamp as dd/MM/yy.
		seriesFormat.setPointLabeler(new PointLabeler() {

			@Override
			public String getLabel(XYSeries series, int index) {
				long date ;
				// In the single-reading case the series has two points but the list one, so both
				// indexes read item 0.
				if(itensIMC.getItens().size() == 1)
					date = itensIMC.getItens().get(0).timestamp;
				else
					date = itensIMC.getItens().get(index).timestamp;


				Date d = new Date(date);
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
				String c = dateFormat.format(d);

				String m = String.valueOf(series.getY(index)) + "\n"+c;

				return m;
			}
		});

		// For one reading the formatter is replaced, with a transparent first colour, and its
		// labeler returns an empty string when the stored value is not above zero.
		if(itensIMC.getItens().size() == 1)
		{
			seriesFormat = new CustomLineAndPointFormatter(Color.TRANSPARENT, Color.BLACK,Color.TRANSPARENT, pf);
			seriesFormat.setPointLabeler(new PointLabeler() {

				@Override
				public String getLabel(XYSeries series, int index) {
					long date ;
					if(itensIMC.getItens().size() == 1)
						date = itensIMC.getItens().get(0).timestamp;
					else
						date = itensIMC.getItens().get(index).timestamp;
					
					Date d = new Date(date);
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
					String c = dateFormat.format(d);
					
					String m;
					if(itensIMC.getItens().get(0).imc > 0)
						 m = String.valueOf(series.getY(index)) + "\n"+c;
					else
						m = "";
					
					return m;
				}
			});
		}

		// All four band formatters draw nothing themselves; only their regions show.
		LineAndPointFormatter seriesFormat1 = new LineAndPointFormatter(Color.TRANSPARENT,Color.TRANSPARENT, Color.TRANSPARENT, null);
		LineAndPointFormatter seriesFormat2 = new LineAndPointFormatter(Color.TRANSPARENT,Color.TRANSPARENT, Color.TRANSPARENT, null);
		LineAndPointFormatter seriesFormat3 = new LineAndPointFormatter(Color.TRANSPARENT,Color.TRANSPARENT, Color.TRANSPARENT, null);
		LineAndPointFormatter seriesFormat4 = new LineAndPointFormatter(Color.TRANSPARENT,Color.TRANSPARENT, Color.TRANSPARENT, null);

		XYRegionFormatter regionFormatter1 = new XYRegionFormatter(Color.rgb(255, 255, 224));  //AMARELO CLARO
		XYRegionFormatter regionFormatter2 = new XYRegionFormatter(Color.rgb(240, 255, 240));  //VERDE CLARO
		XYRegionFormatter regionFormatter3 = new XYRegionFormatter(Color.rgb(255, 255, 224));  //AMARELO CLARO
		XYRegionFormatter regionFormatter4 = new XYRegionFormatter(Color.rgb(255, 235, 236));  //VERMELHO CLARO


		// Bands run from x 0 to infinity: 0 to 18.5, 18.5 to 25, 25 to 30, and 30 up to maxValue,
		// so the top band grows with the largest reading.
		seriesFormat1.addRegion(new RectRegion(0, Double.POSITIVE_INFINITY, 0, 18.5, "R3"), regionFormatter1);
		seriesFormat2.addRegion(new RectRegion(0, Double.POSITIVE_INFINITY, 18.5, 25, "R3"), regionFormatter2);
		seriesFormat3.addRegion(new RectRegion(0, Double.POSITIVE_INFINITY, 25, 30, "R4"), regionFormatter3);
		seriesFormat4.addRegion(new RectRegion(0, Double.POSITIVE_INFINITY, 30, maxValue, "R5"), regionFormatter4);

		plot.addSeries(series1, seriesFormat1);
		plot.addSeries(series2, seriesFormat2);
		plot.addSeries(series3, seriesFormat3);
		plot.addSeries(series4, seriesFormat4);

		plot.addSeries(series, seriesFormat);

		plot.setTicksPerRangeLabel(1);
	}
	private void cleanFields() {
		editText_weight.getText().clear();
		editText_height.getText().clear();
	}
	@Override
	public void onClick(View v) {

		// After each button the weight and height fields are cleared; OK clears them in okView, only
		// once the reading is stored.
		switch(v.getId())
		{
		case R.id.imgButton_addIMC:
			addIMCView();
			cleanFields();
			// Prefills height from the most recent reading, so a repeat entry needs only the
			// weight.
			if(itensIMC.getItens().size() > 0)
				editText_height.setText(String.valueOf(itensIMC.getItens().get(itensIMC.getItens().size()-1).height));
			break;
		case R.id.imgButton_IMCCancel:
			cancelView();
			cleanFields();
			break;
		case R.id.imgButton_IMCOk:
			okView();
			break;
		}
	}
	public void addIMC()
	{
		double imc = calcIMC();
				
		Date dateNow = new Date();
		// Stores the height, the rounded value and the current time in milliseconds, which the
		// labelers later format as the date.
		ItemIMC itemIMC = new ItemIMC(getHeight(), imc, dateNow.getTime());
		itensIMC.add(itemIMC);
		Toast.makeText(this, "IMC adicionado.", Toast.LENGTH_LONG).show();
	}
	public void addIMCView()
	{
		showHideAddView(View.VISIBLE, animationIn);
	}
	public void cancelView()
	{
		showHideAddView(View.INVISIBLE, animationOut);
	}
	public void okView()
	{
		// Empty text, the literal "0", text that is not a number and a height of zero are rejected;
		// any other text goes on to calcIMC and its parsing.
		if(editText_height.getText().toString().equals("") || editText_weight.getText().toString().equals("") || editText_weight.getText().toString().equals("0") ||  editText_height.getText().toString().equals("0")
				|| !isNumber(editText_weight) || !isNumber(editText_height) || getHeight() == 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Atenção").setMessage("Preencha todos os campos corretamente.")
			.setCancelable(false)
			.setNegativeButton("OK",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
		{
			addIMC();
			cleanFields();
			// The old series are cleared before graphic() adds the new set, then redraw shows the
			// result.
			plot.clear();
			graphic();
			plot.redraw();
			showHideAddView(View.INVISIBLE, animationOut);
		}
	}
	public void configAnimationAddView()
	{
		// Both fades last 250 ms; the set becomes the panel's layout animation, and the same two
		// animations are also passed to showHideAddView.
		AnimationSet aniSet = new AnimationSet(true);

		animationIn = new AlphaAnimation(0.0f, 1.0f);  //to change visibility from invisible to visible
		animationIn.setDuration(250);
		aniSet.addAnimation(animationIn);

		animationOut = new AlphaAnimation(1, 0.0f);  //to change visibility from visible to invisible
		animationOut.setDuration(250);
		aniSet.addAnimation(animationOut);
		LayoutAnimationController controller = new LayoutAnimationController(aniSet, 0.25f);
		view_add.setLayoutAnimation(controller);
	}
	public void showHideAddView(int status, Animation animation)
	{
		// Animation runs only when the previous state was not VISIBLE, so showing fades in while
		// hiding from visible switches off without the fade-out.
		if(animationFlag != View.VISIBLE)
			view_add.startAnimation(animation);

		view_add.setVisibility(status);
		animationFlag = status;
	}
	/**
	 * Starts at 0, so an empty array returns 0 and negative values never become the maximum.
	 */
	private double maxValue(Number[] imcX) {

		double max = 0;

		for (int i = 0; i < imcX.length; i++) 
		{
			double aux = imcX[i].doubleValue();

			if(aux >= max)
			{
				max = aux;
			}
		}

		return max;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.actionbar_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean selected;

		switch (item.getItemId()) {

		case R.id.action_delete:            	
			this.deleteAllPoints();
			selected = true;
			break;      

		default:
			selected = super.onOptionsItemSelected(item);
			break;
		}
		return selected;
	}

	private void deleteAllPoints()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Atenção").setMessage("Tem certeza que deseja excluir todos os IMC?")

		.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// On confirm the list is emptied and the plot rebuilt, which falls to the
				// fewer-than-two case with a top of 60.
				itensIMC.clear();
				plot.clear();
				graphic();
				plot.redraw();
				dialog.cancel();
				editText_height.setText("");
			}
		})
		.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
