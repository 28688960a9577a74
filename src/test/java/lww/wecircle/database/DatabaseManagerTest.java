package lww.wecircle.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.ChatDialog;
import lww.wecircle.datamodel.FrienddataItem;
import lww.wecircle.datamodel.SysMsgData;
import lww.wecircle.datamodel.UserInfo;

/** DatabaseManager storing and reading friends, chat dialogs and circle notices for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private DatabaseManager db;

    @Before
    public void setUp() {
        UserInfo.getInstance().user_id = "me";
        db = DatabaseManager.getInstance();
    }

    @After
    public void tearDown() {
        db.close();
        UserInfo.getInstance().user_id = null;
    }

    private static FrienddataItem friend(String mid, String userId, String nick) {
        FrienddataItem f = new FrienddataItem();
        f.mid = mid;
        f.user_id = userId;
        f.nick_name = nick;
        f.alias = "";
        f.pinyin = "ann";
        return f;
    }

    @Test
    public void friendsAreKeptPerUserAndUpdatedInPlace() {
        db.saveFriend(friend("me", "f1", "Ann"));
        db.saveFriend(friend("me", "f1", "Anna"));
        db.saveFriend(friend("other", "f2", "Bob"));

        List<FrienddataItem> friends = db.getFriends();
        assertEquals(1, friends.size());
        assertEquals("Anna", friends.get(0).nick_name);
        assertEquals(1, db.getFriendCount());

        FrienddataItem alias = friend("me", "f1", "Anna");
        alias.alias = "A.";
        db.updateFriendAlias(alias);
        assertEquals("A.", db.getFriend("f1").alias);
    }

    @Test
    public void anUpdateOverAVersion7DatabaseKeepsFriendsAndNotices() {
        db.close();
        App.instance.deleteDatabase("lww_elvoto.db"); // the install of an older app, its database at version 7
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(App.instance.getDatabasePath("lww_elvoto.db"), null);
        old.execSQL("create table friends (mid TEXT,avatar TEXT,nick_name TEXT,pinyin TEXT,signa_ture TEXT,user_id TEXT,user_name TEXT,is_shield INTEGER,is_important INTEGER)");
        old.execSQL("insert into friends values ('me','','Ann','ann','','f1','',2,2)");
        old.execSQL("create table circle_notice (user_id TEXT,message TEXT,nick_name TEXT,circle_id TEXT,user_avater TEXT,type TEXT,circle_name TEXT,isAgreed TEXT,news_pic Text,news_text Text,import_circle_id Text,import_circle_name Text,add_time TEXT)");
        old.execSQL("insert into circle_notice values ('u2','wants in','Bob','c1','','15','Circle','0','','','c9','Child','1700000000')");
        old.setVersion(7);
        old.close();

        db = DatabaseManager.getInstance(); // the updated app opens and upgrades it
        assertEquals("Ann", db.getFriends().get(0).nick_name);
        assertEquals("wants in", db.getCircleNotices().get(0).message);
    }

    @Test
    public void aChatDialogCountsReceivedMessagesAsUnread() {
        ChatDialog d = new ChatDialog();
        d.friend_id = "f1";
        d.user_id = "me";
        d.circle_id = "5";
        d.circle_name = "Circle";
        d.nick_name = "Ann";
        d.flag = 2;
        d.msg = "hi";
        d.datetime = 1000;
        assertTrue(db.saveChatDialog(d));
        d.msg = "again";
        d.datetime = 2000;
        db.saveChatDialog(d);

        List<ChatDialog> dialogs = db.getChatDialogs(0);
        assertEquals(1, dialogs.size());
        assertEquals("again", dialogs.get(0).msg);
        assertEquals(2, dialogs.get(0).unread);

        db.deleteChatDialog("f1", "5");
        assertEquals(0, db.getChatDialogs(0).size());
    }

    @Test
    public void aHandledCircleNoticeIsNoLongerUnread() {
        SysMsgData notice = new SysMsgData("u2", "wants in", "Bob", "c1", "", 15, "Circle", 0,
                "", "", "c9", "Child", "1700000000", "");
        assertTrue(db.saveCircleNotice(notice));
        assertEquals(1, db.getUnreadCircleNotices().size());

        db.markCircleNoticeHandled("c1", "c9");
        assertEquals(0, db.getUnreadCircleNotices().size());
        assertEquals("wants in", db.getCircleNotices().get(0).message);
    }
}
