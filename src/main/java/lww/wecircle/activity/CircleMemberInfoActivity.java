/*
 * Shows one circle member's profile page: a header card built from the server's member info, a
 * paged list of that member's posts, and the actions the viewer may take on that member. Each call
 * to loadData requests one page; a successful response replaces memberInfo and runs fillData,
 * which builds the header on page 1 and hands the posts to NewsAdapter. NewsAdapter writes into
 * the activity's own newsList, so the paging arithmetic in fillData and onLoadMore reads the same
 * list the adapter shows. Privacy, shield and manager requests update memberInfo in place and
 * redraw only the affected views. On leaving, the shield state, manager level or avatar is passed
 * back through setResult.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.GetMemberInfoResult;
import lww.wecircle.datamodel.Member;
import lww.wecircle.datamodel.MemberNews;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.dialog.DialogHelper;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.GuidePopupWindow_ByView;
import lww.wecircle.view.Pop_guideView;
import lww.wecircle.view.SlideButton;
import lww.wecircle.view.StateChangeListener;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * A single onClick handles taps by view id. The ids come from the header card, the bottom bar, the
 * more-popup, the phone dialog and each news row. XListViewListener provides the pull-to-refresh
 * and load-more hooks that drive loadData.
 */
@SuppressWarnings({"deprecation", "rawtypes", "unchecked"})
public class CircleMemberInfoActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {
    // The header view is added to this list on the first page-1 fill, so it scrolls together with
    // the posts.
    private XListView newsListView;
    private NewsAdapter newsAdapter;
    private View headerView;
    private View bottomBar;

    private TextView noSeeButton;
    private TextView addFriendButton;

    private RelativeLayout moreLayout;
    private TextView moreButton;

    private int margin10, margin5;

    private String circleId;

    // The same page size goes into the request parameters and into the paging arithmetic in
    // fillData and onLoadMore. The two must stay equal or the full-page checks break.
    private static final int pageSize = 10;

    // One-based page number. It returns to 1 on refresh, and onLoadMore advances it only after a
    // full page has arrived.
    private int pageIndex = 1;
    // Owned by the activity but filled and cleared only through NewsAdapter.setNews and
    // appendNews. Its size drives the footer state and the next page number.
    private List<MemberNews> newsList = new ArrayList<MemberNews>();

    // Holds the last successful response. It stays null until the first one arrives, which is why
    // several click handlers check it before use.
    private GetMemberInfoResult memberInfo;

    private TextView levelView;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView joinTimeView;
    private TextView constellationView;
    private View realIdentityView;
    // Stays null until fillData inflates the header, so the list's touch listener checks it before
    // finishing a toggle.
    private SlideButton secrecySwitch;
    private String userId;
    private String circleName;
    private String myNickName;
    private String myAvatar;

    // Format string that takes a post's picture count for the counter label on picture rows.
    private String newsImagesFormat;
    // Holds either the real email from the card or the masked placeholder set by fillCardView.
    // onClick compares it with the same literal to decide whether a dialog may open.
    private String emailAddress;
    // Real number or masked placeholder, set in fillCardView. It is used as-is in the sms and dial
    // intents.
    private String telNumber;

    private TextView emailView, phoneView;

    private TextView realIdentityTag;
    private LinearLayout editInfoLayout;
    private TextView circleScoreView;

    private PopupWindow morePopup;
    private View managerItem;
    private TextView managerTextView;
    private View superManagerItem;
    private TextView superManagerTextView;

    private String nickName;
    private String avatarUrl;

    // Built from a string resource in onCreate. The adapter compares formatted post times with it
    // to decide whether consecutive posts share a time label.
    private SimpleDateFormat dateFormat;

    private TextView chatButton;
    // True when the viewed user id equals the logged-in user's id. Set once in onCreate and read
    // by the card, the adapter mode and the guide popup.
    private boolean isSelf = false;
    // True until the first pull-to-refresh. While true, loadData accepts a response whatever its
    // flag value.
    private boolean isFirstLoad = true;
    // Copied from the member info on page 1 and passed unchanged to the chat screen.
    private int canChat = 1;

    // Stays 0 until the privacy switch succeeds, then mirrors the server value: 1 for open, 2 for
    // closed. It goes back to the caller only through the title-bar back button.
    private int openNameCard;

    private Dialog emailDialog, cardDialog;
    private Dialog phoneDialog;

    // Offers to create or edit a card only on the viewer's own page while the card lacks a field.
    // The dialog's confirm button runs openCardListener.
    private void showCreateCardNotice() {
        if (UserInfo.getInstance().user_id.equals(this.userId) && !infoComplete) {
            cardDialog = DialogUtils.createConfirmDialog(this,
                    R.string.not_create_card_notice, openCardListener, 1);
            cardDialog.show();
        }
    }

    // Returns true only when all five card fields in UserInfo are null or empty. For example, a
    // card with only an email set returns false, so openCardListener opens the edit screen rather
    // than the create screen.
    private boolean isCardEmpty() {
        String[] nameCards = new String[] {
                UserInfo.getInstance().company, UserInfo.getInstance().card_name,
                UserInfo.getInstance().tel, UserInfo.getInstance().email, UserInfo.getInstance().job
        };
        boolean isNull = false;
        for (int i = 0; i < nameCards.length; i++) {
            if (nameCards[i] != null && nameCards[i].length() > 0) {
                isNull = true;
                break;
            }
        }
        return !isNull;
    }

    // Recomputed by every fillCardView call. The privacy switch, the real-identity overlay and the
    // guide state all read the value from the most recent call.
    private boolean infoComplete;

    // For the viewer's own page it reads the card from the UserInfo singleton and ignores the
    // memberInfo argument; for others it reads the argument. Either way, an incomplete card shows
    // fixed star placeholders for every field, and only a complete card gets blue, clickable email
    // and phone views.
    private void fillCardView(View headerView, Member memberInfo) {
        String jobTitle;
        if (isSelf) {
            Member tmpUserInfo = new Member();
            tmpUserInfo.setCompany(UserInfo.getInstance().company);
            tmpUserInfo.setCard_name(UserInfo.getInstance().card_name);
            tmpUserInfo.setJob(UserInfo.getInstance().job);
            tmpUserInfo.setEmail(UserInfo.getInstance().email);
            tmpUserInfo.setTel(UserInfo.getInstance().tel);
            infoComplete = isInfoComplete(tmpUserInfo);
            // A single missing field masks every field, not just that one, because infoComplete
            // covers all five.
            String companyName = infoComplete ? tmpUserInfo.getCompany() : "*************";
            jobTitle = tmpUserInfo.getJob() == null ? "" : tmpUserInfo.getJob();
            String card_name = infoComplete ? tmpUserInfo.getCard_name() : "***";

            emailAddress = infoComplete ? tmpUserInfo.getEmail() : "*********@*****";
            telNumber = infoComplete ? tmpUserInfo.getTel() : "***********";

            ((TextView) headerView.findViewById(R.id.company_name)).setText(companyName);

            String jobText = (infoComplete ? "(" + jobTitle + ")" : "(****)");
            TextView cardNameView = (TextView) headerView.findViewById(R.id.card_name);
            cardNameView.setText(card_name + jobText);
            // Styles only the jobText part, the bracketed job title or "(****)", inside the text
            // just set on the name view.
            CommonUtils2.highlightText(this, cardNameView, jobText,
                    getResources().getColor(R.color.color_8092a0), 12, Color.WHITE, false, null);
            emailView = (TextView) headerView.findViewById(R.id.card_email);
            phoneView = (TextView) headerView.findViewById(R.id.card_phone);
            emailView.setText(emailAddress);

            // Click listeners are attached only here. An incomplete card's placeholders therefore
            // never open the email or phone dialogs through these views.
            if (infoComplete) {
                emailView.setTextColor(Color.parseColor("#34A0FB"));
                phoneView.setTextColor(Color.parseColor("#34A0FB"));
                emailView.setOnClickListener(this);
                phoneView.setOnClickListener(this);

                if (!isSelf) {// 不是自已
                    if (telNumber.length() >= 8) {
                        phoneView.setText(telNumber.substring(0, 3)
                                + "****"
                                + telNumber.substring(7, telNumber.length()));
                    }
                    else if (telNumber.length() >= 4) {
                        phoneView.setText(telNumber.substring(0, telNumber.length() / 2)
                                + "****"
                                + telNumber.substring(telNumber.length() / 2, telNumber.length()));
                    }
                    else {
                        phoneView.setText(telNumber);
                    }
                }
                else {
                    phoneView.setText(telNumber);
                }
            }
            else {
                phoneView.setText(telNumber);
            }
        }
        else {
            // Another member's card comes from the real_user_info part of the response, passed in
            // by fillData.
            infoComplete = isInfoComplete(memberInfo);
            String company = infoComplete ? memberInfo.getCompany() : "*************";
            jobTitle = (memberInfo.getJob() == null ? "" : memberInfo.getJob());
            String card_name = infoComplete ? memberInfo.getCard_name() : "***";
            emailAddress = infoComplete ? memberInfo.getEmail() : "*********@*****";
            telNumber = infoComplete ? memberInfo.getTel() : "***********";

            ((TextView) headerView.findViewById(R.id.company_name)).setText(company);

            String jobText = (infoComplete ? "(" + jobTitle + ")" : "(****)");
            TextView cardNameView = (TextView) headerView.findViewById(R.id.card_name);
            cardNameView.setText(card_name + jobText);
            CommonUtils2.highlightText(this, cardNameView, jobText,
                    getResources().getColor(R.color.color_8092a0), 12, Color.WHITE, false, null);

            emailView = (TextView) headerView.findViewById(R.id.card_email);
            phoneView = (TextView) headerView.findViewById(R.id.card_phone);
            emailView.setText(emailAddress);
            if (infoComplete) {
                emailView.setTextColor(Color.parseColor("#34A0FB"));
                phoneView.setTextColor(Color.parseColor("#34A0FB"));
                emailView.setOnClickListener(this);
                phoneView.setOnClickListener(this);
                if (!isSelf) {// 不是自已
                    // Masks the middle of another member's number. Eight or more characters keep
                    // the first three and everything from index 7: "12345678901" becomes
                    // "123****8901".
                    if (telNumber.length() >= 8) {
                        phoneView.setText(telNumber.substring(0, 3)
                                + "****"
                                + telNumber.substring(7, telNumber.length()));
                    }
                    else {
                        // From four to seven characters, the number is split at the midpoint:
                        // "123456" becomes "123****456". Anything shorter is shown unmasked.
                        if (telNumber.length() >= 4) {
                            phoneView.setText(telNumber.substring(0, telNumber.length() / 2)
                                    + "****"
                                    + telNumber.substring(telNumber.length() / 2, telNumber.length()));
                        }
                        else {
                            phoneView.setText(telNumber);
                        }
                    }
                }
                else {
                    phoneView.setText(telNumber);
                }

            }
            else {
                phoneView.setText(telNumber);
            }
        }
    }

    // Used for the news thumbnails. It skips the loader when ImageViewUtils reports the URL as
    // already shown in this view, which avoids reloading recycled rows that still hold the same
    // picture.
    private void loadAvatar(ImageView imageView, String avatarUrl) {
        if (!ImageViewUtils.isImageShown(imageView, avatarUrl)) {
            // 加载新的图片
            WquanImageLoader.getInstance().displayUniversalImage(avatarUrl, imageView,
                    R.drawable.no_image_bg, false, null);
        }

        // The tag is written after the check on every call, so a view keeps the URL it was last
        // given. avatarView follows the same pattern in fillData.
        imageView.setTag(avatarUrl);
    }

    /**
     * 设置圈子隐私
     * 
     * @param circleId
     * @param userId
     */
    private void setCirclePrivacy(String circleId, String userId, final boolean open) {
        // Sends nothing when the requested state already matches the switch, so repeated callbacks
        // with the same state cost no request.
        if (open == secrecySwitch.getToggleState()) {
            return;
        }
        String httpUrl = App.BASE_URL + "/Hyhh/Circles/SetCirclePrivacy";
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("circle_id", circleId));
        list.add(new BasicNameValuePair("user_id", userId));

        HttpRequester httpRequester = new HttpRequester(this,
                list,
                true,
                true,
                new ObjectIntCallback() {

                    @Override
                    public void onItemEvent(Object item, int msgWhat) {
                        try {
                            if (item != null) {
                                JSONObject json = new JSONObject((String) item);
                                String code = json.getString("code");

                                // The server reports success as the string "0". On any other code
                                // the switch, openNameCard and memberInfo stay untouched and only
                                // a failure toast appears.
                                if (code != null && code.equals("0")) {
                                    // The switch, openNameCard, the cached privacy in memberInfo
                                    // and the overlay are updated together. That keeps the header
                                    // and the result returned on exit consistent.
                                    secrecySwitch.setToggleState(open);
                                    if (open) {
                                        openNameCard = 1;
                                        memberInfo.getCircle_user_info().setCircleprivacy("1");
                                        updateRealIdentityVisibility(1);
                                    }
                                    else {
                                        openNameCard = 2;
                                        memberInfo.getCircle_user_info().setCircleprivacy("2");
                                        updateRealIdentityVisibility(2);
                                    }
                                    ToastUtils.showTextToast(CircleMemberInfoActivity.this,
                                            getString(R.string.hassave),
                                            Toast.LENGTH_SHORT);
                                }
                                else {
                                    ToastUtils.showTextToast(CircleMemberInfoActivity.this,
                                            getString(R.string.savefaile),
                                            Toast.LENGTH_SHORT);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                this);

        httpRequester.request(httpUrl);
    }

    // Every one of company, card name, job, email and phone must be non-null and non-empty. One
    // empty field makes the whole card count as incomplete.
    private boolean isInfoComplete(Member memberInfo) {
        String[] str = new String[] {
                memberInfo.getCompany(), memberInfo.getCard_name(), memberInfo.getJob(),
                memberInfo.getEmail(), memberInfo.getTel()
        };
        for (int i = 0; i < str.length; i++) {
            if (str[i] == null || str[i].length() == 0)
                return false;
        }
        return true;
    }

    // The loading indicator is hidden at the start of the callback, before parsing, so it also
    // clears when the response is null or malformed.
    private void setManager(final boolean isSuperManager) {
        showLoading(true, R.string.connecting);
        String methodName = "/Hyhh/Circles/SetManager";

        String httpUrl = App.BASE_URL + methodName;
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("circle_id", circleId));
        list.add(new BasicNameValuePair("user_id", userId));
        // The extra "super" parameter, with value 1, turns the request into a super-manager
        // promotion. Without it the same endpoint sets an ordinary manager.
        if (isSuperManager) {
            list.add(new BasicNameValuePair("super", "1"));
        }
        HttpRequester httpRequester = new HttpRequester(this,
                list,
                true,
                true,
                new ObjectIntCallback() {

                    @Override
                    public void onItemEvent(Object item, int msgWhat) {
                        showLoading(false, R.string.connecting);
                        try {
                            if (item != null) {
                                JSONObject json = new JSONObject((String) item);
                                String code = json.getString("code");// 错误码

                                if (code != null && code.equals("0")) {
                                    if (isSuperManager) {
                                        ToastUtils.showToast(CircleMemberInfoActivity.this,
                                                R.string.setsupermanager_success,
                                                Toast.LENGTH_SHORT);
                                        // Promotion to super manager also lowers an existing
                                        // manager flag. For example, setmanger 2 with
                                        // setsupermanger 1 becomes setmanger 1 with setsupermanger
                                        // 2, so the popup shows a single tick.
                                        Member member = memberInfo.getCircle_user_info();
                                        member.setSetsupermanger(2);
                                        if (2 == member.getSetmanger()) {
                                            member.setSetmanger(1);
                                        }
                                    }
                                    else {
                                        ToastUtils.showToast(CircleMemberInfoActivity.this,
                                                R.string.setcirclemanagersuss,
                                                Toast.LENGTH_SHORT);
                                        memberInfo.getCircle_user_info()
                                                .setSetmanger(2);
                                    }
                                    // Redraws the popup ticks from the updated flags. Only reached
                                    // through the popup items, so the popup views already exist.
                                    refreshManagerIcons();
                                }
                                else {
                                    String msg = json.getString("msg");
                                    ToastUtils.showTextToast(CircleMemberInfoActivity.this,
                                            msg,
                                            Toast.LENGTH_SHORT);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                },
                this);
        httpRequester.request(httpUrl);
    }

    // Only flag 0 stops the list's refresh and load-more indicators. Other flags leave them as
    // they are.
    private void stopLoading(int tag) {
        if (tag == 0) {
            newsListView.stopRefresh();
            newsListView.stopLoadMore();
        }
    }

    // Sends the new shield value. On success it flips the local flag between 1 and 2 rather than
    // storing v, so the local state relies on v being the opposite of the current flag, as the
    // no-see click handler arranges.
    private void setShield(final String v) {
        Map<String, Object> params = ApiParams.shieldUserNewsParams(circleId, userId, v);

        ResponseParser responseParser = new ResponseParser(new TypeReference<String>() {
        }.getType());

        ResponseCallback callback = new ResponseCallback() {

            @Override
            public void onResult(SparseArray<Object> data, int flag) {
                if (data != null) {
                    // The parsed response holds one entry keyed by the result code. Its value is
                    // the parsed payload on success or a message string otherwise.
                    int code = data.keyAt(0);
                    Object obj = data.get(code);
                    if (code == 0) {
                        ToastUtils.showTextToast(CircleMemberInfoActivity.this,
                                getString(R.string.hassave),
                                Toast.LENGTH_SHORT);
                        int is = memberInfo.getCircle_user_info().getIs_shield();
                        if (is == 1) {
                            is = 2;
                        }
                        else {
                            is = 1;
                        }
                        memberInfo.getCircle_user_info().setIs_shield(is);
                        // A flag of 2 shows the empty checkbox and any other value the checked
                        // one. The same mapping is used when fillData first draws the button.
                        noSeeButton.setCompoundDrawablesWithIntrinsicBounds(is == 2 ? R.drawable.ic_checkbox_nor
                                : R.drawable.ic_checkbox_checked, 0, 0, 0);
                    }
                    else {
                        String response = (String) obj;
                        ToastUtils.showTextToast(getApplicationContext(), response,
                                Toast.LENGTH_SHORT);
                    }
                }
            }
        };
        new HttpRequester(this, true, params, responseParser, callback, this).request(null);
    }

    // Mirrors setManager but calls the cancel endpoint and sends "super" as 2. On success it sets
    // the matching flag back to 1, so the item stays visible without a tick.
    private void cancelManager(final boolean isSuperManager) {
        showLoading(true, R.string.connecting);
        String methodName = "/Hyhh/Circles/CancelMamager";

        String httpUrl = App.BASE_URL + methodName;
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("circle_id", circleId));
        list.add(new BasicNameValuePair("user_id", userId));
        if (isSuperManager) {
            list.add(new BasicNameValuePair("super", "2"));
        }
        HttpRequester httpRequester = new HttpRequester(this,
                list,
                true,
                true,
                new ObjectIntCallback() {

                    @Override
                    public void onItemEvent(Object item, int msgWhat) {
                        showLoading(false, R.string.connecting);
                        try {
                            if (item != null) {
                                JSONObject json = new JSONObject((String) item);
                                String code = json.getString("code");// 错误码
                                if (code != null && code.equals("0")) {
                                    if (isSuperManager) {
                                        ToastUtils.showToast(CircleMemberInfoActivity.this,
                                                R.string.cancelsupermanager_success,
                                                Toast.LENGTH_SHORT);
                                        Member member = memberInfo.getCircle_user_info();
                                        member.setSetsupermanger(1);
                                    }
                                    else {
                                        ToastUtils.showToast(CircleMemberInfoActivity.this,
                                                R.string.cancelcirclemanagersuss,
                                                Toast.LENGTH_SHORT);
                                        memberInfo.getCircle_user_info()
                                                .setSetmanger(1);
                                    }
                                    refreshManagerIcons();
                                }
                                else {
                                    String msg = json.getString("msg");
                                    ToastUtils.showTextToast(CircleMemberInfoActivity.this,
                                            msg,
                                            Toast.LENGTH_SHORT);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                },
                this);
        httpRequester.request(httpUrl);
    }

    // The section itself always becomes visible. The argument only decides whether the front
    // overlay covers the card: privacy value 2 or an incomplete card shows it.
    private void updateRealIdentityVisibility(int visibility) {
        realIdentityView.setVisibility(View.VISIBLE);
        if (visibility == 2 || !infoComplete) {
            realIdentityView.findViewById(R.id.card_front_bg_fr).setVisibility(View.VISIBLE);
        }
        else {
            realIdentityView.findViewById(R.id.card_front_bg_fr).setVisibility(View.GONE);
        }

        // Clears any click listener on the overlay, so taps on the covered card do nothing.
        realIdentityView.findViewById(R.id.card_front_bg_fr).setOnClickListener(null);
    }

    private void removeMember() {
        showLoading(true, R.string.connecting);
        String methodName = "/Hyhh/Circles/RemoveUser";

        String httpUrl = App.BASE_URL + methodName;
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("circle_id", circleId));
        list.add(new BasicNameValuePair("remove_user_id", userId));
        HttpRequester httpRequester = new HttpRequester(this,
                list,
                true,
                true,
                new ObjectIntCallback() {

                    @Override
                    public void onItemEvent(Object item, int msgWhat) {
                        showLoading(false, R.string.connecting);
                        try {
                            if (item != null) {
                                JSONObject json = new JSONObject((String) item);
                                String code = json.getString("code");// 错误码
                                if (code != null && code.equals("0")) {
                                    ToastUtils.showToast(CircleMemberInfoActivity.this,
                                            R.string.removeciclemembersuss,
                                            Toast.LENGTH_SHORT);
                                    // The removed member's page is closed only after the server
                                    // confirms with code "0". A failure keeps the page open and
                                    // toasts the server's msg.
                                    finish();
                                }
                                else {
                                    String msg = json.getString("msg");
                                    ToastUtils.showTextToast(CircleMemberInfoActivity.this,
                                            msg,
                                            Toast.LENGTH_SHORT);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                },
                this);
        httpRequester.request(httpUrl);
    }

    // Does nothing while memberInfo is null. The header block runs only for page 1, while the news
    // and footer steps run for every page.
    private void fillData() {
        if (memberInfo != null) {

            // Page 1, whether the first load or a refresh, re-reads names, avatars and chat
            // permission from circle_user_info. These fields feed the chat, add-friend and edit
            // screens.
            if (pageIndex == 1) {
                Member userInfo = memberInfo.getCircle_user_info();
                nickName = userInfo.getNick_name();
                myNickName = userInfo.getMy_nick_name();
                myAvatar = userInfo.getMy_avatar();
                canChat = userInfo.getCan_chat();
                avatarUrl = userInfo.getAvatar();
                Member realUserInfo = memberInfo.getReal_user_info();
                // Inflated once. Later refreshes reuse the same views, so addHeaderView is never
                // repeated.
                if (headerView == null) {
                    headerView = LayoutInflater.from(this).inflate(R.layout.view_circle_member,
                            null);
                    avatarView = (ImageView) headerView.findViewById(R.id.iv_circle_member_photo);
                    avatarView.setOnClickListener(this);
                    nicknameView = (TextView) headerView.findViewById(R.id.tv_circle_member_nickname);
                    levelView = (TextView) headerView.findViewById(R.id.circle_level);
                    joinTimeView = (TextView) headerView.findViewById(R.id.tv_circle_member_join_time);
                    constellationView = (TextView) headerView.findViewById(R.id.tv_circle_member_circle_constellation);
                    realIdentityView = headerView.findViewById(R.id.ll_circle_member_real_identity);

                    secrecySwitch = (SlideButton) headerView.findViewById(R.id.switch_circle_member_secrecy);
                    realIdentityTag = (TextView) headerView.findViewById(R.id.real_identity_tag);
                    editInfoLayout = (LinearLayout) headerView.findViewById(R.id.ll_circle_member_edit_memberinfo);
                    circleScoreView = (TextView) headerView.findViewById(R.id.iv_circle_member_circle_jiantou);
                    chatButton = (TextView) headerView.findViewById(R.id.chat);
                    // The chat button's label is filled only when the app language is "zh-cn".
                    // Otherwise it is left empty.
                    if (App.getInstance().getLanguage().equals("zh-cn")) {
                        chatButton.setText(getResources().getString(R.string.talker_sl));
                    }
                    else {
                        chatButton.setText("");
                    }
                    // Caps the nickname at two fifths of the shorter screen side, which leaves
                    // room for the sex icon drawn to its right.
                    nicknameView.setMaxWidth(App.getInstance().getMinScreenSide() * 2 / 5);
                    newsListView.addHeaderView(headerView);
                }

                // Must come before the switch listener and the toggle-state line below, because
                // both read the infoComplete value this call sets.
                fillCardView(headerView, realUserInfo);

                // Replaced on every page-1 fill. It always closes over the current circleId and
                // userId.
                secrecySwitch.setOnToggleStateChangedListener(new StateChangeListener() {

                    @Override
                    public void onStateChanged(boolean opened) {
                        if (opened && !CircleMemberInfoActivity.this.infoComplete) {
                            showCreateCardNotice();
                            // Switching on with an incomplete card is refused. The switch is
                            // turned back off through post, which queues the reset on the view's
                            // message queue so it runs after this state-change callback returns.
                            secrecySwitch.post(new Runnable() {

                                @Override
                                public void run() {
                                    secrecySwitch.setToggleState(false);
                                }
                            });
                        }
                        else {
                            setCirclePrivacy(circleId, userId, opened);
                        }
                    }
                });

                // A show_more value of 1 exposes the more-menu. The popup is created before
                // refreshManagerIcons because that method uses the popup's item views.
                int moreShow = userInfo.getShow_more();
                if (moreShow == 1) {
                    moreLayout.setVisibility(View.VISIBLE);
                    moreButton.setOnClickListener(this);
                    if (morePopup == null) {
                        morePopup = createMorePopup();
                    }
                    refreshManagerIcons();
                }
                else {
                    moreLayout.setVisibility(View.GONE);
                }

                noSeeButton.setCompoundDrawablesWithIntrinsicBounds((userInfo.getIs_shield() == 2 ? R.drawable.ic_checkbox_nor
                        : R.drawable.ic_checkbox_checked), 0, 0, 0);

                if (UserInfo.getInstance().user_id.equals(userId)) {
                    bottomBar.setVisibility(View.GONE);
                    secrecySwitch.setVisibility(View.VISIBLE);
                    realIdentityTag.setText(getResources().getString(R.string.real_identity));
                    // The switch shows open only when the server privacy is "1" and the card is
                    // also complete. Any other privacy value reaches the overlay as 2.
                    secrecySwitch.setToggleState("1".equals(userInfo.getCircleprivacy()) && infoComplete);
                    updateRealIdentityVisibility("1".equals(userInfo.getCircleprivacy()) ? 1 : 2);
                    editInfoLayout.setEnabled(true);
                    editInfoLayout.setOnClickListener(this);

                    // An empty circle score leaves the label blank. Otherwise the score fills the
                    // format string, and the label opens the score list through openChatListener.
                    if (!StringUtils.isEmpty(userInfo.getCircle_score()))
                        circleScoreView.setText(String.format(getResources().getString(R.string.circle_score),
                                StringUtils.isEmpty(userInfo.getCircle_score()) ? "0" : userInfo.getCircle_score()));
                    else
                        circleScoreView.setText("");
                    circleScoreView.setOnClickListener(openChatListener);

                    chatButton.setVisibility(View.GONE);
                }
                else {
                    // Another member's page disables header editing, hides the score and the
                    // privacy switch, and shows the bottom bar with the add-friend, no-see and
                    // chat actions.
                    editInfoLayout.setEnabled(false);
                    editInfoLayout.setOnClickListener(null);
                    circleScoreView.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    secrecySwitch.setVisibility(View.GONE);
                    realIdentityTag.setText(getResources().getString(R.string.ta_business_card));

                    // An existing friend gets a disabled button with the befriend text. Only
                    // non-friends get a click listener.
                    if ("1".equals(userInfo.getIs_friend())) {
                        addFriendButton.setEnabled(false);
                        addFriendButton.setText(R.string.befriend);
                    }
                    else {
                        addFriendButton.setEnabled(true);
                        addFriendButton.setOnClickListener(this);
                    }
                    noSeeButton.setOnClickListener(this);
                    chatButton.setOnClickListener(this);
                    chatButton.setVisibility(View.VISIBLE);
                }

                // Another member's real-identity block, and its label row, appear only when their
                // privacy is "1" and their card is complete. One's own block is always visible.
                if (!isSelf) {
                    realIdentityView.setVisibility(
                            "1".equals(userInfo.getCircleprivacy()) && infoComplete ? View.VISIBLE
                                    : View.GONE);
                    headerView.findViewById(R.id.real_identity_tag_rl).setVisibility(realIdentityView.getVisibility() == View.VISIBLE ? View.VISIBLE
                            : View.GONE);
                }
                else {
                    realIdentityView.setVisibility(View.VISIBLE);
                }
                if (!ImageViewUtils.isImageShown(avatarView, userInfo.getAvatar()))
                    WquanImageLoader.getInstance()
                            .displayUniversalImage(userInfo.getAvatar(),
                                    avatarView,
                                    R.drawable.user60_60,
                                    false,
                                    null);

                avatarView.setTag(userInfo.getAvatar());
                nicknameView.setText(userInfo.getNick_name());
                levelView.setText(userInfo.getCircle_level());
                levelView.setVisibility(StringUtils.isEmpty(userInfo.getCircle_level()) ? View.GONE : View.VISIBLE);

                nicknameView.setCompoundDrawablesWithIntrinsicBounds(0,
                        0,
                        "1".equals(userInfo.getSex()) ? R.drawable.hot_male : R.drawable.hot_female,
                        0);
                // add_time is in seconds. Multiplying by 1000L does the product in long
                // arithmetic, giving the millisecond value Date needs.
                joinTimeView.setText(String.format(getResources().getString(R.string.come_circle_time_s),
                        new SimpleDateFormat("yyyy.MM.dd").format(new Date(userInfo.getAdd_time() * 1000L))));
                constellationView.setText(userInfo.getConstellation());
            }

            // An empty or null news list leaves the current rows unchanged. Page 1 replaces the
            // rows; later pages append.
            List<MemberNews> news = memberInfo.getNews_info();
            if (news != null && news.size() > 0) {
                if (pageIndex == 1) {
                    newsAdapter.setNews(news);
                }
                else {
                    // Appends only when the list holds no more than the previous pages' worth.
                    // With pageIndex 2: 10 rows gives 10 - 10 = 0, so page 2 is appended; a reload
                    // of page 2 when 15 rows are already shown gives 5, so nothing is added twice.
                    if (newsList.size() - (pageIndex - 1) * pageSize <= 0) {
                        newsAdapter.appendNews(news);
                    }
                }
            }

            // No rows means no load-more gesture and no footer. Otherwise the footer shows.
            if (newsList.size() == 0) {
                newsListView.setPullLoadEnable(false);
                newsListView.getXListViewFooter().setVisibility(View.GONE);
            }
            else {
                newsListView.setPullLoadEnable(true);
                newsListView.getXListViewFooter().setVisibility(View.VISIBLE);
                // Only an exactly full set of pages offers more. For example, 20 rows on page 2
                // shows the normal hint, while 17 rows gives -3 and the finished text.
                if (newsList.size() - pageIndex * pageSize == 0) {
                    newsListView.getXListViewFooter()
                            .setmHintViewText(R.string.xlistview_footer_hint_normal);
                }
                else {
                    newsListView.getXListViewFooter()
                            .setmHintViewText(R.string.loaded_finish);
                }
            }
            // A new guide popup anchored to the card layout is built and shown after every
            // successful fill of one's own page. dispatchTouchEvent hides it once a drag moves far
            // enough.
            if (isSelf) {
                guidePopup = new GuidePopupWindow_ByView(this,
                        findViewById(R.id.card_lay_id),
                        findViewById(R.id.base),
                        0,
                        0,
                        App.getInstance().getMinScreenSide() / 2
                                + CommonUtils2.dpToPx(this, 32),
                        CommonUtils2.dpToPx(this, 106),
                        Gravity.LEFT | Gravity.TOP)
                        .setGuideText3(getResources().getString(R.string.guide_card_notice))
                        .setGuideTextSize3(16.0F)
                        .setGuideType(Pop_guideView.GUIDE_TYPE.TOP_LEFT)
                        .setKey("guide.circard");
                guidePopup.show();
            }
        }
    }

    private GuidePopupWindow_ByView guidePopup;

    // Requests one page of member info and posts for the current pageIndex. The response is parsed
    // into GetMemberInfoResult before the callback runs.
    private void loadData() {
        Map<String, Object> params = ApiParams.circleIdentityParams(circleId,
                userId,
                pageIndex,
                pageSize);

        ResponseParser responseParser = new ResponseParser(new TypeReference<GetMemberInfoResult>() {
        }.getType());

        ResponseCallback callback = new ResponseCallback() {

            @Override
            public void onResult(SparseArray<Object> data, int flag) {
                // Stops the list indicators before the null check, so a failed request does not
                // leave the spinner running.
                stopLoading(flag);
                if (data == null) {
                    return;
                }
                // After the first load, responses with flag 1 are dropped. The first load accepts
                // every flag.
                if (isFirstLoad || flag != 1) {
                    int code = data.keyAt(0);
                    Object obj = data.get(code);
                    if (code == 0) {
                        if (obj != null) {
                            memberInfo = (GetMemberInfoResult) obj;
                            fillData();
                        }
                    }
                    else if (2440 != code) {
                        String response = (String) obj;
                        ToastUtils.showTextToast(getApplicationContext(),
                                response,
                                Toast.LENGTH_SHORT);
                        if (2420 == code || 2480 == code) {
                            finish();
                        }
                    }
                }
            }

        };
        new HttpRequester(this, true, params, responseParser, callback, this).request(null);
    }

    // The ids come from a data URI when one is present, otherwise from intent extras. The page
    // closes before any layout is set if the URI cannot be parsed or any of the three values is
    // missing.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        if (uri != null) {
            try {
                // Takes the text after the first colon and splits it on "|". For example,
                // "x:C|U|Z|N" gives circle C, user U and name N, and the third part is not read.
                // Fewer than four parts throws, and the catch closes the page.
                String dataFormat = uri.toString().split(":")[1];
                String[] parts = dataFormat.split("\\|");
                circleId = parts[0];
                userId = parts[1];
                circleName = parts[3];
            } catch (Exception e) {
                finish();
                return;
            }
        }
        else {
            circleId = getIntent().getStringExtra("circle_id");
            userId = getIntent().getStringExtra("user_id");
            circleName = getIntent().getStringExtra("circle_name");
        }

        if (userId == null || circleId == null || circleName == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_circle_member);

        setTitleBackground(getResources().getColor(R.color.welcome), 2);
        setTitleTextFromRes(R.string.circlenamecard);
        setTitleLeftIcon(R.drawable.title_back, true, this);

        dateFormat = new SimpleDateFormat(getString(R.string.date_format1));

        margin10 = CommonUtils2.dpToPx(this, 10);
        margin5 = CommonUtils2.dpToPx(this, 5);

        newsImagesFormat = getResources().getString(R.string.news_images_num);

        // Fixed for the activity's lifetime. Both the adapter mode and the card source in
        // fillCardView depend on it.
        isSelf = userId.equals(UserInfo.getInstance().user_id) ? true : false;

        newsListView = (XListView) findViewById(R.id.lv_circle_member_news);
        newsAdapter = new NewsAdapter(isSelf ? NewsAdapter.NEWS_SELF : NewsAdapter.NEWS_OTHERS);
        newsListView.setAdapter(newsAdapter);
        newsListView.setCacheColorHint(Color.TRANSPARENT);
        // Loading more stays off until fillData sees at least one post.
        newsListView.setPullLoadEnable(false);
        newsListView.setPullRefreshEnable(true);
        newsListView.setXListViewListener(this);
        newsListView.getXListViewFooter().setVisibility(View.GONE);

        bottomBar = findViewById(R.id.rl_circle_member_bottom);

        noSeeButton = (TextView) findViewById(R.id.tv_circle_member_no_see);
        addFriendButton = (TextView) findViewById(R.id.tv_circle_member_add_friend);

        moreLayout = (RelativeLayout) findViewById(R.id.rl_circle_member_more);
        moreButton = (TextView) findViewById(R.id.tv_circle_member_more);

        // Starts the list's refresh state. The header and posts appear only after a successful
        // loadData callback reaches fillData.
        newsListView.startRefresh();

        // On finger up anywhere on the list, any half-finished slide of the privacy switch is
        // completed. Returning false leaves the list's own touch handling intact.
        newsListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (secrecySwitch != null)
                        secrecySwitch.finishToggle();
                    break;
                }
                return false;
            }
        });
    }

    // Unregisters this activity through the base class's hook instead of finishing other work
    // here.
    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }

    // ///////////////////XListView接口实现/////////////////////////////////////
    @Override
    public void onRefresh2() {
        // Marks the first load as over before requesting. From then on loadData drops responses
        // that arrive with flag 1.
        pageIndex = 1;
        isFirstLoad = false;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Advances only after an exactly full set of pages. 20 rows on page 2 requests page 3,
        // while 15 rows keeps pageIndex 2 and re-requests it; fewer than 10 rows restarts at page
        // 1.
        if (newsList.size() >= pageSize) {
            if (newsList.size() - pageIndex * pageSize == 0) {
                pageIndex++;
            }
        }
        else {
            pageIndex = 1;
        }
        loadData();
    }

    // Shows the card's "notuse" view only while a touch goes down on or moves over the card
    // layout. Every event first hides it again, so the view disappears as soon as the touch leaves
    // or ends.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (realIdentityView != null) {
                realIdentityView.findViewById(R.id.notuse).setVisibility(View.GONE);
            }
            if (ev != null) {
                switch (ev.getAction()) {
                // No break here: a down event also runs the move checks, so touching the card
                // shows the view at once.
                case MotionEvent.ACTION_DOWN:
                    touchStartY = ev.getRawY();
                case MotionEvent.ACTION_MOVE:
                    if (headerView != null
                            && ImageViewUtils.isTouchInside(headerView.findViewById(R.id.card_lay_id), ev)) {
                        realIdentityView.findViewById(R.id.notuse).setVisibility(View.VISIBLE);
                    }
                    // A vertical drag of more than 10dp from the touch start hides the guide
                    // popup, if one was shown.
                    if (Math.abs(ev.getRawY() - touchStartY) > CommonUtils2.dpToPx(this, 10)
                            && guidePopup != null) {
                        guidePopup.hide();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (headerView != null
                            && ImageViewUtils.isTouchInside(headerView.findViewById(R.id.card_lay_id), ev)) {
                        realIdentityView.findViewById(R.id.notuse).setVisibility(View.GONE);
                    }
                    break;
                }

                // Normal dispatch runs only for a non-null event after the checks above. A thrown
                // exception falls to the false return, so that event is not delivered.
                return super.dispatchTouchEvent(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // The raw screen Y of the last down event, used to measure drag distance in
    // dispatchTouchEvent.
    private float touchStartY;

    // Request code 334 comes from openCardListener, the card create or edit screen. Code 100 comes
    // from the header's edit-profile screen.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 334:
            if (RESULT_OK == resultCode) {
                // A card that was incomplete before editing has its privacy opened once the user
                // returns with RESULT_OK. The request is posted so it runs after this result
                // callback finishes.
                if (!infoComplete) {
                    secrecySwitch.post(new Runnable() {

                        @Override
                        public void run() {
                            setCirclePrivacy(circleId, userId, true);
                        }
                    });
                }
                // Redraws the card after editing. The empty Member is not read, because card
                // editing starts only on one's own page, where fillCardView takes the card from
                // UserInfo.
                fillCardView(headerView, new Member());

            }
            break;

        // Applies the edited nickname at once. An avatar is stored into memberInfo only when
        // non-blank, and the sex icon changes only when sex was returned.
        case 100:
            if (RESULT_OK == resultCode && data != null) {
                String avatar = data.getStringExtra("new_avatar");
                String nickname = data.getStringExtra("mc_name_tv");
                String sex = data.getStringExtra("sex");
                nicknameView.setText(nickname);
                if (avatar != null && !"".equals(avatar.trim())) {
                    memberInfo.getCircle_user_info().setAvatar(avatar);
                    if (!ImageViewUtils.isImageShown(avatarView, avatar)) {
                        WquanImageLoader.getInstance()
                                .displayUniversalImage(avatar,
                                        avatarView,
                                        R.drawable.user60_60,
                                        false,
                                        null);
                    }
                }
                if (sex != null) {
                    nicknameView.setCompoundDrawablesWithIntrinsicBounds(0,
                            0,
                            "1".equals(sex) ? R.drawable.hot_male : R.drawable.hot_female,
                            0);
                }
            }
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.card_email:
            // Comparing with the same placeholder literal used in fillCardView keeps a masked
            // email from opening the send dialog.
            if (!"*********@*****".equals(emailAddress)) {
                emailDialog = DialogUtils.createEmailDialog(this, emailAddress, this);
                emailDialog.show();
            }
            break;
        case R.id.card_phone:
            if (!"***********".equals(telNumber)) {
                phoneDialog = DialogUtils.createSendPhone2Dialog(this, telNumber, this);
                phoneDialog.show();
            }
            break;
        // The row's MemberNews comes from the tag that getView set on the content layout.
        case R.id.ll_item_member_content: // 动态
            MemberNews news = (MemberNews) v.getTag();
            Intent intent = new Intent(this, NewsDetailActivity.class);
            intent.putExtra("news_id", news.getNid());
            intent.putExtra("user_id", userId);
            intent.putExtra("is_firend", memberInfo.getCircle_user_info().getIs_friend());
            intent.putExtra("model", 1);
            intent.putExtra("tag", 1);
            startActivity(intent);
            break;

        // These three ids belong to the phone dialog created below with this activity as its
        // listener. Each closes that dialog first, then sends an sms to or dials the shown number.
        case R.id.no:
            phoneDialog.cancel();
            break;

        case R.id.yes_note:
            phoneDialog.cancel();
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + telNumber));
            startActivity(sendIntent);

            break;

        case R.id.yes:
            phoneDialog.cancel();
            Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + telNumber));
            startActivity(dialIntent);
            break;

        // Passes the member's current profile fields to the edit screen. Its result comes back
        // through request code 100 in onActivityResult.
        case R.id.ll_circle_member_edit_memberinfo: // 编辑个人信息
            Intent editInfoIntent = new Intent(this, EditCircleMemberInfoActivity.class);
            editInfoIntent.putExtra("circle_id", circleId);
            editInfoIntent.putExtra("user_id", userId);

            editInfoIntent.putExtra("avatar", memberInfo.getCircle_user_info().getAvatar());
            editInfoIntent.putExtra("nick_name", memberInfo.getCircle_user_info().getNick_name());
            editInfoIntent.putExtra("sex", memberInfo.getCircle_user_info().getSex());
            editInfoIntent.putExtra("birth", memberInfo.getCircle_user_info().getBirth());

            startActivityForResult(editInfoIntent, 100);
            break;

        // Dismisses the popup first. A member who is already super manager cannot be made or
        // unmade ordinary manager here; an existing manager is demoted without a prompt, and
        // promotion asks for confirmation.
        case R.id.ll_manager:
            if (morePopup.isShowing()) {
                morePopup.dismiss();
            }
            if (memberInfo != null) {
                Member member = memberInfo.getCircle_user_info();
                if (2 != member.getSetsupermanger()) {
                    if (2 == member.getSetmanger()) {
                        cancelManager(false);
                    }
                    else {
                        // The notice text is formatted once with the member's nickname and reused
                        // on later taps.
                        if (TextUtils.isEmpty(managerNotice)) {
                            managerNotice = String.format(getString(R.string.set_manager_notice),
                                    nickName, getString(R.string.manager));
                        }
                        DialogHelper.getInstance().showConfirmDialog(this, managerNotice, new DialogHelper.ConfirmListener() {

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                setManager(false);
                            }
                        });
                    }
                }
            }
            break;

        // Super-manager status toggles the same way: cancel at once when set, otherwise confirm
        // before calling setManager(true).
        case R.id.ll_super_manager:
            if (morePopup.isShowing()) {
                morePopup.dismiss();
            }
            if (memberInfo != null) {
                Member member = memberInfo.getCircle_user_info();
                if (2 == member.getSetsupermanger()) {
                    cancelManager(true);
                }
                else {
                    if (TextUtils.isEmpty(superManagerNotice)) {
                        superManagerNotice = String.format(getString(R.string.set_manager_notice),
                                nickName, getString(R.string.supermanager));
                    }
                    DialogHelper.getInstance().showConfirmDialog(this, superManagerNotice, new DialogHelper.ConfirmListener() {

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            setManager(true);
                        }
                    });
                }
            }
            break;

        case R.id.tv_circle_member_add_friend: // 加好友
            intent = new Intent(this, AddFriendRqActivity.class);
            intent.putExtra("nick_name", nickName);
            intent.putExtra("userid", userId);
            intent.putExtra("from_circle_id", circleId);
            intent.putExtra("from_circle_name", circleName);
            intent.putExtra("my_name", myNickName);
            startActivityForResult(intent, 200);
            break;

        // Shielding, moving the flag from 2 to 1, asks first. Unshielding sends "2" straight away.
        case R.id.tv_circle_member_no_see: // 不看他
            if (memberInfo != null) {
                if (memberInfo.getCircle_user_info().getIs_shield() == 2) {
                    DialogHelper.getInstance()
                            .showConfirmDialog(this,
                                    getString(R.string.confirm_shelid_user),
                                    new DialogHelper.ConfirmListener() {

                                        public void onCancel() {
                                        }

                                        public void onConfirm() {
                                            setShield("1");
                                        }
                                    });
                }
                else {
                    setShield("2");
                }
            }

            break;

        // The popup opens anchored to the bottom right of the more layout, and only when it is not
        // already showing.
        case R.id.tv_circle_member_more: // 更多
            if (!morePopup.isShowing()) {
                morePopup.showAtLocation(moreLayout, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
            }
            break;

        // The nickname is wrapped in bold, coloured HTML font markup before being formatted into
        // the confirmation message.
        case R.id.tv_remove_member:
            if (morePopup.isShowing()) {
                morePopup.dismiss();
            }
            if (memberInfo != null && memberInfo.getCircle_user_info() != null) {
                DialogHelper.getInstance().showConfirmDialog(this,
                        String.format(
                                getResources().getString(R.string.removecirmember_notice),
                                new StringBuffer("<b><font color='#34a0fb'>").append(nickName)
                                        .append("</font></b>")), new DialogHelper.ConfirmListener() {

                            @Override
                            public void onConfirm() {
                                removeMember();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
            break;

        // Opens the large-image viewer with a one-item list holding the avatar URL captured on the
        // last page-1 fill.
        case R.id.iv_circle_member_photo:
            if (avatarUrl != null) {
                ArrayList<String> list = new ArrayList<String>();
                list.add(avatarUrl);
                Intent inSeeImage = new Intent(this, LookLargeImageActivity.class);
                inSeeImage.putExtra("begin_show_id", 0);
                inSeeImage.putExtra("imagepath", list);
                inSeeImage.putExtra("model", 2);
                startActivity(inSeeImage);
            }
            break;

        case R.id.chat:
            intent = new Intent(this, ChatActivity.class);
            intent.putExtra("userid", userId);
            intent.putExtra("avatar", avatarUrl);
            intent.putExtra("nick_name", nickName);
            intent.putExtra("circle_id", circleId);
            intent.putExtra("circle_name", circleName);
            intent.putExtra("mnick_name", myNickName);
            intent.putExtra("mavatar", myAvatar);
            intent.putExtra("can_chat", canChat);
            startActivity(intent);
            break;

        // Title-bar back. Another member's page returns the shield and manager level; one's own
        // page returns the avatar and openNameCard. The page closes in all cases, with no result
        // set while memberInfo is still null.
        case R.id.titleleft:
            if (!UserInfo.getInstance().user_id.equals(userId) && memberInfo != null) {
                finishWithResult();
            }
            else if (UserInfo.getInstance().user_id.equals(userId)
                    && memberInfo != null
                    && memberInfo.getCircle_user_info() != null) {
                intent = new Intent();
                intent.putExtra("avatar", memberInfo.getCircle_user_info().getAvatar());
                intent.putExtra("open_namecard", openNameCard);
                setResult(RESULT_OK, intent);
            }
            finish();
            break;
        }
    }

    // Callers check memberInfo first. is_shield is always sent, and level only when the more-menu
    // applies.
    private void finishWithResult() {
        if (memberInfo.getCircle_user_info() != null) {
            Intent intent = new Intent();
            Member userInfo = memberInfo.getCircle_user_info();
            intent.putExtra("is_shield", userInfo.getIs_shield());

            if (1 == userInfo.getShow_more()) {
                int value = 0;// 0不是管理员,2是管理员,4是超级管理员
                if (2 == userInfo.getSetsupermanger())
                    value = 4;
                else if (2 == userInfo.getSetmanger())
                    value = 2;
                intent.putExtra("level", value);
            }
            setResult(RESULT_OK, intent);
        }
    }

    private String superManagerNotice, managerNotice;

    // Builds the popup only once. Its item views are kept in fields so refreshManagerIcons can
    // change visibility and ticks later.
    private PopupWindow createMorePopup() {
        if (morePopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_member_info_more, null);
            view.setMinimumWidth(App.instance.getMinScreenSide() / 3);
            morePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            managerItem = view.findViewById(R.id.ll_manager);
            managerTextView = (TextView) view.findViewById(R.id.tv_manager);
            managerItem.setOnClickListener(this);

            // A background drawable is set along with outside-touchable, so a tap outside can
            // close the popup. A tap on the popup's own background also closes it, through the
            // root view's listener below.
            morePopup.setOutsideTouchable(true);
            superManagerTextView = (TextView) view.findViewById(R.id.tv_super_manager);
            superManagerItem = view.findViewById(R.id.ll_super_manager);
            superManagerItem.setOnClickListener(this);
            TextView removeMember = (TextView) view.findViewById(R.id.tv_remove_member);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (morePopup.isShowing()) {
                        morePopup.dismiss();
                    }
                }
            });
            removeMember.setOnClickListener(this);
        }
        return morePopup;
    }

    // A flag of 0 hides the item, 1 shows it without a tick, and 2 shows it ticked. Must run after
    // createMorePopup, because it uses the popup's item views.
    private void refreshManagerIcons() {
        if (memberInfo != null) {
            Member userInfo = memberInfo.getCircle_user_info();
            if (userInfo.getSetmanger() == 0) {
                managerItem.setVisibility(View.GONE);
            }
            else {
                managerItem.setVisibility(View.VISIBLE);
            }
            if (userInfo.getSetsupermanger() == 0) {
                superManagerItem.setVisibility(View.GONE);
            }
            else {
                superManagerItem.setVisibility(View.VISIBLE);
            }
            superManagerTextView.setCompoundDrawablesWithIntrinsicBounds(2 == userInfo.getSetsupermanger() ? R.drawable.ic_ok
                    : 0, 0, 0, 0);
            managerTextView.setCompoundDrawablesWithIntrinsicBounds(2 == userInfo.getSetmanger() ? R.drawable.ic_ok
                    : 0, 0, 0, 0);

        }
    }

    // Back key sets the same result as the title bar, except that one's own page returns only the
    // avatar, without openNameCard. It then returns super.onKeyDown, leaving the key to the base
    // handling.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (!UserInfo.getInstance().user_id.equals(userId) && memberInfo != null) {
                finishWithResult();
            }
            else if (UserInfo.getInstance().user_id.equals(userId)
                    && memberInfo != null
                    && memberInfo.getCircle_user_info() != null) {
                Intent intent = new Intent();
                intent.putExtra("avatar", memberInfo.getCircle_user_info().getAvatar());
                setResult(RESULT_OK, intent);
            }
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Caches one news row's views. The tag of the row's root view holds it, so recycled rows skip
    // the findViewById calls.
    public static final class NewsViewHolder {
        TextView addTimeView;
        TextView contentView;
        ImageView picView1;
        ImageView picView2;
        ImageView picView3;
        FrameLayout picLayout;
        TextView picCountView;
        View topDivider;
        TextView titleView;
        TextView yearView;
        View bottomDivider;
        LinearLayout contentLayout;
    }

    // Adapter over the activity's newsList. It chooses one of five row layouts from the picture
    // count and content, groups rows by formatted day, and labels each past year once.
    class NewsAdapter extends BaseAdapter {
        public static final int NEWS_SELF = 1;
        public static final int NEWS_OTHERS = 2;

        private static final int TYPE_TEXT = 0;
        private static final int TYPE_SINGLE_PIC = 1;
        private static final int TYPE_MULTI_PIC = 2;
        private static final int TYPE_TWO_PIC_NO_TEXT = 3;
        private static final int TYPE_THREE_PIC_NO_TEXT = 4;
        private static final int TYPE_RESERVED = 5;

        /**
         * NEWS_SELF picks the "my posts" title for the first row; NEWS_OTHERS picks the
         * other-member title.
         */
        private int listMode = NEWS_SELF;

        /**
         * Maps a post id to the past year whose label that post carries. A year therefore appears
         * as a value at most once, and its label stays with the same post when rows are recycled.
         */
        private Map<String, String> yearShown;
        private String currentYear;
        private int normalMargin, indentMargin;

        /**
         * The current year is computed once, from the current time in seconds, so posts from this
         * year never get a year label.
         */
        public NewsAdapter(int listMode) {
            this.listMode = listMode;
            currentYear = formatYear(String.valueOf(System.currentTimeMillis() / 1000));
            yearShown = new HashMap<String, String>();
            indentMargin = CommonUtils2.dpToPx(CircleMemberInfoActivity.this, 88);
            normalMargin = CommonUtils2.dpToPx(CircleMemberInfoActivity.this, 10);
        }

        /**
         * Takes the first four characters of TimeUtil.formatDate's output as the year. It expects
         * a seconds value given as a string.
         */
        private String formatYear(String fullDateString) {
            return TimeUtil.formatDate(fullDateString).substring(0, 4);
        }

        /**
         * Replaces the whole list. A null argument leaves it empty.
         */
        public void setNews(List<MemberNews> news) {
            newsList.clear();
            if (news != null) {
                newsList.addAll(news);
            }
            notifyDataSetChanged();
        }

        public void appendNews(List<MemberNews> news) {
            if (news != null) {
                newsList.addAll(news);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return newsList.size();
        }

        /**
         * No item objects are exposed through the adapter. Click handling reads the MemberNews
         * from the content layout's tag instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * No pictures gives the text type. Exactly one picture gives the single type. Two or three
         * pictures with empty content get the dedicated no-text types. Every other case, such as
         * two pictures with text or four pictures, uses the multi type.
         */
        @Override
        public int getItemViewType(int position) {
            return newsList.get(position).getPic_count() == 0 ? TYPE_TEXT
                    : newsList.get(position).getPics().size() == 1 ? TYPE_SINGLE_PIC
                            : newsList.get(position).getPics().size() == 2
                                    && newsList.get(position).getContent().length() == 0 ? TYPE_TWO_PIC_NO_TEXT
                                    : newsList.get(position).getPics().size() == 3
                                            && newsList.get(position).getContent().length() == 0 ? TYPE_THREE_PIC_NO_TEXT
                                            : TYPE_MULTI_PIC;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            NewsViewHolder holder = null;

            // Visibilities are set only when a row is inflated. This holds because ListView reuses
            // a row only for the same view type, so a recycled view already has its type's layout.
            if (convertView == null) {
                convertView = LayoutInflater.from(CircleMemberInfoActivity.this).inflate(
                        R.layout.item_member_news, null);
                holder = new NewsViewHolder();
                convertView.setTag(holder);
                holder.addTimeView = (TextView) convertView.findViewById(R.id.tv_item_member_news_add_time);
                holder.yearView = (TextView) convertView.findViewById(R.id.year);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_member_content);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_item_member_news_content);
                holder.picView1 = (ImageView) convertView.findViewById(R.id.iv_item_member_news_pic);
                holder.picView2 = (ImageView) convertView.findViewById(R.id.iv_item_member_news_pic2);
                holder.picView3 = (ImageView) convertView.findViewById(R.id.iv_item_member_news_pic3);
                holder.picLayout = (FrameLayout) convertView.findViewById(R.id.news_image_fl);
                holder.picCountView = (TextView) convertView.findViewById(R.id.tv_item_member_news_pic_count);
                holder.topDivider = convertView.findViewById(R.id.view_item_member_news_divider);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_item_member_news_title);
                holder.bottomDivider = convertView.findViewById(R.id.view_item_member_news_divider2);

                if (viewType == TYPE_SINGLE_PIC) {
                    holder.picView1.setVisibility(View.VISIBLE);
                    holder.picLayout.setVisibility(View.VISIBLE);
                    holder.picView3.setVisibility(View.GONE);
                    holder.picView2.setVisibility(View.GONE);
                    holder.picCountView.setVisibility(View.VISIBLE);
                    holder.contentView.setMaxLines(2);
                }
                else if (viewType == TYPE_MULTI_PIC) {
                    holder.picView1.setVisibility(View.VISIBLE);
                    holder.picLayout.setVisibility(View.VISIBLE);
                    holder.picView3.setVisibility(View.GONE);
                    holder.picView2.setVisibility(View.VISIBLE);
                    holder.picCountView.setVisibility(View.VISIBLE);
                    holder.contentView.setMaxLines(2);
                }
                else if (viewType == TYPE_TEXT) {
                    holder.picView1.setVisibility(View.GONE);
                    holder.picLayout.setVisibility(View.GONE);
                    holder.picView3.setVisibility(View.GONE);
                    holder.picCountView.setVisibility(View.GONE);
                    holder.contentView.setMaxLines(3);
                }
                else if (viewType == TYPE_TWO_PIC_NO_TEXT) {
                    holder.picView1.setVisibility(View.VISIBLE);
                    holder.picLayout.setVisibility(View.VISIBLE);
                    holder.picView3.setVisibility(View.VISIBLE);
                    holder.picView2.setVisibility(View.GONE);
                    holder.picCountView.setVisibility(View.VISIBLE);
                    holder.contentView.setMaxLines(2);
                }
                else if (viewType == TYPE_THREE_PIC_NO_TEXT) {
                    holder.picView1.setVisibility(View.VISIBLE);
                    holder.picLayout.setVisibility(View.VISIBLE);
                    holder.picView3.setVisibility(View.VISIBLE);
                    holder.picView2.setVisibility(View.VISIBLE);
                    holder.picCountView.setVisibility(View.VISIBLE);
                    holder.contentView.setMaxLines(2);
                }
            }
            else {
                holder = (NewsViewHolder) convertView.getTag();
            }

            // Post times are in seconds, so they are multiplied by 1000L before formatting.
            MemberNews news = newsList.get(position);
            String summaryTime = dateFormat.format(new Date(news.getAdd_time() * 1000L));

            holder.contentLayout.setTag(news);
            holder.contentLayout.setOnClickListener(CircleMemberInfoActivity.this);

            // The divider's left margin is changed in place on its existing layout params. Every
            // branch below sets it, so recycled rows never keep a stale margin.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.topDivider.getLayoutParams();
            if (position == 0) {
                holder.topDivider.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.bottomDivider.setVisibility(View.VISIBLE);
                holder.addTimeView.setVisibility(View.VISIBLE);
                params.leftMargin = normalMargin;
            }
            else {
                holder.topDivider.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.GONE);
                holder.bottomDivider.setVisibility(View.GONE);
                MemberNews previousNews = newsList.get(position - 1);
                String timePrevious = dateFormat.format(new Date(previousNews.getAdd_time() * 1000L));
                // A post with the same formatted time as the row above hides its time label but
                // keeps the space with INVISIBLE, and indents the divider by 88dp so the rows read
                // as one group.
                if (summaryTime.equals(timePrevious)) {
                    holder.addTimeView.setVisibility(View.INVISIBLE);
                    params.leftMargin = indentMargin;
                }
                else {
                    holder.addTimeView.setVisibility(View.VISIBLE);
                    params.leftMargin = normalMargin;
                }
            }
            holder.titleView.setText(listMode == NEWS_SELF ? getResources().getString(R.string.member_news)
                    : getResources().getString(R.string.ta_cirnews));
            holder.addTimeView.setText(summaryTime);

            // 年份
            String year = formatYear(String.valueOf(news.getAdd_time()));
            AppLog.info("CircleMemberInfoActivity", "year=" + year);
            // A past year's label appears on the first row rendered for that year, and afterwards
            // only on that same post. For example, posts A then B from an earlier year Y: A stores
            // Y and shows the label; B finds Y already taken under another id and hides it.
            if (!year.equals(currentYear) && (!yearShown.containsValue(year) || yearShown.containsKey(news.getNid()))) {
                if (!yearShown.containsKey(news.getNid())) {
                    yearShown.put(news.getNid(), year);
                }
                holder.yearView.setVisibility(View.VISIBLE);
                year = year + getResources().getString(R.string.year);
                holder.yearView.setText(year);
            }
            else {
                holder.yearView.setVisibility(View.GONE);
            }

            // Thumbnails are loaded by index according to the view type. The two-picture no-text
            // type fills the first and third image views, leaving the middle one hidden.
            if (news.getPic_count() > 0) {
                holder.picCountView.setText(String.format(newsImagesFormat, news.getPic_count()));

                if (TYPE_SINGLE_PIC == viewType) {
                    loadAvatar(holder.picView1, news.getPics().get(0));
                }
                else if (TYPE_MULTI_PIC == viewType) {
                    loadAvatar(holder.picView1, news.getPics().get(0));
                    loadAvatar(holder.picView2, news.getPics().get(1));
                }
                else if (TYPE_TWO_PIC_NO_TEXT == viewType) {
                    loadAvatar(holder.picView1, news.getPics().get(0));
                    loadAvatar(holder.picView3, news.getPics().get(1));
                }
                else if (TYPE_THREE_PIC_NO_TEXT == viewType) {
                    loadAvatar(holder.picView1, news.getPics().get(0));
                    loadAvatar(holder.picView2, news.getPics().get(1));
                    loadAvatar(holder.picView3, news.getPics().get(2));
                }
            }
            // A trailing space is appended to the content before it goes to TextFormatter.
            String content = new StringBuilder(news.getContent()).append(" ").toString();

            holder.contentView.setText(TextFormatter.getInstance().format(CircleMemberInfoActivity.this,
                    content, 3));

            return convertView;
        }

        /**
         * Returns 5, the number of type constants from 0 to 4. getItemViewType must stay below
         * this count.
         */
        @Override
        public int getViewTypeCount() {
            return TYPE_RESERVED;
        }
    }

    // Despite its name, it opens the circle score list, passing the circle id and the current
    // score. fillData attaches it to the score label on one's own page.
    View.OnClickListener openChatListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CircleMemberInfoActivity.this, MyCirScoreListActivity.class);
            intent.putExtra("circle_id", circleId);
            intent.putExtra("circle_score", memberInfo.getCircle_user_info().getCircle_score());
            startActivity(intent);
        }
    };

    // Closes the notice dialog and opens the create screen when every card field is empty,
    // otherwise the edit screen. Either way the result returns under request code 334.
    View.OnClickListener openCardListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (cardDialog.isShowing())
                cardDialog.dismiss();
            Intent in = new Intent(CircleMemberInfoActivity.this,
                    isCardEmpty() ? CreateCardActivity.class : EditCardActivity.class);
            startActivityForResult(in, 334);
        }
    };

    // Message 100 shows the loading indicator without a text resource, along with a long toast.
    private Handler handler17 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case 100:// 下载中。。
                showLoading(true, -1);
                ToastUtils.showToast(CircleMemberInfoActivity.this, R.string.loadingvoice,
                        Toast.LENGTH_LONG);
                break;
            }
        }

    };
}
