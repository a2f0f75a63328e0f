/*
 * Defines the SQLite schema for three tables (items, item details, item buttons) and hands it to
 * Android's SQLiteOpenHelper. The helper creates the tables when the database is first opened.
 * When the stored version differs from DATABASE_VERSION, it drops and recreates them.
 */
package mcpe.mods.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseMods extends SQLiteOpenHelper
{
    // Database version
    private static final int DATABASE_VERSION = 1;

    // Database name
    private static final String DATABASE_NAME = "MODS_4_MINECRAFT";

    //Table Names of database
    private static final String TABLE_ITEMS = "TABLE_ITEMS";
    private static final String TABLE_ITEM_DETAILS = "TABLE_ITEM_DETAILS";
    private static final String TABLE_ITEM_BUTTONS = "TABLE_ITEM_BUTTONS";

    // Common column names Of created tables
    private static final String TABLE_ITEMS_KEY_ITEM_ID = "TABLE_ITEMS_KEY_ITEM_ID";
    private static final String TABLE_ITEMS_KEY_ITEM_TITLE = "TABLE_ITEMS_KEY_ITEM_TITLE";
    private static final String TABLE_ITEMS_KEY_VIEW_COUNT = "TABLE_ITEMS_KEY_VIEW_COUNT";
    private static final String TABLE_ITEMS_KEY_ITEM_TYPE = "TABLE_ITEMS_KEY_ITEM_TYPE";

    /**
     * The details table uses the item id itself as its INTEGER PRIMARY KEY, so it holds at most
     * one details row per item id.
     */
    private static final String TABLE_ITEM_DETAILS_KEY_ITEM_ID = "TABLE_ITEM_DETAILS_KEY_ITEM_ID";
    private static final String TABLE_ITEM_DETAILS_KEY_ITEM_TITLE = "TABLE_ITEM_DETAILS_KEY_ITEM_TITLE";
    private static final String TABLE_ITEM_DETAILS_KEY_ITEM_DESC = "TABLE_ITEM_DETAILS_KEY_ITEM_DESC";
    private static final String TABLE_ITEM_DETAILS_KEY_ITEM_VDO = "TABLE_ITEM_DETAILS_KEY_ITEM_VDO";
    private static final String TABLE_ITEM_DETAILS_KEY_VIEW_COUNT = "TABLE_ITEM_DETAILS_KEY_VIEW_COUNT";

    /**
     * The buttons table has its own primary key, and its item id column carries no uniqueness or
     * foreign key constraint, so any number of button rows may point at the same item id.
     */
    private static final String TABLE_ITEM_BUTTONS_KEY_ID = "TABLE_ITEM_BUTTONS_KEY_ID";
    private static final String TABLE_ITEM_BUTTONS_KEY_ITEM_ID = "TABLE_ITEM_BUTTONS_KEY_ITEM_ID";
    private static final String TABLE_ITEM_BUTTONS_KEY_BUTTON_LABEL = "TABLE_ITEM_BUTTONS_KEY_BUTTON_LABEL";
    private static final String TABLE_ITEM_BUTTONS_KEY_BUTTON_LINK = "TABLE_ITEM_BUTTONS_KEY_BUTTON_LINK";


    //Create table statements
    private String CREATE_TABLE_ITEMS = "CREATE TABLE " + TABLE_ITEMS + "("
            + TABLE_ITEMS_KEY_ITEM_ID + " INTEGER PRIMARY KEY, "
            + TABLE_ITEMS_KEY_ITEM_TITLE + " TEXT, "
            + TABLE_ITEMS_KEY_VIEW_COUNT + " INTEGER, "
            + TABLE_ITEMS_KEY_ITEM_TYPE + " INTEGER)";
    private String CREATE_TABLE_ITEM_DETAILS = "CREATE TABLE " + TABLE_ITEM_DETAILS + "("
            + TABLE_ITEM_DETAILS_KEY_ITEM_ID + " INTEGER PRIMARY KEY, "
            + TABLE_ITEM_DETAILS_KEY_ITEM_TITLE + " TEXT, "
            + TABLE_ITEM_DETAILS_KEY_ITEM_DESC + " TEXT, "
            + TABLE_ITEM_DETAILS_KEY_ITEM_VDO + " TEXT, "
            + TABLE_ITEM_DETAILS_KEY_VIEW_COUNT + " INTEGER )";
    private String CREATE_TABLE_ITEM_BUTTONS = "CREATE TABLE " + TABLE_ITEM_BUTTONS + "("
            + TABLE_ITEM_BUTTONS_KEY_ID + " INTEGER PRIMARY KEY, "
            + TABLE_ITEM_BUTTONS_KEY_ITEM_ID + " INTEGER, "
            + TABLE_ITEM_BUTTONS_KEY_BUTTON_LABEL + " TEXT, "
            + TABLE_ITEM_BUTTONS_KEY_BUTTON_LINK + " TEXT )";

    public DataBaseMods(Context context)
    {
        // The null argument selects the default cursor factory. The version passed here is
        // compared with the one stored in the database file to decide whether onCreate or
        // onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file has no schema yet. The
        // statements use plain CREATE TABLE, so running them against existing tables would fail.
        db.execSQL(CREATE_TABLE_ITEMS);
        db.execSQL(CREATE_TABLE_ITEM_DETAILS);
        db.execSQL(CREATE_TABLE_ITEM_BUTTONS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
        // All three tables are dropped whatever oldVersion and newVersion are, so every stored row
        // is lost on a version change rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEM_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEM_BUTTONS);

        // create new tables
        onCreate(db);
    }
}
