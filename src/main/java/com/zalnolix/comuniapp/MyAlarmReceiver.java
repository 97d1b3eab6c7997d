/*
 * Runs the app's background checks when an alarm or boot broadcast arrives. On boot it re-arms the
 * periodic alarms enabled in the default preferences. On an alarm intent without an action it
 * starts one worker thread, picked by the TIPO_ACCION extra: new offers, today's transfer news, or
 * a refresh of cached player stats. Account credentials live in static parallel lists filled from
 * preferences, where one index is one account. Each job logs into every account in turn, either by
 * token or through the shared ComuniappApi.httpClient session, then fetches data, compares it with
 * local tables and logs out. New findings are merged into one notification built by
 * showNotification. The static lists, sessionId, pujasContinue and appContext are shared by every
 * thread these methods start.
 */
package com.zalnolix.comuniapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import compat.NotificationChannelHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only action and context belong to the instance and are set in onReceive. All other state is
 * static, so checkPujas and updateComuniazo can also be called without a receiver instance.
 */
public class MyAlarmReceiver extends BroadcastReceiver {

	/**
	 * 3 h × 60 min × 60 s × 1000 = 10800000 ms. This is the maximum age of a cached player row
	 * before updateComuniazo fetches it again.
	 */
	private static final int TIEMPO_CACHE = 10800000; // 3 horas en milisegundos
	/**
	 * Delay before checkOfertas runs on its thread, multiplied by 1000 to get milliseconds (60 s).
	 */
	private static final int SEG_ESPERA_OFERTAS = 60;
	private static final int SEG_ESPERA_PUJAS = 2;
	/**
	 * Delay before updateComuniazo runs on its thread (120 s).
	 */
	private static final int SEG_ESPERA_STATS = 120;
	
	/**
	 * Stays null until onReceive or registerPujas assigns it. updateComuniazo and checkPujas read
	 * it through getAppContext, so they need one of those to have run first.
	 */
	static Context appContext;
	/**
	 * Collects squad IDs from fetchPlayerIds and then market IDs from fetchSquadPlayers for one
	 * account at a time. updateComuniazo clears it before each account.
	 */
	static ArrayList<String> playerIds = new ArrayList<String>();
	/**
	 * The subset of playerIds whose cached row is older than TIEMPO_CACHE. It is rebuilt for each
	 * account.
	 */
	static ArrayList<String> playerIdsToUpdate = new ArrayList<String>();
	/**
	 * userNames, passwords, leagues, userIds and communityIds are parallel: one index gives all
	 * fields of one account, filled together by General.loadAccountLists.
	 */
	static ArrayList<String> userNames = new ArrayList<String>();
	static ArrayList<String> passwords = new ArrayList<String>();
	static ArrayList<String> leagues = new ArrayList<String>();
	static ArrayList<String> userIds = new ArrayList<String>();
	static ArrayList<String> communityIds = new ArrayList<String>();
	
	/**
	 * checkPujas sets this true before paging. registerPujas sets it false when it meets an
	 * already stored bid, which ends the paging loop after the current page.
	 */
	static boolean pujasContinue;
	/**
	 * TIPO_ACCION value of the last alarm intent; -1 when the extra is absent.
	 */
	int action;
	/**
	 * Set only when the network is available. checkFichajes, checkOfertas and showNotification use
	 * it for preferences, databases and notifications.
	 */
	Context context;
	/**
	 * Token of the current token-mode session. fetchPlayerIds sets it and fetchSquadPlayers uses
	 * it and then resets it to "", so the two must run in that order.
	 */
	static String sessionId;

	/**
	 * Returns the static field as it stands, which is null before any assignment.
	 */
	public static Context getAppContext() {
		return appContext;
	}
	/**
	 * Appends the IDs of market players to playerIds without clearing the list. In token mode it
	 * reuses sessionId, reads items[i]._embedded.player.id and then logs out. In the other mode it
	 * closes any open HTTP session, logs in again, loads the market page and reads playerId from
	 * each element of the REST array. A JSON error stops the loop, but IDs already added are kept.
	 */
	private static void fetchSquadPlayers(String username, String password, String league,
									   String userId, String communityId) {
		ComuniappApi api = ComuniappApi.getInstance();
		int loginMode = UiHelper.getLoginMode(league);
		if (loginMode == 1) {
			String body = Mercado.fetchMarketPage(username, password, league, communityId, userId, sessionId);
			JSONObject players = JsonFetcher.parseJsonObject(body);
			try {
				JSONArray playersArray = players.getJSONArray("items");
				for (int i = 0; i < playersArray.length(); i++) {
					JSONObject jugador = playersArray.getJSONObject(i).getJSONObject("_embedded").getJSONObject("player");
					String playerId = jugador.getString("id");
					playerIds.add(playerId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ComuniappApi.logoutUser(communityId, userId, league, sessionId);
			// Cleared so that the next account starts with no token left over from this one.
			sessionId = "";
		} else {
			// Any session left open is closed and the client dropped before api.login, so the
			// login starts from a fresh client.
			if (ComuniappApi.httpClient != null) {
				try {
					HttpGet httpDelete = new HttpGet(ComuniappApi.buildWebUrl("logout", league));
					ComuniappApi.httpClient.execute(httpDelete);
					ComuniappApi.httpClient.getConnectionManager().shutdown();
					ComuniappApi.httpClient = null;
				} catch (Exception e) {
					Log.d("Error encontrado", "cerrar_sesion - El error es: " + e.toString());
				}
			}
			api.login(username, password, league);
			String urlMercado = ComuniappApi.buildWebUrl("mercado", league);
			// The response is discarded; only the following REST request is parsed.
			ComuniappApi.fetchPage(urlMercado, username, password, league);
			String urlMarket = ComuniappApi.buildWebUrl("vacio", league) + "/rest/exchangeMarketService.php";
			String body = ComuniappApi.fetchPage(urlMarket, username, password, league);
			try {
				JSONArray players = new JSONArray(body);
				for (int x = 0; x < players.length(); x++) {
					JSONObject jugador = players.getJSONObject(x);
					String playerId = jugador.getString("playerId");
					playerIds.add(playerId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Logs out and drops the shared client. Failures are only logged, so the account loop
			// continues.
			try {
				HttpGet httpDelete = new HttpGet(ComuniappApi.buildWebUrl("logout", league));
				ComuniappApi.httpClient.execute(httpDelete);
				ComuniappApi.httpClient.getConnectionManager().shutdown();
				ComuniappApi.httpClient = null;
			} catch (Exception e) {
				Log.d("Error encontrado", "cerrar_sesion - El error es: " + e.toString());
			}
		}
		// The count also includes the squad IDs added earlier by fetchPlayerIds, because the list
		// is not cleared in between.
		ComuniappApi.logDebug("Obtenemos " + playerIds.size() + " jugadores de Plantilla + Mercado");
	}
	/**
	 * Appends the user's squad player IDs to playerIds. In token mode it returns the community ID,
	 * looked up when the one passed in is "-" or empty; in the other mode it returns "". If the
	 * token login is rejected (checkLoginResponse is not 1), no IDs are added and the passed
	 * communityId comes back unchanged. On success sessionId is left set for fetchSquadPlayers.
	 */
	private static String fetchPlayerIds(String username, String password, String league,
									  String userId, String communityId) {
		int loginMode = UiHelper.getLoginMode(league);
		if (loginMode == 1) {
			ComuniappApi api = ComuniappApi.getInstance();
			String loginResponse = api.loginForToken(username, password, league);
			String texto_conexion = loginResponse;
			ComuniappApi.logDebug("texto_conexion recibido");
			if (UiHelper.checkLoginResponse(texto_conexion, loginMode) == 1) {
				sessionId = UiHelper.extractSessionId(loginResponse);
				if (communityId.equals("-") || communityId.equals("")) {
					// Index 1 of the result is the community ID and index 3 a session value that
					// replaces sessionId for the following requests.
					String[] userData = UiHelper.fetchUserAndCommunity(username, password, league, sessionId);
					communityId = userData[1];
					sessionId = userData[3];
				}
				String body = Plantilla.fetchSquadPage(username, password, league, communityId, userId, sessionId);
				JSONObject plantilla = JsonFetcher.parseJsonObject(body);
				try {
					JSONArray jugadores = plantilla.getJSONArray("items");
					for (int i = 0; i < jugadores.length(); i++) {
						// The inner try skips only a malformed item, so the remaining players are
						// still added.
						try {
							JSONObject jugador = jugadores.getJSONObject(i);
							String playerId = jugador.getString("id");
							playerIds.add(playerId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			ComuniappApi.logDebug("Obtenemos " + playerIds.size() + " jugadores de Plantilla");
			return communityId;
		} else {
			// Scrapes the HTML squad page. For each of the rows reported by countLineupRows it
			// finds the next row marker, then the first ".gif" after it and the last "/" before
			// that; the ID is the text between them. For example ".../img/123.gif" gives "123".
			String body = Mercado.fetchPlayerInfo(userId, league);
			int numJugadores = Plantilla.countLineupRows(body);
			int anchor = 0;
			for (int i = 0; i < numJugadores; i++) {
				anchor = body.indexOf(".</td><td align=", anchor);
				int b1, b2;
				try {
					b1 = body.indexOf(".gif", anchor);
					b2 = body.lastIndexOf("/", b1);
					playerIds.add(body.substring(b2 + 1, b1));
				} catch (Exception e) {
					// When no ".gif" follows, b1 is -1 and substring throws. "NoID" is then added
					// so the list still holds one entry per row.
					playerIds.add("NoID");
					e.printStackTrace();
					Log.d("ID no encontrada", "No se puedo encotrar la ID: " + e.toString());
				}
				// Moving 10 characters forward lands inside the 16-character marker just found, so
				// the next indexOf finds the following row instead of the same one.
				anchor += 10;
			}
			ComuniappApi.logDebug("Obtenemos " + playerIds.size() + " jugadores de Plantilla");
		}
		return "";
	}
	/**
	 * Refreshes cached player stats for every loaded account. It gathers squad and market IDs,
	 * keeps those whose cached row is older than three hours, fetches all of them in one request
	 * and writes one row per player. Each account runs inside its own try, so a failure only skips
	 * that account. It relies on the lists having been loaded by onReceive.
	 */
	public static void updateComuniazo() {
		// getAppContext returns this same static field, so the assignment keeps its current value.
		appContext = MyAlarmReceiver.getAppContext();
		for (int i = 0; i < userNames.size(); i++) {
			try {
				playerIds.clear();
				playerIdsToUpdate.clear();
				String username = userNames.get(i);
				String password = passwords.get(i);
				String league = leagues.get(i);
				String userId = userIds.get(i);
				String communityId = communityIds.get(i);
				String tablePrefix = ComuniappApi.getPlayersDataName(league);
				String tableName = tablePrefix;
				// An empty table name for the league means there is nowhere to store stats, so the
				// account is only logged.
				if (tableName.equals("")) {
					ComuniappApi.logDebug("NO @CHECK_STATS - " + username + " (" + league + ") - " + tablePrefix + "/" + communityId + ".");
				} else {
					ComuniappApi.logDebug("@CHECK_STATS - " + username + " (" + league + ") - " + tablePrefix + " - " + communityId + ".");
					// Reset so that fetchPlayerIds starts without a token from a previous account.
					sessionId = "";
					String fetchedCommunityId = fetchPlayerIds(username, password, league, userId, communityId);
					int loginMode = UiHelper.getLoginMode(league);
					if (loginMode == 1) {
						// A community ID discovered this run is saved under a 1-based key, e.g.
						// the first account (i = 0) writes "IDcomunidad1". commit writes
						// synchronously before the stats are fetched.
						if (communityId.equals("-") || communityId.equals("")) {
							String id_guardar = "IDcomunidad" + (i + 1);
							SharedPreferences.Editor editorPreference = appContext.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit();
							editorPreference.putString(id_guardar, fetchedCommunityId);
							editorPreference.commit();
							ComuniappApi.logDebug("Guardamos " + id_guardar + ": " + fetchedCommunityId + ".");
							communityId = fetchedCommunityId;
						}
					}
					// Must follow fetchPlayerIds, because in token mode it depends on the
					// sessionId that call left behind.
					fetchSquadPlayers(username, password, league, userId, communityId);
					String player_ids = "";
					// Builds a comma-separated ID list of expired players only; e.g. expired "12"
					// and "34" give "12,34", with no leading comma.
					for (int k = 0; k < playerIds.size(); k++) {
						String id_player = playerIds.get(k);
						if (PlayerDatabaseHelper.isCacheExpired(appContext, tableName, id_player, TIEMPO_CACHE)) {
							playerIdsToUpdate.add(id_player);
							if (!player_ids.equals("")) {
								player_ids += ",";
							}
							player_ids += id_player;
						}
					}
					if (playerIdsToUpdate.size() > 0) {
						// One request covers every expired player; each one is then picked out of
						// the response by its ID.
						JSONObject comuniazo = ComuniappApi.fetchComuniazoJson(player_ids, league);
						ComuniappApi.logDebug("Actualizamos " + playerIdsToUpdate.size() + " jugadores");
						String list_jugadores = "";
						for (int j = 0; j < playerIdsToUpdate.size(); j++) {
							// Each player has its own try, so an ID missing from the response
							// skips only that player.
							try {
								Player jugador = ComuniappApi.createPlayer(comuniazo, playerIdsToUpdate.get(j));
								PlayerDatabaseHelper.insertPlayer(appContext, tableName, playerIdsToUpdate.get(j),
										jugador.getPlayerName(), jugador.getSlug(), jugador.getPositionName(),
										jugador.getTeamName(), jugador.getCurrentPoints(), jugador.getInjuryLabel(),
										jugador.getInjuryDescription(), jugador.getInjuryDuration(),
										jugador.getCurrentPoints(), jugador.getCurrentAverage(),
										jugador.getPreviousPoints(), jugador.getPreviousAverage(),
										jugador.getMarketNames(), jugador.getMarketValues(), jugador.getLastPoints());
								list_jugadores += " - " + jugador.getPlayerName();
							} catch (Exception e) {
								e.printStackTrace();
								Log.d("Error encontrado", "Error en createJugadorMulti con ID " + playerIdsToUpdate.get(j) + ": " + e.toString());
							}
						}
						ComuniappApi.logWarning("  >> Actualizamos datos desde Comuniazo de " + username + ": (" + playerIdsToUpdate.size() + ") " + list_jugadores);
					} else {
						ComuniappApi.logWarning("  >> No es necesario actualizar datos de " + username);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Error", "Error en obtener_comuniazo - " + e.toString());
			}
		}
	}
	/**
	 * Returns today's date as zero-padded "dd.MM", e.g. 5 March gives "05.03". checkFichajes
	 * compares it with the first five characters of news dates.
	 */
	public static String getTodayDate() {
		Calendar cal = new GregorianCalendar();
		String today = "";
		int dayOfMonth = cal.get(Calendar.DATE);
		if (dayOfMonth < 10) {
			today = "0" + Integer.toString(dayOfMonth) + ".";
		} else {
			today = today + Integer.toString(dayOfMonth) + ".";
		}
		// Calendar.MONTH counts from 0, so 1 is added.
		int month = cal.get(Calendar.MONTH) + 1;
		if (month < 10) {
			today = today + "0" + Integer.toString(month);
		} else {
			today = today + Integer.toString(month);
		}
		return today;
	}
	/**
	 * Sends at most one transfer-news notification per day, and only while the hour is 6 to 18.
	 * For each account it logs in, reads the news, keeps up to the first 10 entries with image
	 * "Computer" and type "Fichajes" dated today or containing "minuto", and then logs out. The
	 * entries are joined into one text under " · username ·" headers. The notification carries the
	 * credentials of the last account with a match.
	 */
	private void checkFichajes() {
		Calendar c = new GregorianCalendar();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		ComuniappApi.logWarning("Comuniapp fichajes - Hora actual: " + hour);
		if (hour > 5 && hour < 19) { // Desde las 6 a las 18
			int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
			// With false, default values are written only for keys that have never been set, so
			// user choices survive.
			PreferenceManager.setDefaultValues(context, R.xml.init_preferences, false);
			SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			// DAY_OF_YEAR starts at 1, so the default 0 never matches the current day on a first
			// run.
			int lastTransferNotifyDay = myPreferences.getInt("lastTransferNotify", 0);
			if (lastTransferNotifyDay != dayOfYear) { // Comprobamos que todavía no se ha notificado
				Boolean encontradoPendientes = false;
				String contenido = "";
				boolean es_primero = true;
				String notif_user = null, notif_pass = null, notif_league = null;
				for (int i = 0; i < userNames.size(); i++) {
					String username = userNames.get(i);
					String password = passwords.get(i);
					String league = leagues.get(i);
					int loginMode = UiHelper.getLoginMode(league);
					ArrayList<String> img_list = new ArrayList<String>();
					ArrayList<String> type_list = new ArrayList<String>();
					ArrayList<String> date_list = new ArrayList<String>();
					ArrayList<String> content_list = new ArrayList<String>();
					ArrayList<String> link_list = new ArrayList<String>();
					ArrayList<Boolean> hasLink_list = new ArrayList<Boolean>();
					ArrayList<String> id_list = new ArrayList<String>();
					ArrayList<String> noticias_url = new ArrayList<String>();
					img_list.clear();
					type_list.clear();
					date_list.clear();
					content_list.clear();
					ComuniappApi api = ComuniappApi.getInstance();
					String userId = "", communityId = "";
					// This local sessionId hides the static field, so this job leaves the token
					// used by updateComuniazo untouched.
					String sessionId = "";
					if (loginMode == 1) {
							// Login por token / Noticias con JSon
							String loginResponse = api.loginForToken(username, password, league);
							String texto_conexion1 = loginResponse;
							ComuniappApi.logDebug("texto_conexion1 recibido");
							// If the login is rejected, the lists stay empty and nothing is found
							// for this account, but the logout below still runs with empty IDs.
							if (UiHelper.checkLoginResponse(texto_conexion1, loginMode) == 1) {
								sessionId = UiHelper.extractSessionId(loginResponse);
								// Index 0 is the user ID and index 1 the community ID, both needed
								// for the news request and the logout.
								String[] userData = UiHelper.fetchUserAndCommunity(username, password, league, sessionId);
								userId = userData[0];
								communityId = userData[1];
								String body = Noticias.fetchNewsPage(username, password, league, sessionId, communityId, userId, 0, 10);
								Noticias.parseNewsJson(body, league, content_list, date_list, img_list,
										type_list, link_list, hasLink_list, id_list, noticias_url);
							}
					} else {
							// Login con sesión HTTP
							if (ComuniappApi.httpClient != null) {
								try {
									HttpGet httpDelete = new HttpGet(ComuniappApi.buildWebUrl("logout", league));
									ComuniappApi.httpClient.execute(httpDelete);
									ComuniappApi.httpClient.getConnectionManager().shutdown();
									ComuniappApi.httpClient = null;
								} catch (Exception e) {
									Log.d("Error encontrado", "cerrar_sesion - El error es: " + e.toString());
								}
							}
							api.login(username, password, league);
							ComuniappApi.logDebug("@CHECK FICHAJES: LOGIN " + username + " (" + league + ")");
							String body = Noticias.fetchNewsHtml(league, 0);
							Noticias.parseNewsHtml(body, league, content_list, date_list, img_list,
									type_list, link_list, hasLink_list, id_list, noticias_url);
					}
					// At most the first 10 parsed entries are examined.
					int maxNoticias = content_list.size();
					if (maxNoticias > 10) {
						maxNoticias = 10;
					}
					for (int k = 0; k < maxNoticias; k++) {
						// All news lists are parallel, so index k describes one entry.
						if (img_list.get(k).equals("Computer") && type_list.get(k).equals("Fichajes")) {
							// A date shorter than five characters makes substring throw. The
							// exception leaves checkFichajes and ends the whole check in the
							// thread's catch block.
							if (date_list.get(k).substring(0, 5).equals(getTodayDate()) || date_list.get(k).indexOf("minuto") != -1) {
								encontradoPendientes = true;
								// Two newlines are placed before every matching entry except the
								// first of the whole run.
								if (es_primero) {
									es_primero = false;
								} else {
									contenido += "\n\n";
								}
								// Html.fromHtml turns the entry's markup into styled text, which
								// is then appended as plain characters.
								contenido += " · " + username + " ·\n" + Html.fromHtml(content_list.get(k));
								notif_user = username;
								notif_pass = password;
								notif_league = league;
							}
						}
					}
					// Logout
					if (loginMode == 1) {
						ComuniappApi.logDebug("Logout: " + ComuniappApi.logoutUser(communityId, userId, league, sessionId));
					} else {
						try {
							HttpGet httpDelete = new HttpGet(ComuniappApi.buildWebUrl("logout", league));
							ComuniappApi.httpClient.execute(httpDelete);
							ComuniappApi.httpClient.getConnectionManager().shutdown();
							ComuniappApi.httpClient = null;
							ComuniappApi.logDebug("@CHECK FICHAJES: ...LOGOUT " + username + " (" + league + ")");
						} catch (Exception e) {
							Log.d("Error encontrado", "cerrar_sesion - El error es: " + e.toString());
						}
					}
				}
				// The day is saved only when something was found, so a later alarm on the same day
				// checks again after an empty result.
				if (encontradoPendientes) {
					// Guardamos el dia actual para no volver a notificar
					SharedPreferences.Editor editorPreference = myPreferences.edit();
					editorPreference.putInt("lastTransferNotify", dayOfYear);
					editorPreference.commit();
					ComuniappApi.logDebug(contenido);
					// The fixed ID 9012 means a new transfer notification replaces the previous
					// one.
					showNotification(notif_user, notif_pass, notif_league, contenido, "Fichajes", 9012);
				} else {
					ComuniappApi.logDebug("No se encuentran nuevos fichajes");
				}
			} else {
				ComuniappApi.logDebug("@CHECK FICHAJES: Fichajes ya notificados");
			}
		} else {
			ComuniappApi.logDebug("@CHECK FICHAJES: Fuera horario fichajes");
		}
	}
	/**
	 * Looks for offers not seen before on every account and reports them in one notification. In
	 * token mode it reads pending SALE items from JSON; in the other mode it scrapes rows from the
	 * offers page. Each offer gets a record ID that is looked up in the "ofertasRX" table; new
	 * ones are stored and appended to the text. An error on one account is logged and the next
	 * account is still checked.
	 */
	private void checkOfertas() {
		Boolean encontradoPendientes = false;
		Boolean encontradoPendientesUsuario;
		String notif_user = null, notif_pass = null, notif_league = null;
		String notificacion = "";
		for (int i = 0; i < userNames.size(); i++) {
			encontradoPendientesUsuario = false;
			String username = userNames.get(i);
			String password = passwords.get(i);
			String league = leagues.get(i);
			int loginMode = UiHelper.getLoginMode(league);
			ComuniappApi api = ComuniappApi.getInstance();
			if (loginMode == 1) {
				try {
					String loginResponse = api.loginForToken(username, password, league);
					String texto_conexion1 = loginResponse;
					ComuniappApi.logDebug("texto_conexion1 recibido");
					if (UiHelper.checkLoginResponse(texto_conexion1, loginMode) == 1) {
						ComuniappApi.logDebug("@CHECK OFERTAS: LOGIN... " + username + " (" + league + ")");
						String sessionId = UiHelper.extractSessionId(loginResponse);
						String[] userData = UiHelper.fetchUserAndCommunity(username, password, league, sessionId);
						String userId = userData[0];
						String communityId = userData[1];
						ComuniappApi.logDebug("mIDuser: " + userId + " / mIDcomunidad: " + communityId);
						String body = Mercado.fetchCurrentOffers(username, password, league, communityId, userId, sessionId);
						JSONObject ofertas = JsonFetcher.parseJsonObject(body);
						try {
							JSONArray ofertas_array = ofertas.getJSONArray("items");
							// Items are read from last to first.
							for (int u = ofertas_array.length() - 1; u >= 0; u--) { // Descendiente
								JSONObject oferta = ofertas_array.getJSONObject(u);
								String type = oferta.getString("type");
								String state = oferta.getString("state");
								if (type.equals("SALE") && state.equals("PENDING")) {
									JSONObject jugador = oferta.getJSONObject("tradable");
									String player_name = jugador.getString("name");
									// Replaces the HTML-escaped apostrophe for this one name
									// before the record ID is built.
									if (player_name.equals("O&#039;Shea")) player_name = "O'Shea";
									String jugador_club = jugador.getJSONObject("club").getString("name");
									String user_name = oferta.getJSONObject("user").getString("name");
									String fecha_cr = oferta.getString("datechanged");
									String oferta_price = oferta.getString("price");
									fecha_cr = UiHelper.formatDate(fecha_cr, "dd/MM HH:mm");
									oferta_price = UiHelper.FormatoDinero(oferta_price);
									String oferta_state = UiHelper.translateOfferStatus(state);
									// Six fields joined by "_" make up the key. An offer whose
									// price, date or state changes therefore yields a different
									// key and is reported again.
									String record_id = player_name + "_" + username + "_" + user_name + "_" +
											oferta_price + "_" + fecha_cr + "_" + oferta_state;
									boolean nueva = !OfferDbHelper.recordExists(context, "ofertasRX", record_id);
									if (nueva) {
										ComuniappApi.logWarning("Oferta nueva - " + record_id);
										// The " · username" header is added once per account, at
										// its first new offer. Every account after the first one
										// found is preceded by a blank line.
										if (!encontradoPendientesUsuario) {
											if (encontradoPendientes) {
												notificacion += "\n\n" + " · " + username;
											} else {
												notificacion += " · " + username;
											}
										}
										encontradoPendientes = true;
										encontradoPendientesUsuario = true;
										notif_user = username;
										notif_pass = password;
										notif_league = league;
										notificacion += "\n" + player_name + ": " + oferta_price + " € (" + user_name + ")";
										// Storing the record right away makes later runs log
										// "Oferta existe" instead of reporting it again.
										OfferDbHelper.insertOffer(context, "ofertasRX", player_name, username, user_name, oferta_price, fecha_cr, oferta_state, record_id);
									} else {
										ComuniappApi.logWarning("Oferta existe - " + record_id);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Logout happens only on the accepted-login path; a rejected login has no
						// session to close.
						ComuniappApi.logDebug("Logout: " + ComuniappApi.logoutUser(communityId, userId, league, sessionId));
					}
				} catch (Exception e) {
					Log.d("Error encontrado", "obtener_ofertas_iter - El error es: " + e.toString());
				}
			} else {
				try {
					if (ComuniappApi.httpClient != null) {
						try {
							HttpGet httpDelete = new HttpGet(ComuniappApi.buildWebUrl("logout", league));
							ComuniappApi.httpClient.execute(httpDelete);
							ComuniappApi.httpClient.getConnectionManager().shutdown();
							ComuniappApi.httpClient = null;
						} catch (Exception e) {
							Log.d("Error encontrado", "cerrar_sesion - El error es: " + e.toString());
						}
					}
					api.login(username, password, league);
					ComuniappApi.logDebug("@CHECK OFERTAS: LOGIN... " + username + " (" + league + ")");
					String urlOfertas = ComuniappApi.buildWebUrl("id_ofertas", league);
					String body = ComuniappApi.fetchPage(urlOfertas, username, password, league);

					// The page is parsed only when it contains "Ofertas:"; otherwise the account
					// is logged out with nothing found.
					if (ComuniappApi.containsText(body, "Ofertas:")) {
						// x_ofertas es el número de puestos de ofertas
						String[] ofertasA = body.split("class=\"tr", -1);
						int x_ofertas = ofertasA.length - 1;
						if (body.indexOf("tr class=\"tr2c\"") != -1) {
							x_ofertas = x_ofertas - 1; // La fila tr2c no cuenta como oferta
						}
						if (x_ofertas > 0) {
							int eo1 = 0;
							for (int j = 0; j < x_ofertas; j++) {
								// Each call parses the row starting at offset eo1. Field 7 is the
								// offset from which the next call continues; fields 0, 1, 3 and 5
								// are the player, bidder, price and date.
								String[] offerFields = Mercado.parseOfferRow(body, eo1);
								eo1 = UiHelper.toInt(offerFields[7]);
								String player_name = offerFields[0];
								String fecha_cr = offerFields[5];
								String oferta_price = offerFields[3];
								String user_name = offerFields[1];
								// This page gives no state, so every offer is recorded as
								// "Pendiente", which keeps record IDs comparable between runs.
								String oferta_state = "Pendiente";
								String record_id = player_name + "_" + username + "_" + user_name + "_" +
										oferta_price + "_" + fecha_cr + "_" + oferta_state;
								boolean nueva = !OfferDbHelper.recordExists(context, "ofertasRX", record_id);
								if (nueva) {
									ComuniappApi.logWarning("Oferta nueva - " + record_id);
									if (!encontradoPendientesUsuario) {
										if (encontradoPendientes) {
											notificacion += "\n\n" + " · " + username;
										} else {
											notificacion += " · " + username;
										}
									}
									encontradoPendientes = true;
									encontradoPendientesUsuario = true;
									notif_user = username;
									notif_pass = password;
									notif_league = league;
									notificacion += "\n" + player_name + ": " + oferta_price + " € (" + user_name + ")";
									OfferDbHelper.insertOffer(context, "ofertasRX", player_name, username, user_name, oferta_price, fecha_cr, oferta_state, record_id);
								} else {
									ComuniappApi.logWarning("Oferta existe - " + record_id);
								}
							}
						}
					}
					try {
						HttpGet httpDelete = new HttpGet(ComuniappApi.buildWebUrl("logout", league));
						ComuniappApi.httpClient.execute(httpDelete);
						ComuniappApi.httpClient.getConnectionManager().shutdown();
						ComuniappApi.httpClient = null;
						ComuniappApi.logDebug("@CHECK OFERTAS: ...LOGOUT " + username + " (" + league + ")");
					} catch (Exception e) {
						Log.d("Error encontrado", "cerrar_sesion - El error es: " + e.toString());
					}
				} catch (Exception e) {
					Log.d("Error encontrado", "obtener_ofertas_iter - El error es: " + e.toString());
				}
			}
		}
		// Single notification with the fixed ID 9013, carrying the credentials of the last account
		// that had a new offer.
		if (encontradoPendientes) {
			showNotification(notif_user, notif_pass, notif_league, notificacion, "Ofertas", 9013);
		}
	}
	/**
	 * Records the user's completed bids in the "pujasTX" table. With user null it refills the
	 * static account lists from preferences; otherwise it checks only the given account. It
	 * follows the "Tus pujas" pages until the next URL is "No hay más" or registerPujas reaches an
	 * already stored bid. It re-logs in per account only when more than one account is listed;
	 * with one account it uses whatever session httpClient already holds. It clears and refills
	 * the same static lists that the alarm jobs iterate.
	 */
	public static void checkPujas(String user, String pass, String liga) {
		appContext = MyAlarmReceiver.getAppContext();
		userNames.clear();
		passwords.clear();
		leagues.clear();
		if (user == null) {
			if (userNames.size() == 0) {
				// Cargamos las preferencias con las credenciales
				General.loadAccountLists(appContext,
						userNames, passwords, leagues, userIds, communityIds);
			}
		} else {
			userNames.add(user);
			passwords.add(pass);
			leagues.add(liga);
		}
		for (int p = 0; p < userNames.size(); p++) {
			String username = userNames.get(p);
			String password = passwords.get(p);
			String league = leagues.get(p);
			try {
				ComuniappApi api = ComuniappApi.getInstance();
				// With a single account there is no login or logout here; a session must already
				// be open.
				if (userNames.size() > 1) { // Si hay más de uno hacemos logout / login
					if (ComuniappApi.httpClient != null) {
						try {
							HttpGet httpDelete = new HttpGet(ComuniappApi.buildWebUrl("logout", league));
							ComuniappApi.httpClient.execute(httpDelete);
							ComuniappApi.httpClient.getConnectionManager().shutdown();
							ComuniappApi.httpClient = null;
						} catch (Exception e) {
							Log.d("Error encontrado", "cerrar_sesion - El error es: " + e.toString());
						}
					}
					api.login(username, password, league);
					ComuniappApi.logDebug("@CHECK PUJAS: LOGIN... " + username + " (" + league + ")");
				}

				String urlOfertas = ComuniappApi.buildWebUrl("ofertas", league);
				pujasContinue = true;
				boolean continuar;
				do {
					String body = ComuniappApi.fetchPage(urlOfertas, username, password, league);
					continuar = false;
					if (ComuniappApi.containsText(body, "Tus pujas")) {
						// Keeps only the text from "Tus pujas" onward, so earlier tables on the
						// page are not counted as bid rows.
						String body_pujas = body.substring(body.indexOf("Tus pujas"));
						registerPujas(body_pujas, username);
						// Returns the next page URL, or the "No hay más" marker that stops the
						// loop.
						urlOfertas = Mercado.getNextOffersUrl(body_pujas, "pujas", league);
						if (!urlOfertas.equals("No hay más")) {
							continuar = true; // Seguimos buscando en la ventana de ofertas
						}
					}
				} while ((continuar) && pujasContinue);
				if (userNames.size() > 1) {
					try {
						HttpGet httpDelete = new HttpGet(ComuniappApi.buildWebUrl("logout", league));
						ComuniappApi.httpClient.execute(httpDelete);
						ComuniappApi.httpClient.getConnectionManager().shutdown();
						ComuniappApi.httpClient = null;
						ComuniappApi.logDebug("@CHECK PUJAS: ...LOGOUT " + username + " (" + league + ")");
					} catch (Exception e) {
						Log.d("Error encontrado", "cerrar_sesion - El error es: " + e.toString());
					}
				}
			} catch (Exception e) {
				Log.d("Error encontrado", "obtener_pujas - El error es: " + e.toString());
			}
		}
	}

	/**
	 * Parses bid rows the same way checkOfertas parses offer rows: the row count comes from
	 * 'class="tr' markers and each parse resumes at the offset in field 7. Only rows in state
	 * "Efectuada" are kept. New ones are inserted into "pujasTX". A known one sets pujasContinue
	 * to false, but the rest of the current page is still processed, so new rows after it are also
	 * stored.
	 */
	private static void registerPujas(String body_pujas, String username) {
		// Overwrites the static context with Panel's context, which is then used for the database
		// calls.
		appContext = Panel.getAppContext();
		String[] pujasA = body_pujas.split("class=\"tr", -1);
		int x_pujas = pujasA.length - 1;
		int eo1 = 0;
		for (int j = 0; j < x_pujas; j++) {
			String[] bidFields = Mercado.parseBidRow(body_pujas, eo1);
			eo1 = UiHelper.toInt(bidFields[7]);
			String oferta_id = bidFields[0];
			String player_name = bidFields[1];
			String oferta_price = bidFields[3];
			String oferta_date = bidFields[5];
			String oferta_state = bidFields[6];
			if (oferta_state.equals("Efectuada")) {
				// Key made of bid ID, account, player, price, date and state, so one bid is stored
				// once per account.
				String record_id = oferta_id + "_" + username + "_" + player_name + "_" +
						oferta_price + "_" + oferta_date + "_" + oferta_state;
				boolean existe = OfferDbHelper.recordExists(appContext, "pujasTX", record_id);
				if (existe) {
					pujasContinue = false;
				} else {
					OfferDbHelper.insertOffer(appContext, "pujasTX", oferta_id, username, player_name, oferta_price, oferta_date, oferta_state, record_id);
					ComuniappApi.logDebug("Registramos puja: " + record_id);
				}
			}
		}
	}
	/**
	 * Runs updateComuniazo on a new thread after 120 s. An interrupt only shortens the wait, and
	 * any exception from the update is logged without stopping the app.
	 */
	public static void startComuniazoThread() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(SEG_ESPERA_STATS * 1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					updateComuniazo();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Error", "Error en thread_operations_comuniazo - " + e.toString());
				}
			}
		}).start();
	}
	/**
	 * Runs checkFichajes on a new thread right away; exceptions are logged.
	 */
	private void startNoticiasThread() {
		new Thread(new Runnable() {
			public void run() {
				try {
					checkFichajes();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Error", "Error en thread_operations_noticias - " + e.toString());
				}
			}
		}).start();
	}
	/**
	 * Runs checkOfertas on a new thread after 60 s; an interrupt only shortens the wait.
	 */
	private void startOfertasThread() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(SEG_ESPERA_OFERTAS * 1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					checkOfertas();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Error", "Error en thread_operations_ofertas - " + e.toString());
				}
			}
		}).start();
	}
	/**
	 * Builds and posts a notification whose tap opens Mercado for type "Ofertas" and NotifContent
	 * otherwise. The title is chosen from type, and the account credentials and text travel as
	 * extras. The back stack is built from AlarmMan's parents. On Android 8.0 and later the
	 * channel is created before posting, and posting with a fixed id replaces the earlier
	 * notification of that id.
	 */
	public void showNotification(String user, String pass, String lgue, String content,
								 String type, int id) {
		String ticker = "";
		Intent notificationIntent = new Intent(context, NotifContent.class);
		if (type.equals("Ofertas")) {
			notificationIntent = new Intent(context, Mercado.class);
			ticker = "Ofertas recibidas";
		} else if (type.equals("Fichajes")) {
			ticker = "Últimos fichajes";
		} else {
			ticker = "Comuniapp";
		}

		String channelId = "comuniapp_channel";
		// The channel ID is ignored below Android 8.0, where channels do not exist.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(R.drawable.ic_notif)
				.setColor(context.getResources().getColor(R.color.Orange1))
				.setContentTitle(ticker)
				.setContentText(content)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setAutoCancel(true);
		// Create the style object with BigTextStyle subclass.
		NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
		notiStyle.bigText(content);
		notiStyle.setBigContentTitle(ticker);
		notiStyle.setSummaryText("Comuniapp Info");
		// Add the big text style and summary text to the notification object.
		builder.setStyle(notiStyle);
		notificationIntent.putExtra("USUARIO", user);
		notificationIntent.putExtra("PASSWORD", pass);
		notificationIntent.putExtra("LIGA", lgue);
		notificationIntent.putExtra("CONTENT", content);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(AlarmMan.class);
		stackBuilder.addNextIntent(notificationIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT makes a matching pending intent take the newest
		// extras. FLAG_IMMUTABLE is required for pending intents on Android 12 and later.
		final PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
		NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_HIGH;
			mNM.createNotificationChannel(NotificationChannelHelper.createChannel(channelId, "Comuniapp", importance));
		}
		Notification n = builder.build();
		mNM.notify(id, n);
	}
	/**
	 * Clears all five account lists first, so without a network they stay empty and no job runs.
	 * On BOOT_COMPLETED it re-arms the alarms whose preferences are on: stats (1011) and offers
	 * (1012) at their saved frequency unless it is "Desactivado", and transfers (1010) every hour.
	 * An intent with no action is an alarm whose TIPO_ACCION selects the job: 0 offers, 1
	 * transfers, 2 stats. Any other action does nothing more.
	 */
	@Override
	public void onReceive(Context receivedContext, Intent intent) {
		appContext = receivedContext.getApplicationContext();
		userNames.clear();
		passwords.clear();
		leagues.clear();
		userIds.clear();
		communityIds.clear();
		if (Panel.isNetworkAvailable(receivedContext)) {
			context = receivedContext;
			// Cargamos las preferencias con las credenciales
			General.loadAccountLists(receivedContext,
					userNames, passwords, leagues, userIds, communityIds);
			if (intent.getAction() != null) {
				try {
					if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
						// Se lanza cuando el dispositivo arranca
						ComuniappApi.logDebug("Comuniapp - BOOT_COMPLETED received");
						PreferenceManager.setDefaultValues(receivedContext, R.xml.init_preferences, false);
						SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(receivedContext);
						if (myPreferences.getBoolean("stats_saved", false)) {
							String frec = myPreferences.getString("frec_saved_s", "Desactivado");
							if (!frec.equals("Desactivado")) {
								int fr = AlarmMan.frequencyToSeconds(frec);
								AlarmMan.enableNotification(receivedContext, fr, 1011, false);
							}
						}
						if (myPreferences.getBoolean("fichajes_saved", false)) {
							// 60 × 60 = 3600 s, so an hourly alarm. checkFichajes itself limits
							// notifications to daytime and to once a day.
							AlarmMan.enableNotification(receivedContext, 60*60, 1010, false);
						}
						if (myPreferences.getBoolean("ofertas_saved", false)) {
							String frec = myPreferences.getString("frec_saved_c", "Desactivado");
							if (!frec.equals("Desactivado")) {
								int fr = AlarmMan.frequencyToSeconds(frec);
								AlarmMan.enableNotification(receivedContext, fr, 1012, false);
							}
						}

					}
				} catch (Exception e) {
					ComuniappApi.logDebug("Intent sin 'getAction'");
					e.printStackTrace();
				}
			} else {
				// A missing extra yields -1, which falls through to the warning branch.
				action = intent.getIntExtra("TIPO_ACCION", -1);  // 0 - Ofertas / 1 - Fichajes / 2 - Comuniazo
				if (action == 0) {
					startOfertasThread();
				} else if (action == 1) {
					startNoticiasThread();
				} else if (action == 2) {
					startComuniazoThread();
				} else {
					ComuniappApi.logWarning("NO ACCION - Se ejecuta el MyAlarmReceiver");
				}
			}
		} else {
			ComuniappApi.logWarning("Sin conexión de datos - No se ejecuta MyAlarmReceiver");
		}
	}
}
