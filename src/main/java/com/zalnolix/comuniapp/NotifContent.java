/*
 * Shows a list of notifications built from the CONTENT string extra. onCreate clears two static
 * lists and attaches a NotifAdapter backed by notifBodies. parseNotifications then fills titles
 * and bodies side by side, and notifyDataSetChanged redraws the list. Each row shows the title and
 * body found at its position.
 */
package com.zalnolix.comuniapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;

public class NotifContent extends AppCompatActivity {

    ListView listView;
    NotifAdapter adapter;
    /**
     * Parallel lists in which index i of each belongs to the same notification. They are static,
     * so onCreate must clear them before parsing or entries from an earlier screen would remain.
     */
    static ArrayList<String> notifTitles = new ArrayList<>();
    static ArrayList<String> notifBodies = new ArrayList<>();
    //App state
    String user;
    String password;
    String league;
    String content;

    private static WindowInsetsCompat applyInsetsPadding(View view, WindowInsetsCompat insets) {
        Insets navigationInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(navigationInsets.left, navigationInsets.top, navigationInsets.right, navigationInsets.bottom);
        return insets;
    }

    /**
     * Each entry starts with " · ", its title ends at the next " ·", and its body begins three
     * characters later and runs up to the next " · " or the end. Blank-line pairs are removed
     * first. Trace: " · A ·\nx · B ·\ny" has two " · " matches, so it gives titles A and B and
     * bodies x and y. A null content throws, and so does a title with no closing " ·".
     */
    private void parseNotifications(String content) {
        // The entry count is the number of " · " matches. The -1 limit keeps trailing empty
        // pieces, so a separator at the very end still counts.
        int iNews = content.split(" \u00b7 ", -1).length - 1;
        String resultado = content.replaceAll("\n\n", "");
        int inicio = 0;
        int fin;
        int iStart;
        int iEnd;

        for (int j = 0; j < iNews; j++) {
            // Searching from 3 past inicio skips the separator this entry starts with, so fin
            // lands on the start of the next entry.
            fin = resultado.indexOf(" \u00b7 ", inicio + 3);
            if (fin == -1) {
                fin = resultado.length();
            }

            iStart = resultado.indexOf(" \u00b7 ", inicio) + 3;
            iEnd = resultado.indexOf(" \u00b7", iStart); // the title ends at the next " ·"
            String title = resultado.substring(iStart, iEnd);
            notifTitles.add(title);

            String bodyText = resultado.substring(iEnd + 3, fin);
            notifBodies.add(bodyText);
            inicio = fin;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity);

        Toolbar toolBarNews = findViewById(R.id.toolLiga);
        toolBarNews.setTitle(R.string.config_notify);
        setSupportActionBar(toolBarNews);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        General.manageBanner(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            user = bundle.getString("USUARIO");
            password = bundle.getString("PASSWORD");
            league = bundle.getString("LIGA");
            content = bundle.getString("CONTENT");
        }

        notifTitles.clear();
        notifBodies.clear();

        listView = findViewById(R.id.listView);
        adapter = new NotifContent.NotifAdapter(this);
        listView.setAdapter(adapter);

        parseNotifications(content);
        // The adapter holds notifBodies itself, so after filling the list only this notification
        // is needed to redraw.
        adapter.notifyDataSetChanged();
    }

    /**
     * Home starts General instead of finishing this activity, and a failure to start it is logged.
     * Returns true for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed in the Action Bar.
                try {
                    Intent intent = new Intent(this, General.class);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.d("Error encontrado", "El error es: " + e.toString());
                }
        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        View mainContent = findViewById(android.R.id.content);
        if (mainContent != null) {
            ViewCompat.setOnApplyWindowInsetsListener(mainContent, (v, insets) -> {
                return applyInsetsPadding(v, insets);
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The row count comes from notifBodies, and each row reads the title at the same position from
     * notifTitles.
     */
    class NotifAdapter extends ArrayAdapter<String> {

        Activity activity;

        NotifAdapter(Activity a) {
            super(a, R.layout.template_elem_news, notifBodies);
            activity = a;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder;

            // A new row is inflated once and its two TextViews are cached in a ViewHolder tag, so
            // recycled rows reuse them without looking them up again.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.template_elem_news, null);

                holder = new ViewHolder();
                holder.titleView = (TextView) row.findViewById(R.id.txtTitleNotif);
                holder.bodyView = (TextView) row.findViewById(R.id.txtBodyNotif);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            // Any exception while filling the row is logged, and the row is still returned.
            try {
                row.setBackgroundColor(Color.TRANSPARENT);
                holder.titleView.setText(notifTitles.get(position));
                holder.bodyView.setText(notifBodies.get(position));
            } catch (Exception e) {
                Log.d("Error encontrado", "GetView - El error es: " + e.toString());
            }

            return row;
        }
    }

    static class ViewHolder {
        TextView titleView;
        TextView bodyView;
    }
}
