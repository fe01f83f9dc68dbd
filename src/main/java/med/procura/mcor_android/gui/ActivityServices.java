/*
 * Shows a fixed list of professionals and their specialties. onCreate loads the layout and sets a
 * dark gray action bar title, then calls initializeComponents. That method finds the ListView,
 * creates an empty list and calls addListView. addListView first fills the list through
 * filledListView and only then hands it to an AdapterService, which renders each entry with the
 * row_service layout. The list lives only in memory and is rebuilt from the hard-coded entries
 * each time the activity is created.
 */
package med.procura.mcor_android.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import med.procura.mcor_android.R;
import med.procura.mcor_android.gui.service.AdapterService;
import med.procura.mcor_android.gui.service.ListService;

public class ActivityServices extends ActionBarActivity {

	/**
	 * Bound in initializeComponents and null until then, so addListView must not run before it.
	 */
	private ListView listView_services;
	/**
	 * Backing list handed to the adapter; rows appear in the same order that filledListView adds
	 * the entries.
	 */
	private ArrayList<ListService> listServices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initializeComponents, because findViewById only finds views that belong
		// to the layout set here.
		setContentView(R.layout.activity_services);

		// Define Título em CINZA na action bar superior.
		SpannableStringBuilder sb = new SpannableStringBuilder("Profissionais");
		ForegroundColorSpan fcs = new ForegroundColorSpan(Color.DKGRAY);
		// The span runs from index 0 to the full length of the text, so the whole title is gray;
		// INCLUSIVE_INCLUSIVE also colors any text later inserted at either end.
		sb.setSpan(fcs, 0, "Profissionais".length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// setTitle takes a CharSequence, so the color span carried by the builder is kept.
		this.setTitle(sb);

		initializeComponents();
	}

	/**
	 * Função que inicializa componentes de interface.
	 */
	public void initializeComponents() {
		// Returns null if the layout has no view with this id, and setAdapter in addListView would
		// then throw.
		listView_services = (ListView) findViewById(R.id.listView_services);
		// A new list on each call, so calling initializeComponents again replaces the entries
		// instead of doubling them.
		this.listServices = new ArrayList<ListService>();
		addListView();
	}

	/**
	 * Função que adiciona uma Listview de profissionais
	 */
	public void addListView() {

		// Must run before the adapter is built; calling addListView a second time without a fresh
		// list appends every entry again.
		filledListView(); // cria objetos e os insere no array

		// create adapter
		ArrayAdapter<ListService> itemAdapter;
		// AdapterService turns each ListService into a row inflated from row_service.
		itemAdapter = new AdapterService(this, R.layout.row_service,
				listServices);
		listView_services.setAdapter(itemAdapter);
	}

	/**
	 * Appends 43 fixed entries, each a name and a free-text list of specialties. The order of the
	 * calls is the display order, and nothing here sorts the entries or removes duplicates.
	 */
	private void filledListView() {
		// One variable is reused for every entry; each add stores the object just created, so
		// reassigning the variable leaves earlier items unchanged.
		ListService soc = null;

		soc = new ListService("Bruno Carvalho", "Cardiologia e Ecocardiografia");
		listServices.add(soc);
		soc = new ListService("Caio Rezende", "Cardiologia e Ergometria");
		listServices.add(soc);
		soc = new ListService("Diego Fontes", "Cardiologia, Ecocardiografia e Ergometria");
		listServices.add(soc);
		soc = new ListService("Elias Prado", "Cardiologia e Ecocardiografia");
		listServices.add(soc);
		soc = new ListService("Felipe Nogueira", "Cardiologia, Ecocardiografia e Ergometria");
		listServices.add(soc);
		soc = new ListService("Gabriel Serrano", "Cardiologia");
		listServices.add(soc);
		soc = new ListService("Hugo Valente", "Gastroenterologia e Clínica Médica");
		listServices.add(soc);
		soc = new ListService("Igor Quintela", "Cardiologia");
		listServices.add(soc);
		soc = new ListService("Jonas Bittencourt", "Cardiologia, Hipertensão, MAPA, Ergometria, Medida da Pressão Central e VOP");
		listServices.add(soc);
		soc = new ListService("Kenji Tanaka", "Cardiologia e Ecocardiografia");
		listServices.add(soc);
		soc = new ListService("Larissa Campos Rocha", "Cardiologia Pediátrica e Ecocardiografia");
		listServices.add(soc);
		soc = new ListService("Mateus Pinheiro", "Cardiologia, MAPA, Holter e Avaliação de Marcapasso");
		listServices.add(soc);
		soc = new ListService("Nelson Farias", "Cardiologia e Marcapasso");
		listServices.add(soc);
		soc = new ListService("Otávio Brandão", "Cardiologia e Ecocardiografia");
		listServices.add(soc);
		soc = new ListService("Patrícia Leal", "Cardiologia Pediátrica e Ecocardiografia");
		listServices.add(soc);
		soc = new ListService("Quirino Dantas", "Endocrinologia");
		listServices.add(soc);
		soc = new ListService("Renan Siqueira", "Cardiologia");
		listServices.add(soc);
		soc = new ListService("Samuel Coelho", "Cardiologia e Ecocardiografia");
		listServices.add(soc);
		soc = new ListService("Tiago Lacerda", "Arritimia e Eletrofisiologia");
		listServices.add(soc);
		soc = new ListService("Ulisses Batista", "Cardiologia e Acupuntura");
		listServices.add(soc);
		soc = new ListService("Vitor Aguiar", "Cardiologia, Ergometria, Ergoespirometria e Reabilitação Cardiopulmonar");
		listServices.add(soc);
		soc = new ListService("Vitor Aguiar II", "Cardiologia, Ergometria, Ergoespirometria e Reabilitação Cardiopulmonar");
		listServices.add(soc);
		soc = new ListService("Wagner Tomaz da Silva Filho", "Cardiologia e Ecocardiografia");
		listServices.add(soc);
		soc = new ListService("Xavier Pires", "Cardiologia e Ecocardiografia");
		listServices.add(soc);
		soc = new ListService("Yara Monteiro", "Cardiologia");
		listServices.add(soc);
		soc = new ListService("Zilda Cardoso", "Nutrição Clínica e Esportiva");
		listServices.add(soc);
		soc = new ListService("Aline Borges", "Geriatria");
		listServices.add(soc);
		soc = new ListService("Bernardo Falcão", "Cardiologia e Ecocardiografia");
		listServices.add(soc);
		soc = new ListService("Cecília Ramos", "Dermatologia Clínica e Dermatologia Pediátrica");
		listServices.add(soc);
		soc = new ListService("Davi Augusto Wolff", "Cardiologia e Clínica Médica");
		listServices.add(soc);
		soc = new ListService("Emanuel Torres Lobo", "Cardiologia e Ergometria");
		listServices.add(soc);
		soc = new ListService("Fernanda Queiroz", "Mastologista");
		listServices.add(soc);
		soc = new ListService("Gabriela Conceição Mendes", "Cardiologia Pediátrica");
		listServices.add(soc);		
		soc = new ListService("Helena Sampaio", "Cardiologia Pediátrica");
		listServices.add(soc);			
		soc = new ListService("Isadora Freitas", "Cardiologia e Ecocardiografia");
		listServices.add(soc);		
        soc = new ListService("Joana Viana", "Cardiologia Pediátrica e Ecocardiografia");
        listServices.add(soc);
        soc = new ListService("Lucas Moreira Duarte", "Cardiologia e Ecocardiografia");
        listServices.add(soc);
		soc = new ListService("Murilo Assis", "Cardiologia");
		listServices.add(soc);		
		soc = new ListService("Nicolas Peixoto", "Arritimia e Eletrofisiologia");
		listServices.add(soc);		
		soc = new ListService("Olavo Bastos", "Cardiologia e Medicina do Sono");
		listServices.add(soc);	
		soc = new ListService("Paula Rangel Kowalski", "Cardiologia e Ecocardiografia");
		listServices.add(soc);	
		soc = new ListService("Renata Godoy", "Cardiologia Pediátrica e Ecocardiografia");
		listServices.add(soc);	
        soc = new ListService("Sérgio Amaral", "Cardiologia, Hipertensão, MAPA, Medida da Pressão Central e VOP");
		listServices.add(soc);			
	}

}
