package com.zalnolix.comuniapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

import org.jsoup.Jsoup;

public class Noticias extends AppCompatActivity {

	/**
	 * Static so the static fetch and parse helpers can read the session values. fetchNewsPage
	 * replaces token when the server returns a new one.
	 */
	static String userId, leagueName, communityId, token, userName, password, newsText;
	String pendingAction;
	static int fetchOffset = 0, leagueKind, pageOffset;

	static final int MAS_NOTICIAS = 1;
	static final int NOTICIAS_PRIMERAS = 0;

	// Modo manejo lista de noticias de la liga
	static ArrayList<String> newsTexts = new ArrayList<String>();
	/**
	 * These lists run in parallel with newsTexts: index i of every list describes the same news
	 * item, and the adapter reads all of them at the same position. They are static, so every
	 * instance of this screen shares them.
	 */
	static ArrayList<String> newsDates = new ArrayList<String>();
	static ArrayList<String> newsAuthors = new ArrayList<String>();
	static ArrayList<String> newsCategories = new ArrayList<String>();
	static ArrayList<String> newsIds = new ArrayList<String>();
	static ArrayList<Boolean> newsOwnedFlags = new ArrayList<Boolean>();
	static ArrayList<String> newsEdited = new ArrayList<String>();
	static ArrayList<String> newsImages = new ArrayList<String>();

	// Variables para Comunio new design
	static int pageSize = 10;

	/**
	 * The adapter compares row text with this exact string to keep the placeholder row from
	 * turning into the load-more button.
	 */
	static String emptyNewsMessage = "Comunio no permite actualmente mostrar las noticias";

	// Data Adapter
	RecyclerView newsRecyclerView;
	NewsAdapter newsAdapter;

	String funds;
	/**
	 * These values select the entry format used by extractEntry and countFormatEntries: player
	 * points ("P.)") or six-NBSP separators.
	 */
	static int formatPlayerPoints = 0;
	static int formatNbspSeparated = 1;
	static int accentColor = R.color.accent;
	int linkColor = R.color.comuniAppLink;

	private EditText messageInput = null;
	private Button sendButton = null;
	View rootView;
	FloatingActionButton addFab;

	// SnackBar Context
	CoordinatorLayout coordinatorView;

	ProgressDialog progressDialog;

	// Send message
	static LinearLayout inputPanel;
	String messageText, editedText;
	String selectedNewsId = "";
	int selectedIndex = 0;
	/**
	 * When true, the send button edits the selected item instead of publishing a new one.
	 * resetNewsList and the new-message actions set it back to false.
	 */
	boolean editingMode = false;
	String draftText = "";

	@Override protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getWindow().setStatusBarColor(Color.TRANSPARENT);
		View root = findViewById(android.R.id.content);
		if (root != null) {
			ViewCompat.setOnApplyWindowInsetsListener(root, Noticias::applyInsets);
		}
	}

	/**
	 * Pads the content view by the insets' four edges and returns the insets unchanged, so child
	 * views still receive them.
	 */
	private static WindowInsetsCompat applyInsets(View v, WindowInsetsCompat insets) {
		Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
		v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
		return insets;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//set the content view
		setContentView(R.layout.padre_noticias);

		// Toolbar
		Toolbar toolbar = findViewById(R.id.toolbar_noticias);
		toolbar.setTitle(R.string.noticias);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		rootView = findViewById(android.R.id.content);
		General.manageBanner(this);

		// Create RecyclerView
		newsRecyclerView = findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		newsRecyclerView.setLayoutManager(layoutManager);
		newsAdapter = new NewsAdapter();
		newsRecyclerView.setAdapter(newsAdapter);
		newsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, newsRecyclerView, new RecyclerItemClickListener.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

			}

			@Override
			public void onItemLongClick(View view, int position) {
				// Stores the pressed position. The context menu and its actions read
				// selectedIndex.
				selectedIndex = position;
			}
		}));

		// Nuevo FAB
		newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dy > 0) {
					addFab.hide();
				} else {
					addFab.show();
				}
			}

		});
		// Long press opens a context menu. Which items it shows depends on the owned flag at
		// selectedIndex.
		registerForContextMenu(newsRecyclerView);

		// SnackbarContext
		coordinatorView = findViewById(R.id.coordinatorMask);

		addFab = findViewById(R.id.add_fab);
		addFab.setImageResource(R.drawable.ic_action_new);
		addFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editingMode = false;
				if (inputPanel.getVisibility() == View.VISIBLE) {
					inputPanel.setVisibility(View.GONE);
				} else {
					messageInput.setText("");
					inputPanel.setVisibility(View.VISIBLE);
				}
			}
		});

		inputPanel = findViewById(R.id.inputPanel);
		sendButton = findViewById(R.id.sendButton);
		messageInput = findViewById(R.id.messageInput);

		// Leer parametros de la actividad
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userName = extras.getString("USUARIO");		// Username
			password = extras.getString("PASSWORD");	// Password
			leagueName = extras.getString("LIGA");		// Nombre de la liga
			funds = extras.getString("fondos");			// Fondos económicos del usuario
			userId = extras.getString("ID_user");		// User ID
			communityId = extras.getString("IDcomunidad");
			token = extras.getString("TOKEN");
			// leagueKind 1 uses the JSON API paths, and every other value uses the HTML pages.
			leagueKind = UiHelper.getLeagueType(leagueName);
		}

		Panel.initImageLoader(this);

		newsText = "";
		resetNewsList();

		// SwipeRefreshLayout para actualización por scroll up
		final SwipeRefreshLayout swipeRefresh = findViewById(R.id.swipeRefresh);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh clears the lists and reloads from the first page.
				resetNewsList();
				newsAdapter.notifyDataSetChanged();
				pendingAction = getResources().getString(R.string.obteniendo_noticias);
				new LoadNewsTask().execute();
				// The refresh spinner stops after 2000 ms whether or not the task has finished.
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						swipeRefresh.setRefreshing(false);
					}
				}, 2000);
			}
		});

		setupSendClick();

		// Obtener noticias
		pendingAction = getResources().getString(R.string.cargando);
		new LoadNewsTask().execute();

	}

	/**
	 * Runs the operation named by pendingAction on a background thread, then refreshes the list.
	 * pendingAction is also the progress dialog's message, so it must equal one of the resource
	 * strings checked below or nothing is done.
	 */
	private class LoadNewsTask extends AsyncTask<Void, Void, Void> {

		boolean failed = false;
		// The background fills these lists of its own. onPostExecute moves them into the shared
		// lists that the adapter reads, on the UI thread, so no row changes under a scroll.
		ArrayList<String> texts = new ArrayList<String>(), dates = new ArrayList<String>(), authors = new ArrayList<String>(),
				categories = new ArrayList<String>(), ids = new ArrayList<String>(), edited = new ArrayList<String>(), images = new ArrayList<String>();
		ArrayList<Boolean> ownedFlags = new ArrayList<Boolean>();
		boolean clearList = false, checkTransfers = false;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (pendingAction.equals(getResources().getString(R.string.cargando)) || pendingAction.equals(getResources().getString(R.string.obteniendo_noticias))) {
					// Obtención de noticias resultado de Selección manual
					if (leagueKind == 1) {
						// Initial load and refresh always start from page 0. Load-more steps
						// pageOffset by 10, matching pageSize.
						pageOffset = 0;
						parseNewsJson(fetchNewsPage(userName, password, leagueName, token, communityId, userId, pageOffset, pageSize), leagueName, texts, dates, authors, categories, ids, ownedFlags, edited, images);
					} else {
						newsText = fetchNewsHtml(leagueName, 0);
						ComuniappApi.logDebug("texto_noticias: " + newsText);
						parseNewsHtml(newsText, leagueName, texts, dates, authors, categories, ids, ownedFlags, edited, images);
					}
					// Only the initial load and refresh record today's transfer notice.
					checkTransfers = true;
				} else if (pendingAction.equals(getResources().getString(R.string.obteniendo_mas_noticias))) {
					// Obtención de más noticias
					if (leagueKind == 1) {
						pageOffset += 10;
						String noticiasText = fetchNewsPage(userName, password, leagueName, token, communityId, userId, pageOffset, pageSize);
						parseNewsJson(noticiasText, leagueName, texts, dates, authors, categories, ids, ownedFlags, edited, images);
					} else {
						newsText = fetchNewsHtml(leagueName, 1);
						parseNewsHtml(newsText, leagueName, texts, dates, authors, categories, ids, ownedFlags, edited, images);
					}
				} else if (pendingAction.equals(getResources().getString(R.string.publicando_noticia))) {
					// Publicar noticia
					if (leagueKind == 1) {
						String noticiaPublicada = ComuniappApi.shareLineupOnWall("Mensaje", messageText, communityId, userId, leagueName, token);
						ComuniappApi.logDebug("Respuesta noticia nueva: " + noticiaPublicada);
						// The list was already cleared by the send handler, so the first page is
						// loaded again.
						pageOffset = 0;
						String noticiasText = fetchNewsPage(userName, password, leagueName, token, communityId, userId, pageOffset, pageSize);
						parseNewsJson(noticiasText, leagueName, texts, dates, authors, categories, ids, ownedFlags, edited, images);
					} else {
						ComuniappApi.postNews(messageText, "Mensaje", leagueName);
						newsText = fetchNewsHtml(leagueName, 0);
						parseNewsHtml(newsText, leagueName, texts, dates, authors, categories, ids, ownedFlags, edited, images);
					}
				} else if (pendingAction.equals(getResources().getString(R.string.eliminando_noticia))) {
					// Borrar noticia
					if (leagueKind == 1) {
						ComuniappApi.deleteNews(selectedNewsId, communityId, userId, leagueName, token);
						// Deleting and editing have the lists cleared when the result is posted,
						// and reset the offsets before loading page 0 again.
						clearList = true;
						pageOffset = 0;
						String noticiasText = fetchNewsPage(userName, password, leagueName, token, communityId, userId, pageOffset, pageSize);
						parseNewsJson(noticiasText, leagueName, texts, dates, authors, categories, ids, ownedFlags, edited, images);
					} else {
						ComuniappApi.deleteNewsHtml(selectedNewsId, leagueName);
						clearList = true;
						fetchOffset = 0;
						newsText = fetchNewsHtml(leagueName, 0);
						parseNewsHtml(newsText, leagueName, texts, dates, authors, categories, ids, ownedFlags, edited, images);
					}
				} else if (pendingAction.equals(getResources().getString(R.string.editando_noticia))) {
					// Editar noticia
					if (leagueKind == 1) {
						String genericOperationResult = ComuniappApi.editNews(selectedNewsId, editedText, messageText, communityId, userId, leagueName, token);
						ComuniappApi.logDebug("editar_noticia_new_design - Resultado operación: " + genericOperationResult);
						clearList = true;
						pageOffset = 0;
						String noticiasText = fetchNewsPage(userName, password, leagueName, token, communityId, userId, pageOffset, pageSize);
						parseNewsJson(noticiasText, leagueName, texts, dates, authors, categories, ids, ownedFlags, edited, images);
					} else {
						ComuniappApi.editNewsHtml(selectedNewsId, messageText, editedText, leagueName);
						clearList = true;
						fetchOffset = 0;
						newsText = fetchNewsHtml(leagueName, 0);
						parseNewsHtml(newsText, leagueName, texts, dates, authors, categories, ids, ownedFlags, edited, images);
					}
				}
			} catch (Exception ex) {
				// Any failure is logged and flagged. onPostExecute still runs and shows whatever
				// the lists hold.
				failed = true;
				ex.printStackTrace();
				Log.d("Error encontrado", "Error en doInBackgroud: " + ex.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Actualiza datos del adaptador
			if (clearList) resetNewsList();
			newsTexts.addAll(texts); newsDates.addAll(dates); newsAuthors.addAll(authors); newsCategories.addAll(categories);
			newsIds.addAll(ids); newsOwnedFlags.addAll(ownedFlags); newsEdited.addAll(edited); newsImages.addAll(images);
			if (checkTransfers) checkTodayTransfers();
            newsAdapter.notifyDataSetChanged();
			if (failed) {
				UiHelper.showMessage(coordinatorView, Noticias.this, R.string.error_operation);
				if (pendingAction.equals(getResources().getString(R.string.publicando_noticia)) || (editingMode && pendingAction.equals(getResources().getString(R.string.editando_noticia)))) {
					messageInput.setText(messageText.replaceAll("<br>", "\n"));
					inputPanel.setVisibility(View.VISIBLE);
				}
			}

			//Dismiss the progress dialog
			if (progressDialog != null)
				try {
					// The dialog may belong to a window that has gone away. After onDestroy
					// progressDialog is null, so nothing is dismissed.
					progressDialog.dismiss();
				} catch (Exception ex) {
					Log.d("Error encontrado", "ProgressDialog.dismiss() - El error es: " + ex.toString());
				}
		}

		@Override
		protected void onPreExecute() {
			//Create a new progress dialog
			progressDialog = new ProgressDialog(Noticias.this);
			progressDialog.setMessage(pendingAction);
			progressDialog.show();
		}

	}

	/**
	 * Binds one row per entry in newsTexts. Lineup categories show player cells; all other
	 * categories show the HTML body.
	 */
	public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

		@Override
		public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noticias, parent, false);
			NewsViewHolder holder = new NewsViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(final NewsViewHolder holder, int position) {

			try {
				int separatedFormat;
				String category = newsCategories.get(position);
				String text = newsTexts.get(position);
				// Both lineup categories show player cells instead of the body. The "Comuniapp"
				// form reads four <center> blocks in a row, each starting after the previous one.
				// The "Once ideal" form uses splitOnceLines.
				if (category.contains("Comuniapp - App Android para Comunio") || category.contains("Once ideal de Comunio")) {
					holder.linesContainer.setVisibility(View.VISIBLE);
					holder.bodyView.setVisibility(View.GONE);
					String Alineacion = null, Centrocampista = null, Delantero = null, Once = null;
					if (category.contains("Comuniapp - App Android para Comunio")) {
						text = text.replaceAll("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;", "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0");
						Once = extractCenterBlock(leagueKind, text, 0);
						Delantero = extractCenterBlock(leagueKind, text, text.indexOf(Once));
						Centrocampista = extractCenterBlock(leagueKind, text, text.indexOf(Delantero));
						Alineacion = extractCenterBlock(leagueKind, text, text.indexOf(Centrocampista));
						separatedFormat = formatNbspSeparated;
					} else if (category.contains("Once ideal de Comunio")) {
						String[] onceLines = splitOnceLines(leagueKind, text, leagueName);
						Once = onceLines[0];
						Delantero = onceLines[1];
						Centrocampista = onceLines[2];
						Alineacion = onceLines[3];
						separatedFormat = formatPlayerPoints;
					} else {
						separatedFormat = 0;
					}
					// Once counters
					int deleterOnceCount = countFormatEntries(leagueKind, Once, separatedFormat);
					int delanterosCount = countFormatEntries(leagueKind, Delantero, separatedFormat);
					int centrocampistasCount = countFormatEntries(leagueKind, Centrocampista, separatedFormat);
					// Get Once player info
					if (deleterOnceCount == 0) {
						// Once fills cells 1–4, and counts above four still show only four.
						// Delantero fills cells 5–10 for counts 2 to 6, and Centrocampista fills
						// cells 11–15 for counts 3 to 5. Counts outside those ranges leave those
						// cells as the recycled view had them.
						holder.lineCell1.setVisibility(View.GONE);
						holder.lineCell2.setVisibility(View.GONE);
						holder.lineCell3.setVisibility(View.GONE);
						holder.lineCell4.setVisibility(View.GONE);
					} else if (deleterOnceCount == 1) {
						String delantero1 = extractEntry(leagueKind, Once, separatedFormat, 0);
						bindAlignmentLine(holder.lineCell1, delantero1, leagueName, linkColor);
						holder.lineCell2.setVisibility(View.GONE);
						holder.lineCell3.setVisibility(View.GONE);
						holder.lineCell4.setVisibility(View.GONE);
					} else if (deleterOnceCount == 2) {
						String delantero1 = extractEntry(leagueKind, Once, separatedFormat, 0);
						bindAlignmentLine(holder.lineCell1, delantero1, leagueName, linkColor);
						String delantero3 = extractEntry(leagueKind, Once, separatedFormat, Once.indexOf(delantero1) + 1);
						bindAlignmentLine(holder.lineCell2, delantero3, leagueName, linkColor);
						holder.lineCell3.setVisibility(View.GONE);
						holder.lineCell4.setVisibility(View.GONE);
					} else if (deleterOnceCount == 3) {
						String delantero1 = extractEntry(leagueKind, Once, separatedFormat, 0);
						bindAlignmentLine(holder.lineCell1, delantero1, leagueName, linkColor);
						String delantero3 = extractEntry(leagueKind, Once, separatedFormat, Once.indexOf(delantero1) + 1);
						bindAlignmentLine(holder.lineCell2, delantero3, leagueName, linkColor);
						String centrocami3 = extractEntry(leagueKind, Once, separatedFormat, Once.indexOf(delantero3) + 1);
						bindAlignmentLine(holder.lineCell3, centrocami3, leagueName, linkColor);
						holder.lineCell4.setVisibility(View.GONE);
					} else {
						String delantero1 = extractEntry(leagueKind, Once, separatedFormat, 0);
						bindAlignmentLine(holder.lineCell1, delantero1, leagueName, linkColor);
						String delantero3 = extractEntry(leagueKind, Once, separatedFormat, Once.indexOf(delantero1) + 1);
						bindAlignmentLine(holder.lineCell2, delantero3, leagueName, linkColor);
						String centrocami3 = extractEntry(leagueKind, Once, separatedFormat, Once.indexOf(delantero3) + 1);
						bindAlignmentLine(holder.lineCell3, centrocami3, leagueName, linkColor);
						String centrocami1 = extractEntry(leagueKind, Once, separatedFormat, Once.indexOf(centrocami3) + 1);
						bindAlignmentLine(holder.lineCell4, centrocami1, leagueName, linkColor);
					}
					if (delanterosCount == 2) {
						String centrocami2 = extractEntry(leagueKind, Delantero, separatedFormat, 0);
						bindAlignmentLine(holder.lineCell5, centrocami2, leagueName, linkColor);
						String lateral = extractEntry(leagueKind, Delantero, separatedFormat, Delantero.indexOf(centrocami2) + 1);
						bindAlignmentLine(holder.lineCell6, lateral, leagueName, linkColor);
						holder.lineCell7.setVisibility(View.GONE);
						holder.lineCell8.setVisibility(View.GONE);
						holder.lineCell9.setVisibility(View.GONE);
						holder.lineCell10.setVisibility(View.GONE);
					} else if (delanterosCount == 3) {
						String centrocami2 = extractEntry(leagueKind, Delantero, separatedFormat, 0);
						bindAlignmentLine(holder.lineCell5, centrocami2, leagueName, linkColor);
						String lateral = extractEntry(leagueKind, Delantero, separatedFormat, Delantero.indexOf(centrocami2) + 1);
						bindAlignmentLine(holder.lineCell6, lateral, leagueName, linkColor);
						String defen2 = extractEntry(leagueKind, Delantero, separatedFormat, Delantero.indexOf(lateral) + 1);
						bindAlignmentLine(holder.lineCell7, defen2, leagueName, linkColor);
						holder.lineCell8.setVisibility(View.GONE);
						holder.lineCell9.setVisibility(View.GONE);
						holder.lineCell10.setVisibility(View.GONE);
					} else if (delanterosCount == 4) {
						String centrocami2 = extractEntry(leagueKind, Delantero, separatedFormat, 0);
						bindAlignmentLine(holder.lineCell5, centrocami2, leagueName, linkColor);
						String lateral = extractEntry(leagueKind, Delantero, separatedFormat, Delantero.indexOf(centrocami2) + 1);
						bindAlignmentLine(holder.lineCell6, lateral, leagueName, linkColor);
						String defen2 = extractEntry(leagueKind, Delantero, separatedFormat, Delantero.indexOf(lateral) + 1);
						bindAlignmentLine(holder.lineCell7, defen2, leagueName, linkColor);
						String defen3 = extractEntry(leagueKind, Delantero, separatedFormat, Delantero.indexOf(defen2) + 1);
						bindAlignmentLine(holder.lineCell8, defen3, leagueName, linkColor);
						holder.lineCell9.setVisibility(View.GONE);
						holder.lineCell10.setVisibility(View.GONE);
					} else if (delanterosCount == 5) {
						String centrocami2 = extractEntry(leagueKind, Delantero, separatedFormat, 0);
						bindAlignmentLine(holder.lineCell5, centrocami2, leagueName, linkColor);
						String lateral = extractEntry(leagueKind, Delantero, separatedFormat, Delantero.indexOf(centrocami2) + 1);
						bindAlignmentLine(holder.lineCell6, lateral, leagueName, linkColor);
						String defen2 = extractEntry(leagueKind, Delantero, separatedFormat, Delantero.indexOf(lateral) + 1);
						bindAlignmentLine(holder.lineCell7, defen2, leagueName, linkColor);
						String defen3 = extractEntry(leagueKind, Delantero, separatedFormat, Delantero.indexOf(defen2) + 1);
						bindAlignmentLine(holder.lineCell8, defen3, leagueName, linkColor);
						String centrocami1 = extractEntry(leagueKind, Delantero, separatedFormat, Delantero.indexOf(defen3) + 1);
						bindAlignmentLine(holder.lineCell9, centrocami1, leagueName, linkColor);
						holder.lineCell10.setVisibility(View.GONE);
					} else if (delanterosCount == 6) {
						String centrocami2 = extractEntry(leagueKind, Delantero, separatedFormat, 0);
						bindAlignmentLine(holder.lineCell5, centrocami2, leagueName, linkColor);
						String lateral = extractEntry(leagueKind, Delantero, separatedFormat, Delantero.indexOf(centrocami2) + 1);
						bindAlignmentLine(holder.lineCell6, lateral, leagueName, linkColor);
						String defen2 = extractEntry(leagueKind, Delantero, separatedFormat, Delantero.indexOf(lateral) + 1);
						bindAlignmentLine(holder.lineCell7, defen2, leagueName, linkColor);
						String defen3 = extractEntry(leagueKind, Delantero, separatedFormat, Delantero.indexOf(defen2) + 1);
						bindAlignmentLine(holder.lineCell8, defen3, leagueName, linkColor);
						String centrocami1 = extractEntry(leagueKind, Delantero, separatedFormat, Delantero.indexOf(defen3) + 1);
						bindAlignmentLine(holder.lineCell9, centrocami1, leagueName, linkColor);
						String zaguer1 = extractEntry(leagueKind, Delantero, separatedFormat, Delantero.indexOf(centrocami1) + 1);
						bindAlignmentLine(holder.lineCell10, zaguer1, leagueName, linkColor);
					}
					// A partir de aquí manejamos los asuntos de la defensa y portería
					if (centrocampistasCount == 3) {
						String portero = extractEntry(leagueKind, Centrocampista, separatedFormat, 0);
						bindAlignmentLine(holder.lineCell11, portero, leagueName, linkColor);
						String centrocami3 = extractEntry(leagueKind, Centrocampista, separatedFormat, Centrocampista.indexOf(portero) + 1);
						bindAlignmentLine(holder.lineCell12, centrocami3, leagueName, linkColor);
						String delantero1 = extractEntry(leagueKind, Centrocampista, separatedFormat, Centrocampista.indexOf(centrocami3) + 1);
						bindAlignmentLine(holder.lineCell13, delantero1, leagueName, linkColor);
						holder.lineCell14.setVisibility(View.GONE);
						holder.lineCell15.setVisibility(View.GONE);
					} else if (centrocampistasCount == 4) {
						String portero = extractEntry(leagueKind, Centrocampista, separatedFormat, 0);
						bindAlignmentLine(holder.lineCell11, portero, leagueName, linkColor);
						String centrocami3 = extractEntry(leagueKind, Centrocampista, separatedFormat, Centrocampista.indexOf(portero) + 1);
						bindAlignmentLine(holder.lineCell12, centrocami3, leagueName, linkColor);
						String delantero1 = extractEntry(leagueKind, Centrocampista, separatedFormat, Centrocampista.indexOf(centrocami3) + 1);
						bindAlignmentLine(holder.lineCell13, delantero1, leagueName, linkColor);
						String delantero3 = extractEntry(leagueKind, Centrocampista, separatedFormat, Centrocampista.indexOf(delantero1) + 1);
						bindAlignmentLine(holder.lineCell14, delantero3, leagueName, linkColor);
						holder.lineCell15.setVisibility(View.GONE);
					} else if (centrocampistasCount == 5) {
						String portero = extractEntry(leagueKind, Centrocampista, separatedFormat, 0);
						bindAlignmentLine(holder.lineCell11, portero, leagueName, linkColor);
						String centrocami3 = extractEntry(leagueKind, Centrocampista, separatedFormat, Centrocampista.indexOf(portero) + 1);
						bindAlignmentLine(holder.lineCell12, centrocami3, leagueName, linkColor);
						String delantero1 = extractEntry(leagueKind, Centrocampista, separatedFormat, Centrocampista.indexOf(centrocami3) + 1);
						bindAlignmentLine(holder.lineCell13, delantero1, leagueName, linkColor);
						String delantero3 = extractEntry(leagueKind, Centrocampista, separatedFormat, Centrocampista.indexOf(delantero1) + 1);
						bindAlignmentLine(holder.lineCell14, delantero3, leagueName, linkColor);
						String centrocami2 = extractEntry(leagueKind, Centrocampista, separatedFormat, Centrocampista.indexOf(delantero3) + 1);
						bindAlignmentLine(holder.lineCell15, centrocami2, leagueName, linkColor);
					}
					//El siguiente bloque de texto se ha de generar siempre.
					bindAlignmentLine(holder.summaryCell, Alineacion, leagueName, linkColor);
				} else {
					holder.linesContainer.setVisibility(View.GONE);
					holder.bodyView.setVisibility(View.VISIBLE);
				}

				// En la ultima fila se muestra el botón cargar más, salvo si es el aviso de noticias no disponibles
				if ((position == newsTexts.size() - 1) && !newsTexts.get(position).equals(emptyNewsMessage)) {
					// Mostrar el botón cargar más
					holder.cardView.setVisibility(View.GONE);
					// The last row is drawn only as the load-more button, and that entry's card is
					// not shown. The placeholder row is the exception.
					holder.moreButton.setVisibility(View.VISIBLE);
				} else {
					holder.cardView.setVisibility(View.VISIBLE);
					holder.moreButton.setVisibility(View.GONE);
					holder.dateView.setText(newsDates.get(position));
					holder.authorView.setText(newsAuthors.get(position));

					// Si la categoria es blanco entonces ocultamos información
					if (!newsCategories.get(position).equals("\t")) {
						holder.subtitleView.setText(newsCategories.get(position));
						holder.subtitleView.setVisibility(View.VISIBLE);
					} else {
						holder.subtitleView.setVisibility(View.GONE);
					}

					if (UiHelper.isCenteredCategory(leagueKind, newsCategories.get(position))) {
						holder.bodyView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
					} else {
						holder.bodyView.setGravity(Gravity.LEFT);
					}

					// Dibujar el texto html con links, salvo en el Once ideal
					if (newsCategories.get(position).indexOf("Once ideal de Comunio") != -1) {
						// Once ideal text is plain text from htmlToPlainText, so it is shown
						// without HTML parsing.
						holder.bodyView.setText(newsTexts.get(position).toString());
					} else {
						Linkify.addLinks(holder.bodyView, Linkify.WEB_URLS);
						holder.bodyView.setText(Html.fromHtml(newsTexts.get(position)));
						enableLinkMovement(holder.bodyView);
						holder.bodyView.setFocusableInTouchMode(false);
						holder.bodyView.setFocusable(false);
					}

					// Verificamos la categoria
					holder.cardView.setLongClickable(true);
					holder.cardView.setClickable(true);
					// Entries not written by "Computer" get the people icon. Computer entries get
					// an icon by category, or by money phrases found in the body.
					if (!newsAuthors.get(position).equals("Computer")) {
						// Si el autor no es "Computer"
						holder.typeIcon.setImageResource(R.drawable.ic_people_black_24px);
					} else {
						// Verificar tipo de noticia en pocas palabras
						if (newsCategories.get(position).equals("Fichajes")) {
							// Si es de categoria Fichajes
							holder.typeIcon.setImageResource(R.drawable.ic_swap_horiz_black_24px);
						} else if (newsCategories.get(position).contains("Once ideal de Comunio") || newsCategories.get(position).contains("La computación de los puntos ha terminado")) {
							// Si es de categoria Once ideal
							holder.typeIcon.setImageResource(R.drawable.ic_now_widgets_black_24px);
						} else if (String.valueOf(Html.fromHtml(newsTexts.get(position))).contains("han sido restados a") || String.valueOf(Html.fromHtml(newsTexts.get(position))).contains("serán abonados a")) {
							// Si es de categoria Dinero_transacciones
							holder.typeIcon.setImageResource(R.drawable.ic_comunio_money);
						} else {
							// Es una noticia general del autor Computer
							holder.typeIcon.setImageResource(R.drawable.ic_textsms_black_24px);
						}
					}
					// An empty edited note or an empty image URL hides the matching view.
					if (newsEdited.get(position).equals("")) {
						holder.editedView.setVisibility(View.GONE);
					} else {
						holder.editedView.setText(newsEdited.get(position));
						holder.editedView.setVisibility(View.VISIBLE);
					}
					if (!newsImages.get(position).equals("")) {
						holder.photoView.setVisibility(View.VISIBLE);
						Mercado.loadGeneralImage(newsImages.get(position), holder.photoView);
					} else {
						holder.photoView.setVisibility(View.GONE);
					}
				}
			} catch (Exception ex) {
				Log.d("Error encontrado", "AdaptadorNoticias - El error es: " + ex.toString());
			}
		}

		@Override
		public int getItemCount() {
			return newsTexts.size();
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			super.onAttachedToRecyclerView(recyclerView);
		}

		/**
		 * Holds one row's views, including sixteen lineup cells in four rows: cells 1–4, 5–10,
		 * 11–15 and a summary cell.
		 */
		public class NewsViewHolder extends RecyclerView.ViewHolder {

			public TextView dateView, authorView, subtitleView, bodyView, editedView;
			public ImageView typeIcon, photoView;
			public CardView cardView;
			public Button moreButton;
			LinearLayout linesContainer;
			LinearLayoutButton lineCell1 = null;
			LinearLayoutButton lineCell2 = null;
			LinearLayoutButton lineCell3 = null;
			LinearLayoutButton lineCell4 = null;
			LinearLayoutButton lineCell5 = null;
			LinearLayoutButton lineCell6 = null;
			LinearLayoutButton lineCell7 = null;
			LinearLayoutButton lineCell8 = null;
			LinearLayoutButton lineCell9 = null;
			LinearLayoutButton lineCell10 = null;
			LinearLayoutButton lineCell11 = null;
			LinearLayoutButton lineCell12 = null;
			LinearLayoutButton lineCell13 = null;
			LinearLayoutButton lineCell14 = null;
			LinearLayoutButton lineCell15 = null;
			LinearLayoutButton summaryCell = null;

			NewsViewHolder (View itemView) {
				super(itemView);

				dateView = itemView.findViewById(R.id.textViewDate);
				authorView = itemView.findViewById(R.id.textViewAuthor);
				subtitleView = itemView.findViewById(R.id.textViewSubTitle);
				bodyView = itemView.findViewById(R.id.textViewBody);
				editedView = itemView.findViewById(R.id.textViewEdited);
				typeIcon = itemView.findViewById(R.id.imageViewType);
				cardView = itemView.findViewById(R.id.cardView);
				photoView = itemView.findViewById(R.id.imageViewPhoto);
				moreButton = itemView.findViewById(R.id.buttonMoreNews);
				// Load-more appends the next page to the existing lists without clearing them.
				moreButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Obtener más noticias
						pendingAction = getResources().getString(R.string.obteniendo_mas_noticias);
						new LoadNewsTask().execute();
					}
				});

				// Player image + line
				linesContainer = itemView.findViewById(R.id.container_fila);
				lineCell1 = new LinearLayoutButton(Noticias.this, itemView, R.id.fila1celda1);
				lineCell2 = new LinearLayoutButton(Noticias.this, itemView, R.id.fila1celda2);
				lineCell3 = new LinearLayoutButton(Noticias.this, itemView, R.id.fila1celda3);
				lineCell4 = new LinearLayoutButton(Noticias.this, itemView, R.id.fila1celda4);
				lineCell5 = new LinearLayoutButton(Noticias.this, itemView, R.id.fila2celda1);
				lineCell6 = new LinearLayoutButton(Noticias.this, itemView, R.id.fila2celda2);
				lineCell7 = new LinearLayoutButton(Noticias.this, itemView, R.id.fila2celda3);
				lineCell8 = new LinearLayoutButton(Noticias.this, itemView, R.id.fila2celda4);
				lineCell9 = new LinearLayoutButton(Noticias.this, itemView, R.id.fila2celda5);
				lineCell10 = new LinearLayoutButton(Noticias.this, itemView, R.id.fila2celda6);
				lineCell11 = new LinearLayoutButton(Noticias.this, itemView, R.id.fila3celda1);
				lineCell12 = new LinearLayoutButton(Noticias.this, itemView, R.id.fila3celda2);
				lineCell13 = new LinearLayoutButton(Noticias.this, itemView, R.id.fila3celda3);
				lineCell14 = new LinearLayoutButton(Noticias.this, itemView, R.id.fila3celda4);
				lineCell15 = new LinearLayoutButton(Noticias.this, itemView, R.id.fila3celda5);
				summaryCell = new LinearLayoutButton(Noticias.this, itemView, R.id.fila4celda1);
			}

		}

	}

	/**
	 * Scans for today's transfer notice from "Computer". If found, it saves today's day of year
	 * under "lastTransferNotify" and stops at the first match.
	 */
	private void checkTodayTransfers() {
		// Comparar con noticia del Computer del día y archivado
		for (int i = 0; i < newsTexts.size(); i++) {
			// Compares the "dd.MM" prefix. Example: "07.08.15 00:00" gives "07.08".
			String noticiaFecha = newsDates.get(i).substring(0, 5);

			if ((newsAuthors.get(i).equals("Computer")) && (newsCategories.get(i).equals("Fichajes")) && (noticiaFecha.equals(MyAlarmReceiver.getTodayDate()))) {
				// Registrar en preferencias el día de la noticia de Fichajes de hoy
				savePreference(Noticias.this,"lastTransferNotify", null, new GregorianCalendar().get(Calendar.DAY_OF_YEAR));
				break;
			}
		}
	}

	/**
	 * Fetches one page of items starting at offset. If the server hands back a different token, it
	 * replaces the static token used by later calls.
	 */
	public static String fetchNewsPage(String userName, String password,String leagueName, String tokenValue, String communityId, String userId, int offset, int size) {
		// Obtener una página de noticias
		String url = ComuniappApi.buildApiUrl("noticias_items", leagueName, communityId, userId, offset, size);
		String[] pageData = ComuniappApi.fetchAuthorizedPage(url, userName, password, leagueName, tokenValue, true);
		String response = pageData[0];
		String tokenToUse = pageData[1];
		if (!tokenToUse.equals(tokenValue)) {
			ComuniappApi.logDebug("Reasignamos TOKEN");
			token = tokenToUse;
		}
		ComuniappApi.logDebug("noticias: " + response);
		return response;
	}

	/**
	 * Appends entries from every group in newsList.groups to the given lists in JSON order. A
	 * JSONException on one entry drops the rest of that group, and parsing continues with the next
	 * group.
	 */
	public static void parseNewsJson(String jsonInput, String leagueName, ArrayList<String> newsTexts, ArrayList<String> newsDates, ArrayList<String> newsAuthors, ArrayList<String> newsCategories, ArrayList<String> newsIds, ArrayList<Boolean> newsOwnedFlags, ArrayList<String> newsEdited, ArrayList<String> newsImages) {

		String text = "", theTitle, type;
		JSONObject rootJSONObject = JsonFetcher.parseJsonObject(jsonInput);

		try {

			JSONObject groupObject = rootJSONObject.getJSONObject("newsList").getJSONObject("groups");
			Iterator<String> grupos = groupObject.keys();

			while(grupos.hasNext()){
				try {
					String key = grupos.next();
					JSONArray entriesJSONArray = groupObject.getJSONObject(key).getJSONArray("entries");

					// Loop through each object inside the JSONArray and retrieve String data within each object
					for (int j = 0; j < entriesJSONArray.length(); j++) {
						JSONObject elemObject = entriesJSONArray.getJSONObject(j);
						String new_id = elemObject.getString("id");
						String date = elemObject.getString("date");
						String lastEdit = elemObject.getString("lastEdit");
						String title = elemObject.getString("title");
						theTitle = title;
						type = elemObject.getString("type");
						JSONObject noticeMessageObject = elemObject.getJSONObject("message");

						try {
							// determinar si es once, mensaje normal o movimiento fichaje
							if (type.equals("LINEUP_CHANGED")) {
								// Both lineup types share buildLineupText. Its
								// "<br><br>"-separated layout is what splitOnceLines reads back
								// for league kind 1.
								text = buildLineupText(noticeMessageObject.getJSONObject("lineup"), leagueName);
							} else if (type.equals("BEST_LINEUP")) {
								text = buildLineupText(noticeMessageObject.getJSONObject("lineup"), leagueName);
							} else if (type.equals("TRANSACTION_TRANSFER")) {
								text = buildTransfersText(noticeMessageObject, leagueName);
							} else if (type.equals("SYSTEM_ADMINISTRATION")) {
								// For administrative notices, a "text" field wins. Otherwise a
								// matchday/type pair builds a fixed sentence, and unknown types
								// give "".
								if (noticeMessageObject.has("text")) {
									text = noticeMessageObject.getString("text");
								} else if (noticeMessageObject.has("type")){
									String jornada = noticeMessageObject.getString("matchday");
									String tipoAdmin = noticeMessageObject.getString("type");
									if (tipoAdmin.equals("POINTS_CALCULATION")) {
										text = "¡Cálculo puntos de la jornada " + jornada + " finalizado. La jornada ha terminado!";
									} else if (tipoAdmin.equals("PREDICTION_CALCULATION")) {
										text = "¡Cálculo del juego de apuestas de la jornada " + jornada + " finalizado. La jornada ha terminado!";
									} else {
										text = "";
									}
								} else {
									text = "";
								}
							} else if (type.equals("OTHER") && noticeMessageObject.toString().contains("TRANSFER_EXCHANGE")) {
								// Exchange offers are found by searching the whole message for
								// TRANSFER_EXCHANGE. If building the exchange text fails, the
								// entry's "text" field is used as it stands.
								try {
									noticeMessageObject = noticeMessageObject.getJSONObject("text");
									String from = noticeMessageObject.getString("from");
									String to = noticeMessageObject.getString("to");
									String priceFormatted = UiHelper.FormatoDinero(noticeMessageObject.getString("price"));
									String offerTradables = "";
									JSONArray offeredTradables = noticeMessageObject.getJSONArray("offeredTradables");
									for (int k = 0; k < offeredTradables.length(); k++) {
										JSONObject tradable = offeredTradables.getJSONObject(k);
										String tradableName = tradable.getString("name");
										if (offerTradables.equals("")) {
											offerTradables = tradableName;
										} else {
											offerTradables += " + " + tradableName;
										}
									}
									String demandedTradables = "";
									JSONArray demandedTradablesJSON = noticeMessageObject.getJSONArray("demandedTradables");
									for (int k = 0; k < demandedTradablesJSON.length(); k++) {
										JSONObject tradable = demandedTradablesJSON.getJSONObject(k);
										String tradableName = tradable.getString("name");
										if (demandedTradables.equals("")) {
											demandedTradables = tradableName;
										} else {
											demandedTradables += " + " + tradableName;
										}
									}
									// Build new text
									text = "Oferta de intercambio realizada: "
											+ "<br>&nbsp;·&nbsp;"
											+ from + ":<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
											+ offerTradables + " + " + priceFormatted + " €"
											+ "<br><br>&nbsp;·&nbsp;"
											+ to + ":<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
											+ demandedTradables;
								} catch (Exception ex1) {
									Log.e("Error encontrado", "TRANSFER_EXCHANGE: " + ex1.toString());
									ComuniappApi.logDebug("Error message - Titulo: " + theTitle + " / type: " + type + " -----> " + noticeMessageObject.toString());
									text = elemObject.getJSONObject("message").getString("text");
								}
							} else {
								text = noticeMessageObject.getString("text");
							}
						} catch (Exception ex) {
							Log.e("Error encontrado", "Json message - iter noticias: " + ex.toString());
							ComuniappApi.logDebug("Error message - Titulo: " + theTitle + " / type: " + type + " -----> " + noticeMessageObject);
							text = "";
						}
						// Si encontramos respuesta owner, entonces cambiamos el valor de autor
						String author = "";
						String owner_id;
						JSONObject ownerDataJSONObject = elemObject.getJSONObject("owner");
						try {
							author = ownerDataJSONObject.getString("name");
							owner_id = ownerDataJSONObject.getString("id");
						} catch (JSONException ex) {
							Log.e("Error encontrado", "Json owner - iter noticias: " + ex.toString());
							ComuniappApi.logDebug("Error owner -----> " + ownerDataJSONObject);
							owner_id = "";
						}

						// Detectar si una imagen se encuentra en el contenido
						boolean imageFound = false;
						try {
							// Counting split pieces minus one gives the number of "<img " tags.
							// Example: "a<img x>b" splits into two pieces, so one image.
							int numImagenes = text.split("<img ", -1).length-1;
							if (numImagenes == 1) {
								int posicion_inicial = text.indexOf("<img ");
								// The six added characters skip ` src="`. The URL ends at the
								// first quote followed by a space, so it needs another attribute
								// after src.
								int posicion_inicial_inicio = text.indexOf(" src=\"",posicion_inicial)+6;
								int posicion_inicial_final = text.indexOf("\" ", posicion_inicial_inicio);
								String URL_imagen = text.substring(posicion_inicial_inicio, posicion_inicial_final);
								newsImages.add(URL_imagen);
								imageFound = true;
							} else {
								newsImages.add("");
							}
						} catch (Exception irexception) {
							irexception.printStackTrace();
							Log.e("Error encontrado", "Error detectado Imagen Noticia: " + irexception.toString());
							newsImages.add("");
						}
						if (imageFound) {
							// Quitar del texto el bloque que contiene la imagen
							try {
								// Removes the paragraph that holds the image, from the last "<p"
								// before src through "</p>" (+4). If no "<p" exists, it uses
								// "<div>" and "</div>" (+6) instead. On failure the text keeps the
								// image markup.
								int posicion_inicial_inicio = text.lastIndexOf("<p", text.indexOf(" src=\""));
								int posicion_inicial_final = text.indexOf("</p>", posicion_inicial_inicio)+4;
								if (posicion_inicial_inicio == -1) {
									posicion_inicial_inicio = text.lastIndexOf("<div>", text.indexOf(" src=\""));
									posicion_inicial_final = text.indexOf("</div>", posicion_inicial_inicio)+6;
								}
								int posicion_final;
								posicion_final = text.length();
								text = text.substring(0, posicion_inicial_inicio) + text.substring(posicion_inicial_final, posicion_final);
							} catch (Exception irtext) {
								irtext.printStackTrace();
								Log.e("Error encontrado", "parse_new_noticias - Imagen Noticia (cortar imagen): " + irtext.toString() + " >> " + theTitle + ": " + text);
							}
						}

						// Guardar datos en array
						newsTexts.add(text);
						// Dates are stored as "dd.MM.yy HH:mm". checkTodayTransfers relies on the
						// first five characters being "dd.MM".
						newsDates.add(UiHelper.formatDate(date, "dd.MM.yy HH:mm"));
						newsAuthors.add(author);
						newsCategories.add(UiHelper.formatTitle(theTitle));
						newsIds.add(new_id);
						// The owned flag decides whether delete and edit appear in the context
						// menu. A missing owner id ("") never matches.
						if (owner_id.equals(userId)) {
							newsOwnedFlags.add(Boolean.valueOf(true));
						} else {
							newsOwnedFlags.add(Boolean.valueOf(false));
						}
						// A JSON null read through getString arrives as the string "null", which
						// means the entry was never edited.
						if (lastEdit.equals("null")) {
							newsEdited.add("");
						} else {
							try {
								lastEdit = UiHelper.formatDate(lastEdit, "dd.MM.yy HH:mm");
							} catch (Exception exception) {
								exception.printStackTrace();
								Log.e("Error encontrado", "Error detectado Formato lastEdit Noticias: " + exception.toString());
							}
							newsEdited.add("Noticia editada: " + lastEdit);
						}
					}
				} catch (JSONException jsonParseException) {
					Log.e("Error encontrado", "Json iter noticias: " + jsonParseException.toString());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("Error encontrado", "Json noticias: " + ex.toString());
		}
	}

	/**
	 * Builds four lines in the order striker, midfielder, defender, keeper. Names within a line
	 * are joined by " - ", and lines are joined by "<br><br>", with nothing after the keeper line.
	 * Example: "A - B<br><br>C<br><br>D<br><br>E".
	 */
	public static String buildLineupText(JSONObject jsonObject, String leagueName) {
		String null_user_name = "(Posición vacía)";
		String lineup_text = "";
		for (int player_type = 0; player_type < 4; player_type++) {
			try {
				JSONArray playerJSONArray = null;
				if (player_type == 0) {
					playerJSONArray = jsonObject.getJSONArray("striker");
				} else if (player_type == 1) {
					playerJSONArray = jsonObject.getJSONArray("midfielder");
				} else if (player_type == 2) {
					playerJSONArray = jsonObject.getJSONArray("defender");
				} else {
					playerJSONArray = jsonObject.getJSONArray("keeper");
				}
				int playersNum = playerJSONArray.length();
				String linea = "";
				for (int player_num = 0; player_num < playersNum; player_num++) {
					JSONObject playerObject = playerJSONArray.getJSONObject(player_num);
					String user_name = playerObject.getString("name");
					String puntos = playerObject.getString("points");
					String user_id = playerObject.getString("id");
					// Players with points "0" stay plain names. All others become links with " (n
					// P.)" placed inside the anchor. Example: "X (7 P.)".
					if (!puntos.equals("0")) {
						// Implementación con jugador clickable
						user_name = UiHelper.buildPlayerLink(leagueName, user_name, user_id);
						user_name = user_name.replace("</a>", " (" + puntos + " P.)</a>");
					}
					// A name of "null" means an empty slot and shows the placeholder text instead.
					if (user_name.equals("null")) {
						user_name = null_user_name;
					}
					if (player_num == playersNum - 1) {
						linea = linea + user_name;
					} else {
						linea = linea + user_name + " - ";
					}
				}
				if (player_type == 3) {
					lineup_text = lineup_text + linea;
				} else {
					lineup_text = lineup_text + linea + "<br><br>";
				}
			} catch (JSONException jsonexception) {
				// A missing or broken position array stops the loop, so the lines built so far are
				// returned.
				jsonexception.printStackTrace();
				break;
			}
		}
		return lineup_text;
	}

	/**
	 * Joins transfers by category in the order from, to, between users, exchanges. Transfers
	 * within a category are joined by "<br>", and categories by "<br><br>". Missing categories are
	 * skipped.
	 */
	public static String buildTransfersText(JSONObject jsonObject, String leagueName) {
		String Transfer_text = "";
		for (int transfer_type = 0; transfer_type < 4; transfer_type++) {
			try {
				String transfer_type_str;
				if (transfer_type == 0) {
					transfer_type_str = "FROM_COMPUTER";	// 0
				} else if (transfer_type == 1) {
					transfer_type_str = "TO_COMPUTER";		// 1
				} else if (transfer_type == 2) {
					transfer_type_str = "BETWEEN_USERS";	// 2
				} else {
					transfer_type_str = "EXCHANGES";
				}
				if (!jsonObject.has(transfer_type_str)) {
					continue;
				}
				JSONArray transfersJSONArray = jsonObject.getJSONArray(transfer_type_str);
				int transfersNum = transfersJSONArray.length();
				String transfers = "";
				for (int transfer_num = 0; transfer_num < transfersNum; transfer_num++) {
					JSONObject transferObject = transfersJSONArray.getJSONObject(transfer_num);
					String user_from = "";
					String user_to = "";
					if (transfer_type_str.equals("EXCHANGES")) {
						// Jugadores entregados por cada parte
						JSONArray tradablesA = transferObject.getJSONArray("tradablesA");
						for (int t = 0; t < tradablesA.length(); t++) {
							JSONObject cambio_j = tradablesA.getJSONObject(t);
							String cambio_j_id = cambio_j.getString("id");
							String cambio_j_name = cambio_j.getString("name");
							String cambio_j_url = ComuniappApi.buildApiUrl("player", leagueName, null, null, -1, -1) + cambio_j_name + "-" + cambio_j_id;
							String cambio_j_link = "<a href=\"" + cambio_j_url + "\">" + cambio_j_name + "</a>";
							if (user_from.equals("")) {
								user_from = cambio_j_link;
							} else {
								user_from = user_from + " + " + cambio_j_link;
							}
						}
						JSONArray tradablesB = transferObject.getJSONArray("tradablesB");
						for (int t = 0; t < tradablesB.length(); t++) {
							JSONObject cambio_j = tradablesB.getJSONObject(t);
							String cambio_j_id = cambio_j.getString("id");
							String cambio_j_name = cambio_j.getString("name");
							String cambio_j_url = ComuniappApi.buildApiUrl("player", leagueName, null, null, -1, -1) + cambio_j_name + "-" + cambio_j_id;
							String cambio_j_link = "<a href=\"" + cambio_j_url + "\">" + cambio_j_name + "</a>";
							if (user_to.equals("")) {
								user_to = cambio_j_link;
							} else {
								user_to = user_to + " + " + cambio_j_link;
							}
						}
					} else {
						JSONObject playerObject = transferObject.getJSONObject("tradable");
						String player_id = playerObject.getString("id");
						String player_name = playerObject.getString("name");
						String player_url = ComuniappApi.buildApiUrl("player", leagueName, null, null, -1, -1) + player_name + "-" + player_id;
						user_from = "<a href=\"" + player_url + "\">" + player_name + "</a>";
					}
					JSONObject userObjectfrom = transferObject.getJSONObject("from");
					userObjectfrom.getString("id");
					String user_name_from = userObjectfrom.getString("name");
					JSONObject userObjectto = transferObject.getJSONObject("to");
					userObjectto.getString("id");
					String user_name_to = userObjectto.getString("name");
					String transfer_price = transferObject.getString("price");
					String transfer_price_f = UiHelper.FormatoDinero(transfer_price);
					String second_best_price = "";
					boolean hasSecond = false;
					// Verificar si hubo segunda puja
					try {
						if (transferObject.has("secondHighestBid")) {
							JSONObject secondBidObject = transferObject.getJSONObject("secondHighestBid");
							String secondBidPrice = secondBidObject.getString("price");
							String secondBidPriceFormatted = UiHelper.FormatoDinero(secondBidPrice);
							// The runner-up bid is shown only when it has a name and its formatted
							// price is not "0".
							if (secondBidObject.has("name") && !secondBidPriceFormatted.equals("0")) {
								hasSecond = true;
								second_best_price = "2ª oferta más alta: " + secondBidPriceFormatted + " (" + secondBidObject.getString("name") + ").";
							} else {
								second_best_price = "";
								hasSecond = false;
							}
						} else {
							second_best_price = "";
							hasSecond = false;
						}
					} catch (JSONException ex) {
						ComuniappApi.logDebug("Error - Obtener segunda puja: " + ex.toString());
						ex.printStackTrace();
						second_best_price = "";
					}
					String dateTime = "-";
					try {
						if (transferObject.has("immediateTransferTime")) {
							dateTime = transferObject.getString("immediateTransferTime");
						}
					} catch(JSONException ex) {
						ex.printStackTrace();
					}
					String transfer;
					// Example exchange line: "A + B + 1.000 € cambiados por C de X a Y." Example
					// other line: "A cambia por 1.000 € de X a Y."
					if (transfer_type_str.equals("EXCHANGES")) {
						transfer = user_from + " + " + transfer_price_f + " € cambiados por " + user_to + " de " + user_name_from + " a " + user_name_to + ".";
					} else {
						transfer = user_from + " cambia por " + transfer_price_f + " € de " + user_name_from + " a " +  user_name_to + ".";
					}
					if (hasSecond) {
						transfer += "<br>&nbsp;>>&nbsp;" + second_best_price;
					}
					// When an immediate transfer time exists, it is put in front in parentheses.
					if (!dateTime.equals("-")) {
						transfer = "(" + dateTime + ") " + transfer;
					}
					if (transfers.equals("")) {
						transfers = transfer;
					} else {
						transfers = transfers + "<br>" + transfer;
					}
				}
				if (Transfer_text.equals("")) {
					Transfer_text = transfers;
				} else {
					Transfer_text = Transfer_text + "<br><br>" + transfers;
				}
			} catch (JSONException jsonexception) {
				// A JSON error skips only this category. Any other exception ends the loop and
				// returns what was built so far.
				jsonexception.printStackTrace();
			} catch (Exception exception) {
				exception.printStackTrace();
				break;
			}
		}
		return Transfer_text;
	}

	public static String fetchNewsHtml(String leagueName, int mode) {
		try {
			String page;
			if (mode == 0) {
				// Iniciar obtención de noticias
				String url = ComuniappApi.buildWebUrl("noticias", leagueName);
				page = ComuniappApi.fetchPage(url, userName, password, leagueName);	// Obtenemos el documento con los datos
			} else {
				// Obtener más noticias
				fetchOffset += 10;
				// Each load-more call moves the HTML offset ahead by 10. resetNewsList sets it
				// back to 0.
				page = ComuniappApi.loadMoreNews(fetchOffset, Noticias.leagueName);
			}
			return page;
		} catch (Exception ex) {
			Log.d("Error encontrado", "obtener_noticias - El error es: " + ex.toString());
		}
		// A fetch failure returns null, and parseNewsHtml turns that into the placeholder entry.
		return null;
	}

	/**
	 * Parses one HTML news page and appends one entry per article to every list given. Any
	 * exception, including a null page from fetchNewsHtml, ends in the outer catch, which appends
	 * a single placeholder entry carrying emptyNewsMessage.
	 */
	public static String parseNewsHtml(String page, String leagueName, ArrayList<String> newsTexts, ArrayList<String> newsDates, ArrayList<String> newsAuthors, ArrayList<String> newsCategories, ArrayList<String> newsIds, ArrayList<Boolean> newsOwnedFlags, ArrayList<String> newsEdited, ArrayList<String> newsImages) {
		try {
			String authorName;
			// Inicializamos el documento html con los datos
			Element doc = Jsoup.parse(page);
			// When news is disabled, one fixed entry is stored with the id "Exception" and the
			// text emptyNewsMessage. The adapter shows that row as a card instead of the load-more
			// button.
			if (page.contains("News are currently disabled")) {
				// Agregamos solamente el texto noticia desactivadas con categoria de noticias no disponibles
				String newsDate = "07.08.15 00:00";
				authorName = "Comuniapp";
				String new_category = "Noticias no disponibles";
				String new_id = "Exception";
				boolean own_news = false;
				String text_composed = emptyNewsMessage;
				String edited_new = "";
				// Guardar datos en array
				newsDates.add(newsDate);
				newsAuthors.add(authorName);
				newsCategories.add(new_category);
				newsIds.add(new_id);
				newsOwnedFlags.add(Boolean.valueOf(own_news));
				newsTexts.add(text_composed);
				newsEdited.add(edited_new);
				newsImages.add("");
				return "";
			}
			String authorElements = page;
			String authorText;
			try {
				// Obtenemos la información del documento contenida únicamente en la valor postwrap
				authorElements = doc.getElementById("postwrap").html();
			} catch(Exception jsoupException) {
				Log.d("Error encontrado", "parse_noticias_jsoup - postwrap - El error es: " + jsoupException.toString());
			}
			boolean par = true;
			// Each article header starts a new div.ini_noticia wrapper, and a "</div>" is placed
			// in front of it to close the previous wrapper. replaceFirst drops that closing tag
			// from the first header, because no wrapper is open yet there. Example: "H2..H1.."
			// becomes "<ini>H2..</div><ini>H1..".
			authorElements = authorElements.replaceAll("<div class=\"article_header2\">", "</div>" + "<div class=\"ini_noticia\">" + "<div class=\"article_header2\">")
					.replaceAll("<div class=\"article_header1\">", "</div>" + "<div class=\"ini_noticia\">" + "<div class=\"article_header1\">")
					.replaceFirst("</div>" + "<div class=\"ini_noticia\">", "<div class=\"ini_noticia\">");
			// Closes the last wrapper, which no later header closed.
			authorText = authorElements + "</div>";
			Element final_doc = Jsoup.parse(authorText);
			int noticias_parse = authorText.split("newsheader", -1).length;
			Element item;
			for (Iterator<Element> iter = final_doc.select("div.ini_noticia").iterator(); iter.hasNext(); ) {
				item = iter.next();
				// Las noticias alternan entre cabecera 2 (impares) y cabecera 1 (pares)
				par = !par;
				// par starts true and flips before use. The first, third and later odd articles
				// therefore read article_header2/content2, and the even ones read
				// header1/content1.
				String row_header = "div.article_header2";
				String row_content = "div.article_content2";
				if (par) {
					row_header = "div.article_header1";
					row_content = "div.article_content1";
				}
				// Obtenemos datos fecha y autor
				Element newsHeader = item.select(row_header).first();
				String news_header_data = newsHeader.select("div.newsheader").first().text();
				// The header text is expected as "date – author >category". Example: "07.08 12:00
				// – Ana > Fichajes" gives the date "07.08 12:00". The author starts three
				// characters after the date's end, past " – ", and stops one character before ">".
				// The category starts three characters past the author's end.
				int date_first_pos = news_header_data.indexOf("–") - 1;
				String news_date = news_header_data.substring(0, date_first_pos);
				int date_last_pos = news_header_data.indexOf(">", date_first_pos) - 1;
				authorName = news_header_data.substring(date_first_pos + 3, date_last_pos);
				// A tab marks "no category". The adapter hides the subtitle when it sees exactly
				// "\t".
				String new_category = "\t";
				int category_first_pos = date_last_pos + 3;
				try {
					new_category = news_header_data.substring(category_first_pos, news_header_data.length());
				} catch (Exception exception) {
					// Sin categoria se mantiene el tabulador
				}
				// Guardar datos en array
				newsDates.add(news_date);
				newsAuthors.add(authorName);
				newsCategories.add(new_category);
				try {
					// Obtenemos identificadores por html de noticias
					String news_icons = newsHeader.select("div.articleicons").first().toString();
					// The id is the text between ";nid=" (five characters) and the next double
					// quote in the icons markup. If no id is found, "Exception" is stored and the
					// entry is marked as not owned.
					int posicion_news_id = news_icons.indexOf(";nid=") + 5;
					String new_id = news_icons.substring(posicion_news_id, news_icons.indexOf("\"", posicion_news_id));
					newsIds.add(new_id);
					// An entry counts as the user's own when its icons include a delete link, in
					// either language.
					if (news_icons.contains(">Borrar</a>") || news_icons.contains(">Delete</a>")) {
						// Noticia propia
						newsOwnedFlags.add(Boolean.valueOf(true));
					} else {
						// Noticia ajena
						newsOwnedFlags.add(Boolean.valueOf(false));
					}
				} catch(Exception ex) {
					Log.d("Error encontrado", "Get new_id - El error es: " + ex.toString());
					newsIds.add("Exception");
					newsOwnedFlags.add(Boolean.valueOf(false));
				}

				// Obtenemos datos contenido noticia
				Element news_content = item.select(row_content).first();
				try {
					Element element = news_content.select("div.article_content_text").first();
					String text_content = rewriteLinks(element.html(), leagueName);
					boolean imageFound = false;
					try {
						String text_parsed = element.toString();
						// Incluir verificador si tiene imagenes y parsearlas
						int numImagenes = text_parsed.split("<img ", -1).length-1;
						if (numImagenes == 1) {
							int posicion_inicial = text_parsed.indexOf("<img ");
							int posicion_inicial_inicio = text_parsed.indexOf(" src=\"",posicion_inicial)+6;
							int posicion_inicial_final = text_parsed.indexOf("\" ", posicion_inicial_inicio);
							String URL_imagen = text_parsed.substring(posicion_inicial_inicio, posicion_inicial_final);
							newsImages.add(URL_imagen);
							imageFound = true;
						} else {
							newsImages.add("");
						}
					} catch (Exception irexception) {
						irexception.printStackTrace();
						Log.e("Error encontrado", "Error detectado Imagen Noticia: " + irexception.toString());
						newsImages.add("");
					}
					if (imageFound) {
						// Quitar del texto el parrafo que contiene la imagen
						try {
							// Cuts from the last "<p" before the image's src up to and including
							// the next "</p>" (four characters).
							int posicion_inicial_inicio = text_content.lastIndexOf("<p", text_content.indexOf(" src=\""));
							int posicion_inicial_final = text_content.indexOf("</p>", posicion_inicial_inicio)+4;
							int posicion_final = text_content.length();
							text_content = text_content.substring(0, posicion_inicial_inicio) + text_content.substring(posicion_inicial_final, posicion_final);
						} catch (Exception irtext) {
							irtext.printStackTrace();
							Log.e("Error encontrado", "parse_noticias_jsoup - Imagen Noticia (cortar imagen): " + irtext.toString());
						}
					}
					newsTexts.add(text_content);
					// Obtenemos jugadores Once Ideal en caso de ser necesario
					try {
						// Once ideal entries replace the HTML just stored with plain text, because
						// the adapter splits these entries on newlines and "P.) " markers.
						if (newsCategories.get(newsTexts.size()-1).indexOf("Once ideal de Comunio") != -1) {
							// Pasar el contenido a la función formatear jugadores y redefinir valor
							text_content = htmlToPlainText(element.html());
							newsTexts.set(newsTexts.size()-1, text_content);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.d("Error encontrado", "Error detectado Once ideal: " + ex.toString());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.d("Error encontrado", "Error detectado content_text: " + ex.toString());
					newsTexts.add("");
					newsImages.add("");
				}
				// Get new_edited
				try{
					String edited_new = news_content.select("div.news_edit").first().text();
					// A trailing " ." on the edit note is cut off. A note shorter than two
					// characters throws here, and "" is stored instead.
					String final_edited = edited_new.substring(edited_new.length()-2, edited_new.length());
					if (final_edited.equals(" .")) {
						edited_new = edited_new.substring(0,edited_new.length()-2);
					}
					newsEdited.add(edited_new);
				} catch (Exception exception){
					newsEdited.add("");
				}
			}
			return "";
		} catch (Exception ex) {
			Log.e("Error encontrado","Parse noticias jsoup - El error es: " + ex.toString());
			String newsDate = "02.07.17 08:00";
			String authorName = "Comuniapp";
			String category = "Noticias no disponibles";
			String newsId = "Exception";
			boolean ownerTag = false;
			String text_composed = emptyNewsMessage;
			// Guardar datos en array
			newsDates.add(newsDate);
			newsAuthors.add(authorName);
			newsCategories.add(category);
			newsIds.add(newsId);
			newsOwnedFlags.add(Boolean.valueOf(ownerTag));
			newsTexts.add(text_composed);
			newsEdited.add("");
			newsImages.add("");
			return "";
		}
	}

	/**
	 * Turns HTML into plain text, keeping line structure. If parsing fails, the input is returned
	 * unchanged.
	 */
	public static String htmlToPlainText(String html) {
		try {
			ComuniappApi.logDebug("parrafear_jsoup - html: " + html);
			Element doc = Jsoup.parse(html);
			doc.select("br ").append("\\n");
			doc.select("tr").append("\\n");
			doc.select("p").prepend("\\n");

			// Adjust escaped newlines to still be readable in the text node!
			String descString = doc.text();
			// Literal backslash-n pairs in the text become real newlines, including the form
			// followed by a space.
			descString = descString.replaceAll("\\\\n ", "\n");
			descString = descString.replaceAll("\\\\n", "\n");
			String res = descString;
			// A single leading newline is dropped.
			if (descString.indexOf("\n") == 0) {
				// Eliminar el primer salto de linea innecesario
				res = descString.substring(1, descString.length());
			}
			ComuniappApi.logDebug("parrafear_jsoup - res: " + res);
			return res;
		} catch (Exception ex) {
			ComuniappApi.logDebug("parrafear_jsoup -----> " + ex.toString());
			return html;
		}
	}

	/**
	 * Turns site-relative links into absolute ones on the league's web base. If parsing fails, the
	 * input is returned unchanged.
	 */
	public static String rewriteLinks(String html, String leagueName) {
		try {
			Element doc = Jsoup.parse(html);
			doc.select("br ").append("\\n");
			doc.select("tr").append("\\n");
			doc.select("p").prepend("\\n");
			// Adjust escaped newlines to still be readable in the text node!
			String descString = doc.html();
			descString = descString.replaceAll("\\\\n ", "\n");
			descString = descString.replaceAll("\\\\n", "\n");
			// Eliminar el parrafo vacio
			descString = descString.replaceAll("<p>\\n&nbsp;</p>", "");
			String altLink = ComuniappApi.buildWebUrl("vacio", leagueName);
			descString = descString.replace("playerInfo.phtml?pid=", altLink+"/playerInfo.phtml?pid=");
			descString = descString.replace("./tradablePhoto.phtml/s/", altLink+"/tradablePhoto.phtml/s/");
			descString = descString.replace("./standings.phtml?currentweekonly_x=34", altLink+"/standings.phtml?currentweekonly_x=34");
			descString = descString.replace("./standingsTip.phtml?currentweekonly_x=34", altLink+"/standingsTip.phtml?currentweekonly_x=34");
			descString = descString.replace("../../primera_division/", altLink+"/primera_division/");
			descString = descString.replace("../primera_division/", altLink+"/primera_division/");
			descString = descString.replace("faq.phtml", altLink+"/faq.phtml");
			descString = descString.replace("tradableInfo.phtml?tid=", "http://www.comuniazo.com/comunio/jugadores/");
			// Order matters here. The primera_division forms are replaced before "../../" is
			// collapsed. The other leagues are replaced after it. Example: "../../serie_a/x"
			// becomes "../serie_a/x" and then base + "/serie_a/x".
			descString = descString.replace("../../", "../");
			descString = descString.replace("../premier_league/", altLink+"/premier_league/");
			descString = descString.replace("../world_cup/", altLink+"/world_cup/");
			descString = descString.replace("../champions_league/", altLink+"/champions_league/");
			descString = descString.replace("../bundesligaspieler/", altLink+"/bundesligaspieler/");
			descString = descString.replace("../serie_a/", altLink+"/serie_a/");
			descString = descString.replace("../france_1/", altLink+"/france_1/");
			descString = descString.replace("../segunda_division/", altLink+"/segunda_division/");
			return descString;
		} catch (Exception ex) {
			ComuniappApi.logDebug("parrafear_jsoup_v2 -----> " + ex.toString());
			return html;
		}
	}

	/**
	 * Returns one player entry from a line. offset 0 means the first entry. Callers pass
	 * indexOf(previous entry) + 1, so the search for the next separator starts inside the previous
	 * entry.
	 */
	public static String extractEntry(int league, String content, int format, int offset) {
		String startMark, endMark, entry;
		int start, end;
		// In the separated format, entries are divided by six non-breaking spaces. A line with no
		// separator is returned whole. After a separator, the six added characters skip that
		// separator. The last entry runs to the end of the line.
		if (format == formatNbspSeparated){
			int separatores = content.split("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0", -1).length-1;
			if (separatores == 0) {
				entry = content;
			} else if (offset == 0) {
				entry = content.substring(0, content.indexOf("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0"));
			} else {
				start = content.indexOf("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0", offset) + 6;
				end = content.indexOf("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0", start);
				if (end == -1) {
					entry = content.substring(start, content.length());
				} else {
					entry = content.substring(start, end);
				}
			}
		} else {
			// In the points format, each entry ends with " P.)", or with " P.)</a>" when linked.
			// The next entry begins right after the "P.) " or "P.)</a> " marker. Example: in "A (3
			// P.) B (5 P.)", offset 0 gives "A (3 P.)", and a later offset gives "B (5 P.)".
			if (content.contains("P.)</a>")) {
				startMark = "P.)</a> ";
				endMark = " P.)</a>";
			} else {
				startMark = "P.) ";
				endMark = " P.)";
			}
			if (offset == 0) {
				start = 0;
			} else {
				start = content.indexOf(startMark, offset) + startMark.length();
			}
			end = content.indexOf(endMark, start) + endMark.length();
			entry = content.substring(start, end);
		}
		return entry;
	}

	/**
	 * Returns the inner text of the next <center> block after start. If that block is the first
	 * empty "<center></center>", the marker itself is returned, and countFormatEntries counts it
	 * as zero entries.
	 */
	public static String extractCenterBlock(int league, String content, int start) {
		String block;
		int blockStart = content.indexOf("<center>", start+1);
		int emptyBlockStart = content.indexOf("<center></center>");
		if (emptyBlockStart != -1 && emptyBlockStart == blockStart) {
			block = "<center></center>";
		} else {
			if (league == 1) {
				// League kind 1 skips the eight characters of "<center>" and takes everything up
				// to "</center>".
				start = content.indexOf("<center>", start) + 8;
				block = content.substring(start, content.indexOf("</center>", start));
			} else {
				if (content.contains("<center>")) {
					start = content.indexOf("<center>", blockStart) + 8;
				} else {
					start = content.indexOf("    ", blockStart) + 4;
				}
				// Other leagues also drop the last four characters before "</center>". Without a
				// <center> tag, the block starts after a run of four spaces.
				block = content.substring(start, content.indexOf("</center>", start)-4);
			}
		}
		return block;
	}

	/**
	 * In the separated format, the count is separators plus one. Example: "A␣B␣C" counts 3, and
	 * the empty center marker counts 0. In the points format, the count is the number of " P.)"
	 * occurrences.
	 */
	public static int countFormatEntries(int league, String block, int format) {
		// Single function to count P.) or nbsp entries
		int count;
		if (format == formatNbspSeparated) {
			if (block.equals("<center></center>")) {
				count = 0;
			} else {
				count = block.split("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0", -1).length;
			}
		} else {
			count = block.split(" P.\\)", -1).length-1;
		}
		return count;
	}

	/**
	 * Splits a Once ideal text into four lines, from front to back. League kind 1 reads the
	 * "<br><br>" layout. Other leagues read plain-text lines ending "P.) \n", where the first line
	 * found becomes the fourth slot.
	 */
	public static String[] splitOnceLines(int league, String str, String leagueName) {
		String first = null, second = null, third = null, fourth = null;
		int add;
		// The number of characters skipped after each blank line depends on the league name: 2 for
		// that name, 3 for all others.
		if (leagueName.equals("LaLiga Hypermotion")) {
			add = 2;
		} else {
			add = 3;
		}
		// " - " is reduced to a space first, so points-format entries are separated only by "P.)
		// ".
		str = str.replaceAll(" - ", " ");
		if (league == 1) {
			try {
				// Example: "A - B<br><br>C<br><br>D<br><br>E" gives "A B", "C", "D" and "E". If
				// fewer than three separators exist, the slots not yet filled stay null.
				int from = str.indexOf("<br><br>");
				first = str.substring(0, from);
				from = str.indexOf("<br><br>", from) + 8;
				int to = str.indexOf("<br><br>", from);
				second = str.substring(from, to);
				from = str.indexOf("<br><br>", to) + 8;
				to = str.indexOf("<br><br>", from);
				third = str.substring(from, to);
				fourth = str.substring(str.indexOf("<br><br>", to) + 8, str.length());
			} catch (Exception ex) {
				ComuniappApi.logDebug("Exception en extraeLineasOnce -----> " + ex.toString());
			}
		} else {
			int from = 0;
			int to = str.indexOf("P.) \n", from) + 3;
			fourth = str.substring(from, to);
			from = str.indexOf("\n\n", to)+add;
			to = str.indexOf("P.) \n", from) + 4;
			third = str.substring(from, to);
			from = str.indexOf("\n\n", to)+add;
			to = str.indexOf("P.) \n", from ) + 4;
			second = str.substring(from, to);
			from = str.indexOf("\n\n", to)+add;
			to = str.indexOf("P.) \n", from);
			first = str.substring(from, to + 4);
		}
		return new String[]{first, second, third, fourth};
	}

	public void setupSendClick() {
		// Add a click listener to send button to send out button text
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Send a text based message from user
				messageText = messageInput.getText().toString();
				// Line breaks become "<br>" because the text is sent as HTML.
				messageText = messageText.replaceAll("\n", "<br>");
				messageInput.setText("");
				// In edit mode the text is sent even when empty. A new item is published only when
				// the text is not empty.
				if (editingMode) {
					Noticias.inputPanel.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
					pendingAction = getResources().getString(R.string.editando_noticia);
					// The id is read at send time from selectedIndex, so the list must not have
					// been reloaded since the edit began.
					selectedNewsId = Noticias.newsIds.get(selectedIndex);
					new LoadNewsTask().execute();
				} else {
					if (!messageText.equals("")) {
						// The lists are cleared before publishing, because the task reloads page 0
						// and appends it.
						resetNewsList();
						newsAdapter.notifyDataSetChanged();
						Noticias.inputPanel.setVisibility(View.GONE);
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
						pendingAction = getResources().getString(R.string.publicando_noticia);
						new LoadNewsTask().execute();
					}
				}
			}
		});
	}

	private void resetNewsList(){
		// Reinicia lista interna de noticias
		newsDates.clear();
		newsAuthors.clear();
		newsCategories.clear();
		newsTexts.clear();
		newsIds.clear();	// Identificadores de noticias
		newsOwnedFlags.clear();
		newsEdited.clear();
		newsImages.clear();
		fetchOffset = 0;
		editingMode = false;
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu from xml
		getMenuInflater().inflate(R.menu.menu_noticias, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_new_message) {
			editingMode = false;
			if (Noticias.inputPanel.getVisibility() == View.VISIBLE) {
				Noticias.inputPanel.setVisibility(View.GONE);
			} else {
				messageInput.setText("");
				Noticias.inputPanel.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.action_refresh) {
			// This menu entry appends the next page. It does not reload the first page.
			pendingAction = getResources().getString(R.string.obteniendo_mas_noticias);
			new LoadNewsTask().execute();
		} else if (id == android.R.id.home) {
			finish();
		}

		return true;
	}

	@Override public boolean onContextItemSelected(MenuItem item) {
		// Titles are matched by reference to the literals passed to menu.add in
		// onCreateContextMenu, so both places must use the same literal strings.
		if (item.getTitle() == "Borrar noticia") {
			if (newsOwnedFlags.get(selectedIndex).booleanValue()) {
				pendingAction = getResources().getString(R.string.eliminando_noticia);
				selectedNewsId = Noticias.newsIds.get(selectedIndex);
				new LoadNewsTask().execute();
			} else {
				UiHelper.showMessage(coordinatorView, this, R.string.noticia_ajena);
			}
		} else if (item.getTitle() == "Copiar texto noticia") {
			copyNewsText(selectedIndex);
		} else if (item.getTitle() == "Editar noticia") {
			editingMode = true;
			// The editor is filled with the item's text stripped of HTML. The item's category is
			// kept as the title sent with the edit.
			messageInput.setText(String.valueOf(Html.fromHtml(newsTexts.get(selectedIndex))));
			editedText = newsCategories.get(selectedIndex);
			inputPanel.setVisibility(View.VISIBLE);
		} else {
			return false;
		}
		return true;
	}

	@Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		menu.setHeaderTitle("Noticia seleccionada");
		menu.add(0, v.getId(), 0, "Copiar texto noticia");
		// Delete and edit are offered only for items marked as the user's own.
		if (newsOwnedFlags.get(selectedIndex).booleanValue()) {
			menu.add(0, v.getId(), 0, "Borrar noticia");
			menu.add(0, v.getId(), 0, "Editar noticia");
		}
	}

	private void copyNewsText(int seleccionado) {
		ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(String.valueOf(Html.fromHtml(newsTexts.get(seleccionado))));
		UiHelper.showMessage(coordinatorView, this, R.string.texto_copiado);
		ComuniappApi.logDebug("Copiado: " + newsTexts.get(seleccionado));
	}

	private void enableLinkMovement(TextView newsBody) {
		MovementMethod m = newsBody.getMovementMethod();
		// Sets the link movement method only if links are clickable and no link method is set yet.
		if ((m == null || !(m instanceof LinkMovementMethod)) && newsBody.getLinksClickable()) {
			newsBody.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * Handles VIEW intents that carry this app's package as the application-id extra, which is how
	 * link taps inside the app's text views arrive. Relative "../" links are resolved against the
	 * league's web base, then opened through UiHelper.openPage. Returns true when the intent was
	 * handled.
	 */
	public static boolean handleViewIntent(Context parent, Intent intent, String leagueName) {
		// Manejador de Intent para las urls abiertas desde la propia aplicación
		try {
			if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
				String requestOriginationApplication = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID);
				String url = intent.getDataString();
				if (TextUtils.equals(parent.getApplicationContext().getPackageName(), requestOriginationApplication)) {
					ComuniappApi.logDebug("URL noticias: " + url);
					if (url.contains("../")) {
						String altLink = ComuniappApi.buildWebUrl("vacio", leagueName);
						String newUrl = url.replace("..", altLink);
						ComuniappApi.logDebug("URL noticias corregida: " + newUrl);
						url = newUrl;
					}
					UiHelper.openPage(parent, url, "Comunio");
					return true;
				}
			}
		} catch(Exception ex) {
			Log.e("Error encontrado","customIntent: " + ex.toString());
		}
		return false;
	}

	@Override public void startActivity(Intent intent) {
		// Handled link intents are not passed on to the default startActivity.
		if (!handleViewIntent(this, intent, leagueName)) {
			super.startActivity(intent);
		}
	}

	@Override public void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Reiniciar el objeto progressDialog
		progressDialog = null;
		LinearLayout viewGroup = findViewById(R.id.linLay2);
		Panel.unbindDrawables(viewGroup);
		Panel.forceGarbageCollection();
		super.onDestroy();
	}

	@Override public void onResume() {
		super.onResume();
	}

	@Override public void onStop() {
		// The dialog reference is kept so a task that finishes after onStop can still dismiss
		// it.
		super.onStop();
	}

	public static void savePreference(Context context, String key, String string, int value) {
		PreferenceManager.setDefaultValues(context, R.xml.provider_preferences, false);
		SharedPreferences.Editor editor =  PreferenceManager.getDefaultSharedPreferences(context).edit();
		// A non-null string is stored as a string. Otherwise the int is stored, unless it is -999,
		// which writes nothing. commit writes before returning, so it should not run on the main
		// thread with large data.
		if (string != null) {
			editor.putString(key, string);
		} else if(value != -999) {
			editor.putInt(key, value);
		} else {
			return;
		}
		editor.commit();
	}

	/**
	 * Shows one lineup entry in a cell: the text without HTML, then the player photo, which is
	 * looked up by name and id.
	 */
	public static void bindAlignmentLine(LinearLayoutButton button, String data, String leagueName, int linkColor){
		// Generación de texto a partir del buffer html!
		String text = Html.fromHtml(data).toString();	// Se remueven simbolos html
		// Linea para textButton button linear layout
		button.setBackgroundById(R.id.botonCeldaLineaFila, R.drawable.rounded_button_xml_noticia);
		button.setTextById(R.id.botonCeldaLineaFila, text);
		button.setTextColorById(R.id.botonCeldaLineaFila, button.getContext().getResources().getColor(linkColor));
		button.setOrientation(LinearLayout.VERTICAL);
		button.setVisibility(View.VISIBLE);
		// Linea para imagenes con viewholder
		ImageView playerPhoto = button.findViewById(R.id.imageViewSkillTeam);
		((ImageView) button.findViewById(R.id.jug_image_fondo)).setVisibility(View.VISIBLE);
		// The name is the part before " (" when points are present. Example: "Pérez (7 P.)" gives
		// "Pérez".
		String pName = text;
		if (pName.contains(" P.)")) {
			int fin= pName.indexOf(" (");
			pName= pName.substring(0,fin);
		}
		// El ID del jugador se toma del enlace html original
		String idJugador = "NoID";
		try {
			if (data.contains("players")) {
				// The id is read from a player link built as name-id: the text after the last "-"
				// up to `">`. Example: ".../Pérez-123">" gives "123". Entries without a link keep
				// "NoID".
				int posIdJugador = data.lastIndexOf("-") + 1;
				int posIdFin = data.indexOf("\">", posIdJugador);
				idJugador = data.substring(posIdJugador, posIdFin);
			}
		} catch(Exception ex) {
			Log.e("Error encontrado","Get ID en noticia alineacion : " + ex.toString());
		}
		Mercado.loadPlayerImage(pName, idJugador, playerPhoto, null, leagueName);
		((ImageView) button.findViewById(R.id.imageViewClub)).setVisibility(View.GONE);
	}

}
