/*
 * Holds the SQLite schema for the chat database: its file name, its version, and a nested
 * interface for each of the two tables. Each nested interface gives the column names and a CREATE
 * TABLE statement built from those names. DatabaseHelper runs both statements when the database is
 * first created.
 */
package lww.wecircle.database;

public interface DatabaseConstants
{

    public static interface ChatInfoTable
    {
        public static final String TABLE_NAME = "chatinfo";

        public static final String ID = "id";
        public static final String USER_ID = "user_id";
        public static final String CIRCLE_ID = "circle_id";
        public static final String NICK_NAME = "nick_name";
        public static final String AVATAR = "avatar";


        /**
         * This expands to CREATE TABLE chatinfo ( id INTEGER PRIMARY KEY AUTOINCREMENT, user_id
         * VARCHAR, circle_id VARCHAR, nick_name VARCHAR, avatar VARCHAR );.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ( " +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                USER_ID + " VARCHAR, " +
                CIRCLE_ID + " VARCHAR, " +
                NICK_NAME + " VARCHAR, " +
                AVATAR + " VARCHAR" +
                " );";
    }

    public static interface GroupChatTable
    {
        public static final String TABLE_NAME = "groupchat";

        public static final String ID = "id";
        public static final String USER_ID = "user_id";
        public static final String GROUP_ID = "group_id";
        public static final String CIRCLE_ID = "circle_id";
        public static final String CIRCLE_NAME = "circle_name";
        public static final String GROUP_NAME = "group_name";
        public static final String LAST_MSG = "last_msg";
        public static final String LAST_TIME = "last_time";
        public static final String AVATAR1 = "avatar1";
        public static final String AVATAR2 = "avatar2";
        public static final String AVATAR3 = "avatar3";
        public static final String UNREAD_NUM = "unread_num";


        /**
         * In this statement, group_id comes before user_id in the column order. Queries that name
         * their columns are unaffected. last_time is declared DATE, and unread_num is the only
         * INTEGER column besides id.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ( " +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                GROUP_ID + " VARCHAR, " +
                USER_ID + " VARCHAR, " +
                GROUP_NAME + " VARCHAR, " +
                CIRCLE_ID + " VARCHAR, " +
                CIRCLE_NAME + " VARCHAR, " +
                LAST_MSG + " VARCHAR, " +
                LAST_TIME + " DATE, " +
                AVATAR1 + " VARCHAR, " +
                AVATAR2 + " VARCHAR, " +
                AVATAR3 + " VARCHAR, " +
                UNREAD_NUM + " INTEGER" +
                " );";
    }



    public static final String DATABASE_NAME = "chatmessage.db";
    /**
     * SQLiteOpenHelper compares this value with the version stored in an existing database file.
     * Raising it makes the helper call onUpgrade.
     */
    public static final int DATABASE_VERSION = 1;
}
