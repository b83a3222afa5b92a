/*
 * Names the database, its three tables and their columns, and builds the tables through
 * SQLiteOpenHelper. That class calls onCreate on the first open and onUpgrade when
 * Const.Database.Version is higher than the stored version. AccountDB and TicketDB use these
 * constants as both column names and lookup keys.
 */
package com.tencent.wns.account.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.wns.data.Const;

/**
 * The accounts and tickets database, shared by the app and the service process.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "wns_account.db";

    public static final String TABLE_ACCOUNT = "account";
    public static final String TABLE_A2 = "a2_ticket";
    public static final String TABLE_B2 = "b2_ticket";

    public static final String NAME_ACCOUNT = "name_account";
    public static final String UIN = "uin";
    public static final String LOGIN_TIME = "login_time";
    public static final String AGE = "age";
    public static final String GENDER = "gender";
    public static final String FACE_ID = "face_id";
    public static final String NICK_NAME = "nick_name";

    public static final String A2 = "a2";
    public static final String SKEY = "skey";
    public static final String VKEY = "vkey";
    public static final String ST_SIG = "st_sig";
    public static final String ST_KEY = "st_key";
    public static final String OPENID = "openid";
    public static final String OPENKEY = "openkey";
    public static final String SID = "sid";
    public static final String WEB_KEY = "web_key";

    public static final String LOGIN_TYPE = "login_type";
    public static final String B2 = "b2";
    public static final String B2_GT = "b2_gt";
    public static final String UID = "uid";

    public DBHelper(Context context) {
        // A null cursor factory gives the default cursors, and raising the version makes the next
        // open run onUpgrade.
        super(context, DATABASE_NAME, null, Const.Database.Version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name_account is the primary key, so replace on it updates an account in place.
        db.execSQL("CREATE TABLE " + TABLE_ACCOUNT + " (" + NAME_ACCOUNT + " TEXT PRIMARY KEY, " + UIN + " INTEGER, "
                + LOGIN_TIME + " INTEGER, " + AGE + " INTEGER, " + GENDER + " INTEGER, " + FACE_ID + " INTEGER, "
                + NICK_NAME + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_A2 + " (" + NAME_ACCOUNT + " TEXT PRIMARY KEY, " + A2 + " BLOB, " + SKEY
                + " BLOB, " + VKEY + " BLOB, " + ST_SIG + " BLOB, " + ST_KEY + " BLOB, " + OPENID + " BLOB, "
                + OPENKEY + " BLOB, " + SID + " BLOB, " + WEB_KEY + " BLOB)");
        // The composite key lets one uin hold one ticket per login type, and lets replace
        // overwrite the ticket for the same pair.
        db.execSQL("CREATE TABLE " + TABLE_B2 + " (" + UIN + " INTEGER, " + LOGIN_TYPE + " INTEGER, " + B2 + " BLOB, "
                + B2_GT + " BLOB, " + UID + " BLOB, PRIMARY KEY (" + UIN + ", " + LOGIN_TYPE + "))");
    }

    /**
     * The content is a cache of what the service holds, so an older layout is dropped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_A2);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_B2);
        // Rebuilding with onCreate leaves the tables empty, so all saved accounts and tickets are
        // gone after a version change.
        onCreate(db);
    }
}
