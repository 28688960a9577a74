/*
 * Opens chatmessage.db through a single shared SQLiteOpenHelper and creates both tables the first
 * time the file is made. release closes the database and drops the shared instance.
 */
package lww.wecircle.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context)
    {
        super(context, DatabaseConstants.DATABASE_NAME, null, DatabaseConstants.DATABASE_VERSION);
    }

    public static DatabaseHelper getInstance(Context context)
    {
        if(instance == null)
        {
            // The application context is stored instead of the caller's, so the long-lived
            // singleton does not hold on to an activity.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void release()
    {
        if(instance != null)
        {
            try
            {
                instance.getWritableDatabase().close();
            } catch(Exception e)
            {
                e.printStackTrace();
            }
            // Clearing the field makes the next getInstance build a fresh helper.
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // onCreate runs only when the database file does not yet exist. Adding a table here does
        // not reach databases that were already created.
        db.execSQL(DatabaseConstants.GroupChatTable.CREATE_TABLE_SQL);
        db.execSQL(DatabaseConstants.ChatInfoTable.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
