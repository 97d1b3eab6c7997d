/*
 * Shows a best-eleven list of players for one round of a fantasy football league by downloading
 * and scraping HTML pages. The starting round comes from an intent extra or the league's current
 * matchday, and a spinner lets the user pick another. Each pick runs LoadTask, which fetches and
 * parses the page in the background into a private list, then on the main thread copies it into
 * the static players list that the static adapter displays. The parsers also set the static
 * totalPoints string shown in totalView. For club-style leagues a second page of players is
 * downloaded and matched by name to fill in position and team fields.
 */
package com.zalnolix.comuniapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class OnceIdeal extends AppCompatActivity {

	/**
	 * Value that loadMode must hold for onPreExecute to show the downloading text and for
	 * doInBackground to download anything.
	 */
	static final int DESCARGANDO_DATOS = 1;
	ProgressDialog progressDialog;
	String userId, communityId;
	int round, selectedRound, selectedIndex;
	String roundParam;
	RecyclerView playerList;
	static PlayerListAdapter2 playerAdapter;
	CoordinatorLayout rootLayout;
	TextView totalView;
	Context context;
	private String[] roundLabels;

	/**
	 * Static list shared by every instance and by the static parsers; the adapter built in
	 * onCreate reads it directly, so it must only change before notifyDataSetChanged is called.
	 */
	static ArrayList<Player> players = new ArrayList<>();
	ArrayList<Player> teamPlayers;
	static String totalPoints, league;
	String pageText;
	int loadMode = 0;
	/**
	 * True from the start of loadSelectedRound until the end of onPostExecute; while it is set,
	 * spinner picks only record selectedRound.
	 */
	boolean loading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.once_ideal);
		Toolbar toolBar = findViewById(R.id.toolbar);
		toolBar.setTitle(R.string.once_ideal);
		setSupportActionBar(toolBar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setElevation(0);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		rootLayout = findViewById(R.id.gamesRoot);
		General.manageBanner(this);
		Panel.initImageLoader(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			roundParam = extras.getString("jornadaComuniazo");
			league = extras.getString("LIGA");
			userId = extras.getString("ID_user");
			communityId = extras.getString("IDcomunidad");
		}

		context = this;
		totalView = findViewById(R.id.total);
		findViewById(R.id.titulo1).setVisibility(View.GONE);

		// An empty or missing extra falls back to the league's current matchday; a non-numeric
		// extra makes parseInt throw and onCreate fails.
		if (roundParam != null && !roundParam.equals("")) {
			round = Integer.parseInt(roundParam);
		} else {
			round = Partidos.getCurrentMatchday(league);
		}

		// Tournament leagues have only seven rounds, so a larger round is reset to 1 to keep the
		// spinner selection inside the seven labels.
		if (league.contains("Mundial")) {
			roundLabels = new String[]{"Jornada 1", "Jornada 2", "Jornada 3", "Jornada 4", "Jornada 5", "Jornada 6", "Jornada 7"};
			if (round > 7) {
				round = 1;
			}
		} else if (league.equals("Eurocopa")) {
			roundLabels = new String[]{"Grupos J1","Grupos J2","Grupos J3","Octavos","Cuartos","Semifinal","Final"};
			if (round > 7) {
				round = 1;
			}
		} else {
			roundLabels = new String[]{"Jornada 1","Jornada 2","Jornada 3","Jornada 4","Jornada 5",
					"Jornada 6","Jornada 7","Jornada 8","Jornada 9","Jornada 10",
					"Jornada 11","Jornada 12","Jornada 13","Jornada 14","Jornada 15",
					"Jornada 16","Jornada 17","Jornada 18","Jornada 19","Jornada 20",
					"Jornada 21","Jornada 22","Jornada 23","Jornada 24","Jornada 25",
					"Jornada 26","Jornada 27","Jornada 28","Jornada 29","Jornada 30",
					"Jornada 31","Jornada 32","Jornada 33","Jornada 34","Jornada 35",
					"Jornada 36","Jornada 37","Jornada 38"};
		}

		loading = false;
		Spinner roundSpinner = findViewById(R.id.temporada);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, roundLabels);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		roundSpinner.setAdapter(spinnerAdapter);
		// The spinner is 0-based and rounds are 1-based, so round 5 selects index 4.
		roundSpinner.setSelection(round-1);
		selectedRound = round;

		// onCreate never starts a load itself; the first LoadTask comes from the spinner reporting
		// its initial selection through this listener.
		roundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Position 0 maps to round 1, matching setSelection(round-1) above.
				selectedRound = pos + 1;
				// While a load runs, further selections only update selectedRound; onPostExecute
				// clears the flag and loads the last selected round if it differs.
				if (!loading) {
					loadSelectedRound();
				} else {
					Log.e("Lista Jornada", "spinner BLOCKED");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				UiHelper.showMessage(rootLayout,OnceIdeal.this, R.string.mensaje_generico);
			}

		});
		
		selectedIndex = 0;
		playerList = findViewById(R.id.gamesList);
		playerAdapter = new PlayerListAdapter2(context, players, userId,"",0,league,"","");
		playerList.setAdapter(playerAdapter);
		playerList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

		// Empties the shared list and total so that a list left by a previous instance is not
		// shown before the first load finishes.
		clearPlayers();
	}

	/**
	 * Clears the visible list at once, fixes round to the chosen value and starts a download;
	 * round is compared with selectedRound again in onPostExecute.
	 */
	private void loadSelectedRound() {
		loading = true;
		clearPlayers();
		playerAdapter.notifyDataSetChanged();
		round = selectedRound;
		loadMode = 1;
		new LoadTask().execute();
	}

	public class LoadTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Filled only on the background thread and merged into players on the main thread, so the
		 * adapter's list is never changed mid-download.
		 */
		private final ArrayList<Player> loaded = new ArrayList<>();
		/**
		 * Set only when loadPlayers finished without throwing, so mergePlayerData never runs with
		 * teamPlayers left unset.
		 */
		private boolean teamLoaded = false;

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				if (loadMode == DESCARGANDO_DATOS) {
					if(UiHelper.isComuniazoLeague(league)) {
						String url = ComuniappApi.buildComuniazoUrl(league,"once_jornada","onceideal",String.valueOf(round));
						pageText = ComuniappApi.downloadPage(url, "sinGzip");
						ComuniappApi.logDebug("URL: " + url + " \\ texto_once: " + pageText);
						// Parses only when the page contains the expected heading; otherwise
						// loaded stays empty and onPostExecute shows the empty-list message.
						if (pageText.contains("<h2>Once Ideal"))
							parseBestXi(loaded, pageText, league);
					} else if (UiHelper.isClubComunio(league)) {
						String url = Puntos.getBaseUrl(league) + "/puntos-comunio";
						pageText = ComuniappApi.downloadPage(url, "sinGzip");
						if (pageText.contains(">Once ideal<"))
							parsePointsPage(loaded,pageText, league);
						// The player directory download has its own catch, so a failure there
						// still keeps the players already parsed, just without team data.
						try {
							loadPlayers(league);
							teamLoaded = true;
						} catch (Exception e) {
							ComuniappApi.logDebug("Error Once ideal: " + e.toString());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Error encontrado","Error en doInBackgroud: "+e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void params) {
			// Any exception in doInBackground is caught there, so this step always runs and adds
			// whatever was parsed before the failure.
			players.addAll(loaded);
			if (teamLoaded) {
				try {
					mergePlayerData(league);
				} catch (Exception e) {
					ComuniappApi.logDebug("Error Once ideal: " + e.toString());
				}
			}
			// Leagues outside the two supported kinds never download anything and get a failure
			// message naming the league instead of the empty-list message.
			if (UiHelper.isComuniazoLeague(league) || UiHelper.isClubComunio(league)) {
				if (players.size() > 0) {
					totalView.setText(totalPoints);
				}
				else
					UiHelper.showMessage(rootLayout, OnceIdeal.this, R.string.empty_list_msg);
			} else {
				String values = getResources().getString(R.string.failDownloadPoints) + " " + league;
				UiHelper.showMessage(rootLayout,OnceIdeal.this,values);
			}
			// Runs on the main thread after the parsed players have been copied into players.
			playerAdapter.notifyDataSetChanged();
			if (progressDialog != null) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					Log.d("Error encontrado","ProgressDialog.dismiss() - El error es: "+e.toString());
				}
			}
			// Clearing the flag before the check lets the user's latest spinner pick made during
			// the download start a new load.
			loading = false;
			// For example, if the user picks round 3 and then round 5 while round 3 is loading,
			// round is 3 and selectedRound is 5 here, so round 5 is loaded next.
			if (selectedRound != round) loadSelectedRound();
		}

		@Override
		protected void onPreExecute() {
			String cargando = "";

			// The dialog is shown even when loadMode differs, only with an empty message.
			if (loadMode == DESCARGANDO_DATOS) {
				cargando = getResources().getString(R.string.downloading);
			}

			progressDialog = new ProgressDialog(OnceIdeal.this);
			progressDialog.setIcon(R.drawable.device_access_croupier);
			progressDialog.setMessage(cargando);
			progressDialog.show();
		}
	}

	// bloque para cargar once con los datos de puntos
	public static void clearPlayers() {
		players.clear();
		totalPoints = "";
	}
	
	/**
	 * Resets the shared players and total, then appends one entry per player link on the points
	 * page to list, using its list index as ID and "NoID" as player ID.
	 */
	public static void parsePointsPage(ArrayList<Player> list, String pageHtml, String competition) {
		list.clear();
		try {
			clearPlayers();

			String basePath = Puntos.getBaseUrl(competition);
			String marker = basePath + "/jugador/";
			// split with limit -1 keeps trailing empty pieces, so pieces minus one equals the
			// number of occurrences; three links give four pieces and a count of 3.
			int itemCount = pageHtml.split(marker,-1).length-1;
			int itemSearch = 0;

			for (int index = 0; index < itemCount; index++) {
				String playerBlock;
				String nameBlock;
				String playerName;
				String pointsBlock;
				String points;
				
				// obtener jugadores (1)
				int itemStart = pageHtml.indexOf(marker,itemSearch);
				// Steps back from the link target to the opening anchor tag so that the whole
				// link, including its text, is captured.
				itemStart = pageHtml.lastIndexOf("<a href",itemStart);
				int itemEnd = pageHtml.indexOf("</a>", itemStart);
				// Adding 4 keeps the closing "</a>" in the block; Html.fromHtml then keeps only
				// the link text, which becomes the player name.
				playerBlock = pageHtml.substring(itemStart,itemEnd+4);
				nameBlock = Html.fromHtml(playerBlock).toString();
				playerName = nameBlock;
				itemSearch = itemEnd+4;
				
				// obtener puntos (2)
				itemStart = pageHtml.indexOf("<div",itemSearch);
				itemEnd = pageHtml.indexOf("</div>", itemStart);
				pointsBlock = pageHtml.substring(itemStart,itemEnd+6);
				points = Html.fromHtml(pointsBlock).toString();

				list.add(new Player(list.size(),"NoID",playerName,"","",points,"",0));
			}

			// The total is the sum of UiHelper.toInt applied to each entry's getBadge(), written
			// as text into the static totalPoints.
			int totalNumber = 0;
			for (int pointerI = 0; pointerI < list.size(); pointerI++) {
				totalNumber += UiHelper.toInt(list.get(pointerI).getBadge());
			}
			totalPoints = ""+totalNumber;

			ComuniappApi.logDebug("Once ideal - puntosTotValue: "+totalPoints);

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Error encontrado","Error al obtener once: "+e.toString());
		}
	} // fin parsePointsPage

	// bloque para cargar once ideal
	public static void parseBestXi(ArrayList<Player> list, String pageHtml, String competition) {
		list.clear();
		try {
			clearPlayers();

			// si no se puede recortar el bloque se usa la página completa
			String ALLTEXT = pageHtml;
			if(pageHtml.contains("")) {
				// If either marker is missing, substring throws and the catch keeps the full page
				// in ALLTEXT.
				try {
					int lineupStart = pageHtml.indexOf("<div class=\"player-list\"");
					int lineupEnd = pageHtml.indexOf("<h2>Once Ideal", lineupStart);
					ALLTEXT = pageHtml.substring(lineupStart, lineupEnd);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("Error encontrado", "Error al cortar texto once: " + e.toString());
				}
			}
			
			String playerStartMarker = "players/";

			int itemSearch = 0;
			int itemStart, itemEnd = 0;

			// obtener los jugadores debajo del bloque donde están los once ideal
			int markerStart = pageHtml.indexOf("panels panels-best_xi-comunio");
			// This section is searched only for player IDs; if either of its markers is missing,
			// substring throws and the outer catch ends parsing with totalPoints left empty.
			String filteredLineup = pageHtml.substring(markerStart, pageHtml.indexOf("panel panel-stats"));

			// Each step moves itemSearch past the field it just read, so the five fields of one
			// player are read in page order before the next player is searched.
			for (int index = 0; index < 11; index++) {
				String playerWrapperLine;
				String playerLine;
				String playerBadgeLine;
				String playerUnderNameLine;
				String playerNameLine;
				String playerPositionLine;
				String playerName;
				String searchName;
				String playerId;
				
				// obtener posiciones jugadores (1)
				itemStart = ALLTEXT.indexOf("class='player-position pos-",itemSearch)+27;
				if (itemStart != 26) {
					itemEnd = ALLTEXT.indexOf("'><",itemStart);
					playerPositionLine = ALLTEXT.substring(itemStart,itemEnd);
					playerPositionLine = Jugadores.getPositionName(playerPositionLine);
					itemSearch = itemEnd;

					// obtener badge jugadores (2)
					itemStart = ALLTEXT.indexOf("img/teams/",itemSearch)+10;
					itemEnd = ALLTEXT.indexOf(".png?",itemStart);
					playerBadgeLine = ALLTEXT.substring(itemStart,itemEnd);
					playerBadgeLine = Jugadores.translateClubName(playerBadgeLine,competition);
					itemSearch = itemEnd;

					// obtener nombre jugadores (3)
					itemStart = ALLTEXT.indexOf("class=\"name\">",itemSearch)+13;
					itemEnd = ALLTEXT.indexOf("</div>",itemStart);
					playerWrapperLine = ALLTEXT.substring(itemStart,itemEnd);
					playerNameLine = Html.fromHtml(playerWrapperLine).toString();
					playerName = playerNameLine;
					itemSearch = itemEnd;

					// obtener texto bajo el nombre (4)
					itemStart = ALLTEXT.indexOf("class=\"under-name\">",itemSearch)+19;
					itemEnd = ALLTEXT.indexOf("</div>",itemStart);
					playerUnderNameLine = ALLTEXT.substring(itemStart,itemEnd);
					itemSearch = itemEnd;

					// obtener puntuación jugadores
					itemStart = ALLTEXT.indexOf("class=\"right pt-",itemSearch)+16;
					itemStart += 3;
					itemEnd = ALLTEXT.indexOf("</",itemStart);
					playerLine = ALLTEXT.substring(itemStart,itemEnd);
					itemSearch = itemEnd;

					// obtenemos el id del jugador (5); si no aparece el nombre completo se busca con la inicial
					searchName = playerName;
					// When the full name is not in the ID section, an initial plus surname is
					// tried instead: "Miguel Rubio" gives space at 6 and surname "Rubio", so "M.
					// Rubio" is searched; a name with no space gives "P. Pedri" from "Pedri".
					if (!filteredLineup.contains(">"+playerName+"</div>")) {
						ComuniappApi.logDebug("No encuentra: >"+playerName+"</div>");
						itemStart = playerName.indexOf(" ");
						itemEnd = playerName.length();
						searchName = playerName.substring(0,1) + ". " + playerName.substring(itemStart+1,itemEnd);
					}

					// Searches backwards from the name for the nearest "players/" and adds its 8
					// characters, so the ID is the text from there up to the image extension.
					itemStart = filteredLineup.lastIndexOf(playerStartMarker,filteredLineup.indexOf(">"+searchName+"</div>"))+8;
					itemEnd = filteredLineup.indexOf(".png",itemStart);
					// A span longer than 6 characters is taken as a non-PNG image, so the end is
					// searched again at ".jpg".
					if ((itemEnd - itemStart) > 6)
						itemEnd = filteredLineup.indexOf(".jpg",itemStart);

					// Spans longer than 6 or shorter than 1 character, including those from
					// markers not being found, give "NoID" instead of an ID.
					playerId = (itemEnd-itemStart > 6 || itemEnd-itemStart < 1) ? "NoID" : filteredLineup.substring(itemStart,itemEnd);

					// add a array de once ideal
					list.add(new Player(list.size(),playerId,playerName,playerBadgeLine,playerUnderNameLine,playerLine,playerPositionLine,0));
				} else {
					Log.d("Comuniapp", "No se encuentran jugadores en el once ideal");
				}
			} // fin bucle

			// Same total as in parsePointsPage, summed over however many players were found, from
			// zero to eleven.
			int totalNumber = 0;
			for (int pointerI = 0; pointerI < list.size(); pointerI++) {
				totalNumber += UiHelper.toInt(list.get(pointerI).getBadge());
			}
			totalPoints = ""+totalNumber;
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Error encontrado","Error al obtener once: "+e.toString());
		}
	} // fin parse once ideal

	/**
	 * Must run after loadPlayers has filled teamPlayers; for each shown player, every directory
	 * entry with an exactly equal name copies its position, team slug and team name, so a later
	 * duplicate overwrites an earlier one.
	 */
	public void mergePlayerData(String competition) {
		for (int pointer = 0; pointer < players.size(); pointer++) {
			Player target = players.get(pointer);

			// This single player is renamed for one league before matching, so the exact-name
			// comparison below can match that entry.
			if (competition.equals("LaLiga Hypermotion") && target.getPlayerName().equals("Miguel Rubio")) target.setPlayerName("Miguel \u00c1ngel Rubio");
			for (int inner = 0; inner < teamPlayers.size(); inner++) {
				if (target.getPlayerName().equals(teamPlayers.get(inner).getPlayerName())) {
					Player source = teamPlayers.get(inner);
					target.setPositionName(source.getPositionName());
					target.setTeamSlug(source.getTeamSlug());
					target.setTeamName(source.getTeamName());
				}
			}
		}
	}

	/**
	 * Runs on the background thread; teamPlayers is replaced with a new list on each call, so
	 * entries from a previous round never remain.
	 */
	public void loadPlayers(String competition) {
		String pageUrl = Puntos.getBaseUrl(competition) + "/jugadores";
		String pageText = ComuniappApi.downloadPage(pageUrl, "sinGzip");
		teamPlayers = new ArrayList<>();
		Jugadores.parseClubComunioPlayers(pageText, competition, teamPlayers, null, null);
	}
	// FIN bloque

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only redraws the list; the data is kept in the static fields and is not downloaded
		// again.
		playerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		LinearLayout rootLayout = findViewById(R.id.layout_no_mercado);
		Panel.unbindDrawables(rootLayout);
		// Unbinding the drawables first lets the garbage collection request reclaim the images
		// held by that layout.
		System.gc();

		super.onDestroy();
	}
	
	// Para que funcione el boton ArrowBack del ActionBar
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
		}
		// Returns true for every item, so no item is passed on to other handlers; only the up
		// arrow closes the screen.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Window window = getWindow();
		// Colour value 0 is fully transparent; applyWindowInsets pads the content instead so that
		// it does not draw under the system bars.
		window.setStatusBarColor(0);
		View content = findViewById(android.R.id.content);
		if (content != null) {
			ViewCompat.setOnApplyWindowInsetsListener(content, (view, windowInsetsCompat) -> applyWindowInsets(view, windowInsetsCompat));
		}
	}

	/**
	 * Pads the content view by the system bar insets and returns the insets unchanged, so child
	 * views still receive them.
	 */
	private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
		Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
		view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
		return insets;
	}
}
