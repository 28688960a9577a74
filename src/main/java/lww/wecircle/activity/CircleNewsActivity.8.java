package lww.wecircle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import elvoto.adapter.CircleNewsAdapter;
import lww.wecircle.datamodel.AllNewsItem;
import lww.wecircle.datamodel.ReviewListItem;
import lww.wecircle.utils.AppLog;
import lww.wecircle.view.DialogBuilder;
import lww.wecircle.view.XListView;

public class CircleNewsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.XListViewListener
{
    private ArrayList<AllNewsItem> newsItems;
    private CircleNewsAdapter newsAdapter;
    private String circleName;
    Uri uri;
    private AllNewsItem coverNewsItem;
    private int model = 2;
    private String circleId = "1";
    DialogBuilder.DialogCallback dialogCallback;
    PopupWindow.OnDismissListener dismissListener;
    View.OnClickListener cirGroupClickListener;
    View.OnClickListener deleteClickListener;
    View.OnClickListener reportClickListener;

    private class CircleNewsReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Each branch matches one broadcast action and mutates newsItems or coverNewsItem in
            // place; setData is then called with the same list so the adapter redraws.
            if ("has_changed_head".equals(intent.getAction()))
            {

                String avatar = intent.getExtras().getString("myavatar");
                String name = intent.getExtras().getString("niname");
                int modelFrom = intent.getExtras().getInt("model");
                // The sender's model decides the target. A value of 2 updates the cover item
                // through the list adapter, and 1 only rebinds the header while circleId is still
                // "1". Any other value changes nothing but is still logged.
                if (modelFrom == 2)
                {
                    // A null or empty extra keeps the current avatar or name instead of blanking
                    // it.
                    if (avatar != null && !avatar.equals(""))
                        coverNewsItem.head_image_url = avatar;

                    if (name != null && !name.equals(""))
                        coverNewsItem.name = name;

                    newsAdapter.setData(newsItems);

                } else if (modelFrom == 1)
                {
                    if (circleId.equals("1"))
                    {
                        if (avatar != null && !avatar.equals(""))
                            coverNewsItem.head_image_url = avatar;

                        if (name != null && !name.equals(""))
                            coverNewsItem.name = name;

                        bindNewsHeader(coverNewsItem);
                    }
                }

                AppLog.info("AllNewsActivity", "myavatar=" + avatar);

            } else if ("has_changed_signnature_image".equals(intent.getAction()))
            {

                // This uses this activity's own model, not a value from the intent, so the
                // signature image is applied only while model is 1.
                if (model == 1)
                {
                    AppLog.info("AllNewsActivity", "signnature_image_url=" + intent.getExtras().getString("signnature_image_url"));
                    coverNewsItem.signnature_image_url = intent.getExtras().getString("signnature_image_url");
                    bindNewsHeader(coverNewsItem);
                }

            } else if ("update_review".equals(intent.getAction()))
            {
                String news_id = intent.getExtras().getString("news_id");
                int comment_count = intent.getExtras().getInt("comment_count");
                AllNewsItem ani = null;
                // The first item whose nid equals news_id wins. If no item matches, ani stays null
                // and the broadcast is ignored.
                for (AllNewsItem an : newsItems)
                {
                    if (an.nid.equals(news_id))
                    {
                        ani = an;
                        break;
                    }
                }

                if (ani != null)
                {
                    ReviewListItem newscomment = intent.getExtras().getParcelable("newscomment");
                    // only the three latest comments are kept in the preview list
                    if (ani.rlist.size() == 3)
                    {
                        int index = ani.rlist.size() - 1;
                        ani.rlist.remove(index);
                    }

                    ani.rlist.add(0, newscomment);
                    // The total comes from the sender rather than being incremented here, so it
                    // may exceed the three previewed comments.
                    ani.comment_count = comment_count;
                    newsAdapter.setData(newsItems);
                }

            } else if ("update_delete_myreview".equals(intent.getAction()))
            {
                String news_id = intent.getExtras().getString("news_id");
                AllNewsItem ani = null;
                for (AllNewsItem an : newsItems)
                {
                    if (an.nid.equals(news_id))
                    {
                        ani = an;
                        break;
                    }
                }

                if (ani != null)
                {
                    String comment_id = intent.getExtras().getString("comment_id");
                    // The count drops by one even when the deleted comment is not in the preview
                    // list, because only the latest three are held there.
                    ani.comment_count -= 1;
                    AppLog.info("CircleNewsActivity", "ani.comment_count=" + ani.comment_count);
                    // The loop breaks right after remove, so the cached size k is never read
                    // against the shrunk list.
                    for (int j = 0, k = ani.rlist.size(); j < k; j++)
                    {
                        if (ani.rlist.get(j).id.equals(comment_id))
                        {
                            ani.rlist.remove(j);
                            break;
                        }
                    }

                    newsAdapter.setData(newsItems);
                }

            } else if ("update_notice_state".equals(intent.getAction()))
            {
                String news_id = intent.getExtras().getString("news_id");
                AllNewsItem ani = null;
                for (AllNewsItem an : newsItems)
                {
                    if (an.nid.equals(news_id))
                    {
                        ani = an;
                        break;
                    }
                }

                if (ani != null)
                {
                    // Marks the notice as replied with the fixed code "1". The hasreceived_notice
                    // branch below takes the code from the intent instead.
                    ani.notice_reply = "1";
                    newsAdapter.setData(newsItems);
                }

            } else if ("cn.wec.create.circle.update".equals(intent.getAction()))
            {
                circleId = intent.getExtras().getString("circleId");
                circleName = intent.getExtras().getString("circlename");
                // A circle update always switches to model 2 before reloading. The feedback branch
                // keeps the current model.
                model = 2;
                newsAdapter.setModel(model);
                // circleId and circleName must be set before initContent so the reload uses the
                // new circle.
                initContent();
            } else if ("remove_new_detail_state".equals(intent.getAction()))
            {
                String news_id = intent.getExtras().getString("news_id");
                AllNewsItem ani = null;
                for (AllNewsItem an : newsItems)
                {
                    if (an.nid.equals(news_id))
                    {
                        ani = an;
                        break;
                    }
                }

                if (ani != null)
                {
                    int deleCode = intent.getExtras().getInt("delcode");
                    // The item is removed only when delcode is 1. Other codes leave the list
                    // unchanged.
                    if (deleCode == 1)
                    {
                        // Removes by reference, using the item found above, so the loop is not
                        // still iterating the list when it shrinks.
                        newsItems.remove(ani);
                        newsAdapter.setData(newsItems);
                    }
                }
            } else if ("feedback".equals(intent.getAction()))
            {
                circleId = intent.getExtras().getString("circle_id");
                newsAdapter.setModel(model);
                initContent();
            } else if ("delete_circle_call_back".equals(intent.getAction()))
            {
                // The activity closes with result code 8 once its circle is deleted.
                finishWithResult(8);
            } else if ("lww.shieldusernews".equals(intent.getAction()))
            {
                String shieldUid = intent.getExtras().getString("user_id");
                String shieldCircleId = intent.getExtras().getString("circle_id");
                removeUserNews(shieldUid, shieldCircleId);
            } else if ("lww.action.hasreceived_notice".equals(intent.getAction()))
            {
                String nid = intent.getExtras().getString("nid");
                String receivedCode = intent.getExtras().getString("notice_reply");
                for (AllNewsItem ani : newsItems)
                {
                    if (ani.nid.equals(nid))
                    {
                        ani.notice_reply = receivedCode;
                        newsAdapter.setData(newsItems);
                        break;
                    }
                }
            } else if ("catch_or_accept_hongbao_result".equals(intent.getAction()))
            {
                AllNewsItem nti = intent.getExtras().getParcelable("hongbao_news");
                for (AllNewsItem ani : newsItems)
                {
                    if (ani.nid.equals(nti.nid))
                    {
                        // Only the packet status is copied from the parcelled item. The list entry
                        // keeps all its other fields.
                        ani.setPacket_status(nti.getPacket_status());
                        newsAdapter.setData(newsItems);
                        break;
                    }
                }
            }
        }

    }

}
