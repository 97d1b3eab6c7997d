/*
 * Shows a league's standings in two tabs, the overall table and the last matchday, and can pay
 * each manager an amount worked out from those points. All state lives in static fields that the
 * activity, both fragments and CargaDatosTask read and write: credentials, both lists, adapters,
 * views and flags. Every load sets the static tipo_carga and then starts a new CargaDatosTask,
 * which branches on that value in both its background and UI phases. When versionApi is 1,
 * rankings come from a JSON API through descargarClasificacion and parseClasificacionNueva;
 * otherwise HTML pages are parsed by parseClasificacionHtml. Payments go through procesarPagos,
 * which uses clasificacionesCoinciden to decide whether best-XI amounts may be included.
 */
package com.zalnolix.comuniapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly every field is static so the static nested task and fragments can reach them without an
 * instance reference; a new instance of this activity overwrites the values left by the previous
 * one.
 */
public class Clasificacion extends AppCompatActivity {

	/**
	 * The kind of work is taken from the static tipo_carga in doInBackground and again in
	 * onPostExecute, so tipo_carga must still hold the same value when the background part
	 * finishes for the matching UI branch to run.
	 */
	public static class CargaDatosTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// Initial load: fills both ranking lists, then fetches the points text into
			// puntosDescargados, then computes each row's difference to the current user.
			if (tipo_carga == LOADING_DESCARGA_DATOS) {

				if (versionApi == 1) {

					// On the JSON API the last-matchday tab is treated as available without any
					// admin check.
					clasificacionDisponible = true;

					// Type 0 asks for the overall table and type 1 for the matchday table.
					// descargarClasificacion can replace the static token, and the second call
					// reads token again, so it uses the refreshed value.
					String htmlT = descargarClasificacion(0, usuario, password, liga, idComunidad, token);
					// Rows are appended to the list returned by the getter, which is the one
					// onCreate freshly created, so parsing twice without clearing would duplicate
					// rows.
					parseClasificacionNueva(htmlT, 0, Clasificacion.getClasificacionTotal());

					String htmlU = descargarClasificacion(1, usuario, password, liga, idComunidad, token);
					parseClasificacionNueva(htmlU, 1, Clasificacion.getClasificacionUltima());

				} else {
					// htmlTotal must be assigned before the parse calls, because
					// parseClasificacionHtml decides which list to fill by comparing its argument
					// with htmlTotal.
					htmlTotal = ComuniappApi.buildWebUrl("clasificacion", liga);
					htmlUltima = ComuniappApi.buildWebUrl("clasif_ultima", liga);
					parseClasificacionHtml(htmlTotal);
					parseClasificacionHtml(htmlUltima);

					// Mostramos el botón si somos propietarios
					if (Clasificacion.getClasificacionUltima().size() > 0) {
						// The admin check runs only when the screen was opened for payment;
						// otherwise clasificacionDisponible keeps whatever value it already had.
						if (abrirUltima) {
							clasificacionDisponible = ComuniappApi.isAdmin(liga);
							if (clasificacionDisponible) {
								botonVisible = true;
							}
						}
					}
				}

				// Points are only fetched when the overall table has rows. For a league that is
				// neither Comuniazo nor Club Comunio, puntosDescargados stays at the empty string
				// set in onCreate, and the live branch of onPostExecute then shows
				// error_carga_live.
				if (Clasificacion.getClasificacionTotal().size() > 0) {
					if (UiHelper.isComuniazoLeague(liga)) {
						puntosDescargados = getPuntosComuniazo(liga, "Sin Jornada");
					} else if (UiHelper.isClubComunio(liga)) {
						puntosDescargados = Puntos.downloadPoints(usuario, 
													 password, 
													 liga, 
													 null);
					}
				}
				
				// Runs even when the lists are empty; calcularDiferencia catches the resulting
				// index error itself.
				actualizarDiferencias();

			} else if (tipo_carga == LOADING_SOY_ADMIN) {

				// Result is only read in onPostExecute, which either toggles the payment button or
				// shows the inactive-feature alert.
				if (versionApi == 1) {
					clasificacionDisponible = true;
				} else {
					clasificacionDisponible = ComuniappApi.isAdmin(liga);
				}

			} else if (tipo_carga == LOADING_LIVE) {

				// After a successful live load, reintentoLive is true, so later presses skip all
				// downloads and only refresh the list; onCreate resets it to false.
				if (!reintentoLive) {

					if (versionApi == 1) {

						// The best XI is parsed first because loadLiveLineups takes it as an
						// argument.
						ArrayList<Player> lista_once_ideal = new ArrayList<>();
						OnceIdeal.parseBestXi(lista_once_ideal, 
								 ComuniappApi.downloadPage(ComuniappApi.buildComuniazoUrl(liga, "once", "clasificacion", ""), "sinGzip"), 
								 liga);

						// Comenzamos por las Clasificaciones
						PuntosNew.loadLiveStandings(Clasificacion.getClasificacionTotal(), 
								 usuario, 
								 password, 
								 liga, 
								 idUsuario, 
								 idComunidad, 
								 token);

						// The matchday mode comes from a static field of PuntosNew, so it follows
						// whatever that class last set.
						PuntosNew.loadLiveLineups(PuntosNew.matchdayMode, 
								  Clasificacion.getClasificacionTotal(), 
								  null, 
								  lista_once_ideal, 
								  usuario, 
								  password, 
								  liga, 
								  idUsuario, 
								  idComunidad, 
								  token);

						// Bonus points and totals are only computed when there is at least one
						// ranking row.
						if (Clasificacion.getClasificacionTotal().size() > 0) {
							// Seguimos por los bonus si hay clasificación
							PuntosNew.loadCurrentMatchday(usuario, 
									  password, 
									  liga, 
									  idUsuario, 
									  idComunidad, 
									  token);

							// Ahora las Diferencias
							PuntosNew.computeTotals(Clasificacion.getClasificacionTotal());
						}

						// Both flags are set as soon as the calls return, without inspecting their
						// results, so later live presses reuse this data.
						errorLive = false;
						reintentoLive = true;

					} else {

						// Cargar Puntos Live
						cargarPuntosLive(contexto,
										 getClasificacionTotal(),
										 usuario, 
										 password,
										 liga,
										 idUsuario,
										 idComunidad,
										 puntosDescargados,
										 jornadaActual,
										 versionApi);

					}
				}

			} else if (tipo_carga == LOADING_INGRESAR) {

				// Single payment: the reply is kept in respuestaIngreso so onPostExecute can
				// choose the message from its text.
				if (versionApi == 1) {
					respuestaIngreso = ComuniappApi.payPenalty(idComunidad, 
												    idIngreso,
												    liga, 
												    token,
												    importeIngreso,
												    conceptoIngreso);
					ComuniappApi.logDebug("resultado_ingreso: " + respuestaIngreso);
				} else {
					// Nuevo sistema de ingreso
					respuestaIngreso = ComuniappApi.sendMoney(liga, 
													  idIngreso, 
													  importeIngreso, 
													  conceptoIngreso);
				}

			} else if (tipo_carga == LOADING_AUTOPAGO) {

				// Any exception in the whole payment run is caught here and reported through
				// pagosOk rather than crashing the task.
				try {

					// Live data is loaded first unless a previous live load succeeded, so
					// procesarPagos and clasificacionesCoinciden see the matchday points and
					// best-XI counts that cargarPuntosLive stores on the overall table.
					if (!reintentoLive) {
						cargarPuntosLive(contexto,
										 getClasificacionTotal(),
										 usuario, 
										 password,
										 liga,
										 idUsuario,
										 idComunidad,
										 puntosDescargados,
										 jornadaActual,
										 versionApi);
					}

					// checkOnce is true, so best-XI amounts are dropped when the two tables
					// disagree; onPostExecute then offers a separate best-XI-only run.
					procesarPagos(true, pagoPorPunto, pagoFijo, pagoOnce);

				} catch (Exception e) {
					// Payments already sent before the exception are not undone; only the flag
					// reports the failure.
					pagosOk = false;
					e.printStackTrace();
					ComuniappApi.logDebug("Error en pagos automáticos: " + e.toString());
				}

			} else if (tipo_carga == LOADING_PAGO_ONCE) {

				try {
					// Points and fixed amounts are passed as "0" and checkOnce is false, so each
					// manager receives only pagoOnce multiplied by their best-XI count. For
					// example, with pagoOnce "100000" and 3 players in the best XI, the amount is
					// 300000.
					procesarPagos(false, "0", "0", pagoOnce);

				} catch (Exception e) {
					pagosOk = false;
					e.printStackTrace();
					ComuniappApi.logDebug("Error en pagos automáticos: " + e.toString());
				}

			}
				// The task produces no value; every result is handed to onPostExecute through
				// static fields.
				return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (tipo_carga == LOADING_DESCARGA_DATOS) {

				// Shows the one-time points reminder after the first data load.
				mostrarAvisoInicial();

				if (abrirUltima) {
					// When the screen was opened for payment but the account is not allowed to use
					// it, the payment button is hidden and an alert explains why. The isFinishing
					// check keeps the dialog from being attached to an activity that is closing.
					if (!clasificacionDisponible) {
						if (!((Activity) contexto).isFinishing()) {
							botonVisible = false;
							botonFiltro.setVisibility(View.GONE);
							AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
							builder.setMessage(R.string.alerta_inactiva)
									.setCancelable(false).setNegativeButton(R.string.cerrar, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
				}

				// The adapters are the ones the fragments stored statically when their views were
				// created.
				adaptadorTotal.notifyDataSetChanged();
				adaptadorUltima.notifyDataSetChanged();

			} else if (tipo_carga == LOADING_SOY_ADMIN) {

				// Each successful check flips the payment button: the first press shows it, the
				// next hides it, and so on. The pager then switches to the matchday tab.
				if (clasificacionDisponible) {

					if (botonVisible) {
						botonVisible = false;
						botonFiltro.setVisibility(View.GONE);
					} else {
						botonVisible = true;
						botonFiltro.setVisibility(View.VISIBLE);
					}

					adaptadorUltima.notifyDataSetChanged();

					paginador.setCurrentItem(1);

				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
					builder.setMessage(R.string.alerta_inactiva)
							.setCancelable(false).setNegativeButton(R.string.cerrar, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();

				}

			} else if (tipo_carga == LOADING_LIVE) {

				// liveCargado alternates. A successful press sets it to true, the next press only
				// resets it to false and refreshes without any message, and the press after that
				// evaluates the result again.
				if (liveCargado) {

					liveCargado = false;

				} else {
					try {
						// An error is shown when no points text was stored by the initial load or
						// when the live pass set errorLive.
						if (puntosDescargados.equals("") || errorLive) {
							UiHelper.showMessage(vistaActual(paginador), contexto, R.string.error_carga_live);
						} else {
							liveCargado = true;
						}
					} catch (Exception e) {
						Log.e("Error encontrado", "Error en onPostExecute LOADING_LIVE: " + e.toString());
						UiHelper.showMessage(vistaActual(paginador), contexto, R.string.error_carga_live);
					}
				}

				// Refrescamos y volvemos a Total
				adaptadorTotal.notifyDataSetChanged();
				// The live refresh always returns to the overall tab, because that is where the
				// live figures are shown.
				paginador.setCurrentItem(0);

			} else if (tipo_carga == LOADING_INGRESAR) {

				// The outcome is decided only by substrings of the server reply. The JSON API must
				// contain a quoted OK; the HTML flow is matched against fixed Spanish or English
				// phrases.
				if (versionApi == 1) {
					if (respuestaIngreso.contains("\"OK\"")) {
						// Abonado
						UiHelper.showMessage(vistaActual(paginador), contexto, R.string.pago_ok);
					} else if (respuestaIngreso.contains("-10 M and +10 M can be entered")) {
						// Reply for an amount outside the range the server accepts.
						UiHelper.showMessage(vistaActual(paginador), contexto, R.string.error_pago_dinero);
					} else if (respuestaIngreso.contains("user is not leader")) {
						// Entras con una comunidad que no es tuya, no puedes realizar ingreso
						UiHelper.showMessage(vistaActual(paginador), contexto, R.string.error_pago_propiedad);
					} else {
						// Ocurrió un error al realizar la transaccion
						UiHelper.showMessage(vistaActual(paginador), contexto, R.string.error_pago);
					}

				} else {
					// Nuevo sistema de ingreso
					if ((respuestaIngreso.indexOf("serán abonados") != -1) || (respuestaIngreso.indexOf("was booked") != -1)) {
						// Abonado
						UiHelper.showMessage(vistaActual(paginador), contexto, R.string.abonado_ok);
					} else if ((respuestaIngreso.indexOf("serán quitados") != -1) || (respuestaIngreso.indexOf("ha sancionado") != -1) || (respuestaIngreso.indexOf("han sido restados") != -1)) {
						// Retirado
						UiHelper.showMessage(vistaActual(paginador), contexto, R.string.penalizado_ok);
					} else if (respuestaIngreso.indexOf("enteros entre -10 Millones y +10 Millones son permitidos") != -1) {
						// Same range error as reported by the HTML flow.
						UiHelper.showMessage(vistaActual(paginador), contexto, R.string.error_pago_dinero);
					} else {
						// Ocurrió un error al realizar la transaccion
						UiHelper.showMessage(vistaActual(paginador), contexto, R.string.error_pago);
					}
				}

			} else if (tipo_carga == LOADING_AUTOPAGO) {

				// pagosOk is reset to true at the start of procesarPagos and turned false by any
				// failed transfer or by an exception.
				if (pagosOk) {
					// Abonado y/o descontado
					UiHelper.showMessage(vistaActual(paginador), contexto, R.string.abonos_ok);

					// Preguntar por pago del Once
					if (!clasificacionesOk) {
						// The best-XI-only run is offered only when a positive best-XI amount was
						// entered. UiHelper.toInt turns the text field into a number.
						if (UiHelper.toInt(pagoOnce) > 0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
							builder.setMessage(R.string.info_once)
									.setCancelable(false).setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Lanzamos ahora sólo el pago del once
									tipo_carga = LOADING_PAGO_ONCE;
									new CargaDatosTask().execute();
								}
							}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						} else {
							ComuniappApi.logDebug("No coinciden Clasificaciones pero tampoco se pagaba el once");
						}
					}

				} else {
					// Ocurrió un error al realizar la transaccion
					UiHelper.showErrorDialog(contexto, R.string.error_pagos_auto);
				}

			} else if (tipo_carga == LOADING_PAGO_ONCE) {

				// Result of the best-XI-only run, reported like the automatic payment run.
				if (pagosOk) {
					// Abonado y/o descontado
					UiHelper.showMessage(vistaActual(paginador), contexto, R.string.abonos_ok);
				} else {
					// Ocurrió un error al realizar la transaccion
					UiHelper.showErrorDialog(contexto, R.string.error_pagos_auto);
				}

			}

			// onDestroy sets the dialog to null and the window may already be gone, so both the null
			// check and the catch are needed.
			if (dialogoCarga != null && dialogoCarga.isShowing())
				try {
					dialogoCarga.dismiss();
				} catch (Exception e) {
					Log.d("Error encontrado", "ProgressDialog.dismiss() - El error es: " + e.toString());
				}
		}

		@Override
		protected void onPreExecute() {
			try {
				// Each run creates a new dialog and replaces the static reference, which
				// onPostExecute and onDestroy use to dismiss it. A failure to show it is only
				// logged, so the load still goes ahead.
				dialogoCarga = new ProgressDialog(contexto);
				dialogoCarga.setMessage(contexto.getResources().getString(R.string.cargando));
				dialogoCarga.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Two fixed pages: position 0 is the overall table and every other position is the matchday
	 * table.
	 */
	public class ClasificacionPagerAdapter extends FragmentPagerAdapter {

		public ClasificacionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Both fragments get empty argument bundles; they read all their data from the
			// activity's static fields.
			Fragment fragment = null;

			switch (position) {
				case 0:
					fragment = new TotalFragment();
					Bundle args1 = new Bundle();
					fragment.setArguments(args1);
					break;
				default:
					fragment = new UltimaFragment();
					Bundle args2 = new Bundle();
					fragment.setArguments(args2);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Must stay in step with getItem and getPageTitle, which handle positions 0 and 1.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale.getDefault();
			switch (position) {
				case 0:
					return "TOTAL";
				case 1:
					return "ÚLTIMA";
			}
			return null;
		}
	}

	/**
	 * Builds the overall-table page and stores its view, list and adapter in static fields so
	 * CargaDatosTask can refresh them.
	 */
	public static class TotalFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			vistaTotal = inflater.inflate(R.layout.fragment_ranking, container, false);
			listaTotal = vistaTotal.findViewById(R.id.lista_ranking);
			// The adapter receives the list returned by getClasificacionTotal, the same object
			// that the loads fill.
			adaptadorTotal = new RankingAdapter(contexto,
									  modoVista,
									  getClasificacionTotal(),
									  idUsuario,
									  usuario,
									  password,
									  liga,
										token,
										idComunidad);
			listaTotal.setAdapter(adaptadorTotal);
			listaTotal.setLayoutManager(new LinearLayoutManager(contexto, LinearLayoutManager.VERTICAL, false));
			listaTotal.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					// Scrolling down hides the floating button; scrolling up or a zero delta shows
					// it again.
					if (dy > 0) {
						// Ocultamos botón al scroll
						botonFlotante.hide();
					} else {
						// Mostramos botón al scroll
						botonFlotante.show();
					}
				}
			});

			return vistaTotal;
		}
	}

	/**
	 * Builds the matchday page. It also wires the payment button, whose settings dialog starts the
	 * automatic payment run.
	 */
	public static class UltimaFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// Shares the ranking layout with the overall page, so the payment button is found in
			// both layouts but is only wired up here.
			vistaUltima = inflater.inflate(R.layout.fragment_ranking, container, false);
			listaUltima = vistaUltima.findViewById(R.id.lista_ranking);
			adaptadorUltima = new RankingAdapter(contexto,
									   modoVista,
									   getClasificacionUltima(),
									   idUsuario,
									   usuario,
									   password,
									   liga,
										token,
										idComunidad);
			listaUltima.setAdapter(adaptadorUltima);
			listaUltima.setLayoutManager(new LinearLayoutManager(contexto, LinearLayoutManager.VERTICAL, false));

			// The button is only forced visible here; when botonVisible is false it keeps the
			// visibility set in the layout until a SOY_ADMIN load changes it.
			botonFiltro = vistaUltima.findViewById(R.id.btnAbonar);

			if (botonVisible) {
				botonFiltro.setVisibility(View.VISIBLE);
			}

			botonFiltro.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// A new dialog is inflated on every click, so its fields always start empty.
					// Only the checkbox is restored, from the static pagarNegativos.
					LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View dialoglayout = inflater.inflate(R.layout.dialog_abonar, null);
					AlertDialog.Builder builder2 = new AlertDialog.Builder(contexto);
					builder2.setView(dialoglayout);
					final AlertDialog dialog = builder2.create();

					final EditText et_pagoporpunto = dialoglayout.findViewById(R.id.dialog_abonar_puntos);
					final EditText et_pagofijo = dialoglayout.findViewById(R.id.dialog_abonar_fijo);
					final EditText et_pagoonce = dialoglayout.findViewById(R.id.dialog_abonar_once);
					final CheckBox cb_negativos = dialoglayout.findViewById(R.id.dialog_abonar_negativos);
					final Button btn_abonar = dialoglayout.findViewById(R.id.dialog_abonar_aceptar);

					try {

						// Cargamos el último estado del checkbox
						if (pagarNegativos) {
							// pagarNegativos is static, so the checkbox state persists across
							// dialogs and across activity instances in the same process.
							cb_negativos.setChecked(true);
						} else {
							cb_negativos.setChecked(false);
						}
						cb_negativos.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Guardamos el estado del checkbox, para tenerlo en cuenta
								if(((CheckBox)v).isChecked()) {
									pagarNegativos = true;
									ComuniappApi.logDebug("Pagaremos negativos");
								}
								else {
									pagarNegativos = false;
									ComuniappApi.logDebug("NO pagaremos negativos");
								}
							}
						});

						btn_abonar.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// leerCampo turns an empty field into "0". Other text is kept as
								// entered and converted later by UiHelper.toInt inside
								// procesarPagos.
								pagoPorPunto = leerCampo(et_pagoporpunto);
								pagoFijo = leerCampo(et_pagofijo);
								pagoOnce = leerCampo(et_pagoonce);

								// Must be set before execute, since the task chooses its branch
								// from this static value.
								tipo_carga = LOADING_AUTOPAGO;

								new CargaDatosTask().execute();

								// The dialog is closed immediately; the progress and result are
								// shown by the task itself.
								dialog.cancel();
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					}

					dialog.show();

				}
			});

			listaUltima.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					if (dy > 0) {
						// Ocultamos botón al scroll
						botonFlotante.hide();
					} else {
						// Mostramos botón al scroll
						botonFlotante.show();
					}
				}
			});

			return vistaUltima;
		}
	}

	// ATRIBUTOS //

	static final int CLASIF_ACCION_CLASIF = 1;
	/**
	 * Values of the tipo_accion extra; ABONO opens the matchday tab ready for payments.
	 */
	static final int CLASIF_ACCION_ABONO = 2;

	// Control de tipo de carga
	static final int LOADING_DESCARGA_DATOS = 1;
	/**
	 * Kinds of work CargaDatosTask can do, chosen through tipo_carga.
	 */
	static final int LOADING_SOY_ADMIN = 2;
	static final int LOADING_INGRESAR = 3;
	static final int LOADING_LIVE = 4;
	static final int LOADING_AUTOPAGO = 5;
	static final int LOADING_PAGO_ONCE = 6;
		
	/**
	 * Filled from the launching intent's extras in onCreate. token can later be replaced by
	 * descargarClasificacion.
	 */
	static String idUsuario, liga, usuario, password, idComunidad, token;
	/**
	 * Passed to Partidos.findMatchdayId; cleared together with the ranking lists.
	 */
	static ArrayList<String> listaIdsA = new ArrayList<>();
	static ArrayList<String> listaIdsB = new ArrayList<>();
	/**
	 * Target, amount and concept of the transfer being sent, plus the server's reply.
	 * procesarPagos overwrites them for each manager, so after a run they describe the last
	 * transfer.
	 */
	static String idIngreso, importeIngreso, conceptoIngreso, respuestaIngreso;
	/**
	 * Recreated empty in onCreate. The overall list carries the live fields that cargarPuntosLive
	 * fills; the matchday list carries only the last matchday's points.
	 */
	private static ArrayList<UsuarioClasificacion> clasificacionTotal, clasificacionUltima;
	private static SharedPreferences preferencias;
	/**
	 * Live-load state shared by the button handler, cargarPuntosLive and onPostExecute; onCreate
	 * resets all three.
	 */
	static boolean liveCargado = false, reintentoLive = false, errorLive = false;
	/**
	 * Set only by getPuntosComuniazo, and only while empty; onCreate clears it so each visit reads
	 * the matchday again.
	 */
	static String jornadaActual = "";
	/**
	 * Mirrors the colorPref preference at creation time.
	 */
	static boolean colorPreferido;
	static int tipoClasificacion = CLASIF_ACCION_CLASIF;
	int tipoAccion;

	/**
	 * Whether the matchday page should show the payment button; read when that page's view is
	 * created.
	 */
	static boolean botonVisible;
	/**
	 * True when the screen was opened for payment; it makes the initial load run the admin check.
	 */
	static boolean abrirUltima;
	/**
	 * Whether the payment features may be used; set by the initial or SOY_ADMIN loads.
	 */
	static boolean clasificacionDisponible;
	public static boolean isBotonVisible() {
		return botonVisible;
	}
	/**
	 * Return raw lists, so callers can add to them without type checks.
	 */
	static ArrayList getClasificacionTotal(){return clasificacionTotal;}
	static ArrayList getClasificacionUltima(){return clasificacionUltima;}

	////////////////////////////////////////////////////////////

	// VISUAL //
	
	static View contenidoRaiz;
	/**
	 * Shared by both pages' scroll listeners and by the pager's page-change listener.
	 */
	static FloatingActionButton botonFlotante;
	static Button botonFiltro;
	/**
	 * Gives the view of the page currently shown, used as the anchor for messages. Position 0 is
	 * the overall page and any other position is the matchday page.
	 */
	public static View vistaActual(ViewPager viewPager) {
		if (viewPager.getCurrentItem() == 0){
		    return vistaTotal;
        } else {
		    return vistaUltima;
        }
    }

	// Autopago
	static String pagoPorPunto, pagoFijo, pagoOnce;
	/**
	 * Default false; changed only by the checkbox in the payment dialog.
	 */
	static boolean pagarNegativos = false;
	/**
	 * Result of the last clasificacionesCoinciden call; onPostExecute reads it to decide whether
	 * to offer the best-XI-only run.
	 */
	static boolean clasificacionesOk = false;
	static boolean pagosOk = true;

	/**
	 * The parameters hide the static fields of the same names, so the amounts used are the
	 * arguments and not the last dialog values.
	 */
	public static void procesarPagos(Boolean checkOnce, String pagoPorPunto, String pagoFijo, String pagoOnce) {

		// Pagos
		int total, puntos, fijo, txOnce, importeOnce;
		String puntosUltima;

		// Recomputed on every call, including best-XI-only runs where the result does not change
		// the amounts.
		clasificacionesOk = clasificacionesCoinciden(clasificacionTotal, clasificacionUltima);
		pagosOk = true;

		// Proceso de pagos
		for (int j = 0; j < clasificacionUltima.size(); j++) {

			// With checkOnce false, as in the best-XI-only run, the best-XI count is always looked
			// up, whatever the tables say.
			if ((!clasificacionesOk) && (checkOnce)){
				// Las clasificaciones no coinciden, por lo que el Once ideal no debe pagarse
				txOnce = 0;
			} else {
				// Cogemos el once ideal del usuario en la Total
				txOnce = 0;
				// Managers are matched by id. If a manager is missing from the overall table the
				// count stays 0; if several rows match, the last one wins.
				for (int i = 0; i < clasificacionTotal.size(); i++) {
					if (clasificacionUltima.get(j).getId().equals(clasificacionTotal.get(i).getId())) {
						// The count comes from getAlignedPlayers on the total ranking, which
						// cargarPuntosLive fills in. It stays 0 until live points have loaded.
						txOnce = UiHelper.toInt(clasificacionTotal.get(i).getAlignedPlayers());
					}
				}
			}
			
			// Preparamos sus calculos para el pago
			puntosUltima = clasificacionUltima.get(j).getPoints();
			// A dash means no points, treated as 0; that also makes the skip rule below apply
			// unless the checkbox is ticked.
			if (puntosUltima.equals("-")) {
				puntosUltima = "0";
			}
			// Example: 45 points with pagoPorPunto "10000" gives 450000; adding a fixed "50000"
			// and 2 best-XI players at "100000" each gives a total of 700000.
			puntos = UiHelper.toInt(puntosUltima) * UiHelper.toInt(pagoPorPunto);
			fijo = UiHelper.toInt(pagoFijo);
			importeOnce = UiHelper.toInt(pagoOnce) * txOnce;
			
			total = puntos + importeOnce + fijo;

			// Omitimos pago si hay 0 puntos en última, excepto si el checkbox está pulsado
			if ((puntosUltima.equals("0")) && (!pagarNegativos)) {
				// Only an exact "0" (or a dash) is skipped; a negative score such as "-3" is not
				// equal to "0", so it continues and can produce a negative amount.
				ComuniappApi.logDebug("No pagamos a |" + clasificacionUltima.get(j).getName() + "| por negativo y pagos deshabilitados");
				
			} else if (total != 0) {
						
				// Stored in the shared static fields before the transfer, because the request
				// reads them from there.
				idIngreso = clasificacionUltima.get(j).getId();
				importeIngreso = String.valueOf(total);
				conceptoIngreso = "";
				if (UiHelper.toInt(pagoPorPunto) != 0) {
					// For the example above the concept grows to "45 puntos + 50000euros (pago
					// fijo) + 2 jugadores en el once ideal".
					conceptoIngreso = puntosUltima + " puntos";
				}
					
				if (fijo != 0) {
					if (!conceptoIngreso.equals("")) {
						conceptoIngreso += " + ";
					}
					conceptoIngreso += pagoFijo + "euros (pago fijo)";
				}
					
				if (importeOnce != 0) {
					if (!conceptoIngreso.equals("")) {
						conceptoIngreso += " + ";
					}
					// Singular wording for exactly one player, plural otherwise.
					if (txOnce == 1) {
						conceptoIngreso += txOnce + " jugador en el once ideal";
					} else {
						conceptoIngreso += txOnce + " jugadores en el once ideal";
					}
				} else {
					// Without a best-XI part the concept ends with a trailing space.
					conceptoIngreso += " ";
				}

				ComuniappApi.logDebug("ingreso: " + conceptoIngreso);
				
				// One request per manager with a non-zero amount, sent in table order.
				if (versionApi == 1) {
					respuestaIngreso = ComuniappApi.payPenalty(idComunidad, 
												   idIngreso,
												   liga, 
												   token,
												   importeIngreso,
												   conceptoIngreso);
					ComuniappApi.logDebug("resultado_ingreso: " + respuestaIngreso);
				} else {
					// Nuevo sistema de ingreso
					respuestaIngreso = ComuniappApi.sendMoney(liga, 
													  idIngreso, 
													  importeIngreso, 
													  conceptoIngreso);
				}
				
				// Detectamos las transacciones que no pudieron completarse
				if (versionApi == 1) {
					// Uses the same success test as a single payment; a failure does not stop the
					// loop, so the remaining managers are still paid.
					if (!respuestaIngreso.contains("\"OK\"")) {
						pagosOk = false;
					}
				} else if (!respuestaIngreso.contains("serán abonados") && !respuestaIngreso.contains("was booked")
						&& !respuestaIngreso.contains("serán quitados") && !respuestaIngreso.contains("ha sancionado")
						&& !respuestaIngreso.contains("han sido restados")) {
					// Only the flag records the failure; the transfers that succeeded before and
					// after it still stand.
					pagosOk = false;
					try {
						// Logs the part of the reply between two page markers; if either marker is
						// missing, substring throws and only a short line is logged.
						String mensajeLog = respuestaIngreso.substring(respuestaIngreso.indexOf("contentfullsize"),
								respuestaIngreso.indexOf("titleboxcontent"));
						ComuniappApi.logDebug("Ingreso fallido: " + mensajeLog);
					} catch (Exception e) {
						Log.d("Error encontrado", "Ingreso fallido: - El error es: " + e.toString());
						ComuniappApi.logDebug("Ingreso fallido");
					}
				}
				
			} else {
				// A zero total sends nothing.
				ComuniappApi.logDebug("Omitimos pago a " + clasificacionUltima.get(j).getName()
						+ " al ser 0\u20ac");
			}

		}
	}

	////////////////////////////////////////////////////////////

	// CLASIFICACIÓN //

	// Objetos
	ClasificacionPagerAdapter adaptadorPaginas;

	/**
	 * Assigned by the fragments when their views are created; read by the task to refresh and by
	 * onDestroy to unbind.
	 */
	static RecyclerView listaTotal, listaUltima;
	static com.zalnolix.comuniapp.RankingAdapter adaptadorTotal, adaptadorUltima;
	static View vistaTotal, vistaUltima;

	// Variables
	static ViewPager paginador;
	/**
	 * Selects the branch run by the next CargaDatosTask; every trigger sets it just before
	 * execute.
	 */
	static int tipo_carga;
	static int modoVista;

	/**
	 * 1 selects the JSON API flow; any other value selects the HTML flow. Derived from the league
	 * in onCreate.
	 */
	static int versionApi;
	/**
	 * htmlTotal and htmlUltima hold page URLs, not markup; htmlClasificacion holds the last
	 * fetched page, which contarFilas reads.
	 */
	static String htmlTotal, htmlUltima, htmlClasificacion;
	/**
	 * Static so both the task and onDestroy can dismiss it.
	 */
	static ProgressDialog dialogoCarga;
	/**
	 * The current activity, set at the end of onCreate before the first task starts; onPreExecute
	 * and the dialogs need it.
	 */
	static Context contexto;

	// Control por parámetros
	static String puntosDescargados = "";

	// AUXILIARES //

	// Vaciamos listas para poder recargarlas
	private void limpiarListas(){
		// New list objects are created, so the getters return them afterwards and the next load
		// fills fresh lists.
		clasificacionTotal = new ArrayList<>();
		clasificacionUltima = new ArrayList<>();
		clasificacionTotal.clear();
		clasificacionUltima.clear();
		listaIdsA.clear();
		listaIdsB.clear();
	}

	// Padding área de fragment
	private static WindowInsetsCompat aplicarPadding(View v, WindowInsetsCompat insets) {
		// Pads the content by the system bar insets, since the status bar is made transparent in
		// onPostCreate, and returns the insets unchanged.
		Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
		v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
		return insets;
	}

	static void actualizarDiferencias() {
		// Thin wrappers kept so the task and fragments call a static entry point.
		calcularDiferencia();
	}

	static String leerCampo(EditText et) {
		return leerTexto(et);
	}

	static void mostrarAvisoInicial() {
		mostrarRecordatorio();
	}

	// Asigna a cada usuario la diferencia de puntos respecto al usuario actual
	private static void calcularDiferencia() {
		// Marks every row with its point gap to the current user. Example: the user has 120; a row
		// with 135 gets "(+15)", one with 100 gets "(-20)", one with 120 gets "(0)", and the
		// user's own row gets an empty string. If idUsuario is not found, the first row is used as
		// the reference. An empty list or a null idUsuario throws here and is only logged, leaving
		// every row without a difference.
		try {
			int indiceUsuario = 0;
			for (int i = 0; i < clasificacionTotal.size(); i++) {
				if (idUsuario.equals(clasificacionTotal.get(i).getId())) {
					indiceUsuario = i;
				}
			}
			int puntosUsuario = UiHelper.toInt(clasificacionTotal.get(indiceUsuario).getPoints());

			for (int i = 0; i < clasificacionTotal.size(); i++) {
				try {
					if (i == indiceUsuario) {
						clasificacionTotal.get(i).setDifference("");
					} else {
						int diferencia = UiHelper.toInt(clasificacionTotal.get(i).getPoints()) - puntosUsuario;
						if (diferencia > 0) {
							clasificacionTotal.get(i).setDifference("(+" + diferencia + ")");
						} else {
							clasificacionTotal.get(i).setDifference("(" + diferencia + ")");
						}
					}
				} catch (Exception e) {
					// A row whose points cannot be handled gets a dash instead of a difference.
					Log.d("Error encontrado", "calcular_diferencia(), en 'for' - El error es: " + e.toString());
					clasificacionTotal.get(i).setDifference("-");
				}
			}
		} catch (Exception e) {
			Log.d("Error encontrado", "calcular_diferencia() - El error es: " + e.toString());
		}
	}

	// Concreta si las clasificaciones totales y ultimas coinciden, para decidir si usar el once en pago AutoPago
	public static boolean clasificacionesCoinciden(ArrayList<UsuarioClasificacion> total, ArrayList<UsuarioClasificacion> ultima) {

		// Compares each manager's last-matchday points in the matchday table with the matchday
		// points cargarPuntosLive computed on the overall table. Null lists or a dash count as
		// agreement. A mismatch where the matchday value is 0 is ignored. Two other mismatches are
		// tolerated: permitimosFallo goes 2 to 1 to 0, and the third mismatch returns false.
		if ((total != null) && (ultima != null)) {

			int permitimosFallo = 2;

			// Each pair of rows with the same id is compared, so managers present in only one list
			// are never checked.
			for (int i = 0; i < total.size(); i++) {
				for (int j = 0; j < ultima.size(); j++) {
					if (total.get(i).getId().equals(ultima.get(j).getId())) {
						// Comparamos puntos vivos entre total y última, sólo si el campo no está vacío
						String puntosLive = ultima.get(j).getPoints();
						if (!puntosLive.equals("-")) {

							if (UiHelper.toInt(total.get(i).getMatchdayPoints()) != UiHelper.toInt(puntosLive)) {
								if (UiHelper.toInt(puntosLive) == 0) {
									// Ante 0 puntos, no paramos el proceso
									ComuniappApi.logDebug("  No coinciden Última y Live para " + total.get(i).getName() + " (0 puntos)");
								} else {
									if (permitimosFallo <= 0) {
										ComuniappApi.logDebug("  No coinciden Última y Live para " + total.get(i).getName());
										return false;
									}
									permitimosFallo--;
									ComuniappApi.logDebug("  No coinciden Última y Live para " + total.get(i).getName() + " pero permitimos error. Quedan "
											+ permitimosFallo + " fallos permitidos");
								}
							}
						}
					}
				}
			}

			ComuniappApi.logDebug("    Comprobación clasificaciones OK");

		} else {
			ComuniappApi.logDebug("    Usuarios total y/o ultima null en 'check_clasificaciones'");
		}

		return true;
	}

	// Carga los puntos live de cada usuario según su alineación, así como el once ideal
	public static void cargarPuntosLive(Context ctx,
									 ArrayList<UsuarioClasificacion> usuarios,
									 String usuario,
									 String password,
									 String liga,
									 String idUsuario,
									 String idComunidad,
									 String puntosIniciales,
									 String jornadaActual,
									 int versionApi) {

		// Builds each manager's starting eleven and fills their live figures on the overall-table
		// rows. The points text comes from the argument or is downloaded. Lineups are reused if
		// the row already has players; otherwise they are read from the player-info HTML (any
		// versionApi but 1) or from the JSON lineup API. Points are then assigned and the scoring
		// players, the point sum and the best-XI count are stored on the row. Every parameter
		// hides a static field of the same name.
		String subcadenaTotal = puntosIniciales;
		try {
			String jornada;
			// Si no se han recibido los puntos, deberemos primero obtenerlos
			if ((puntosIniciales == null) || (puntosIniciales.equals(""))) {
				ComuniappApi.logDebug("Se obtienen puntos desde 'clasif_live'");
				if (UiHelper.isComuniazoLeague(liga)) {
					subcadenaTotal = getPuntosComuniazo(liga, "Sin Jornada");
					// Reads the static matchday explicitly: getPuntosComuniazo has just filled it,
					// while the parameter of the same name still holds the value passed in.
					jornada = Clasificacion.jornadaActual;
				} else {
					if (UiHelper.isClubComunio(liga)) {
						subcadenaTotal = Puntos.downloadPoints(usuario,
												 password,
												 liga,
												 null);
					}
					jornada = jornadaActual;
				}
			} else {
				jornada = jornadaActual;
			}

			if ((subcadenaTotal == null) || (subcadenaTotal.equals(""))) {
				// Returning here leaves errorLive and reintentoLive unchanged, so the caller sees
				// neither success nor failure.
				return;
			}

            // Preparamos once ideal antes de comenzar el loop de usuarios
            ArrayList<Player> listaOnce = new ArrayList<>();
            // The best XI is fetched once per call, and only for Comuniazo leagues; for other
            // leagues the list stays empty.
            if (UiHelper.isComuniazoLeague(liga)) {
                OnceIdeal.parseBestXi(listaOnce, ComuniappApi.downloadPage(
						ComuniappApi.buildComuniazoUrl(liga, "once", "clasificacion", ""), "sinGzip"),
						 liga);
            }

            ArrayList<Player> listaTitulares = new ArrayList<>();
			ArrayList<Player> listaPlantilla = new ArrayList<>();
			// Threaded through every assignPoints call, which returns the updated value for the
			// next call.
			String subcadenaUltima = "";
			// Looked up once, on the first manager that needs the JSON path, then reused for all
			// the others.
			String idJornadaLive = null;

            for (int i = 0; i < usuarios.size(); i++) {

				listaTitulares.clear();
				listaPlantilla.clear();

				// Rows that already carry players keep that lineup, so after a first live load
				// later calls only recompute points from the stored players.
				if (usuarios.get(i).getPlayers().size() != 0) {

					// Ya tenemos su alineación
					for (int j = 0; j < usuarios.get(i).getPlayers().size(); j++) {
						listaTitulares.add((Player) usuarios.get(i).getPlayers().get(j));
					}

				} else if (versionApi != 1) {

					// HTML path: the player-info page gives both the full squad and the eleven
					// starters.
					String htmlAlineaciones = Mercado.fetchPlayerInfo(usuarios.get(i).getId(), liga);

					// indiceHtml marks the end of the lineup block. It is the upper bound for the
					// keeper region and the start point for indexOfName. The alternative
					// markers are tried in order until one is found.
					int indiceHtml = htmlAlineaciones.indexOf("<b>El equipo:</b>");

					// Extra end marker tried only for this league.
					if ((liga.equals("Premier League")) && (indiceHtml == -1)) {
						indiceHtml = htmlAlineaciones.indexOf("Team:");
					}
					if (indiceHtml == -1) {
						indiceHtml = htmlAlineaciones.indexOf(">Kader");
					}
					if (indiceHtml == -1) {
						indiceHtml = htmlAlineaciones.indexOf("tablecontent03");
						ComuniappApi.logDebug("DETECTAMOS FIN ALINEACION CON 'tablecontent03'");
					}

					// Guardamos la plantilla
					Puntos.parseSquad(liga, htmlAlineaciones, listaPlantilla);
					// Points are assigned to the whole squad first; the squad is stored on the row
					// before the starters are read.
					subcadenaUltima = Puntos.assignPoints(subcadenaTotal, subcadenaUltima, -1, listaPlantilla, usuario, password, liga);

					if (UiHelper.isComuniazoLeague(liga)) {
						// Marcamos los jugadores de la plantilla que están en el once ideal de esta jornada
						for (int j = 0; j < listaPlantilla.size(); j++) {
							// A failure while matching one squad player is logged and the
							// remaining players are still checked.
							try {
								for (int z = 0; z < listaOnce.size(); z++) {
									if (listaOnce.get(z).getPlayerName().equals(listaPlantilla.get(j).getPlayerName())) {
										listaPlantilla.get(j).setLocked(true);
									}
								}
							} catch (Exception e) {
								ComuniappApi.logDebug("Error al setear once ideal Plantilla en Clasif_Live");
							}
						}
					}

					usuarios.get(i).setSquad(listaPlantilla);

					int indice_subcadena = 0;
					// Always reads exactly eleven name cells. indice_subcadena moves past each
					// cell found, so every iteration reads the next one.
					for (int indice_user = 0; indice_user < 11; indice_user++) {

						String jugadorNombre, jugadorId, position, club;

						// The name starts two characters after the tag close that follows the name
						// cell marker.
						int inicioNombre = htmlAlineaciones.indexOf("\">",
								htmlAlineaciones.indexOf("td class=\"name_cont\"", indice_subcadena)) + 2;
						jugadorNombre = UiHelper.normalizeName(Html.fromHtml(htmlAlineaciones.substring(inicioNombre,
								htmlAlineaciones.indexOf("</td>", inicioNombre))).toString());
						indice_subcadena = inicioNombre + 1;

						// A dash is an empty slot. Its position is deduced from where the slot
						// lies between the section markers, which appear in the order striker,
						// midfielder, defender, keeper. For example, a slot after the striker
						// marker and before the midfielder marker becomes "Delantero".
						if (jugadorNombre.equals("-")) {

							// Posición en blanco: deducimos la demarcación por la zona del HTML
							try {
								int indiceDelantero = htmlAlineaciones.indexOf("lineup_striker");
								int indiceCentro = htmlAlineaciones.indexOf("lineup_midfielder");
								int indiceDefensa = htmlAlineaciones.indexOf("lineup_defender");
								int indicePortero = htmlAlineaciones.indexOf("lineup_keeper");
								jugadorId = "NoID";
								if (inicioNombre > indiceDelantero && inicioNombre < indiceCentro) {
									position = "Delantero";
								} else if (inicioNombre > indiceCentro && inicioNombre < indiceDefensa) {
									position = "Centrocampista";
								} else if (inicioNombre > indiceDefensa && inicioNombre < indicePortero) {
									position = "Defensa";
								} else if (inicioNombre > indicePortero && inicioNombre < indiceHtml) {
									position = "Portero";
								} else {
									position = "-";
								}
								club = "-";
							} catch (Exception e) {
								Log.d("Error encontrado", "demarcacion para posicion en blanco - El error es: " + e.toString());
								jugadorId = "NoID";
								club = "-";
								position = "-";
							}

						} else {

							// The name is looked up in the squad table that starts at indiceHtml,
							// to read that player's club, position and id.
							int indiceJugador = UiHelper.indexOfName(jugadorNombre, htmlAlineaciones, indiceHtml);

							if (indiceJugador != -1) {

								// Obtenemos el equipo leyendo directamente del HTML
								int inicioEquipo = htmlAlineaciones.indexOf("align=\"center\"", indiceJugador);
								// The club cell starts 15 characters after the match: the 14
								// characters of the attribute plus the tag close.
								int finEquipo = htmlAlineaciones.indexOf("</td>", inicioEquipo);
								String celdaEquipo = htmlAlineaciones.substring(inicioEquipo + 15, finEquipo);
								// Prefers the title attribute's text; 7 skips the attribute name,
								// the equals sign and the opening quote.
								if (celdaEquipo.indexOf("title=\"") != -1) {
									int inicioTitulo = celdaEquipo.indexOf("title=\"") + 7;
									club = Html.fromHtml(celdaEquipo.substring(inicioTitulo,
											celdaEquipo.indexOf("\"", inicioTitulo))).toString();
								} else {
									club = Html.fromHtml(celdaEquipo).toString();
								}
								// A club name shorter than three characters is replaced by the alt
								// attribute's text; 5 skips alt, the equals sign and the quote.
								if (club.length() < 3) {
									int inicioAlt = celdaEquipo.indexOf("alt=\"") + 5;
									club = celdaEquipo.substring(inicioAlt, celdaEquipo.indexOf("\"", inicioAlt + 1));
								}

								try {
									// Extraemos la demarcación que ocupa en el once titular de esta jornada
									int inicioDemarcacion = htmlAlineaciones.indexOf("td align=\"left\">", finEquipo) + 16;
									// 16 is the length of the left-aligned cell tag being skipped.
									position = UiHelper.normalizePosition(htmlAlineaciones.substring(inicioDemarcacion,
											htmlAlineaciones.indexOf("</td>", inicioDemarcacion)));
								} catch (Exception e) {
									Log.d("Error encontrado", "demarcacion live - El error es: " + e.toString());
									position = "-";
								}

								try {
									// The id is taken from the last photo link before the player,
									// starting 22 characters after it and ending at .gif; any
									// failure falls back to "NoID".
									int inicioId = htmlAlineaciones.lastIndexOf("tradablePhoto.phtml", indiceJugador) + 22;
									jugadorId = htmlAlineaciones.substring(inicioId, htmlAlineaciones.indexOf(".gif", inicioId));
								} catch (Exception e) {
									Log.d("Error encontrado", "id live - El error es: " + e.toString());
									jugadorId = "NoID";
								}

							} else {

								// ¿La base de datos existe en nuestra app?
								String baseDatos = ComuniappApi.getPlayersDataName(liga);
								// Players not found in the squad table are looked up by name in
								// the app's local player database, when one exists for this
								// league.
								if (!baseDatos.equals("")) {
									// Buscamos los datos en la base de datos
									club = PlayerDatabaseHelper.queryField(ctx, baseDatos, jugadorNombre, new String[]{"Nombre", "Equipo"});
									position = PlayerDatabaseHelper.queryField(ctx, baseDatos, jugadorNombre, new String[]{"Nombre", "Demarcación"});
									jugadorId = PlayerDatabaseHelper.queryField(ctx, baseDatos, jugadorNombre, new String[]{"Nombre", "ID"});
								} else {
									jugadorId = "NoID";
									club = "";
									position = "-";
								}
							}
						}

						// Para Eurocopa, extraemos el nombre del país en lugar del club
						if (liga.equals("Eurocopa")) {
							// For this league the club name is passed through
							// Partidos.translateTeamName.
							club = Partidos.translateTeamName(club);
						}

						// The player's index is the list size at the time it is added, so the
						// eleven players get indices 0 to 10.
						listaTitulares.add(new Player(
									  listaTitulares.size(),
									  jugadorId,
									  Html.fromHtml(jugadorNombre).toString(),
									  club,
									  "",
									  "",
									  position));

					}

				} else {

					// JSON path (versionApi 1, no stored lineup). The matchday to request comes
					// from the Comuniazo matchday, from Puntos.getCurrentWeek, or is "1" for other
					// leagues.
					String jornadaDefecto;
					if (UiHelper.isComuniazoLeague(liga)) {
						jornadaDefecto = jornada;
					} else if (UiHelper.isClubComunio(liga)) {
						jornadaDefecto = Puntos.getCurrentWeek(liga);
					} else {
						jornadaDefecto = "1";
					}
					ComuniappApi.logDebug("#CheckLive - clasif_live jornada2check: " + jornadaDefecto);

					String jornadaActual2Check = "1";
					// An empty matchday falls back to "1". A non-numeric one makes Integer.valueOf
					// throw, which the outer catch turns into errorLive.
					if (jornadaDefecto.equals("")) {
						ComuniappApi.logDebug("FIJAMOS JORNADA 1 POR DEFECTO AL NO DETECTAR UN VALOR CORRECTO...............................");
					} else {
						jornadaActual2Check = jornadaDefecto;
					}

					// La ID de la Jornada es la misma para todos los usuarios
					if (idJornadaLive == null) {
						idJornadaLive = Partidos.findMatchdayId(
													  usuario, 
													  password, 
													  liga, 
													  idComunidad, 
													  idUsuario, 
													  token, 
													  listaIdsA, 
													  listaIdsB, 
													  Integer.valueOf(jornadaActual2Check));

                        ComuniappApi.logDebug("#CheckLive - clasif_live ID_JORNADA: " + idJornadaLive);
                    }

					// With no matchday id this manager gets no starters; the empty list later
					// counts as a blank lineup with 0 points.
					if (idJornadaLive.equals("NoID")) {

                        ComuniappApi.logDebug("Problema!! No tenemos la ID de la Jornada");

					} else {

						String json = Puntos.getPuntos(usuario, 
										   password, 
										   liga, 
										   idComunidad, 
										   usuarios.get(i).getId(), 
										   token, 
										   idJornadaLive);
						ComuniappApi.logDebug("#CheckLive - Titulares " + usuarios.get(i).getName() + ": " + json);

                        JSONObject jsonObj = JsonFetcher.parseJsonObject(json);

                        try {
                            JSONArray items = jsonObj.getJSONArray("items");
                            // Copied into an array so it can be sorted; an element that fails to
                            // parse stays null in the array.
                            JSONObject items_[] = new JSONObject[items.length()];
                            for (int j = 0; j < items.length(); j++) {
                                try
                                {
                                    items_[j]=items.getJSONObject(j);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
							}

                            try {
                                // Starters are sorted by the positionSortKey string of their
                                // position. A comparison that throws counts as equal, so the sort
                                // is never aborted.
                                Arrays.sort(items_,new Comparator<JSONObject>(){
									// Orders by the sort key of the normalised position, using
									// string comparison of the keys.
									public int compare(JSONObject a, JSONObject b) {
										try{
											// Ordenamos por demarcación
											String position_a = UiHelper.normalizePosition(a.getString("position"));
											String position_b = UiHelper.normalizePosition(b.getString("position"));

											String final_position_a = UiHelper.positionSortKey(position_a);
											String final_position_b = UiHelper.positionSortKey(position_b);

											return final_position_a.compareTo(final_position_b);
										} catch(Exception e){
											e.printStackTrace();
											return 0;
										}
									}
								});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            for (int j = 0; j < items.length(); j++) {
                                JSONObject player = items_[j];

                                String id_jugador = player.getString("id");
                                String nombre_jugador = player.getString("name");

                                ComuniappApi.logDebug("Nombre jugador Clasificacion: " + nombre_jugador);

                                String club = Partidos.translateTeamName(player.getJSONObject("club").getString("name"));

                                String position = UiHelper.normalizePosition(player.getString("position"));
                                // Only players flagged linedup are added; the others are only
                                // logged.
                                if (player.getBoolean("linedup")){
                                    listaTitulares.add(new Player(
                                                                          listaTitulares.size(),
                                                                          id_jugador,
                                                                          nombre_jugador,
                                                                          club,
                                                                          "",
                                                                          "",
                                                                          position));
                                } else {
                                    ComuniappApi.logDebug("Ojooooo " + nombre_jugador + " -> Titular no alineado??? ");
                                }

                            }
                            // Completamos con jugadores en blanco hasta once
                            if (listaTitulares.size() > 0) {
                                // Pads to eleven with dash placeholders, but only when at least
                                // one starter was found; an empty list stays empty.
                                while (listaTitulares.size() < 11) {
                                    listaTitulares.add(new Player(
                                                                          listaTitulares.size(),
                                                                          "",
                                                                          "-",
                                                                          "",
                                                                          "",
                                                                          "",
                                                                          ""));
                                    ComuniappApi.logDebug("Añadimos jugador en blanco a " + usuarios.get(i).getName());
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
					}
				}

				// Parseo puntos según alineación
				subcadenaUltima = Puntos.assignPoints(subcadenaTotal, subcadenaUltima, -1, listaTitulares, usuario, password, liga);

				// Contamos cuantos jugadores puntúan y la suma de sus puntos
				int cuantosJugados = 0;
				int sumaPuntos = 0;

				for (int l = 0; l < listaTitulares.size(); l++) {
					// A "?" rating is not counted as played. A dash counts as played but adds
					// nothing. Example: ratings 6, -, ? and 4 give 3 played and a sum of 10.
					String puntosJugador = listaTitulares.get(l).getRatingLabel();
					if (!puntosJugador.equals("?")) {
						cuantosJugados++;
						if (!puntosJugador.equals("-")) {
							sumaPuntos += UiHelper.toInt(puntosJugador);
						}
					}
				}

				// Control de alineaciones en blanco
				int cuantosAlineados = 0;
				for (int l = 0; l < listaTitulares.size(); l++) {
					if (!listaTitulares.get(l).getPlayerName().equals("-")) {
						cuantosAlineados++;
					}
				}
				// If every slot is a dash, all ratings are forced to "0" and the sum to 0, so a
				// blank lineup scores nothing.
				if (cuantosAlineados == 0) {
					ComuniappApi.logDebug(">> Alineación en blanco de " + usuarios.get(i).getName());
					for (int l = 0; l < listaTitulares.size(); l++) {
			    		listaTitulares.get(l).setRatingLabel("0");
					}
					sumaPuntos = 0;
				}

				// Once ideal de los titulares
				int puntos_once = 0;
				// For Comuniazo leagues the best-XI count is found by matching names against the
				// downloaded best XI, and the matched starters are flagged. A name listed twice
				// there would be counted twice.
				if (UiHelper.isComuniazoLeague(liga)) {

					// Marcamos los titulares que están en el once ideal de esta jornada
					for (int w = 0; w < listaTitulares.size(); w++) {
						try {
							for (int z = 0; z < listaOnce.size(); z++) {
								if (listaOnce.get(z).getPlayerName().equals(listaTitulares.get(w).getPlayerName())) {
									puntos_once++;
									listaTitulares.get(w).setLocked(true);
								}
							}
						} catch (Exception e) {
							ComuniappApi.logDebug("Error al setear once ideal en Clasif_Live");
						}
					}

				} else if (UiHelper.isClubComunio(liga)) {

					// For Club Comunio the count is the number of starters already flagged as
					// locked at this point.
					for (int j = 0; j < listaTitulares.size(); j++) {
						if (listaTitulares.get(j).getLocked()) {
							puntos_once += 1;
						}
					}

				}

				// Actualizamos los datos del elemento con los detectados en este parseo
				usuarios.get(i).setAlignedPlayers(String.valueOf(puntos_once));
				// These fields feed the list display, clasificacionesCoinciden (matchday points)
				// and procesarPagos (aligned players).
				usuarios.get(i).setScoredPlayers(String.valueOf(cuantosJugados));
				usuarios.get(i).setMatchdayPoints(String.valueOf(sumaPuntos));
				// The row's players are replaced by this pass's starters, which the next call
				// reuses.
				usuarios.get(i).getPlayers().clear();
				usuarios.get(i).addPlayers(listaTitulares);

			}

			// Success flags are set only after every manager is processed. The comparison uses the
			// static lists, not the usuarios argument.
			errorLive = false;
			reintentoLive = true;
			clasificacionesOk = clasificacionesCoinciden(clasificacionTotal, clasificacionUltima);

		} catch (Exception e) {
			Log.e("Error encontrado", "Clasificacion live - El error es: " + e.toString());
			// Any exception aborts the remaining managers and leaves reintentoLive unchanged, so
			// the next live press tries again.
			errorLive = true;
		}

	}

	// CARGA //

	public static String getPuntosComuniazo(String liga, String jornada) {
		// "Sin Jornada" selects the current points page; any other value is sent as the matchday
		// to request. A download failure is only logged and returns an empty string.
		String htmlPuntos = "";
		String link_url;

		// Cargamos distintos tipos de link si existe el parametro jornada o no
		if (jornada.equals("Sin Jornada")) {

			link_url = ComuniappApi.buildComuniazoUrl(liga, "puntos_movil", "clasificacion", "");

		} else {

			link_url = ComuniappApi.buildComuniazoUrl(liga, "puntos_movil_jornada", "clasificacion", jornada);

		}

		try {

			htmlPuntos = ComuniappApi.downloadPage(link_url, "gzip");

			ComuniappApi.logDebug("Descargamos puntos desde Comuniazo con jornada: '" + jornada + "' (Clasificacion.getPuntosComuniazo)");

			// Almacenamos jornada actual
			if (jornadaActual.equals("")) {
				// The matchday is read from the first page fetched; later calls keep it until
				// onCreate clears it.
				jornadaActual = Puntos.parseComuniazoMatchday(htmlPuntos);
			}

		} catch(Exception e) {
			Log.d("Error encontrado", "getPuntosComuniazo - El error es: " + e.toString());
		}

		return htmlPuntos;

	}

	public static String descargarClasificacion(int tipoClasificacion, String usuario, String password, String liga, String idEquipo, String token) {

		// Type 1 requests the matchday table and any other value the overall table; idEquipo
		// receives the community id from the caller.
		String apiTotal  = ComuniappApi.buildApiUrl("clasificacion_total", liga, idEquipo, null, -1, -1);

		// Clasificación última jornada o Total
		String[] salida = ComuniappApi.fetchAuthorizedPage(tipoClasificacion == 1
				? ComuniappApi.buildApiUrl("clasificacion_jornada", liga, idEquipo, null, -1, -1)
				: apiTotal, usuario, password, liga, token, true);
		// The first element is the reply body and the second the token the server answered with.
		String clasificacion = salida[0];
		String respuestaToken = salida[1];
		// A different token replaces the static one, so later requests in the same load use it.
		if (!respuestaToken.equals(token)) {
			ComuniappApi.logDebug("Reasignamos TOKEN");
			Clasificacion.token = respuestaToken;
		}

		ComuniappApi.logDebug("clasificacion: " + clasificacion);
		return clasificacion;

	}

	////////////////////////////////////////////////////////////
	// PARSEO //

	private static int contarFilas() {
		// Counts the "tr class" markers in the fetched page. The -1 limit keeps trailing empty
		// pieces, so n markers always give n+1 pieces; for example, 3 markers give 4 pieces and a
		// result of 3.
		int tamano_final = (htmlClasificacion.split("tr class", -1).length) - 1;
		return tamano_final;
	}

	// Parsea la clasificación de una página HTML
	public static void parseClasificacionHtml(String texto) {
		// The argument is a page URL. The page is fetched, its rows are counted, and rows are read
		// in order starting from the standings table marker. The URL is compared with htmlTotal to
		// decide which list receives the rows; fetch or parse errors are only logged, keeping the
		// rows read so far.
		try {

			htmlClasificacion = ComuniappApi.fetchPage(texto, usuario, password, liga);

			int filas = contarFilas();

			int indiceHtml = htmlClasificacion.indexOf("tablestandings");

			if (indiceHtml != -1) {

				for (int i = 0; i < filas; i++) {

					// Each row starts at the next player-info link; the search point moves 10
					// characters past it so the next iteration finds the following row.
					int indiceJugador = htmlClasificacion.indexOf("openSmallWindow('playerInfo", indiceHtml);
					indiceHtml = indiceJugador + 10;

					// The id runs from after "pid=" to the next single quote.
					int indexFin = htmlClasificacion.indexOf("pid=", indiceJugador) + 4;
					int indexTemp = htmlClasificacion.indexOf("'", indexFin);
					String jugadorId = htmlClasificacion.substring(indexFin, indexTemp);

					indexFin = htmlClasificacion.indexOf(">", indiceJugador) + 1;
					indexTemp = htmlClasificacion.indexOf("</a>", indexFin);
					String jugadorNombre = htmlClasificacion.substring(indexFin, indexTemp);

					// The points cell text starts at a fixed 14-character offset past the align
					// attribute and ends at the cell close.
					indexFin = htmlClasificacion.indexOf("align", indexTemp) + 14;
					indexTemp = htmlClasificacion.indexOf("</td>", indexFin);
					String puntosTemp = htmlClasificacion.substring(indexFin, indexTemp);

					// The overall page has a second numeric column, read the same way as the last
					// matchday's points.
					if (texto.equals(Clasificacion.htmlTotal)) {

							indexFin = htmlClasificacion.indexOf("align", indexTemp) + 14;
							indexTemp = htmlClasificacion.indexOf("</td>", indexFin);
							String puntos_ultima_jornada = htmlClasificacion.substring(indexFin, indexTemp);
							// The row id is the 1-based position in the list.
							int id = clasificacionTotal.size()+1;
							clasificacionTotal.add(new UsuarioClasificacion(jugadorNombre, jugadorId, puntosTemp, "", puntos_ultima_jornada,
									id));

					} else {

						int id = clasificacionUltima.size()+1;
						clasificacionUltima.add(new UsuarioClasificacion(jugadorNombre, jugadorId, puntosTemp, id));
					}

				}

			}

		} catch (Exception e) {

			e.printStackTrace();
			Log.d("Error encontrado", "El error es: " + e.toString());

		}
	}

	/**
	 * Reads the "items" array. For type 0 it adds overall points, live points and the formatted
	 * team value; for any other type only the last matchday's points. A missing key stops the loop
	 * with a JSONException, keeping the rows parsed before it.
	 */
	public static void parseClasificacionNueva(String json, int tipoJornada, ArrayList<UsuarioClasificacion> lista){

		String nombre_usuario;
		String puntos_total;
		String puntos_en_movimiento;
		String puntos_ultima_jornada;
		String id_usuario;
		String valor_equipo;

		ComuniappApi.logDebug("Clasificacion - parse_clasificacion_new");

		try {

			JSONObject jsonObj = JsonFetcher.parseJsonObject(json);
			try {
				JSONArray items = jsonObj.getJSONArray("items");

				for (int i = 0; i < items.length(); i++) {

					JSONObject player = items.getJSONObject(i);
					puntos_total = player.getString("totalPoints");
					puntos_ultima_jornada = player.getString("lastPoints");
					puntos_en_movimiento = player.getString("livePoints");
					JSONObject _embedded = player.getJSONObject("_embedded");
					JSONObject user = _embedded.getJSONObject("user");
					nombre_usuario = user.getString("name");

					id_usuario = user.getString("id");
					JSONObject teamInfo = _embedded.getJSONObject("teamInfo");
					valor_equipo = teamInfo.getString("teamValue");

					if (tipoJornada == 0) {
						int id = lista.size()+1;
						lista.add(new UsuarioClasificacion(nombre_usuario, id_usuario, puntos_total, puntos_en_movimiento, UiHelper.FormatoDinero(valor_equipo), id));
					} else {
						int id = lista.size()+1;
						lista.add(new UsuarioClasificacion(nombre_usuario, id_usuario, puntos_ultima_jornada, id));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {

			Log.e("Error encontrado", "parse_clasificacion_new - El error es: " + e.toString());

		}
	}

	////////////////////////////////////////////////////////////
	
	// AUXILIARES //

	private static String leerTexto(EditText et) {
		String texto = et.getText().toString();
		// An empty field counts as "0", so amounts left blank in the payment dialog add nothing.
		return texto.equals("") ? "0" : texto;
	}

	/**
	 * Shows the points reminder until it has been shown once. The flag is saved only when the
	 * dialog was actually shown, and commit writes it synchronously.
	 */
	private static void mostrarRecordatorio() {

		PreferenceManager.setDefaultValues(contexto, R.xml.ajustes, false);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contexto);

		boolean primeraVez = prefs.getBoolean("recordatorioPuntos", false);

		if (!primeraVez) {
			if (!((Activity) contexto).isFinishing()) {
				new AlertDialog.Builder(contexto).setMessage(R.string.info_sobre_puntos)

					.setPositiveButton(R.string.ocultar_inicio, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Do nothing but close the dialog
						}
					})
					.show();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("recordatorioPuntos", true);
				editor.commit();
			}
		}

	}
	
	////////////////////////////////////////////////////////////

	// MÉTODOS OVERRIDE //
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clasificacion);

		Toolbar barra = findViewById(R.id.toolbar_clasificacion);
		barra.setTitle(R.string.title_activity_clasificacion);
		setSupportActionBar(barra);

		ActionBar accionBar = getSupportActionBar();
		if (accionBar != null) {
			accionBar.setElevation(0f);
			accionBar.setDisplayHomeAsUpEnabled(true);
		}

		contenidoRaiz = findViewById(android.R.id.content);

		ComuniappApi.logDebug("...onCreate Clasificacion...");

		General.manageBanner(this);
        
		// Creamos el adaptador y fragmentos para controlar las clasificaciones Total y Ultima
		adaptadorPaginas = new ClasificacionPagerAdapter(getSupportFragmentManager());
		paginador = findViewById(R.id.clasificacion_viewpager);
		paginador.setAdapter(adaptadorPaginas);
		TabLayout tabLayout = findViewById(R.id.clasificacion_tabs);
		tabLayout.setupWithViewPager(paginador);

		Bundle bundle = getIntent().getExtras();

		// Without extras, credentials and league keep the values left by a previous instance in
		// the static fields.
		if (bundle != null) {
			usuario = bundle.getString("USUARIO");
			password = bundle.getString("PASSWORD");
			idUsuario = bundle.getString("ID_user");
			liga = bundle.getString("LIGA");
			tipoAccion = bundle.getInt("tipo_accion");
			idComunidad = bundle.getString("IDcomunidad");
			token = bundle.getString("TOKEN");
			// Must run after liga is read, because every load branches on versionApi.
			versionApi = UiHelper.getLeagueType(liga);

		}

		PreferenceManager.setDefaultValues(this, R.xml.ajustes, false);
		preferencias = PreferenceManager.getDefaultSharedPreferences(this);

		// Si se ha marcado como seleccionado el color verde para los fondos, cambiamos la variable:
		if (preferencias.getBoolean("colorPref", false)) {
			colorPreferido = true;
		} else {
			colorPreferido = false;
		}

		// Vaciamos listas para poder recargarlas
		limpiarListas();

		// Reiniciamos el estado de la carga live
		liveCargado = false;
		// Resets the live state so the first live press of this visit always downloads.
		errorLive = false;
		reintentoLive = false;

		// Flotante para actualizar LIVE
		botonFlotante = findViewById(R.id.clasificacion_flotante);
		botonFlotante.setImageResource(R.drawable.ic_update_titularidad_plantilla);

		botonFlotante.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// On the overall tab the button starts a live load, but only for Comuniazo or Club
				// Comunio leagues; on the matchday tab it runs the admin check that toggles the
				// payment button.
				if (paginador.getCurrentItem() == 0) {
					// Vista TOTAL
					if ((UiHelper.isComuniazoLeague(liga)) || (UiHelper.isClubComunio(liga))) {
						tipo_carga = LOADING_LIVE;
						new CargaDatosTask().execute();

					} else {
						UiHelper.showMessage(vistaActual(paginador),
								contexto,
								getResources().getString(R.string.clasificacion_aun_no)+" "+liga);
					}
				} else {
					// Vista ULTIMA
					tipo_carga = LOADING_SOY_ADMIN;
					new CargaDatosTask().execute();
				}
			}
		});

		paginador.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				// Only positions 0 and 1 exist, so the default branch is not reached with two
				// pages.
				switch (position) {
					case 0:
						// Vista TOTAL
						botonFlotante.setImageResource(R.drawable.ic_update_titularidad_plantilla);
						botonFlotante.show();
						break;
					case 1:
						// Vista PAGOS
						botonFlotante.setImageResource(R.drawable.ic_bank_previstas);
						botonFlotante.show();
						break;
					default:
						botonFlotante.hide();
				}
			}
		});

		// Opening for payment starts on the matchday tab with the button visible and makes the
		// initial load run the admin check.
		if (tipoAccion == CLASIF_ACCION_ABONO) {
			// Botón visible desde el inicio (en la pestaña de pagos)
			paginador.setCurrentItem(1);
			botonVisible = true;
			abrirUltima = true;
			botonFlotante.setImageResource(R.drawable.ic_bank_previstas);

		} else {
			// Empezamos en clasificación total
			paginador.setCurrentItem(0);
			botonVisible = false;
			abrirUltima = false;
		}

		// Carga
		contexto = this;
		// Cleared before the first load so the matchday and points text are fetched again.
		jornadaActual = "";
		puntosDescargados = "";

		// tipo_carga is set right before execute, as every trigger of the task does.
		tipo_carga = LOADING_DESCARGA_DATOS;
		new CargaDatosTask().execute();

    }

    // Creación del menú...

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.clasificacion, menu);
		return true;
	}

	@Override
	public void onDestroy() {

		// The dialog is dismissed and its reference cleared, which is why onPostExecute checks it
		// for null before dismissing.
		if (dialogoCarga != null && dialogoCarga.isShowing()) {
			dialogoCarga.dismiss();
		}
		// clean up
		dialogoCarga = null;

		// The static page views outlive this instance, so their drawables are released here.
		Panel.unbindDrawables(vistaTotal);
		Panel.unbindDrawables(vistaUltima);
		Panel.forceGarbageCollection();

		super.onDestroy();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Runs the same admin check and toggle as the floating button on the matchday tab.
		if (item.getItemId() == R.id.clasificacion_update) {
			tipo_carga = LOADING_SOY_ADMIN;
			new CargaDatosTask().execute();
			
		}else if (item.getItemId() == R.id.clasificacion_detector) {

			try {
				Intent i = new Intent(contexto, PuntosNew.class);
				i.putExtra("ID", idUsuario);
				i.putExtra("User", usuario);
				i.putExtra("Pass", password);
				i.putExtra("Liga", liga);
				// NEW_TASK is set because the start goes through the static contexto rather than
				// this activity directly.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				contexto.startActivity(i);
			} catch (Exception e) {

				Log.d("Error encontrado", "El error es: " + e.toString());
			}

		} else if (item.getItemId() == android.R.id.home) {

			// The up arrow simply closes this screen.
			finish();

		}
		
		// Every item is reported as handled, including ones not matched above.
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);

		// Lógica StatusBar en onPostCreate para evitar sobreescrituras
		getWindow().setStatusBarColor(Color.TRANSPARENT);

		// The status bar is made transparent, so the content root is padded by the system bar
		// insets instead.
		final View contenidoRaiz = findViewById(android.R.id.content);
		if (contenidoRaiz != null) {
			ViewCompat.setOnApplyWindowInsetsListener(contenidoRaiz, (v, insets) -> Clasificacion.aplicarPadding(v, insets));
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
}
