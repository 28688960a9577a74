/*
 * Builds and reads @-mentions of circle members in an EditText, and turns Chinese text into
 * lowercase pinyin for sorting. highlightMentions draws each mentioned '@nick' as an image span
 * rendered from an off-screen TextView. toggleMention edits the raw text around the cursor, and
 * findMentionedMembers recovers mentioned members by plain substring search. decode is independent
 * of the mention code and reads only the static charsets set.
 */
package lww.wecircle.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import android.icu.text.Transliterator;

import lww.wecircle.datamodel.CircleMember;
import lww.wecircle.view.MentionImageSpan;

public class MentionUtils {

    /**
     * 根据@成员列表的内容，对输入框中的内容进行处理
     */
    public static void highlightMentions(Context context, EditText etContent, ArrayList<CircleMember> list) {
        String editTextContent = etContent.getText().toString();

        if(editTextContent.length() >0) {
            SpannableString ss = new SpannableString(editTextContent);
            for (CircleMember item: list) {
                String mentionName = item.nick_name;
                if(editTextContent.contains("@" + mentionName)) {
                    // Only the first occurrence of each '@nick' gets a span; a repeated mention
                    // later in the text stays plain.
                    int start = editTextContent.indexOf("@"+mentionName);
                    TextView textView = new TextView(context);
                    textView.setText("@"+mentionName);
                    textView.setPadding(0, 0, 0, 0);
                    textView.setTextColor(Color.parseColor("#3b5889"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    textView.setDrawingCacheEnabled(true);

                    //计算生成的textView
                    textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
                    // 绘制成一张bitmap图片
                    Bitmap bitmap = textView.getDrawingCache();
                    Drawable drawable = new BitmapDrawable(bitmap);
                    drawable.setBounds(0,0, bitmap.getWidth(), bitmap.getHeight());
                    MentionImageSpan span = new MentionImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    // The span covers the '@' plus the nickname, e.g. nick 'Tom' found at index 4
                    // spans [4, 8).
                    ss.setSpan(span, start, start + mentionName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            etContent.setText(ss);
            // Setting new text moves the cursor, so it is placed back at the end.
            etContent.setSelection(ss.length());
        }

    }

    /***
     * 在编辑框中对@成员进行操作（@成员 和 取消@成员）
     */
    public static void toggleMention(EditText etContent, CircleMember item, int cursorPos ) {
        String editTextContent = etContent.getText().toString();

        // If the member's '@nick' is absent, cursorPos is taken as the index of an '@' already
        // typed, and the nickname plus a space go right after it: 'hi @' with cursorPos 3 becomes
        // 'hi @Tom '. Otherwise the one character at cursorPos is deleted. Empty text is left
        // unchanged.
        if(editTextContent.length()>0) {
            if(editTextContent.indexOf("@"+item.nick_name) == -1) {
                // add
                etContent.setText(editTextContent.substring(0, cursorPos + 1) + item.nick_name
                        + " " + editTextContent.substring(cursorPos + 1, editTextContent.length()));
            } else {
                // remove
                etContent.setText(editTextContent.substring(0, cursorPos) + editTextContent.substring(cursorPos + 1, editTextContent.length()));
            }
        }

    }

    public static ArrayList<CircleMember> findMentionedMembers(Context context, EditText etContent,  ArrayList<CircleMember> list ) {
        String editTextContent = etContent.getText().toString();
        ArrayList<CircleMember> mentionedList = new ArrayList<>();

        if(editTextContent.length() >0) {
            for (int i = 0; i < list.size(); i++) {
                CircleMember item = list.get(i);
                if(editTextContent.contains("@" + item.nick_name)) {
                    mentionedList.add(item);
                }
            }
        }

        return mentionedList;
    }


    /** 原样保留、不转成拼音的字符（Character）。 */
    private static Set charsets = new HashSet();

    /**
     * Stores the caller's set itself, so later changes to it affect decode; elements must be
     * Character objects because decode looks them up with a boxed char.
     */
    public static void setCharsets(Set set) {
        charsets = set;
    }

    /**
     * 把文字转成拼音（小写、不带声调），用于按字母排序和分组；setCharsets给出的字符原样保留。
     * 结果数组的第一项是转换后的文字。
     */
    public static String[] decode(String text) {
        Transliterator toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each Han character is transliterated on its own; characters in charsets or of any
            // other script are copied unchanged.
            if (charsets.contains(c) || Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
                sb.append(c);
            } else {
                sb.append(toPinyin.transliterate(String.valueOf(c)).toLowerCase(Locale.US));
            }
        }
        // The result always has exactly one element.
        return new String[] { sb.toString() };
    }
}
