/*
 * Stores migraine-crisis records, the medicines taken per crisis, ongoing treatments, display
 * parameters and doctor contacts in one SQLite database of five tables, and offers insert, query,
 * update and delete methods over them. The inner helper creates the tables when the database file
 * is new and drops and recreates all of them when the version number changes. Callers build the
 * object, call open() before any other method because it assigns the shared mDb handle, and call
 * close() when done. Integer arguments are concatenated into where clauses, while string arguments
 * are bound through "?" placeholders. Rows of crises and crises_traitements are linked only by
 * equal datecrise and heuredeb values, not by id.
 */
package eu.calvibex.android.calvibex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Each instance owns one helper and one writable handle; both are null until open() runs, so every
 * query, insert, update or delete made before open() has no database to use.
 */
public class crisesTable {

    //Champs de la table crises
    public static final String KEY_DATE_CRISE = "datecrise";
    public static final String KEY_HEURE_DEB = "heuredeb";
    public static final String KEY_HEURE_FIN = "heurefin";
    public static final String KEY_HEURE_TRT = "heuretrt";
    public static final String KEY_MEDIC_CRISE = "mediccrise";
    public static final String KEY_DOS1 = "dosage1";
    public static final String KEY_DOS2 = "dosage2";
    public static final String KEY_DOS3 = "dosage3";
    public static final String KEY_DOS4 = "dosage4";
    public static final String KEY_INTENSITE = "intensite";
    /**
     * KEY_ROWID2 to KEY_ROWID5 below all hold this same "_id" value, so any of them names the
     * primary key of any of the five tables.
     */
    public static final String KEY_ROWID = "_id";

    //Champs de la table crises_traitements
    public static final String KEY_DOSB1 = "dosagemedic1";
    public static final String KEY_DOSB2 = "dosagemedic2";
    public static final String KEY_DOSB3 = "dosagemedic3";
    public static final String KEY_DOSB4 = "dosagemedic4";
    public static final String KEY_DOSB5= "dosagemedic5";

    public static final String KEY_ROWID2 = "_id";

    //Champs de la table traitements
    public static final String KEY_TYPE_TRT = "typetraitement";
    public static final String KEY_MEDIC_TRT = "medicfond";
    public static final String KEY_DOS1_F = "dosage1fond";
    public static final String KEY_DOS2_F = "dosage2fond";
    public static final String KEY_DOS3_F = "dosage3fond";
    public static final String KEY_DOS4_F = "dosage4fond";
    public static final String KEY_MATIN = "dosagematin";
    public static final String KEY_MIDI = "dosage4midi";
    public static final String KEY_SOIR= "dosage4soir";
    public static final String KEY_COUCHE= "dosage4couche";
    public static final String KEY_DATE_DEB_TRT = "datedebuttraitement";
    public static final String KEY_DATE_FIN_TRT = "datefintraitement";
    public static final String KEY_DATE_TRT = "datetraitementsaisie";

    public static final String KEY_ROWID3 = "_id";


    //Champs de la table parametres
    public static final String KEY_TYPE_PARM = "typeparametre";
    public static final String KEY_PARM1 = "param1";
    public static final String KEY_PARM2 = "param2";
    public static final String KEY_PARM3 = "param3";
    public static final String KEY_PARM4 = "param4";
    public static final String KEY_PARM5 = "param5";
    public static final String KEY_PARM6 = "param6";
    public static final String KEY_DATE_PARM = "dateparam";
    public static final String KEY_ROWID4 = "_id";

    //Champs de la table contacts medecins

    public static final String KEY_CIVILITE = "civilite";
    public static final String KEY_SPECIALITE = "specialite";
    public static final String KEY_NOM = "nom";
    public static final String KEY_PRENOM = "prenom";
    public static final String KEY_RUE1 = "rue1";
    public static final String KEY_RUE2 = "rue2";
    public static final String KEY_CP = "cp";
    public static final String KEY_VILLE = "ville";
    public static final String KEY_TEL = "tel";
    public static final String KEY_FAX = "fax";
    public static final String KEY_MAIL = "mail";
    public static final String KEY_COMMENTAIRE = "commentaire";
    public static final String KEY_DATE_CONTACT = "datecontact";

    public static final String KEY_ROWID5 = "_id";


    /**
     * These three hold the same column names as KEY_DATE_CRISE, KEY_HEURE_DEB and KEY_MEDIC_CRISE,
     * so they select the same columns.
     */
    public static final String KEY_DATE_CRISE3 = "datecrise";
    public static final String KEY_HEURE_DEB3 = "heuredeb";
    public static final String KEY_MEDIC_CRISE3 = "mediccrise";

    /**
     * Log tag used by onUpgrade.
     */
    private static final String TAG = "crisesTable";

    /**
     * Assigned by open() and released by close(); each call to open() replaces it with a new
     * helper.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    static Context ctx;

    private static final String DATABASE_NAME = "AVF_database";
    private static final String DATABASE_TABLE_CRISES = "crises";
    private static final String DATABASE_TABLE_CRISES_TRAITEMENTS= "crises_traitements";
    private static final String DATABASE_TABLE_TRAITEMENTS= "traitements";
    private static final String DATABASE_TABLE_PARAMETRES= "parametres";
    private static final String DATABASE_TABLE_CONTACTS= "contacts";
    /**
     * SQLiteOpenHelper compares this number with the one stored in the database file; raising it
     * makes the next open run onUpgrade, which drops every table and its data.
     */
    private static final int DATABASE_VERSION = 6;

    /**
     * Every column is NOT NULL, so an insert that leaves any of them out or passes a null String
     * fails, and SQLiteDatabase.insert then returns -1 instead of a row id.
     */
    private static final String DATABASE_CREATE_TABLE_CRISES =
            "create table crises (_id integer primary key autoincrement, "
                    + "datecrise integer not null, "
                    + "heuredeb integer not null, "
                    + "heurefin integer not null, "
            		+ "heuretrt integer not null, "
                    + "mediccrise text not null, "
                    + "dosage1 text not null, "
                    + "dosage2 text not null, "
                    + "dosage3 text not null, "
                    + "dosage4 text not null, "
                    + "intensite integer not null);";

    /**
     * No foreign key ties this table to crises; a row belongs to a crisis only through equal
     * datecrise and heuredeb values, which is how fetchInfosCriseTraitements and
     * deletecrisetraitement find it.
     */
    private static final String DATABASE_CREATE_TABLE_CRISES_TRAITEMENTS =
            "create table crises_traitements (_id integer primary key autoincrement, "
                    + "datecrise integer not null, "
                    + "heuredeb integer not null, "
                    + "mediccrise text not null, "
            		+ "dosagemedic1 text not null, "
            		+ "dosagemedic2 text not null, "
            		+ "dosagemedic3 text not null, "
            		+ "dosagemedic4 text not null, "
            		+ "dosagemedic5 text not null);";
    
    /**
     * A datefintraitement of 0 is read by fetchAllTraitementsParTypeValide as a treatment with no
     * end date, and such rows are left out by fetchAllTraitementsParTypeEcheanceValide.
     */
    private static final String DATABASE_CREATE_TABLE_TRAITEMENTS =
            " create table traitements (_id integer primary key autoincrement, "
                    + "typetraitement text not null, "
                    + "medicfond text not null, "
                    + "dosage1fond text not null, "
            		+ "dosage2fond text not null, "
                    + "dosage3fond text not null, "
            		+ "dosage4fond text not null, "
                    + "dosagematin text not null, "
            		+ "dosage4midi text not null, "
                    + "dosage4soir text not null, "
            		+ "dosage4couche text not null, "
                    + "datedebuttraitement integer not null, "
            		+ "datefintraitement integer not null, "
                    + "datetraitementsaisie integer not null);";

    /**
     * Rows are told apart by typeparametre; the methods below use 'Nouveautes' and 'aide' there,
     * with the version code or screen key stored in param1.
     */
    private static final String DATABASE_CREATE_TABLE_PARAMETRES =
            " create table parametres (_id integer primary key autoincrement, "
                    + "typeparametre text not null, "
                    + "param1 text not null, "
                    + "param2 text not null, "
            		+ "param3 text not null, "
                    + "param4 text not null, "
            		+ "param5 text not null, "
                    + "param6 text not null, "
                    + "dateparam integer not null);";

    private static final String DATABASE_CREATE_TABLE_CONTACTS =
            " create table contacts (_id integer primary key autoincrement, "
                    + "civilite text not null, "
                    + "specialite text not null, "
                    + "nom text not null, "
            		+ "prenom text not null, "
                    + "rue1 text not null, "
            		+ "rue2 text not null, "
                    + "cp text not null, "
                    + "ville text not null, "
                    + "tel text not null, "
                    + "fax text not null, "
                    + "mail text not null, "
                    + "commentaire text not null, "
                    + "datecontact integer not null);";
    /**
     * Context handed to the helper in open(); the constructor stores it and touches nothing else.
     */
    private final Context mCtx;

    /**
     * Opens the file named by DATABASE_NAME and creates or rebuilds the schema when
     * SQLiteOpenHelper asks for it.
     */
    public class DatabaseHelper extends SQLiteOpenHelper 
    {
        DatabaseHelper(Context context) 
        {
            // Passing null as the factory makes SQLite return its default cursor type for all
            // queries.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs once, from the first getWritableDatabase call when the database file does not exist
         * yet, and creates all five tables there.
         */
        @Override
        public void onCreate(SQLiteDatabase db) 
        {
            db.execSQL(DATABASE_CREATE_TABLE_CRISES);
            db.execSQL(DATABASE_CREATE_TABLE_CRISES_TRAITEMENTS);
            db.execSQL(DATABASE_CREATE_TABLE_TRAITEMENTS);
            db.execSQL(DATABASE_CREATE_TABLE_PARAMETRES);
            db.execSQL(DATABASE_CREATE_TABLE_CONTACTS);

        }

        /**
         * Drops the five tables whatever the old and new versions are, then runs onCreate, so
         * every stored crisis, treatment, parameter and contact is lost after a version change.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // IF EXISTS lets the drop succeed even when an older schema never had one of these
            // tables.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CRISES);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CRISES_TRAITEMENTS);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TRAITEMENTS);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PARAMETRES);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CONTACTS);
            onCreate(db);
        }
    }

    /**
     * Only keeps the context; no database is opened until open() is called.
     */
    public crisesTable(Context ctx)
    {
        this.mCtx = ctx;
    }

    /**
     * getWritableDatabase may run onCreate or onUpgrade first; returning this lets a caller write
     * new crisesTable(ctx).open() in one expression.
     */
    public crisesTable open() throws SQLException
    {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Releases the helper's database; mDb must not be used again until open() is called once more.
     */
    public void close() 
    {
        mDbHelper.close();
    }


    // insertion d'une nouvelle crise
    public long createcrise(int dtCrise, int hrdebcriseInt, int hrfincriseInt,
    		int hrtrtInt, String traitement, String dosage1, String dosage2, String dosage3, String dosage4,
                      int progress_douleur) 
    {
        // Returns the new row id, or -1 when the insert fails, for example when a null String
        // meets a NOT NULL column.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DATE_CRISE, dtCrise); 
        initialValues.put(KEY_HEURE_DEB, hrdebcriseInt);
        initialValues.put(KEY_HEURE_FIN, hrfincriseInt);
        initialValues.put(KEY_HEURE_TRT, hrtrtInt);
        initialValues.put(KEY_MEDIC_CRISE, traitement);
        initialValues.put(KEY_DOS1, dosage1);
        initialValues.put(KEY_DOS2, dosage2);
        initialValues.put(KEY_DOS3, dosage3);
        initialValues.put(KEY_DOS4, dosage4);
        initialValues.put(KEY_INTENSITE, progress_douleur);

        return mDb.insert(DATABASE_TABLE_CRISES, null, initialValues);
    }

    // insertion d'un nouveau traitement de crise
    public long createcrise_traitements(int dtCrise, int hrdebcriseInt,
                                  String traitement, String dosage1, String dosage2, String dosage3, String dosage4,
                                  String dosage5){
        // The date and start hour stored here must equal those of the matching crises row, since
        // fetchInfosCriseTraitements and deletecrisetraitement look rows up by these two values
        // only.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DATE_CRISE, dtCrise);
        initialValues.put(KEY_HEURE_DEB, hrdebcriseInt);
        initialValues.put(KEY_MEDIC_CRISE, traitement);
        initialValues.put(KEY_DOSB1, dosage1);
        initialValues.put(KEY_DOSB2, dosage2);
        initialValues.put(KEY_DOSB3, dosage3);
        initialValues.put(KEY_DOSB4, dosage4);
        initialValues.put(KEY_DOSB5, dosage5);

        return mDb.insert(DATABASE_TABLE_CRISES_TRAITEMENTS, null, initialValues);
    }

    // insertion d'un nouveau traitement de fond
    public long create_traitements(String typetraitement,
                                  String medicament, String dosage1, String dosage2, String dosage3, String dosage4,
                                  String matin, String midi, String soir, String couche, int datedebtraitement,int datefintraitement,
                                  int datesaisie){

        // Pass 0 as datefintraitement for a treatment without end date so that
        // fetchAllTraitementsParTypeValide still returns it; the result is the row id or -1.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TYPE_TRT, typetraitement);
        initialValues.put(KEY_MEDIC_TRT, medicament);
        initialValues.put(KEY_DOS1_F, dosage1);
        initialValues.put(KEY_DOS2_F, dosage2);
        initialValues.put(KEY_DOS3_F, dosage3);
        initialValues.put(KEY_DOS4_F, dosage4);
        initialValues.put(KEY_MATIN, matin);
        initialValues.put(KEY_MIDI, midi);
        initialValues.put(KEY_SOIR, soir);
        initialValues.put(KEY_COUCHE, couche);
        initialValues.put(KEY_DATE_DEB_TRT, datedebtraitement);
        initialValues.put(KEY_DATE_FIN_TRT, datefintraitement);
        initialValues.put(KEY_DATE_TRT, datesaisie);

        return mDb.insert(DATABASE_TABLE_TRAITEMENTS, null, initialValues);
    }

    // insertion d'un nouveau parametre
    public long create_parametre(String typeparametre, String param1, String param2, String param3, String param4,
                                 String param5, String param6, int datesaisie){

        // Only inserts: calling it again with the same type and param1 adds a second row rather
        // than replacing the first, and delete_parametre_nouveautes or delete_parametre_aide
        // remove such rows.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TYPE_PARM, typeparametre);
        initialValues.put(KEY_PARM1, param1);
        initialValues.put(KEY_PARM2, param2);
        initialValues.put(KEY_PARM3, param3);
        initialValues.put(KEY_PARM4, param4);
        initialValues.put(KEY_PARM5, param5);
        initialValues.put(KEY_PARM6, param6);
        initialValues.put(KEY_DATE_PARM, datesaisie);

        return mDb.insert(DATABASE_TABLE_PARAMETRES, null, initialValues);
    }

    // insertion d'un nouveau contact (medecin)
    public long create_contact(String civilite, String specialite, String nom, String prenom, String rue1, String rue2,
                                 String cp,String ville, String tel, String fax, String mail, String commentaire, int datesaisie){

        // Every field is NOT NULL, so empty strings rather than nulls must be passed for blank
        // fields; the result is the row id or -1.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_CIVILITE, civilite);
        initialValues.put(KEY_SPECIALITE, specialite);

        initialValues.put(KEY_NOM, nom);
        initialValues.put(KEY_PRENOM, prenom);
        initialValues.put(KEY_RUE1, rue1);
        initialValues.put(KEY_RUE2, rue2);
        initialValues.put(KEY_CP, cp);
        initialValues.put(KEY_VILLE, ville);
        initialValues.put(KEY_TEL, tel);
        initialValues.put(KEY_FAX, fax);
        initialValues.put(KEY_MAIL, mail);
        initialValues.put(KEY_COMMENTAIRE, commentaire);
        initialValues.put(KEY_DATE_CONTACT, datesaisie);
        return mDb.insert(DATABASE_TABLE_CONTACTS, null, initialValues);

    }

    // recuperation de l'ensemble des données d'une crise sur une date donnée
    public Cursor fetchAllCrisesForListe(int Ajourdhui) 
    {
        // Grouping by heuredeb returns one row per distinct start hour on that date, so two crises
        // with the same date and start hour, for example both at 480, show as a single row whose
        // other columns come from one of them; rows come latest start first.
        return mDb.query(DATABASE_TABLE_CRISES, new String[] {KEY_ROWID, KEY_DATE_CRISE,
                KEY_HEURE_DEB, KEY_HEURE_FIN, KEY_HEURE_TRT, KEY_INTENSITE, KEY_MEDIC_CRISE},
                KEY_DATE_CRISE + "=" + Ajourdhui, null, KEY_HEURE_DEB, null, KEY_HEURE_DEB + " DESC");
    }

    // recuperation de l'ensemble des données des crises sur une période donnée
    public Cursor fetchAllCrisesForListePeriode(int DateDebut, int DateFin)
    {
        // BETWEEN is inclusive and needs its lower bound first, so rows match only when DateFin <=
        // datecrise <= DateDebut; with DateFin 100 and DateDebut 130 dates 100 to 130 are
        // returned, while swapped values return nothing.
        return mDb.query(DATABASE_TABLE_CRISES, new String[] {KEY_ROWID, KEY_DATE_CRISE,
                KEY_HEURE_DEB, KEY_HEURE_FIN, KEY_HEURE_TRT, KEY_INTENSITE, KEY_MEDIC_CRISE, KEY_DOS4},
                KEY_DATE_CRISE + " between " + DateFin + " and " + DateDebut, null, null, null, KEY_DATE_CRISE + " DESC, " + KEY_HEURE_DEB + " DESC");
    }

    // recuperation de l'ensemble des données des crises
    public Cursor fetchAllCrises() 
    {
        // Every crisis, newest date first and, within a date, latest start first; the cursor is
        // not moved to its first row.
        return mDb.query(DATABASE_TABLE_CRISES, new String[] {KEY_ROWID, KEY_DATE_CRISE,
                KEY_HEURE_DEB, KEY_HEURE_FIN, KEY_HEURE_TRT, KEY_INTENSITE, KEY_MEDIC_CRISE, KEY_DOS4}, null, null, null, null, KEY_DATE_CRISE + " DESC, " + KEY_HEURE_DEB + " DESC");
    }

    // recuperation de l'ensemble des heures de debut et de fin des crises (durée de la crise) sur une date donnée
    public Cursor fetchCrisesDureeDate(int datejour)
    {
        // Returns the start and end hour of each crisis on that date so the caller can work out
        // durations; the cursor is left before its first row.
        return mDb.query(DATABASE_TABLE_CRISES,new String[] {KEY_ROWID, KEY_DATE_CRISE,
                KEY_HEURE_DEB, KEY_HEURE_FIN}, KEY_DATE_CRISE + " = " + datejour, null,
                null, null, KEY_DATE_CRISE + " DESC, " + KEY_HEURE_DEB + " DESC");
    }

    // recuperation du nombre de crise sur une date donnée
    public Cursor fetchSumCrisesDate(int datejour)
    {
        // Always one row holding the count under the alias TOT_CRISE, 0 when the date has no
        // crisis; the cursor still has to be moved to it.
        return mDb.query(DATABASE_TABLE_CRISES,new String[] {"COUNT(" + KEY_ROWID + ") as TOT_CRISE"},
                KEY_DATE_CRISE + " = " + datejour, null,
                null, null, null);

    }

    // recuperation du nombre de crise sur une période donnée
    public Cursor fetchSumCrisesDateMois(int datejour)
    {
        // BETWEEN is inclusive, so the range covers 32 values: datejour 20000 counts dates 20000
        // through 20031.
        int datemoisfin = datejour + 31;
        return mDb.query(DATABASE_TABLE_CRISES,new String[] {"COUNT(" + KEY_ROWID + ") as TOT_CRISE"},
                KEY_DATE_CRISE + " between " + datejour + " and " + datemoisfin, null,
                null, null, null);
    }

    // recuperation du nombre de crises au total
    public Cursor fetchSumCrises()
    {
        // The alias here is TOTAL_CRISE, not TOT_CRISE, so callers must read the column under that
        // name.
        return mDb.query(DATABASE_TABLE_CRISES,new String[] {"COUNT(" + KEY_ROWID + ") as TOTAL_CRISE"},
                null, null,
                null, null, null);
    }

    // recuperation du nombre de crises ayant débuté sur une heure donnée
    public Cursor fetchSumCrisesHours(int HourParam)
    {
        int Hour59 = HourParam + 59; // pour gerer une heure sur la période hh:00 à hh:59
        // With HourParam 480 the range is 480 to 539 inclusive, sixty start values; only heuredeb
        // is tested, so crises of every date are counted together.
        return mDb.query(DATABASE_TABLE_CRISES,new String[] {"COUNT(" + KEY_ROWID + ") as TOT_CRISEHOUR"},
                KEY_HEURE_DEB + " BETWEEN " + HourParam + " and " + Hour59, null,
                null, null, null);
    }

    // recuperation du nombre d'imiject sur une date donnée
    public Cursor fetchSumCrisesImijectDate(int datejour)
    {
        // AND binds tighter than OR in SQL, which is why the date test is repeated in each
        // alternative: each branch reads as date equal and name matching. The count is over
        // crises_traitements rows, and LIKE with % on both sides matches the text anywhere in the
        // name, ignoring ASCII case.
        return mDb.query(DATABASE_TABLE_CRISES_TRAITEMENTS,new String[] {
                "COUNT(" + KEY_ROWID + ") as TOT_CRISE"}, KEY_DATE_CRISE + " = " + datejour +" and "+KEY_MEDIC_CRISE+"='Imiject' or "
                +KEY_DATE_CRISE + " = " + datejour +" and "+KEY_MEDIC_CRISE+" like '%Sumatriptan injectable%' or "
                        +KEY_DATE_CRISE + " = " + datejour +" and "+KEY_MEDIC_CRISE+" like '%Injectable sumatriptan%' or "
                        +KEY_DATE_CRISE + " = " + datejour +" and "+KEY_MEDIC_CRISE+" like '%Sumatriptan Injektion%' or "
                        +KEY_DATE_CRISE + " = " + datejour +" and "+KEY_MEDIC_CRISE+" like '%n inyectable%'", null,
                null, null, null);
    }

    // recuperation du nombre de crises le jour
    public Cursor fetchSumCrisesToday(int aujourdhui)
    {

        // The date is compared with a quoted literal; because the column has INTEGER affinity
        // SQLite turns the literal into a number first, so this matches the same rows as an
        // unquoted comparison.
        Cursor mCursor =
                mDb.query(DATABASE_TABLE_CRISES, new String[] {"COUNT(" + KEY_ROWID + ") as TOT_CRISE" }, KEY_DATE_CRISE + "='" +
                                aujourdhui + "'", null, null, null, null);
        // query does not position the cursor. COUNT always gives one row, 0 when nothing
        // matches, and moveToFirst places the cursor on it.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // recuperation de la dernière crise
    public Cursor fetchDerCrise()
    {

        // After moveToFirst the current row is the latest crisis by date then start hour; on an
        // empty table moveToFirst returns false and the cursor stays on no row.
        Cursor mCursor =

                mDb.query(DATABASE_TABLE_CRISES, new String[] {KEY_ROWID, KEY_DATE_CRISE,
                                KEY_HEURE_DEB}, null, null,
                        null, null, KEY_DATE_CRISE + " DESC, " + KEY_HEURE_DEB + " DESC");
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // recuperation de la date et l'heure d'une crise sur l'id
    public Cursor fetchDateHeureCrise(long rowId)
    {
        // The cursor is returned unpositioned, so the caller must move it before reading; an
        // unknown id yields an empty cursor.
        return mDb.query(DATABASE_TABLE_CRISES,new String[] {KEY_ROWID, KEY_DATE_CRISE,
                KEY_HEURE_DEB, KEY_HEURE_FIN}, KEY_ROWID + "=" + rowId, null,
                null, null, null);
    }

    // recuperation de crise dont l'id est passé en paramètre
    public Cursor fetchInfosCrise(int rowId)
    {

        // The query matches at most one row because _id is the primary key; moveToFirst returns
        // false and leaves no current row when the id is unknown.
        Cursor mCursor =

                mDb.query(DATABASE_TABLE_CRISES,new String[] {KEY_ROWID, KEY_DATE_CRISE,
                        KEY_HEURE_DEB, KEY_HEURE_FIN, KEY_HEURE_TRT, KEY_INTENSITE, KEY_MEDIC_CRISE,
                        KEY_DOS1, KEY_DOS2, KEY_DOS3, KEY_DOS4}, KEY_ROWID + "=" + rowId, null,
                        null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // recuperation des traitements d'une crise dont la date et l'heure de debut sont passées en paramètre
    public Cursor fetchInfosCriseTraitements(int datecrise, int heurecrise)
    {

        // Finds a crisis's medicines by the same date and start hour used when
        // createcrise_traitements stored them; several rows can match, and only the first is made
        // current.
        Cursor mCursor =

                mDb.query(DATABASE_TABLE_CRISES_TRAITEMENTS,new String[] {KEY_ROWID, KEY_DATE_CRISE, KEY_HEURE_DEB,
                        KEY_MEDIC_CRISE, KEY_DOSB1, KEY_DOSB2,
                        KEY_DOSB3, KEY_DOSB4, KEY_DOSB5}, KEY_DATE_CRISE + "=" + datecrise
                        + " and " + KEY_HEURE_DEB + "=" + heurecrise, null,
                        null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // recuperation des traitements de crise dont le nom du traitement est passé en paramètre
    public Cursor fetchTypeCriseTraitements(String traitement)
    {
        // Uses exact equality through a bound parameter, unlike the Imiject methods, which match
        // parts of the name with LIKE.
        return mDb.query(DATABASE_TABLE_CRISES_TRAITEMENTS,new String[] {KEY_ROWID, KEY_DATE_CRISE, KEY_HEURE_DEB,
                KEY_MEDIC_CRISE, KEY_DOSB1, KEY_DOSB2,
                KEY_DOSB3, KEY_DOSB4, KEY_DOSB5}, KEY_MEDIC_CRISE + "=?", new String[] {String.valueOf(traitement)},
                null, null, KEY_DATE_CRISE + " DESC, " + KEY_HEURE_DEB + " DESC");
    }

    // recuperation Imiject
    public Cursor fetchTypeCriseTraitementsImiject()
    {

        // The same names as in fetchSumCrisesImijectDate, with no date test.
        return mDb.query(DATABASE_TABLE_CRISES_TRAITEMENTS,new String[] {KEY_ROWID, KEY_DATE_CRISE, KEY_HEURE_DEB,
                KEY_MEDIC_CRISE, KEY_DOSB1, KEY_DOSB2,
                KEY_DOSB3, KEY_DOSB4, KEY_DOSB5}, KEY_MEDIC_CRISE + "='Imiject' or " +
                KEY_MEDIC_CRISE + " like '%Sumatriptan injectable%' or " +
                KEY_MEDIC_CRISE + " like '%Injectable sumatriptan%' or " +
                KEY_MEDIC_CRISE + " like '%Sumatriptan Injektion%' or " +
                KEY_MEDIC_CRISE + " like '%n inyectable%'", null,
                null, null, KEY_DATE_CRISE + " DESC, " + KEY_HEURE_DEB + " DESC");
    }

    // recuperation de tous les types de traitements de crises
    public Cursor fetchCriseTraitementsAll()
    {

        // Every row of crises_traitements, newest date and latest start first, with the first row
        // made current when there is one.
        Cursor mCursor =

                mDb.query(DATABASE_TABLE_CRISES_TRAITEMENTS,new String[] {KEY_ROWID, KEY_DATE_CRISE, KEY_HEURE_DEB,
                        KEY_MEDIC_CRISE, KEY_DOSB1, KEY_DOSB2,
                        KEY_DOSB3, KEY_DOSB4, KEY_DOSB5}, null, null,
                        null, null, KEY_DATE_CRISE + " DESC, " + KEY_HEURE_DEB + " DESC");
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    // recuperation des traitements du type passé en paramètre
    public Cursor fetchAllTraitementsParType(String TypeTraitement)
    {

        // Rows come in the order SQLite returns them, as no ordering is given; the first one is
        // made current.
        Cursor mCursor =

                mDb.query(DATABASE_TABLE_TRAITEMENTS, new String[] {KEY_ROWID, KEY_TYPE_TRT, KEY_MEDIC_TRT,
                                KEY_DOS1_F, KEY_DOS2_F, KEY_DOS3_F, KEY_DOS4_F, KEY_MATIN,
                                KEY_MIDI, KEY_SOIR, KEY_COUCHE, KEY_DATE_DEB_TRT, KEY_DATE_FIN_TRT, KEY_DATE_TRT}, KEY_TYPE_TRT +
                                " = ?", new String[] {String.valueOf(TypeTraitement)},
                        null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    // recuperation des traitements du type passé en paramètre encore valides (fin après la date ou sans fin)
    public Cursor fetchAllTraitementsParTypeValide(String TypeTraitement, int datejour)
    {

        // The same type string is bound to both placeholders, in order. A row matches when its
        // type is equal and its end is after datejour or equal to 0: with datejour 100, ends of
        // 150 and 0 match, an end of 100 does not.
        Cursor mCursor =

                mDb.query(DATABASE_TABLE_TRAITEMENTS, new String[] {KEY_ROWID, KEY_TYPE_TRT, KEY_MEDIC_TRT,
                        KEY_DOS1_F, KEY_DOS2_F, KEY_DOS3_F, KEY_DOS4_F, KEY_MATIN,
                        KEY_MIDI, KEY_SOIR, KEY_COUCHE, KEY_DATE_DEB_TRT, KEY_DATE_FIN_TRT, KEY_DATE_TRT}, KEY_TYPE_TRT +
                                " = ? and " + KEY_DATE_FIN_TRT + ">" + datejour + " or " + KEY_TYPE_TRT +
                                " = ? and " + KEY_DATE_FIN_TRT + "=0",
                        new String[] {String.valueOf(TypeTraitement), String.valueOf(TypeTraitement)},
                        null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    // recuperation des traitements du type passé en paramètre dont l'échéance est postérieure à la date
    public Cursor fetchAllTraitementsParTypeEcheanceValide(String TypeTraitement, int datejour)
    {

        // Unlike the method above, end date 0 rows are left out because 0 is never greater than a
        // positive datejour; the result is ordered by latest end first.
        Cursor mCursor =

                mDb.query(DATABASE_TABLE_TRAITEMENTS, new String[] {KEY_ROWID, KEY_TYPE_TRT, KEY_MEDIC_TRT,
                                KEY_DOS1_F, KEY_DOS2_F, KEY_DOS3_F, KEY_DOS4_F, KEY_MATIN,
                                KEY_MIDI, KEY_SOIR, KEY_COUCHE, KEY_DATE_DEB_TRT, KEY_DATE_FIN_TRT, KEY_DATE_TRT}, KEY_TYPE_TRT +
                        " = ? and " + KEY_DATE_FIN_TRT + ">" + datejour, new String[] {String.valueOf(TypeTraitement)}, null, null, KEY_DATE_FIN_TRT + " DESC");
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
   }

    // recuperation des traitements d'une certaine période
    public Cursor fetchAllTraitementsParTypePeriode(String TypeTraitement, int datedeb, int datefin)
    {
        // Both bounds are strict, so with datedeb 10 and datefin 20 only start dates 11 to 19
        // match; rows come latest start first, and the cursor is not moved.
        return mDb.query(DATABASE_TABLE_TRAITEMENTS, new String[] {KEY_ROWID, KEY_TYPE_TRT, KEY_MEDIC_TRT,
                KEY_DOS1_F, KEY_DOS2_F, KEY_DOS3_F, KEY_DOS4_F, KEY_MATIN,
                KEY_MIDI, KEY_SOIR, KEY_COUCHE, KEY_DATE_DEB_TRT, KEY_DATE_FIN_TRT, KEY_DATE_TRT}, KEY_TYPE_TRT +
                " = ? and " + KEY_DATE_DEB_TRT + ">" + datedeb + " and " + KEY_DATE_DEB_TRT + " < " + datefin, new String[] {String.valueOf(TypeTraitement)}, null, null, KEY_DATE_DEB_TRT + " DESC, " + KEY_MEDIC_TRT + " DESC");
    }

    // recuperation de traitements dont l'acte est transmis en parametre
    public Cursor fetchAllTraitementsParTypeActe(String TypeTraitement,String Acte)
    {

        // Both values are bound in placeholder order, type then medicine; the cursor is returned
        // without moveToFirst.
        Cursor mCursor =

                mDb.query(DATABASE_TABLE_TRAITEMENTS, new String[] {KEY_ROWID, KEY_TYPE_TRT, KEY_MEDIC_TRT,
                                KEY_DOS1_F, KEY_DOS2_F, KEY_DOS3_F, KEY_DOS4_F, KEY_MATIN,
                                KEY_MIDI, KEY_SOIR, KEY_COUCHE, KEY_DATE_DEB_TRT, KEY_DATE_FIN_TRT, KEY_DATE_TRT}, KEY_TYPE_TRT +
                                " = ? and " + KEY_MEDIC_TRT + "=?", new String[] {String.valueOf(TypeTraitement), String.valueOf(Acte)},
                        null, null, KEY_DATE_DEB_TRT + " DESC, " + KEY_MEDIC_TRT + " DESC");
              return mCursor;

    }

    // recuperation du traitement dont l'id est transmis en parametre
    public Cursor fetchTraitementsParId(int idTraitement)
    {

        // The id is written as a quoted literal; the INTEGER affinity of _id turns it back into a
        // number, so at most one row matches.
        Cursor mCursor =

                mDb.query(DATABASE_TABLE_TRAITEMENTS, new String[] {KEY_ROWID, KEY_TYPE_TRT, KEY_MEDIC_TRT,
                                KEY_DOS1_F, KEY_DOS2_F, KEY_DOS3_F, KEY_DOS4_F, KEY_MATIN,
                                KEY_MIDI, KEY_SOIR, KEY_COUCHE, KEY_DATE_DEB_TRT, KEY_DATE_FIN_TRT, KEY_DATE_TRT}, KEY_ROWID +
                                " = '" + idTraitement + "'", null,
                        null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    // recuperation de tous les traitements
    public Cursor fetchTraitementsAll()
    {

        // Ordering by _id descending puts the most recently inserted treatment first, since ids
        // come from autoincrement.
        Cursor mCursor =

                mDb.query(DATABASE_TABLE_TRAITEMENTS, new String[] {KEY_ROWID, KEY_TYPE_TRT, KEY_MEDIC_TRT,
                        KEY_DOS1_F, KEY_DOS2_F, KEY_DOS3_F, KEY_DOS4_F, KEY_MATIN,
                        KEY_MIDI, KEY_SOIR, KEY_COUCHE, KEY_DATE_DEB_TRT, KEY_DATE_FIN_TRT, KEY_DATE_TRT}, null, null, null, null,
                        KEY_ROWID + " DESC");
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

     // recuperation du parametre d'affichage des nouveautés pour la version transmise en parametre
    public Cursor fetchNouveautesAffiche(String CodeVersion)
     {

         // Only _id and the type are selected, so the result mainly tells whether a 'Nouveautes'
         // row with that version code exists; duplicates come newest first.
         Cursor mCursor =

                 mDb.query(DATABASE_TABLE_PARAMETRES, new String[] {KEY_ROWID, KEY_TYPE_PARM
                                 },KEY_PARM1 +"=? and " + KEY_TYPE_PARM  + "='Nouveautes'", new String[] {String.valueOf(CodeVersion)}, null, null,
                         KEY_ROWID + " DESC");
         if (mCursor != null) {
             mCursor.moveToFirst();
         }
         return mCursor;

     }

    // recuperation du parametre d'affichage de l'aide pour l'ecran transmis en parametre
    public Cursor fetchAideAffiche(String ecran)
    {

        // Same pattern as fetchNouveautesAffiche, for 'aide' rows whose param1 equals the screen
        // key.
        Cursor mCursor =

                mDb.query(DATABASE_TABLE_PARAMETRES, new String[] {KEY_ROWID, KEY_TYPE_PARM
                                },KEY_PARM1 +"=? and " + KEY_TYPE_PARM  + "='aide'", new String[] {String.valueOf(ecran)}, null, null,
                        KEY_ROWID + " DESC");
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    // mise à jour du traitement de fond transmis en parametre
    public boolean updatettraitement(int idtraitement, String dosg1, String dosg2, String dosg3, String dosg4,
                               String matin, String midi, String soir, String couche, int datedeb, int datefin, int datemodif){

        // The type and medicine name are left unchanged; only dosages, time-of-day amounts and the
        // three dates are rewritten.
        ContentValues args = new ContentValues();
        args.put(KEY_DOS1_F, dosg1);
        args.put(KEY_DOS2_F, dosg2);
        args.put(KEY_DOS3_F, dosg3);
        args.put(KEY_DOS4_F, dosg4);
        args.put(KEY_MATIN, matin);
        args.put(KEY_MIDI, midi);
        args.put(KEY_SOIR, soir);
        args.put(KEY_COUCHE, couche);
        args.put(KEY_DATE_DEB_TRT, datedeb);
        args.put(KEY_DATE_FIN_TRT, datefin);
        args.put(KEY_DATE_TRT, datemodif);

        // Returns true when at least one row was updated, false when no row has that id.
        return mDb.update(DATABASE_TABLE_TRAITEMENTS, args, KEY_ROWID + "=" + idtraitement, null) > 0;
    }

    // effacement des paramètres d'affichage des nouveautés et animations
    public boolean delete_parametre_nouveautes(){

        // Removes every 'Nouveautes' row at once; returns false when there was none.
        return mDb.delete(DATABASE_TABLE_PARAMETRES, KEY_TYPE_PARM + "='Nouveautes'", null) > 0;
    }

    // effacement des paramètres d'affichage des aides
    public boolean delete_ecrans_aide(){

        // Removes every 'aide' row for all screens, unlike delete_parametre_aide, which removes
        // one screen's rows.
        return mDb.delete(DATABASE_TABLE_PARAMETRES, KEY_TYPE_PARM + "='aide'", null) > 0;
    }

    // effacement du parametre d'affichage de l'ecran d'aide dont la clé est transmise en parametre
    public boolean delete_parametre_aide(String ecran){

        // Only rows of type 'aide' whose param1 equals the screen key are removed, so a
        // 'Nouveautes' row holding the same param1 stays.
        return mDb.delete(DATABASE_TABLE_PARAMETRES, KEY_TYPE_PARM + "='aide' and " + KEY_PARM1 + "=?", new String[] {String.valueOf(ecran)}) > 0;
    }


    // effacement de tous les traitements
    public boolean delete_traitement(){

        // Empties the traitements table of every type; returns true only when at least one row was
        // removed.
        return mDb.delete(DATABASE_TABLE_TRAITEMENTS, null, null) > 0;
    }

    // effacement du traitement
    public boolean delete_traitementmedicpartype(String typetraitement,String medicament){

        // The arguments are bound in placeholder order, medicine first then type, which is the
        // reverse of the method's parameter order.
        return mDb.delete(DATABASE_TABLE_TRAITEMENTS, KEY_MEDIC_TRT + "=?" + " AND " + KEY_TYPE_TRT + "=?", new String[] {String.valueOf(medicament), String.valueOf(typetraitement)}) > 0;
    }

    // effacement du traitement de fond sur l'id
    public boolean delete_traitementparid(int idtraitement){

        // The quoted id literal is converted back to a number by _id's INTEGER affinity, so at
        // most one row is removed.
        return mDb.delete(DATABASE_TABLE_TRAITEMENTS, KEY_ROWID + "='" + idtraitement+"'", null) > 0;
    }

    // effacer tous les traitements de fond
    public boolean delete_traitementAll() {

        // Same delete as delete_traitement: every row of traitements of any type.
        return mDb.delete(DATABASE_TABLE_TRAITEMENTS, null, null) > 0;
    }

    // effacer la crise
    public boolean deletecrise(long rowId) 
    {   	
        // Rows in crises_traitements with this crisis's date and start hour are not touched;
        // deletecrisetraitement has to be called separately with those two values.
        return mDb.delete(DATABASE_TABLE_CRISES, KEY_ROWID + "=" + rowId, null) > 0;
    }

    // effacer toutes les crises
    public boolean deletecriseAll() {

        // Empties crises only; crises_traitements keeps its rows unless deletecrisetraitementAll
        // is also called.
        return mDb.delete(DATABASE_TABLE_CRISES, null, null) > 0;
    }

    // effacer le traitement de la crise
    public boolean deletecrisetraitement(int datecrise, int heurecrise)
    {
        // Removes every medicine row sharing that date and start hour, which can be several rows
        // for one crisis.
        return mDb.delete(DATABASE_TABLE_CRISES_TRAITEMENTS, KEY_DATE_CRISE + "=" + datecrise +
                " AND " + KEY_HEURE_DEB + "=" + heurecrise, null) > 0;
    }

    // effacer tous les traitements de crise
    public boolean deletecrisetraitementAll()
    {
        // Empties crises_traitements; returns false when it was already empty.
        return mDb.delete(DATABASE_TABLE_CRISES_TRAITEMENTS, null, null) > 0;
    }

}
