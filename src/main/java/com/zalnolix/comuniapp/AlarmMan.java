/*
 * Lets the user switch three repeating alarms on and off and keeps their settings: an offers check
 * with a chosen frequency, a statistics job with its own frequency, and a transfers check fixed at
 * one hour. onCreate reads the saved choices from the default SharedPreferences into the fields,
 * shows them on three checkboxes and two spinners, and wires each widget so that a change updates
 * the fields, calls applyAlarmType and then saves the new value. applyAlarmType turns the fields
 * into enableNotification or disableNotification calls. Each alarm is a broadcast PendingIntent to
 * MyAlarmReceiver whose request code is an ALARM_CODE constant and whose TIPO_ACCION extra is the
 * matching ACCION constant, and checkNotify asks whether that PendingIntent still exists.
 */
package com.zalnolix.comuniapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class AlarmMan extends AppCompatActivity {
    /**
     * Request codes for the three broadcast PendingIntents. All three target the same receiver, so
     * this code is what keeps the alarms apart, and the values must stay distinct.
     */
    public static final int ALARM_CODE_COMPROB_OFERTAS = 1012;
    public static final int ALARM_CODE_COMPROB_FICHAJES = 1010;
    public static final int ALARM_CODE_STATS_COMUNIAZO = 1011;
    /**
     * Values put in the TIPO_ACCION extra and passed to applyAlarmType to pick which alarm to
     * handle.
     */
    public static final int ACCION_COMPROB_OFERTAS = 0;
    public static final int ACCION_COMPROB_FICHAJES = 1;
    public static final int ACCION_STATS_COMUNIAZO = 2;

    /**
     * Intervals in seconds, which enableNotification multiplies by 1000 for AlarmManager. For
     * example REFRESH_24h is 1440 * 60 = 86400 s, or 86,400,000 ms, which still fits in an int.
     */
    private static final int REFRESH_1min = 60;
    private static final int REFRESH_2min = 120;
    private static final int REFRESH_5min = 5 * 60;
    private static final int REFRESH_10min = 10 * 60;
    private static final int REFRESH_20min = 20 * 60;
    private static final int REFRESH_30min = 30 * 60;
    private static final int REFRESH_40min = 40 * 60;
    private static final int REFRESH_1h = 60 * 60;
    private static final int REFRESH_2h = 120 * 60;
    private static final int REFRESH_4h = 240 * 60;
    private static final int REFRESH_8h = 480 * 60;
    private static final int REFRESH_12h = 720 * 60;
    private static final int REFRESH_24h = 1440 * 60;

    public static final int REFRESH_VALUE_PRUEBAS = REFRESH_2min;
    /**
     * Fixed interval of the transfers alarm, 3600 s, so it repeats hourly whatever the spinners
     * say.
     */
    public static final int REFRESH_VALUE_FICHAJES = REFRESH_1h;

    /**
     * Static and shared. onCreate sets it to the activity, and applyAlarmType passes it to
     * enableNotification, so it must be set before any listener can fire.
     */
    static Context context;
    /**
     * Looked up again from the system service on every enable or disable call, so no caller
     * depends on a value left from earlier.
     */
    static AlarmManager alarmManager;

    String user;
    String password;
    String league;
    String userId;
    private SharedPreferences prefs;
    View rootView;
    /**
     * Chosen frequency labels for the offers (C) and stats (S) alarms, each one of the strings in
     * optionsC or optionsS. "Desactivado" keeps the alarm off whatever the checkbox says.
     */
    String frequencyC = "Desactivado";
    String frequencyS = "Desactivado";
    /**
     * Spinner entries, where the spinner position is the array index. Every label except
     * "Desactivado" is one that frequencyToSeconds knows.
     */
    private String[] optionsC = {"Desactivado", "1 hora", "2 horas", "4 horas", "12 horas", "24 horas"};
    private String[] optionsS = {"Desactivado", "1 hora", "4 horas", "8 horas", "12 horas"};
    /**
     * Seconds from frequencyToSeconds. This is -1 while the frequency is "Desactivado", a state in
     * which applyAlarmType never schedules the alarm.
     */
    int intervalC; //segundos
    int intervalS; //segundos
    int frecIndexC;
    int frecIndexS;
    Boolean fichajesEnabled = false;
    Boolean ofertasEnabled = false;
    Boolean statsEnabled = false;
    /**
     * Gate the confirmation messages in applyAlarmType. Only the spinner listeners set them, and
     * checkbox clicks only read them.
     */
    boolean changedC = false;
    boolean changedS = false;

    /**
     * Maps a spinner label to seconds, e.g. "4 horas" gives 240 * 60 = 14400. Any other string,
     * "Desactivado" included, gives -1, and a null argument throws NullPointerException.
     */
    public static int frequencyToSeconds(String strFrecuency) {
        int secs = -1;
        if (strFrecuency.equals("1 hora")) {
            secs = REFRESH_1h;
        } else if (strFrecuency.equals("2 horas")) {
            secs = REFRESH_2h;
        } else if (strFrecuency.equals("4 horas")) {
            secs = REFRESH_4h;
        } else if (strFrecuency.equals("8 horas")) {
            secs = REFRESH_8h;
        } else if (strFrecuency.equals("12 horas")) {
            secs = REFRESH_12h;
        } else if (strFrecuency.equals("24 horas")) {
            secs = REFRESH_24h;
        }
        return secs;
    }

    /**
     * Schedules a repeating RTC_WAKEUP broadcast, with codes other than the offers and transfers
     * ones falling to the stats branch. The interval is in seconds, so 3600 becomes a 3,600,000 ms
     * repeat. With type true the first trigger is now and the receiver runs right away; with false
     * it first runs one interval later. Scheduling again with the same request code matches the
     * same PendingIntent, and AlarmManager replaces the earlier alarm for it rather than adding a
     * second one. Exceptions are caught and logged.
     */
    public static void enableNotification(Context context, int interval, int alarm_code, boolean type) {
        try {
            // Set the alarm here.
            Intent msgAlarm = new Intent(context, MyAlarmReceiver.class);

            PendingIntent pendingIntent;
            if (alarm_code == ALARM_CODE_COMPROB_OFERTAS) {
                msgAlarm.putExtra("TIPO_ACCION", ACCION_COMPROB_OFERTAS);
                pendingIntent = PendingIntent.getBroadcast(context, ALARM_CODE_COMPROB_OFERTAS, msgAlarm, PendingIntent.FLAG_IMMUTABLE);
                ComuniappApi.logWarning(" # Notificaciones COMPROB_OFERTAS habilitadas");
            } else if (alarm_code == ALARM_CODE_COMPROB_FICHAJES) {
                msgAlarm.putExtra("TIPO_ACCION", ACCION_COMPROB_FICHAJES);
                pendingIntent = PendingIntent.getBroadcast(context, ALARM_CODE_COMPROB_FICHAJES, msgAlarm, PendingIntent.FLAG_IMMUTABLE);
                ComuniappApi.logWarning(" # Notificaciones COMPROB_FICHAJES habilitadas");
            } else {
                msgAlarm.putExtra("TIPO_ACCION", ACCION_STATS_COMUNIAZO);
                pendingIntent = PendingIntent.getBroadcast(context, ALARM_CODE_STATS_COMUNIAZO, msgAlarm, PendingIntent.FLAG_IMMUTABLE);
                ComuniappApi.logWarning(" # Notificaciones STATS habilitadas");
            }

            alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);

            if (type) {
                ComuniappApi.logDebug(alarm_code + " - Ejecutamos al activar");
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval * 1000, pendingIntent);
            } else {
                ComuniappApi.logDebug(alarm_code + " - No ejecutamos al activar");
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval * 1000, interval * 1000, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Error encontrado", "Error en activar_Notify: " + e.toString());
        }
    }

    /**
     * Returns true while the PendingIntent for alarmCode exists, because FLAG_NO_CREATE makes
     * getBroadcast return null instead of creating one. Extras take no part in PendingIntent
     * matching, so only the receiver and the request code decide. Returns false if anything
     * throws.
     */
    public static boolean checkNotify(Context context, int alarmCode) {
        try {
            Intent msgAlarm = new Intent(context, MyAlarmReceiver.class);

            if (alarmCode == ALARM_CODE_COMPROB_OFERTAS) {
                msgAlarm.putExtra("TIPO_ACCION", ACCION_COMPROB_OFERTAS);
            } else if (alarmCode == ALARM_CODE_COMPROB_FICHAJES) {
                msgAlarm.putExtra("TIPO_ACCION", ACCION_COMPROB_FICHAJES);
            } else {
                msgAlarm.putExtra("TIPO_ACCION", ACCION_STATS_COMUNIAZO);
            }

            boolean isSet = true;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmCode, msgAlarm, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent == null) {
                isSet = false;
            }

            return isSet;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Error encontrado", "Error en activar_Notify: " + e.toString());
            ComuniappApi.logDebug("Sale del catch");
        }

        return false;
    }

    /**
     * Brings one alarm in line with the fields. Offers and stats run only when a frequency other
     * than "Desactivado" is chosen and the checkbox is ticked, and they are then rescheduled to
     * fire at once with intervalC or intervalS. Transfers depend only on fichajesEnabled and use
     * the fixed hourly interval.
     */
    private void applyAlarmType(int type) {
        if (type == ACCION_COMPROB_OFERTAS) {
            if (frequencyC.equals("Desactivado") || !ofertasEnabled) {

                disableNotification(ALARM_CODE_COMPROB_OFERTAS);
                // This only chooses the message; the alarm is already cancelled in both cases.
                if (frequencyC.equals("Desactivado")) {
                    if (changedC) {
                        UiHelper.showMessage(rootView, this, R.string.notify_general_desactivated);
                    }
                } else { //Se elige frecuencia, y después se desactiva la casilla de checkbox
                    if (changedC) {
                        UiHelper.showMessage(rootView, this, R.string.notify_ofert_ondisabled);
                    }
                }
            } else {
                enableNotification(context, intervalC, ALARM_CODE_COMPROB_OFERTAS, true);
                if (changedC) {
                    UiHelper.showMessage(rootView, this, R.string.notify_ofert_enabled);
                }
            }
        } else if (type == ACCION_COMPROB_FICHAJES) {
            // The transfers messages are gated by changedC, the offers spinner's flag, so they
            // appear only after that spinner has handled a selection.
            if (fichajesEnabled) {
                enableNotification(context, REFRESH_VALUE_FICHAJES, ALARM_CODE_COMPROB_FICHAJES, true);
                if (changedC) {
                    UiHelper.showMessage(rootView, this, R.string.notify_fich_enabled);
                }
            } else {
                disableNotification(ALARM_CODE_COMPROB_FICHAJES);
                if (changedC) {
                    UiHelper.showMessage(rootView, this, R.string.notify_fich_disabled);
                }
            }
        } else { //Stats Comuniazo
            if (frequencyS.equals("Desactivado") || !statsEnabled) {

                disableNotification(ALARM_CODE_STATS_COMUNIAZO);
                if (frequencyS.equals("Desactivado")) {
                    if (changedS) {
                        UiHelper.showMessage(rootView, this, R.string.notify_general_desactivated);
                    }
                } else {
                    if (changedS) {
                        UiHelper.showMessage(rootView, this, R.string.notify_stats_ondisabled);
                    }
                }
            } else {
                enableNotification(context, intervalS, ALARM_CODE_STATS_COMUNIAZO, true);
                if (changedS) {
                    UiHelper.showMessage(rootView, this, R.string.notify_stats_enabled);
                }
            }
        }
    }

    /**
     * commit writes synchronously before returning, and its boolean result is not checked.
     */
    private void savePrefString(String key, String value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    private void savePrefBoolean(String key, boolean value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    /**
     * Pads the view by the system bar insets so content is not drawn under the transparent status
     * bar or the navigation bar. It returns the insets unchanged so child views still receive
     * them.
     */
    private static WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        Insets navigationInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(navigationInsets.left, navigationInsets.top, navigationInsets.right, navigationInsets.bottom);
        return insets;
    }

    /**
     * Linear search by equals. A label not in the array, such as an unexpected saved string, falls
     * back to index 0, which is "Desactivado" in both arrays. A null option throws.
     */
    private int indexOfOption(String option, String[] vecOptions) {
        int index = 0;
        for (int i = 0; i < vecOptions.length; i++) {
            if (option.equals(vecOptions[i])) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Cancels both the scheduled alarm and its PendingIntent. The Intent here carries no extra,
     * yet it still matches the one built by enableNotification, since extras are ignored in the
     * comparison. If no PendingIntent exists, getBroadcast creates one only for it to be
     * cancelled. Unknown codes fall to the stats branch.
     */
    public void disableNotification(int alarmCode) {
        try {
            PendingIntent pendingIntent;
            Intent msgAlarm = new Intent(this, MyAlarmReceiver.class);
            if (alarmCode == ALARM_CODE_COMPROB_OFERTAS) {
                pendingIntent = PendingIntent.getBroadcast(this, ALARM_CODE_COMPROB_OFERTAS, msgAlarm, PendingIntent.FLAG_IMMUTABLE);
                ComuniappApi.logWarning(" # Notificaciones OFERTAS deshabilitadas");
            } else if (alarmCode == ALARM_CODE_COMPROB_FICHAJES) {
                pendingIntent = PendingIntent.getBroadcast(this, ALARM_CODE_COMPROB_FICHAJES, msgAlarm, PendingIntent.FLAG_IMMUTABLE);
                ComuniappApi.logWarning(" # Notificaciones FICHAJES deshabilitadas");
            } else {
                pendingIntent = PendingIntent.getBroadcast(this, ALARM_CODE_STATS_COMUNIAZO, msgAlarm, PendingIntent.FLAG_IMMUTABLE);
                ComuniappApi.logWarning(" # Notificaciones STATS deshabilitadas");
            }

            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            // Dropping the PendingIntent too lets checkNotify tell that the alarm is off.
            pendingIntent.cancel();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Error encontrado", "Error en desactivarNotify: " + e.toString());
        }
    }

    /**
     * context and prefs are set before any widget gets a listener, because every listener ends in
     * applyAlarmType and a save that use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        Toolbar toolBarPortada = findViewById(R.id.toolLiga);
        toolBarPortada.setTitle(R.string.config_notify);
        setSupportActionBar(toolBarPortada);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootView = findViewById(android.R.id.content);
        General.manageBanner(this);
        changedC = false;
        changedS = false;

        Bundle bundle = getIntent().getExtras();
        // Without a bundle these fields stay null.
        if (bundle != null) {
            user = bundle.getString("USUARIO");
            password = bundle.getString("PASSWORD");
            league = bundle.getString("LIGA");
            userId = bundle.getString("ID_user");
        }
        context = AlarmMan.this;
        // With readAgain set to false, the defaults from R.xml.preferences are written only the
        // first time, so saved choices are not overwritten.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        statsEnabled = prefs.getBoolean("stats_saved", false);
        fichajesEnabled = prefs.getBoolean("fichajes_saved", false);
        ofertasEnabled = prefs.getBoolean("ofertas_saved", false);
        frequencyC = prefs.getString("frec_saved_c", "Desactivado");
        // Index and interval are derived from the saved label, e.g. "2 horas" gives index 2 in
        // optionsC and 7200 s.
        frecIndexC = indexOfOption(frequencyC, optionsC);
        intervalC = frequencyToSeconds(frequencyC);
        frequencyS = prefs.getString("frec_saved_s", "Desactivado");
        frecIndexS = indexOfOption(frequencyS, optionsS);
        intervalS = frequencyToSeconds(frequencyS);

        CheckBox cb1 = findViewById(R.id.CheckOfertas);
        cb1.setChecked(ofertasEnabled);
        // Each checkbox updates its flag, applies the alarm and then saves the flag. The save runs
        // even if scheduling failed, since enableNotification and disableNotification catch their
        // own exceptions.
        cb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {
                    ofertasEnabled = true;
                } else {
                    ofertasEnabled = false;
                }
                applyAlarmType(ACCION_COMPROB_OFERTAS);
                savePrefBoolean("ofertas_saved", ofertasEnabled);
            }
        });

        Spinner spinner1 = findViewById(R.id.spinnerOfertas);
        ArrayAdapter<String> adaptador1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, optionsC);
        adaptador1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adaptador1);
        spinner1.setSelection(frecIndexC);
        // Each selection stores the label and interval, reapplies the offers alarm and saves the
        // label. changedC is set only after that, so the first selection handled applies the alarm
        // without a message.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                frequencyC = optionsC[i];
                intervalC = frequencyToSeconds(frequencyC);
                applyAlarmType(ACCION_COMPROB_OFERTAS);
                savePrefString("frec_saved_c", frequencyC);
                changedC = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Only a message is shown; the alarm and the saved label stay as they were.
                UiHelper.showMessage(rootView, AlarmMan.this, R.string.notify_freq_required);
            }
        });

        CheckBox cb2 = findViewById(R.id.CheckStats);
        cb2.setChecked(statsEnabled);
        cb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {
                    statsEnabled = true;
                } else {
                    statsEnabled = false;
                }
                applyAlarmType(ACCION_STATS_COMUNIAZO);
                savePrefBoolean("stats_saved", statsEnabled);
            }
        });

        Spinner spinner2 = findViewById(R.id.spinnerStats);
        ArrayAdapter<String> adaptador2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, optionsS);
        adaptador2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adaptador2);
        spinner2.setSelection(frecIndexS);
        // Same steps as the offers spinner, but for the stats alarm and changedS.
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                frequencyS = optionsS[i];
                intervalS = frequencyToSeconds(frequencyS);
                applyAlarmType(ACCION_STATS_COMUNIAZO);
                savePrefString("frec_saved_s", frequencyS);
                changedS = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                UiHelper.showMessage(rootView, AlarmMan.this, R.string.notify_freq_required);
            }
        });

        CheckBox cb3 = findViewById(R.id.CheckFichajes);
        cb3.setChecked(fichajesEnabled);
        cb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {
                    fichajesEnabled = true;
                } else {
                    fichajesEnabled = false;
                }
                applyAlarmType(ACCION_COMPROB_FICHAJES);
                savePrefBoolean("fichajes_saved", fichajesEnabled);
            }
        });

        // Shows a debug toast, then hands the key "lastTransferNotify" with null and 0 to
        // Noticias.savePreference and the table name "ofertasRX" to OfferDbHelper.recreateTable.
        // No alarm is touched.
        Button btnClearCache = findViewById(R.id.clear_cache);
        btnClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComuniappApi.showDebugToast(AlarmMan.this, "Borrando datos...");
                Noticias.savePreference(AlarmMan.this, "lastTransferNotify", null, 0);
                OfferDbHelper.recreateTable(AlarmMan.this, "ofertasRX");
            }
        });

        // Only the transfers alarm is applied directly here; offers and stats are applied when
        // their spinners report a selection. Because type is true, an enabled transfers alarm
        // fires at once each time this screen is created. changedC is still false, so no message
        // appears.
        applyAlarmType(ACCION_COMPROB_FICHAJES);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes this screen with finish. Every item, handled or not, returns true.
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed in the Action Bar.
                finish();
        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // The listener applies applyInsets to the content view, and the null check keeps a missing
        // view from breaking the call.
        View mainContent = findViewById(android.R.id.content);
        if (mainContent != null) {
            ViewCompat.setOnApplyWindowInsetsListener(mainContent, (v, insets) -> applyInsets(v, insets));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
