package lww.wecircle.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlalia.circe.Global;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.ChatDialog;
import lww.wecircle.datamodel.Cir_RQmsg;
import lww.wecircle.datamodel.Circollection;
import lww.wecircle.datamodel.ContactData;
import lww.wecircle.datamodel.DynmReply;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.datamodel.GroupChat;
import lww.wecircle.datamodel.PhoneData;
import lww.wecircle.datamodel.SingleChat;
import lww.wecircle.datamodel.SysMsgData;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.utils.AesUtil;
import lww.wecircle.utils.AppLog;

/**
 * 数据库管理器
 *
 */
public class DatabaseManager {

	private static final String TAG = "DbHelper";
	private static final String DB_NAME = "lww_elvoto.db";
	private static final int DB_VERSION = 14;
	private static final String FRIEND_ADD_APPLY_TABLE = "friend_add_apply";
	private static final String FRIENDS_TABLE = "friends";
	private static final String CIRCLE_MEMBER_INVITE_TABLE = "circle_member_invite";
	private static final String CIRCLE_NOTICE_TABLE = "circle_notice";
	private static final String SINGLECHAT_TABLE = "singlechat";
	private static final String GROUPCHAT_TABLE = "groupchat";
	private static final String CHAT_DIALOG_TABLE = "chat_dialog";
	private static final String DYMN_REPLY_TABLE = "dymn_reply";
	private static final String CIR_GROUP_MSG_TABLE = "cir_group_msg";
	private static final String CIR_COLLECTION_TABLE = "cir_collection";
	private static final String LOG_TAG = "DbHelper";
	// key used to encrypt the stored user names
	private static final String USER_NAME_KEY = "REPLACE_WITH_KEY";
	private SQLiteDatabase db;
	private DatabaseHelper dbHelper;
	private static DatabaseManager instance;
	public static final String CONTACTS_TABLE = "lww_read_contacts_info";

	class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		private void dropFriendsTable() {
			if (tableExists(db, FRIENDS_TABLE)) {
				db.execSQL("drop table " + FRIENDS_TABLE);
			}
		}

		/**
		 * Each rename is guarded by tableExists on the base name. Once a table is renamed, the
		 * base name is gone until onCreate runs, so when several version checks list the same
		 * table (circle_notice under 4, 5 and 8), only the first matching rename takes effect.
		 */
		private void renameOldTables(SQLiteDatabase db, int oldVersion) {
			if (oldVersion < 3 && tableExists(db, FRIENDS_TABLE)) {
				db.execSQL("alter table " + FRIENDS_TABLE + " rename to "
						+ FRIENDS_TABLE + "_tmp");
			}
			if (oldVersion < 4) {
				if (tableExists(db, SINGLECHAT_TABLE)) {
					db.execSQL("alter table " + SINGLECHAT_TABLE
							+ " rename to " + SINGLECHAT_TABLE + "_tmp");
				}
				if (tableExists(db, CIRCLE_NOTICE_TABLE)) {
					db.execSQL("alter table " + CIRCLE_NOTICE_TABLE
							+ " rename to " + CIRCLE_NOTICE_TABLE + "_tmp");
				}
				if (tableExists(db, CIR_GROUP_MSG_TABLE)) {
					db.execSQL("alter table " + CIR_GROUP_MSG_TABLE
							+ " rename to " + CIR_GROUP_MSG_TABLE + "_tmp");
				}
			}
			if (oldVersion < 5) {
				if (tableExists(db, CIRCLE_NOTICE_TABLE)) {
					db.execSQL("alter table " + CIRCLE_NOTICE_TABLE
							+ " rename to " + CIRCLE_NOTICE_TABLE + "_tmp");
				}
				if (tableExists(db, CIRCLE_MEMBER_INVITE_TABLE)) {
					db.execSQL("alter table " + CIRCLE_MEMBER_INVITE_TABLE
							+ " rename to " + CIRCLE_MEMBER_INVITE_TABLE
							+ "_tmp");
				}
				if (tableExists(db, FRIEND_ADD_APPLY_TABLE)) {
					db.execSQL("alter table " + FRIEND_ADD_APPLY_TABLE
							+ " rename to " + FRIEND_ADD_APPLY_TABLE + "_tmp");
				}
			}
			if (oldVersion < 6) {
				if (tableExists(db, SINGLECHAT_TABLE)) {
					db.execSQL("alter table " + SINGLECHAT_TABLE
							+ " rename to " + SINGLECHAT_TABLE + "_tmp");
				}
				if (tableExists(db, CHAT_DIALOG_TABLE)) {
					db.execSQL("alter table " + CHAT_DIALOG_TABLE
							+ " rename to " + CHAT_DIALOG_TABLE + "_tmp");
				}
			}

			if (oldVersion < 7 && tableExists(db, FRIENDS_TABLE)) {
				db.execSQL("alter table " + FRIENDS_TABLE + " rename to "
						+ FRIENDS_TABLE + "_tmp");
			}
			if (oldVersion < 8 && tableExists(db, CIRCLE_NOTICE_TABLE)) {
				db.execSQL("alter table " + CIRCLE_NOTICE_TABLE + " rename to "
						+ CIRCLE_NOTICE_TABLE + "_tmp");
			}
			if (oldVersion < 9 && tableExists(db, FRIEND_ADD_APPLY_TABLE)) {
				db.execSQL("alter table " + FRIEND_ADD_APPLY_TABLE
						+ " rename to " + FRIEND_ADD_APPLY_TABLE + "_tmp");
			}
			if (oldVersion < 10) {
				if (tableExists(db, DYMN_REPLY_TABLE)) {
					db.execSQL("alter table " + DYMN_REPLY_TABLE
							+ " rename to " + DYMN_REPLY_TABLE + "_tmp");
				}
				if (tableExists(db, FRIEND_ADD_APPLY_TABLE)) {
					db.execSQL("alter table " + FRIEND_ADD_APPLY_TABLE
							+ " rename to " + FRIEND_ADD_APPLY_TABLE + "_tmp");
				}
			}
		}

		/**
		 * Looks the name up in sqlite_master. It returns false for a null name, for no match, and
		 * when the query throws, so an error counts the same as a missing table.
		 */
		private boolean tableExists(SQLiteDatabase db, String table) {
			Cursor cursor = null;
			if (table != null) {
				try {
					cursor = db
							.rawQuery(
									"select count(*) from Sqlite_master  where type ='table' and name ='"
											+ table.trim() + "' ", null);
					if (cursor.moveToNext()) {
						int count = cursor.getInt(0);
						if (count > 0) {
							cursor.close();
							return true;
						}
					}
				} catch (Exception e) {
					AppLog.error(LOG_TAG,
							"check table exits failed: " + e.toString());
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			return false;
		}

		/**
		 * The inserts below have no column list, so the selected expressions must line up one to
		 * one with the column order in onCreate. Quoted literals and constants fill columns the
		 * old table lacked. The first block that finds a "_tmp" table copies it and drops it, so
		 * later blocks for the same table find nothing.
		 */
		private void migrateOldData(SQLiteDatabase db, int oldVersion) {
			if (oldVersion < 3 && tableExists(db, FRIENDS_TABLE + "_tmp")) {
				db.execSQL("insert into "
						+ FRIENDS_TABLE
						+ "("
						+ "mid,avatar,nick_name,signa_ture,user_id,user_name"
						+ ") select "
						+ "mid,avatar,nick_name,signa_ture,user_id,user_name"
						+ " from " + FRIENDS_TABLE + "_tmp");
				db.execSQL("DROP TABLE IF EXISTS " + FRIENDS_TABLE + "_tmp");
			}

			if (oldVersion < 4) {
				if (tableExists(db, SINGLECHAT_TABLE + "_tmp")) {
					db.execSQL("insert into "
							+ SINGLECHAT_TABLE
							+ " select "
							+ "0,me,friend,'','',?,?,'1','',message,type,url,datetime,flag,timelong,1"
							+ " from " + SINGLECHAT_TABLE + "_tmp", new Object[] {
							String.valueOf(UserInfo.getInstance().nick_name),
							String.valueOf(UserInfo.getInstance().avatar) });
					db.execSQL("DROP TABLE IF EXISTS " + SINGLECHAT_TABLE
							+ "_tmp");
				}

				if (tableExists(db, CIRCLE_NOTICE_TABLE + "_tmp")) {
					db.execSQL("insert into "
							+ CIRCLE_NOTICE_TABLE
							+ " select "
							+ "user_id,message,nick_name,circle_id,user_avater,type,circle_name,isAgreed,news_pic,news_text,'','',"
							+ System.currentTimeMillis() + ",'','1'"
							+ " from " + CIRCLE_NOTICE_TABLE + "_tmp");
					db.execSQL("DROP TABLE IF EXISTS " + CIRCLE_NOTICE_TABLE
							+ "_tmp");
				}

				if (tableExists(db, CIR_GROUP_MSG_TABLE + "_tmp")) {
					db.execSQL("insert into "
							+ CIR_GROUP_MSG_TABLE
							+ " select "
							+ "circle_id,circle_name,circle_path,circle_msg,type,'',''"
							+ " from " + CIR_GROUP_MSG_TABLE + "_tmp");
					db.execSQL("DROP TABLE IF EXISTS " + CIR_GROUP_MSG_TABLE
							+ "_tmp");
				}
			}

			if (oldVersion < 5) {
				if (tableExists(db, CIRCLE_NOTICE_TABLE + "_tmp")) {
					// Every migrated notice gets the same add_time, which is the moment of the
					// upgrade, because the old table had no time column.
					db.execSQL("insert into "
							+ CIRCLE_NOTICE_TABLE
							+ " select "
							+ "user_id,message,nick_name,circle_id,user_avater,type,circle_name,isAgreed,news_pic,news_text,import_circle_id,import_circle_name,"
							+ System.currentTimeMillis() + ",'','1' from "
							+ CIRCLE_NOTICE_TABLE + "_tmp");
					db.execSQL("DROP TABLE IF EXISTS " + CIRCLE_NOTICE_TABLE
							+ "_tmp");
				}
				if (tableExists(db, CIRCLE_MEMBER_INVITE_TABLE + "_tmp")) {
					db.execSQL("insert into "
							+ CIRCLE_MEMBER_INVITE_TABLE
							+ " select "
							+ "add_time,add_user_avater,add_user_id,add_user_nickname,circle_id,circle_name,0"
							+ " from " + CIRCLE_MEMBER_INVITE_TABLE + "_tmp");
					db.execSQL("DROP TABLE IF EXISTS "
							+ CIRCLE_MEMBER_INVITE_TABLE + "_tmp");
				}
				if (tableExists(db, FRIEND_ADD_APPLY_TABLE + "_tmp")) {
					db.execSQL("insert into "
							+ FRIEND_ADD_APPLY_TABLE
							+ " select "
							+ "add_time,add_user_avater,add_user_id,add_user_nickname,comefrom,reslut,verift_message,0,'-1','','1'"
							+ " from " + FRIEND_ADD_APPLY_TABLE + "_tmp");
					db.execSQL("DROP TABLE IF EXISTS "
							+ FRIEND_ADD_APPLY_TABLE + "_tmp");
				}
			}
			if (oldVersion < 6) {
				// Mapped onto the current singlechat columns: nickname and avatar get '',
				// to_nickname and to_avatar get the bound current user's nick_name and avatar,
				// circle_id gets '1' and circle_name gets ''. Changing the order of the two bound
				// values below swaps those columns.
				String tmp_chat_columns = "id,me,friend,'','',?,?,'1','',"
						+ "message,type,url,datetime,flag,timelong,issend";
				if (tableExists(db, SINGLECHAT_TABLE + "_tmp")) {
					db.execSQL("insert into " + SINGLECHAT_TABLE + " select "
							+ tmp_chat_columns + " from " + SINGLECHAT_TABLE
							+ "_tmp", new Object[] {
							String.valueOf(UserInfo.getInstance().nick_name),
							String.valueOf(UserInfo.getInstance().avatar) });
					db.execSQL("DROP TABLE IF EXISTS " + SINGLECHAT_TABLE
							+ "_tmp");
				}
				if (tableExists(db, CHAT_DIALOG_TABLE + "_tmp")) {
					// Mapped onto chat_dialog: circle_id gets '1', circle_name gets '', and
					// myavatar and mynickname come from the bound values, which is why avatar is
					// bound before nick_name below.
					tmp_chat_columns = "friend_id,'1','',avatar,nickname,?,?,"
							+ "message,user_id,dtime,unread,flag";
					db.execSQL("insert into " + CHAT_DIALOG_TABLE
							+ " select " + tmp_chat_columns + " from "
							+ CHAT_DIALOG_TABLE + "_tmp", new Object[] {
							String.valueOf(UserInfo.getInstance().avatar),
							String.valueOf(UserInfo.getInstance().nick_name) });
					db.execSQL("DROP TABLE IF EXISTS " + CHAT_DIALOG_TABLE
							+ "_tmp");
				}
			}

			if (oldVersion < 7 && tableExists(db, FRIENDS_TABLE + "_tmp")) {
				db.execSQL("insert into "
						+ FRIENDS_TABLE
						+ " select "
						+ "mid,avatar,nick_name,pinyin,signa_ture,user_id,user_name,2,2,''"
						+ " from " + FRIENDS_TABLE + "_tmp");
				db.execSQL("DROP TABLE IF EXISTS " + FRIENDS_TABLE + "_tmp");
			}
			if (oldVersion < 8 && tableExists(db, CIRCLE_NOTICE_TABLE + "_tmp")) {
				db.execSQL("insert into "
						+ CIRCLE_NOTICE_TABLE
						+ " select "
						+ "user_id,message,nick_name,circle_id,user_avater,type,circle_name,isAgreed,news_pic,news_text,import_circle_id,import_circle_name,add_time,'','1'"
						+ " from " + CIRCLE_NOTICE_TABLE + "_tmp");
				db.execSQL("DROP TABLE IF EXISTS " + CIRCLE_NOTICE_TABLE + "_tmp");
			}
			if (oldVersion < 9
					&& tableExists(db, FRIEND_ADD_APPLY_TABLE + "_tmp")) {
				db.execSQL("insert into "
						+ FRIEND_ADD_APPLY_TABLE
						+ " select "
						+ "add_time,add_user_avater,add_user_id,add_user_nickname,comefrom,reslut,verift_message,0,'-1','','1'"
						+ " from " + FRIEND_ADD_APPLY_TABLE + "_tmp");
				db.execSQL("DROP TABLE IF EXISTS "
						+ FRIEND_ADD_APPLY_TABLE + "_tmp");
			}
			if (oldVersion < 10) {
				if (tableExists(db, DYMN_REPLY_TABLE + "_tmp")) {
					db.execSQL("insert into "
							+ DYMN_REPLY_TABLE
							+ " select "
							+ "'4','','',friend_id,news_id,reply_id,nickname,avatar,msg,dynmtext,dynmimg,user_id,dtime"
							+ " from " + DYMN_REPLY_TABLE + "_tmp");
					db.execSQL("DROP TABLE IF EXISTS "
							+ DYMN_REPLY_TABLE + "_tmp");
				}
				if (tableExists(db, FRIEND_ADD_APPLY_TABLE + "_tmp")) {
					db.execSQL("insert into "
							+ FRIEND_ADD_APPLY_TABLE
							+ " select "
							+ "add_time,add_user_avater,add_user_id,add_user_nickname,comefrom,reslut,verift_message,isAgreed,circle_id,circle_name,'1'"
							+ " from " + FRIEND_ADD_APPLY_TABLE + "_tmp");
					db.execSQL("DROP TABLE IF EXISTS "
							+ FRIEND_ADD_APPLY_TABLE + "_tmp");
				}
			}
			AppLog.error("Recover", "Success");
		}

		/**
		 * Also called from onUpgrade. Any failure is swallowed here, so a statement that throws
		 * stops the remaining statements in this method from running.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			AppLog.error(TAG, "数据库创建");
			try {
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ FRIEND_ADD_APPLY_TABLE
						+ " ( add_time TEXT, add_user_avater TEXT , add_user_id TEXT , add_user_nickname TEXT,comefrom TEXT,reslut TEXT,verift_message TEXT,isAgreed INTEGER,circle_id TEXT,circle_name TEXT,type INTEGER)");
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ FRIENDS_TABLE
						+ " ( mid TEXT,avatar TEXT, nick_name TEXT ,pinyin TEXT , signa_ture TEXT , user_id TEXT,user_name TEXT,is_shield INTEGER,is_important INTEGER,alias TEXT)");
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ CIRCLE_MEMBER_INVITE_TABLE
						+ " ( add_time TEXT, add_user_avater TEXT , add_user_id TEXT , add_user_nickname TEXT,circle_id TEXT,circle_name TEXT,isAgreed INTEGER)");
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ CIRCLE_NOTICE_TABLE
						+ " ( user_id TEXT, message TEXT , nick_name TEXT , circle_id TEXT,user_avater TEXT,type TEXT,circle_name TEXT,isAgreed TEXT, news_pic Text, news_text Text,import_circle_id Text,import_circle_name Text,add_time TEXT,news_id TEXT, status TEXT DEFAULT 1)");

				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ SINGLECHAT_TABLE
						+ " (id TEXT,me TEXT, friend TEXT,nickname TEXT,avatar TEXT,to_nickname TEXT,to_avatar TEXT,circle_id TEXT,circle_name TEXT,message TEXT, type TEXT,url TEXT,datetime TEXT,flag TEXT,timelong INTEGER,issend INTEGER)");
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ GROUPCHAT_TABLE
						+ " (room_id TEXT,user_id TEXT, message TEXT,attach_type TEXT, attach_url TEXT,datetime TEXT)");

				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ CHAT_DIALOG_TABLE
						+ " (friend_id TEXT,circle_id TEXT,circle_name TEXT,avatar TEXT,nickname TEXT,myavatar TEXT,mynickname Text,message TEXT,user_id TEXT,dtime TEXT,unread TEXT,flag TEXT)");
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ DYMN_REPLY_TABLE
						+ " (type INTEGER,circle_id TEXT,circle_name TEXT,friend_id TEXT,news_id TEXT, reply_id TEXT,nickname TEXT,avatar TEXT,msg TEXT,dynmtext TEXT,dynmimg TEXT,user_id TEXT,dtime TEXT)");
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ CIR_GROUP_MSG_TABLE
						+ " (circle_id TEXT,circle_name TEXT, circle_path TEXT,circle_msg TEXT,type INTEGER,import_circle_id TEXT,import_circle_name TEXT)");
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ CIR_COLLECTION_TABLE
						+ " (user_id TEXT,id TEXT, name TEXT)");
				// 建索引优化性能
				db.execSQL("create index idxFriend1 on friends(user_id);"
						+ "create index idxChat1 on chat_dialog(friend_id);"
						+ "create index idxChat2 on chat_dialog(dtime);");

				db.execSQL("CREATE TABLE IF NOT EXISTS " + CONTACTS_TABLE
						+ " (name TEXT,phone TEXT)");
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			AppLog.error(TAG, "数据库更新");
			// Upgrade order matters. Old tables are first renamed to "<name>_tmp", then onCreate
			// builds the current schema under the original names, and only then are rows copied
			// back. Running migrateOldData before onCreate would insert into tables that no longer
			// exist under their base names.
			renameOldTables(db, oldVersion);
			try {

				// Because onCreate also runs during upgrade, every CREATE uses IF NOT EXISTS.
				// Tables that were not renamed keep their rows, and only the renamed ones are
				// rebuilt empty.
				onCreate(db);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each copy step in migrateOldData is gated by the same oldVersion checks as the
			// renames, so a step only finds a "_tmp" table if the matching rename ran.
			migrateOldData(db, oldVersion);

			// These ALTER statements run after the tables have been recreated and refilled, so
			// they apply to the tables that exist under the base names at that point.
			if (oldVersion >= 7 && oldVersion < 13) {
				db.execSQL("alter table friends add alias TEXT");
			}
			if (oldVersion >= 8 && oldVersion < 14) {
				db.execSQL("alter table circle_notice add news_id TEXT");
			}
		}
	}

	/**
	 * Every call goes through open(), so after close() the next getInstance() reopens the database
	 * instead of returning a closed handle.
	 */
	public synchronized static DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
			instance.open();
		} else {
			instance.open();
		}
		return instance;
	}

	public synchronized void open() {
		if (db == null) {
			dbHelper = new DatabaseHelper(App.instance, DB_NAME, DB_VERSION);
			db = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * db is reset to null so that open() treats the manager as closed and builds a new helper.
	 */
	public synchronized void close() {
		if (dbHelper != null)
			dbHelper.close();
		if (db != null)
			db.close();
		db = null;
	}

	/**
	 * There are two paths. With ten or fewer items, each friend is upserted and all other rows are
	 * kept. With more than ten, the whole friends table is emptied inside one transaction and then
	 * refilled from the list. The clear covers rows of every mid, not only the current user's.
	 */
	public synchronized void saveFriends(List<FrienddataItem> friendsList) {
		if (friendsList.size() <= 10) {
			for (FrienddataItem friend : friendsList) {
				saveFriend(friend);
			}
		} else {
			db.beginTransaction();
			db.execSQL("delete from " + FRIENDS_TABLE + ";");
			for (FrienddataItem friend : friendsList) {
				// If encryption throws, the row is still written with an empty user_name.
				String name = "";
				try {
					name = AesUtil.encrypt(USER_NAME_KEY, friend.user_name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				db.execSQL(
						"insert into "
								+ FRIENDS_TABLE
								+ "(mid,avatar,nick_name,pinyin,signa_ture,user_id,is_shield,is_important,user_name,alias) values(?,?,?,?,?,?,?,?,?,?);",
						new Object[] { friend.mid, friend.avatar,
								friend.nick_name, friend.pinyin,
								friend.signa_ture, friend.user_id,
								friend.is_shield,
								friend.is_important, name,
								friend.alias });
			}
			// Without setTransactionSuccessful, endTransaction would roll back both the delete and
			// the inserts.
			db.setTransactionSuccessful();
			db.endTransaction();
		}

	}

	/**
	 * 删除好友
	 *
	 * @param userId
	 */
	public synchronized void deleteFriend(String userId) {
		try {
			db.delete(FRIENDS_TABLE, "mid=? and user_id=?", new String[] {
					UserInfo.getInstance().user_id, userId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * is_shield is an int, so it is concatenated into the SQL. user_id and the owner id are bound
	 * as parameters.
	 */
	public void updateFriendShield(int is_shield, String user_id) {
		try {
			String updateSql = "update " + FRIENDS_TABLE
					+ " set is_shield='" + is_shield
					+ "' where user_id=? and mid=?";
			db.execSQL(updateSql, new Object[] { String.valueOf(user_id),
					String.valueOf(UserInfo.getInstance().user_id) });
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public synchronized boolean clearFriends() {
		try {
			db.execSQL("DELETE FROM " + FRIENDS_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Upsert keyed on circle_id plus import_circle_id. An update that matches no row falls through
	 * to an insert. import_circle_name is not written here.
	 */
	public synchronized void saveCirGroupMsg(Cir_RQmsg msg) {
		ContentValues values = new ContentValues();
		values.put("circle_id", msg.circle_id);
		values.put("circle_name", msg.circle_name);
		values.put("circle_path", msg.circle_path);
		values.put("circle_msg", msg.circle_msg);
		values.put("type", msg.type);
		values.put("import_circle_id", msg.import_circle_id);
		if (db.update(CIR_GROUP_MSG_TABLE, values,
				"circle_id=? and import_circle_id=?", new String[] {
						msg.circle_id, msg.import_circle_id }) <= 0) {
			db.insert(CIR_GROUP_MSG_TABLE, "", values);
		}
	}

	public synchronized boolean deleteCirGroupMsg(String cir_id,
                                                  String import_circle_id) {
		try {
			String sql = "DELETE FROM " + CIR_GROUP_MSG_TABLE
					+ " where circle_id=? and import_circle_id=?";
			db.execSQL(sql, new Object[] { String.valueOf(cir_id),
					String.valueOf(import_circle_id) });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * type is an int, so concatenating it into the WHERE clause yields only a number.
	 */
	public synchronized ArrayList<Cir_RQmsg> getCirGroupMsgsByType(int type) {
		ArrayList<Cir_RQmsg> list = new ArrayList<Cir_RQmsg>();
		Cursor data = null;
		try {
			String sql = "select * from " + CIR_GROUP_MSG_TABLE
					+ " where type=" + type;
			data = db.rawQuery(sql, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (data != null) {
			while (data.moveToNext()) {
				Cir_RQmsg msg = new Cir_RQmsg();
				String circle_id = data.getString(data
						.getColumnIndex("circle_id"));
				String circle_name = data.getString(data
						.getColumnIndex("circle_name"));
				String circle_path = data.getString(data
						.getColumnIndex("circle_path"));
				String circle_msg = data.getString(data
						.getColumnIndex("circle_msg"));
				int ntype = data.getInt(data.getColumnIndex("type"));
				String import_circle_id = data.getString(data
						.getColumnIndex("import_circle_id"));

				msg.circle_id = circle_id;
				msg.circle_name = circle_name;
				msg.circle_path = circle_path;
				msg.circle_msg = circle_msg;
				msg.type = ntype;
				msg.import_circle_id = import_circle_id;

				list.add(msg);
			}
			data.close();
		}
		return list;
	}

	public synchronized ArrayList<Cir_RQmsg> getCirGroupMsgsByImportCircleId(
			String import_circle_id) {
		ArrayList<Cir_RQmsg> list = new ArrayList<Cir_RQmsg>();
		Cursor data = null;
		try {
			String sql = "select * from " + CIR_GROUP_MSG_TABLE
					+ " where import_circle_id=?";
			data = db.rawQuery(sql,
					new String[] { String.valueOf(import_circle_id) });
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (data != null) {
			while (data.moveToNext()) {
				Cir_RQmsg msg = new Cir_RQmsg();
				String circle_id = data.getString(data
						.getColumnIndex("circle_id"));
				String circle_name = data.getString(data
						.getColumnIndex("circle_name"));
				String circle_path = data.getString(data
						.getColumnIndex("circle_path"));
				String circle_msg = data.getString(data
						.getColumnIndex("circle_msg"));
				int ntype = data.getInt(data.getColumnIndex("type"));
				String import_circle_id_ = data.getString(data
						.getColumnIndex("import_circle_id"));

				msg.circle_id = circle_id;
				msg.circle_name = circle_name;
				msg.circle_path = circle_path;
				msg.circle_msg = circle_msg;
				msg.type = ntype;
				msg.import_circle_id = import_circle_id_;

				list.add(msg);
			}
			data.close();
		}
		return list;
	}

	/**
	 * Upsert keyed on the current user plus the collection id, so the same collection saved twice
	 * stays one row.
	 */
	public synchronized void saveCollection(Circollection collection) {
		ContentValues values = new ContentValues();
		values.put("user_id", UserInfo.getInstance().user_id);
		values.put("id", collection.getId());
		values.put("name", collection.getName());
		if (db.update(
				CIR_COLLECTION_TABLE,
				values,
				"user_id=? and id=?",
				new String[] { UserInfo.getInstance().user_id,
						collection.getId() }) <= 0) {
			db.insert(CIR_COLLECTION_TABLE, "", values);
		}
	}

	public synchronized int deleteCollection(Circollection collection) {
		return db.delete(CIR_COLLECTION_TABLE, "user_id=? and id=?",
				new String[] { UserInfo.getInstance().user_id,
						collection.getId() });
	}

	/**
	 * Rows come back with tag 0 whatever was saved, since tag is not stored.
	 */
	public synchronized List<Circollection> getCollections() {
		List<Circollection> list = new ArrayList<Circollection>();
		Cursor data = null;
		try {
			String sql = "select * from " + CIR_COLLECTION_TABLE
					+ " where user_id='" + UserInfo.getInstance().user_id + "'";
			data = db.rawQuery(sql, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (data != null) {
			while (data.moveToNext()) {
				Circollection collection = new Circollection();
				String id = data.getString(data.getColumnIndex("id"));
				String name = data.getString(data.getColumnIndex("name"));

				collection.setId(id);
				collection.setName(name);
				collection.setTag(0);
				list.add(collection);
			}
			data.close();
		}
		return list;
	}

	/**
	 * Keyed on the default phone number only, so two contacts sharing a number collapse into one
	 * row with the last name saved.
	 */
	public void saveContact(ContactData contact) {
		ContentValues values = new ContentValues();
		values.put("name", contact.name);
		values.put("phone", contact.getDefaultPhoneData().getPhone());
		if (db.update(CONTACTS_TABLE, values, "phone=?",
				new String[] { contact.getDefaultPhoneData().getPhone() }) <= 0) {
			db.insert(CONTACTS_TABLE, "", values);
		}
	}

	/**
	 * Only name and phone are stored, so each contact is rebuilt with exactly one phone entry.
	 */
	public List<ContactData> getContacts() {
		List<ContactData> list = new ArrayList<ContactData>();
		try {
			Cursor data = db.rawQuery("select * from " + CONTACTS_TABLE, null);
			if (data != null) {
				while (data.moveToNext()) {
					ContactData contact = new ContactData();
					String name = data.getString(data.getColumnIndex("name"));
					String phone = data.getString(data.getColumnIndex("phone"));
					contact.setName(name);
					contact.add(new PhoneData(phone, 2, -1));
					list.add(contact);
				}
				data.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Upsert keyed on the current user as mid plus the friend's user_id. The inserted mid,
	 * however, comes from friend.mid.
	 */
	public synchronized void saveFriend(FrienddataItem friend) {
		ContentValues values = new ContentValues();
		values.put("mid", friend.mid);
		values.put("avatar", friend.avatar);
		values.put("nick_name", friend.nick_name);
		values.put("pinyin", friend.pinyin);
		values.put("signa_ture", friend.signa_ture);
		values.put("user_id", friend.user_id);
		values.put("is_shield", friend.is_shield);
		values.put("is_important", friend.is_important);
		values.put("alias", friend.alias);
		// If encryption throws, user_name is absent from the values. An update then keeps the
		// stored name, and an insert leaves it NULL.
		try {
			String name = AesUtil.encrypt(USER_NAME_KEY,
					friend.user_name);
			values.put("user_name", name);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (db.update(
				FRIENDS_TABLE,
				values,
				"mid=? and user_id=?",
				new String[] { UserInfo.getInstance().user_id,
						friend.user_id }) <= 0) {
			db.insert(FRIENDS_TABLE, "", values);
		}
	}

	/**
	 * Returns null when no row matches. Unlike getFriends, user_name is returned as stored,
	 * without decrypting it.
	 */
	public synchronized FrienddataItem getFriend(String user_id) {
		FrienddataItem friend = null;
		Cursor cursor = null;
		try {
			String sql = "select * from " + FRIENDS_TABLE
					+ " where user_id=? and mid=?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(user_id),
					String.valueOf(UserInfo.getInstance().user_id) });
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (cursor.moveToFirst()) {
			friend = new FrienddataItem();
			cursor.move(0);
			String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
			String nick_name = cursor.getString(cursor
					.getColumnIndex("nick_name"));
			String signa_ture = cursor.getString(cursor
					.getColumnIndex("signa_ture"));
			String user_id_ = cursor
					.getString(cursor.getColumnIndex("user_id"));
			String name = cursor.getString(cursor.getColumnIndex("user_name"));

			String alias = cursor.getString(cursor.getColumnIndex("alias"));

			friend.avatar = avatar;
			friend.nick_name = nick_name;
			friend.signa_ture = signa_ture;
			friend.user_id = user_id_;
			friend.user_name = name;
			friend.alias = alias;
			cursor.close();
		}
		return friend;
	}

	/**
	 * Returns "" when no row matches. If several rows match, the alias of the last one read wins.
	 */
	public synchronized String getFriendAlias(String user_id) {
		Cursor cursor = null;
		try {
			String sql = "select alias from " + FRIENDS_TABLE
					+ " where user_id = ? and mid = ?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(user_id),
					String.valueOf(UserInfo.getInstance().user_id) });
		} catch (Throwable e) {
			e.printStackTrace();
		}
		String alias = "";
		if (cursor != null) {
			while (cursor.moveToNext()) {
				alias = cursor.getString(cursor.getColumnIndex("alias"));
			}
			cursor.close();
		}
		return alias;
	}

	public synchronized void updateFriendAlias(FrienddataItem fri) {
		ContentValues values = new ContentValues();
		values.put("alias", fri.alias);
		db.update(FRIENDS_TABLE, values, "mid=? and user_id=?", new String[] {
				UserInfo.getInstance().user_id, fri.user_id });
	}

	/**
	 * Counts only the current user's friends. The count is read as text and parsed back to int.
	 */
	public int getFriendCount() {
		int count = 0;
		Cursor data = null;
		try {
			String sql = "select count(1) as num from " + FRIENDS_TABLE
					+ " where mid='" + UserInfo.getInstance().user_id + "'";
			data = db.rawQuery(sql, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (data != null) {
			data.moveToNext();
			count = Integer.parseInt(data.getString(0));
		}
		return count;
	}

	/**
	 * Returns only the current user's friends, with user_name decrypted. If decryption throws,
	 * user_name stays at the FrienddataItem default.
	 */
	public List<FrienddataItem> getFriends() {
		List<FrienddataItem> list = new ArrayList<FrienddataItem>();
		Cursor data = null;
		try {
			String sql = "select * from " + FRIENDS_TABLE + " where mid='"
					+ UserInfo.getInstance().user_id + "'";
			data = db.rawQuery(sql, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (data != null) {
			while (data.moveToNext()) {
				FrienddataItem friend = new FrienddataItem();
				String mid = data.getString(data.getColumnIndex("mid"));
				String avatar = data.getString(data.getColumnIndex("avatar"));
				String nick_name = data.getString(data
						.getColumnIndex("nick_name"));
				String signa_ture = data.getString(data
						.getColumnIndex("signa_ture"));
				String user_id = data
						.getString(data.getColumnIndex("user_id"));
				String user_name = data.getString(data
						.getColumnIndex("user_name"));
				String pinyin = data.getString(data.getColumnIndex("pinyin"));
				int is_shield = data.getInt(data.getColumnIndex("is_shield"));

				String alias = data.getString(data.getColumnIndex("alias"));

				int is_important = data.getInt(data
						.getColumnIndex("is_important"));

				friend.mid = mid;
				friend.avatar = avatar;
				friend.nick_name = nick_name;
				friend.signa_ture = signa_ture;
				friend.user_id = user_id;
				friend.pinyin = pinyin;
				friend.is_shield = is_shield;
				friend.is_important = is_important;
				friend.alias = alias;

				try {
					friend.user_name = AesUtil.decrypt(USER_NAME_KEY,
							user_name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				list.add(friend);
			}
			data.close();
		}
		return list;
	}

	/**
	 * Upsert keyed on the message id. It returns 1 when a row with this id already existed and was
	 * overwritten, and 0 when a new row was inserted.
	 */
	public synchronized int saveSingleChat(SingleChat chat) {
		int result = 0;
		ContentValues values = new ContentValues();
		values.put("id", chat.id);
		values.put("me", chat.me);
		values.put("friend", chat.friend);
		values.put("nickname", chat.nickname);
		values.put("avatar", chat.avatar);
		values.put("to_nickname", chat.to_nickname);
		values.put("to_avatar", chat.to_avatar);
		values.put("circle_id", chat.circle_id);
		values.put("circle_name", chat.circle_name);
		values.put("message", chat.message);
		values.put("type", chat.type);
		values.put("url", chat.url);
		values.put("datetime", chat.datetime);
		values.put("flag", chat.flag);
		values.put("timelong", chat.timelong);
		// issend is reset to 0 on every save, including when an existing row is overwritten.
		values.put("issend", 0);
		if (db.update(SINGLECHAT_TABLE, values, "id=?",
				new String[] { String.valueOf(chat.id) }) <= 0) {
			db.insert(SINGLECHAT_TABLE, "", values);
			// The unread counters are raised only for a newly inserted incoming message. Re-saving
			// the same id does not count it twice.
			if (chat.flag == 1)
			{
				updateUnreadCount(chat.circle_id, 1);
			}
		} else {
			result = 1;// 1表示存在并且已经保存
		}
		return result;
	}

	/**
	 * The me argument is not used; the query always filters on the current user. Rows come back
	 * newest first by rowid, and circle_id on each result is copied from the argument.
	 */
	public synchronized ArrayList<SingleChat> getSingleChats(String me,
			String friend, Integer num, String circle_id) {
		ArrayList<SingleChat> chats = new ArrayList<SingleChat>();
		Cursor data = null;
		try {
			String sql = "select * from " + SINGLECHAT_TABLE
					+ " where me=? and friend=? and circle_id=?"
					+ " order by rowid desc limit " + num;
			data = db.rawQuery(sql, new String[] {
					String.valueOf(UserInfo.getInstance().user_id),
					String.valueOf(friend), String.valueOf(circle_id) });
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (data != null) {
			while (data.moveToNext()) {
				SingleChat chat = new SingleChat();
				String id = data.getString(data.getColumnIndex("id"));
				String me_ = data.getString(data.getColumnIndex("me"));
				String friend_id = data.getString(data.getColumnIndex("friend"));
				String message = data.getString(data.getColumnIndex("message"));
				String type = data.getString(data.getColumnIndex("type"));
				String url = data.getString(data.getColumnIndex("url"));
				long datetime = data.getLong(data.getColumnIndex("datetime"));
				int flag = data.getInt(data.getColumnIndex("flag"));
				int timelong = data.getInt(data.getColumnIndex("timelong"));
				int issend = data.getInt(data.getColumnIndex("issend"));
				String circle_name = data.getString(data
						.getColumnIndex("circle_name"));
				chat.id = id;
				chat.message = message;
				chat.type = type;
				chat.url = url;
				chat.me = me_;
				chat.friend = friend_id;
				chat.datetime = datetime;
				chat.flag = flag;
				chat.timelong = timelong;
				chat.issend = issend;
				chat.circle_id = circle_id;
				chat.circle_name = circle_name;
				chats.add(chat);
			}
			data.close();
		}
		return chats;
	}

	/**
	 * datetime is stored as text and issend is set to 1. The only effect of a missing id is a log
	 * line.
	 */
	public synchronized void updateSingleChatSendTime(String id, long time) {
		ContentValues values = new ContentValues();
		values.put("datetime", String.valueOf(time));
		values.put("issend", 1);
		if (db.update(SINGLECHAT_TABLE, values, "id=?", new String[] { id }) <= 0) {
			AppLog.info("updateSingleChatSendStatus", "更新发送状态失败 id=" + id
					+ "  time=" + time);
		}
	}

	public synchronized void saveGroupChat(GroupChat chat) {
		ContentValues values = new ContentValues();
		values.put("room_id", chat.room_id);
		values.put("user_id", chat.user_id);
		values.put("message", chat.message);
		values.put("attach_type", chat.attach_type);
		values.put("attach_url", chat.attach_url);
		values.put("datetime", chat.datetime);
		AppLog.info("savechat",
				String.valueOf(db.insert(GROUPCHAT_TABLE, "", values)));
	}

	public synchronized ArrayList<GroupChat> getGroupChats(String room_id) {
		ArrayList<GroupChat> chats = new ArrayList<GroupChat>();
		Cursor data = null;
		try {
			String sql = "select * from " + GROUPCHAT_TABLE
					+ " where room_id=?";
			data = db.rawQuery(sql, new String[] { String.valueOf(room_id) });
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (data != null) {
			while (data.moveToNext()) {
				GroupChat chat = new GroupChat();
				chat.room_id = room_id;
				chat.user_id = data.getString(data.getColumnIndex("user_id"));
				chat.message = data.getString(data.getColumnIndex("message"));
				chat.attach_type = data.getString(data
						.getColumnIndex("attach_type"));
				chat.attach_url = data.getString(data
						.getColumnIndex("attach_url"));
				chat.datetime = data.getLong(data.getColumnIndex("datetime"));
				chats.add(chat);
			}
			data.close();
		}
		return chats;
	}

	/**
	 * Returns false when friend_id is null or the text "null", or when user_id is the text "null".
	 * A null user_id throws inside the condition and also ends in false through the catch.
	 */
	public synchronized boolean saveChatDialog(ChatDialog dialog) {
		boolean result = true;
		try {
			if ((dialog.friend_id != null) && !dialog.friend_id.equals("null")
					&& !dialog.user_id.equals("null")
					&& (dialog.user_id != null)) {
				// The existing-row check and the update match on the current user, not on
				// dialog.user_id.
				if (hasChatDialog(dialog.friend_id, dialog.circle_id)) {
					String updateSql = "update " + CHAT_DIALOG_TABLE
							+ " set dtime=" + dialog.datetime
							+ ",message=?,avatar=?,nickname=?,myavatar=?,mynickname=?"
							+ " where friend_id=? and user_id=? and circle_id=?";
					db.execSQL(updateSql, new Object[] {
							String.valueOf(dialog.msg),
							String.valueOf(dialog.avatar),
							String.valueOf(dialog.nick_name),
							String.valueOf(dialog.myavatar),
							String.valueOf(dialog.mynickname),
							String.valueOf(dialog.friend_id),
							String.valueOf(UserInfo.getInstance().user_id),
							String.valueOf(dialog.circle_id) });
					// Only flag 2 bumps the stored unread count. Other flags just refresh the last
					// message.
					if (dialog.flag == 2) {
						String sql = "update " + CHAT_DIALOG_TABLE
								+ " set unread=unread+1 where friend_id=? and user_id=? and circle_id=?";
						db.execSQL(sql, new Object[] {
								String.valueOf(dialog.friend_id),
								String.valueOf(UserInfo.getInstance().user_id),
								String.valueOf(dialog.circle_id) });
					}
				} else {
					// A new dialog starts with 1 unread for flag 2 and 0 otherwise.
					int unread = dialog.flag == 2 ? 1 : 0;

					ContentValues values = new ContentValues();
					values.put("friend_id", dialog.friend_id == null ? ""
							: dialog.friend_id);
					values.put("avatar", dialog.avatar == null ? ""
							: dialog.avatar);
					values.put("nickname", dialog.nick_name == null ? ""
							: dialog.nick_name);
					values.put("myavatar", dialog.myavatar);
					values.put("mynickname", dialog.mynickname);
					values.put("message", dialog.msg == null ? "" : dialog.msg);
					values.put("user_id", dialog.user_id == null ? ""
							: dialog.user_id);
					values.put("dtime", dialog.datetime);
					values.put("circle_id", dialog.circle_id);
					values.put("circle_name", dialog.circle_name);
					values.put("unread", unread);
					values.put("flag", dialog.flag);
					db.insert(CHAT_DIALOG_TABLE, "", values);
				}
			} else {
				result = false;
			}

		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * A type equal to R.id.titletext selects dialogs with circle_id 1. Any other value selects all
	 * other circles. Both lists are newest first.
	 */
	public synchronized ArrayList<ChatDialog> getChatDialogsByCircleType(
			int type) {
		ArrayList<ChatDialog> dialogs = new ArrayList<ChatDialog>();
		Cursor data = null;
		String sql;
		try {
			sql = "select * from " + CHAT_DIALOG_TABLE
					+ " where circle_id!=1 and user_id='"
					+ UserInfo.getInstance().user_id + "' "
					+ "order by dtime desc";
			if (type == R.id.titletext) {
				sql = "select * from " + CHAT_DIALOG_TABLE
						+ " where circle_id=1 and user_id='"
						+ UserInfo.getInstance().user_id + "' "
						+ "order by dtime desc";
			}
			data = db.rawQuery(sql, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (data != null) {
			while (data.moveToNext()) {
				ChatDialog dialog = new ChatDialog();
				if (type == R.id.titletext) {
					dialog.friend_id = data.getString(data
							.getColumnIndex("friend_id"));
				} else {
					dialog.friend_id = data.getString(data
							.getColumnIndex("friend_id"));
				}
				dialog.nick_name = data.getString(data
						.getColumnIndex("nickname"));
				if (type == R.id.titletext) {
					dialog.myavatar = UserInfo.getInstance().avatar;
					dialog.mynickname = UserInfo.getInstance().nick_name;
				} else {
					dialog.myavatar = data.getString(data
							.getColumnIndex("myavatar"));
					dialog.mynickname = data.getString(data
							.getColumnIndex("mynickname"));
				}
				dialog.avatar = data.getString(data.getColumnIndex("avatar"));
				dialog.msg = data.getString(data.getColumnIndex("message"));
				dialog.user_id = data.getString(data.getColumnIndex("user_id"));
				dialog.circle_id = data.getString(data
						.getColumnIndex("circle_id"));
				dialog.circle_name = data.getString(data
						.getColumnIndex("circle_name"));
				dialog.datetime = data.getLong(data.getColumnIndex("dtime"));
				dialog.unread = data.getInt(data.getColumnIndex("unread"));
				dialog.flag = data.getInt(data.getColumnIndex("flag"));
				dialogs.add(dialog);
			}
			data.close();
		}
		return dialogs;
	}

	/**
	 * In the R.id.titletext branch, the current user's friends are left-joined to their circle-1
	 * dialogs, so every friend appears even without a dialog. Such rows have NULL message, dtime
	 * and unread, read back as 0 or null, and because SQLite sorts NULL lowest they come last
	 * under "desc".
	 */
	public synchronized ArrayList<ChatDialog> getChatDialogs(int type) {
		ArrayList<ChatDialog> dialogs = new ArrayList<ChatDialog>();
		Cursor data = null;
		String sql;
		try {
			sql = "select * from " + CHAT_DIALOG_TABLE
					+ " where circle_id!=1 and user_id='"
					+ UserInfo.getInstance().user_id + "' "
					+ "order by dtime desc";
			if (type == R.id.titletext) {
				sql = "select a.*,b.user_id as userid ,b.message,b.dtime, b.unread,b.flag,b.circle_id,b.circle_name from "
						+ FRIENDS_TABLE
						+ " as a "
						+ "left join "
						+ " (select * from "
						+ CHAT_DIALOG_TABLE
						+ " where circle_id=1 and user_id='"
						+ UserInfo.getInstance().user_id
						+ "') as b on a.user_id=b.friend_id where a.mid='"
						+ UserInfo.getInstance().user_id + "'"
						+ " order by b.dtime desc";
			}
			data = db.rawQuery(sql, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (data != null) {
			while (data.moveToNext()) {
				ChatDialog dialog = new ChatDialog();
				if (type == R.id.titletext) {
					// In the joined branch, user_id is the friends column holding the friend's id.
					// The dialog's own user_id is exposed as "userid".
					dialog.friend_id = data.getString(data
							.getColumnIndex("user_id"));
				} else {
					dialog.friend_id = data.getString(data
							.getColumnIndex("friend_id"));
				}

				if (type == R.id.titletext) {
					dialog.nick_name = data.getString(data
							.getColumnIndex("nick_name"));
					dialog.myavatar = UserInfo.getInstance().avatar;
					dialog.mynickname = UserInfo.getInstance().nick_name;
				} else {
					dialog.nick_name = data.getString(data
							.getColumnIndex("nickname"));
					dialog.myavatar = data.getString(data
							.getColumnIndex("myavatar"));
					dialog.mynickname = data.getString(data
							.getColumnIndex("mynickname"));
				}
				dialog.avatar = data.getString(data.getColumnIndex("avatar"));
				dialog.msg = data.getString(data.getColumnIndex("message"));
				if (type == R.id.titletext) {
					dialog.user_id = data.getString(data
							.getColumnIndex("userid"));
				} else {
					dialog.user_id = data.getString(data
							.getColumnIndex("user_id"));
				}
				dialog.circle_id = data.getString(data
						.getColumnIndex("circle_id"));
				dialog.circle_name = data.getString(data
						.getColumnIndex("circle_name"));
				dialog.datetime = data.getLong(data.getColumnIndex("dtime"));
				dialog.unread = data.getInt(data.getColumnIndex("unread"));
				dialog.flag = data.getInt(data.getColumnIndex("flag"));
				dialogs.add(dialog);
			}
			data.close();
		}
		return dialogs;
	}

	/**
	 * 获得查看动态的评论列表
	 */
	public synchronized ArrayList<DynmReply> getDynmReplies() {
		ArrayList<DynmReply> replies = new ArrayList<DynmReply>();
		Cursor data = null;
		try {
			String sql = "select * from " + DYMN_REPLY_TABLE
					+ " where user_id='"
					+ UserInfo.getInstance().user_id + "'"
					+ " order by dtime desc";
			data = db.rawQuery(sql, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (data != null) {
			while (data.moveToNext()) {
				DynmReply reply = new DynmReply();
				int type = data.getInt(data.getColumnIndex("type"));
				String circle_id = data.getString(data
						.getColumnIndex("circle_id"));
				String circle_name = data.getString(data
						.getColumnIndex("circle_name"));
				String friend_id = data.getString(data
						.getColumnIndex("friend_id"));
				String news_id = data.getString(data.getColumnIndex("news_id"));
				String reply_id = data.getString(data
						.getColumnIndex("reply_id"));
				String nickname = data.getString(data
						.getColumnIndex("nickname"));
				String avatar = data.getString(data.getColumnIndex("avatar"));
				String msg = data.getString(data.getColumnIndex("msg"));
				String dynmtext = data.getString(data
						.getColumnIndex("dynmtext"));
				String dynmimg = data.getString(data.getColumnIndex("dynmimg"));
				String user_id = data
						.getString(data.getColumnIndex("user_id"));
				long dtime = data.getLong(data.getColumnIndex("dtime"));

				reply.type = type;
				reply.circle_id = circle_id;
				reply.circle_name = circle_name;
				reply.friend_id = friend_id;
				reply.news_id = news_id;
				reply.reply_id = reply_id;
				reply.nickname = nickname;
				reply.avatar = avatar;
				reply.msg = msg;
				reply.dynmtext = dynmtext;
				reply.dynmimg = dynmimg;
				reply.user_id = user_id;
				reply.dtime = dtime;
				replies.add(reply);
			}
			data.close();
		}
		return replies;
	}

	/**
	 * Always inserts, so saving the same reply twice yields two rows. user_id is set to the
	 * current user, not taken from reply.
	 */
	public synchronized boolean saveDynmReply(DynmReply reply) {
		boolean result = true;
		try {
			ContentValues values = new ContentValues();
			values.put("type", reply.type);
			values.put("circle_id", reply.circle_id);
			values.put("circle_name", reply.circle_name);
			values.put("friend_id", reply.friend_id);
			values.put("news_id", reply.news_id);
			values.put("reply_id", reply.reply_id);
			values.put("nickname", reply.nickname);
			values.put("avatar", reply.avatar);
			values.put("msg", reply.msg);
			values.put("dynmtext", reply.dynmtext);
			values.put("dynmimg", reply.dynmimg);
			values.put("user_id", UserInfo.getInstance().user_id);
			values.put("dtime", reply.dtime);
			db.insert(DYMN_REPLY_TABLE, "", values);
			result = true;
			AppLog.info("DBhelper", "保存动态评论记录成功");
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
			AppLog.info("DBhelper", "保存动态评论记录出异常：" + e.toString());
		}
		return result;
	}

	/**
	 * Removes only the current user's replies.
	 */
	public synchronized boolean clearDynmReplies() {
		try {
			String sql = "DELETE FROM " + DYMN_REPLY_TABLE
					+ " where user_id='"
					+ UserInfo.getInstance().user_id + "'";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Deletes every reply for the news item, across all users.
	 */
	public synchronized boolean deleteDynmReply(String news_id) {
		try {
			String sql = "DELETE FROM " + DYMN_REPLY_TABLE
					+ " where news_id=?";
			db.execSQL(sql, new Object[] { String.valueOf(news_id) });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Removes the current user's stored replies that came from the given user in the given circle,
	 * for when that user's news leaves the circle.
	 */
	public synchronized boolean deleteUserNews(int circle_id, String friend_id) {
		try {
			String sql = "DELETE FROM " + DYMN_REPLY_TABLE
					+ " where circle_id=? and friend_id=? and user_id=?";
			db.execSQL(sql, new Object[] { String.valueOf(circle_id),
					String.valueOf(friend_id),
					String.valueOf(UserInfo.getInstance().user_id) });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * The unread count is read before the delete, because afterwards there is no row to read it
	 * from. The global counters are then lowered by that amount.
	 */
	public synchronized boolean deleteChatDialog(String friend_id,
                                                 String circle_id) {
		boolean result = true;
		try {
			int unread = getUnreadCount(friend_id, circle_id, 1);
			String sql = "DELETE FROM "
					+ CHAT_DIALOG_TABLE
					+ " where user_id=? and friend_id=? and circle_id=?";
			db.execSQL(sql, new Object[] {
					String.valueOf(UserInfo.getInstance().user_id),
					String.valueOf(friend_id), String.valueOf(circle_id) });
			String sqlChat = "DELETE FROM "
					+ SINGLECHAT_TABLE
					+ " where me=? and friend=? and circle_id=?";
			db.execSQL(sqlChat, new Object[] {
					String.valueOf(UserInfo.getInstance().user_id),
					String.valueOf(friend_id), String.valueOf(circle_id) });
			if (unread > 0) {
				updateUnreadCount(circle_id, -unread);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * When the dialog has no unread messages, nothing is written and no "clear.im.red" broadcast
	 * is sent.
	 */
	public synchronized boolean clearUnread(String from, String cir_id) {
		boolean result = true;
		try {
			String sql = "update " + CHAT_DIALOG_TABLE
					+ " set unread=0 where friend_id=? and user_id=? and circle_id=?";
			int unread = getUnreadCount(from, cir_id, 1);
			if (unread > 0) {
				db.execSQL(sql, new Object[] { String.valueOf(from),
						String.valueOf(UserInfo.getInstance().user_id),
						String.valueOf(cir_id) });
				updateUnreadCount(cir_id, -unread);
				Intent intent = new Intent();
				intent.setAction("clear.im.red");
				intent.putExtra("friend_id", from);
				App.instance.sendBroadcast(intent);
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public synchronized boolean deleteSingleChat(String chat_id) {
		try {
			String sql = "DELETE FROM " + SINGLECHAT_TABLE + " where id=?";
			db.execSQL(sql, new Object[] { String.valueOf(chat_id) });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Keyed on add_user_id only, so each applicant keeps a single row whatever the circle or type.
	 */
	public synchronized boolean saveFriendAddApply(SysMsgData apply) {
		boolean result = true;
		try {
			ContentValues values = new ContentValues();
			values.put("add_time", apply.add_time);
			values.put("add_user_avater", apply.user_avater);
			values.put("add_user_id", apply.user_id);
			values.put("add_user_nickname", apply.nick_name);
			values.put("comefrom", apply.from);
			values.put("reslut", apply.reslut);
			values.put("verift_message", apply.verift_message);
			values.put("isAgreed", apply.isAgreed);

			values.put("circle_id", apply.circle_id);
			values.put("circle_name", apply.circle_name);
			values.put("type", apply.type);

			if (db.update(FRIEND_ADD_APPLY_TABLE, values, "add_user_id=?",
					new String[] { apply.user_id }) <= 0) {
				db.insert(FRIEND_ADD_APPLY_TABLE, "", values);
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public void updateFriendAddApplyStatus(int isAgreed, String userId) {
		try {
			String updateSql = "update " + FRIEND_ADD_APPLY_TABLE
					+ " set isAgreed='" + isAgreed + "' where add_user_id=?";
			db.execSQL(updateSql, new Object[] { String.valueOf(userId) });
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public synchronized ArrayList<SysMsgData> getFriendAddApplies() {
		ArrayList<SysMsgData> applies = new ArrayList<SysMsgData>();
		Cursor data = null;
		try {
			String sql = "select * from " + FRIEND_ADD_APPLY_TABLE
					+ " order by rowid desc";
			data = db.rawQuery(sql, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (data != null) {
			while (data.moveToNext()) {
				SysMsgData apply = new SysMsgData();
				String add_time = data
						.getString(data.getColumnIndex("add_time"));
				String add_user_avater = data.getString(data
						.getColumnIndex("add_user_avater"));
				String add_user_id = data.getString(data
						.getColumnIndex("add_user_id"));
				String add_user_nickname = data.getString(data
						.getColumnIndex("add_user_nickname"));
				String comefrom = data.getString(data
						.getColumnIndex("comefrom"));
				String reslut = data.getString(data.getColumnIndex("reslut"));
				String verift_message = data.getString(data
						.getColumnIndex("verift_message"));
				int isAgreed = data.getInt(data.getColumnIndex("isAgreed"));

				String circle_id = data.getString(data
						.getColumnIndex("circle_id"));
				String circle_name = data.getString(data
						.getColumnIndex("circle_name"));
				apply.type = data.getInt(data.getColumnIndex("type"));

				apply.add_time = add_time;
				apply.user_avater = add_user_avater;
				apply.user_id = add_user_id;
				apply.nick_name = add_user_nickname;
				apply.from = comefrom;
				apply.reslut = reslut;
				apply.verift_message = verift_message;
				apply.isAgreed = isAgreed;
				apply.circle_id = circle_id;
				apply.circle_name = circle_name;

				applies.add(apply);
			}
			data.close();
		}
		return applies;
	}

	public void deleteFriendAddApply(String userId) {
		try {
			db.delete(FRIEND_ADD_APPLY_TABLE, "add_user_id=?",
					new String[] { userId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized boolean clearAllFriendAddApplies() {
		try {
			db.execSQL("DELETE FROM " + FRIEND_ADD_APPLY_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Keyed on inviter plus circle, so one user can have a pending row for each circle.
	 */
	public synchronized boolean saveCircleMemberInvite(SysMsgData apply) {
		boolean result = true;
		try {
			ContentValues values = new ContentValues();
			values.put("add_time", apply.add_time);
			values.put("add_user_avater", apply.user_avater);
			values.put("add_user_id", apply.user_id);
			values.put("add_user_nickname", apply.nick_name);

			values.put("circle_id", apply.circle_id);
			values.put("circle_name", apply.circle_name);

			values.put("isAgreed", apply.isAgreed);
			if (db.update(
					CIRCLE_MEMBER_INVITE_TABLE,
					values,
					"add_user_id=? and circle_id=?",
					new String[] { apply.user_id,
							String.valueOf(apply.circle_id) }) <= 0) {
				db.insert(CIRCLE_MEMBER_INVITE_TABLE, "", values);
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public ArrayList<SysMsgData> getCircleMemberInvites() {
		ArrayList<SysMsgData> invites = new ArrayList<SysMsgData>();
		Cursor data = null;
		try {
			String sql = "select * from " + CIRCLE_MEMBER_INVITE_TABLE;
			data = db.rawQuery(sql, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (data != null) {
			while (data.moveToNext()) {
				SysMsgData invite = new SysMsgData();
				String add_time = data
						.getString(data.getColumnIndex("add_time"));
				String add_user_avater = data.getString(data
						.getColumnIndex("add_user_avater"));
				String add_user_id = data.getString(data
						.getColumnIndex("add_user_id"));
				String add_user_nickname = data.getString(data
						.getColumnIndex("add_user_nickname"));
				String circle_id = data.getString(data
						.getColumnIndex("circle_id"));
				String circle_name = data.getString(data
						.getColumnIndex("circle_name"));
				int isAgreed = data.getInt(data.getColumnIndex("isAgreed"));

				invite = new SysMsgData(2, add_time, add_user_avater,
						add_user_id, add_user_nickname, circle_id,
						circle_name, isAgreed);
				invites.add(invite);
			}
			data.close();
		}
		return invites;
	}

	public void deleteCircleMemberInvite(String userId, String circle_id) {
		try {
			db.delete(CIRCLE_MEMBER_INVITE_TABLE,
					"add_user_id=? and circle_id=?", new String[] { userId,
							circle_id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Types 15 and 17 share one row per user, circle and import circle. Any other type only
	 * overwrites an existing type-5 row for the same user and circle, and otherwise inserts.
	 */
	public synchronized boolean saveCircleNotice(SysMsgData notice) {
		boolean result = true;
		try {
			ContentValues values = new ContentValues();
			values.put("user_id", notice.user_id);
			values.put("message", notice.message);
			values.put("nick_name", notice.nick_name);
			values.put("circle_id", notice.circle_id);
			values.put("user_avater", notice.user_avater);
			values.put("type", notice.type);
			values.put("circle_name", notice.circle_name);
			values.put("isAgreed", notice.isAgreed);
			values.put("news_pic", notice.news_pic);
			values.put("news_text", notice.news_text);
			values.put("import_circle_id", notice.import_circle_id);
			values.put("import_circle_name", notice.import_circle_name);
			values.put("add_time", notice.add_time);
			values.put("news_id", notice.news_id);
			if (notice.type == 15 || notice.type == 17) {
				if (db.update(CIRCLE_NOTICE_TABLE, values,
						"user_id=? and (type=15 or type=17) and circle_id=? and import_circle_id=?",
						new String[] { notice.user_id, notice.circle_id,
								notice.import_circle_id }) <= 0) {
					db.insert(CIRCLE_NOTICE_TABLE, "", values);
				}
			} else {
				if (db.update(CIRCLE_NOTICE_TABLE, values,
						"user_id=? and type=5 and circle_id=?", new String[] {
								notice.user_id, notice.circle_id }) <= 0) {
					db.insert(CIRCLE_NOTICE_TABLE, "", values);
				}
			}
			// The unread notice counter and broadcast fire on every save, including when an
			// existing row was overwritten.
			UserInfo.getInstance().un_read_circlenotice_num++;
			Intent intent = new Intent();
			intent.setAction("cn.web.join.circle");
			intent.putExtra("circlenotice_num",
					UserInfo.getInstance().un_read_circlenotice_num);
			App.instance.sendBroadcast(intent);

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public boolean hasChatDialog(String from, String circle_id) {
		boolean has = false;
		Cursor c = null;
		try {
			String sql = "select * from " + CHAT_DIALOG_TABLE
					+ " where user_id=? and friend_id=? and circle_id=?";
			// String.valueOf keeps a null argument as the text "null", as a concatenated query would
			c = db.rawQuery(sql, new String[] {
					String.valueOf(UserInfo.getInstance().user_id),
					String.valueOf(from), String.valueOf(circle_id) });
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (c != null && c.getCount() > 0) {
			has = true;
		}
		c.close();
		return has;
	}

	/**
	 * Matches dialogs whose nickname equals Global.CIRCLENOTICE for the current user.
	 */
	public boolean hasCircleNoticeDialog() {
		boolean has = false;
		Cursor c = null;
		try {
			String sql = "select * from " + CHAT_DIALOG_TABLE + " where user_id='"
					+ UserInfo.getInstance().user_id + "' and nickname='"
					+ Global.CIRCLENOTICE + "'";
			c = db.rawQuery(sql, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (c != null && c.getCount() > 0) {
			has = true;
		}
		c.close();
		return has;
	}

	/**
	 * Only notices with status 1 are returned, newest first. type is stored as text and parsed, so
	 * a non-numeric value throws.
	 */
	public ArrayList<SysMsgData> getUnreadCircleNotices() {
		ArrayList<SysMsgData> notices = new ArrayList<SysMsgData>();
		Cursor data = null;
		try {
			String sql = "select * from " + CIRCLE_NOTICE_TABLE
					+ " WHERE status=1 order by rowid desc";
			data = db.rawQuery(sql, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (data != null) {
			while (data.moveToNext()) {
				String user_id = data
						.getString(data.getColumnIndex("user_id"));
				String message = data.getString(data.getColumnIndex("message"));
				String nick_name = data.getString(data
						.getColumnIndex("nick_name"));
				String circle_id = data.getString(data
						.getColumnIndex("circle_id"));
				String user_avater = data.getString(data
						.getColumnIndex("user_avater"));
				String getType = data.getString(data.getColumnIndex("type"));
				int type = Integer.parseInt(getType);
				String circle_name = data.getString(data
						.getColumnIndex("circle_name"));
				int isAgreed = data.getInt(data.getColumnIndex("isAgreed"));
				String news_pic = data.getString(data
						.getColumnIndex("news_pic"));
				String news_text = data.getString(data
						.getColumnIndex("news_text"));
				String import_circle_id = data.getString(data
						.getColumnIndex("import_circle_id"));
				String import_circle_name = data.getString(data
						.getColumnIndex("import_circle_name"));
				String add_time = data
						.getString(data.getColumnIndex("add_time"));
				String news_id = data.getString(data
						.getColumnIndex("news_id"));

				SysMsgData notice = new SysMsgData(user_id, message, nick_name, circle_id,
						user_avater, type, circle_name, isAgreed, news_pic,
						news_text, import_circle_id, import_circle_name,
						add_time, news_id);
				notices.add(notice);
			}
			data.close();
		}
		return notices;
	}

	/**
	 * Returns notices of any status, newest first.
	 */
	public ArrayList<SysMsgData> getCircleNotices() {
		ArrayList<SysMsgData> notices = new ArrayList<SysMsgData>();
		Cursor data = null;
		try {
			String sql = "select * from " + CIRCLE_NOTICE_TABLE
					+ " order by rowid desc";
			data = db.rawQuery(sql, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (data != null) {
			while (data.moveToNext()) {
				String user_id = data
						.getString(data.getColumnIndex("user_id"));
				String message = data.getString(data.getColumnIndex("message"));
				String nick_name = data.getString(data
						.getColumnIndex("nick_name"));
				String circle_id = data.getString(data
						.getColumnIndex("circle_id"));
				String user_avater = data.getString(data
						.getColumnIndex("user_avater"));
				String getType = data.getString(data.getColumnIndex("type"));
				int type = Integer.parseInt(getType);
				String circle_name = data.getString(data
						.getColumnIndex("circle_name"));
				int isAgreed = data.getInt(data.getColumnIndex("isAgreed"));
				String news_pic = data.getString(data
						.getColumnIndex("news_pic"));
				String news_text = data.getString(data
						.getColumnIndex("news_text"));
				String import_circle_id = data.getString(data
						.getColumnIndex("import_circle_id"));
				String import_circle_name = data.getString(data
						.getColumnIndex("import_circle_name"));
				String add_time = data
						.getString(data.getColumnIndex("add_time"));
				String news_id = data.getString(data
						.getColumnIndex("news_id"));

				SysMsgData notice = new SysMsgData(user_id, message, nick_name, circle_id,
						user_avater, type, circle_name, isAgreed, news_pic,
						news_text, import_circle_id, import_circle_name,
						add_time, news_id);
				notices.add(notice);
			}
			data.close();
		}
		return notices;
	}

	/**
	 * Only type-5 notices can be marked agreed.
	 */
	public boolean setCircleNoticeAgreed(String userId, String circle_id) {
		boolean result = true;
		try {
			String sql = "update " + CIRCLE_NOTICE_TABLE
					+ " set isAgreed=1 where type=5 and user_id=? and circle_id=?";
			db.execSQL(sql, new Object[] { String.valueOf(userId),
					String.valueOf(circle_id) });
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Stops with false only if clearing friend applies fails. The results of the other two clears
	 * are ignored.
	 */
	public synchronized boolean clearAllSysMessages() {
		if (!clearFriendAddApplies()) {
			return false;
		}
		clearCircleMemberInvites();
		clearCircleNotices();
		return true;
	}

	public synchronized boolean clearFriendAddApplies() {
		try {
			db.execSQL("DELETE FROM " + FRIEND_ADD_APPLY_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public synchronized boolean clearCircleMemberInvites() {
		try {
			db.execSQL("DELETE FROM " + CIRCLE_MEMBER_INVITE_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * add_time is the delete key, so every notice sharing that timestamp is removed, including
	 * rows migrated with the same upgrade time.
	 */
	public synchronized int deleteCircleNotice(SysMsgData notice) {
		return db.delete(CIRCLE_NOTICE_TABLE, "add_time=?",
				new String[] { notice.add_time });
	}

	public synchronized boolean markCircleNoticeHandled(String circle_id,
			String import_circle_id) {
		boolean result = true;
		try {
			String sql = "UPDATE " + CIRCLE_NOTICE_TABLE
					+ " SET status = 2 where circle_id=? and import_circle_id=?";
			db.execSQL(sql, new Object[] { String.valueOf(circle_id),
					String.valueOf(import_circle_id) });
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public synchronized boolean clearCircleNotices() {
		try {
			db.execSQL("DELETE FROM " + CIRCLE_NOTICE_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * The flag argument is not used. When there is no matching dialog, 0 is returned.
	 */
	public int getUnreadCount(String from, String circle_id, int flag) {
		int unread = 0;
		Cursor c = null;
		String Sqldata;
		try {
			Sqldata = "select unread from " + CHAT_DIALOG_TABLE
					+ " where friend_id=? and user_id=? and circle_id=?";
			c = db.rawQuery(Sqldata, new String[] { String.valueOf(from),
					String.valueOf(UserInfo.getInstance().user_id),
					String.valueOf(circle_id) });
		} catch (Throwable e) {
			e.printStackTrace();
			return unread;
		}
		if (c.moveToFirst()) {
			c.move(0);
			unread = c.getInt(c.getColumnIndex("unread"));
			c.close();
		}
		return unread;
	}

	/**
	 * unreadFlag is a signed delta. With a null circleId nothing changes. Both counters are
	 * clamped at 0; for example, a total of 3 with a delta of -5 ends at 0. Circle "1" affects
	 * only the total count.
	 */
	public synchronized void updateUnreadCount(String circleId, int unreadFlag) {
		if (circleId != null) {
			UserInfo.getInstance().un_read_chatdialog_num += unreadFlag;
			UserInfo.getInstance().un_read_chatdialog_num = UserInfo
					.getInstance().un_read_chatdialog_num < 0 ? 0
					: UserInfo.getInstance().un_read_chatdialog_num;// 负数就为0
			if (!circleId.equals("1")) {// 群聊其他消息
				UserInfo.getInstance().un_read_circhat_num += unreadFlag;
				UserInfo.getInstance().un_read_circhat_num = UserInfo
						.getInstance().un_read_circhat_num >= 0 ? UserInfo
						.getInstance().un_read_circhat_num : 0;// 负数就为0
			}
			AppLog.info("DBhelper",
					"UserInfo.getInstance().un_read_circhat_num="
							+ UserInfo.getInstance().un_read_circhat_num
							+ "  UserInfo.getInstance().un_read_chatdialog_num="
							+ UserInfo.getInstance().un_read_chatdialog_num);

			// The counters are persisted as well as held in memory, and the "cn.web.im" broadcast
			// carries the new total.
			App.instance.putDefaultInt("un_read_chat_num",
					UserInfo.getInstance().un_read_chatdialog_num);
			App.instance.putDefaultInt("un_read_circhat_num",
					UserInfo.getInstance().un_read_circhat_num);
			Intent intent = new Intent();
			intent.putExtra("im_num",
					UserInfo.getInstance().un_read_chatdialog_num);
			intent.setAction("cn.web.im");
			App.instance.sendBroadcast(intent);
		}
	}
}
