/*
 * Keeps one shared copy of the device's phone contacts and offers helpers for cleaning up and
 * matching phone numbers. loadContacts reads every phone row from the contacts provider and
 * normalizes each number. It then fills two things: a list of contacts whose number is all digits,
 * and a map from normalized number to contact that getContactByPhone reads. The map stays null, so
 * lookups return null, until a load has run. A Handler passed to loadContacts receives
 * MSG_LARGE_LIST or MSG_LOAD_FAILED. setPinyin and capitalize derive sort keys and an index letter
 * from a display name, and ContactComparator orders contacts by that letter.
 */
package lww.wecircle.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import lww.wecircle.datamodel.ContactData;
import lww.wecircle.datamodel.PhoneData;

public class ContactUtil {
    /**
     * Shared with callers; the only step that locks on this list is the clear-and-refill in
     * loadContacts, so the list is never rebuilt in place.
     */
    public List<ContactData> contacts = new ArrayList();
    public static final String SERVICE_PHONE_NUMBER = "075500000000";//客服电话
    // handler 消息: 联系人数量较多
    public static final int MSG_LARGE_LIST = 1;
    // handler 消息: 读取通讯录失败
    public static final int MSG_LOAD_FAILED = 2;
    private static final String[] PHONE_PROJECTION = new String[] {
        Phone.DISPLAY_NAME, Phone.NUMBER };
    private long lastLoadTime=0;
    /**
     * Keyed by normalized number and rebuilt as a new map on each load. It also holds contacts
     * whose numbers are not all digits, which the list leaves out.
     */
    private HashMap<String, ContactData> contactsByPhone;

    private static ContactUtil instance;

    public final static String NON_ALPHA_MARK = "#";

    private ContactUtil() {}

    /**
     * Lazily creates the single instance; synchronized so two threads cannot each create one.
     */
    public static synchronized ContactUtil getInstance()
    {
        if (null == instance) {
            instance = new ContactUtil();
        }
        return instance;
    }

    /**
     * Looks up Data rows matching both the contact id and the Nickname MIME type, and returns the
     * NAME column of the first match, or null if there is none.
     */
    private String queryNickname(Context ctx, String id) {
        String nickName = null;
        Cursor cur = null;
        try
        {
            String[] selector = {id,ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE};
            cur = ctx.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,null, ContactsContract.CommonDataKinds.Nickname.CONTACT_ID  + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",selector, null);
            if(cur.moveToNext()){
                nickName = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME)); //获取到nickname
            }
        }
        finally
        {
            if(cur!=null)
                cur.close();
        }
        return nickName;
    }

    /**
     * normalize phone number
     * 
     */
    public static String normalizePhone(String phone)
    {
        if (phone == null)
            return null;

        String normalized = phone;

        // The leading "86" is stripped before the other replacements. Example: "+86 138-0013-8000"
        // does not start with "86" because it starts with '+', so the "+86" replace turns it into
        // " 138-0013-8000". Removing hyphens and spaces then gives "13800138000".
        if (normalized.startsWith("86"))
        {
            normalized = normalized.substring(2);
        }

        normalized = normalized.replace("+86", "");
        normalized = normalized.replaceAll("-", "");
        normalized = normalized.replaceAll("%", "");
        normalized = normalized.replaceAll(" ", "");
        // "tel:" is removed last, so in "tel:8613800138000" the "86" is kept.
        normalized = normalized.replace("tel:", "");
        return normalized;
    }


    /**
     * Uses substring containment rather than equality and stops at the first phone that contains
     * phoneNum. An empty phoneNum matches any contact that has at least one phone.
     */
    public static boolean hasPhone(ContactData contact, String phoneNum)
    {
        boolean ret = false;
        Iterator<PhoneData> it = contact.phones.iterator();
        while (it.hasNext())
        {
            PhoneData ph = it.next();
            if (ph.getPhone().indexOf(phoneNum) != -1)
            {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Returns true only when the name's first character is not an ASCII letter. Any exception,
     * including one from a null name, is logged and ends in false, possibly with some fields
     * already set.
     */
    private boolean setPinyin(ContactData contact, String contactName) {

        boolean invalidPhone = false;
        try {
            // 替换掉汉字
            String tmpPy = contactName.replaceAll("[\u4e00-\u9fa5]", "::");
            if (tmpPy==null||tmpPy.length()<=0) {
                return false;
            }
            char fchr = contactName.charAt(0);
            //首字符为英文字母
            if((fchr>='a'&&fchr<='z')||(fchr>='A'&&fchr<='Z'))
            {
                // Equal lengths mean no Han character was replaced.
                if(tmpPy.length()==contactName.length())//不含汉字,取第一个字符
                {
                    String alpha = contactName.substring(0,1);

                    contact.pinyin = contactName;

                    contact.PY = alpha.toUpperCase();
                    contact.alpha = alpha.toUpperCase();
                    contact.isEngilshName = true;

                    return false;
                }
                else
                {
                    StringBuilder fullStr = new StringBuilder();
                    StringBuilder initialStr = new StringBuilder();
                    // Han characters are dropped, and only the Latin runs between them build the
                    // keys. Example: "A张B" becomes "A::B", which splits to ["A","B"], giving
                    // pinyin "AB", PY "AB" and alpha "A". For "Tom张三", split drops the trailing
                    // empty pieces and leaves ["Tom"].
                    String[] tmpArr = tmpPy.split("::");
                    String temp = null;
                    for (String str : tmpArr) {
                        str = str.replaceAll(" ", "");
                        temp = capitalize(str);
                        str = temp.substring(0,1);
                        fullStr.append(temp);
                        initialStr.append(str);
                    }
                    String full = fullStr.toString();
                    String initial = initialStr.toString();
                    contact.pinyin = full;
                    contact.PY = initial;
                    contact.isEngilshName = false;
                    contact.alpha = initial.length()>0?initial.substring(0,1).toUpperCase():NON_ALPHA_MARK; //有可能PY为空，则使用#
                }
            }
            else    //首字符不是英文字母，直接使用原名
            {
                // Covers Han-first names, digits and symbols. Example: "张三" keeps pinyin "张三",
                // gets PY "张" and is grouped under "#".
                contact.pinyin = contactName;
                contact.PY = ""+fchr;
                contact.alpha = NON_ALPHA_MARK;
                invalidPhone = true;
            }
        } catch (Exception e) {
            AppLog.error("ContactUtil", "setPinYin (" + contactName + ") e =" + e.toString());
        }
        return invalidPhone;
    }
    //手机号合法的形式为1开头
    public static boolean isMobile(String mobiles)
    {
        boolean ret = false;
        if(mobiles != null)
        {
            int l = mobiles.length();
            // Only the last 11 characters are checked. Example: "+8613912345678" has 14
            // characters, is cut to "13912345678", and matches a 1 followed by 3–9 and nine more
            // digits. Anything shorter than 11 characters is false.
            if(l>=11) {//超过11位可能是+86 或0086开头的国际号码
                if (l > 11) {
                    mobiles = mobiles.substring(l - 11);
                }
                ret = mobiles.matches("^1[3-9]\\d{9}$");
            }
        }
        return ret;
    }

    /**
     * A single-character input is returned unchanged, not uppercased. So "b" stays "b", and in
     * setPinyin the initials can contain lowercase letters while alpha is still uppercased.
     */
    private String capitalize(String pinyin)
    {
        if(pinyin.length()>1)
        {
            StringBuilder pyStrBuilder = new StringBuilder();
            String s = pinyin.substring(0,1);
            String o = pinyin.substring(1,pinyin.length());
            pyStrBuilder.append(s.toUpperCase());
            pyStrBuilder.append(o.toLowerCase());
            pinyin = pyStrBuilder.toString();
        }
        return pinyin;
    }
    /**
     * load contacts from local provider
     * @param ctx
     * @param handler
     */
    public void loadContacts(Context ctx, Handler handler)
    {
        ContentResolver resolver = ctx.getContentResolver();

        Cursor phoneCursor = null;
        try {
           // Rows are requested in the provider's "sort_key" order, and the list keeps that order.
           phoneCursor = resolver.query(Phone.CONTENT_URI, PHONE_PROJECTION, null, null,"sort_key");
            if (phoneCursor != null)
            {
                // When there are more than 300 rows, the row count is sent in msg.obj before
                // parsing starts.
                if (handler!=null && phoneCursor.getCount()>300) {
                    Message msg = handler.obtainMessage(MSG_LARGE_LIST);
                    msg.obj = phoneCursor.getCount();
                    handler.sendMessage(msg);
                }
                int idColumn = phoneCursor.getColumnIndex(Phone.CONTACT_ID);
                int nameColumn = phoneCursor
                         .getColumnIndex(Contacts.DISPLAY_NAME);
                int phoneColumn = phoneCursor
                         .getColumnIndex(Phone.NUMBER);

                // The map is replaced before the loop, but the list is swapped only after it. An
                // exception partway through leaves the old list and a partly filled map.
                contactsByPhone = new HashMap<String, ContactData>();
                List<ContactData> result = new ArrayList<ContactData>();
                while (phoneCursor.moveToNext())
                {
                    String phoneNumber = phoneCursor.getString(phoneColumn);
                    String name = phoneCursor.getString(nameColumn);
                    if (phoneNumber != null)
                    {
                        String normalizedPhone = normalizePhone(phoneNumber);
                        // A number seen before is skipped only when the names match. The same
                        // number under a different name creates another contact that takes over
                        // the map entry, and both contacts stay in the list. A null name is never
                        // treated as a duplicate.
                        if (contactsByPhone.containsKey(normalizedPhone))
                        {
                            ContactData existingContact = contactsByPhone.get(normalizedPhone);
                            if (name!=null && name.equals(existingContact.name)) {
                                continue;
                            }
                        }
                        ContactData aContact = new ContactData();
                        aContact.setName(name);
                        // Every number is stored as TYPE_MOBILE with -1, whatever its real type in
                        // the provider.
                        aContact.add(new PhoneData(normalizedPhone, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,-1));
                        if (ImageViewUtils.isAllDigits(normalizedPhone)) {
                            result.add(aContact);
                        }

                        contactsByPhone.put(normalizedPhone, aContact);
                    }
                }
                // The list is built off to the side and swapped in under the lock, so a reader
                // holding the lock sees either the old contents or the new ones, never a mix.
                synchronized (contacts) {
                    contacts.clear();
                    contacts.addAll(result);
                }
                AppLog.info("ContactUtil", "ContactUtil list num="+contacts.size());
            }
        }catch (Exception e) {
            // Any exception, including one from the query, sends MSG_LOAD_FAILED. A null cursor
            // sends nothing and changes nothing.
            if(handler!=null)
                handler.sendMessage(handler.obtainMessage(MSG_LOAD_FAILED));
            AppLog.info("ContactUtil", "读取通讯录失败e="+e.toString());
        }finally {
            if(phoneCursor!=null)
            phoneCursor.close();
        }
    }


    class ContactComparator implements Comparator<ContactData> {
        public int compareAlpha(ContactData left, ContactData right)
        {
            int result = 0;

            String leftAlpha = left.alpha;
            String rightAlpha = right.alpha;
            // When either side is "#", the natural order is negated, which puts the "#" group
            // after the letters. Example: "#".compareTo("A") is negative, so negating it places
            // "#" after "A". Two "#" values compare equal. A null alpha throws.
            if (NON_ALPHA_MARK.equals(leftAlpha) || NON_ALPHA_MARK.equals(rightAlpha))
            {
                result = -leftAlpha.compareTo(rightAlpha);
            }
            else
                result = leftAlpha.compareTo(rightAlpha);
            return result;
        }
        @Override
        public int compare(ContactData left, ContactData right) {
              return compareAlpha(left, right);
        }
    }


    /**
     * Exact key lookup, so callers must pass a number already run through normalizePhone.
     */
    public ContactData getContactByPhone(String phoneNumber) {
        if (contactsByPhone!=null)
            return contactsByPhone.get(phoneNumber);
        return null;
    }

    //目前方法不会调用到
    private byte[] loadPhoto(Context ctx, String cttId, long rawCttId)
    {
        InputStream input = null;
        ByteArrayOutputStream output = null;
        Cursor cur = null;
        byte[] contactPhoto = null;
        try {
            Uri photoUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(cttId));
            input = Contacts.openContactPhotoInputStream(ctx.getContentResolver(),
                  photoUri);
           byte[] buffer = new byte[2048];
            output = new ByteArrayOutputStream();
            int size;
            while ((size = input.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
            contactPhoto = output.toByteArray();
            if(input != null && contactPhoto.length > 0) {
               contactPhoto = output.toByteArray();
               return contactPhoto;
            }

            //判断图片是否存在 否则从Data表中读取
            Uri tmpUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, rawCttId);
            cur = ctx.getContentResolver().query(tmpUri,
                    new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO },
                    null, null, null);
            if (cur.moveToFirst()) {
                contactPhoto = cur.getBlob(0);
            }
            if(contactPhoto!= null && contactPhoto.length > 0)
            return contactPhoto;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if(input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(cur != null)
            {
                cur.close();
            }
        }

        // Reached when neither source gave any bytes or a step threw.
        return null;
    }
}
