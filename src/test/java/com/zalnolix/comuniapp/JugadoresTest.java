package com.zalnolix.comuniapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class JugadoresTest {

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    private Jugadores open(String user, String pass, String league, String id, String community) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Jugadores.class)
                .putExtra("ID_user", id).putExtra("USUARIO", user).putExtra("PASSWORD", pass).putExtra("LIGA", league)
                .putExtra("TOKEN", "").putExtra("IDcomunidad", community).putExtra("fondos", "1").putExtra("tipo_accion", 0);
        Jugadores j = Robolectric.buildActivity(Jugadores.class, intent).setup().get();
        for (int i = 0; i < 60; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
        return j;
    }

    private void dump(Jugadores a) {
        RecyclerView rv = a.findViewById(R.id.rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        System.out.println("EXP count=" + Jugadores.playerAdapter.getItemCount());
        for (int i = 0; i < 5; i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h == null) continue;
            StringBuilder s = new StringBuilder("EXP row " + i + ":");
            collect(h.itemView, s);
            System.out.println(s);
        }
    }

    private void collect(View v, StringBuilder s) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) s.append(" [").append(v.getResources().getResourceEntryName(v.getId())).append("=").append(((TextView) v).getText()).append("]");
        if (v instanceof android.view.ViewGroup && v.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), s);
    }

    @Test
    public void api() throws Exception {
        dump(open("ana", "ana123", "LaLiga Beta", "11", "77"));
    }

    @Test
    public void web() throws Exception {
        Jugadores j = open("pepe", "pepe123", "Liga BBVA", "21", "");
        dump(j);
        j.findViewById(R.id.refresh_fab).performClick();
        for (int i = 0; i < 60; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
        dump(j);
    }
}
