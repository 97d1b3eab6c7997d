/*
 * Stores offer rows in SQLite, in one of two tables with the same seven text columns: pujasTX when
 * the database name is "pujasTX", and ofertasRX for any other name. Each static method builds its
 * own helper for the given name, runs one operation and closes the database. The create and drop
 * statements are static fields that every constructor rewrites, so onCreate, onUpgrade and
 * recreateTable run the statements chosen by the most recent construction.
 */
package com.zalnolix.comuniapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class OfferDbHelper extends SQLiteOpenHelper {

    static String createTableSql = "CREATE TABLE ofertasRX (Jugador TEXT, Usuario TEXT, Ofertante TEXT, Precio TEXT, Fecha TEXT, Estado TEXT, ID TEXT)";
    static String dropTableSql = "DROP TABLE IF EXISTS ofertasRX";

    /**
     * The name is both the database file and the table selector, and it must not be null because
     * name.equals is called on it.
     */
    public OfferDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

        // Ajuste de nombres de tabla para las SQL
        createTableSql = "CREATE TABLE ofertasRX (Jugador TEXT, Usuario TEXT, Ofertante TEXT, Precio TEXT, Fecha TEXT, Estado TEXT, ID TEXT)";
        dropTableSql = "DROP TABLE IF EXISTS ofertasRX";
        if(name.equals("pujasTX")){
            createTableSql = "CREATE TABLE pujasTX (Jugador TEXT, Usuario TEXT, Ofertante TEXT, Precio TEXT, Fecha TEXT, Estado TEXT, ID TEXT)";
            dropTableSql = "DROP TABLE IF EXISTS pujasTX";
        }
    }

    public static void recreateTable(Context context, String tableName) {
        OfferDbHelper helpers = new OfferDbHelper(context, tableName, null, 1);
        SQLiteDatabase db = helpers.getWritableDatabase();
        // Dropping and then creating empties the table, and the helper was just built for
        // tableName, so the static statements match it.
        db.execSQL(dropTableSql);
        db.execSQL(createTableSql);
        helpers.close();
    }

    public static boolean recordExists(Context contesto,String tableName,String ID) {
        ///Comprobar si ya existe el dato
        SQLiteDatabase database = null;
        boolean existenDatosSQL = false; // Este boleano determina si ya existen los datos actuales
        try {
            OfferDbHelper helpers = new OfferDbHelper(contesto, tableName, null, 1);
            database = helpers.getWritableDatabase();
            String[] camposR = new String[]{"ID","Jugador"};
            String[] parametrosR = new String[]{ID};
            // Only whether a row with this ID exists matters here; the two requested columns are
            // never read.
            Cursor registros = database.query(tableName, camposR, "ID=?", parametrosR, null, null, null);
            if(registros.moveToFirst()){
                existenDatosSQL = true; // En caso de que ya existan los datos
            }
            registros.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("existenDatosSQL", "Error: " + e.toString()); // Si hay un error se consideran los datos ya disponibles
            existenDatosSQL = true;
            if (database != null) {
                database.close();
            }
        }
        return existenDatosSQL;
    }

    /**
     * The seller goes to Usuario and the buyer to Ofertante, and the price and date are stored as
     * text as given.
     */
    public static void insertOffer(Context context, String tableName, String playerName, String sellerName, String buyerName, String bidValue, String bidDate, String state, String ID) {
        OfferDbHelper helpers = new OfferDbHelper(context, tableName, null, 1);

        SQLiteDatabase db = helpers.getWritableDatabase();
        if (db != null) {
            ContentValues nuevoRegistro = new ContentValues();
            nuevoRegistro.put("Jugador", playerName);
            nuevoRegistro.put("Usuario", sellerName);
            nuevoRegistro.put("Ofertante", buyerName);
            nuevoRegistro.put("Precio", bidValue);
            nuevoRegistro.put("Fecha", bidDate);
            nuevoRegistro.put("Estado", state);
            nuevoRegistro.put("ID", ID);
            db.insert(tableName, null, nuevoRegistro);
            db.close();
        }
    }

    public static String queryLastValue(Context context, String name, String jugador_nombre, String mi_nombre, String[] campos) {
        OfferDbHelper helpers = new OfferDbHelper(context, name, null, 1);

        SQLiteDatabase db = helpers.getReadableDatabase();
        String[] parametros = new String[]{jugador_nombre, mi_nombre};
        // No ORDER BY is given, so the last row is the last in the order SQLite returns. Column 1
        // is the second entry of campos, which therefore needs at least two names: campos
        // {"ID","Precio"} yields that row's Precio, and no match yields "-".
        Cursor registros = db.query(name, campos, "Jugador=? AND Usuario=?", parametros, null, null, null);
        String datoLast = "-";
        if(registros.moveToLast()){
            datoLast = registros.getString(1);
        }
        registros.close();
        db.close();
        return datoLast;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every stored row, and every construction here passes version 1.
        db.execSQL(dropTableSql);
        db.execSQL(createTableSql);
    }
}
