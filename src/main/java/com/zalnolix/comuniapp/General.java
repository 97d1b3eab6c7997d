/*
 * Runs the launch screen that manages saved league accounts: a two-page ViewPager shows the stored
 * accounts list on page 0 and a login form that adds accounts on page 1. Accounts are kept in the
 * "MisPreferencias" SharedPreferences as groups of keys with a 1-based suffix (ID, Nombre, User,
 * Pass, Liga, IDcomunidad), and "CuentasCreadas" holds how many groups there are; the static
 * accounts list mirrors them in memory for the RecyclerView adapter. LoginTask runs login on a
 * background thread, checkJsonResult reads the numeric result, retries where needed and registers
 * the account, and onPostExecute reports the outcome. Banner ads are shown or hidden through
 * isPublicidadON, which depends on the premium flags passed to set_premiums once the billing check
 * ends. Most state is static, so the fragments, adapter and tasks share it with the activity.
 */
package com.zalnolix.comuniapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class General extends AppCompatActivity
{
	/**
	 * Credentials of the login in progress, read from the form by login and by the add button.
	 * saveAccount and both registration paths read them after the network call returns, so they
	 * must not change while a LoginTask runs.
	 */
	static String userName, userPassword;

	/**
	 * Session token from a token-mode login (modoServidor 1); registrar_Cuenta_api sends it and
	 * replaces it when the server hands back a different one.
	 */
	static String m_strUserLogintoken;
	/**
	 * Set to this activity in onCreate. Static methods, adapters and tasks use it to build dialogs
	 * and start activities, so it must be assigned before any of them runs.
	 */
	static Context appContext;
	/**
	 * Context used to initialize the ads SDK and to show the banner once initialization completes;
	 * onResume refills it only when it is null.
	 */
	static Activity currentActivity;

	/**
	 * Root views of the two pager pages, assigned when each fragment builds its view;
	 * getCurrentPageView picks one as the anchor for messages.
	 */
	static View rootLoginView, tabMisCuentas;

	/**
	 * Values for intTaskType that tell LoginTask.doInBackground which job to run.
	 */
	static final int LOADING_LOGUEAR = 0;
	static final int LOADING_PRUEBAS = 1;

	/**
	 * League names for the login spinner, filled in onCreate with a different list in debug mode
	 * and read when the login page builds its view.
	 */
	private static String[] grupos;

	/**
	 * Minimum days since the first launch before the rating prompt; check_rating_prompt also
	 * requires the launch count below.
	 */
	private static final int RATE_DIAS_HASTA_MOSTRAR = 5; // No lo mostramos hasta que no haya pasado 'N' días de usar la app

	/**
	 * Minimum number of counted launches before the rating prompt may appear.
	 */
	private static final int RATE_EJECUCIONES_HASTA_MOSTRAR = 10; // No lo mostramos hasta que no se haya ejecutado 'N' veces

	/**
	 * Written to launch_count after the user chooses to rate. Counting upward from -300, it takes
	 * 310 more launches to reach 10 again, which in practice removes the prompt.
	 */
	private static final long RATE_OK_COUNT = -300l; //Descartado, ya ha votado

	/**
	 * Account list view and its adapter, created by AccountsFragment; LoginTask and deleteAccount
	 * refresh the adapter after changing accounts.
	 */
	static RecyclerView misCuentasList;

	static AccountsAdapter accountsAdapter;

	/**
	 * Add button, shown only on the accounts page and while that list scrolls upward.
	 */
	static FloatingActionButton fab;

	/**
	 * Banner holder in the current activity layout (R.id.adsView) and the AdView placed in it;
	 * show_banner makes a new AdView on each call.
	 */
	private static FrameLayout container_anuncios;

	private static AdView admobAdView;

	/**
	 * Page 0 is the accounts list and page 1 the login form.
	 */
	static ViewPager viewPager;

	/**
	 * Login form widgets, assigned in LoginFragment.onCreateView; login reads the user and
	 * password from them, so that page must already be built.
	 */
	static EditText editUser, editPass;
	static Button btnAnyadir, btnRegistrar, btnComprarPlugins, btnRecordar_pass, btnViewPass;

	/**
	 * The "MisPreferencias" store, assigned in loadAccounts. saveAccount, deleteAccount,
	 * swapAccounts and openAccount all read it, so loadAccounts must run first.
	 */
	static SharedPreferences prefs;
	/**
	 * Shown by LoginTask.onPreExecute and dismissed at the end of onPostExecute.
	 */
	static ProgressDialog sProgressDialog;
	static ComuniappApi comunio;

	/**
	 * In-memory copy of the saved accounts: index i matches the preference keys with suffix i + 1,
	 * and drag, swipe and login keep both sides in step.
	 */
	static ArrayList<Account> accounts = new ArrayList<Account>();

	/**
	 * Cached account count; each method that changes accounts first reloads it from
	 * "CuentasCreadas".
	 */
	static int misCuentasCount = 0;
	/**
	 * Retry counters checkJsonResult uses for result codes 3 and 8.
	 */
	static int m_intCountRetry = 0;
	static int m_intCountAttempts8 = 0;
	/**
	 * Login mode chosen by UiHelper.getLoginMode for the selected league: 1 selects token login
	 * and API URLs, any other value the web-page flow.
	 */
	static int modoServidor = 0;
	/**
	 * Result code of the latest login, reset to 2 at the start of each attempt. 1 means an account
	 * was added, 9 an empty user and 10 an empty password; other values come from
	 * UiHelper.checkLoginResponse and are turned into text by UiHelper.getResultsString.
	 */
	static int m_intLoginResult = 2;

	static String playStoreURL = "https://play.google.com/store/apps/details?id=com.zalnolix.comuniapp";
	static String SUPPORT_EMAIL = "support@mail.example";
	static String appName = "Comuniapp";
	static String appPackageName = "com.zalnolix.comuniapp";
	static String appWorldPackageName = "com.zalnolix.comuniappmundial";
	static String LIGA = "Liga BBVA";

	/**
	 * Premium flags set by set_premiums. Unlimited starts as true, so isPublicidadON returns false
	 * until the billing check reports otherwise.
	 */
	static boolean bPublicidadIlimitada = true;
	static boolean bUsarPubliTempAnterior = false;
	static boolean bUsarPubliTempActual = false;

	/**
	 * bCheckPluginsEnded is cleared by checkPlugins and set only in initPublicity; manageBanner
	 * keeps the banner hidden while it is false. bAdmobInitialized is set by the SDK init callback
	 * and cleared in initCurrentView.
	 */
	static boolean bCheckPluginsEnded = false;
	static boolean bAdmobInitialized = false;

	/**
	 * Position of the account last opened from the list.
	 */
	static int cuentaSeleccionada = 0;

	/**
	 * When true, login lowers the first letter of the password; checkJsonResult sets it for one
	 * retry on code 8.
	 */
	static boolean bCapitalizeLogin = false;
	/**
	 * Milliseconds from the first check until the premium season ends; 0 means not yet computed.
	 * Nothing in this class sets it back to 0, so it keeps its first value for the life of the
	 * process.
	 */
	static long lTimePubliTemporadaActual = 0L;

	/**
	 * Whether the password field is showing plain text; toggled by the eye button.
	 */
	static boolean bPassVisible = false;
	/**
	 * Chooses the job LoginTask runs; set just before execute.
	 */
	static int intTaskType = 0;

	/**
	 * Drawer state built in onCreate; drawerToggle also handles options-menu clicks and
	 * configuration changes.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;
	ActionBarDrawerToggle drawerToggle;
	ListView drawerList;
	ListView settingsList;
	LinearLayout drawerContainer;
	DrawerLayout drawerLayout;
	/**
	 * Overwritten by each buildDrawerAdapter call, so each result has to be attached to its list
	 * before the next call.
	 */
	SimpleAdapter adaptadorDrawer;

	/**
	 * Consent state from the User Messaging Platform, set in onCreate and checked again when the
	 * consent form fails.
	 */
	private ConsentInformation consentForm;

	String twitterURL = "https://twitter.com/example_account";
	/**
	 * Turns true once consent allows ads to be requested.
	 */
	private final AtomicBoolean initialConsentDone = new AtomicBoolean(false);

	public static void emptyHook() {

	}

	/**
	 * Called from onCreate only when the StartupChecker dialog is shown. It turns on "stats_saved"
	 * and, if "frec_saved_s" is still "Desactivado", sets it to "8 horas". setDefaultValues with
	 * readAgain false applies the XML defaults only on the first run.
	 */
	private void getPreferences(Context c) {
		try
		{
			PreferenceManager.setDefaultValues(c, R.xml.preferences, false);
			SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(c);

			SharedPreferences.Editor editor = getPrefs.edit();
			boolean ComuniazoSaved = getPrefs.getBoolean("stats_saved", false);

			String frec_comuniazo;
			frec_comuniazo = getPrefs.getString("frec_saved_s", "Desactivado");

			boolean isSaveAvailable = false;

			// A missing flag reads as false and is turned on here, so the branch runs only until
			// the first commit.
			if (!ComuniazoSaved)
			{
				isSaveAvailable = true;
				editor.putBoolean("stats_saved", true);
				ComuniappApi.logDebug("Habilitamos stats de Comuniazo");
			}
			if (frec_comuniazo.equals("Desactivado"))
			{
				isSaveAvailable = true;
				editor.putString("frec_saved_s", "8 horas");
				ComuniappApi.logDebug("Configuramos frecuencia de stats");
			}

			// Commits only when at least one value was changed, so later runs with both values
			// already set write nothing.
			if (isSaveAvailable)
				editor.commit();

		}
		catch (Exception e)
		{
			android.util.Log.d("Error encontrado", "set_comuniazo_stats - El error es: " + e.toString());
		}

	}

	/**
	 * Shows a non-cancelable rating dialog with three choices that write to the given "apprater"
	 * editor. Rate sets launch_count to RATE_OK_COUNT and opens the store listing, Later resets
	 * the count to 0, and Never sets dontshowagain. When the editor is null the choice is not
	 * stored. check_rating_prompt commits the same editor while the dialog is still open, so the
	 * button writes land afterwards and replace launch_count.
	 */
	public static void showRatingDialog(final Context context, final SharedPreferences.Editor editor)
	{
		final Context c_context = context;
		final SharedPreferences.Editor a_editor = editor;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.dialog_message_rating_request)
		.setCancelable(false)
		.setIcon(R.drawable.comuniapp_icon_trans)

		.setNegativeButton(R.string.drawer_menu_rate, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {

					// Resetting to 0 here means ten more launches before the prompt can come back;
					// the first-launch date is left alone, so the day limit stays met.
					if (a_editor != null)
					{
						a_editor.putLong("launch_count", RATE_OK_COUNT);
						a_editor.commit();
					}

					// The market: scheme opens the listing in the store app rather than in a
					// browser.
					c_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					dialog.cancel();

				}
			})

		.setNeutralButton(R.string.dialog_neutral_mas_tarde, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {

					if (a_editor != null)
					{
						a_editor.putLong("launch_count", 0l);
						a_editor.commit();
					}
					dialog.cancel();

				}
			})

		.setPositiveButton(R.string.dialog_positive_no_mostrar_mas, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {

					// dontshowagain makes check_rating_prompt return at once, before it even
					// counts the launch.
					if (a_editor != null)
					{
						a_editor.putBoolean("dontshowagain", true);
						a_editor.commit();
					}
					dialog.cancel();
				}
			});

		builder.create().show();
	}

	/**
	 * Unless ads are off, stores the first-launch time in "apprater" and waits 10 days (864000000
	 * ms = 10 × 86,400,000) before doing anything more. After that it may offer the Plugins screen
	 * once a month, on day 12, using the quitaPubliShown flag described below. Every exception is
	 * logged and swallowed.
	 */
	public static void showInterstitial(Context context) {
		try {
			if (isPublicidadON()) {
				ComuniappApi.logDebug("mostramos interstitial por PUBLI_ON");

				// Uses the same "apprater" file and date_firstlaunch key as check_rating_prompt,
				// so whichever runs first sets the date for both.
				SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
				Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

				// A stored 0 or a missing key means no date yet, so the current time is stored as
				// the first launch.
				if (date_firstLaunch <= 0l) {
					date_firstLaunch = System.currentTimeMillis();

					SharedPreferences.Editor editor = prefs.edit();
					editor.putLong("date_firstlaunch", date_firstLaunch);

					editor.commit();
					ComuniappApi.logDebug("Valor guardamos date_firstLaunch=" + date_firstLaunch);
				}

				// Durante los 10 primeros días no se muestra
				if (System.currentTimeMillis() >= date_firstLaunch + 864000000L) {

					Calendar cal = new GregorianCalendar();
					int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
					cal.get(Calendar.MINUTE);

					// A missing flag reads as true, so a new install gets no offer until a day 11
					// has cleared the flag.
					boolean quitaPubliShown = prefs.getBoolean("quitaPubliShown", true);

					// Trace: opened on day 11 with the flag true, the flag becomes false; opened
					// on day 12, the dialog shows and the flag becomes true again. If the app is
					// not opened on day 11, the flag stays true and day 12 shows nothing.
					if (dayOfMonth == 12 && !quitaPubliShown) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("quitaPubliShown", true);
						editor.commit();

						new AlertDialog.Builder(Panel.getAppContext())
							.setMessage(R.string.msg_anuncios_temp_actual)
							.setPositiveButton(R.string.dialog_message_title_done, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									try
									{
										Intent intent = new Intent(Panel.getAppContext(), Plugins.class);
										Panel.getAppContext().startActivity(intent);
									}
									catch (Exception e)
									{
										android.util.Log.d("Error encontrado", "El error abriendo Plugins es: " + e.toString());
									}
								}
							})
							.setNegativeButton(R.string.dialog_negative_no_gracias,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int id)
									{
									}
								}).show();
					} else {

						if (dayOfMonth == 11 && quitaPubliShown) {

							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean("quitaPubliShown", false);
							editor.commit();
						}

						int[] iArrayWaitPubli = {1};

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

							}
						}, iArrayWaitPubli[0] * 1000);
					}
				} else {
					ComuniappApi.logDebug("No toca mostrar interstitial por días iniciales");
				}
			}
			else {
				ComuniappApi.logDebug("Anulamos interstitial por PUBLI_OFF");
			}

		} catch (Exception e) {
			android.util.Log.e("Error encontrado", "show_interstitial: " + e.toString());
		}
	}

	/**
	 * Lowers only the first character, e.g. "Abc1" → "abc1"; strings of length 0 or 1 are
	 * lowercased whole. login uses it on the single retry for result code 8.
	 */
	public static String initDecapitalizePass(String passS)
	{
		if (passS.length() <= 1)
			return passS.toLowerCase();
		else
		{
			String primeraLetra = passS.substring(0, 1).toLowerCase();

			return primeraLetra + passS.substring(1);
		}
	}

	/**
	 * Returns this package's versionName; it returns null when the package lookup fails. Because
	 * String.valueOf(Object) is used, a null versionName comes back as the text "null".
	 */
	public static String getAppVersion(Context c)
	{
		PackageManager packageManager = c.getPackageManager();
		String version;
		try
		{
			version = String.valueOf(packageManager.getPackageInfo(appPackageName, 0).versionName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			version = null;
		}
		return version;
	}

	static AdView getAdView() {
		return admobAdView;
	}

	static String[] getGrupos() {
		return grupos;
	}

	/**
	 * Wrapper that UpdateCheckTask uses to turn "x.y.z" version text into a number it can compare.
	 */
	static int versionToInt(String versionName) {
		return parseVersion(versionName);
	}

	/**
	 * Called on the UI thread by show_banner through runOnUiThread.
	 */
	static void requestBanner(final Activity con) {
		loadBanner(con);
	}

	/**
	 * LoginTask.doInBackground calls these two wrappers, so login and its network calls run off
	 * the UI thread.
	 */
	static void runLoginInBackground() {
		login();
	}

	static void runOtherTaskInBackground() {
		loadPruebas();
	}

	/**
	 * Opens the URL with ACTION_VIEW, for example the store page from the drawer and the menu.
	 */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}

	/**
	 * Asks for confirmation before deleting the account at list position pos (preference suffix
	 * pos + 1). Yes removes it from the list, moves every later key group down by one, removes the
	 * last group and lowers "CuentasCreadas". Swiping a row calls this, so No refreshes the
	 * adapter to bring back the swiped row.
	 */
	public static void deleteAccount(final int pos) {
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
			builder.setMessage(R.string.msg_borrar_cuenta)
			.setTitle(accounts.get(pos).getName())
			.setCancelable(false)
			.setPositiveButton(R.string.dialog_positive_yes,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{

						// The list changes first, so the adapter refresh below runs before the
						// preference rewrite.
						accounts.remove(pos);
						accountsAdapter.notifyDataSetChanged();

						// Reads the stored count again instead of trusting misCuentasCount, which
						// may be stale.
						misCuentasCount = prefs.getInt("CuentasCreadas", 0);

						SharedPreferences.Editor editor = prefs.edit();
						// All reads go through prefs and see the values committed before this
						// edit, so each copy takes the old neighbour. Trace for 3 accounts with
						// pos 0: c=1 copies 2→1, c=2 copies 3→2, then group 3 is removed and the
						// count becomes 2.
						for (int c = pos + 1; c < misCuentasCount; c++)
						{
							// c es la posición de la cuenta a cambiar, p es la posición de la cuenta que toma el lugar de 'c'
							int p = c + 1;

							String ID_delIndice_C = "" + c;
							String ID_delIndice_P = "" + p;
							String idAccount_delIndice_C = "ID" + ID_delIndice_C;
							String idAccount_delIndice_P = "ID" + ID_delIndice_P;
							String AccountName_C = "Nombre" + ID_delIndice_C;
							String AccountName_P = "Nombre" + ID_delIndice_P;
							String User_delIndice_C = "User" + ID_delIndice_C;
							String User_delIndice_P = "User" + ID_delIndice_P;
							String Pass_delIndice_C = "Pass" + ID_delIndice_C;
							String Pass_delIndice_P = "Pass" + ID_delIndice_P;
							String Liga_delIndice_C = "Liga" + ID_delIndice_C;
							String Liga_delIndice_P = "Liga" + ID_delIndice_P;
							String IDcomunidad_delIndice_C = "IDcomunidad" + ID_delIndice_C;
							String IDcomunidad_delIndice_P = "IDcomunidad" + ID_delIndice_P;

							editor.putString(idAccount_delIndice_C, prefs.getString(idAccount_delIndice_P, "Error en la cuenta"));
							editor.putString(AccountName_C, prefs.getString(AccountName_P, "Error en la cuenta"));
							editor.putString(User_delIndice_C, prefs.getString(User_delIndice_P, "Error en la cuenta"));
							editor.putString(Pass_delIndice_C, prefs.getString(Pass_delIndice_P, "Error en la cuenta"));
							editor.putString(Liga_delIndice_C, prefs.getString(Liga_delIndice_P, "Error en la cuenta"));
							editor.putString(IDcomunidad_delIndice_C, prefs.getString(IDcomunidad_delIndice_P, "Error en la cuenta"));

						}
						// After the shift, the group with the old highest suffix duplicates the
						// one below it, so it is removed.
						String misCuentasCountString = "" + misCuentasCount;
						String idAccountMaxCount = "ID" + misCuentasCountString;
						String AccountNameMaxCount = "Nombre" + misCuentasCountString;
						String User_delIndiceMaxCount = "User" + misCuentasCountString;
						String Pass_delIndiceMaxCount = "Pass" + misCuentasCountString;
						String Liga_delIndiceMaxCount = "Liga" + misCuentasCountString;
						String IDcomunidad_delIndiceMaxCount = "IDcomunidad" + misCuentasCountString;

						editor.remove(idAccountMaxCount);
						editor.remove(AccountNameMaxCount);
						editor.remove(User_delIndiceMaxCount);
						editor.remove(Pass_delIndiceMaxCount);
						editor.remove(Liga_delIndiceMaxCount);
						editor.remove(IDcomunidad_delIndiceMaxCount);

						misCuentasCount -= 1;
						editor.putInt("CuentasCreadas", misCuentasCount);
						editor.commit();
					}
				})
			.setNegativeButton("No",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
						// Rebinding after No puts back a row that a swipe had moved out of view.
						accountsAdapter.notifyDataSetChanged();
					}
				});
			AlertDialog alert = builder.create();
			alert.show();
		}
		catch (Exception e)
		{
			android.util.Log.d("Error encontrado", "borrar_cuenta - El error es: " + e.toString());
			ComuniappApi.showDebugDialog(appContext, "borrar_cuenta - El error es: " + e.toString());
		}

	}

	/**
	 * Reads the raw login response through UiHelper.checkLoginResponse and returns the final
	 * result code. In token mode a 1 stores the session id and registers through the API. In web
	 * mode a 1 registers from the player page, a 3 retries login, and an 8 retries once with the
	 * password's first letter lowered when it starts in upper case. Retries call login, which
	 * calls back into this method, so nested attempts set m_intLoginResult, which the caller then
	 * copies.
	 */
	private static int checkJsonResult(String result)
	{
		int error = UiHelper.checkLoginResponse(result, modoServidor);
		// Taken before any registration or nested retry, so the check at the end sees whether any
		// path added an account.
		int cuentasAntes = accounts.size();
		if (modoServidor == 1) {
			if (error == 1) {
				m_strUserLogintoken = UiHelper.extractSessionId(result);
				registrar_Cuenta_api();
			}
		} else {
			if (error == 1) {
				registrarCuenta(extraerUserId(result));
			} else if (error == 3) {
				// Each nested login increases the counter before checking it. The tenth level sees
				// 10 and stops, giving at most ten attempts in all, and every level sets the
				// counter back to 0 as it returns.
				m_intCountRetry += 1;
				if (m_intCountRetry < 10) {
					login();
					error = m_intLoginResult;
				} else {
					m_intCountRetry = 0;
				}
				m_intCountRetry = 0;
			} else if (error == 8) {
				// Upper case is checked on the password as typed; login has already rejected an
				// empty one, so charAt(0) has a character to read.
				m_intCountAttempts8 += 1;

				// Si la contraseña empieza en mayúscula se reintenta una vez con la primera letra en minúscula
				if (Character.isUpperCase(userPassword.charAt(0))) {
					bCapitalizeLogin = true;
					// The nested attempt that also gets code 8 sees the counter at 2 and clears
					// the flags rather than retrying again, which limits the lowered-letter retry
					// to one.
					if (m_intCountAttempts8 > 1) {
						m_intCountAttempts8 = 0;
						bCapitalizeLogin = false;
					} else {
						login();
						error = m_intLoginResult;
						m_intCountAttempts8 = 0;
						bCapitalizeLogin = false;
					}
				} else {
					bCapitalizeLogin = false;
				}
			}
		}
		// A login that went in but left no new account (its data could not be read) counts as failed.
		if (error == 1 && accounts.size() == cuentasAntes)
			error = 2;
		return error;
	}

	/**
	 * Makes sure the alarms for the enabled notification types are scheduled: stats (1011) and
	 * offers (1012) at the interval chosen in preferences, and signings (1010) every 3600 seconds.
	 * AlarmMan.checkNotify is asked first, so alarms that are already set are not scheduled again.
	 */
	private void checkNotify(Context c)
	{
		try
		{
			PreferenceManager.setDefaultValues(c, R.xml.preferences, false);
			SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(c);

			// Stats need both the flag and a frequency other than "Desactivado"; getPreferences
			// sets both when it runs.
			if (getPrefs.getBoolean("stats_saved", false))
			{
				String frec = getPrefs.getString("frec_saved_s", "Desactivado");
				if (!frec.equals("Desactivado") && !AlarmMan.checkNotify(getApplicationContext(), 1011))
				{
					AlarmMan.enableNotification(c, AlarmMan.frequencyToSeconds(frec), 1011, false);
				}
			}
			if (getPrefs.getBoolean("fichajes_saved", false) && !AlarmMan.checkNotify(getApplicationContext(), 1010))
			{
				ComuniappApi.logDebug("!AlarmMan.checkNotify");
				AlarmMan.enableNotification(c, 3600, 1010, false);
			}
			if (getPrefs.getBoolean("ofertas_saved", false))
			{
				String frec = getPrefs.getString("frec_saved_c", "Desactivado");
				if (!frec.equals("Desactivado") && !AlarmMan.checkNotify(getApplicationContext(), 1012))
				{
					AlarmMan.enableNotification(c, AlarmMan.frequencyToSeconds(frec), 1012, false);
				}
			}
		}
		catch (Exception e)
		{
			android.util.Log.d("Error encontrado", "check_notify_stat - El error es: " + e.toString());
		}
	}

	/**
	 * Starts a new billing check with a new Plugins instance and currentActivity.
	 * bCheckPluginsEnded stays false until initPublicity runs, so manageBanner hides the banner in
	 * the meantime.
	 */
	public static void checkPlugins(Context c)
	{
		bCheckPluginsEnded = false;
		ComuniappApi.logDebug("#Publicidad: Iniciamos check_plugins");

		new Plugins().connectBilling(currentActivity, c, 0);
	}

	/**
	 * Stores the three premium flags that isPublicidadON reads and logs them.
	 */
	public static void set_premiums(boolean b_PublicidadIlimitada, boolean b_PublicidadTemporadaAnterior, boolean b_PublicidadTemporadaActual)
	{
		bPublicidadIlimitada = b_PublicidadIlimitada;
		bUsarPubliTempAnterior = b_PublicidadTemporadaAnterior;
		bUsarPubliTempActual = b_PublicidadTemporadaActual;

		ComuniappApi.logDebug("#Publicidad: config_premiums >> Publi ilim: " + bPublicidadIlimitada + " - Publi Anterior: " + bUsarPubliTempAnterior + " - Publi Actual: " + bUsarPubliTempActual);
	}

	/**
	 * Counts launches in "apprater" and shows the rating dialog once there have been at least 10
	 * launches and 5 days (5 × 24 × 60 × 60 × 1000 = 432,000,000 ms) since the first one. Example:
	 * the 10th launch on day 3 shows nothing; the 12th on day 6 shows the dialog.
	 */
	public static void check_rating_prompt(final Context context)
	{
		// Leer preferencias
		long launch_count;
		Long date_firstLaunch;

		SharedPreferences prefs = context.getSharedPreferences("apprater", 0);

		// Returns before the launch is counted, so after Never the counter stops growing.
		if (prefs.getBoolean("dontshowagain", false))
			return;

		SharedPreferences.Editor editor = prefs.edit();

		// Incrementar el contador al iniciar la aplicación
		launch_count = prefs.getLong("launch_count", 0) + 1;

		editor.putLong("launch_count", launch_count);

		// Only a stored 0 counts as missing here, unlike the <= 0 check in showInterstitial.
		date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

		if (date_firstLaunch == 0l)
		{
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Both limits must pass; with only one of them met, the count and date are committed and
		// nothing is shown.
		if (launch_count >= RATE_EJECUCIONES_HASTA_MOSTRAR)
		{
			if (System.currentTimeMillis() >= date_firstLaunch + (RATE_DIAS_HASTA_MOSTRAR * 24 * 60 * 60 * 1000L))
			{
				showRatingDialog(context, editor);
			}
		}

		// Commits the new count and first-launch date even when the dialog is open; the dialog's
		// buttons write to this editor later.
		editor.commit();
	}

	/**
	 * Takes a 0-based list position, reads the key group with suffix position + 1, and starts
	 * Panel with it. Missing keys are sent as placeholder texts, and NumCuenta is the 1-based
	 * suffix as text.
	 */
	public static void openAccount(int position)
	{
		String posicion = "" + (position + 1);
		String ID_delIndice = "ID" + (posicion);
		String User_delIndice = "User" + posicion;
		String Pass_delIndice = "Pass" + posicion;
		String Liga_delIndice = "Liga" + posicion;
		String AccountName = "Nombre" + posicion;
		try
		{
			Intent intent = new Intent(appContext, Panel.class);
			intent.putExtra("ID", prefs.getString(ID_delIndice, "No hay cuentas"));
			intent.putExtra("User", prefs.getString(User_delIndice, "No hay user"));
			intent.putExtra("Pass", prefs.getString(Pass_delIndice, "No hay pass"));
			intent.putExtra("Liga", prefs.getString(Liga_delIndice, "No hay liga"));
			intent.putExtra("NumCuenta", posicion);
			intent.putExtra("NombreCuenta", prefs.getString(AccountName, "No hay nombre"));
			// NEW_TASK is set because the start goes through the static appContext rather than an
			// activity call.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			appContext.startActivity(intent);
		}
		catch (Exception e)
		{
			android.util.Log.d("Error encontrado", "El error es: " + e.toString());
		}

	}

	/**
	 * Opens an email chooser addressed to SUPPORT_EMAIL, with the app name and version in the
	 * subject.
	 */
	public static void sendFeedback(Context c)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {SUPPORT_EMAIL});
		intent.setType("message/rfc822");
		String temp = "Comentarios " + appName + " v" + getAppVersion(c);
		intent.putExtra(Intent.EXTRA_SUBJECT, temp);
		c.startActivity(Intent.createChooser(intent, c.getResources().getString(R.string.select_email_client)));
	}

	/**
	 * Called once the premium state is known: it stores the flags, marks the billing check as done
	 * and, if ads are on, initializes the ads SDK, whose callback shows the banner.
	 */
	public static void initPublicity(boolean b_PublicidadIlimitada, boolean b_PublicidadTemporadaAnterior, boolean b_PublicidadTemporadaActual) {
		ComuniappApi.logDebug("#Publicidad: first_ini_publicidad");

		set_premiums(b_PublicidadIlimitada, b_PublicidadTemporadaAnterior, b_PublicidadTemporadaActual);

		// Set even when ads end up off, so later manageBanner calls hide the banner instead of
		// starting another billing check.
		bCheckPluginsEnded = true;  // Comprobación de plugins finalizada (permite mostrar publi)

		try {
			if (isPublicidadON()) {
				ini_Admob_adaptative_banner();  // Admob

				if (currentActivity == null) {
					ComuniappApi.logDebug(" >>>> sActivity es null en first_ini_publicidad");
				}

				ComuniappApi.logDebug("first_ini_publicidad con ReturnAd");

			}
			else {
				ComuniappApi.logDebug("No inicializamos Startapp");
			}

		} catch (Exception e) {
			android.util.Log.d("Error encontrado", "Error first_ini_publicidad: " + e.toString());
		}
	}

	/**
	 * Builds an anchored adaptive banner size as wide as the screen in dp.
	 */
	private static AdSize getAdSize(Activity activity) {
		// Ancho de pantalla en dp para el banner adaptativo
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		// Pixels divided by density gives dp, cut to an int: 1080 px at density 2.625 gives 411
		// dp.
		int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
	}

	/**
	 * Page 0 gives the accounts view and any other page the login view, as an anchor for
	 * UiHelper.showMessage.
	 */
	public static View getCurrentPageView(ViewPager pager) {
		if (pager.getCurrentItem() == 0) {
			return tabMisCuentas;
		} else {
			return rootLoginView;
		}
	}

	// Convierte "x.y.z" en x*10000 + y*100 + z
	private static int parseVersion(String version) {
		String separator = ".";

		// The text must contain two dots; with fewer, substring gets a negative index and throws.
		// Trace for "3.12.5": cat=1, dog=4, parts "3", "12" and "5", result 30000 + 1200 + 5 =
		// 31205.
		int cat = version.indexOf(separator);
		int dog = version.indexOf(separator, cat + separator.length());
		String major = version.substring(0, cat);
		String minor = version.substring(cat + 1, dog);
		String patch = version.substring(dog + separator.length(), version.length());

		int numeric = UiHelper.toInt(major) * 10000;
		numeric += UiHelper.toInt(minor) * 100;
		numeric += UiHelper.toInt(patch);

		return numeric;
	}

	/**
	 * Registers an account after a token login: it fetches the "general" API page with the session
	 * token, keeps any new token returned, and reads user.id, user.name and community.name from
	 * the JSON. The account is added to the list and to preferences as "name @ community". If
	 * parsing fails nothing is added, and checkJsonResult then turns the result 1 into 2.
	 */
	public static void registrar_Cuenta_api()
	{
		String[] apiResult = ComuniappApi.fetchAuthorizedPage(ComuniappApi.buildApiUrl("general", LIGA, null, null, -1, -1), userName, userPassword, LIGA, m_strUserLogintoken, true);
		ComuniappApi.logDebug("get_new_id 0: " + apiResult[0].toString());
		ComuniappApi.logDebug("get_new_id 1: " + (apiResult[1] != null ? "****" : "null"));
		String m_strResult = apiResult[0];
		String newToken = apiResult[1];
		// apiResult[0] is the response body and apiResult[1] the token the server sent back; later
		// calls must use the newer token.
		if (!newToken.equals(m_strUserLogintoken))
		{
			ComuniappApi.logDebug("Reasignamos TOKEN");
			m_strUserLogintoken = newToken;
		}
		ComuniappApi.logDebug("api.comunio.de: " + m_strResult);
		// Names are stored as "user @ community" because the list rows split them on " @ ".
		JSONObject jObj = JsonFetcher.parseJsonObject(m_strResult);
		try
		{
			JSONObject user = jObj.getJSONObject("user");
			String ID = user.getString("id");
			String Name = user.getString("name") + " @ " + jObj.getJSONObject("community").getString("name");

			accounts.add(new Account(Name, userPassword, LIGA, ID));
			saveAccount(ID, Name);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			android.util.Log.e("Error encontrado", "get_new_id: " + e.toString());
		}
	}

	/**
	 * Fills five parallel lists from the "MisPreferencias" key groups; index i of each list comes
	 * from suffix i + 1, and missing keys give "-". The lists are cleared first, so an exception
	 * leaves them holding only what was read before it.
	 */
	public static void loadAccountLists(Context c, ArrayList<String> m_list_users, ArrayList<String> m_list_pass, ArrayList<String> m_list_liga, ArrayList<String> m_list_ids, ArrayList<String> m_list_accountIDs)
	{

		try
		{
			// A null context falls back to the static appContext, which onCreate must already have
			// set.
			if (c == null)
			{
				c = appContext;
			}

			SharedPreferences prefs;
			prefs = c.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
			int CuentasCreadas = prefs.getInt("CuentasCreadas", 0);

			m_list_users.clear();
			m_list_pass.clear();
			m_list_liga.clear();
			m_list_ids.clear();
			m_list_accountIDs.clear();

			if (CuentasCreadas != 0)
			{

				for (int idx_prefs = 0; idx_prefs < CuentasCreadas; idx_prefs++)
				{
					int idx = idx_prefs + 1;
					String ID_delIndice = "" + idx;
					String User_delIndice = "User" + ID_delIndice;
					String Pass_delIndice = "Pass" + ID_delIndice;
					String Liga_delIndice = "Liga" + ID_delIndice;
					String idAccount_delIndice = "ID" + ID_delIndice;
					String idComunidad_delIndice = "IDcomunidad" + ID_delIndice;

					String USUARIO = prefs.getString(User_delIndice, "-");
					String pass = prefs.getString(Pass_delIndice, "-");
					String LIGA = prefs.getString(Liga_delIndice, "-");
					String idAccount = prefs.getString(idAccount_delIndice, "-");
					String idComunidad = prefs.getString(idComunidad_delIndice, "-");

					// Accounts stored under the older "LaLiga 123" name are reported as "LaLiga
					// Hypermotion"; the stored value is not changed.
					if ("LaLiga 123".equals(LIGA))
						LIGA = "LaLiga Hypermotion";

					m_list_users.add(USUARIO);
					m_list_pass.add(pass);
					m_list_liga.add(LIGA);
					m_list_ids.add(idAccount);
					m_list_accountIDs.add(idComunidad);
				}
			}
		}
		catch (Exception e)
		{
			android.util.Log.d("Error encontrado", "Error en get_users. El error es: " + e.toString());

		}

	}

	/**
	 * Adds a key group with the next suffix and raises "CuentasCreadas". Example: with 2 accounts
	 * it writes ID3, Nombre3, User3, Pass3 and Liga3 and sets the count to 3. The user and
	 * password come from the static credentials and the league from LIGA. IDcomunidad is not
	 * written here.
	 */
	public static void saveAccount(String ID, String Name)
	{
		// Generamos los nombres correspondientes a la cuenta

		misCuentasCount = prefs.getInt("CuentasCreadas", 0);
		misCuentasCount += 1;
		String ID_delIndice = "" + misCuentasCount;
		String idAccountName = "ID" + ID_delIndice;
		String AccountName = "Nombre" + ID_delIndice;
		String User_delIndice = "User" + ID_delIndice;
		String Pass_delIndice = "Pass" + ID_delIndice;
		String Liga_delIndice = "Liga" + ID_delIndice;

		// "-" is the value loadAccountLists uses for missing keys, so those credentials are never
		// saved.
		if (!userName.equals("-") && !userPassword.equals("-"))
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(idAccountName, ID);
			editor.putString(AccountName, Name);
			editor.putString(User_delIndice, userName);
			editor.putString(Pass_delIndice, userPassword);
			editor.putString(Liga_delIndice, LIGA);

			// Generamos el nuevo valor de 'CuentasCreadas'
			editor.putInt("CuentasCreadas", misCuentasCount);
			editor.commit();
		}

	}

	/**
	 * Initializes the ads SDK with currentActivity. The callback marks the SDK as ready and shows
	 * the banner in whatever currentActivity holds when it arrives.
	 */
	private static void ini_Admob_adaptative_banner() {
		ComuniappApi.logDebug("#Publicidad: ini_Admob_adaptative_banner");

		MobileAds.initialize(currentActivity, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

				ComuniappApi.logDebug("#Publicidad: onInitializationComplete");
				bAdmobInitialized = true;

				show_banner(currentActivity);
			}
		});
	}

	/**
	 * getAndSet only turns the flag on; nothing here turns it off.
	 */
	private void markConsentDone() {
		initialConsentDone.getAndSet(true);
	}

	/**
	 * Exchanges every key of the two 1-based groups. onItemMoved calls it with list positions plus
	 * one, e.g. moving row 0 to row 1 calls swapAccounts(1, 2). All reads come from the committed
	 * store before the single commit, so neither group is overwritten before it is read.
	 */
	public static void swapAccounts(int POSICION, int POSICION_NUEVA)
	{
		ComuniappApi.logDebug("Intercambiamos posición " + POSICION + " por posición " + POSICION_NUEVA);

		String salvaID, salvaUser, salvaName, salvaPass, salvaCurrentLeague, salvaCustomLeague;
		try
		{
			SharedPreferences.Editor editor = prefs.edit();

			// Missing keys are saved as "NoData" and carried to the other slot.
			salvaID = prefs.getString("ID" + POSICION, "NoData");
			salvaName = prefs.getString("Nombre" + POSICION, "NoData");
			salvaUser = prefs.getString("User" + POSICION, "NoData");
			salvaPass = prefs.getString("Pass" + POSICION, "NoData");
			salvaCurrentLeague = prefs.getString("Liga" + POSICION, "NoData");
			salvaCustomLeague = prefs.getString("IDcomunidad" + POSICION, "NoData");

			editor.putString("ID" + POSICION, prefs.getString("ID" + POSICION_NUEVA, "Error en la cuenta"));
			editor.putString("Nombre" + POSICION, prefs.getString("Nombre" + POSICION_NUEVA, "Error en la cuenta"));
			editor.putString("User" + POSICION, prefs.getString("User" + POSICION_NUEVA, "Error en la cuenta"));
			editor.putString("Pass" + POSICION, prefs.getString("Pass" + POSICION_NUEVA, "Error en la cuenta"));
			editor.putString("Liga" + POSICION, prefs.getString("Liga" + POSICION_NUEVA, "Error en la cuenta"));
			editor.putString("IDcomunidad" + POSICION, prefs.getString("IDcomunidad" + POSICION_NUEVA, "Error en la cuenta"));

			// Pegamos
			editor.putString("ID" + POSICION_NUEVA, salvaID);
			editor.putString("Nombre" + POSICION_NUEVA, salvaName);
			editor.putString("User" + POSICION_NUEVA, salvaUser);
			editor.putString("Pass" + POSICION_NUEVA, salvaPass);
			editor.putString("Liga" + POSICION_NUEVA, salvaCurrentLeague);
			editor.putString("IDcomunidad" + POSICION_NUEVA, salvaCustomLeague);
			editor.commit();

		}
		catch (Exception e)
		{
			android.util.Log.d("Error encontrado", "intercambiar_cuentas - El error es: " + e.toString());
		}
	}

	/**
	 * Listener for the consent form. It gets null when the form closes without error, so only real
	 * failures are logged. Ads are marked as allowed whenever the stored consent permits them,
	 * even after an error.
	 */
	private void onConsentFailed(FormError error) {
		if (error != null) {
			Log.e("Error encontrado", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
		}

		if (consentForm.canRequestAds()) {
			markConsentDone();
		}
	}

	/**
	 * Shows the consent form only when the platform says it is required; otherwise the listener
	 * runs at once.
	 */
	private void loadConsentForm() {
		UserMessagingPlatform.loadAndShowConsentFormIfRequired(
				this,
				this::onConsentFailed);
	}

	/**
	 * Failure callback for the consent info update in onCreate; it only logs the code and message.
	 */
	private static void logConsentError(FormError error) {
		Log.e("Error encontrado", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
	}

	/**
	 * Needs admobAdView from show_banner. The SDK accepts an ad size only once per AdView, which
	 * works here because show_banner makes a new AdView before each load.
	 */
	private static void loadBanner(Activity activity)
	{
		ComuniappApi.logDebug("#Publicidad: loadBanner");

		AdRequest adRequest = new AdRequest.Builder().build();
		AdSize adSize = getAdSize(activity);

		admobAdView.setAdSize(adSize);

		admobAdView.loadAd(adRequest);

		ComuniappApi.logDebug("#Publicidad: loadBanner - Banner solicitado");
	}

	/**
	 * Reads the form and runs one login, leaving the result in m_intLoginResult. An empty user
	 * gives 9 and an empty password 10 without any network call. Otherwise both values are
	 * normalized, the password is cut to 72 characters (80 typed → first 72 kept) and, on the
	 * code-8 retry, its first letter is lowered. The raw response then goes to checkJsonResult.
	 */
	private static void login()
	{
		try
		{
			// A new attempt starts at 2, so an exception anywhere below leaves a failure code.
			m_intLoginResult = 2;

			userName = editUser.getText().toString();
			userPassword = editPass.getText().toString();

			if (userName.equals(""))
			{
				m_intLoginResult = 9;
			}
			else if (userPassword.equals(""))
			{
				m_intLoginResult = 10;
			}
			else
			{
				userName = UiHelper.normaliza(userName);

				userPassword = UiHelper.normaliza(userPassword);
				if (userPassword.length() > 72)
					userPassword = userPassword.substring(0, 72);

				if (bCapitalizeLogin) {
					userPassword = initDecapitalizePass(userPassword);
				}

				// Token mode and web mode use different client calls, but both return raw text for
				// checkJsonResult.
				m_intLoginResult = checkJsonResult(modoServidor == 1
						? comunio.loginForToken(userName, userPassword, LIGA)
						: comunio.login(userName, userPassword, LIGA));
			}
		}
		catch (Exception e)
		{
			android.util.Log.d("Error encontrado", "Login - El error es: " + e.toString());
		}
	}

	/**
	 * Decides whether the banner is shown for the given activity, which must be an Activity or the
	 * cast throws and is logged. While the billing check is running the banner stays hidden, and a
	 * new check starts unless billing is busy. After the check, ads off hides the banner; ads on
	 * shows it if the SDK is ready or starts SDK initialization otherwise.
	 */
	public static void manageBanner(Context context)
	{
		ComuniappApi.logDebug("#Publicidad: manage_banner");

		context.getClass().getSimpleName().equals("Noticias");

		try
		{
			// bCheckPluginsEnded is set only by initPublicity, so until the billing result arrives
			// this branch always hides the banner.
			if (bCheckPluginsEnded)
			{
				if (isPublicidadON())
				{
					if (bAdmobInitialized) {

						show_banner((Activity) context);								// Admob
						ComuniappApi.logDebug("#Publicidad: manage_banner - Comprobación OK. Mostramos publicidad");
					}
					else {
						ComuniappApi.logDebug("#Publicidad: manage_banner - ADMOB NO CONFIGURADO >> ini_Admob_adaptative_banner");

						if (ComuniappApi.isDebug())
						{
							UiHelper.reportAdFail(admobAdView.getRootView(), (Activity) context, "ADMOB NO CONFIGURADO >> ini_Admob_adaptative_banner");
						}

						ini_Admob_adaptative_banner();                                // Admob

					}
				}
				else
				{
					ocultarBanner((Activity) context);
					ComuniappApi.logDebug("#Publicidad: manage_banner - Comprobación OK. Ocultamos publicidad");
				}

			}
			else
			{
				ComuniappApi.logDebug("#Publicidad: manage_banner - check_plugins sin terminar -> ocultamos banner");
				if (!Plugins.isBillingBusy())
				{
					ComuniappApi.logDebug("#Publicidad: manage_banner - Solicitamos 'check_plugins' ");
					checkPlugins(context);
				}
				ocultarBanner((Activity) context);
			}
		}
		catch (Exception e)
		{
			android.util.Log.d("Error encontrado", "Error en 'manage banner' es: " + e.toString());
		}
	}

	/**
	 * When ads are on, makes the holder visible, builds a new AdView with the app's unit id, adds
	 * it to the holder and asks for a banner through requestBanner on the UI thread. The listener
	 * only logs events, plus a visible report in debug builds when loading fails. Any Throwable is
	 * caught, so a layout without R.id.adsView just gets a log line.
	 */
	public static void show_banner(final Activity activity)
	{
		ComuniappApi.logDebug("#Publicidad: mostrar_banner");

		if (isPublicidadON())
		{
			try
			{
				container_anuncios = activity.findViewById(R.id.adsView);
				container_anuncios.setVisibility(View.VISIBLE);
				// A new AdView is needed on each call because its ad size and unit id cannot be
				// set twice.
				admobAdView = new AdView(activity);

				admobAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

				container_anuncios.addView(admobAdView);

				activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							General.requestBanner(activity);
						}
					});

				admobAdView.setAdListener(new AdListener() {
						@Override
						public void onAdClicked() {
							ComuniappApi.logDebug("Admob2021: onAdClicked");
						}

						@Override
						public void onAdClosed() {
							ComuniappApi.logDebug("Admob2021: onAdClosed");
						}

						@Override
						public void onAdFailedToLoad(LoadAdError adError) {
							ComuniappApi.logDebug("Admob2021: onAdFailedToLoad >> " + adError.toString());

							// Failure details are shown on screen only in debug builds; release
							// builds just log them.
							if (ComuniappApi.isDebug())
							{
								UiHelper.reportAdFail(getAdView().getRootView(), activity, "Ad Error (" + adError.getCode() + "): " + adError.getMessage());
							}
						}

						@Override
						public void onAdLoaded() {
							ComuniappApi.logDebug("Admob2021: onAdLoaded");
						}

						@Override
						public void onAdOpened() {
							ComuniappApi.logDebug("Admob2021: onAdOpened");
						}

					});

				ComuniappApi.logDebug("#Publicidad: Mostramos banner Admob (" + activity.getClass().getSimpleName() + ")");
			}
			catch (Throwable e)
			{
				android.util.Log.d("Error encontrado", "mostrar_banner - El error es: " + e.toString());
				ComuniappApi.logDebug("#Publicidad: mostrar_banner - Error: " + e.toString());
			}
		}

	}

	/**
	 * Pulls the numeric user id from the web login page. For Champions League it first replaces
	 * the "LEAGUE_PREFIX" placeholder with "CL". Returns null if substring throws.
	 */
	private static String extraerUserId(String m_strResult)
	{
		try
		{
			if (m_strResult.contains("LEAGUE_PREFIX") && LIGA.equals("Champions League"))
			{
				m_strResult = m_strResult.replaceAll("LEAGUE_PREFIX", "CL");
			}
		}
		catch (Exception e)
		{
			android.util.Log.d("Error encontrado", "obtener_ID: Recortar UserID - El error es: " + e.toString());
		}

		try
		{
			// El ID empieza 2 caracteres después de "nbsp;" y termina en "</p>"
			int iIDcomienzo;
			// The search for "nbsp;" starts at "userid", so earlier non-breaking spaces in the
			// page are skipped.
			iIDcomienzo = m_strResult.indexOf("nbsp;", m_strResult.indexOf("userid"));
			return m_strResult.substring(iIDcomienzo + "nbsp;".length() + 2, m_strResult.indexOf("</p>", iIDcomienzo));
		}
		catch (Exception e)
		{
			android.util.Log.d("Error encontrado", "Registrando - El error es: " + e.toString());
			return null;
		}
	}

	/**
	 * Assigns the static prefs and rebuilds accounts from key groups 1 to "CuentasCreadas".
	 * Missing name, league, ID or password keys give placeholder values. onCreate calls it before
	 * anything else reads prefs.
	 */
	private void loadAccounts() {
		try
		{
			prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
			misCuentasCount = prefs.getInt("CuentasCreadas", 0);

			accounts.clear();

			if (misCuentasCount != 0)
			{

				for (int idx_prefs = 0; idx_prefs < misCuentasCount; idx_prefs++)
				{
					int idx = idx_prefs + 1;

					String ID_delIndice = "" + idx;
					String AccountName = "Nombre" + ID_delIndice;
					String Liga_delIndice = "Liga" + ID_delIndice;
					String idAccount_delIndice = "ID" + ID_delIndice;
					String Pass_delIndice = "Pass" + ID_delIndice;

					String userCruda = prefs.getString(AccountName, "Error en la cuenta");
					String LIGA = prefs.getString(Liga_delIndice, "NoLiga");
					String idAccount = prefs.getString(idAccount_delIndice, "NoID");
					String PASS = prefs.getString(Pass_delIndice, "NoID");

					// The password stored with each Account is what the config button passes on to
					// PuntosNew.
					accounts.add(new Account(userCruda, PASS, LIGA, idAccount));

				}
			}

		}
		catch (Exception e)
		{
			android.util.Log.d("Error encontrado", "Error en Preferencias. El error es: " + e.toString());
		}
	}

	/**
	 * Registers an account after a web login. It fetches the player page for the id, takes the
	 * user name from inside the parentheses after the first "><h1>" and the team name from the
	 * link text after "teamInfo". The account is stored as "user @ team". An empty name adds
	 * nothing, and checkJsonResult then reports failure.
	 */
	private static void registrarCuenta(String m_strUserId)
	{
		try
		{
			String url = ComuniappApi.buildWebUrl("playerInfo", LIGA);
			String m_strResult = ComuniappApi.fetchPage(url + m_strUserId, userName, userPassword, LIGA);

			// 2.- Comprobamos el número de usuario y el nombre del equipo --------------
			int iIDcomienzo = m_strResult.indexOf("(", m_strResult.indexOf("><h1>")) + 1;

			// Html.fromHtml turns HTML entities in the name into plain characters before it is
			// stored.
			String Username = Html.fromHtml(m_strResult.substring(iIDcomienzo, m_strResult.indexOf(")", iIDcomienzo))).toString();

			if (!Username.equals(""))
			{
				// ID y Nombre correctos

				iIDcomienzo = m_strResult.indexOf(">", m_strResult.indexOf("teamInfo")) + 1;

				String Name = Username + " @ " + m_strResult.substring(iIDcomienzo, m_strResult.indexOf("</a>", iIDcomienzo));

				accounts.add(new Account(Name, userPassword, LIGA, m_strUserId));
				saveAccount(m_strUserId, Name);
			}
		}
		catch (Exception e)
		{
			android.util.Log.d("Error encontrado", "BtnRegistrar - El error es: " + e.toString());
		}

	}

	/**
	 * Only hides the holder; the AdView inside it is kept.
	 */
	public static void ocultarBanner(Activity activity)
	{
		try
		{
			container_anuncios = activity.findViewById(R.id.adsView);
			container_anuncios.setVisibility(View.GONE);
			ComuniappApi.logDebug("#Publicidad: Ocultamos banner Admob");
		}
		catch (Exception e)
		{
			android.util.Log.d("Error encontrado", "ocultar_banner - El error es: " + e.toString());
		}
	}

	private static void loadPruebas()
	{

	}

	/**
	 * Part of onCreate: it clears the ready flag so the next manageBanner sets up the SDK again,
	 * and it hides the banner. appContext must already point at this activity for the cast to
	 * work.
	 */
	private void initCurrentView()
	{
		ComuniappApi.logDebug("#Publicidad: publiOnCreate");

		bAdmobInitialized = false;
		ocultarBanner((Activity) appContext);
	}

	/**
	 * Returns whether ads should show. Unlimited premium turns them off. A current or previous
	 * season premium turns them off until 00:00 on 1 August of the year "20" + Plugins.Any3 or
	 * "20" + Plugins.Any2, and on after that date. Without premium, ads are on. An exception
	 * returns false.
	 */
	public static boolean isPublicidadON() {

		try {

			if (bPublicidadIlimitada)   // NO ON
				return false;

			// The current season is checked first, so when both season flags are true the previous
			// season is never looked at.
			if (bUsarPubliTempActual) {
				if (lTimePubliTemporadaActual == 0) {
					Date d = Calendar
						.getInstance()
						.getTime();
					// Builds the season end from Plugins.Any3, parses it and keeps the difference
					// from now in milliseconds; a positive value means the deadline is still
					// ahead.
					String tempLong = "20" + Plugins.Any3 + "-08-01 00:00:00";
					Date d1 = PlayerDatabaseHelper.parseDate(tempLong, "yyyy-MM-dd HH:mm:ss");
					lTimePubliTemporadaActual = d1.getTime() - d
						.getTime();
				}

				if (lTimePubliTemporadaActual > 0) {
					ComuniappApi.logDebug("#Publicidad: PUBLICIDAD DESACTIVADA - Temp. Actual");
					return false;
				}
				ComuniappApi.logDebug("#Publicidad: PUBLICIDAD ON - Fin temporada premium");
				return true;
			}
			// Shares the cached difference with the branch above, so whichever branch runs first
			// fixes the deadline for the rest of the process.
			if (bUsarPubliTempAnterior) {

				if (lTimePubliTemporadaActual == 0) {
					Date d = Calendar
						.getInstance()
						.getTime();
					String tempLong = "20" + Plugins.Any2 + "-08-01 00:00:00";
					Date d1 = PlayerDatabaseHelper.parseDate(tempLong, "yyyy-MM-dd HH:mm:ss");
					lTimePubliTemporadaActual = d1.getTime() - d
						.getTime();
				}

				if (lTimePubliTemporadaActual > 0) {
					ComuniappApi.logDebug("#Publicidad: PUBLICIDAD DESACTIVADA - Temp. Anterior");
					return false;
				}
				ComuniappApi.logDebug("#Publicidad: PUBLICIDAD ON - Fin temporada premium");
				return true;
			}
		} catch (Exception e) {
			android.util.Log.d("Error encontrado", "Error publi_ON: " + e.toString());
			return false;
		}

		ComuniappApi.logDebug("#Publicidad: PUBLICIDAD ON - Sin licencias");
		return true;
	}

	/**
	 * Opens PreferencesFromXml; a failed start is logged.
	 */
	public void openSettings()
	{
		try
		{
			Intent intent = new Intent(this, PreferencesFromXml.class);
			startActivity(intent);
		}
		catch (Exception e)
		{
			android.util.Log.d("Error encontrado", "El error es: " + e.toString());
		}
	}

	/**
	 * Shares the store URL with the app name and version in the subject through a chooser.
	 */
	public void shareApp(Context c)
	{
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		String subject = appName + " v" + getAppVersion(c);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, playStoreURL);
		startActivity(Intent.createChooser(sendIntent, "Compartir con:"));
	}

	/**
	 * Builds a SimpleAdapter for a drawer list from parallel label and icon arrays; iconNumbers
	 * must be at least as long as labels. Icons are stored as resource ids in text form, which
	 * SimpleAdapter turns back into an image resource.
	 */
	public void buildDrawerAdapter(Context c, String[] labels, int[] iconNumbers) {
		List<HashMap<String, String>> rawMenuItems = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < labels.length; i++) {
			HashMap<String, String> item = new HashMap<String, String>();

			item.put("text", labels[i]);
			item.put("icon", Integer.toString(iconNumbers[i]));

			rawMenuItems.add(item);
		}

		String[] from = {"icon", "text"};
		int[] to = { R.id.drawer_list_icon, R.id.drawer_list_label };
		adaptadorDrawer = new SimpleAdapter(c, rawMenuItems, R.layout.drawer_list_item, from, to);
	}

	/**
	 * Passes the new configuration to the drawer toggle so the hamburger icon stays in step.
	 */
	@Override
	public void onConfigurationChanged(Configuration c) {
		super.onConfigurationChanged(c);
		drawerToggle.onConfigurationChanged(c);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme has to be set before super.onCreate for it to apply.
		setTheme(R.style.AppOverlayTheme);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		Toolbar toolbar = findViewById(R.id.my_toolbar);
		toolbar.setTitle("Comuniapp");
		setSupportActionBar(toolbar);

		final ActionBar ab = getSupportActionBar();

		if (ab != null) {
			ab.setElevation(0);
		}

		// The adapter builds AccountsFragment and LoginFragment, which fill in the static list,
		// adapter and form widgets.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		viewPager = findViewById(R.id.container);
		viewPager.setAdapter(mSectionsPagerAdapter);

		TabLayout tabLayout = findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);

		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		params.setScrollFlags(0);
		toolbar.setLayoutParams(params);

		// Shared client and context statics are set before any code that uses them runs, including
		// the fragments created later by the pager.
		comunio = ComuniappApi.getInstance();
		appContext = this;
		currentActivity = this;

		drawerContainer = findViewById(R.id.start_drawer);
		drawerList = findViewById(R.id.menu_drawer);
		settingsList = findViewById(R.id.settings_drawer);
		drawerLayout = findViewById(R.id.drawer_layout);
		// Clicks are matched by comparing the label text with fixed words, so changing these
		// string resources changes which items respond.
		final String[] labels = { getResources().getString(R.string.drawer_menu_rate), getResources().getString(R.string.drawer_menu_share) };
		int[] iconNumbers = { R.drawable.ic_action_rate_app, R.drawable.ic_action_share };
		buildDrawerAdapter(appContext, labels, iconNumbers);
		drawerList.setAdapter(adaptadorDrawer);
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (labels[position].equals("Valorar"))
					openUrl(appContext, playStoreURL);
				else if (labels[position].equals("Compartir"))
					shareApp(appContext);

				drawerLayout.closeDrawers();
			}
		});

		final String[] settingsLabels = { getResources().getString(R.string.drawer_settings), getResources().getString(R.string.menu_item_contact_feedback) };
		iconNumbers = new int[]{ R.drawable.ic_action_settings, R.drawable.drawer_actioncontact };
		buildDrawerAdapter(appContext, settingsLabels, iconNumbers);
		settingsList.setAdapter(adaptadorDrawer);
		settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (settingsLabels[position].equals("Ajustes"))
					openSettings();
				else if (settingsLabels[position].equals("Contactar"))
					sendFeedback(appContext);

				drawerLayout.closeDrawers();
			}
		});

		// The toggle changes the title on open and close and rebuilds the options menu each time.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
			@Override
			public void onDrawerClosed(View view) {
				getSupportActionBar()
				.setTitle("Menu");

				supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(getResources().getString(R.string.openDrawer));
				supportInvalidateOptionsMenu();
			}
		};

		drawerLayout.setDrawerListener(drawerToggle);

		// Must run before the other calls in onCreate, since it sets prefs and misCuentasCount
		// that they read.
		loadAccounts();  // Cargamos nombres, IDs y contraseñas de las cuentas de MisPreferencias

		// When StartupChecker says its dialog is due, the dialog is shown and the stats defaults
		// in getPreferences are applied.
		StartupChecker versionChecker = new StartupChecker(this);

		if (versionChecker.shouldShow())
		{
			Dialog hint = versionChecker.getDialog();
			hint.show();
			getPreferences(appContext);

		}

		// Rating prompt counting and alarm setup run on every creation, even one that finishes
		// just below.
		check_rating_prompt(appContext);

		checkNotify(appContext);

		// To discard inner call to finish()
		if ( !isTaskRoot() ) {
			// Started from the launcher while another task root is present, the activity closes
			// itself so the existing task comes back instead of a second copy.
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory("android.intent.category.LAUNCHER") && action != null  &&  action.equals(Intent.ACTION_MAIN) ) {
				Log.e("isTaskRoot", "Main Activity is not the root.  Finishing Main Activity instead of launching.");
				finish();
				return;
			}
		}
		// Debug builds add "Mundial" and use a different order; the spinner shows this array as it
		// is.
		if (ComuniappApi.isDebug())
			grupos = new String[] {"LaLiga", "LaLiga (classic)", "Mundial", "Eurocopa", "Premier League",  "Bundesliga", "Ligue 1", "Serie A", "Champions League",  "LaLiga Hypermotion"};
		else
			grupos = new String[] {"LaLiga", "Eurocopa", "Premier League", "Champions League",  "Bundesliga", "Serie A", "Ligue 1",  "LaLiga Hypermotion", "LaLiga (classic)"};

		// With no saved accounts, the user goes straight to the login page.
		if (misCuentasCount == 0) {
			viewPager.setCurrentItem(1);
		} else {
			viewPager.setCurrentItem(0);
		}

		fab = findViewById(R.id.fab);
		fab.setImageResource(R.drawable.ic_action_add_white);
		fab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				viewPager.setCurrentItem(1);

			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int i)
			{
				// The add button is only useful on the accounts page, so it is hidden on the login
				// page.
				if (i != 0) {
					fab.hide();
				} else {
					fab.show();
				}

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});

		if (ComuniappApi.isDebug())
		{
			if (ComuniappApi.isTesting()) {
				toolbar.setTitle("Comuniapp+");
			} else {
				toolbar.setTitle("Comuniapp Beta");
			}
		}

		// Check if Updates have been disabled
		try
		{
			PreferenceManager.setDefaultValues(appContext, R.xml.preferences, false);
			SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);

			// A missing "prefUpdates" reads as true; the update dialog's second button sets it to
			// false.
			if (getPrefs.getBoolean("prefUpdates", true))
			{
				UpdateCheckTask check = new UpdateCheckTask();
				check.execute();
			}

		}
		catch (Exception e)
		{
			android.util.Log.e("Error encontrado", "Error actualizaciones.execute(): " + e.toString());
		}

		// The banner stays hidden until the billing check started on the next line reaches
		// initPublicity.
		initCurrentView();

		checkPlugins(appContext);

		//Gestionamos permiso para mostrar anuncios personalizados

		ConsentRequestParameters requestParameters =
			new ConsentRequestParameters.Builder().build();

		// The consent update runs in the background: on success loadConsentForm shows the form if
		// needed, and on failure the error is only logged.
		consentForm = UserMessagingPlatform.getConsentInformation(this);
		consentForm.requestConsentInfoUpdate(
			this,
			requestParameters,
			() -> loadConsentForm(),
			General::logConsentError);

		// Consent has been gathered.
		if (consentForm.canRequestAds()) {
			// Checked straight after the request, so it relies on consent stored from an earlier
			// session; this launch's answer comes through onConsentFailed.
			markConsentDone();
		}

	}

	/**
	 * Inflates the menu whose items onOptionsItemSelected handles.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.

		getMenuInflater().inflate(R.menu.general_menu, menu);
		return true;
	}

	/**
	 * Calls Panel.forceGarbageCollection before the normal teardown.
	 */
	@Override
	public void onDestroy()
	{
		Panel.forceGarbageCollection();
		super.onDestroy();
	}

	/**
	 * The drawer toggle gets the click first; other items are matched by id. Every path returns
	 * true, so unmatched items count as handled too.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = drawerToggle.onOptionsItemSelected(item);

		if (result) {
			return true;
		}

		if (item.getItemId() == R.id.action_share_app)
			shareApp(appContext);
		else if (item.getItemId() == R.id.action_settings)
			openSettings();
		else if (item.getItemId() == R.id.menu_item_rate)
			openUrl(appContext, playStoreURL);
		else if (item.getItemId() == R.id.menu_item_twitter)
			openUrl(appContext, twitterURL);
		else if (item.getItemId() == R.id.menu_item_contact_feedback)
			sendFeedback(appContext);
		else if (item.getItemId() == R.id.plugins_menu_item)
		{
			try
			{
				// NEW_TASK is set because the start goes through appContext.
				Intent intent = new Intent(appContext, com.zalnolix.comuniapp.Plugins.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				appContext.startActivity(intent);

			}
			catch (Exception e)
			{
				android.util.Log.d("Error encontrado", "El error es: " + e.toString());
			}
		}

		return true;
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Makes the status bar transparent and pads the content view with the system bar insets so
	 * nothing is drawn under the bars. syncState runs here, after state restore, so the drawer
	 * icon matches the drawer.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		getWindow().setStatusBarColor(Color.TRANSPARENT);

		View contentView = findViewById(android.R.id.content);
		if (contentView != null) {
			ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, insets) -> {
				Insets barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(barInsets.left, barInsets.top, barInsets.right, barInsets.bottom);
				return insets;
			});
		}

		drawerToggle.syncState();
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Always call the superclass so it can restore the view hierarchy
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Only restores currentActivity when it is null; it does not replace an activity stored by
	 * another screen.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		ComuniappApi.logDebug("  General onResume");
		if (currentActivity == null)
		{
			currentActivity = this;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart()
	{
		super.onStart();

	}

	@Override
	public void onStop()
	{
		super.onStop();

	}

	/**
	 * Supplies the two pager pages: position 0 builds AccountsFragment and every other position
	 * LoginFragment, each with empty arguments.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter
	{

		public SectionsPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int adapterPosition)
		{
			Fragment fragment;
			if (adapterPosition == 0)
			{
				fragment = new AccountsFragment();
				Bundle args = new Bundle();
				fragment.setArguments(args);
			}
			else
			{
				fragment = new LoginFragment();
				Bundle args = new Bundle();
				fragment.setArguments(args);
			}
			return fragment;
		}

		@Override
		public int getCount()
		{
			return 2;
		}

		/**
		 * Titles come from string resources; positions other than 0 and 1 give null.
		 */
		@Override
		public CharSequence getPageTitle(int position)
		{
			Locale.getDefault();
			switch (position)
			{
				case 0:
					return getResources().getString(R.string.mis_cuentas);
				case 1:
					return getResources().getString(R.string.title_add_account);
			}
			return null;
		}
	}

	/**
	 * Checks off the UI thread whether the store lists a newer version and, if so, offers an
	 * update dialog on completion. updateUrl is written in doInBackground and read by the dialog's
	 * Ok button.
	 */
	private static class UpdateCheckTask extends AsyncTask<String, Integer, Boolean> {

		String updateUrl;

		/**
		 * Downloads the store page and reads the version text after the "Current Version" marker
		 * up to the next </span>. An update is reported only when the online version has exactly
		 * two dots, both versions have at most 6 characters, and the online number is larger. Any
		 * exception returns false.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			boolean needsUpdate;
			try
			{
				String urlStore = "https://play.google.com/store/apps/details?id=" + appPackageName;

				String resultPage = ComuniappApi.downloadPage(urlStore, "nogzip");

				needsUpdate = false;
				if (resultPage.contains(">Current Version<"))
				{
					String versionMarker = ">Current Version</div><span class=\"htlgb\"><div class=\"IQ1z0d\"><span class=\"htlgb\">";
					int indexOffline = resultPage.indexOf(versionMarker) + versionMarker.length();
					int endOffline = resultPage.indexOf("</span>", indexOffline);
					String onlineVersion = resultPage.substring(indexOffline, endOffline);

					// If the package lookup fails, this placeholder keeps the comparison from
					// asking for an update.
					String appVersion = "99.99.99";

					try {
						appVersion = appContext.getPackageManager().getPackageInfo(appPackageName, 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					ComuniappApi.logDebug("Versiones: Online -> " + onlineVersion + " / App -> " + appVersion);

					if (!(appVersion.equals(onlineVersion)))
					{
						// Number of dots, worked out by length difference: "3.12.5" (6 characters)
						// minus "3125" (4) gives 2.
						int onlinePuntos = onlineVersion.length() - onlineVersion.replace(".", "").length();

						// Both versions must fit parseVersion's x.y.z form within 6 characters:
						// "3.12.5" passes, "10.12.15" does not.
						if (onlinePuntos == 2 && onlineVersion.length() <= 6 && appVersion.length() <= 6) {
							if (versionToInt(onlineVersion) > versionToInt(appVersion)) {
								updateUrl = urlStore;
								ComuniappApi.logDebug("Link para actualizar: " + updateUrl);
								needsUpdate = true;
							} else {
								ComuniappApi.logDebug("Version app no es antigua");
							}
						} else {
							ComuniappApi.logDebug("Versiones diferentes pero codificaciones no cuadran -> " + onlinePuntos + " / " + onlineVersion.length() + " / " + appVersion.length());
						}

					} else {
						ComuniappApi.logDebug("Versión actualizada");
					}
				}
				else
				{
					ComuniappApi.logDebug("No se obtiene la url de Play Store correctamente: " + resultPage);
				}
			}
			catch (Exception e)
			{
				android.util.Log.e("Error encontrado", "actualizaciones - El error es: " + e.toString());
				return false;
			}

			return needsUpdate;
		}

		@Override
		protected void onPostExecute(Boolean needsUpdate) {
			try
			{
				// The dialog is skipped when the activity is closing, since appContext is used as
				// the dialog's window.
				if (needsUpdate && !((Activity) appContext).isFinishing())
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
					builder.setMessage("La versión de la app es antigua.\n¿Deseas actualizarla?")
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {

								UiHelper.openPage(appContext, updateUrl, "Actualizando...");
							}
						})
					.setNeutralButton(R.string.dialog_neutral_no_volver_preguntar, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								try
								{
									PreferenceManager.setDefaultValues(appContext, R.xml.preferences, false);
									SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
									SharedPreferences.Editor editor = sharedPref.edit();

									// Saving false here stops onCreate from starting this task on
									// later launches.
									editor.putBoolean("prefUpdates", false);

									editor.commit();

								}
								catch (Exception e)
								{
									android.util.Log.d("Error encontrado", "Error check.execute(): " + e.toString());
								}
							}
						})
					.setNegativeButton(R.string.dialog_negative_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
			catch (Exception e)
			{
				android.util.Log.e("Error encontrado", "onPostExecute actualizaciones - El error es: " + e.toString());
			}
		}
	}

	/**
	 * Callbacks a drag-and-swipe helper sends to the account list: a move between two rows, a
	 * swipe on one row, and the end of a drag.
	 */
	public interface ItemTouchListener
	{
		void onItemMoved(int fromPosition, int toPosition);

		void onItemSwiped(int position);

		void onDragFinished();
	}

	/**
	 * Binds the static accounts list to card rows and applies drag and swipe to both the list and
	 * the stored preferences.
	 */
	public static class AccountsAdapter extends RecyclerView.Adapter<AccountsAdapter.CuentaViewHolder> implements ItemTouchListener
	{

		/**
		 * A full refresh after a drag rebinds every row, so the click listeners made in bind get
		 * current positions again.
		 */
		public void onDragFinished() {
			try
			{
				accountsAdapter.notifyDataSetChanged();
			}
			catch (Exception e2)
			{
				ComuniappApi.logDebug("Error en el 'finish' tras arrastrar elemento");
			}
			ComuniappApi.logDebug("Soltamos item");
		}

		@Override
		public void onBindViewHolder(final AccountsAdapter.CuentaViewHolder viewHolder, final int i)
		{
			viewHolder.bind(i);
		}

		@Override
		public CuentaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
		{
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_cuentas, viewGroup, false);

			CuentaViewHolder cuentaViewHolder = new CuentaViewHolder(view);
			return cuentaViewHolder;
		}

		/**
		 * Hands the swiped row to deleteAccount, which asks first and restores the row if the user
		 * says No.
		 */
		public void onItemSwiped(int position) {
			deleteAccount(position);
		}

		/**
		 * List, view and preferences are changed together; adding 1 turns list positions into key
		 * suffixes.
		 */
		public void onItemMoved(int fromPosition, int toPosition)
		{
			Collections.swap(accounts, fromPosition, toPosition);
			notifyItemMoved(fromPosition, toPosition);
			swapAccounts(fromPosition + 1, toPosition + 1);
		}

		@Override
		public int getItemCount()
		{
			return accounts.size();
		}

		/**
		 * Holds one card's views: name, league line, league logo, the card used to open the
		 * account and the config button.
		 */
		public class CuentaViewHolder extends RecyclerView.ViewHolder {

			TextView nombreCuenta, textoInferior;
			ImageView cLogoLiga;
			LinearLayout btn_accesoConfig;
			CardView btn_abrirCuenta;

			CuentaViewHolder(View itemView) {
				super(itemView);
				nombreCuenta = itemView.findViewById(R.id.cuentaDetalle);
				textoInferior = itemView.findViewById(R.id.idCuenta);

				cLogoLiga = itemView.findViewById(R.id.logo_cuenta);
				btn_accesoConfig = itemView.findViewById(R.id.btn_accesoConfig);
				btn_abrirCuenta = itemView.findViewById(R.id.btn_abrirCuenta);

			}

			/**
			 * Sets up the row for position pos. Each click listener keeps this pos until the row
			 * is bound again. Names are split at " @ " into the account name and the league line;
			 * a name without " @ " makes substring throw, and the exception is logged.
			 */
			public void bind(final int pos) {
				try
				{
					btn_abrirCuenta.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							openAccount((pos));
							cuentaSeleccionada = (pos);
						}
					});

					// The " @ " layout comes from registrarCuenta and registrar_Cuenta_api, which
					// build every name this way.
					String textoCompleto = accounts.get(pos).getName();
					String nombreTexto = textoCompleto.substring(0, textoCompleto.indexOf(" @ "));

					nombreCuenta.setText(nombreTexto);
					String textoGrupo = textoCompleto.substring(textoCompleto.indexOf(" @ ") + " @ ".length());
					textoInferior.setText(textoGrupo);

					// Named leagues get their own logos; any other league gets one of two fallback
					// logos, chosen by whether UiHelper.getLoginMode returns 1.
					String liga = accounts.get(pos).getLeague();

					if (liga.equals("Liga BBVA"))
					{
						cLogoLiga.setImageResource(R.drawable.resize_bbva_ico);
					}
					else if (liga.equals("LaLiga Beta"))
					{
						cLogoLiga.setImageResource(R.drawable.resize_laliga_ico);
					}
					else if (liga.equals("Eurocopa"))
					{
						cLogoLiga.setImageResource(R.drawable.resize_uefa_ico);
					}
					else if (liga.equals("Premier League"))
					{
						cLogoLiga.setImageResource(R.drawable.resize_premier_ico);
					}
					else if (liga.equals("Serie A"))
					{
						cLogoLiga.setImageResource(R.drawable.resize_seriea_logo);
					}
					else if (liga.equals("Ligue 1"))
					{
						cLogoLiga.setImageResource(R.drawable.resize_ligue1_logo);
					}
					else if (liga.equals("Champions League"))
					{
						cLogoLiga.setImageResource(R.drawable.resize_champions_ico);
					}
					else if (liga.equals("Bundesliga"))
					{
						cLogoLiga.setImageResource(R.drawable.resize_buli_ico);
					}
					else if (liga.equals("LaLiga Hypermotion"))
					{
						cLogoLiga.setImageResource(R.drawable.resize_laliga_hyper_ico);
					}
					else if (liga.contains("Mundial"))
					{
						cLogoLiga.setImageResource(R.drawable.resize_mundial_ico);
					}
					else if (UiHelper.getLoginMode(liga) == 1)
					{
						cLogoLiga.setImageResource(R.drawable.resize_comunio_logo_blanco);
					}
					else
					{
						cLogoLiga.setImageResource(R.drawable.resize_comunioblanco2);
					}

					// The config button is shown only for "Liga BBVA", "LaLiga Beta" and leagues
					// containing "Mundial"; it opens PuntosNew.
					if (!liga.contains("BBVA") && !liga.equals("LaLiga Beta") && !liga.contains("Mundial"))
					{
						btn_accesoConfig.setVisibility(View.GONE);
					}
					else
						btn_accesoConfig.setVisibility(View.VISIBLE);

					btn_accesoConfig.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							String ID = accounts.get(pos).getId();
							String Nombre = accounts.get(pos).getName();
							String Pass = accounts.get(pos).getPassword();
							String Liga = accounts.get(pos).getLeague();

							// Uses " @" as the separator here, so the user part matches the one
							// shown in the row.
							String USER = Nombre.substring(0, Nombre.indexOf(" @"));

							try
							{
								Intent intent = new Intent(appContext, PuntosNew.class);
								intent.putExtra("ID", ID);
								intent.putExtra("User", USER);
								intent.putExtra("Pass", Pass);
								intent.putExtra("Liga", Liga);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								appContext.startActivity(intent);

							}
							catch (Exception e)
							{
								android.util.Log.d("Error encontrado", "El error es: " + e.toString());
							}
						}
					});

				}
				catch (Exception e)
				{
					android.util.Log.d("Error encontrado", "CuentaViewHolder - El error es: " + e.toString());
				}

			}
		}
	}

	// ############################# Login asíncrono

	private static class LoginTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs the job chosen by intTaskType: LOADING_LOGUEAR runs login and LOADING_PRUEBAS calls
		 * loadPruebas. Exceptions are logged and null is returned, so onPostExecute still runs.
		 */
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				switch (intTaskType) {
					case LOADING_LOGUEAR:
						runLoginInBackground();
						break;
					case LOADING_PRUEBAS:
						runOtherTaskInBackground();
						break;
				}
				return null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				android.util.Log.d("Error encontrado", "Error en doInBackgroud: " + e.toString());
				return null;
			}
		}

		/**
		 * On the UI thread: refreshes the list, reports the result and dismisses the progress
		 * dialog.
		 */
		@Override
		protected void onPostExecute(Void result)
		{

			// Accounts may have been added on the background thread, so the adapter is refreshed
			// before anything else.
			accountsAdapter.notifyDataSetChanged();

			switch (m_intLoginResult)
			{
				// Success clears the form, shows a message and opens the newly added account.
				case 1:
					editUser.setText("");
					editPass.setText("");
					UiHelper.showMessage(getCurrentPageView(viewPager), appContext, R.string.login_ok_cambiar);

					// The new account is saved last, so its list position is count − 1: with 3
					// accounts, openAccount(2) reads the keys with suffix 3.
					int CuentasCreadas = prefs.getInt("CuentasCreadas", 0);
					viewPager.setCurrentItem(0);
					openAccount(CuentasCreadas - 1);

					break;

				// Code 7 clears both fields and code 8 only the password; all codes other than 1
				// show the text UiHelper.getResultsString gives for them.
				case 7:
					editUser.setText("");
					editPass.setText("");
					UiHelper.showMessage(getCurrentPageView(viewPager), appContext, UiHelper.getResultsString(appContext, m_intLoginResult));
					break;
				case 8:
					editPass.setText("");
					UiHelper.showMessage(getCurrentPageView(viewPager), appContext, UiHelper.getResultsString(appContext, m_intLoginResult));
					break;
				default:
					UiHelper.showMessage(getCurrentPageView(viewPager), appContext, UiHelper.getResultsString(appContext, m_intLoginResult));
			}
			if (sProgressDialog != null)
			{
				try
				{
					sProgressDialog.dismiss();
				}
				catch (Exception e)
				{
					android.util.Log.d("Error encontrado", "ProgressDialog.dismiss() - El error es: " + e.toString());
				}

			}
		}

		/**
		 * Shows a non-cancelable dialog on appContext before the background work starts.
		 */
		@Override
		protected void onPreExecute()
		{
			sProgressDialog = new ProgressDialog(appContext);

			sProgressDialog.setMessage(appContext.getResources().getString(R.string.loading_accounts));
			sProgressDialog.setCancelable(false);
			sProgressDialog.show();
		}

	}

	/**
	 * Builds the login page and stores its widgets in the static fields that login and LoginTask
	 * read. The spinner sets LIGA and modoServidor, which decide the URLs and the login call.
	 */
	public static class LoginFragment extends Fragment
	{

		public static final String ARG_SECTION_NUMBER = "section_number";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			// Rebuilding this view replaces the static widget references, so login always reads
			// the newest form.
			rootLoginView = inflater.inflate(R.layout.fragment_login, container, false);

			editUser = rootLoginView.findViewById(R.id.editUser);

			btnAnyadir = rootLoginView.findViewById(R.id.btnAnyadir);
			btnRegistrar = rootLoginView.findViewById(R.id.btnRegistrar);

			btnComprarPlugins = rootLoginView.findViewById(R.id.btnComprarPlugins);
			btnRecordar_pass = rootLoginView.findViewById(R.id.btnRecordar_pass);

			FrameLayout passLayout = rootLoginView.findViewById(R.id.pass_layout);
			editPass = passLayout.findViewById(R.id.editPass);
			btnViewPass = passLayout.findViewById(R.id.btn_ViewPass);

			btnAnyadir.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						userName = editUser.getText().toString();

						// User names longer than 10 characters are rejected before any network
						// call.
						if (userName.length() > 10)
							UiHelper.showToast(appContext, R.string.login_error_user_longitud);
						else
						{
							InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(editPass.getWindowToken(), 0);

							// The retry state is reset before each new login so a code-8 retry
							// from an earlier attempt does not carry over.
							intTaskType = LOADING_LOGUEAR;
							m_intCountAttempts8 = 0;
							bCapitalizeLogin = false;
							new LoginTask().execute();
						}
					}
					catch (Exception e)
					{
						android.util.Log.d("Error encontrado", "btnAnyadir - El error es: " + e.toString());
						ComuniappApi.showDebugDialog(appContext, "Añadir - El error es: " + e.toString());
					}
				}
			});
			// Opens the password recovery page, using the API URL in token mode and the web URL
			// otherwise.
			btnRecordar_pass.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					String url;
					try
					{
						url = ComuniappApi.buildWebUrl("password", LIGA);

						if (modoServidor == 1)
						{
							url = ComuniappApi.buildApiUrl("password", LIGA, null, null, -1, -1);
						}
						UiHelper.openPage(appContext, url, "Recuperar contraseña");

					}
					catch (Exception e)
					{
						android.util.Log.d("Error encontrado", "btnRecordar_pass - El error es: " + e.toString());
					}
				}
			});
			btnViewPass.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					try
					{
						Editable passTemp = editPass.getText();
						if (bPassVisible) {
							bPassVisible = false;
							editPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
						else {
							bPassVisible = true;
							editPass.setInputType(InputType.TYPE_CLASS_TEXT);
						}

						// Changing the input type can move the cursor, so the text is cleared and
						// added back, which puts the cursor at the end.
						editPass.setText("");
						editPass.append(passTemp);

					}
					catch (Exception e)
					{
						android.util.Log.d("Error encontrado", "btn_ViewPass - El error es: " + e.toString());
					}
				}

			});

			// Explains account creation first, then opens the sign-up page for the selected league
			// and mode.
			btnRegistrar.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!((Activity) appContext).isFinishing())
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
						builder.setMessage(R.string.msg_cuenta_registro)
						.setCancelable(false)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {

									String url;
									url = ComuniappApi.buildWebUrl("crear_cuenta", LIGA);

									if (modoServidor == 1) {
										url = ComuniappApi.buildApiUrl("crear_cuenta", LIGA, null, null, -1, -1);
									}
									UiHelper.openPage(appContext, url, "Crear cuenta");
								}
							})
						.setNegativeButton(R.string.dialog_negative_cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			});

			// Opens Plugins from the login page; NEW_TASK because the start uses appContext.
			btnComprarPlugins.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						Intent intent = new Intent(appContext, com.zalnolix.comuniapp.Plugins.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						appContext.startActivity(intent);

					}
					catch (Exception e)
					{
						android.util.Log.d("Error encontrado", "El error es: " + e.toString());
					}
				}
			});

			Spinner spinner = rootLoginView.findViewById(R.id.spinner2);
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(appContext, android.R.layout.simple_spinner_item, getGrupos());
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			// Selecting the first entry also runs the listener once the spinner is laid out, which
			// sets LIGA and modoServidor for it.
			spinner.setSelection(0);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int pos, long arg3)
				{
					// Two display names are stored under other names: "LaLiga (classic)" becomes
					// "Liga BBVA" and "LaLiga" becomes "LaLiga Beta".
					LIGA = getGrupos()[pos];

					if (LIGA.equals("LaLiga (classic)"))
						LIGA = "Liga BBVA";
					else if (LIGA.equals("LaLiga"))
						LIGA = "LaLiga Beta";

					// Updated on every league change so login and the URL buttons use the matching
					// server mode.
					modoServidor = UiHelper.getLoginMode(LIGA);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
					UiHelper.showMessage(getCurrentPageView(viewPager), appContext, R.string.select_element);
				}
			});

			return rootLoginView;
		}
	}

	/**
	 * Builds the accounts page: a vertical RecyclerView on the static adapter, with drag and swipe
	 * supplied by QuarterIconSwipeCallback.
	 */
	public static class AccountsFragment extends Fragment
	{

		public static final String ARG_SECTION_NUMBER = "section_number";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			// Replaces the static adapter each time the view is built; LoginTask and deleteAccount
			// then refresh this new one.
			tabMisCuentas = inflater.inflate(R.layout.fragment_mis_cuentas, container, false);

			misCuentasList = tabMisCuentas.findViewById(R.id.misCuentasList);
			accountsAdapter = new AccountsAdapter();
			misCuentasList.setAdapter(accountsAdapter);
			RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false);
			misCuentasList.setLayoutManager(layoutManager);

			// The callback is built around the adapter, which as an ItemTouchListener handles row
			// moves and swipes.
			QuarterIconSwipeCallback swipeCallback = new QuarterIconSwipeCallback(accountsAdapter);
			ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(swipeCallback);
			mItemTouchHelper.attachToRecyclerView(misCuentasList);

			// Scrolling down hides the add button and any other scroll shows it again.
			misCuentasList.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy)
				{
					if (dy > 0)
						fab.hide();
					else
						fab.show();
				}

			});

			return tabMisCuentas;
		}

	}
}
