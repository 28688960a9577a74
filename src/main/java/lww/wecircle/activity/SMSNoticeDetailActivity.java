/*
 * Shows which users an SMS notice for a news item reached and which it could not reach, as two
 * four-column grids. initViews reads the news id, circle id and circle name from the extras, sizes
 * both grids and requests the send info. The callback stores the result in a field and passes it
 * to showSentInfo, which limits each grid to maxShowCount users and shows a "more" link only when
 * a list is longer. Tapping a link gives that grid the full stored list, and tapping a user opens
 * a screen chosen from circleId and whether that user is the current one.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.SMSReceiverUserAdapter;
import lww.wecircle.datamodel.GetMsgSentInfoResult;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.NetConstants;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.MeasuringGridLayoutManager;

public class SMSNoticeDetailActivity extends BaseActivity {

    @BindView(R.id.has_send_tvtag)
    TextView hasSendTvtag;
    @BindView(R.id.has_send_rv)
    RecyclerView hasSendRv;
    @BindView(R.id.more_has_send_tv)
    TextView moreHasSendTv;
    @BindView(R.id.cannot_send_tvtag)
    TextView cannotSendTvtag;
    @BindView(R.id.cannot_send_rv)
    RecyclerView cannotSendRv;
    @BindView(R.id.more_cannot_send_tv)
    TextView moreCannotSendTv;

    /**
     * Eight cells fill exactly two rows of the four-column grids.
     */
    private final int maxShowCount = 8;

    private String newsId;
    private String circleId;
    private String circleName;
    /**
     * Null until the first successful load; the "more" handlers dereference it.
     */
    private GetMsgSentInfoResult result;
    private SMSReceiverUserAdapter hasSendAdapter;
    private SMSReceiverUserAdapter cannotSendAdapter;

    /**
     * Each grid cell's tag carries its SMSNoticeUser. If circleId is "0", the current user opens
     * their own profile and anyone else opens friend info. Otherwise, the current user opens their
     * own news list when circleId is null or "1", and member info for any other id. For other
     * users, "1" opens that user's news list, and any other value, including null, opens member
     * info.
     */
    private View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GetMsgSentInfoResult.SMSNoticeUser user = (GetMsgSentInfoResult.SMSNoticeUser) view.getTag();
            if (!"0".equals(circleId)) {
                if (user.getUser_id().equals(UserInfo.getInstance().user_id)) {
                    if (circleId == null || circleId.equals("1")) {
                        Intent intent = new Intent(SMSNoticeDetailActivity.this, NewsListActivity.class);
                        intent.putExtra("name", getString(R.string.mynews));
                        intent.putExtra("model", 1);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(SMSNoticeDetailActivity.this, CircleMemberInfoActivity.class);
                        intent.putExtra("circle_id", circleId);
                        intent.putExtra("circle_name", circleName);
                        intent.putExtra("user_id", user.getUser_id());
                        startActivity(intent);
                    }
                } else {
                    if (!"1".equals(circleId)) {
                        Intent intent = new Intent(SMSNoticeDetailActivity.this, CircleMemberInfoActivity.class);
                        intent.putExtra("circle_id", circleId);
                        intent.putExtra("circle_name", circleName);
                        intent.putExtra("user_id", user.getUser_id());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SMSNoticeDetailActivity.this, NewsListActivity.class);
                        intent.putExtra("name", user.getNick_name());
                        intent.putExtra("user_id", user.getUser_id());
                        intent.putExtra("model", 2);
                        startActivity(intent);
                    }
                }
            } else {
                if (user.getUser_id().equals(UserInfo.getInstance().user_id)) {
                    startActivityOf(PersionInfoActivity.class);
                } else {
                    Intent intent = new Intent(SMSNoticeDetailActivity.this, FriendInfoActivity.class);
                    // 通常跳转
                    intent.putExtra("user_id", user.getUser_id());
                    if (circleId.equals("1")) {
                        intent.putExtra("from_circle_id", NetConstants.AddFriend.AddFri_From_Search.getValue());
                    } else if (circleId.equals("0")) {
                        intent.putExtra("from_circle_id", NetConstants.AddFriend.AddFri_From_ZNSN.getValue());
                    } else {
                        intent.putExtra("from_circle_id", circleId);
                    }
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Shared by the back icon and both "more" links, which are told apart by view id.
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.titleleft:
                    finish();
                    break;
                case R.id.more_has_send_tv:
                    // Gives the adapter the whole list in place of the first maxShowCount users.
                    hasSendAdapter.setUsers(result.getSent_users());
                    break;
                case R.id.more_cannot_send_tv:
                    cannotSendAdapter.setUsers(result.getCannot_send_users());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smsnoticedetail);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * The counts come from the full lists, while each grid gets at most maxShowCount users. For
     * example, 11 sent users show 11 in the label, the first 8 in the grid, and the "more" link.
     * An empty cannot-send list hides its label, grid and link entirely.
     */
    private void showSentInfo(GetMsgSentInfoResult result) {
        // has send tv tag
        String tvTag = getString(R.string.sms_has_send_notice);
        String numStr = String.format(getString(R.string.sms_num_tag), result.getSent_users().size());
        // The count is formatted into the template first, and the combined string is then rendered
        // as HTML.
        hasSendTvtag.setText(Html.fromHtml(String.format(tvTag, numStr)));

        String cannotSend = getString(R.string.sms_cannot_send_notice);
        String cannotSendNum = String.format(getString(R.string.sms_num_tag), result.getCannot_send_users().size());
        String cannotDesc = getString(R.string.sms_cannot_send_notice2);
        // The explanation goes on its own line and is then found and highlighted in grey.
        cannotSendTvtag.setText(new StringBuilder(String.format(cannotSend, cannotSendNum)).append("\n").append(cannotDesc).toString());
        CommonUtils2.highlightText(this, cannotSendTvtag, cannotDesc, Color.parseColor("#8092a0"), 13, -1, false, null);

        // has send rv
        List<GetMsgSentInfoResult.SMSNoticeUser> users = result.getSent_users().size() > maxShowCount ? result.getSent_users().subList(0, maxShowCount) : result.getSent_users();
        // The adapter is created and attached once; later calls only notify the existing adapter.
        if (hasSendAdapter == null) {
            hasSendAdapter = new SMSReceiverUserAdapter(this, hasSendRv, users, userClickListener);
            hasSendRv.setAdapter(hasSendAdapter);
        } else {
            hasSendAdapter.notifyDataSetChanged();
        }

        // cannot send rv
        users = result.getCannot_send_users().size() > maxShowCount ? result.getCannot_send_users().subList(0, maxShowCount) : result.getCannot_send_users();
        if (cannotSendAdapter == null) {
            cannotSendAdapter = new SMSReceiverUserAdapter(this, cannotSendRv, users, userClickListener);
            cannotSendRv.setAdapter(cannotSendAdapter);
        } else {
            cannotSendAdapter.notifyDataSetChanged();
        }
        if (result.getCannot_send_users().size() == 0) {
            cannotSendTvtag.setVisibility(View.GONE);
            cannotSendRv.setVisibility(View.GONE);
            moreCannotSendTv.setVisibility(View.GONE);
        } else {
            if (result.getCannot_send_users().size() <= maxShowCount) {
                moreCannotSendTv.setVisibility(View.GONE);
            } else {
                moreCannotSendTv.setVisibility(View.VISIBLE);
            }
        }

        if (result.getSent_users().size() <= maxShowCount) {
            moreHasSendTv.setVisibility(View.GONE);
        } else {
            moreHasSendTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cell width is the shorter screen side minus 36 dp, split four ways, with a fixed height of
     * 111 dp. If the shorter side is 720 and 36 dp converts to 72, each cell is (720 - 72) / 4 =
     * 162 wide. Each grid gets its own layout manager because a RecyclerView layout manager can
     * serve only one view.
     */
    private void initViews() {
        newsId = getIntent().getExtras().getString("news_id");
        circleId = getIntent().getExtras().getString("circle_id");
        circleName = getIntent().getExtras().getString("circle_name");
        // titlebar
        setTitleTextFromRes(R.string.sms_notification);
        setTitleLeftIcon(R.drawable.title_back, true, toolbarClickListener);

        int width = (App.getInstance().getMinScreenSide() - CommonUtils2.dpToPx(this, 36.0)) / 4;
        int[] size = new int[2];
        size[0] = width;
        size[1] = CommonUtils2.dpToPx(this, 111.0);
        MeasuringGridLayoutManager layoutManager = new MeasuringGridLayoutManager(this, 4, size);
        hasSendRv.setLayoutManager(layoutManager);

        MeasuringGridLayoutManager layoutManager2 = new MeasuringGridLayoutManager(this, 4, size);
        cannotSendRv.setLayoutManager(layoutManager2);

        moreHasSendTv.setOnClickListener(toolbarClickListener);
        moreCannotSendTv.setOnClickListener(toolbarClickListener);

        loadSentInfo(newsId);
    }

    /**
     * On success, the result is stored in the field before being shown, so the "more" handlers can
     * read it later. On an error key, the value is shown as a toast message and nothing is stored.
     */
    private void loadSentInfo(String newsId) {
        new HttpRequester(this, true, ApiParams.msgSentInfoParams(newsId),
                new ResponseParser(new TypeReference<GetMsgSentInfoResult>() {
                }.getType()),
                new ResponseCallback() {
                    @Override
                    public void onResult(SparseArray<Object> result, int flags) {
                        if (result != null) {
                            int requestType = result.keyAt(0);
                            Object retValue = result.get(requestType);
                            if (requestType == 0) {
                                SMSNoticeDetailActivity.this.result = (GetMsgSentInfoResult) retValue;
                                showSentInfo(SMSNoticeDetailActivity.this.result);
                            } else {
                                ToastUtils.showTextToast(getApplicationContext(), (String) retValue, Toast.LENGTH_SHORT);
                            }
                        }

                    }
                }, this
        ).request(null);
    }
}
