/*
 * Shows the changelog once per app version. shouldShow compares the version from
 * General.getAppVersion with the one saved in the default preferences. getDialog saves the current
 * version before building the dialog, so the next shouldShow returns false even if the dialog is
 * never shown.
 */
package com.zalnolix.comuniapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Decides whether the what's-new dialog is due (first run, or a version whose changelog has not been
 * shown yet), builds it from raw/changelog and remembers, in the default preferences, the version
 * it was shown for.
 */
public class StartupChecker {

    private static final String PREF_SHOWN_VERSION = "changelog_version_vista";

    private final Activity activity;
    private final SharedPreferences prefs;
    private final String currentVersion;

    public StartupChecker(Activity activity) {
        this.activity = activity;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        this.currentVersion = String.valueOf(General.getAppVersion(activity));
    }

    public boolean shouldShow() {
        // True whenever the saved version differs from the current one, which includes nothing
        // having been saved yet.
        return !currentVersion.equals(prefs.getString(PREF_SHOWN_VERSION, ""));
    }

    public Dialog getDialog() {
        // commit() writes synchronously, so the version is already saved when the dialog comes
        // back.
        prefs.edit().putString(PREF_SHOWN_VERSION, currentVersion).commit();
        return new AlertDialog.Builder(activity)
                .setMessage(readChangelog())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    private String readChangelog() {
        StringBuilder text = new StringBuilder();
        try (InputStream in = activity.getResources().openRawResource(R.raw.changelog);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line ends, so each line gets "\n" back; trim later removes the
                // last one.
                text.append(line).append("\n");
            }
        } catch (Exception e) {
            // Any read failure is only logged, and the dialog shows whatever text was read up to
            // that point.
            android.util.Log.d("Error encontrado", "changelog - El error es: " + e.toString());
        }
        return text.toString().trim();
    }
}
