/*
 * Holds static helpers and process-wide fields shared across the app: a cursor column reader, a
 * centered short toast, and fields for an address, terms agreement and outgoing calls.
 */
package org.bellavex.spamcallreject;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.widget.Toast;

public class Utility {
    public static String address = "";
    public static boolean terms_agree = false;

    public static String GetColumnValue (Cursor cur, String ColumnName)
    {
        String strResult = "";
        // Any failure, such as a missing column (index -1), yields an empty string instead of an
        // exception.
        try
        {
            strResult = cur.getString(cur.getColumnIndex(ColumnName));
        }
        catch(Exception e)
        {
            strResult = "";
        }
        return strResult;
    }

    public static void ShowMessageBox(Context cont, String msg) {
        Toast toast = Toast.makeText(cont, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static boolean isoutgoing = false;
    public static String outgoing_number = "";
}
