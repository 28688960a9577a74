/*
 * Stores local chat data in SQLite through DatabaseHelper. The groupchat table holds one row per
 * user and group with up to three avatar slots. The chatinfo table holds a nickname and avatar per
 * user and circle. Every operation is synchronized and opens the writable database. Most
 * operations end with releaseInstance, which releases the helper and clears the static instance,
 * so the next getInstance call builds a new store and helper. Callers should fetch the store
 * through getInstance for each call, not keep a reference.
 */
package lww.wecircle.groupchat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import lww.wecircle.App.App;
import lww.wecircle.database.DatabaseHelper;
import lww.wecircle.datamodel.GroupChatData;
import lww.wecircle.datamodel.GroupChatInfo;

public class GroupChatStore {
	/**
	 * Created eagerly. After releaseInstance sets it to null, getInstance rebuilds it lazily.
	 */
	private static GroupChatStore instance = new GroupChatStore();
	private DatabaseHelper dbHelper;

	private GroupChatStore() {
		dbHelper = DatabaseHelper.getInstance(App.getInstance()
				.getApplicationContext());
	}

	public static synchronized GroupChatStore getInstance() {
		if (instance == null)
			instance = new GroupChatStore();
		return instance;
	}

	public synchronized void releaseInstance() {
		// 释放数据库资源
		if (dbHelper != null)
			dbHelper.release();
		// Clearing the static field makes the next getInstance construct a fresh store with a new
		// helper.
		instance = null;
	}

	public synchronized Integer insertGroupChat(GroupChatData group) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Stays -1 if the database is not open.
		Integer insertId = -1;
		Cursor c;
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("user_id", group.user_id);
			values.put("group_id", group.group_id);
			values.put("circle_id", group.circle_id);
			values.put("circle_name", group.circle_name);
			values.put("avatar1", group.avatar1);
			values.put("avatar2", group.avatar2);
			values.put("avatar3", group.avatar3);

			db.insert("groupchat", null, values);
			// The function yields the same value on every returned row, so reading the first row
			// is enough.
			c = db.rawQuery("select last_insert_rowid() from groupchat", null);
			if (c.moveToFirst()) {
				insertId = c.getInt(0);
			}
			c.close();
		}
		// Ends the operation by discarding this instance and its helper, as most methods here do.
		releaseInstance();
		return insertId;

	}

	public synchronized GroupChatData getGroupChatByGroupId(String groupId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		GroupChatData g = null;
		if (db.isOpen()) {
			Cursor c = db.rawQuery(
					"select * from groupchat where group_id = ? ",
					new String[] { groupId });
			if (c.moveToNext()) {
				String circle_id = c.getString(c
						.getColumnIndex("circle_id"));
				String circle_name = c.getString(c
						.getColumnIndex("circle_name"));
				g = new GroupChatData();
				g.circle_id = circle_id;
				g.circle_name = circle_name;
			}
			c.close();
		}
		releaseInstance();
		return g;
	}

	/**
	 * For each member id equal to avatar2 or avatar3, that slot is emptied. If only avatar2
	 * matches, avatar3 moves up, so filled slots stay at the front: avatar2 "u5", avatar3 "u7",
	 * members ["u5"] gives avatar2 "u7" and avatar3 "". avatar1 is read but never changed, and
	 * nothing is written when neither slot matches.
	 */
	public synchronized void updateAvatars(ArrayList<String> members,
			String group_id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			Cursor c = db.rawQuery(
					"select * from groupchat where group_id = ? ",
					new String[] { group_id });
			if (c.moveToNext()) {
				String a1 = c.getString(c.getColumnIndex("avatar1"));
				String a2 = c.getString(c.getColumnIndex("avatar2"));
				String a3 = c.getString(c.getColumnIndex("avatar3"));
				boolean avatar2isleave = false, avatar3isleave = false;
				for (String mid : members) {
					if (a2 != null && mid.equals(a2))
						avatar2isleave = true;
					if (a3 != null && mid.equals(a3))
						avatar3isleave = true;
				}
				if (avatar2isleave && avatar3isleave) {
					values.put("avatar2", "");
					values.put("avatar3", "");
					// The update filters only on group_id. Every row of the group gets slots
					// worked out from the first row read.
					db.update("groupchat", values, "group_id = ?",
							new String[] { group_id });
				} else if (avatar3isleave && !avatar2isleave) {
					values.put("avatar3", "");
					db.update("groupchat", values, "group_id = ?",
							new String[] { group_id });
				} else if (avatar2isleave && !avatar3isleave) {
					values.put("avatar2", a3);
					values.put("avatar3", "");
					db.update("groupchat", values, "group_id = ?",
							new String[] { group_id });
				}
			}
			c.close();
		}
		releaseInstance();
	}

	/**
	 * When isAddMember is true, group.avatar1 replaces the stored avatar1 if it differs. Otherwise
	 * it fills the first empty slot of avatar2 and avatar3. When both are full, avatar3 shifts
	 * into avatar2 and the new value takes avatar3: a1 "A", a2 "B", a3 "C", new "D" gives a2 "C",
	 * a3 "D". A value equal to a1 is never written.
	 */
	public synchronized void updateAvatar(GroupChatData group,
			boolean isAddMember) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			Cursor c = db.rawQuery(
					"select * from groupchat where group_id = ? and user_id = ? ",
					new String[] { group.group_id, group.user_id });
			if (c.moveToNext()) {
				String a1 = c.getString(c.getColumnIndex("avatar1"));
				String a2 = c.getString(c.getColumnIndex("avatar2"));
				String a3 = c.getString(c.getColumnIndex("avatar3"));
				// Must not be null, since equals is called on it below.
				String avatar = group.avatar1;
				if (isAddMember) {
					if (!avatar.equals(a1)) {
						values.put("avatar1", avatar);
						db.update("groupchat", values,
								"group_id = ? and user_id = ?", new String[] {
										group.group_id, group.user_id });
					}
				} else {
					if (!avatar.equals(a1)) {
						// A null or empty avatar2 counts as a free slot and is filled without
						// comparing against avatar3.
						if (a2 == null || a2.length() <= 0) {
							values.put("avatar2", avatar);
							db.update("groupchat", values,
									"group_id = ? and user_id = ?",
									new String[] { group.group_id,
											group.user_id });
						} else {
							if (!avatar.equals(a2)) {
								if (a3 == null || a3.length() <= 0) {
									values.put("avatar3", avatar);
									db.update("groupchat", values,
											"group_id = ? and user_id = ?",
											new String[] { group.group_id,
													group.user_id });
								} else {
									// Skips the rotation when the value already sits in avatar3,
									// so the same avatar is not stored twice.
									if (!avatar.equals(a3)) {
										values.put("avatar2", a3);
										values.put("avatar3", avatar);
										db.update("groupchat", values,
												"group_id = ? and user_id = ?",
												new String[] { group.group_id,
														group.user_id });
									}
								}
							}
						}
					}
				}
			}
			c.close();
		}
		releaseInstance();
	}

	public synchronized void saveChatInfo(GroupChatInfo chat) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			Cursor c = db.rawQuery(
					"select * from chatinfo where user_id = ? and circle_id = ?",
					new String[] { chat.user_id, chat.circle_id });
			// Updates only when nick_name or avatar differs from the stored row. A NULL stored
			// value differs from any non-null value.
			if (c.moveToNext()) {
				// should update
				String nick_name = c.getString(c.getColumnIndex("nick_name"));
				String avatar = c.getString(c.getColumnIndex("avatar"));
				if (!TextUtils.equals(nick_name, chat.nick_name)
						|| !TextUtils.equals(avatar, chat.avatar)) {
					ContentValues values = new ContentValues();
					values.put("nick_name", chat.nick_name);
					values.put("avatar", chat.avatar);
					db.update("chatinfo", values,
							"user_id = ? and circle_id = ?", new String[] {
									chat.user_id, chat.circle_id });
				}
			} else {
				// No row yet for this user and circle, so a new one is inserted with all four
				// columns.
				ContentValues values = new ContentValues();
				values.put("user_id", chat.user_id);
				values.put("circle_id", chat.circle_id);
				values.put("nick_name", chat.nick_name);
				values.put("avatar", chat.avatar);
				db.insert("chatinfo", null, values);
			}
			c.close();
		}
		releaseInstance();
	}

	/**
	 * Fields are copied only when a row matches. With no row, isUpdate is set so the caller knows
	 * to fetch and save the info. With the database closed, a blank object comes back with
	 * isUpdate left at its default.
	 */
	public synchronized GroupChatInfo getChatInfo(String user_id,
			String circle_id) {
		GroupChatInfo chat = new GroupChatInfo();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			Cursor c = db.rawQuery(
					"select * from chatinfo where user_id = ? and circle_id = ?",
					new String[] { user_id, circle_id });
			if (c.moveToNext()) {
				String nick_name = c.getString(c.getColumnIndex("nick_name"));
				String avatar = c.getString(c.getColumnIndex("avatar"));
				chat.nick_name = nick_name;
				chat.avatar = avatar;
				chat.user_id = user_id;
				chat.circle_id = circle_id;

			} else {
				// should update
				chat.isUpdate = true;
			}
			c.close();
		}
		releaseInstance();
		return chat;
	}

	public synchronized boolean hasGroupChatMember(String group_id,
			String user_id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			Cursor c = db.rawQuery(
					"select * from groupchat where group_id = ? and user_id = ? ",
					new String[] { group_id, user_id });
			// Any matching row counts as membership.
			boolean found = c.moveToNext();
			c.close();
			return found;
		}
		// Returns without calling releaseInstance on both paths, unlike most methods here, so the
		// instance and helper stay in place.
		return true;
	}

	public synchronized ArrayList<GroupChatData> listGroupChats(
			String circle_id, String user_id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList<GroupChatData> allGroupChats = new ArrayList<GroupChatData>();
		if (db.isOpen()) {
			// Newest rows come first because of the descending id order. Only group_id and the
			// three avatars are filled. The list is empty when nothing matches or the database is
			// not open.
			Cursor c = db
					.rawQuery(
							"select * from groupchat where circle_id = ? and user_id = ? order by id desc",
							new String[] { circle_id, user_id });
			while (c.moveToNext()) {
				String group_id = c.getString(c.getColumnIndex("group_id"));
				String avatar1 = c.getString(c.getColumnIndex("avatar1"));
				String avatar2 = c.getString(c.getColumnIndex("avatar2"));
				String avatar3 = c.getString(c.getColumnIndex("avatar3"));
				GroupChatData groupChat = new GroupChatData();
				groupChat.group_id = group_id;
				groupChat.avatar1 = avatar1;
				groupChat.avatar2 = avatar2;
				groupChat.avatar3 = avatar3;
				allGroupChats.add(groupChat);
			}
			c.close();
		}
		releaseInstance();
		return allGroupChats;

	}

	public synchronized Integer deleteGroupChat(String group_id, String user_id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			int n = db.delete("groupchat",
					"group_id = ? and user_id = ?", new String[] { group_id,
							user_id });
			// releaseInstance runs only on this path. When the database is not open, -1 is
			// returned and the instance is kept.
			releaseInstance();
			return n;
		}
		return -1;
	}

	public synchronized GroupChatData getGroupChatByUser(String group_id,
			String user_id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		GroupChatData g = null;
		if (db.isOpen()) {
			Cursor c = db.rawQuery(
					"select * from groupchat where group_id = ? and user_id = ? ",
					new String[] { group_id, user_id });
			// Reads the first matching row. The result stays null when the user has no row for
			// this group, and only group_id and the avatars are set.
			if (c.moveToNext()) {
				String a1 = c.getString(c.getColumnIndex("avatar1"));
				String a2 = c.getString(c.getColumnIndex("avatar2"));
				String a3 = c.getString(c.getColumnIndex("avatar3"));
				g = new GroupChatData();
				g.group_id = group_id;
				g.avatar1 = a1;
				g.avatar2 = a2;
				g.avatar3 = a3;
			}
			c.close();
		}
		releaseInstance();
		return g;
	}
}
