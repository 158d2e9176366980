/*
 * Keeps offline DRM licenses in a SQLite table, one row per URL, holding activation time, offline
 * file path and key set id. insertLicense creates a row after a download, and
 * updateDownloadFilePath then ties that URL to a local file. Later key lookups, deletion and
 * activation all match rows by that offline path. queryLicenseDetails joins the stored row with
 * the remaining duration reported by NeuOfflineLicenseHelper. A schema version change drops the
 * table and its rows.
 */
package com.garlavo.media.core.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Pair;

import com.garlavo.media.neuplayer.NeuOfflineLicenseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class DrmLicenseDBHelper extends SQLiteOpenHelper {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private static final String DB_NAME = "drm.db";
    private static final int DB_VERSION = 1;

    /**
     * Marks a license as not yet activated; updateLicenseActivation only matches rows still
     * holding -1, so the first activation time is the one kept.
     */
    private static final int DEFAULT_UNSET_VALUE = -1;

    /**
     * The url column is the primary key, so each URL has at most one row.
     */
    private static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + LicenseTable.TABLE_NAME +
            " (" +
            LicenseTable.COLUMN_URL + " TEXT PRIMARY KEY NOT NULL," +
            LicenseTable.COLUMN_ACTIVATION_TIME + " INTEGER," +
            LicenseTable.COLUMN_OFFLINE_PATH + " TEXT," +
            LicenseTable.COLUMN_KEY_SET_ID + " TEXT" +
            " )";

    private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + LicenseTable.TABLE_NAME;

    private static final String[] QUERY_COLUMNS = new String[]{
            LicenseTable.COLUMN_URL,
            LicenseTable.COLUMN_ACTIVATION_TIME,
            LicenseTable.COLUMN_OFFLINE_PATH,
            LicenseTable.COLUMN_KEY_SET_ID,
    };

    private static final String QUERY_WHERECLAUSE_URL = LicenseTable.COLUMN_URL + "=?";
    private static final String QUERY_WHERECLAUSE_FILE = LicenseTable.COLUMN_OFFLINE_PATH + "=?";

    DrmLicenseDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All stored licenses are discarded on upgrade rather than migrated.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    /**
     * Returns the new row id, or -1 when either argument is empty; a fresh row starts unactivated
     * with an empty offline path.
     */
    public long insertLicense(String url, String keysetid) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(keysetid)) {
            return -1;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LicenseTable.COLUMN_URL, url);
        values.put(LicenseTable.COLUMN_ACTIVATION_TIME, DEFAULT_UNSET_VALUE);
        values.put(LicenseTable.COLUMN_OFFLINE_PATH, "");
        values.put(LicenseTable.COLUMN_KEY_SET_ID, keysetid);

        // REPLACE deletes any row with the same url before inserting, so reacquiring a license
        // resets its activation time and offline path.
        long id = db.insertWithOnConflict(LicenseTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return id;
    }

    /**
     * Matches on offline_path and returns how many rows were removed.
     */
    public int deleteLicense(String path) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(
                LicenseTable.TABLE_NAME,
                QUERY_WHERECLAUSE_FILE,
                new String[]{path}
        );
    }

    public String queryLicenseKeySetId(String dataSource) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(
                LicenseTable.TABLE_NAME,
                new String[]{LicenseTable.COLUMN_KEY_SET_ID},
                QUERY_WHERECLAUSE_FILE,
                new String[]{dataSource},
                null, null, null
        );

        String keysetid = null;
        // Several URLs can share one offline path; moveToLast takes the last row returned. Null is
        // returned when no row matches.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            keysetid = cursor.getString(cursor.getColumnIndex(LicenseTable.COLUMN_KEY_SET_ID));
            cursor.close();
        }

        return keysetid;
    }

    public LicenseDetails queryLicenseDetails(String dataSource, String licenseServer) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(
                LicenseTable.TABLE_NAME,
                QUERY_COLUMNS,
                QUERY_WHERECLAUSE_FILE,
                new String[]{dataSource},
                null, null, null
        );

        LicenseDetails details = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            String url = cursor.getString(cursor.getColumnIndex(LicenseTable.COLUMN_URL));
            int activationTime = cursor.getInt(cursor.getColumnIndex(LicenseTable.COLUMN_ACTIVATION_TIME));
            String keysetid = cursor.getString(cursor.getColumnIndex(LicenseTable.COLUMN_KEY_SET_ID));
            cursor.close();

            // A row without a key set id gives null instead of details.
            if (TextUtils.isEmpty(keysetid)) {
                return null;
            }
            byte[] keysetID = keysetid.getBytes();
            NeuOfflineLicenseHelper helper = new NeuOfflineLicenseHelper(dataSource, licenseServer);
            try {
                // first holds the license's remaining seconds and second goes to playTime; null
                // from the helper means no details.
                Pair<Long, Long> licenseDurationRemainingSec = helper.getLicenseDurationRemainingSec(keysetID);
                if (licenseDurationRemainingSec == null) {
                    return null;
                }
                // Turns remaining seconds into an absolute expiry: with 3600 seconds left the
                // expiry is now plus 3,600,000 ms.
                long expiration = System.currentTimeMillis() + licenseDurationRemainingSec.first * 1000;

                details = new LicenseDetails(new Date(expiration));
                // A positive stored activation time counts as active, so the -1 sentinel reads as
                // inactive.
                details.active = activationTime > 0;
                details.keySetId = keysetID;
                details.playTime = licenseDurationRemainingSec.second;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return details;
    }

    /**
     * Sets the offline path on the row keyed by url; empty input is ignored, and a url with no row
     * updates nothing.
     */
    public void updateDownloadFilePath(String url, String download) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(download)) {
            return;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LicenseTable.COLUMN_OFFLINE_PATH, download);

        db.updateWithOnConflict(
                LicenseTable.TABLE_NAME,
                values,
                QUERY_WHERECLAUSE_URL,
                new String[]{url},
                SQLiteDatabase.CONFLICT_REPLACE
        );
    }

    public void updateLicenseActivation(String url, long time) {
        // Negative times are ignored, so -1 can never be written back as an activation time.
        if (TextUtils.isEmpty(url) || time < 0) {
            return;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LicenseTable.COLUMN_ACTIVATION_TIME, time);

        db.updateWithOnConflict(
                LicenseTable.TABLE_NAME,
                values,
                QUERY_WHERECLAUSE_FILE + " AND " + LicenseTable.COLUMN_ACTIVATION_TIME + "=" + DEFAULT_UNSET_VALUE,
                new String[]{ url },
                SQLiteDatabase.CONFLICT_IGNORE
        );
    }

    /**
     * Parses a UTC timestamp such as yyyy-MM-ddTHH:mm:ssZ, giving null for empty or unparseable
     * text.
     */
    private Date parseServerDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(UTC);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static class LicenseTable implements BaseColumns {
        static final String TABLE_NAME = "license";
        static final String COLUMN_URL = "url";
        static final String COLUMN_OFFLINE_PATH = "offline_path";
        static final String COLUMN_ACTIVATION_TIME = "activation_time";
        static final String COLUMN_KEY_SET_ID = "keyset_id";
    }
}
