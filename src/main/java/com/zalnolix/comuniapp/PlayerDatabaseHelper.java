/*
 * Caches player records in an SQLite table whose name is the league string, which is also the
 * database name, so each league has its own database holding one table. Every static method builds
 * a new helper for that league, opens the database, runs one query, insert or delete, and closes
 * it again. insertPlayer only adds rows stamped with the current time, while isCacheExpired
 * deletes a row older than a given age and reports true, so pairing them keeps one row per ID.
 * loadPlayer and queryField read rows back, and the Time column holds the yyyy-MM-dd HH:mm:ss text
 * that formatDate writes and isCacheExpired parses.
 */
package com.zalnolix.comuniapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PlayerDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set in the constructor to a statement naming this helper's own table; onCreate and onUpgrade
     * run it.
     */
    String createTableSql="";

    /**
     * Replaced in the constructor by a statement for this helper's own table.
     */
    String dropTableSql="DROP TABLE IF EXISTS datosJugadores";

    /**
     * Indexes into the array loadPlayer returns; each equals the position of its column in
     * loadPlayer's projection, and LONG_RESPUESTA, 27, is the array length.
     */
    final static int POS_ID=0;
    final static int POS_NOMBRE=1;
    final static int POS_SLUG=2;
    final static int POS_EQUIPO=3;
    final static int POS_LESION=4;
    final static int POS_DESCRIP=5;
    final static int POS_DURACION=6;
    final static int POS_ACTUALPTOS=7;
    final static int POS_ACTUALMEDIA=8;
    final static int POS_PASADAPTOS=9;
    final static int POS_PASADAMEDIA=10;
    final static int POS_DIA1=11;
    final static int POS_VALOR1=12;
    final static int POS_DIA2=13;
    final static int POS_VALOR2=14;
    final static int POS_DIA3=15;
    final static int POS_VALOR3=16;
    final static int POS_DIA4=17;
    final static int POS_VALOR4=18;
    final static int POS_DIA5=19;
    final static int POS_VALOR5=20;
    final static int POS_DEMARC=21;
    final static int POS_PUNTOS1=22;
    final static int POS_PUNTOS2=23;
    final static int POS_PUNTOS3=24;
    final static int POS_PUNTOS4=25;
    final static int POS_PUNTOS5=26;
    final static int LONG_RESPUESTA=27;

    /**
     * Cache ages in milliseconds for isCacheExpired's tiempoMaximo; the largest, 12 hours, is
     * 43,200,000 and fits in an int.
     */
    final static int CACHE_30_MIN=30*60*1000; //1800000
    final static int CACHE_2_HORAS=2*60*60*1000; //7200000
    final static int CACHE_3_HORAS=3*60*60*1000;
    final static int CACHE_5_MIN=5*60*1000;
    final static int CACHE_10_HORAS=10*60*60*1000;
    final static int CACHE_1_HORA=60*60*1000;
    final static int CACHE_4_HORAS=4*60*60*1000;
    final static int CACHE_2_MIN=2*60*1000;
    final static int CACHE_8_HORAS=8*60*60*1000;
    final static int CACHE_6_HORAS=6*60*60*1000;
    final static int CACHE_12_HORAS=12*60*60*1000;

    /**
     * Passed to every helper this class opens, so a database created at version 1 goes through
     * onUpgrade.
     */
    static int databaseVersion=2;

    public PlayerDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // The same name is the database name handed to super and the table name here, so the
        // static methods pass liga for both.
        createTableSql = "CREATE TABLE " + name + " (ID TEXT, Time TEXT, Nombre TEXT, Slug TEXT, Demarcación TEXT, Equipo TEXT, actualPuntos TEXT,"
                + " actualMedia TEXT, pasadaPuntos TEXT, pasadaMedia TEXT, Lesión TEXT, Descripción TEXT, Duración TEXT, Dia1 TEXT, Valor1 TEXT,"
                + " Dia2 TEXT, Valor2 TEXT, Dia3 TEXT, Valor3 TEXT, Dia4 TEXT, Valor4 TEXT, Dia5 TEXT, Valor5 TEXT, Puntos1 TEXT, Puntos2 TEXT,"
                + " Puntos3 TEXT, Puntos4 TEXT, Puntos5 TEXT)";
        dropTableSql = "DROP TABLE IF EXISTS "+ name;
    }

    // Método que obtiene de la base de datos todos los campos del jugador con ID igual al 'slug' pasado en el metodo
    public static String[] loadPlayer(Context context, String liga, String slug){
        // Returns a 27-slot array filled from the first row whose ID equals slug; if no row
        // matches, every slot stays null. Time is not read.
        String[] resultado;
        resultado = new String[LONG_RESPUESTA];

        SQLiteDatabase db;
        PlayerDatabaseHelper usdbh;

        usdbh = new PlayerDatabaseHelper(context, liga, null, databaseVersion);
        db = usdbh.getReadableDatabase();

        // Columns are listed in POS_ order, so cursor index i lands in resultado[i].
        Cursor cu = db.query(liga,new String[] {"ID", "Nombre", "Slug", "Equipo", "Lesión", "Descripción", "Duración", "actualPuntos","actualMedia", "pasadaPuntos", "pasadaMedia", "Dia1", "Valor1", "Dia2", "Valor2", "Dia3", "Valor3", "Dia4", "Valor4", "Dia5", "Valor5", "Demarcación", "Puntos1", "Puntos2", "Puntos3", "Puntos4", "Puntos5"},"ID=?",new String[] {slug},null, null,null);

        if (cu.moveToFirst()){
            resultado[POS_ID] = cu.getString(0);
            resultado[POS_NOMBRE] = cu.getString(1);
            resultado[POS_SLUG] = cu.getString(2);
            resultado[POS_EQUIPO] = cu.getString(3);
            resultado[POS_LESION] = cu.getString(4);
            resultado[POS_DESCRIP] = cu.getString(5);
            resultado[POS_DURACION] = cu.getString(6);
            resultado[POS_ACTUALPTOS] = cu.getString(7);
            resultado[POS_ACTUALMEDIA] = cu.getString(8);
            resultado[POS_PASADAPTOS] = cu.getString(9);
            resultado[POS_PASADAMEDIA] = cu.getString(10);
            resultado[POS_DIA1] = cu.getString(11);
            resultado[POS_VALOR1] = cu.getString(12);
            resultado[POS_DIA2] = cu.getString(13);
            resultado[POS_VALOR2] = cu.getString(14);
            resultado[POS_DIA3] = cu.getString(15);
            resultado[POS_VALOR3] = cu.getString(16);
            resultado[POS_DIA4] = cu.getString(17);
            resultado[POS_VALOR4] = cu.getString(18);
            resultado[POS_DIA5] = cu.getString(19);
            resultado[POS_VALOR5] = cu.getString(20);
            resultado[POS_DEMARC] = cu.getString(21);
            resultado[POS_PUNTOS1] = cu.getString(22);
            resultado[POS_PUNTOS2] = cu.getString(23);
            resultado[POS_PUNTOS3] = cu.getString(24);
            resultado[POS_PUNTOS4] = cu.getString(25);
            resultado[POS_PUNTOS5] = cu.getString(26);
        }

        cu.close();
        db.close();
        return resultado;
    }

    /**
     * Returns true when slug has no row or its row is older than tiempoMaximo milliseconds,
     * deleting the old row in that case; a newer row is kept and false returned.
     */
    public static boolean isCacheExpired(Context context,String liga, String slug, int tiempoMaximo){
        SQLiteDatabase db;
        PlayerDatabaseHelper usdbh;
        Calendar c;
        Date fechaActual,fechaPlayer;

        usdbh = new PlayerDatabaseHelper(context, liga, null,databaseVersion);
        // Opened writable because an expired row is deleted on this same connection.
        db = usdbh.getWritableDatabase();

        Cursor cu = db.query(liga,new String[]{"ID", "Time"},"ID=?",new String[]{slug},null, null,null);

        if (cu.moveToFirst()){
            c = Calendar.getInstance();
            fechaActual = c.getTime();
            //la base de datos trabaja con este formato de fecha
            fechaPlayer = PlayerDatabaseHelper.parseDate(cu.getString(1),"yyyy-MM-dd HH:mm:ss");
            cu.close();

            // A row stamped 31 minutes ago gives 1,860,000 ms, above CACHE_30_MIN's 1,800,000, so
            // it expires; an age exactly equal to the limit does not.
            if (fechaActual.getTime()-fechaPlayer.getTime()>tiempoMaximo){

                // Removes every row with this ID, so a later insertPlayer leaves just one.
                db.delete(liga,"ID=?",new String[]{slug});
                db.close();
                return true;
            }
            else{
                db.close();
                return false;
            }

        }else{
            cu.close();
            db.close();
            // A missing row is treated the same as an expired one.
            return true;
        }
    }

    /**
     * Parses with the given SimpleDateFormat pattern in the default locale and time zone; returns
     * null for null input and, after logging, for text that does not match.
     */
    public static Date parseDate(String date,String patron){

        if(date == null){
            return null;
        }
        DateFormat df= new SimpleDateFormat(patron);
        Date fecha=null;

        try {
            fecha = df.parse(date);
        }
        catch(ParseException e){
            e.printStackTrace();
            Log.e("stringToDate","Error encontrado: "+String.valueOf(e.toString()));
        }
        return fecha;
    }

    //Metodo para formatear la fecha de la manera adecuada para guardarla en el campo Time de la base de datos
    private static String formatDate(Date fecha){
        DateFormat df;
        String fechaFormateada="";
        // Same pattern isCacheExpired parses; if formatting throws, the text Error DateToString is
        // returned instead and gets stored in Time.
        df= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try{
            fechaFormateada=df.format(fecha);
        }catch(Exception e){
            e.printStackTrace();
            Log.e("DateToString","Error DateToString: "+String.valueOf(e.toString()));
            fechaFormateada="Error DateToString";
        }
        return fechaFormateada;
    }

    //método que devuelve la fecha de formato yyyy-MM-dd en formato dd-MM-yy; si no se puede leer, devuelve la original
    public static String reformatDate(String fecha){
        // Both start as the input, so an unparseable string comes back unchanged.
        String fechaFormateadaSalida=fecha;
        String fechaFormateadaEntrada=fecha;

        DateFormat entrada,salida;
        entrada= new SimpleDateFormat("yyyy-MM-dd");
        salida = new SimpleDateFormat("dd-MM-yy");
        Date fechaFormato=null;

        try {
            // DateFormat.parse reads from the start of the text and may ignore what follows, so a
            // value with a time after the date comes out as the date alone.
            fechaFormato=entrada.parse(fechaFormateadaEntrada);
            fechaFormateadaSalida=salida.format(fechaFormato);
        }
        catch(ParseException e){
            e.printStackTrace();
            Log.e("stringToDate","Error encontrado: "+String.valueOf(e.toString()));
        }
        return fechaFormateadaSalida;
    }

    // Método que escribe el ID, la demarcación y los valores históricos del jugador especificado
    public static void insertPlayer(Context context, String liga, String ID, String nombre, String slug, String demarcacion, String equipo, String posicion, String lesion, String descrip, String duracion, String actualPuntos, String actualMedia, String pasadaPuntos, String pasadaMedia, String[] dias, String[] puntos, String[] cabecera){
        // Adds a new row without touching any existing row with the same ID; dias, puntos and
        // cabecera must each hold at least five entries, stored as Dia1-5, Valor1-5 and Puntos1-5.
        SQLiteDatabase db;
        PlayerDatabaseHelper usdbh;

        Calendar c;
        Date fechaActual;
        ContentValues nuevoRegistro;

        usdbh = new PlayerDatabaseHelper(context, liga, null,databaseVersion);
        db = usdbh.getWritableDatabase();

        if (db != null) {
            // Insertamos los datos en la tabla
            nuevoRegistro = new ContentValues();
            nuevoRegistro.put("ID",ID);
            //Fecha de obtención de los datos
            c = Calendar.getInstance();
            fechaActual = c.getTime();
            // This stamp is what isCacheExpired measures age from.
            nuevoRegistro.put("Time", formatDate(fechaActual));

            nuevoRegistro.put("Nombre",nombre);
            nuevoRegistro.put("Slug",slug);
            nuevoRegistro.put("Demarcación",demarcacion);
            nuevoRegistro.put("Equipo",equipo);
            nuevoRegistro.put("Lesión",lesion);
            nuevoRegistro.put("Descripción",descrip);
            nuevoRegistro.put("Duración",duracion);
            nuevoRegistro.put("actualPuntos",actualPuntos);
            nuevoRegistro.put("actualMedia",actualMedia);
            nuevoRegistro.put("pasadaPuntos",pasadaPuntos);
            nuevoRegistro.put("pasadaMedia",pasadaMedia);

            nuevoRegistro.put("Dia1",dias[0]);
            nuevoRegistro.put("Valor1",puntos[0]);
            nuevoRegistro.put("Dia2",dias[1]);
            nuevoRegistro.put("Valor2",puntos[1]);
            nuevoRegistro.put("Dia3",dias[2]);
            nuevoRegistro.put("Valor3",puntos[2]);
            nuevoRegistro.put("Dia4",dias[3]);
            nuevoRegistro.put("Valor4",puntos[3]);
            nuevoRegistro.put("Dia5",dias[4]);
            nuevoRegistro.put("Valor5",puntos[4]);
            nuevoRegistro.put("Puntos1",cabecera[0]);
            nuevoRegistro.put("Puntos2",cabecera[1]);
            nuevoRegistro.put("Puntos3",cabecera[2]);
            nuevoRegistro.put("Puntos4",cabecera[3]);
            nuevoRegistro.put("Puntos5",cabecera[4]);


            // El tercer argumento (nullColumnHack) es requerido por si
            // ContentValues esta vacio, no es nuestro caso
            db.insert(liga, null, nuevoRegistro);

            //Cerramos la base de datos
            db.close();
        }
    }


  // Método que obtiene de la base de datos el segundo campo de 'columnas' del jugador con Nombre 'slug' de la tabla 'liga'
    public static String queryField(Context context, String liga, String slug, String[] columnas){
        // columnas must hold at least two names because index 1 is read; only the first matching
        // row is used, and with no match the placeholder - is returned.
        SQLiteDatabase db;
        PlayerDatabaseHelper usdbh;
        String campoTexto;

        usdbh = new PlayerDatabaseHelper(context, liga, null,databaseVersion);
        db = usdbh.getReadableDatabase();

        Cursor cu = db.query(liga,columnas,"Nombre=?",new String[] { slug },null, null,null);
        if (cu.moveToFirst()){
            campoTexto = cu.getString(1);
        }else{
            campoTexto = "-";
        }


        cu.close();
        db.close();
        return campoTexto;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this the first time a database for this league is opened,
        // creating its only table.
        ComuniappApi.logDebug("Entramos en el onCreate de JugadoresSQLiteHelper");
        //Creamos la tabla de jugadores
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ComuniappApi.logDebug("Entramos en el onUpgrade de JugadoresSQLiteHelper");

        // Only an old version of 1 rebuilds the table, dropping its rows; any other old version
        // leaves the table as it is.
        switch(oldVersion){
            case 1:{
                //Es necesario derribar las tablas existentes y crear las nuevas tablas
                db.execSQL(dropTableSql);
                db.execSQL(createTableSql);
            }
        }
    }
}
