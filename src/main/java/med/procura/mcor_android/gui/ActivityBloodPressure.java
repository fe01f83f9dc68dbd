/*
 * Shows blood pressure readings on a chart and lets the user add readings or delete them all. Two
 * LimitedDataList stores, one for low values and one for high values, feed graphic(), which builds
 * the whole plot from them. Every change (okView, deleteAllPoints) clears the plot, calls
 * graphic() again and redraws. The input panel view_add is shown and hidden only through
 * showHideAddView, which keeps animationFlag in step with its visibility. initializeComponents,
 * run from onCreate, must finish before any handler runs, because it sets the views, stores and
 * animations they all use.
 */
package med.procura.mcor_android.gui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidplot.Plot;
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
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import med.procura.mcor_android.R;
import med.procura.mcor_android.constants.Constants;
import med.procura.mcor_android.graphic.CustomLineAndPointFormatter;
import med.procura.mcor_android.graphic.ItemBPHigh;
import med.procura.mcor_android.graphic.ItemBPLow;
import med.procura.mcor_android.util.LimitedDataList;

public class ActivityBloodPressure extends ActionBarActivity implements View.OnClickListener {
	
	/**
	 * Passed to both stores as their size argument. It also sets the number of x points, 1 to 5,
	 * in each background band series, so changing it affects both.
	 */
	private static final int NUMBER_BP = 5;
	
	private Animation animationIn, animationOut;
	
	private Button imgButton_addBloodPressure, imgButton_BPOk, imgButton_BPCancel;
	private EditText editText_low, editText_high;
	private XYPlot plot;
	
	/**
	 * Last visibility passed to showHideAddView. An animation plays only when this was not
	 * View.VISIBLE.
	 */
	private int animationFlag;
	
	private ViewGroup view_add;
	
	/**
	 * addBP fills the two stores in pairs with one shared timestamp, and deleteAllPoints clears
	 * them together. Index i in one store therefore matches index i in the other.
	 */
	private LimitedDataList<ItemBPLow> itensBPLow;	
	private LimitedDataList<ItemBPHigh> itensBPHigh;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//bloqueia capturas de tela
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_SECURE,
		        WindowManager.LayoutParams.FLAG_SECURE);
		
		setContentView(R.layout.activity_bloodpressure);
		
		// The span runs from 0 to the full text length, so the whole title is drawn dark gray.
		SpannableStringBuilder sb = new SpannableStringBuilder(Constants.BLOODPRESSURE);
		ForegroundColorSpan fcs = new ForegroundColorSpan(Color.DKGRAY);
		sb.setSpan(fcs, 0, Constants.BLOODPRESSURE.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		setTitle(sb);
		
		initializeComponents();
	}

	//metodo para identificar os componentes da view
	public void initializeComponents(){
		imgButton_addBloodPressure = (Button) findViewById(R.id.imgButton_addBloodPressure);
		imgButton_BPOk = (Button) findViewById(R.id.imgButton_BPOk);
		imgButton_BPCancel = (Button) findViewById(R.id.imgButton_BPCancel);
		
		editText_low = (EditText) findViewById(R.id.editText_low);
		editText_high = (EditText) findViewById(R.id.editText_high);
		
		plot = (XYPlot) findViewById(R.id.mySimpleXYPlot);
		view_add = (ViewGroup) findViewById(R.id.RelativeLayout_BP);
		
		//listener
		imgButton_addBloodPressure.setOnClickListener(this);
		imgButton_BPOk.setOnClickListener(this);
		imgButton_BPCancel.setOnClickListener(this);
		
		//instance
		itensBPLow = LimitedDataList.getInstance(NUMBER_BP, "MCOR-BPL", ActivityBloodPressure.this);
		// The two stores use distinct keys, so low and high readings stay apart. Both must exist
		// before graphic() below, which reads them.
		itensBPHigh = LimitedDataList.getInstance(NUMBER_BP, "MCOR-BPH", ActivityBloodPressure.this);
		
		//graphic
		graphic();
		
		// Must run before the next call because it creates animationOut.
		configAnimationAddView();
		
		// animationFlag still holds its default 0, which equals View.VISIBLE. This first hide
		// therefore skips the fade and just sets the panel INVISIBLE.
		showHideAddView(View.INVISIBLE, animationOut);
		animationFlag = View.INVISIBLE;
	}
	
	@SuppressLint("SimpleDateFormat")
	private void graphic() {
        // Border Style
        plot.setBorderStyle(Plot.BorderStyle.NONE, null, null);
        // Margins
        plot.setPlotMargins(0, 0, 0, 0);
        plot.setPlotPadding(0, 0, 0, 0);
        // Padding
        plot.getGraphWidget().setGridPadding(25, 25, 25, 00);
        plot.getGraphWidget().setPadding(0, 0, 0, 0);
		// making the graph layout fill parent
		// (the parent is only so big in landscape & px's)
		plot.getGraphWidget().setSize(
				new SizeMetrics(0,
				SizeLayoutType.FILL, 0,
				SizeLayoutType.FILL));
		// removing legend appearance
		plot.getLayoutManager().remove(plot.getLegendWidget());
		// making the domain/range labels transparent
		plot.getGraphWidget().getDomainOriginLinePaint()
				.setColor(Color.TRANSPARENT);
		plot.getGraphWidget().getRangeOriginLinePaint()
				.setColor(Color.TRANSPARENT);
		plot.getGraphWidget().getRangeOriginLabelPaint()
				.setColor(Color.TRANSPARENT);
		plot.getGraphWidget().getDomainOriginLabelPaint()
				.setColor(Color.TRANSPARENT);
		// removing the axis labels
		plot.getGraphWidget().getDomainLabelPaint()
				.setColor(Color.TRANSPARENT);
		plot.getGraphWidget().getDomainGridLinePaint()
				.setColor(Color.TRANSPARENT);
		plot.getGraphWidget().getRangeGridLinePaint()
				.setColor(Color.TRANSPARENT);
		//LOW
		Number[] yearsXL = new Number[itensBPLow.getItens().size()];
		Number[] bpLowY = new Number[itensBPLow.getItens().size()];
		// A single reading gets a dummy point at (-10, -10.0) placed before it, and the reading is
		// drawn at x=2, so the series has two points. Otherwise reading x is drawn at x+1; for
		// example, three readings land at 1, 2 and 3. An empty store gives an empty series.
		if (itensBPLow.getItens().size() == 1) {
			yearsXL = new Number[2];
			bpLowY = new Number[2];
			ItemBPLow itemBPLow = itensBPLow.getItens().get(0);
			
			bpLowY[0] = -10.0;
			yearsXL[0] = -10;
			
			bpLowY[1] = itemBPLow.bpLow;
			yearsXL[1] = 2;
		} else {
			for (int x = 0; x < itensBPLow.getItens().size(); x++) {
				bpLowY[x] = itensBPLow.getItens().get(x).bpLow;
				yearsXL[x] = x + 1;
			}
		}
		XYSeries seriesLow = new SimpleXYSeries(Arrays.asList(yearsXL),	Arrays.asList(bpLowY), "Baixa");
		
		//HIGH
		Number[] yearsXH = new Number[itensBPHigh.getItens().size()];
		Number[] bpHighY = new Number[itensBPHigh.getItens().size()];
		if (itensBPHigh.getItens().size() == 1) {
			yearsXH = new Number[2];
			bpHighY = new Number[2];
			ItemBPHigh itemBPHigh = itensBPHigh.getItens().get(0);
			
			bpHighY[0] = -10.0;
			yearsXH[0] = -10;
			
			bpHighY[1] = itemBPHigh.bpHigh;
			yearsXH[1] = 2;
		} else {
			for (int x = 0; x < itensBPHigh.getItens().size(); x++) {
				bpHighY[x] = itensBPHigh.getItens().get(x).bpHigh;
				yearsXH[x] = x + 1;
			}
		}
		XYSeries seriesHigh = new SimpleXYSeries(Arrays.asList(yearsXH), Arrays.asList(bpHighY), "Alta");
		

		//R*
		//LIMITE INFERIOR
		Number[] yearsX1 = new Number[NUMBER_BP];
		Number[] bpY1 = new Number[NUMBER_BP];
		for (int x = 0; x < NUMBER_BP; x++) {
			bpY1[x] = 80.0;
			yearsX1[x] = x + 1;
		}
		XYSeries series1 = new SimpleXYSeries(Arrays.asList(yearsX1), Arrays.asList(bpY1), "Alta R*");
		//LIMITE PROXIMO DO SUPERIOR
		Number[] yearsX2 = new Number[NUMBER_BP];
		Number[] bpY2 = new Number[NUMBER_BP];
		for (int x = 0; x < NUMBER_BP; x++) {
			bpY2[x] = 140.0;
			yearsX2[x] = x + 1;
		}
		XYSeries series2 = new SimpleXYSeries(Arrays.asList(yearsX2), Arrays.asList(bpY2), "Baixa R*");
		//LIMITE SUPERIOR
		double maxValue;
		// With fewer than two low readings, the top of the range is 250. Otherwise it is the
		// highest of all readings plus 40; for example, high values 130 and 150 with low values 80
		// and 90 give 190.
		if (itensBPLow.getItens().size() < 2) {
			maxValue = 250; 
		}
		else {
			maxValue = maxValue(bpHighY, bpLowY) + 40;
		}
		Number[] yearsX3 = new Number[NUMBER_BP];
		Number[] bpY3 = new Number[NUMBER_BP];
		for (int x = 0; x < NUMBER_BP; x++) {
			bpY3[x] = maxValue;
			yearsX3[x] = x + 1;
		}
 		XYSeries series3 = new SimpleXYSeries(Arrays.asList(yearsX3), Arrays.asList(bpY3), "Baixa R*");
 		
		//distância dos pontos no eixo x
		plot.setDomainStep(XYStepMode.SUBDIVIDE, 5);
		
		if (yearsXL.length > 0 && yearsXL[0] != null) {
			 
			// The fixed range from 0 to maxValue hides the dummy point at y -10.
			plot.setRangeBoundaries(Integer.valueOf(0), Double.valueOf(maxValue), BoundaryMode.FIXED);
		} else {
			plot.setRangeBoundaries(Integer.valueOf(0), Double.valueOf(maxValue), BoundaryMode.FIXED);
		}
		// A range label every 20 units, printed without decimals.
		plot.setRangeStepValue(20);
		plot.setRangeValueFormat(new DecimalFormat("0"));
		
		// formatters used to draw the measured series
		PointLabelFormatter pf = new PointLabelFormatter(Color.BLACK);
		pf.getTextPaint().setTextSize(12);
		
		// Both measured series share pf for point labels: a gray line, black points and no fill.
		CustomLineAndPointFormatter seriesFormatL = new CustomLineAndPointFormatter(
				Color.rgb(128, 128, 128), // line color
				Color.rgb(0, 0, 0), // point color
				Color.TRANSPARENT, pf);
		
		CustomLineAndPointFormatter seriesFormatH = new CustomLineAndPointFormatter(
				Color.rgb(128, 128, 128), // line color
				Color.rgb(0, 0, 0), // point color
				Color.TRANSPARENT, pf);
		
		//label
		seriesFormatL.setPointLabeler(new PointLabeler() {	
			// Each label is the y value, a line break, then the reading's date as dd/MM/yy. With
			// one reading, every index uses item 0's timestamp, because the series has two points
			// but the store has only one item.
			@Override
			public String getLabel(XYSeries series, int index) {
				long date;
				if (itensBPLow.getItens().size() == 1) {
					date = itensBPLow.getItens().get(0).timestamp;
				} else {
					date = itensBPLow.getItens().get(index).timestamp;
				}
				Date d = new Date(date);
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
				String strDate = dateFormat.format(d);
				
				String strLabel = series.getY(index)+"\n"+strDate;
				
				return strLabel;
			}
		});
		
		seriesFormatH.setPointLabeler(new PointLabeler() {	
			@Override
			public String getLabel(XYSeries series, int index) {
				long date;
				if (itensBPHigh.getItens().size() == 1) {
					date = itensBPHigh.getItens().get(0).timestamp;
				} else {
					date = itensBPHigh.getItens().get(index).timestamp;
				}
				Date d = new Date(date);
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
				String strDate = dateFormat.format(d);
				
				String strLabel = series.getY(index)+"\n"+strDate;
				
				return strLabel;
			}
		});
		
		//TIRA A LABEL
		if (itensBPHigh.getItens().size() == 1) {
			seriesFormatL = new CustomLineAndPointFormatter(
					Color.TRANSPARENT, // line color
					Color.BLACK, // point color
					Color.TRANSPARENT, pf);
			
			seriesFormatH = new CustomLineAndPointFormatter(
					Color.TRANSPARENT, // line color
					Color.BLACK, // point color
					Color.TRANSPARENT, pf);
			
			seriesFormatL.setPointLabeler(new PointLabeler() {	
				@Override
				public String getLabel(XYSeries series, int index) {
					long date;
					if (itensBPLow.getItens().size() == 1) {
						date = itensBPLow.getItens().get(0).timestamp;
					} else {
						date = itensBPLow.getItens().get(index).timestamp;
					}
					Date d = new Date(date);
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
					String strDate = dateFormat.format(d);
					
					// A label is shown only when the stored reading is above zero; otherwise an
					// empty label is returned.
					String strLabel = "";
					if (itensBPLow.getItens().get(0).bpLow > 0) {
						strLabel = series.getY(index)+"\n"+strDate;
					}
					
					return strLabel;
				}
			});
			
			seriesFormatH.setPointLabeler(new PointLabeler() {	
				@Override
				public String getLabel(XYSeries series, int index) {
					long date;
					if (itensBPHigh.getItens().size() == 1) {
						date = itensBPHigh.getItens().get(0).timestamp;
					} else {
						date = itensBPHigh.getItens().get(index).timestamp;
					}
					Date d = new Date(date);
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
					String strDate = dateFormat.format(d);
					
					String strLabel = "";
					if (itensBPHigh.getItens().get(0).bpHigh > 0) {
						strLabel = series.getY(index)+"\n"+strDate;
					}
					
					return strLabel;
				}
			});
		}
		
		//FUNDO
		LineAndPointFormatter seriesFormat1 = new LineAndPointFormatter(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, null);
		LineAndPointFormatter seriesFormat2 = new LineAndPointFormatter(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, null);
		LineAndPointFormatter seriesFormat3 = new LineAndPointFormatter(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, null);
		
		XYRegionFormatter regionFormatter1 = new XYRegionFormatter(Color.rgb(255, 235, 236));
        XYRegionFormatter regionFormatter2 = new XYRegionFormatter(Color.rgb(240, 255, 240));
        XYRegionFormatter regionFormatter3 = new XYRegionFormatter(Color.rgb(255, 235, 236));
		// The regions span x from 0 to infinity. They color y 0 to 80 pink, 80 to 140 pale green,
		// and 140 to maxValue pink.
		seriesFormat1.addRegion(new RectRegion(Integer.valueOf(0), Double.POSITIVE_INFINITY, Integer.valueOf(0), Integer.valueOf(80), "R3"), regionFormatter1);
		seriesFormat2.addRegion(new RectRegion(Integer.valueOf(0), Double.POSITIVE_INFINITY, Integer.valueOf(80), Integer.valueOf(140), "R3"), regionFormatter2);
        seriesFormat3.addRegion(new RectRegion(Integer.valueOf(0), Double.POSITIVE_INFINITY, Integer.valueOf(140), Double.valueOf(maxValue), "R4"), regionFormatter3);
		
		// background regions first, then the measured series
		plot.addSeries(series1, seriesFormat1);
		plot.addSeries(series2, seriesFormat2);
		plot.addSeries(series3, seriesFormat3);
		
		plot.addSeries(seriesLow, seriesFormatL);
		plot.addSeries(seriesHigh, seriesFormatH);
		
		//numero de divisoes eixo y
		plot.setTicksPerRangeLabel(1);
	}
	
	/**
	 * Clears both input fields; onClick calls it after opening or cancelling the panel, and okView
	 * after a stored reading.
	 */
	private void cleanFields(){
		editText_low.getText().clear();
		editText_high.getText().clear();
	}

	/**
	 * Opening the panel also clears it, so it always opens with empty fields.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgButton_addBloodPressure:
			addBPView();

			cleanFields();

			break;

		case R.id.imgButton_BPCancel:
			cancelView();

			cleanFields();

			break;

		case R.id.imgButton_BPOk:
			okView();

			break;

		default:
			break;
		}
	}
	
	public void addBP(){
		
		//valor
		double bpLow = Double.parseDouble(editText_low.getText().toString().replace(",", "."));
		double bpHigh = Double.parseDouble(editText_high.getText().toString().replace(",", "."));
		
		//hora atual
		Date dateNow = new Date();
		
		//seta os dados em items
		ItemBPLow itemBPLow = new ItemBPLow(bpLow, dateNow.getTime());
		itensBPLow.add(itemBPLow);
		
		ItemBPHigh itemBPHigh = new ItemBPHigh(bpHigh, dateNow.getTime());
		itensBPHigh.add(itemBPHigh);
		
		Toast.makeText(ActivityBloodPressure.this, "Pressão Arterial adicionada.", Toast.LENGTH_LONG).show();
	}
	
	//mostra a view editar
	public void addBPView(){
		showHideAddView(View.VISIBLE, animationIn);
	}
	
	//cancel a view editar
	public void cancelView(){
		showHideAddView(View.INVISIBLE,animationOut);
	}
	
	//ok a view editar
	public void okView(){
		
		// Empty text, the exact text 0 and text that is not a number are rejected here. Anything
		// else goes on to addBP.
		if (editText_low.getText().toString().equals("") || editText_high.getText().toString().equals("")
				|| editText_low.getText().toString().equals("0") || editText_high.getText().toString().equals("0")
				|| !isNumber(editText_low) || !isNumber(editText_high)) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Atenção")
					.setMessage("Preencha todos os campos corretamente.")
					.setCancelable(false)
					.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		else{
			// After the reading is stored, the plot is cleared so old series are not stacked,
			// rebuilt from the stores, redrawn, and then the panel is hidden.
			addBP();
			
			cleanFields();
			//aparece e atualiza o grafico
			plot.clear();
			graphic();
			plot.redraw();
						
			//esconde a view
			showHideAddView(View.INVISIBLE,animationOut);
		}
	}
	
	/**
	 * Tells whether the field's text parses as a number, with a comma or a point as separator.
	 */
	private boolean isNumber(EditText editText){
		try {
			Double.parseDouble(editText.getText().toString().replace(",", "."));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * Builds two 250 ms fades, 0 to 1 for showing and 1 to 0 for hiding. showHideAddView uses them
	 * directly. The set holding both is also given to view_add as a layout animation with a 0.25
	 * child delay.
	 */
	public void configAnimationAddView(){
		AnimationSet s = new AnimationSet(true);
		//ir
		animationIn =  new AlphaAnimation(0f, 1f);
		animationIn.setDuration(250L);
		s.addAnimation(animationIn);
		//retornar
		animationOut = new AlphaAnimation(1f, 0f);
		animationOut.setDuration(250L);
		s.addAnimation(animationOut);

		LayoutAnimationController controller = new LayoutAnimationController(s, 0.25f);
		
		view_add.setLayoutAnimation(controller);
	}
	
	/**
	 * Going from INVISIBLE to VISIBLE plays the given animation, because the flag is not VISIBLE.
	 * Going from VISIBLE to INVISIBLE skips the animation and just hides the panel. The flag is
	 * then updated to the new state.
	 */
	public void showHideAddView(int state, Animation animation){
		if (animationFlag != View.VISIBLE) {
			view_add.startAnimation(animation);
		}
		view_add.setVisibility(state);
		animationFlag = state;
	}
	
    /*
     * method return the max value in the list 
     */
    private double maxValue(Number[] bpHighY, Number[] bpLowY){
    	//concatena os dois arrays
    	Number[] both = new Number[bpHighY.length + bpLowY.length];
    	System.arraycopy(bpHighY, 0, both, 0, bpHighY.length);
    	System.arraycopy(bpLowY, 0, both, bpHighY.length, bpLowY.length);
    	//busca o valor maximo nos arrays unificados
    	double aux = 0.0;
    	double max = 0.0;
        for (int i = 0; i < both.length; i++){
        	aux = both[i].doubleValue();
            if(aux >= max){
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

	/**
	 * Handles only the delete action; every other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {

		case R.id.action_delete:
			deleteAllPoints();
			result = true;
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	/**
	 * Asks for confirmation first. On OK it empties both stores and rebuilds the plot; with empty
	 * stores the rebuilt plot has no readings and its range runs from 0 to 250.
	 */
	private void deleteAllPoints(){
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ActivityBloodPressure.this);
		builder.setTitle("Atenção")
				.setMessage(
						"Tem certeza que deseja excluir todos as Pressões Arteriais?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						itensBPHigh.clear();
						itensBPLow.clear();
						
						plot.clear();
						//grafico padrao
						graphic();
						plot.redraw();
						
						dialog.cancel();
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
