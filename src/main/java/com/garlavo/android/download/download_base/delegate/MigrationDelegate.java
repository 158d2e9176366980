/*
 * Hook that supplies a value for a named column read from a Cursor.
 */
package com.garlavo.android.download.download_base.delegate;

import android.database.Cursor;

public interface MigrationDelegate {

    Object DBMigrateProcessColumnValue(String columnName, Cursor cursor, String color);

}
