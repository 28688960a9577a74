/*
 * Lets a user compose and publish a post to a circle in one of six types picked from a menu bar:
 * text news, notice, red packet, vote, add-circle vote or questionnaire. initViews reads the
 * launching intent (circle id, model, permission, circle list, NewsType), builds the menus and
 * sections, and selectMenu sets newsType and shows the matching section. The title's right button
 * routes by the selected type to sendHongbao, sendVote, sendQuestion or publishNews. Child screens
 * for pickers, previews and payment answer through onActivityResult, which updates the shared
 * lists and fields. Text drafts are cached per circle and user on pause and inserted again when
 * the screen starts.
 */
package lww.wecircle.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.zxing.WriterException;
import com.lorlalia.circe.net.AttachUtils;
import com.lorlalia.utils.StringUtils;
import com.nineoldandroids.animation.FloatEvaluator;
import com.tencent.tauth.Tencent;
import com.torvenex.nearby.R;
import com.zxing.view.CodeScanner;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.AvatarAdapter;
import elvoto.adapter.GridAdapter;
import lww.wecircle.database.SharedPreferencesHelper;
import lww.wecircle.datamodel.CircleInfo;
import lww.wecircle.datamodel.CircleMember2;
import lww.wecircle.datamodel.EditVoteOption;
import lww.wecircle.datamodel.PayTypeForUse.PayTypeForName;
import lww.wecircle.datamodel.QuestionBean;
import lww.wecircle.datamodel.QuestionOptionBean;
import lww.wecircle.datamodel.QuestionParamItem;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.photoselect.ImageFolderBean;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.MessageTimer;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.ShareHelper;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ErrorHighlighter;
import lww.wecircle.utils.LocationHelper;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.TextFormatter;
import lww.wecircle.utils.FileUtils2;
import lww.wecircle.view.AutoSplitTextView;
import lww.wecircle.view.DateTimePicker;
import lww.wecircle.view.FaceRelativeLayout;
import lww.wecircle.view.MAXListview;
import lww.wecircle.view.ResizeLayout;
import lww.wecircle.view.TipView;
import lww.wecircle.view.VirtualKeyboardView;
import lww.wecircle.view.WriteNewsMenu;
import lww.wecircle.view.WriteNewsMenu.NewsType;
import lww.wecircle.view.YesNoDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as the click listener for most views wired in initViews (title buttons, option rows, share
 * icons), so onClick switches on view ids; onConfirm receives the cancel dialog's confirmation.
 */
public class WriteNewsActivity extends BaseActivity implements View.OnClickListener, YesNoDialog.OnInputConfirmListener {
	/**
	 * Request code for the large image viewer; its result may name an image to drop from
	 * imagePaths.
	 */
	private static final int REQUEST_IMAGE_VIEW = 100;
	/**
	 * Request code for the circle chooser; onActivityResult swaps the selected circle and clears
	 * member picks when the circle actually changes.
	 */
	private static final int REQUEST_CIRCLE_CHOOSE = 101;
	/**
	 * Sent right after location is switched on; uiHandler answers it by scheduling
	 * MSG_LOCATION_CHECK five seconds later.
	 */
	private static final int MSG_LOCATION_TIMEOUT = 1000;
	/**
	 * If location is still checked but no place text has arrived by then, uiHandler unchecks the
	 * box and shows a failure toast.
	 */
	private static final int MSG_LOCATION_CHECK = 1001;
	public static final int NEWS_TYPE_CODE = 13;
	private EditText editText;
	private LocationHelper locationHelper;
	private String rootCircleId;
	/**
	 * Prefix of the draft cache key; saveDraft and initViews both build the key as prefix +
	 * circleId + user id, so reading and writing hit the same entry.
	 */
	private final String keyPrefix = "N_";
	/**
	 * Set from the isAll extra; when true and more than one circle is offered, sending news or a
	 * red packet first asks the user to confirm the target circle.
	 */
	private boolean isAll;
	/**
	 * Handed to and returned from the circle chooser and the result intent, so the chooser knows
	 * whether the whole circle list is already loaded.
	 */
	private boolean hasLoadAll;
	private String rootId;
	private Dialog sendConfirmDialog;
	private final int gridColumnCount = 4;
	/**
	 * Upper limit for a red-packet total; sendHongbao compares it with hongbaoSum before any field
	 * checks.
	 */
	private final double maxHongbaoSum = 50000.0;
	/**
	 * Visible frame height captured on the first global layout; later heights are subtracted from
	 * it to measure the soft keyboard.
	 */
	private int windowHeight;
	private boolean barShown = false;// 输入框上边栏是否可见
	private View circleRl;
	private View textSectionView;
	private View hongbaoSectionView;
	private View voteSectionView;
	private View questionSectionView;
	private RecyclerView headRecycler;
	private AvatarAdapter headAdapter;
	/**
	 * Avatar URLs for the four-cell red-packet head grid; refreshHeadAvatars rebuilds it with
	 * exactly four entries, using "-1" for empty cells.
	 */
	private List<String> headAvatars;
	/**
	 * Members picked as receivers of a DEE_Type red packet; their user ids are joined for the
	 * request and their count multiplies the per-member amount.
	 */
	private List<CircleMember2> hongbaoMembers;
	/**
	 * People reminded on a normal post, sent in the reminds field by publishNews.
	 */
	private List<CircleMember2> remindMembers;
	/**
	 * Receivers named for a notice; also sent as reminds, and an empty list is shown as all
	 * people.
	 */
	private List<CircleMember2> specifiedMembers;
	private LinearLayout menuContainer;
	private LinearLayout remindLl;
	private LinearLayout specifiedLl;
	/**
	 * One menu per NewsType in initMenus order; selectMenu keeps at most one of them selected.
	 */
	private List<WriteNewsMenu> menus;
	private boolean locationEnabled = false;
	private CheckBox locationCb;
	private CheckBox selectCb;
	private CheckBox anonymousCb;
	private RelativeLayout selRl;
	/**
	 * 匿名
	 */
	private RelativeLayout anonymousRl;
	private CheckBox zhuanCb;
	private TextView locationText; // 显示定位位置信息的文本框
	/**
	 * Share target chosen with the share icons: -1 none, 1 for shareQzoneIv, 0 for shareWechatIv,
	 * 3 for shareWechatSessionIv, 2 for shareWeiboIv; uiHandler case 1111 maps it to the share
	 * page parameter after a successful post.
	 */
	private int shareTarget = -1;
	/**
	 * 所选择的圈子ID
	 */
	private String circleId = "1";
	private RelativeLayout shareRl;
	/**
	 * True while composing news rather than a notice; picks the text hint and the empty-content
	 * toast and, with model, the type field publishNews sends.
	 */
	private boolean isNewsMode = true;
	/**
	 * Trimmed text of the post being sent; uiHandler case 1111 reads it as title or description
	 * when sharing.
	 */
	String content = null;
	private ImageView shareWechatIv;
	private ImageView shareWechatSessionIv;
	private ImageView shareQzoneIv;
	private ImageView shareWeiboIv;
	/**
	 * First picture URL returned by a successful publish, empty when the response has none; handed
	 * to ShareHelper.
	 */
	private String firstPicUrl;
	private Dialog photoDialog;
	private View faceChooseView;
	private String shareCircleId;
	private String circleCover;
	private ShareHelper shareHelper;
	/**
	 * Year, month and day currently shown by a date picker's wheels; both picker methods share
	 * them to rebuild the week label whenever one wheel moves.
	 */
	private String pickYear;
	private String pickMonth;
	private String pickDay;
	/**
	 * Circle the post goes to when a circle list was passed in; null otherwise, in which case
	 * showSendTo falls back to circleName.
	 */
	private CircleInfo selectedCircle;
	private RecyclerView imageRecycler;
	private GridAdapter adapterNewsImage;
	private RelativeLayout faceContainer;
	private FaceRelativeLayout faceLayout;
	String circleName;
	/**
	 * 圈子名称
	 */
	private TextView circleNameTv;
	/**
	 * 圈子权限
	 */
	private int circlePermission;
	/**
	 * Keyboard height measured by the layout listeners, 0 while the keyboard is hidden;
	 * showOrHideFaceUI hides the face panel when it is 0.
	 */
	private int keyboardHeight;
	/**
	 * Bottom tip click opens the picker for whichever row is showing: the specified-receiver
	 * picker for notices, otherwise the remind picker.
	 */
	View.OnClickListener remindClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (specifiedLl.getVisibility() == View.VISIBLE) {
				openChatMemberPicker();
			} else if (remindLl.getVisibility() == View.VISIBLE) {
				openRemindPicker();
			}
		}
	};
	/**
	 * Sent as feedback for notices: 1 while selectCb is checked, 2 otherwise.
	 */
	private int feedbackFlag = 1;
	/**
	 * 2 means not anonymous; 1 makes updateForwardState switch forwarding off.
	 */
	private int anonymousFlag = 2;// 匿名 1
	private int canForward = 1; // 是否可转发 1
	private TextView remindNumTv;
	private TextView specifiedNumTv;
	private TextView bottomTipTv;
	private ArrayList<CircleInfo> circles;
	/**
	 * 图片的数据源
	 */
	private ArrayList<String> imagePaths;
	private TextView annexesTv;
	private TextView remindTv;
	private TextView voteNoticeTv;
	/**
	 * Member count from the member_count extra; an RP_Type packet count above it is rejected by
	 * sendHongbao.
	 */
	private int memberCount = 0;
	/**
	 * Current red-packet mode, assigned only in switchPayType; updateHongbaoSum, sendHongbao and
	 * the payment screen branch on it.
	 */
	private PayTypeForName payType;
	/**
	 * Launch mode from the model extra: 1 news, 3 notice with specified receivers, 4 circle share
	 * with prefilled text and images; also forwarded in the update broadcast.
	 */
	private int model;
	/**
	 * Type of the selected menu, first from the NewsType extra in initMenus and then from
	 * selectMenu; it drives text limits, hints, the fields publishNews adds and the vote kind.
	 */
	private NewsType newsType;
	/**
	 * Smallest amount per packet, just under 0.01; for example 5 RP_Type packets need a total of
	 * at least about 0.05, and a DEE_Type per-member amount below it is rejected.
	 */
	private final double minHongbaoPerMember = 0.009999999776482582;
	/**
	 * Main-thread handler: what 0 shows a place text if location is still on, 2 hides the type
	 * bar, the two location codes run the five-second timeout, and 1111 shares a freshly published
	 * post.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:// 获取定位信息完毕
					if (locationEnabled) {
						locationText.setText((String) msg.obj);// 显示定位位置信息
						locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location, 0, 0, 0);
					}
					break;

				case 2:
					if (barShown) {
						setBarVisible(false);
					}
					break;

				case MSG_LOCATION_TIMEOUT:
					uiHandler.sendEmptyMessageDelayed(MSG_LOCATION_CHECK, 5000L);
					break;

				case MSG_LOCATION_CHECK:
					// Empty place text after the delay means no location arrived, so the box is
					// unchecked, which through locationCheckListener also resets the hint and
					// drops pending messages.
					if (locationCb.isChecked() && TextUtils.isEmpty(locationText.getText().toString())) {
						locationCb.setChecked(false);
						ToastUtils.showToast(WriteNewsActivity.this.getApplicationContext(), R.string.get_location_failed, Toast.LENGTH_SHORT);
					}
					break;

				case 1111: { // 动态发布成功后分享
					String snews_id = (String) msg.obj;
					// Maps shareTarget to the share page parameter: target 1 gives 2, target 2
					// gives 3, and targets 0 or 3 give 1.
					int sharePara = shareTarget == 1 ? 2 : shareTarget == 2 ? 3 : 1;
					// Only parameter 1 checks isWeixinAvailable; the toast warns but sharing still
					// goes ahead.
					if (sharePara == 1 && !ImageViewUtils.isWeixinAvailable(WriteNewsActivity.this)) {
						ToastUtils.showTextToast(WriteNewsActivity.this, getResources().getString(R.string.not_wx), Toast.LENGTH_SHORT);
					}
					String sharecontent = App.BASE_URL + "/www/share/sharenews.html#/?nid=" + snews_id + "&p=" + sharePara;
					shareHelper = new ShareHelper(WriteNewsActivity.this);
					// For parameter 2 the post text is the title and the fixed string the
					// description; for the others the two are swapped.
					shareHelper.share(shareTarget, sharePara == 2 ? content : getString(R.string.qqshare_title_content), sharePara == 2 ? getString(
							R.string.qqshare_title_content) : content, sharecontent, firstPicUrl);
					// Targets 3 and 0 finish here; for 1 and 2 the screen stays open, and
					// onActivityResult forwards request code 10103 to Tencent.
					if (shareTarget == 3 || shareTarget == 0) {
						finish();
					}
					break;
				}

				default:
					break;
			}
		}
	};
	/**
	 * Character limit for news and notices; other types count against 0, see updateTextCount and
	 * checkLengthOverLimit.
	 */
	private final int maxNewsLength = 4096;
	private final int maxNoticeLength = 4096;
	/**
	 * It starts true, so adjustTopMargin does nothing until the first bar animation has ended.
	 */
	private boolean isAnimating = true;// 用来标示顶部栏是否处在动画过程中
	/**
	 * True when the last touch release landed in the link field; the layout listener then keeps
	 * the face panel hidden while the keyboard opens.
	 */
	private boolean linkFocused2 = false;
	/**
	 * Keeps the character counter and the clear button in step with the trimmed text; whitespace
	 * alone counts as empty.
	 */
	private TextWatcher contentWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateTextCount(s.toString().trim().length());
			if (s.toString().trim().length() > 0) {
				findViewById(R.id.newsinput_cancel).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.newsinput_cancel).setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Navigation bar height read once, on the first keyboard detection, and subtracted from the
	 * keyboard height when sizing the face panel.
	 */
	private int statusBarOffset = 0;
	/**
	 * Built with uiHandler, what 2 and 5000 ms; started whenever the bar is shown, and uiHandler's
	 * case 2 hides the bar again.
	 */
	private MessageTimer pollHandler;
	/**
	 * Confirm dialog for clearing the text; onConfirm treats tag 2 as leaving the screen and any
	 * other tag as clearing.
	 */
	private YesNoDialog cancelDialog;
	/**
	 * Year-month-day pattern fed to getWeekOfDate when a picker wheel moves.
	 */
	private String dateFormat = "%1$s-%2$s-%3$s";
	/**
	 * Red-packet total as a string; updateHongbaoSum sets it only when the amount is positive, and
	 * readers treat null as "0.00".
	 */
	private String hongbaoSum;
	String circleKey;
	private InputMethodManager inputMethodManager;
	/**
	 * Vote options in display order; the first two cannot be deleted and the adapter appends an
	 * add row after them.
	 */
	private ArrayList<EditVoteOption> voteOptions;
	private OptionAdapter voteAdapter;
	private Dialog voteFindDialog;
	/**
	 * Default preferences and one editor kept for the don't-show-again flags of the discovery tip
	 * dialogs.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private Dialog questionFindDialog;
	/**
	 * Question lists returned by the file picker for single and multiple choice; either may be
	 * null until a file is picked.
	 */
	private List<QuestionBean> singleQuestions;
	private List<QuestionBean> multiQuestions;
	/**
	 * Card name and avatar from the intent, passed on unchanged to the vote and questionnaire
	 * previews.
	 */
	private String circleCardName;
	private String circleCardAvatar;

	@BindView(R.id.abort_time_rl)
	RelativeLayout abortTimeRl;
	@BindView(R.id.del_muti)
	TextView delMuti;
	@BindView(R.id.del_single)
	TextView delSingle;
	@BindView(R.id.preview)
	TextView preview;
	@BindView(R.id.question_abort_time)
	TextView questionAbortTime;
	@BindView(R.id.question_circle_inner_cb)
	CheckBox questionCircleInnerCb;
	@BindView(R.id.question_find_10_cb)
	CheckBox questionFind10Cb;
	@BindView(R.id.question_title)
	TextView questionTitle;
	@BindView(R.id.slogan_tv)
	TextView sloganTv;
	@BindView(R.id.top_rl)
	RelativeLayout topRl;
	@BindView(R.id.upload_muti_sel_ques_tv)
	TextView uploadMutiSelQuesTv;
	@BindView(R.id.upload_question_file_notice_tv)
	AutoSplitTextView uploadQuestionFileNoticeTv;
	@BindView(R.id.upload_single_sel_ques_tv)
	TextView uploadSingleSelQuesTv;
	@BindView(R.id.virtualKeyboardView)
	VirtualKeyboardView virtualKeyboardView;
	@BindView(R.id.vote_cb_circle)
	CheckBox voteCbCircle;
	@BindView(R.id.vote_cb_find)
	CheckBox voteCbFind;
	@BindView(R.id.vote_cb_multiple)
	CheckBox voteCbMultiple;
	@BindView(R.id.vote_edt_title)
	EditText voteEdtTitle;
	@BindView(R.id.vote_listview)
	MAXListview voteListview;
	@BindView(R.id.vote_rl)
	RelativeLayout voteRl;
	@BindView(R.id.vote_rl_abort_time)
	RelativeLayout voteRlAbortTime;
	@BindView(R.id.vote_rl_catchword)
	RelativeLayout voteRlCatchword;
	@BindView(R.id.vote_rl_open_multiple)
	RelativeLayout voteRlOpenMultiple;
	@BindView(R.id.vote_rl_release_site)
	RelativeLayout voteRlReleaseSite;
	@BindView(R.id.vote_tv_abort_time)
	TextView voteTvAbortTime;
	@BindView(R.id.vote_tv_catchword)
	TextView voteTvCatchword;
	@BindView(R.id.vote_tv_desc)
	TextView voteTvDesc;
	@BindView(R.id.vote_tv_preview)
	TextView voteTvPreview;
	@BindView(R.id.vote_tv_title_catchword)
	TextView voteTvTitleCatchword;
	@BindView(R.id.vote_tv_title_count)
	TextView voteTvTitleCount;

	/**
	 * Handles the questionnaire section's clicks; initQuestionViews sets it on those views and
	 * also hands it to the template link highlight.
	 */
	View.OnClickListener mainClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.preview:
					// 预览
					if (checkQuestion()) {
						String title = questionTitle.getText()
								.toString();
						String slogan = sloganTv.getText().toString();
						// The end-time text has no seconds, so ":00" is appended before converting
						// it to epoch seconds.
						long endTime = Long
								.parseLong(TimeUtil.dateStringToSeconds(questionAbortTime
										.getText().toString()
										+ ":00"));
						String toDiscover = questionFind10Cb.isChecked() ? "1"
								: "2";
						// A local circleId shadows the field: the field's id when publishing
						// inside the circle, otherwise "0".
						String circleId = questionCircleInnerCb.isChecked() ? WriteNewsActivity.this.circleId
								: "0";
						Intent previewIntent = new Intent(
								WriteNewsActivity.this, QuestionPreviewActivity.class);
						previewIntent.putParcelableArrayListExtra("question_singlelist", (ArrayList) singleQuestions);
						previewIntent.putParcelableArrayListExtra("question_mutilist", (ArrayList) multiQuestions);
						previewIntent.putExtra("qtitle",
								title);
						previewIntent.putExtra("endtime_L", endTime);
						previewIntent.putExtra("circle_card_name", circleCardName);
						previewIntent.putExtra("circle_card_avatar",
								circleCardAvatar);
						previewIntent.putExtra("circle_id", circleId);
						previewIntent.putExtra("slogan", slogan);
						previewIntent.putExtra("to_discover", toDiscover);

						// A RESULT_OK from the preview makes onActivityResult case 406 set result
						// 1 and finish this screen.
						startActivityForResult(previewIntent, 406);
					}
					break;
				case R.id.top_rl: {
					Intent topIntent = new Intent(WriteNewsActivity.this,
							EditTextActivity.class);
					// EditTextActivity gets model 1 and the current title; case 401 writes the
					// trimmed answer back.
					topIntent.putExtra("model", 1);
					topIntent.putExtra("content", questionTitle.getText()
							.toString());
					startActivityForResult(topIntent, 401);
					break;
				}
				case R.id.upload_single_sel_ques_tv: {
					Intent fileSelIntent = new Intent(WriteNewsActivity.this,
							QuestionFileListActivity.class);
					fileSelIntent.putExtra("type", 1);
					// Type 1 asks for single-choice questions; the list comes back in case 402
					// under qlist.
					startActivityForResult(fileSelIntent, 402);
					break;
				}
				case R.id.del_single:
					if (singleQuestions != null) {
						// Clearing keeps the list object; refreshDeleteButtons then hides the
						// delete button and restores the upload label.
						singleQuestions.clear();
					}
					refreshDeleteButtons(1);
					break;
				case R.id.upload_muti_sel_ques_tv: {
					Intent fileSelIntent2 = new Intent(WriteNewsActivity.this,
							QuestionFileListActivity.class);
					fileSelIntent2.putExtra("type", 2);
					startActivityForResult(fileSelIntent2, 403);
					break;
				}
				case R.id.del_muti:
					if (multiQuestions != null) {
						multiQuestions.clear();
					}
					refreshDeleteButtons(2);
					break;
				case R.id.upload_question_file_notice_tv:
					startActivityOf(QuestionModelActivity.class);
					break;
				case R.id.slogan_tv: {
					Intent intent = new Intent(WriteNewsActivity.this,
							QuestionEditSloganActivity.class);
					intent.putExtra("title", questionTitle.getText().toString());
					intent.putExtra("content", sloganTv.getText().toString());
					startActivityForResult(intent, 404);
					break;
				}
				case R.id.question_circle_inner_cb:
					if (!questionCircleInnerCb.isChecked())
						questionCircleInnerCb.setChecked(true);
					else
						questionCircleInnerCb.setChecked(false);
					break;
				case R.id.question_find_10_cb:
					if (!questionFind10Cb.isChecked())
						questionFind10Cb.setChecked(true);
					else
						questionFind10Cb.setChecked(false);
					break;
				default:
					break;
			}
		}
	};

	View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each menu view carries its WriteNewsMenu as tag, so the tap selects it as a user
			// action, which also hides the bar.
			WriteNewsMenu newsMenu = (WriteNewsMenu) v.getTag();
			selectMenu(newsMenu, false);
		}
	};

	private CompoundButton.OnCheckedChangeListener locationCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Mirrored into locationEnabled so a late location result is ignored once the box is
			// unchecked.
			locationEnabled = isChecked;
			if (isChecked) {
				locationHelper.start();
				locationText.setText("");
				locationText.setHint(R.string.getlocation);
				// Starts the five-second timeout chain handled by uiHandler.
				uiHandler.sendEmptyMessage(MSG_LOCATION_TIMEOUT);
			} else {
				locationText.setText("");
				locationText.setHint(R.string.location_hint);
				locationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				// Both pending messages are dropped so an earlier timeout cannot uncheck the box
				// later.
				uiHandler.removeMessages(MSG_LOCATION_TIMEOUT);
				uiHandler.removeMessages(MSG_LOCATION_CHECK);
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener feedbackCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				feedbackFlag = 1;
			} else {
				feedbackFlag = 2;
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener anonymousCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				anonymousFlag = 1;
			} else {
				anonymousFlag = 2;
			}
			// Anonymous posts cannot be forwarded, so the forwarding row is recomputed.
			updateForwardState();
		}
	};

	private CompoundButton.OnCheckedChangeListener zhuanCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				canForward = 1;
			} else {
				canForward = 2;
			}
		}
	};

	/**
	 * Opens the member picker (type 4) with the current red-packet members; case 102 replaces the
	 * list with the answer.
	 */
	private View.OnClickListener addMemberClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WriteNewsActivity.this, CircleChatAddMemberActivity.class);
			intent.putExtra("group_id", "-1");
			intent.putExtra("circle_id", circleId);
			intent.putExtra("type", 4);
			intent.putExtra("membersList.size", hongbaoMembers.size());
			intent.putExtra("headList", (Serializable) hongbaoMembers);
			startActivityForResult(intent, 102);
		}
	};

	/**
	 * Confirm button of the target-circle dialog shown when several circles are offered; sends
	 * with the current forwarding flag.
	 */
	private View.OnClickListener sendConfirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (sendConfirmDialog.isShowing()) {
				sendConfirmDialog.dismiss();
			}
			publishNews(canForward);
		}
	};

	/**
	 * Tag "TAKE_PHONE" marks the add cell, which toggles the photo dialog; any other tag is an
	 * image path opened in the large viewer.
	 */
	View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String path = (String) view.getTag();
			if (path != null && path.equals("TAKE_PHONE")) {
				if (photoDialog.isShowing()) {
					photoDialog.dismiss();
				} else {
					photoDialog.show();
				}
			} else {
				Intent intent = new Intent(WriteNewsActivity.this,
						LookLargeImageActivity.class);
				// The sentinel is removed before indexOf so the start index counts real images
				// only; case REQUEST_IMAGE_VIEW puts it back.
				imagePaths.remove("TAKE_PHONE");
				intent.putExtra("begin_show_id", imagePaths.indexOf(path));
				intent.putExtra("imagepath", imagePaths);
				intent.putExtra("model", 1);
				startActivityForResult(intent, REQUEST_IMAGE_VIEW);
			}
		}
	};

	/**
	 * Grid variant that reads the path from the cell's image tag and takes the start index from
	 * the clicked position.
	 */
	AdapterView.OnItemClickListener imageItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			String path = (String) view.findViewById(R.id.circlemember_image).getTag();
			if (path != null && path.equals("TAKE_PHONE")) {
				if (photoDialog.isShowing()) {
					photoDialog.dismiss();
				} else {
					photoDialog.show();
				}
			} else {
				Intent intent = new Intent(WriteNewsActivity.this,
						LookLargeImageActivity.class);
				intent.putExtra("begin_show_id", i);
				imagePaths.remove("TAKE_PHONE");
				intent.putExtra("imagepath", imagePaths);
				intent.putExtra("model", 1);
				startActivityForResult(intent, REQUEST_IMAGE_VIEW);
			}
		}
	};

	private View.OnClickListener circleChooseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openCircleChooser();
		}
	};

	/**
	 * Tag 2 means leave without sending (result 0); any other tag clears the text box and closes
	 * the dialog.
	 */
	@Override
	public void onConfirm(YesNoDialog dialog, String content) {
		if ((Integer) dialog.getTag() == 2) {
			setSendNewsResult(0);
			finish();
		} else {
			editText.setText("");
			if (cancelDialog.isShowing()) {
				cancelDialog.dismiss();
			}
		}

	}

	/**
	 * Indices 0 and 1 from the base class both lead to a fresh top margin; other values are
	 * ignored.
	 */
	@Override
	public void onIndices(int... indices) {
		super.onIndices(indices);
		switch (indices[0]) {
			case 0:
				adjustTopMargin();
				break;
			case 1:
				adjustTopMargin();
				break;
			default:
				break;
		}

	}

	/**
	 * Returns the type of the first selected menu, or null when none is selected.
	 */
	private NewsType getSelectedNewsType(){
		NewsType newsType = null;
		for (WriteNewsMenu menu : menus) {
			if (menu.isSelected()) {
				newsType = menu.getNewsType();
				break;
			}
		}
		return newsType;
	}

	/**
	 * Passes the current list, selection and load state; the chooser's answer arrives in case
	 * REQUEST_CIRCLE_CHOOSE.
	 */
	private void openCircleChooser() {
		Intent intent = new Intent(this, ChooseWriteNewsCircleActivity.class);
		intent.putExtra("circles", circles);
		intent.putExtra("circle", selectedCircle);
		intent.putExtra("has_load_all", hasLoadAll);
		startActivityForResult(intent, REQUEST_CIRCLE_CHOOSE);
	}

	/**
	 * Picker type 8 for notice receivers, prefilled with specifiedMembers; the answer arrives in
	 * case 201.
	 */
	private void openChatMemberPicker(){
		Intent intent = new Intent(this, CircleChatAddMemberActivity.class);
		intent.putExtra("group_id", "-1");
		intent.putExtra("circle_id", circleId);
		intent.putExtra("type", 8);
		intent.putExtra("headList", (Serializable) specifiedMembers);
		startActivityForResult(intent, 201);
	}

	/**
	 * Picker type 5 for reminded people, prefilled with remindMembers; the answer arrives in case
	 * 200.
	 */
	private void openRemindPicker(){
		Intent intent = new Intent(this, CircleChatAddMemberActivity.class);
		intent.putExtra("group_id", "-1");
		intent.putExtra("circle_id", circleId);
		intent.putExtra("type", 5);
		intent.putExtra("headList", (Serializable) remindMembers);
		startActivityForResult(intent, 200);
	}

	/**
	 * Attaches watchers to the count and amount fields so every edit recolors its unit label and
	 * recomputes the total through updateHongbaoSum. initViews calls it after switchPayType, so
	 * that first field reset fires no watcher.
	 */
	private void bindHongbaoWatchers(){
		EditText num = (EditText) findViewById(R.id.num);
		EditText sum = (EditText) findViewById(R.id.sum);
		TextView gUnit = (TextView) findViewById(R.id.ge_unit_tv);
		TextView yuUnit = (TextView) findViewById(R.id.yuan_unit_tv);
		num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Unit label turns black once the field holds non-blank text and grey while blank.
				gUnit.setTextColor(getResources().getColor(s.toString().trim().length() > 0 ? R.color.Black : R.color.color_8092a0));
				updateHongbaoSum(s.toString(), sum.getText().toString(), payType);
			}
		});
		sum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 最多保留两位小数
				if (s.toString().contains(".")) {
					// Example: "12.345" has length 6 and its dot at index 2, so 6-1-2 = 3 digits
					// follow it; the text is cut to index 2+3 = 5, giving "12.34", with the caret
					// at the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						// setText runs this watcher again on the shortened text, which then needs
						// no change.
						sum.setText(s);
						sum.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the caret after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					sum.setText(s);
					sum.setSelection(2);
				}

				// A leading zero may only be followed by a dot: "05" is cut back to "0", while
				// "0.5" stays.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						sum.setText(s.subSequence(0, 1));
						sum.setSelection(1);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				yuUnit.setTextColor(getResources().getColor(s.toString().trim().length() > 0 ? R.color.Black : R.color.color_8092a0));
				updateHongbaoSum(num.getText().toString(), s.toString(), payType);
			}
		});
	}

	private void resetShareIcons() {
		shareWechatIv.setImageResource(R.drawable.wechat_moment_s);
		shareQzoneIv.setImageResource(R.drawable.qzone_s);
		shareWeiboIv.setImageResource(R.drawable.sina_weibo_s);
		shareWechatSessionIv.setImageResource(R.drawable.friend_moment_s);
	}

	/**
	 * Validates the red-packet form for the current payType and, on success, requests an order and
	 * opens the payment screen. Each failure highlights the field or shows a tip and returns
	 * before any request is made.
	 */
	private void sendHongbao(){
		// hongbaoSum stays null until updateHongbaoSum sees a positive amount, so a blank form
		// compares as 0.00.
		if (maxHongbaoSum < Double
				.parseDouble(hongbaoSum == null ? "0.00" : hongbaoSum)) {
			new TipView(this, ((ViewGroup) findViewById(R.id.base)))
					.setMessage(getResources().getString(R.string.hongbao_limit))
					.show();
		} else {
			EditText num = (EditText) findViewById(R.id.num);
			EditText sum = (EditText) findViewById(R.id.sum);
			EditText leave = (EditText) findViewById(R.id.leave_word_content);
			String sum2 = "0.00";
			StringBuilder sb = new StringBuilder();
			String leaveWord = leave.getText().toString();
			String perSum;
			String num2;

			// RP_Type rules: count an integer, total a decimal or integer, count no greater than
			// memberCount, and total large enough for each packet.
			if (payType == PayTypeForName.RP_Type) {
				num2 = num.getText().toString();
				sum2 = sum.getText().toString();
				if (!ImageViewUtils.isInteger(num2)) {
					new ErrorHighlighter(this).highlight(new View[] { (View) num
							.getParent() });
					return;
				}
				if (!(ImageViewUtils.isDecimal(sum2) ||
						ImageViewUtils.isInteger(sum2))) {
					new ErrorHighlighter(this).highlight(new View[] { (View) sum
							.getParent() });
					return;
				}

				// The number of packets may not exceed memberCount. initViews adds one to that
				// count when circleId is "1".
				if (memberCount < Integer.parseInt(num2)){
					new ErrorHighlighter(this).highlight(new View[] { (View) num
							.getParent() });
					ToastUtils.showTextToast(this, String.format(getResources().getString(R.string.membernum_rather_than_hongbaonum), String.valueOf(memberCount)), Toast.LENGTH_SHORT);
					return;
				}

				// Example: 5 packets with a total of 0.04 fail, since 5 × 0.00999… is about 0.05,
				// more than 0.04.
				if (Double.parseDouble(num2) * minHongbaoPerMember > Double.parseDouble(hongbaoSum == null ? "0.00" : hongbaoSum)){
					new TipView(this, ((ViewGroup) findViewById(R.id.base))).setMessage(getResources().getString(R.string.hongbao_per_min)).show();
					return;
				}
				// No per-packet amount is sent for this type.
				perSum = "0.00";

			} else if (payType == PayTypeForName.DEE_Type) {
				if (hongbaoMembers.size() == 0) {
					new ErrorHighlighter(this).highlight(new View[] { (View) num
							.getParent() });
					return;
				}
				perSum = sum.getText().toString();

				if (!(ImageViewUtils.isDecimal(perSum) ||
						ImageViewUtils.isInteger(perSum))) {
					new ErrorHighlighter(this).highlight(new View[] { (View) sum
							.getParent() });
					return;
				}

				if (Double.parseDouble(perSum) < minHongbaoPerMember){
					new TipView(this, ((ViewGroup) findViewById(R.id.base))).setMessage(getResources().getString(R.string.hongbao_per_min)).show();
					return;
				}

				// Joins the picked user ids with commas and no trailing comma, e.g. ids 3, 8 and 9
				// become "3,8,9".
				for (CircleMember2 member2 : hongbaoMembers) {
					sb.append(member2.getCircleMember().user_id);
					if (hongbaoMembers.indexOf(member2) < hongbaoMembers
							.size() - 1) {
						sb.append(",");
					}
				}
				num2 = "0";
			} else {
				// Any other pay type sends zero count and amounts.
				perSum = "0.00";
				num2 = "0";
			}
			showLoading(true, -1);
			// Sends type, circle, packet count, total, per-member amount, receiver ids and the
			// leave word.
			new HttpRequester(this, true, ApiParams.sendRedPacketsParams(
					payType, circleId, Integer.parseInt(num2),
					Double.parseDouble(sum2), Double.parseDouble(perSum),
					sb.toString(), leaveWord), new ResponseParser(
					new TypeReference<String>() {
					}.getType()), new ResponseCallback() {

				@Override
				public void onResult(SparseArray<Object> object, int requestCode) {
					showLoading(false, -1);
					if (object != null) {
						try {
							// The parsed result is keyed by message code; code 0 is success and
							// key 1 holds the order number.
							int messageCode = object.keyAt(0);
							if (messageCode == 0) {
								String respone = (String) object
										.get(messageCode + 1); // 订单号
								AppLog.info("WriteNewsActivity", respone);
								openPayWayWithOrder(respone);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, this).request(null);
		}
	}

	/**
	 * Stores non-empty text under the per-circle, per-user key and removes the entry when the box
	 * is empty, so an emptied box leaves no stale draft; called from onPause.
	 */
	private void saveDraft(){
		String content = editText.getText().toString();
		if (content.length() > 0) {
			if (!StringUtils.isEmpty(circleId)) {
				((App) getApplication()).putInputCache(keyPrefix + circleId + UserInfo.getInstance().user_id, content);
			}
		} else {
			if (!StringUtils.isEmpty(circleId)) {
				((App) getApplication()).removeInputCache(keyPrefix + circleId + UserInfo.getInstance().user_id);
			}
		}
	}

	/**
	 * Shows reminded nicknames separated by spaces plus a people count, or hides both when nobody
	 * is picked.
	 */
	private void refreshRemindNames(){
		if (remindMembers.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (CircleMember2 member : remindMembers) {
				sb.append(member.circleMember.nick_name + " ");
			}
			remindTv.setText(sb.toString());
			remindTv.setVisibility(View.VISIBLE);
			remindNumTv.setText(String.format(getString(R.string.people_count),
					remindMembers.size()));
		} else {

			remindTv.setText("");
			remindTv.setVisibility(View.GONE);
			remindNumTv.setText("");
		}
	}

	/**
	 * Same for notice receivers, except that an empty list shows the all-people text instead of a
	 * blank count.
	 */
	private void refreshSpecifiedNames(){
		TextView specifiedTv = (TextView) findViewById(R.id.specified_receiver_tv);
		if (specifiedMembers.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (CircleMember2 member : specifiedMembers) {
				sb.append(member.circleMember.nick_name + " ");
			}
			specifiedTv.setText(sb.toString());

			specifiedTv.setVisibility(View.VISIBLE);
			specifiedNumTv.setText(String.format(getString(R.string.people_count),
					specifiedMembers.size()));
		} else {
			specifiedTv.setText("");
			specifiedTv.setVisibility(View.GONE);
			specifiedNumTv.setText(getString(R.string.allpeople));
		}
	}

	/**
	 * Publishes a vote already checked by checkVote. Options are joined with commas; text options
	 * have their own commas turned into spaces so the option count survives, e.g. ["a,b", "c"]
	 * gives "a b,c", while add-circle options send circle ids.
	 */
	private void sendVote() {
		String options = "";
		for (int i = 0; i < voteOptions.size(); i++) {
			String option;
			if (newsType == NewsType.Vote_Addcircle_Type) {
				option = voteOptions.get(i).circle_id;
			} else {
				option = voteOptions.get(i).text.replaceAll(",", " ");
			}
			options = i == voteOptions.size() - 1 ? options + option : options + option + ",";
		}
		// Minute-precision end time, completed with ":00" and converted to epoch seconds.
		long endTime = Long.parseLong(TimeUtil.dateStringToSeconds(voteTvAbortTime.getText().toString() + ":00"));
		showLoading(true, -1);
		// Multiple choice is sent as 2 or 1, discovery as 1 or 2, and the vote kind as 1 for
		// normal, 2 for add-circle.
		new HttpRequester(this, true,
				ApiParams.publishVoteParams(circleId, voteCbCircle.isChecked(), voteCbMultiple.isChecked() ? 2 : 1,
						voteEdtTitle.getText().toString(), endTime, voteTvCatchword.getText().toString(),
						voteCbFind.isChecked() ? 1 : 2, options,
						newsType != NewsType.Vote_Addcircle_Type ? 1 : 2),
				new ResponseParser(new TypeReference<String>() {
				}.getType()), new ResponseCallback() {
			@Override
			public void onResult(SparseArray<Object> object, int requestCode) {
				showLoading(false, -1);
				if (object != null) {
					try {
						int messageCode = object.keyAt(0);
						Object message = object.get(messageCode);
						if (messageCode == 0) {
							// Sending to discovery needs payment, so the order number at key 1
							// opens the payment screen; otherwise the screen closes with result 1.
							if (voteCbFind.isChecked()) {
								Object orderNumber = object.get(messageCode + 1);
								openPayWay((String) orderNumber, PayTypeForName.VOTE_Type);
							} else {
								ToastUtils.showTextToast(WriteNewsActivity.this, (String) message, Toast.LENGTH_SHORT);
								setSendNewsResult(1);
								finish();
							}
						} else {
							ToastUtils.showTextToast(WriteNewsActivity.this, (String) message, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, this).request(null);
	}

	/**
	 * Publishes the questionnaire; on success the order number is at key 1, and with discovery
	 * chosen the payment screen opens, otherwise the screen closes with result 1.
	 */
	private void sendQuestion(String targetCircleId, String title, String endTime, String slogan, String toDiscover,
							  String questions) {
		new HttpRequester(this, true, ApiParams.publishQuestionnaireParams(targetCircleId, title, endTime, slogan, toDiscover, questions),
				new ResponseParser(new TypeReference<String>() {
				}.getType()), new ResponseCallback() {
			@Override
			public void onResult(SparseArray<Object> object, int requestCode) {
				if (object != null) {
					int messageCode = object.keyAt(0);
					Object message = object.get(messageCode);
					if (messageCode == 0) {
						String orderNumber = (String) object.get(messageCode + 1);
						if (questionFind10Cb.isChecked()) {
							openPayWay(orderNumber, PayTypeForName.QUESTION_Type);
						} else {
							ToastUtils.showTextToast(WriteNewsActivity.this, (String) message, Toast.LENGTH_SHORT);
							setSendNewsResult(1);
							finish();
						}
					} else {
						ToastUtils.showTextToast(getApplicationContext(), (String) message, Toast.LENGTH_SHORT);
					}
				}
			}
		}, this).request(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writenews);
		// Views must be bound before initViews, which reads the @BindView fields in initVoteViews
		// and initQuestionViews.
		ButterKnife.bind(this);
		// Preferences are set before the discovery tip listeners created in initViews can read
		// them.
		prefs = App.getInstance().getDefaultPreferences();
		prefsEditor = prefs.edit();
		initViews();
	}

	/**
	 * Adapter for the vote list: one row per option plus a trailing add row, capped at maxOptions
	 * rows. Rows render as editable text, as a circle picker for add-circle votes, or as the add
	 * button.
	 */
	class OptionAdapter extends BaseAdapter {
		/**
		 * Index of the option whose editor should hold focus after a rebuild; -1 for none.
		 */
		public int selectedPosition = -1;
		final int maxOptions;
		InputFilter commenFilter;
		int viewTypeText;
		int viewTypeAddCircle;
		int viewTypeAdd;

		OptionAdapter() {
			maxOptions = 20;
			commenFilter = new InputFilter() {

				@Override
				public CharSequence filter(CharSequence source, int start, int end,
										   Spanned dest, int dstart, int dend) {
					// Drops a single typed comma, since options are later joined with commas, and
					// any edit whose end passes index 49; typing at the end of a 50-character
					// option has dend 50 and is refused, so typing at the end stops at 50
					// characters.
					if (source.equals(",") || dend > 49) {
						return "";
					}
					return null;
				}
			};
			viewTypeText = 0;
			viewTypeAddCircle = 1;
			viewTypeAdd = 2;
		}

		@Override
		public int getCount() {
			if (voteOptions != null) {
				// Example: 2 options give 3 rows and 19 give 20; 20 options also give 20 rows, so
				// the add row disappears.
				return voteOptions.size() + 1 < maxOptions ? voteOptions.size() + 1
						: maxOptions;
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// The row right after the last option, while fewer than 20 exist, gets
			// viewTypeAddCircle (value 1), which getView renders as the add button; other rows
			// become circle pickers for add-circle votes and text editors otherwise.
			return position == voteOptions.size() && voteOptions.size() < maxOptions ? viewTypeAddCircle
					: newsType == NewsType.Vote_Addcircle_Type ? viewTypeAdd
					: viewTypeText;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == viewTypeText) {
				OptionViewHolder viewHolder;
				if (convertView == null) {
					convertView = View.inflate(WriteNewsActivity.this,
							R.layout.item_vote_option, null);
					viewHolder = new OptionViewHolder();
					viewHolder.optionLabel = (TextView) convertView
							.findViewById(R.id.item_tv_option);
					viewHolder.optionEdit = (EditText) convertView
							.findViewById(R.id.item_edt);
					viewHolder.optionAction = (ImageView) convertView
							.findViewById(R.id.item_iv_add);
					// Each recycled row owns one watcher; bindPosition re-targets it before the
					// setText below, so edits land on the row's current option.
					viewHolder.optionWatcher = new OptionTextWatcher();
					viewHolder.optionEdit
							.addTextChangedListener(viewHolder.optionWatcher);
					viewHolder.optionEdit
							.setFilters(new InputFilter[] { commenFilter });

					viewHolder.optionEdit
							.setOnFocusChangeListener(new View.OnFocusChangeListener() {

								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									v.dispatchWindowFocusChanged(hasFocus);
								}
							});
					viewHolder.bindPosition(position);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (OptionViewHolder) convertView.getTag();
					viewHolder.bindPosition(position);
				}
				// The tag lets the touch listener read the row position it was bound to.
				viewHolder.optionEdit.setTag(position);
				viewHolder.optionEdit.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// On release the editor is made focusable and focused; a second tap on the
						// already selected row clears focus first and then forces the soft
						// keyboard up.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (selectedPosition == position) {
								v.clearFocus();
							}
							v.setFocusable(true);
							v.setFocusableInTouchMode(true);
							v.requestFocus();
							if (selectedPosition == position) {
								CommonUtils2.showSoftInput(v);
							}
							selectedPosition = (Integer) v.getTag();
						}

						return false;
					}
				});
				EditVoteOption editVoteOption = voteOptions.get(position);
				if (position > 1) {// 选项1和2不可删除
					viewHolder.optionLabel.setText("");
					viewHolder.optionAction
							.setImageResource(R.drawable.vote_option_del);
					viewHolder.optionAction.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Deleting clears the focused row so focus does not jump to a shifted
							// option.
							selectedPosition = -1;
							voteOptions.remove(position);
							voteAdapter.notifyDataSetChanged();
						}
					});
				} else if (position == 0 || position == 1) {
					viewHolder.optionAction.setImageResource(0);
					viewHolder.optionAction.setOnClickListener(null);
					// Rows 1 and 2 show their placeholder label only while their option text is
					// empty.
					if (editVoteOption != null
							&& editVoteOption.text.length() > 0) {
						viewHolder.optionLabel.setText("");
					} else {
						if (position == 0) {
							viewHolder.optionLabel
									.setText(getString(R.string.option1));
						} else {
							viewHolder.optionLabel
									.setText(getString(R.string.option2));
						}
					}
				}
				// notifyDataSetChanged rebuilds rows, so focus is cleared here and given back to
				// the selected row each time.
				viewHolder.optionEdit.clearFocus();
				if (selectedPosition != -1 && selectedPosition == position) {
					viewHolder.optionEdit.setFocusable(true);
					viewHolder.optionEdit.setFocusableInTouchMode(true);
					viewHolder.optionEdit.requestFocus();
				}

				// setText fires the row's watcher, which stores an equal copy at the same index;
				// the caret is then put at the end.
				if (editVoteOption != null) {
					viewHolder.optionEdit.setText(editVoteOption.text);
					viewHolder.optionEdit.setSelection(viewHolder.optionEdit
							.getText().length());
				} else {
					viewHolder.optionEdit.setText("");
					viewHolder.optionEdit.setSelection(viewHolder.optionEdit
							.getText().length());
				}
			} else if (getItemViewType(position) == viewTypeAdd) {
				OptionViewHolder viewHolder;
				if (convertView == null) {
					convertView = View.inflate(WriteNewsActivity.this,
							R.layout.item_vote_addcircle_option, null);
					viewHolder = new OptionViewHolder();
					viewHolder.optionLabel = (TextView) convertView
							.findViewById(R.id.item_tv_option);
					viewHolder.circleText = (TextView) convertView
							.findViewById(R.id.item_tv_content);
					viewHolder.optionAction = (ImageView) convertView
							.findViewById(R.id.item_iv_add);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (OptionViewHolder) convertView.getTag();
				}
				EditVoteOption editVoteOption = voteOptions.get(position);
				if (position > 1) {// 选项1和2不可删除
					viewHolder.optionLabel.setText("");
					viewHolder.optionAction
							.setImageResource(R.drawable.vote_option_del);
					viewHolder.optionAction.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							voteOptions.remove(position);
							voteAdapter.notifyDataSetChanged();
						}
					});
					if (editVoteOption != null
							&& editVoteOption.text.length() > 0) {
						viewHolder.circleText.setText(editVoteOption.text
								+ getString(R.string.circle));
					} else {
						viewHolder.circleText.setText("");
					}
					viewHolder.circleText.setTextColor(Color.parseColor("#000000"));
				} else if (position == 0 || position == 1) {
					viewHolder.optionAction.setImageResource(0);
					viewHolder.optionAction.setOnClickListener(null);
					if (editVoteOption != null
							&& editVoteOption.text.length() > 0) {
						viewHolder.optionLabel.setText("");
						viewHolder.circleText.setText(editVoteOption.text
								+ getString(R.string.circle));
						viewHolder.circleText.setTextColor(Color.parseColor("#000000"));
					} else {
						if (position == 0) {
							viewHolder.optionLabel
									.setText(getString(R.string.option1));
						} else {
							viewHolder.optionLabel
									.setText(getString(R.string.option2));
						}
						viewHolder.circleText.setText(getString(R.string.circle2));
						viewHolder.circleText.setTextColor(Color.parseColor("#8092a0"));
					}

				}
				viewHolder.circleText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(WriteNewsActivity.this,
								VoteSelCircleActivity.class);
						intent.putExtra("circle_id", circleId);
						intent.putParcelableArrayListExtra("optionList", voteOptions);
						startActivityForResult(intent, 501);
					}
				});
			} else {
				// Add row, inflated afresh each time: hides the editor, shows the add icon and
				// appends an empty option on tap.
				convertView = View.inflate(WriteNewsActivity.this,
						R.layout.item_vote_option, null);
				TextView optionLabel = (TextView) convertView
						.findViewById(R.id.item_tv_option);
				View bg = convertView.findViewById(R.id.item_rl_bg);
				EditText optionEdit = (EditText) convertView
						.findViewById(R.id.item_edt);
				ImageView optionAction = (ImageView) convertView
						.findViewById(R.id.item_iv_add);
				optionLabel.setText("");
				bg.setBackgroundResource(R.drawable.vote_option_bg);
				optionEdit.setVisibility(View.GONE);
				optionAction.setImageResource(R.drawable.vote_option_add);
				bg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// This row's position equals the current option count, so it is the index
						// of the option being added and that row takes focus after the refresh.
						selectedPosition = position;
						EditVoteOption editVoteOption = new EditVoteOption();
						editVoteOption.text = "";
						voteOptions.add(editVoteOption);
						voteAdapter.notifyDataSetChanged();

					}
				});

			}
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			// Matches the three values getItemViewType returns.
			return 3;
		}

		/**
		 * Views of one row; circleText is set only for add-circle rows, optionEdit and the watcher
		 * only for text rows.
		 */
		class OptionViewHolder {
			public TextView optionLabel;
			public EditText optionEdit;
			public ImageView optionAction;
			OptionTextWatcher optionWatcher;
			public TextView circleText;

			public void bindPosition(int position) {
				optionWatcher.setPosition(position);
			}

		}

	}

	/**
	 * Writes an option's text into voteOptions at the row index on every change.
	 */
	class OptionTextWatcher implements TextWatcher {
		private int index;

		public void setPosition(int index) {
			this.index = index;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// For rows 0 and 1, a change that empties the text or edits from its start refreshes
			// the list so the placeholder label can appear or vanish.
			if (index == 0 || index == 1) {
				if (s.length() == 0 || start == 0) {
					voteAdapter.notifyDataSetChanged();
				}
			}
			// A new object replaces the old one instead of editing it; initVoteViews and case 501
			// may put one shared empty option at two indexes, and replacing keeps those rows
			// independent.
			EditVoteOption editVoteOption = new EditVoteOption();
			editVoteOption.text = s.toString();
			voteOptions.set(index, editVoteOption);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Example: two picked members with avatars give [a, b, "-1", "-1"]; a member without an avatar
	 * also gets "-1". The null check lets the first call in initViews run before headAdapter
	 * exists.
	 */
	private void refreshHeadAvatars(){
		headAvatars.clear();
		for (int i = 0; i < 4; i++) {
			if (i < hongbaoMembers.size()
					&& hongbaoMembers.get(i).getCircleMember().avatar != null) {
				headAvatars.add(hongbaoMembers.get(i).getCircleMember().avatar);
			} else {
				headAvatars.add("-1");
			}
		}
		if (headAdapter != null) {
			headAdapter.setHeads(headAvatars);
		}
	}

	/**
	 * Reads the intent, finds views and sets listeners, applies model and permission rules, picks
	 * the target circle, builds menus and sections, restores a draft and installs keyboard
	 * tracking. circleId must be final before the draft key and forwarding state are built, and
	 * initMenus must set newsType before the title and the vote and question sections read it.
	 */
	private void initViews() {
		String circleName2 = null;
		// circle_id is read from the extras bundle, which must be present; a passed circle list
		// may override it below.
		circleId = getIntent().getExtras().getString("circle_id");
		if (getIntent().getExtras().containsKey("circle_name")) {
			circleName = getIntent().getExtras().getString("circle_name");
		}
		if (getIntent().hasExtra("circle_card_name")) {
			circleCardName = getIntent().getExtras().getString("circle_card_name");
		}
		if (getIntent().hasExtra("circle_card_avatar")) {
			circleCardAvatar = getIntent().getExtras().getString("circle_card_avatar");
		}
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		locationText = (TextView) findViewById(R.id.location);
		shareRl = (RelativeLayout) findViewById(R.id.rl_share);
		menuContainer = (LinearLayout) findViewById(R.id.write_news_hs_ll);
		textSectionView = findViewById(R.id.sv_write_news);
		hongbaoSectionView = findViewById(R.id.send_hongbao_sv);
		voteSectionView = findViewById(R.id.send_vote_sv);
		questionSectionView = findViewById(R.id.send_question_sv);
		remindLl = (LinearLayout) findViewById(R.id.remind_ll);
		specifiedLl = (LinearLayout) findViewById(R.id.specified_receiver_ll);
		bottomTipTv = (TextView) findViewById(R.id.bottom_tip_tv);
		specifiedNumTv = (TextView) findViewById(R.id.specified_receiver_num);
		remindNumTv = (TextView) findViewById(R.id.remind_num);
		remindTv = (TextView) findViewById(R.id.remind_tv);
		annexesTv = (TextView) findViewById(R.id.annexes_tv);
		remindLl.setOnClickListener(this);
		annexesTv.setOnClickListener(this);
		specifiedLl.setOnClickListener(this);

		headAvatars = new ArrayList<String>();
		hongbaoMembers = new ArrayList<CircleMember2>();
		remindMembers = new ArrayList<CircleMember2>();
		specifiedMembers = new ArrayList<CircleMember2>();
		// Fills headAvatars with four placeholders; headAdapter is still null here, so only the
		// list is built.
		refreshHeadAvatars();
		headRecycler = (RecyclerView) findViewById(R.id.heads);
		headRecycler.setItemAnimator(new DefaultItemAnimator());
		GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
		headRecycler.setLayoutManager(layoutManager);
		headAdapter = new AvatarAdapter(this, addMemberClickListener);
		headRecycler.setAdapter(headAdapter);
		headAdapter.setHeads(headAvatars);

		selRl = (RelativeLayout) findViewById(R.id.sel_rl);
		anonymousRl = (RelativeLayout) findViewById(R.id.anonymous_rl);
		// Starts in RP_Type; this runs before bindHongbaoWatchers, so clearing the fields fires no
		// watcher.
		switchPayType(PayTypeForName.RP_Type);
		findViewById(R.id.hongbao_type_change).setOnClickListener(this);

		faceContainer = (RelativeLayout) findViewById(R.id.ll_facechoose);
		faceLayout = (FaceRelativeLayout) findViewById(R.id.face_layout);
		faceLayout.setEditText((EditText) findViewById(R.id.edittext));
		findViewById(R.id.location_rl).setOnClickListener(this);
		selRl.setOnClickListener(this);
		anonymousRl.setOnClickListener(this);
		findViewById(R.id.zhuanfa_rl).setOnClickListener(this);

		locationCb = (CheckBox) findViewById(R.id.loca_cancel);
		selectCb = (CheckBox) findViewById(R.id.select_f);
		selectCb.setChecked(true);

		anonymousCb = (CheckBox) findViewById(R.id.anonymous_cb);
		anonymousCb.setChecked(false);

		zhuanCb = (CheckBox) findViewById(R.id.zhuanfa_f);

		imagePaths = new ArrayList<String>();
		// The add-cell sentinel starts as the only entry; publishNews treats a list of size 1 as
		// having no images.
		imagePaths.add("TAKE_PHONE");

		imageRecycler = (RecyclerView) findViewById(R.id.grid_news_image);
		((RelativeLayout.LayoutParams) imageRecycler.getLayoutParams()).height = (App.getInstance().getMinScreenSide()
				- CommonUtils2.dpToPx(this, 36.0)) / 6 + CommonUtils2.dpToPx(this, 6.0);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		imageRecycler.setLayoutManager(linearLayoutManager);
		adapterNewsImage = new GridAdapter(this, imageRecycler, imagePaths, 1);

		imageRecycler.setAdapter(adapterNewsImage);

		adapterNewsImage.setOnItemClickListener(imageClickListener);
		zhuanCb.setOnCheckedChangeListener(zhuanCheckListener);
		selectCb.setOnCheckedChangeListener(feedbackCheckListener);
		anonymousCb.setOnCheckedChangeListener(anonymousCheckListener);
		locationCb.setOnCheckedChangeListener(locationCheckListener);
		locationHelper = new LocationHelper(this, uiHandler, 1);
		// pollHandler posts what 2 to uiHandler, whose case 2 hides the type bar if it is shown.
		pollHandler = new MessageTimer(uiHandler, 2, 5000L, null);

		editText = (EditText) findViewById(R.id.edittext);
		// While a finger is down the scrolling text section may not intercept, so the text box
		// scrolls itself; lifting the finger releases it.
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					((ViewGroup) textSectionView).requestDisallowInterceptTouchEvent(false);
				} else {
					((ViewGroup) textSectionView).requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		selRl.setVisibility(View.GONE);
		anonymousRl.setVisibility(View.VISIBLE);
		editText.setOnClickListener(this);
		editText.addTextChangedListener(contentWatcher);
		circleRl = findViewById(R.id.rl_circle);

		// send_notice 1 makes the notice menu visible; models 3 and 4 force it off below.
		int sendNotice = getIntent().getIntExtra("send_notice", 0);
		model = getIntent().getExtras().getInt("model");
		boolean sendNoticeFlag = sendNotice == 1;
		// Model 1 hides anonymity; model 3 switches to a notice with specified receivers; model 4
		// prefills a circle share text and adds cover and QR images.
		if (model == 1) {
			isNewsMode = true;
			anonymousRl.setVisibility(View.GONE);
		} else if (model == 3) {
			isNewsMode = false;
			selRl.setVisibility(View.GONE);
			anonymousRl.setVisibility(View.GONE);
			remindLl.setVisibility(View.GONE);
			specifiedLl.setVisibility(View.VISIBLE);
			sendNoticeFlag = false;
		} else if (model == 4) {
			isNewsMode = true;
			shareCircleId = getIntent().getExtras().getString("share_circle_id");
			circleCover = getIntent().getExtras().getString("circleconver");
			circleKey = getIntent().getExtras().getString("circle_key");
			circleName = getIntent().getExtras().getString("circle_name");
			// Model 4 expects non-null share_circle_id and circleconver extras; both must be
			// non-empty to prefill.
			if (!circleCover.equals("") && !shareCircleId.equals("")) {
				StringBuilder contents = new StringBuilder(getString(R.string.share_good_circle));
				contents.append(circleName);
				contents.append(";");
				contents.append(getString(R.string.search_by_circle_number));
				contents.append(circleKey);
				contents.append(getString(R.string.or_saoyisao));
				editText.setText(contents.toString());
				saveShareQr(shareCircleId, circleCover);
			}
			sendNoticeFlag = false;
		}
		if ("1".equals(circleId)) {
			anonymousRl.setVisibility(View.GONE);
		}
		// member_count arrives as a string and is parsed to an int.
		if (getIntent().getExtras().containsKey("member_count")) {
			memberCount = Integer.parseInt(getIntent().getExtras()
					.getString("member_count"));
			if ("1".equals(circleId)) {
				memberCount = memberCount + 1;
			}
		}
		circlePermission = getIntent().getExtras().getInt("circle_permission");
		// Permission 4 hides forwarding and sharing and fixes canForward at 2; otherwise model 1
		// or permission 1 allow forwarding by default.
		if (circlePermission == 4) {
			findViewById(R.id.zhuanfa_rl).setVisibility(View.GONE);
			shareRl.setVisibility(View.GONE);
			canForward = 2;
		} else {
			findViewById(R.id.zhuanfa_rl).setVisibility(View.VISIBLE);
			if (model == 1) {
				canForward = 1;
			} else {
				if (circlePermission == 1) {
					canForward = 1;
				} else {
					canForward = 2;
				}
			}
		}
		// zhuanCheckListener is already attached, so canForward and the box stay in agreement.
		zhuanCb.setChecked(canForward == 1);
		editText.setHint(isNewsMode ? R.string.plsinputdynmcontent
				: R.string.notice_once);
		setTitleTextRes(isNewsMode ? R.string.edit_news : R.string.edit_notice,
				getResources().getColor(R.color.color_8092a0));
		setTitleRightTextVisible(
				getResources().getString(R.string.send_notice_or_news), true,
				this);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		cancelDialog = new YesNoDialog(this, getString(R.string.cancel_edit_news), null, this);
		TextView cancelText = (TextView) findViewById(R.id.newsinput_cancel);
		cancelText.setOnClickListener(this);

		shareWechatIv = (ImageView) findViewById(R.id.circle_share_towechat);
		shareWechatSessionIv = (ImageView) findViewById(R.id.circle_share_towechat_session);
		shareQzoneIv = (ImageView) findViewById(R.id.circle_share_toqzone);
		shareWeiboIv = (ImageView) findViewById(R.id.circle_share_toweibo);
		shareQzoneIv.setOnClickListener(this);
		shareWeiboIv.setOnClickListener(this);
		shareWechatIv.setOnClickListener(this);
		shareWechatSessionIv.setOnClickListener(this);
		faceChooseView = findViewById(R.id.ll_facechoose);
		// With a circle list, the target is the circle saved for rootCircleId when that id is
		// valid, else the incoming circle_id, else the first circle.
		circles = (ArrayList<CircleInfo>) getIntent().getSerializableExtra("circles");
		if (circles != null && circles.size() > 0) {
			if (getIntent().hasExtra("root_circle_id")) {
				rootCircleId = getIntent().getExtras().getString("root_circle_id");
			}
			if (getIntent().hasExtra("isAll")) {
				isAll = getIntent().getExtras().getBoolean("isAll", false);
			}

			if (getIntent().hasExtra("has_load_all")) {
				hasLoadAll = getIntent().getExtras().getBoolean("has_load_all", false);
			}
			if (getIntent().hasExtra("root_id")) {
				rootId = getIntent().getExtras().getString("root_id");
			}

			if (isValidCircleId(rootCircleId)) {
				try {
					circleId = (String) SharedPreferencesHelper.INSTANCE.getValue(this, SharedPreferencesHelper.SharedType.PREFERENCES_DEFAULT, rootCircleId, new mObject<>(null)).getValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A null id skips the search, and a search without a match falls through to the first
			// circle.
			if (circleId != null) {
				for (CircleInfo circle : circles) {
					if (circle.circle_id.equals(circleId)) {
						selectedCircle = circle;
						break;
					}
				}
			}
			if (selectedCircle == null) {
				selectedCircle = circles.get(0);
			}
			// When a rootId is present and the circle name contains the group-index string, the
			// name is rebuilt with circleName in front.
			if (!StringUtils.isEmpty(rootId)
					&& selectedCircle.circle_name.contains(getString(R.string.cirgroup_index2))) {
				selectedCircle.circle_name = new StringBuilder(circleName).append(getString(R.string.cirgroup_index2)).toString();
			}
			circleRl.setTag(circles);
			circleRl.setOnClickListener(this);
			circleRl.setVisibility(View.VISIBLE);
			circleName2 = selectedCircle.circle_name;
			circleId = selectedCircle.circle_id;

		}
		showSendTo(selectedCircle);
		circleNameTv = ((TextView) findViewById(R.id.tv_circle_name));
		circleNameTv.setText(circleName2 != null ? circleName2 : circleName);
		setSwipeListener(new BaseActivity.SwipeListener() {

			@Override
			public void onSwiped() {
				if (inputMethodManager.isActive(editText)) {
					inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}
			}
		});

		initMenus(sendNoticeFlag);
		bindHongbaoWatchers();
		// The draft key is built with the user id appended, the same key that saveDraft writes.
		if (circleId != null && circleId.length() > 0) {
			insertDraft(keyPrefix + circleId + UserInfo.getInstance().user_id);
		}
		TextView titleTextView = (TextView) findViewById(R.id.titletext);
		// Only normal and notice types outside model 4 get the dropdown arrow, the menu notice and
		// the bar, which slides in 600 ms after start.
		if (NewsType.Hongbao_Type == newsType || NewsType.Vote_Type == newsType
				|| NewsType.Vote_Addcircle_Type == newsType
				|| NewsType.Question_Type == newsType || model == 4) {
			titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			showMenuNotice(false);

		} else {
			titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.menu_tag_down, 0);
			showMenuNotice(true);
			findViewById(R.id.mid_title_ll).setOnClickListener(this);
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					setBarVisible(true);
				}
			}, 600L);
		}
		bottomTipTv.setOnClickListener(remindClickListener);

		// Runs after circleId and rootCircleId are final, since forwarding depends on both.
		updateForwardState();
		// initVoteViews and initQuestionViews read newsType, so they come after initMenus.
		initVoteViews();
		initQuestionViews();

		ResizeLayout resizeLayout = (ResizeLayout) findViewById(R.id.write_news_ll);

		// On KitKat and later the keyboard is detected by watching the visible window frame; older
		// versions use ResizeLayout size changes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final View decorView = getWindow().getDecorView();
			decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Works only while this activity is on top and neither the vote nor the
					// question section is showing.
					if (ImageViewUtils.getRunningActivityName(getApplicationContext())
							.contains(WriteNewsActivity.this.getClass().getSimpleName())
							&& voteSectionView.getVisibility() != View.VISIBLE
							&& questionSectionView.getVisibility() != View.VISIBLE) {
						try {
							Rect r = new Rect();
							decorView.getWindowVisibleDisplayFrame(r);
							int h = r.height();
							if (windowHeight == 0) {
								windowHeight = h;
							}
							// Example: baseline 1920 and visible 1100 give 820 px, above the 200
							// px threshold, so the face panel is sized to 820 minus
							// statusBarOffset; smaller drops count as no keyboard.
							int keyboardHeightnw = windowHeight - h;
							if (keyboardHeightnw > 200) {
								if (keyboardHeight != keyboardHeightnw) {
									keyboardHeight = keyboardHeightnw;
									if (statusBarOffset == 0) {
										statusBarOffset = getNavigationBarHeight(WriteNewsActivity.this);
									}
									((RelativeLayout.LayoutParams) faceContainer
											.getLayoutParams()).height = keyboardHeight - statusBarOffset;
									faceContainer.requestLayout();
									if (linkFocused2) {
										faceLayout.setVisibility(View.GONE);
									} else {
										faceLayout.setVisibility(View.VISIBLE);
									}
									faceLayout.setParamsByKeyboardH(keyboardHeight - statusBarOffset);
									updateRemindHint();
								}
							} else {
								// Closing the keyboard hides the face panel unless the face button
								// set the bq tag to 1 after the last touch release, which resets
								// it to 2.
								if (keyboardHeight != 0
										&& ((Integer) findViewById(R.id.bq).getTag()) == 2) {
									faceLayout.setVisibility(View.GONE);
								}
								keyboardHeight = 0;
							}
						} catch (Exception e) {
							AppLog.info("WriteNewsActivity", "页面布局树结构变化异常");
						}
					}
				}
			});
		} else if (voteSectionView.getVisibility() != View.VISIBLE
				&& questionSectionView.getVisibility() != View.VISIBLE) {
			// Fallback installed only if neither the vote nor the question section is visible at
			// this point; it uses the full height change, with no navigation bar offset.
			resizeLayout
					.setOnResizeListener(new ResizeLayout.SizeChangedListener() {
						@Override
						public void onSizeChanged2(int w, int h, int oldw, int oldh) {
							// A shrinking height means the keyboard opened, by oldh - h pixels.
							if (oldh > h) {// 键盘显示
								if (keyboardHeight != oldh - h) {
									keyboardHeight = oldh - h;
									((RelativeLayout.LayoutParams) faceContainer
											.getLayoutParams()).height = keyboardHeight;
									faceContainer.requestLayout();
									faceLayout.setVisibility(View.VISIBLE);
									faceLayout.setParamsByKeyboardH(keyboardHeight);
									updateRemindHint();
								}
							} else {
								if (keyboardHeight != 0
										&& ((Integer) findViewById(R.id.bq).getTag()) == 2) {
									faceLayout.setVisibility(View.GONE);
								}
								keyboardHeight = 0;
							}
						}
					});
		}

	}

	/**
	 * Adds up to two images for a circle share: the cover downloaded into the photo cache unless
	 * src is "1", then a QR code saved as PNG; file names come from the current time in
	 * milliseconds.
	 */
	private void saveShareQr(String qrcodeContent, String src) {
		Bitmap qr = createQrBitmap(qrcodeContent);

		String qrPath = MediaHelper.photoCacheDir
				+ System.currentTimeMillis() + ".png";
		File dir = new File(MediaHelper.photoCacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (!src.equals("1")) {
			AttachUtils.download(src, new File(qrPath));
			addImagePath(qrPath);
		}

		String savePath = MediaHelper.photoCacheDir
				+ System.currentTimeMillis() + ".png";
		MediaHelper.savePng(qr, savePath, 100);
		addImagePath(savePath);
	}

	/**
	 * Makes a view focusable in touch mode before asking for focus, since requestFocus is refused
	 * by a view that is not focusable.
	 */
	private void requestFocusView(View v){
		v.setFocusableInTouchMode(true);
		v.setFocusable(true);
		v.requestFocus();
	}

	/**
	 * Validates the questionnaire in this order: title present, at least one question list
	 * non-empty, end time not in the past and not too far ahead, at least one destination, and no
	 * discovery when permission is 4. Each failure shows one toast and leaves the result false.
	 */
	private boolean checkQuestion(){
		// 验证问卷
		boolean result = false;

		if (StringUtils.isEmpty(questionTitle.getText().toString())) {
			// 问卷标题为必填项
			new ErrorHighlighter(this)
					.highlight(new View[]{questionTitle});
			ToastUtils.showToast(this, R.string.not_input_questitle,
					Toast.LENGTH_SHORT);
		} else if (!((singleQuestions == null || singleQuestions.size() == 0) && (multiQuestions == null || multiQuestions
				.size() == 0))) {
			long endTime = Long.parseLong(TimeUtil.dateStringToSeconds(questionAbortTime
					.getText().toString() + ":00"));
			// 截止时间须在当前之后
			if (endTime < System.currentTimeMillis() / 1000L) {
				ToastUtils.showToast(this,
						R.string.aborttime_notice1, Toast.LENGTH_SHORT);
			} else if (endTime - System.currentTimeMillis() / 1000L > 7776000L) {
				// 截止时间距离不得超过90天
				ToastUtils.showToast(this,
						R.string.aborttime_notice2, Toast.LENGTH_SHORT);
			} else {
				if (!(questionFind10Cb.isChecked() || questionCircleInnerCb
						.isChecked())) {
					// 两项至少选择一项
					ToastUtils.showToast(this,
							R.string.send_question_notice, Toast.LENGTH_SHORT);
				} else if (circlePermission == 4
						&& questionFind10Cb.isChecked()) {
					// 圈子禁止转发时不能发到社区
					ToastUtils.showToast(this, R.string.send_question_notice2,
							Toast.LENGTH_SHORT);
				} else {
					result = true;
				}
			}
		} else {
			// 问卷问题为必选项
			new ErrorHighlighter(this).highlight(new View[] {
					uploadSingleSelQuesTv });
			new ErrorHighlighter(this).highlight(new View[] {
					uploadMutiSelQuesTv });
			ToastUtils.showToast(this, R.string.not_sel_quesfile,
					Toast.LENGTH_SHORT);
		}

		return result;
	}

	/**
	 * Shows length/limit and paints the length red when over; types other than normal and notice
	 * have limit 0, so any text there shows as over, e.g. "12/0".
	 */
	private void updateTextCount(int length) {
		int maxLength = maxNewsLength;
		if (newsType != NewsType.Normal_Type
				&& newsType != NewsType.Notice_Type) {
			maxLength = 0;
		}
		TextView textCountView = (TextView) findViewById(R.id.textnum);
		textCountView.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
		textCountView.setText(length + "/" + maxLength);
		if (length > maxLength) {
			CommonUtils2.highlightText(this, textCountView, String.valueOf(length),
					getResources().getColor(R.color.red), -1, -1, false, null);
		}
	}

	/**
	 * Creates the menu notice once, below the title with a -5dp top margin, and afterwards only
	 * toggles its visibility.
	 */
	private void showMenuNotice(boolean show) {
		if (voteNoticeTv == null) {
			voteNoticeTv = new TextView(this);
			voteNoticeTv.setText(R.string.write_news_menu_notice);
			voteNoticeTv.setTextColor(getResources().getColor(R.color.color_8092a0));
			voteNoticeTv.setTextSize(9.0F);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.title);
			layoutParams.addRule(RelativeLayout.BELOW, R.id.mid_title_ll);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.setMargins(0, -CommonUtils2.dpToPx(this, 5.0), 0, 0);
			voteNoticeTv.setLayoutParams(layoutParams);
			parentLayout.addView(voteNoticeTv);
		}
		voteNoticeTv.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Builds one menu per type, each a third of the short screen side wide when the notice menu
	 * shows and half otherwise (360 or 540 px for a 1080 px side), then selects the menu matching
	 * newsType.
	 */
	private void initMenus(boolean isNotice){
		if (getIntent().getExtras().containsKey("NewsType")) {
			newsType = (NewsType) getIntent().getExtras().getSerializable(
					"NewsType");
		} else {
			newsType = NewsType.Normal_Type;
		}
		menuContainer.removeAllViews();
		menus = new ArrayList<WriteNewsMenu>();
		NewsType[] types = new NewsType[] { NewsType.Normal_Type,
				NewsType.Notice_Type, NewsType.Hongbao_Type, NewsType.Vote_Type,
				NewsType.Vote_Addcircle_Type, NewsType.Question_Type };
		WriteNewsMenu selecteMenu = null;
		for (NewsType type2 : types) {
			WriteNewsMenu writeNewsMenu = new WriteNewsMenu(this);
			writeNewsMenu.setName(type2.getName());
			writeNewsMenu.setNewsType(type2);
			// Keeps the menu whose type equals newsType; with no match selectMenu gets null and
			// changes nothing.
			selecteMenu = newsType == type2 ? writeNewsMenu : selecteMenu;
			writeNewsMenu.setItemClickListener(menuClickListener);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.width = ((App) getApplication()).getMinScreenSide() / (isNotice ? 3 : 2);
			params.height = CommonUtils2.dpToPx(this, 100.0);
			writeNewsMenu.getView().setLayoutParams(params);
			menus.add(writeNewsMenu);
			// The add-circle vote goes by the vote's name and is chosen through the NewsType extra only.
			if (type2 != NewsType.Vote_Addcircle_Type) {
				menuContainer.addView(writeNewsMenu.getView());
			}
			if (NewsType.Notice_Type == type2) {
				writeNewsMenu.getView().setVisibility(isNotice ? View.VISIBLE : View.GONE);
			}
		}
		selectMenu(selecteMenu, true);
	}

	/**
	 * Valid means non-null, non-empty and not "1".
	 */
	private boolean isValidCircleId(String circleId2){
		return circleId2 != null && !circleId2.equals("1")
				&& circleId2.length() > 0;
	}

	/**
	 * Opens payment for a red-packet order with the current payType and total; a RESULT_OK in case
	 * 1002 closes the screen with result 1.
	 */
	private void openPayWayWithOrder(String orderSn){
		Intent intent = new Intent(this, PayWayActivity.class);
		intent.putExtra("order_number", orderSn);
		intent.putExtra("hbaoType", payType);
		intent.putExtra("sum", hongbaoSum);
		startActivityForResult(intent, 1002);
	}

	/**
	 * Returns true and shows a toast naming the type when the text is longer than the limit:
	 * maxNewsLength for normal and notice, 0 for the rest. Example: 4097 characters of news give
	 * true.
	 */
	private boolean checkLengthOverLimit(int textlen){
		boolean result;
		if (textlen > (newsType != NewsType.Normal_Type
				&& newsType != NewsType.Notice_Type ? 0 : maxNewsLength)) {
			String typeStr = "";
			if (newsType == NewsType.Normal_Type) {
				typeStr = getResources().getString(R.string.news);
			} else if (newsType == NewsType.Notice_Type) {
				typeStr = getResources().getString(R.string.c_notice);
			}

			ToastUtils
					.showTextToast(
							this,
							String.format(
									getResources().getString(
											R.string.text_length_over_limit),
									typeStr), Toast.LENGTH_SHORT);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Builds the form for a text post and sends it to the add-news endpoint; on code 0 it clears
	 * the text, sets result 1 and either shares the post or finishes. canZhuan is sent as
	 * can_zhuan.
	 */
	private void publishNews(int canZhuan){
		findViewById(R.id.titleright).setEnabled(true);
		StringBuffer apiUrl = new StringBuffer(App.BASE_URL);
		content = editText.getText().toString().trim();
		// Encoded ampersands in the text and link are turned back into "&" before sending.
		content =  content.replaceAll("&amp;", "&");
		String url = ((EditText) findViewById(R.id.link)).getText().toString()
				.trim().replaceAll("&amp;", "&");
		String place = ((TextView) findViewById(R.id.location)).getText()
				.toString();

		// Size 1 means only the add-cell sentinel is left, so text, images and link are all empty.
		if (content.length() == 0 && imagePaths.size() == 1 && (url == null || url.length() <= 0)) {
			ToastUtils.showToast(this,
					isNewsMode ? R.string.plsinputdynmcontent : R.string.notice_content,
					Toast.LENGTH_SHORT);
			findViewById(R.id.titleright).setEnabled(true);
			return;
		}

		if (url != null && url.length() > 0) {
			if (!CommonUtils2.isUrl(url)) {
				ToastUtils
						.showToast(this, R.string.linkurl_iswrong, Toast.LENGTH_SHORT);
				return;
			} else {
				if (!url.toLowerCase().startsWith("ftp")
						&& !url.toLowerCase().startsWith("http")) {
					url = new StringBuffer().append("http://").append(url)
							.toString();
				}
			}
		}
		// The sentinel must not be sent as an image; onResume or a tap on the text box adds it
		// back.
		imagePaths.remove("TAKE_PHONE");
		StringBuffer sb = apiUrl.append("/Hyhh/News/AddCircleNews");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("content", content));

		if (url != null && url.length() > 0) {
			nameValuePairs.add(new BasicNameValuePair("web_url", url));// 网址链接
		}
		if (place != null && !place.equals("")) {
			nameValuePairs.add(new BasicNameValuePair("localtion", place));
		}
		// Normal posts send reminded ids and notices send receiver ids, both under reminds as
		// comma-separated lists.
		switch (newsType) {
			case Normal_Type:
				if (remindMembers.size() > 0) {
					StringBuffer sb2 = new StringBuffer();
					for (CircleMember2 rm : remindMembers) {
						sb2.append(rm.getCircleMember().user_id);
						if (remindMembers.indexOf(rm) < remindMembers
								.size() - 1) {
							sb2.append(",");
						}
					}
					nameValuePairs.add(new BasicNameValuePair("reminds", sb2.toString()));// 提醒的人，多个以逗号分隔
				}

				break;

			case Notice_Type:
				if (specifiedMembers.size() > 0) {
					StringBuffer sb2 = new StringBuffer();
					for (CircleMember2 rm : specifiedMembers) {
						sb2.append(rm.getCircleMember().user_id);
						if (specifiedMembers.indexOf(rm) < specifiedMembers
								.size() - 1) {
							sb2.append(",");
						}
					}
					nameValuePairs.add(new BasicNameValuePair("reminds", sb2.toString()));//指定回执人，多个以逗号分隔
				}
				break;

			default:
				break;
		}
		// Anonymity is sent only while its row is visible.
		if (anonymousRl.getVisibility() == View.VISIBLE) {
			nameValuePairs.add(new BasicNameValuePair("is_anonymous",
					String.valueOf(anonymousFlag)));
		}
		nameValuePairs.add(new BasicNameValuePair("circle_id", circleId));
		// Coordinates come from the App fields and are sent only together with a place.
		if (place != null && !place.equals("")) {
			nameValuePairs.add(new BasicNameValuePair("longitude",
					String.valueOf(((App) getApplication()).longitude)));
			nameValuePairs.add(new BasicNameValuePair("latitude",
					String.valueOf(((App) getApplication()).latitude)));
		}
		int type;
		// type 1 is news; model 3 or notice mode gives 2, which also sends feedback.
		if (model != 3 && isNewsMode) {
			type = 1;
		} else {
			type = 2;
			nameValuePairs.add(new BasicNameValuePair("feedback",
					String.valueOf(feedbackFlag)));
		}
		nameValuePairs.add(new BasicNameValuePair("type", String.valueOf(type)));

		// Images are numbered image0, image1 and so on in list order.
		if (imagePaths.size() > 0) {
			for (int i = 0; i < imagePaths.size(); i++) {
				nameValuePairs.add(new BasicNameValuePair("image" + i, imagePaths.get(i)));
			}
		}
		nameValuePairs
				.add(new BasicNameValuePair("can_zhuan", String.valueOf(canZhuan)));

		showLoading(true, R.string.connecting);
		new HttpRequester(this, nameValuePairs, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object object, int requestCode) {

				showLoading(false, R.string.connecting);
				if (object != null) {
					try {
						JSONObject data = new JSONObject((String) object);
						String code = data.getString("code");
						// Success is code "0", with the news id in data and an optional first_pic.
						if (code != null && code.equals("0")) {
							String news_id = data.getString("data");
							if (data.has("first_pic")) {
								firstPicUrl = data.getString("first_pic");
							} else {
								firstPicUrl = "";
							}
							editText.setText("");
							setSendNewsResult(1);
							// With a share target chosen, message 1111 shares the post; otherwise
							// the screen closes.
							if (shareTarget != -1 && news_id != null) {
								Message msg = new Message();
								msg.obj = news_id;
								msg.what = 1111;
								uiHandler.sendMessage(msg);
							} else {
								finish();
							}
						} else {
							String tip = data.getString("msg");
							ToastUtils.showTextToast(WriteNewsActivity.this, tip,
									Toast.LENGTH_SHORT);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		}, this).request(sb.toString());
	}

	/**
	 * Appends a path and moves the sentinel to the end while fewer than 12 entries exist: 10
	 * images plus sentinel become 11 images and a sentinel, and at 12 images no sentinel is added,
	 * which caps the strip. Resetting the adapter redraws it.
	 */
	private void addImagePath(String imgPath){
		if (imagePaths.size() > 0 && imagePaths.contains("TAKE_PHONE")) {
			imagePaths.remove("TAKE_PHONE");
		}
		imagePaths.add(imgPath);
		if (imagePaths.size() < 12) {
			imagePaths.add("TAKE_PHONE");
		}
		imageRecycler.setAdapter(adapterNewsImage);
		scrollToLastImage();
	}

	/**
	 * Delayed 300 ms so the strip has laid out the new item before scrolling to the last entry.
	 */
	private void scrollToLastImage(){
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				LinearLayoutManager layoutManager = (LinearLayoutManager) imageRecycler.getLayoutManager();
				layoutManager.smoothScrollToPosition(imageRecycler, null, imagePaths.size() - 1);
			}
		}, 300L);
	}

	/**
	 * Encodes a QR string built from the given id and the user id, sized by screen tier; an empty
	 * id or an encoding failure gives null.
	 */
	private Bitmap createQrBitmap(String newsId){
		Bitmap bitmap;
		if (!newsId.equals("")) {
			try {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				String qrStr = "http://qr.sample-circle.example#" + newsId + "#" + UserInfo.getInstance().user_id;
				int bgColor = -16777216;
				// Example: 1080×1920 or larger gives 750; 720×1280 gives 350; 480×800 gives 320; a
				// 1080×1800 screen matches no tier and gets 300.
				if (dm.widthPixels >= 1080 && dm.heightPixels >= 1920) {
					bitmap = CodeScanner.createQrCode(qrStr, 750, bgColor);
				} else if (dm.widthPixels < 1080 && dm.widthPixels >= 540
						&& dm.heightPixels < 1920 && dm.heightPixels >= 960) {
					bitmap = CodeScanner.createQrCode(qrStr, 350, bgColor);
				} else if (dm.widthPixels < 540 && dm.widthPixels >= 480
						&& dm.heightPixels < 960 && dm.heightPixels >= 736) {
					bitmap = CodeScanner.createQrCode(qrStr, 320, bgColor);
				} else {
					bitmap = CodeScanner.createQrCode(qrStr, 300, bgColor);
				}

			} catch (WriterException e1) {
				e1.printStackTrace();
				bitmap = null;
			}
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Type 1 updates the single-choice controls, any other value the multi-choice ones: the delete
	 * button shows only for a non-empty list, and the upload label then reads as added.
	 */
	private void refreshDeleteButtons(int type){
		if (type == 1) {
			delSingle.setVisibility(singleQuestions == null || singleQuestions.size() <= 0 ? View.GONE
					: View.VISIBLE);
			uploadSingleSelQuesTv
					.setText(delSingle.getVisibility() == View.VISIBLE ? R.string.has_add
							: R.string.upload_single_sel_ques);
		} else {
			delMuti.setVisibility(multiQuestions == null || multiQuestions.size() <= 0 ? View.GONE
					: View.VISIBLE);
			uploadMutiSelQuesTv
					.setText(delMuti.getVisibility() == View.VISIBLE ? R.string.has_add
							: R.string.upload_muti_sel_ques);
		}
	}

	/**
	 * Sets this screen's result with the flag, circle list and load state under result code
	 * R.layout.writenews. On success with a circle id it also broadcasts the update action, with
	 * model 1 for circle "1" and the launch model otherwise.
	 */
	private void setSendNewsResult(int flag){
		Intent intent = new Intent();
		intent.putExtra("sendnews_tag", flag);
		intent.putExtra("circles", circles);
		intent.putExtra("has_load_all", hasLoadAll);
		if (!circleId.equals("") && flag == 1) {
			intent.setAction("cn.wec.circle.update");
			intent.putExtra("circleid", "");
			if (circleId.equals("1")) {
				intent.putExtra("model", 1);
			} else {
				intent.putExtra("model", model);
			}

			sendBroadcast(intent);
		}
		setResult(R.layout.writenews, intent);
	}

	/**
	 * Checks vote title, that no option is empty, that the end time is neither past nor too far
	 * ahead, and at least one destination; the first failure shows a toast and returns false.
	 */
	private boolean checkVote() {
		if (!TextUtils.isEmpty(voteEdtTitle.getText().toString())) {
			for (int i = 0; i < voteOptions.size(); i++) {
				if (TextUtils.isEmpty(voteOptions.get(i).text)) {
					ToastUtils.showTextToast(this, getString(R.string.vote_option_not), Toast.LENGTH_SHORT);
					return false;
				}
			}
			long endTime = Long.parseLong(TimeUtil.dateStringToSeconds(voteTvAbortTime.getText().toString() + ":00"));
			if (endTime < System.currentTimeMillis() / 1000L) {
				ToastUtils.showToast(this, R.string.aborttime_notice1, Toast.LENGTH_SHORT);
				return false;
			}
			// 截止时间距离不得超过90天
			if (endTime - System.currentTimeMillis() / 1000L > 7776000L) {
				ToastUtils.showToast(this, R.string.aborttime_notice2, Toast.LENGTH_SHORT);
				return false;
			}
			if (!voteCbCircle.isChecked() && !voteCbFind.isChecked()) {
				ToastUtils.showTextToast(this, getString(R.string.vote_site_not), Toast.LENGTH_SHORT);
				return false;
			}
			return true;
		}
		ToastUtils.showTextToast(this, getString(R.string.vote_title_not), Toast.LENGTH_SHORT);
		return false;
	}

	/**
	 * Merges each child screen's answer into the screen state by request code; the Tencent share
	 * result is forwarded afterwards and the base class is called last.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 2: // 拍照
				if (resultCode == RESULT_OK) {
					// The camera photo at the temporary path is compressed at quality 90 into the
					// cache under a time-based name; the path is added even if compression throws.
					String photoPath = System.currentTimeMillis() + ".jpg";
					String orPath = MediaHelper.photoCacheDir + photoPath;
					File f = new File(MediaHelper.tmpPhotoPath);
					File dir = new File(MediaHelper.photoCacheDir);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					if (f.exists()) {
						try {
							MediaHelper.compressImage(
									MediaHelper.tmpPhotoPath, orPath, 90, true);

						} catch (Exception e) {
							e.printStackTrace();
						}
						addImagePath(orPath);
					}
					f.deleteOnExit();
				}
				break;

			case 3: // 从相册中选择
				if (data != null) {
					// Picked album images are appended after removing the sentinel, which returns
					// while fewer than 12 entries exist.
					List<ImageFolderBean> paths = (List<ImageFolderBean>) data.getSerializableExtra("list");
					if (paths != null) {
						imagePaths.remove("TAKE_PHONE");
						for (ImageFolderBean path : paths) {
							imagePaths.add(path.path);
						}
						if (imagePaths.size() < 12) {
							imagePaths.add("TAKE_PHONE");
						}
						adapterNewsImage.notifyDataSetChanged();
						break;
					}
					return;
				}
				break;
			case REQUEST_IMAGE_VIEW://大图查看
				// R.id.yes as result code means the viewer deleted the named image.
				if (resultCode == R.id.yes) {
					String deletePath = data.getExtras().getString("delete_image_path");
					imagePaths.remove(deletePath);
				}
				if (imagePaths.size() < 12) {
					// Puts back the sentinel removed before the viewer opened.
					imagePaths.add(imagePaths.size(), "TAKE_PHONE");
				}
				adapterNewsImage.setItems(imagePaths, true);
				break;
			case REQUEST_CIRCLE_CHOOSE: // 圈子选择返回后
				if (resultCode == RESULT_OK && data != null) {
					circles.clear();
					circles.addAll((ArrayList<CircleInfo>) data
							.getSerializableExtra("circles"));
					CircleInfo selectedCircle2 = (CircleInfo) data
							.getSerializableExtra("circle");
					hasLoadAll = data.getExtras().getBoolean("has_load_all");
					if (selectedCircle2 != null) {
						// Members belong to a circle, so switching to a different circle clears
						// reminded, specified and red-packet members and recomputes the total.
						if (selectedCircle != null
								&& !selectedCircle.circle_id
								.equals(selectedCircle2.circle_id)) {
							if (specifiedMembers != null) {
								specifiedMembers.clear();
								refreshSpecifiedNames();
							}
							if (remindMembers != null) {
								remindMembers.clear();
								refreshRemindNames();
							}
							updateRemindHint();
							if (hongbaoMembers != null) {
								hongbaoMembers.clear();
								refreshHeadAvatars();
								EditText num = (EditText) findViewById(R.id.num);
								EditText sum = (EditText) findViewById(R.id.sum);
								updateHongbaoSum(num.getText()
										.toString(), sum
										.getText().toString(), payType);
							}
						}
						selectedCircle = selectedCircle2;
						circleId = selectedCircle2.circle_id;
						circleNameTv
								.setText(selectedCircle2.circle_name);
						showSendTo(selectedCircle);
						// The new choice is saved under rootCircleId so initViews selects it again
						// next time.
						try {
							if (rootCircleId != null) {
								SharedPreferencesHelper.INSTANCE
										.save(this,
												SharedPreferencesHelper.SharedType.PREFERENCES_DEFAULT,
												rootCircleId,
												new mObject<>(circleId));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						updateForwardState();
						break;
					}
					return;
				}
				break;
			// Replaces the red-packet members and recomputes the DEE_Type total from the new
			// count.
			case 102:
				if (resultCode == RESULT_OK) {
					hongbaoMembers.clear();
					hongbaoMembers.addAll((List<CircleMember2>) data.getSerializableExtra("headList"));
					refreshHeadAvatars();
					EditText num = (EditText) findViewById(R.id.num);
					EditText sum = (EditText) findViewById(R.id.sum);

					updateHongbaoSum(num.getText().toString(), sum.getText().toString(), payType);
				}
				break;
			case 200:
				if (resultCode == RESULT_OK) {
					remindMembers.clear();
					remindMembers.addAll((List<CircleMember2>) data.getSerializableExtra("headList"));
					refreshRemindNames();
				}
				break;
			case 201:
				if (resultCode == RESULT_OK) {
					specifiedMembers.clear();
					specifiedMembers.addAll((List<CircleMember2>) data.getSerializableExtra("headList"));
					refreshSpecifiedNames();
				}
				break;
			// 400 returns the catchword, 401 the questionnaire title, 402 and 403 the question
			// lists, 404 the slogan.
			case 400:
				if (resultCode == RESULT_OK) {
					voteTvCatchword.setText(data.getExtras()
							.getString("catchword").trim());
				}
				break;
			case 401:// 问卷标题设置结束
				if (resultCode == RESULT_OK) {
					questionTitle.setText(data.getExtras().getString("content")
							.trim());
				}
				break;
			case 402: // 问卷、单选题文件上传
				if (resultCode == RESULT_OK) {
					singleQuestions = data.getExtras().getParcelableArrayList(
							"qlist");
					refreshDeleteButtons(1);
				}
				break;
			case 403: // 问卷、多选题文件上传
				if (resultCode == RESULT_OK) {
					multiQuestions = data.getExtras().getParcelableArrayList(
							"qlist");
					refreshDeleteButtons(2);
				}
				break;
			case 404: // 问卷、编辑文案
				if (resultCode == RESULT_OK) {
					String slogan = data.getExtras().getString("slogan");
					sloganTv.setText(slogan);
				}
				break;
			case 406: // 问卷预览
				if (RESULT_OK == resultCode) {
					setSendNewsResult(1);
					finish();
				}
				break;
			// Pads the returned options to at least two; the same empty object may fill both
			// slots, which OptionTextWatcher handles by replacing entries.
			case 501:
				if (resultCode == RESULT_OK) {
					ArrayList<EditVoteOption> list = data.getExtras()
							.getParcelableArrayList("optionList");
					if (list.size() < 2) {
						EditVoteOption editVoteOption = new EditVoteOption();
						editVoteOption.text = "";
						if (list.size() == 1) {
							list.add(editVoteOption);
						} else {
							list.add(editVoteOption);
							list.add(editVoteOption);
						}
					}
					voteOptions.clear();
					voteOptions.addAll(list);
					voteAdapter.notifyDataSetChanged();
				}
				break;
			// Payment finished for a red packet, vote or questionnaire order.
			case 1002:
				if (RESULT_OK == resultCode) {
					setSendNewsResult(1);
					finish();
				}
				break;
			default:
				break;
		}

		// QQ分享结果
		if (requestCode == 10103) {
			((App) getApplication()).initTencent();
			// Uses the listener of shareHelper, which uiHandler created when it shared the post.
			Tencent.onActivityResultData(requestCode, resultCode, data,
					shareHelper.getUiListener());
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Recomputes the shown total. RP_Type uses the total field directly; DEE_Type multiplies the
	 * picked member count by the per-member amount, e.g. 3 members at 2.5 give 7.5, formatted by
	 * formatMoney. A non-numeric amount counts as 0.00, and a zero result shows the count tag
	 * instead of the total.
	 */
	private void updateHongbaoSum(String num, String sum2, PayTypeForName type){
		View personNumTagLl = findViewById(R.id.hongbao_type_ll);
		TextView sumCountTv = (TextView) findViewById(R.id.sum_count);
		if (!ImageViewUtils.isDecimal(sum2) && !ImageViewUtils.isInteger(sum2)) {
			sum2 = "0.00";
		}
		if (type == PayTypeForName.RP_Type) {
			if (Double.parseDouble(sum2) > 0) {
				hongbaoSum = sum2;
				personNumTagLl.setVisibility(View.GONE);
				sumCountTv.setVisibility(View.VISIBLE);
				sumCountTv.setText(String.format(getResources().getString(
						R.string.yuan_s), ImageViewUtils.formatMoney(Double
						.parseDouble(sum2))));
			} else {
				personNumTagLl.setVisibility(View.VISIBLE);
				sumCountTv.setVisibility(View.GONE);
			}
		} else if (type == PayTypeForName.DEE_Type) {
			String num2 = String.valueOf(hongbaoMembers.size());
			TextView numTag = (TextView) findViewById(R.id.num_tag);
			if (hongbaoMembers.size() > 0) {
				numTag.setText(String.format(
						getResources().getString(R.string.member_count), num2));
			} else {
				numTag.setText(getResources().getString(R.string.hongbao_person_num));
			}
			if (Integer.parseInt(num2) > 0 && Double.parseDouble(sum2) > 0) {
				personNumTagLl.setVisibility(View.GONE);
				sumCountTv.setVisibility(View.VISIBLE);
				hongbaoSum = ImageViewUtils.formatMoney(Double
						.parseDouble(num2) * Double.parseDouble(sum2));
				sumCountTv.setText(String.format(getResources().getString(
						R.string.yuan_s), hongbaoSum));
			} else {
				personNumTagLl.setVisibility(View.VISIBLE);
				sumCountTv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Vote and questionnaire orders are shown with a fixed amount of 10.00.
	 */
	private void openPayWay(String orderNum, PayTypeForName type) {
		Intent intent = new Intent(this, PayWayActivity.class);
		intent.putExtra("order_number", orderNum);
		intent.putExtra("hbaoType", type);
		intent.putExtra("sum", "10.00");
		startActivityForResult(intent, 1002);
	}

	/**
	 * Shows the target circle; with more than one circle the row gets an arrow and opens the
	 * chooser. Without a circle it shows circleName or hides the row.
	 */
	private void showSendTo(CircleInfo circle){
		TextView tag = (TextView) findViewById(R.id.redpacket_send_to_tag);
		TextView name = (TextView) findViewById(R.id.redpacket_send_to_tv);
		View sendToLayout = findViewById(R.id.redpacket_send_to_ll);
		sendToLayout.setVisibility(View.VISIBLE);
		if (circles != null && circles.size() > 1) {
			name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.jt_s, 0);
			sendToLayout.setOnClickListener(circleChooseListener);
		} else {
			name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			sendToLayout.setOnClickListener(null);
		}
		tag.setText(new StringBuilder(getString(R.string.post_to)).append(":"));
		if (circle != null) {
			name.setText(circle.circle_name);
		} else {
			if (!StringUtils.isEmpty(circleName)) {
				name.setText(circleName);
			} else {
				sendToLayout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Switches between RP_Type and DEE_Type: clears both fields, swaps labels and icons, shows the
	 * count field or the head grid, and lets the count row open the member picker only in
	 * DEE_Type.
	 */
	private void switchPayType(PayTypeForName typeForName){
		payType = typeForName;
		TextView changeView = (TextView) findViewById(R.id.hongbao_type_change);
		TextView hongbaoType = (TextView) findViewById(R.id.hongbao_type);
		TextView hongbaoNotice = (TextView) findViewById(R.id.hongbao_type_notice);
		TextView numTag = (TextView) findViewById(R.id.num_tag);
		TextView sumTag = (TextView) findViewById(R.id.sum_tag);
		EditText num = (EditText) findViewById(R.id.num);
		EditText sum = (EditText) findViewById(R.id.sum);
		RecyclerView head = (RecyclerView) findViewById(R.id.heads);
		View gUnit = findViewById(R.id.ge_unit_tv);

		View numRl = findViewById(R.id.num_rl);
		num.setText("");
		sum.setText("");
		if (typeForName == PayTypeForName.RP_Type) {
			changeView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hongbao_type_left_s, 0, 0);
			changeView.setText(Html.fromHtml(String.format(getResources().getString(R.string.change_to), getResources().getString(
					R.string.hongbao_type_dee))));
			hongbaoType.setText(PayTypeForName.RP_Type.getName());
			hongbaoNotice.setText(R.string.hongbao_type_rp_notice);
			numTag.setText(R.string.hongbao_num_tag);
			sumTag.setText(R.string.hongbao_sum);
			num.setVisibility(View.VISIBLE);
			head.setVisibility(View.GONE);
			gUnit.setVisibility(View.VISIBLE);
			numRl.setOnClickListener(null);

		} else if (typeForName == PayTypeForName.DEE_Type) {
			changeView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hongbao_type_right_s, 0, 0);
			changeView.setText(Html.fromHtml(String.format(getResources().getString(R.string.change_to), getResources().getString(
					R.string.hongbao_type_rp))));
			hongbaoType.setText(PayTypeForName.DEE_Type.getName());
			hongbaoNotice.setText(R.string.hongbao_type_dee_notice);
			numTag.setText(R.string.hongbao_person_num);
			sumTag.setText(R.string.hongbao_persum);
			num.setVisibility(View.GONE);
			head.setVisibility(View.VISIBLE);
			gUnit.setVisibility(View.GONE);
			numRl.setOnClickListener(addMemberClickListener);
		}
		updateHongbaoSum(num.getText().toString(), sum.getText().toString(), payType);
	}

	/**
	 * Shows exactly one of the text, red-packet, vote and question sections for the type; vote
	 * types use soft input mode 16, the others 32.
	 */
	private void updateSectionVisibility(NewsType type){
		if (type == NewsType.Hongbao_Type) {
			textSectionView.setVisibility(View.GONE);
			hongbaoSectionView.setVisibility(View.VISIBLE);
			// The custom keyboard is bound to the amount field whenever the red-packet section is
			// shown.
			virtualKeyboardView.bindTo(this, (EditText) findViewById(R.id.sum));
			voteSectionView.setVisibility(View.GONE);
			questionSectionView.setVisibility(View.GONE);
			ImageViewUtils.setSoftInputMode(this, 32);
		} else if (type != NewsType.Vote_Type
				&& type != NewsType.Vote_Addcircle_Type) {
			if (type == NewsType.Question_Type) {
				textSectionView.setVisibility(View.GONE);
				hongbaoSectionView.setVisibility(View.GONE);
				voteSectionView.setVisibility(View.GONE);
				questionSectionView.setVisibility(View.VISIBLE);
				ImageViewUtils.setSoftInputMode(this, 32);
			} else {
				textSectionView.setVisibility(View.VISIBLE);
				hongbaoSectionView.setVisibility(View.GONE);
				voteSectionView.setVisibility(View.GONE);
				questionSectionView.setVisibility(View.GONE);
				ImageViewUtils.setSoftInputMode(this, 32);
			}
		} else {
			textSectionView.setVisibility(View.GONE);
			hongbaoSectionView.setVisibility(View.GONE);
			voteSectionView.setVisibility(View.VISIBLE);
			questionSectionView.setVisibility(View.GONE);
			ImageViewUtils.setSoftInputMode(this, 16);
			if (type == NewsType.Vote_Type) {
				setTouchHideKeyboard(false);
			}
		}
		// Leaving the red-packet section hides the custom keyboard if it is open.
		if (hongbaoSectionView.getVisibility() == View.GONE && virtualKeyboardView.getVisibility() == View.VISIBLE){
			virtualKeyboardView.hide();
		}
	}

	/**
	 * Marks menuItem selected and the others not, sets newsType and adjusts section, title, hint
	 * and rows for it. A user tap (forMenuCreate false) also hides the bar; null does nothing.
	 */
	private void selectMenu(WriteNewsMenu menuItem, boolean forMenuCreate){
		int strRes = R.string.notice_once;
		if (menuItem != null) {
			for (WriteNewsMenu menu2 : menus) {
				if (menuItem.equals(menu2)) {
					menu2.setSelected(true);
				} else {
					menu2.setSelected(false);
				}
			}
			newsType = menuItem.getNewsType();
			switch (newsType) {
				case Normal_Type:
					updateSectionVisibility(newsType);
					isNewsMode = true;
					setTitleTextRes(R.string.edit_news,
							getResources().getColor(R.color.color_8092a0));
					selRl.setVisibility(View.GONE);
					if ("1".equals(circleId)) {
						anonymousRl.setVisibility(View.GONE);
					} else {
						anonymousRl.setVisibility(View.VISIBLE);
					}
					remindLl.setVisibility(View.VISIBLE);
					specifiedLl.setVisibility(View.GONE);
					editText.setHint(isNewsMode ? R.string.plsinputdynmcontent
							: R.string.notice_once);
					updateTextCount(editText.getText().toString().trim().length());
					break;
				case Notice_Type:
					updateSectionVisibility(newsType);
					isNewsMode = false;
					setTitleTextRes(R.string.edit_notice,
							getResources().getColor(R.color.color_8092a0));
					selRl.setVisibility(View.GONE);
					anonymousRl.setVisibility(View.GONE);
					remindLl.setVisibility(View.GONE);
					specifiedLl.setVisibility(View.VISIBLE);
					editText.setHint(isNewsMode ? R.string.plsinputdynmcontent
							: strRes);
					updateTextCount(editText.getText().toString().trim().length());
					break;
				case Hongbao_Type:
					updateSectionVisibility(newsType);
					isNewsMode = false;
					setTitleTextRes(R.string.edit_hongbao,
							getResources().getColor(R.color.color_8092a0));
					break;

				case Vote_Type:
					updateSectionVisibility(newsType);
					isNewsMode = false;
					setTitleTextRes(R.string.edit_nor_vote,
							getResources().getColor(R.color.color_8092a0));
					break;

				case Vote_Addcircle_Type:
					updateSectionVisibility(newsType);
					isNewsMode = false;
					setTitleTextRes(R.string.edit_addcircle_vote,
							getResources().getColor(R.color.color_8092a0));
					break;

				case Question_Type:
					updateSectionVisibility(newsType);
					isNewsMode = false;
					setTitleTextRes(R.string.edit_question,
							getResources().getColor(R.color.color_8092a0));
					break;

				default:
					break;
			}
			if (!forMenuCreate && barShown) {
				setBarVisible(false);
			}
		}
	}

	/**
	 * Forwarding is switched off and its box hidden when posting to the root group index or
	 * posting anonymously; otherwise canForward follows the box.
	 */
	private void updateForwardState(){

		TextView canzhuanTv = (TextView) findViewById(R.id.can_zhuan_tv);
		CheckBox canCheck = (CheckBox) findViewById(R.id.zhuanfa_f);
		View zhuanfaRl = findViewById(R.id.zhuanfa_rl);
		if (isSameRootCircle(circleId, rootCircleId) || anonymousFlag == 1) {
			zhuanfaRl.setEnabled(false);
			canCheck.setEnabled(false);
			canCheck.setVisibility(View.GONE);
			canForward = 2;
			canzhuanTv.setText(getResources()
					.getString(anonymousFlag == 1 ? R.string.anonymous_news_cannot_zhuanfa
							: R.string.send_to_cgindex_news_not_zhuanfa));
		} else {
			zhuanfaRl.setEnabled(true);
			canCheck.setEnabled(true);
			if (canCheck.isChecked()) {
				canForward = 1;
			} else {
				canForward = 2;
			}
			canCheck.setVisibility(View.VISIBLE);
			canzhuanTv.setText(getResources().getString(R.string.can_zhuan));

		}
	}

	/**
	 * True when rootCircleId is valid and the target circle equals rootId.
	 */
	private boolean isSameRootCircle(String circleId, String rootCircleId){
		return isValidCircleId(rootCircleId)
				&& !StringUtils.isEmpty(rootId)
				&& rootId.equals(circleId);
	}

	/**
	 * Sets defaults (inside circle, no discovery, end time one day ahead), wires clicks, and fills
	 * the template notice only for the questionnaire type.
	 */
	private void initQuestionViews(){
		refreshDeleteButtons(1);
		refreshDeleteButtons(2);
		topRl.setOnClickListener(mainClickListener);
		uploadSingleSelQuesTv.setOnClickListener(mainClickListener);
		uploadMutiSelQuesTv.setOnClickListener(mainClickListener);
		sloganTv.setOnClickListener(mainClickListener);
		preview.setOnClickListener(mainClickListener);
		delSingle.setOnClickListener(mainClickListener);
		delMuti.setOnClickListener(mainClickListener);
		questionCircleInnerCb.setChecked(true);
		questionFind10Cb.setChecked(false);
		questionAbortTime.setText(TimeUtil.formatDatePart(0,
				System.currentTimeMillis() + 86400000L));
		final String lookTemplate = getString(R.string.look_template);
		if (newsType == NewsType.Question_Type) {
			uploadQuestionFileNoticeTv.setSplitText(String.format(
					getString(R.string.upload_question_file_notice), lookTemplate), "1、");
		}
		uploadQuestionFileNoticeTv.setCallBack(new AutoSplitTextView.SplitCallback() {
			@Override
			public void onSplitDone() {
				CommonUtils2.highlightText(WriteNewsActivity.this, uploadQuestionFileNoticeTv,
						lookTemplate, getResources().getColor(R.color.Black), -1, -1, false, mainClickListener);
			}
		});
		questionFind10Cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						// The discovery tip shows on checking unless the user once ticked its
						// checkbox, which stores ques_find_rt.
						if (isChecked && !prefs.getBoolean("ques_find_rt", false)) {
							if (questionFindDialog == null) {
								questionFindDialog = DialogUtils
										.createFindRtDialog(
												WriteNewsActivity.this,
												1,
												new View.OnClickListener() {

													@Override
													public void onClick(
															View v) {
														if (((CheckBox) questionFindDialog
																.findViewById(R.id.checkbox))
																.isChecked()) {
															prefsEditor
																	.putBoolean(
																			"ques_find_rt",
																			true);
															prefsEditor
																	.commit();
														}
														questionFindDialog
																.dismiss();
													}
												});
							}
							questionFindDialog.show();
						}
					}
				});
	}

	/**
	 * Creates the option adapter and sets defaults: title counter, default catchword, end time one
	 * day ahead and two empty options.
	 */
	private void initVoteViews() {
		voteAdapter = new OptionAdapter();
		voteTvTitleCount.setText("0/100");
		voteTvCatchword.setText(getString(R.string.vote_catchword_nor));
		voteTvAbortTime.setText(TimeUtil.formatDatePart(0, System.currentTimeMillis() + 86400000L));
		if (newsType == NewsType.Vote_Addcircle_Type) {
			voteTvDesc.setVisibility(View.VISIBLE);
		}
		voteEdtTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counter shows the title length out of 100; for add-circle votes the description
				// shows only while the title is empty.
				voteTvTitleCount.setText(s.length() + "/100");
				if (newsType == NewsType.Vote_Addcircle_Type) {
					if (s.length() > 0) {
						voteTvDesc.setVisibility(View.GONE);
					} else {
						voteTvDesc.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		voteEdtTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Focusing the title drops option focus so a later rebuild does not pull focus
					// back into a row.
					voteAdapter.selectedPosition = -1;
				}
			}
		});
		voteEdtTitle.setOnTouchListener(new View.OnTouchListener() {
			// 标题内容是否可以垂直滚动
			private boolean canVerticalScroll(EditText text) {
				int scrollY = text.getScrollY();
				// Example: layout height 300 and inner height 200 leave 100 px of scroll, so it
				// can scroll when scrollY is above 0 or below 99.
				int scrollDifference = text.getLayout().getHeight()
						- (text.getHeight() - text.getCompoundPaddingTop() - text.getCompoundPaddingBottom());
				return scrollDifference != 0 && (scrollY > 0 || scrollY < scrollDifference - 1);
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the title can scroll, its parent is kept from taking the gesture until
				// release.
				if (v.getId() == R.id.vote_edt_title && canVerticalScroll(voteEdtTitle)) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if (event.getAction() == MotionEvent.ACTION_UP) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				return false;
			}
		});
		voteCbFind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same one-time tip as the questionnaire, stored under vote_find_rt.
				if (isChecked && !prefs.getBoolean("vote_find_rt", false)) {
					if (voteFindDialog == null) {
						voteFindDialog = DialogUtils.createFindRtDialog(WriteNewsActivity.this, 0, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (((CheckBox) voteFindDialog.findViewById(R.id.checkbox)).isChecked()) {
									prefsEditor.putBoolean("vote_find_rt", true);
									prefsEditor.commit();
								}
								voteFindDialog.dismiss();
							}
						});
					}
					voteFindDialog.show();
				}
			}
		});
		voteRlCatchword.setOnClickListener(this);
		voteTvPreview.setOnClickListener(this);
		voteOptions = new ArrayList<EditVoteOption>();
		EditVoteOption editVoteOption = new EditVoteOption();
		editVoteOption.text = "";
		// Same object at both indexes; OptionTextWatcher replaces entries, so typing in one row
		// does not change the other.
		voteOptions.add(editVoteOption);
		voteOptions.add(editVoteOption);
		voteListview.setAdapter(voteAdapter);
	}

	/**
	 * Shows the bottom tip only when the remind or receiver row is visible: a remind count for
	 * normal posts (hidden at 0), a receiver count or all people for notices.
	 */
	private void updateRemindHint(){
		if (remindLl.getVisibility() != View.VISIBLE && specifiedLl.getVisibility() != View.VISIBLE) {
			bottomTipTv.setVisibility(View.GONE);
		} else {
			bottomTipTv.setVisibility(View.VISIBLE);
			switch (newsType) {
				case Normal_Type:
					if (remindMembers.size() > 0) {
						String numStr = String.format(
								getString(R.string.people_count),
								remindMembers.size());
						bottomTipTv.setText(new StringBuilder(getString(R.string.a_remind)).append(":").append(numStr).toString());
						CommonUtils2.highlightText(this, bottomTipTv, numStr, getResources().getColor(R.color.black), 13, -1, false, null);
					} else {
						bottomTipTv.setVisibility(View.GONE);
					}

					break;

				case Notice_Type:
					if (specifiedMembers.size() > 0) {
						String numStr = String.format(
								getString(R.string.people_count),
								specifiedMembers.size());
						bottomTipTv.setText(new StringBuilder(getString(R.string.specified_receiver)).append(":").append(numStr).toString());
						CommonUtils2.highlightText(this, bottomTipTv, numStr, getResources().getColor(R.color.black), 13, -1, false, null);
					} else {
						String numStr = getString(R.string.allpeople);
						bottomTipTv.setText(new StringBuilder(getString(R.string.specified_receiver)).append(":").append(numStr).toString());
						CommonUtils2.highlightText(this, bottomTipTv, numStr, getResources().getColor(R.color.black), 13, -1, false, null);
					}
					break;

				default:
					break;
			}
		}

	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	/**
	 * Slides the type bar in or out over 500 ms and shifts the content or red-packet section by
	 * the bar's height; the int animator runs 0..1000, so fraction = value/1000, e.g. 250 gives
	 * 0.25. At the end it sets final visibility and reapplies sections and margins; showing also
	 * starts pollHandler.
	 */
	public void setBarVisible(boolean visible){
		barShown = visible;
		final View headerView = findViewById(R.id.write_news_hs);
		View rlayout = findViewById(R.id.title);
		final View contentScroll = findViewById(R.id.sv_write_news);
		final View listView = findViewById(R.id.mid_title_ll);
		final View hongbaoView = findViewById(R.id.send_hongbao_sv);

		// Bar and title are raised so the sliding bar draws above the content.
		headerView.bringToFront();
		rlayout.bringToFront();

		final float headerY = headerView.getY();
		final float contentY = contentScroll.getY();
		final float hongbaoY = hongbaoView.getY();

		ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1000);
		valueAnimator.setDuration(500L);
		valueAnimator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				isAnimating = false;
				listView.setEnabled(true);
				if (visible) {
					headerView.setVisibility(View.VISIBLE);
				} else {
					headerView.setVisibility(View.GONE);
					((RelativeLayout.LayoutParams) hongbaoView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.title);
				}
				updateSectionVisibility(newsType);
				adjustTopMargin();
			}

			@Override
			public void onAnimationStart(Animator animation) {
				isAnimating = true;
				listView.setEnabled(false);

				if (visible) {
					// When showing, the bar starts one height above its resting place.
					headerView.setY(headerView.getY() - headerView.getHeight());
				}
				headerView.setVisibility(View.VISIBLE);
				if (newsType == NewsType.Hongbao_Type) {
					hongbaoView.setVisibility(View.VISIBLE);
				} else {
					contentScroll.setVisibility(View.VISIBLE);
				}
			}
		});

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			private FloatEvaluator evaluator = new FloatEvaluator();

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				float fraction = value / 1000f;
				if (visible) {
					headerView.setY(evaluator.evaluate(fraction,
							headerY - headerView.getHeight(),
							newsType == NewsType.Hongbao_Type ? hongbaoY
									: contentY));
					if (newsType == NewsType.Hongbao_Type) {
						hongbaoView.setY(evaluator.evaluate(fraction, hongbaoY,
								hongbaoY + headerView.getHeight()));
					} else {
						contentScroll.setY(evaluator.evaluate(fraction, contentY,
								contentY + headerView.getHeight()));
					}
				} else {
					headerView.setY(evaluator.evaluate(fraction, headerY, headerY - headerView
							.getHeight()));
					if (newsType == NewsType.Hongbao_Type) {
						hongbaoView.setY(evaluator.evaluate(fraction,
								headerY + headerView.getHeight(), headerY));
					} else {
						contentScroll.setY(evaluator.evaluate(fraction,
								headerY + headerView.getHeight(), headerY));
					}
				}
				headerView.requestLayout();
			}
		});
		valueAnimator.start();
		if (visible) {
			pollHandler.start();
		}
	}

	/**
	 * With the bar hidden and no animation running, sets the text and red-packet sections' top
	 * margin to 36dp when a network notice view exists, else 0.
	 */
	private void adjustTopMargin(){
		if (!isAnimating && !barShown) {
			int margin;
			if (findViewById(R.id.networknotice) != null) {
				margin = CommonUtils2.dpToPx(this, 36.0);
			} else {
				margin = 0;
			}
			RelativeLayout.LayoutParams textLayoutParam = (RelativeLayout.LayoutParams) textSectionView
					.getLayoutParams();
			RelativeLayout.LayoutParams hongbaoLayoutParam = (RelativeLayout.LayoutParams) hongbaoSectionView
					.getLayoutParams();
			textLayoutParam.topMargin = margin;
			hongbaoLayoutParam.topMargin = margin;
			textSectionView.setLayoutParams(textLayoutParam);
			hongbaoSectionView.setLayoutParams(hongbaoLayoutParam);
		}

	}

	/**
	 * On each touch release: moves focus and the custom keyboard by which red-packet field was
	 * hit, hides the face panel for touches outside it, the face button and the text box, swallows
	 * bottom-bar touches while the panel is open, records link focus, and resets the face button
	 * tag to 2.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			EditText num = (EditText) findViewById(R.id.num);
			EditText sum = (EditText) findViewById(R.id.sum);
			EditText leave = (EditText) findViewById(R.id.leave_word_content);
			EditText linkEt = (EditText) findViewById(R.id.link);
			View faceButton = findViewById(R.id.bq);
			View bottomBar = findViewById(R.id.bottom_bar);
			if (ImageViewUtils.isTouchInView(num, event)) {
				requestFocusView(num);
				if (virtualKeyboardView.getVisibility() == View.VISIBLE) {
					virtualKeyboardView.hide();
				}
			} else if (ImageViewUtils.isTouchInView(sum, event)) {
				if (virtualKeyboardView.getVisibility() == View.GONE) {
					virtualKeyboardView.show();
				}
			} else if (ImageViewUtils.isTouchInView(leave, event)) {
				requestFocusView(leave);
				if (virtualKeyboardView.getVisibility() == View.VISIBLE) {
					virtualKeyboardView.hide();
				}
			}
			if (!ImageViewUtils.isTouchInView(faceButton, event)
					&& !ImageViewUtils.isTouchInView(editText, event)
					&& !ImageViewUtils.isTouchInView(faceLayout, event)) {
				faceLayout.setVisibility(View.GONE);
			}
			if (!ImageViewUtils.isTouchInView(faceButton, event)
					&& ImageViewUtils.isTouchInView(bottomBar, event)
					&& faceLayout.getVisibility() == View.VISIBLE) {
				return true;
			}
			if (ImageViewUtils.isTouchInView(linkEt, event)) {
				linkFocused2 = true;
			} else {
				linkFocused2 = false;
			}
			faceButton.setTag(2);

		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Inserts the cached draft at the start of the text box, formatted by TextFormatter; model 4
	 * keeps its prefilled share text instead.
	 */
	public void insertDraft(String circleId2){
		String snapshot = ((App) getApplication()).getInputCachePreferences().getString(circleId2, "");
		if (model != 4) {
			editText.getText().insert(0, TextFormatter.getInstance().format(this, snapshot, 3));
		}
	}

	/**
	 * Hides the soft keyboard first when it is attached to the text box.
	 */
	@Override
	public void finish() {
		if (inputMethodManager != null && editText != null
				&& inputMethodManager.isActive(editText)) {
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		super.finish();
	}

	/**
	 * Closes an open dialog, sets result 0 and finishes.
	 */
	@Override
	public void onBackPressed() {
		if (photoDialog.isShowing()) {
			photoDialog.dismiss();
		} else if (cancelDialog.isShowing()) {
			cancelDialog.dismiss();
		}
		setSendNewsResult(0);
		finish();
		super.onBackPressed();
	}

	/**
	 * Routes clicks of views registered with this: titleright sends by selected type, the share
	 * icons toggle one target, and the rows toggle their checkboxes.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.vote_rl_catchword: {
				Intent intent = new Intent(this, EditVoteCWActivity.class);
				intent.putExtra("vote_catchword", voteTvCatchword.getText().toString());
				startActivityForResult(intent, 400);
				break;
			}
			case R.id.vote_tv_preview:
				if (checkVote()) {
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < voteOptions.size(); i++) {
						list.add(voteOptions.get(i).text.replaceAll(",", " "));
					}
					long endTime = Long.parseLong(TimeUtil.dateStringToSeconds(voteTvAbortTime.getText().toString() + ":00"));
					Intent intent = new Intent(this, VotePreviewActivity.class);
					intent.putExtra("vote_title", voteEdtTitle.getText().toString());
					intent.putExtra("endtime_L", endTime);
					intent.putExtra("circle_card_name", circleCardName);
					intent.putExtra("circle_card_avatar", circleCardAvatar);
					intent.putExtra("circle_id", circleId);
					intent.putExtra("vote_multiple", voteCbMultiple.isChecked() ? 2 : 1);
					intent.putExtra("vote_circle", voteCbCircle.isChecked());
					intent.putExtra("vote_catchword", voteTvCatchword.getText().toString());
					intent.putExtra("vote_find", voteCbFind.isChecked() ? 1 : 2);
					intent.putExtra("vote_option", list);
					intent.putExtra("vote_type", newsType != NewsType.Vote_Addcircle_Type ? 1 : 2);
					startActivityForResult(intent, 405);
				}
				break;
			case R.id.titleleft:
				setSendNewsResult(0);
				finish();
				break;
			case R.id.titleright: {
				CommonUtils2.hideSoftInput(this, view);
				// With several circles offered, a red packet first asks to confirm the circle or
				// switch it.
				if (getSelectedNewsType() != null && getSelectedNewsType() == NewsType.Hongbao_Type) {
					if (isAll && circles != null && circles.size() > 1) {
						new YesNoDialog(this,
								Html.fromHtml(String.format(getString(R.string.send_redpacket_to_notice),
										selectedCircle.circle_name)).toString(), "", new YesNoDialog.OnInputConfirmListener() {
							@Override
							public void onConfirm(YesNoDialog dialog, String content) {
								dialog.dismiss();
								sendHongbao();
							}
						}, 0).setMessageTextColor(getResources().getColor(R.color.black))
								.setNoText(getString(R.string.change_to_tag)).setNoListener(new YesNoDialog.OnInputConfirmListener() {
							@Override
							public void onConfirm(YesNoDialog dialog, String content) {
								dialog.dismiss();
								openCircleChooser();
							}
						}).show();
						break;
					}
					sendHongbao();
					break;
				}
				if (getSelectedNewsType() != null && (getSelectedNewsType() == NewsType.Vote_Type
						|| getSelectedNewsType() == NewsType.Vote_Addcircle_Type)) {
					if (checkVote()) {
						sendVote();
					}
					break;
				}
				if (getSelectedNewsType() != null && getSelectedNewsType() == NewsType.Question_Type) {
					if (checkQuestion()) {
						String title = questionTitle.getText().toString();
						// Single then multiple questions are flattened into title, type and option
						// texts and serialized with JSON.toJSONString.
						List<QuestionBean> questions = new ArrayList<QuestionBean>();
						if (singleQuestions != null) {
							questions.addAll(singleQuestions);
						}
						if (multiQuestions != null) {
							questions.addAll(multiQuestions);
						}
						List<QuestionParamItem> items = new ArrayList<QuestionParamItem>();
						for (QuestionBean bean : questions) {
							QuestionParamItem item = new QuestionParamItem();
							item.setTitle(bean.getQues_item_title());
							item.setType(bean.getQues_item_type());
							item.setOptions(new ArrayList<>());
							for (QuestionOptionBean option : bean.getQues_item_options()) {
								item.getOptions().add(option.getQues_item_option());
							}
							items.add(item);
						}
						String questionsJson = JSON.toJSONString(items);
						String slogan = sloganTv.getText().toString();
						// An empty slogan is replaced by the default edit_slogan text.
						String sloganText = StringUtils.isEmpty(slogan) ? getString(R.string.edit_slogan) : slogan;
						long endTime = Long.parseLong(TimeUtil.dateStringToSeconds(questionAbortTime.getText().toString() + ":00"));
						String toDiscover = questionFind10Cb.isChecked() ? "1" : "2";
						sendQuestion(questionCircleInnerCb.isChecked() ? circleId : "0", title, String.valueOf(endTime),
								sloganText, toDiscover, questionsJson);
					}
					break;
				}
				// Text news and notices go through the limit, emptiness, link, network and
				// optional circle-confirmation checks in that order.
				content = editText.getText().toString().trim();
				content = content.replaceAll("&amp;", "&");
				String url = ((EditText) findViewById(R.id.link)).getText().toString().trim()
						.replaceAll("&amp;", "&");
				if (!checkLengthOverLimit(content.length())) {
					if (content.length() == 0 && imagePaths.size() == 1 && (url == null || url.length() <= 0)) {
						ToastUtils.showToast(this,
								isNewsMode ? R.string.plsinputdynmcontent : R.string.notice_content,
								Toast.LENGTH_SHORT);
						findViewById(R.id.titleright).setEnabled(true);
						break;
					}
					if (url != null && url.length() > 0 && !CommonUtils2.isUrl(url)) {
						ToastUtils.showToast(this, R.string.linkurl_iswrong, Toast.LENGTH_SHORT);
						break;
					}
					if (CommonUtils2.isNetworkConnected(this)) {
						if (isAll && circles != null && circles.size() > 1) {
							sendConfirmDialog = DialogUtils.createTitledConfirmDialog(this,
									String.format(getResources().getString(R.string.news_will_send_to),
											circleNameTv.getText().toString()), sendConfirmClickListener, -1, -1, false, -1, 1);
							sendConfirmDialog.show();
							break;
						}
						publishNews(canForward);
						break;
					}
					ToastUtils.showToast(this, R.string.networknotice_discon, Toast.LENGTH_LONG);
				}
				break;
			}
			case R.id.pop_parent:
				if (cancelDialog.isShowing()) {
					CommonUtils2.hideSoftInput(this, (EditText) cancelDialog.getContentView().findViewById(R.id.text_et));
					cancelDialog.dismiss();
				}
				break;
			case R.id.edittext: {
				if (!isAnimating && barShown) {
					setBarVisible(false);
				}
				// Re-adds the sentinel if missing and under 12 entries, since publishNews may have
				// removed it.
				boolean needAddButton = true;
				for (String path : imagePaths) {
					if (path.equals("TAKE_PHONE")) {
						needAddButton = false;
					}
				}
				if (needAddButton && imagePaths.size() < 12) {
					imagePaths.add("TAKE_PHONE");
				}
				imageRecycler.setAdapter(adapterNewsImage);
				scrollToLastImage();
				break;
			}
			case R.id.newsinput_cancel:
				// Tag 1 makes onConfirm clear the text.
				cancelDialog.setTitle(R.string.clearall);
				cancelDialog.setTag(1);
				if (cancelDialog.isShowing()) {
					cancelDialog.dismiss();
					break;
				}
				cancelDialog.show();
				break;
			case R.id.circle_share_toqzone:
				// Tapping a share icon selects it and dims the others; tapping the selected one
				// again clears the target to -1.
				if (shareTarget != 1) {
					shareTarget = 1;
					resetShareIcons();
					shareQzoneIv.setImageResource(R.drawable.qzone);
					break;
				}
				shareTarget = -1;
				resetShareIcons();
				break;
			case R.id.circle_share_towechat:
				if (shareTarget != 0) {
					shareTarget = 0;
					resetShareIcons();
					shareWechatIv.setImageResource(R.drawable.wechat_moment);
					break;
				}
				shareTarget = -1;
				resetShareIcons();
				break;
			case R.id.circle_share_towechat_session:
				if (shareTarget != 3) {
					shareTarget = 3;
					resetShareIcons();
					shareWechatSessionIv.setImageResource(R.drawable.friend_moment);
					break;
				}
				shareTarget = -1;
				resetShareIcons();
				break;
			case R.id.circle_share_toweibo:
				if (shareTarget != 2) {
					shareTarget = 2;
					resetShareIcons();
					shareWeiboIv.setImageResource(R.drawable.sina_weibo);
					break;
				}
				shareTarget = -1;
				resetShareIcons();
				break;
			case R.id.hongbao_type_change:
				// Each tap flips between DEE_Type and RP_Type, clearing both fields.
				switchPayType(payType == PayTypeForName.DEE_Type ? PayTypeForName.RP_Type
						: PayTypeForName.DEE_Type);
				break;
			case R.id.mid_title_ll:
				setBarVisible(!barShown);
				break;
			case R.id.location_rl:
				locationCb.setChecked(!locationCb.isChecked());
				break;
			case R.id.annexes_tv:
			case R.id.rl_circle:
				openCircleChooser();
				break;
			case R.id.specified_receiver_ll:
				openChatMemberPicker();
				break;
			case R.id.remind_ll:
				openRemindPicker();
				break;
			case R.id.sel_rl:
				selectCb.setChecked(!selectCb.isChecked());
				break;
			case R.id.anonymous_rl:
				anonymousCb.setChecked(!anonymousCb.isChecked());
				break;
			case R.id.zhuanfa_rl:
				zhuanCb.setChecked(!zhuanCb.isChecked());
				break;
			default:
				break;
		}
	}

	/**
	 * Deletes the whole photo cache, including camera copies and share images, and stops location
	 * updates.
	 */
	@Override
	protected void onDestroy() {
		if (cancelDialog.isShowing()) {
			cancelDialog.dismiss();
		}
		AppLog.info("WriteNewsActivity", "onDestroy()");
		FileUtils2.deleteDir(MediaHelper.photoCacheDir);
		locationHelper.stop();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The draft is saved on every pause.
		saveDraft();
	}

	@Override
	protected void onResume() {
		// Adds the sentinel back if missing, for example after publishNews removed it.
		if (!imagePaths.contains("TAKE_PHONE")) {
			if (imagePaths.size() < 12) {
				imagePaths.add("TAKE_PHONE");
			}
			adapterNewsImage.setItems(imagePaths, true);
		}
		// The photo dialog is recreated on each resume with the real image count: 3 images plus
		// the sentinel give 3.
		photoDialog = CommonUtils2.createPhotoDialog(this, R.string.news_upload_image, 0,
				imagePaths.size() == 1 ? 0 : imagePaths.size() - 1, this);
		// share_sina_tag 1 closes the screen right after it resumes.
		if (getIntent().hasExtra("share_sina_tag") && getIntent().getExtras().getInt("share_sina_tag") == 1) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
		super.onResume();
	}

	/**
	 * Opens a date-time picker for the questionnaire end time: from today to the same day next
	 * year, 00:00 to 23:59, preselected from the current text; the week label follows the wheels,
	 * and a pick writes year-month-day hour:minute to the field.
	 */
	public void onYearMonthDayTimePicker(View view) {
		int year = Integer.parseInt(TimeUtil.getCurrentDatePart(2));
		int month = Integer.parseInt(TimeUtil.getCurrentDatePart(3));
		int day = Integer.parseInt(TimeUtil.getCurrentDatePart(4));
		pickYear = String.valueOf(year);
		pickMonth = String.valueOf(month);
		pickDay = String.valueOf(day);
		final DateTimePicker picker = new DateTimePicker(this, 3);
		picker.setDateRangeStart(year, month, day);
		picker.setDateRangeEnd(year + 1, month, day);
		picker.setTimeRangeStart(0, 0);
		picker.setTimeRangeEnd(23, 59);
		long endTime = Long.parseLong(TimeUtil.dateStringToSeconds(questionAbortTime.getText().toString() + ":00"));
		picker.setSelectedItem(Integer.parseInt(TimeUtil.formatDatePart(2, 1000L * endTime)),
				Integer.parseInt(TimeUtil.formatDatePart(3, 1000L * endTime)),
				Integer.parseInt(TimeUtil.formatDatePart(4, 1000L * endTime)),
				Integer.parseInt(TimeUtil.formatDatePart(5, 1000L * endTime)),
				Integer.parseInt(TimeUtil.formatDatePart(6, endTime * 1000L)));
		picker.setCanLoop(true);
		picker.setUseWeight(true);
		picker.setWeekLabel(TimeUtil.getWeekOfDate(String.format(dateFormat, pickYear, pickMonth, pickDay)));
		picker.setOnDateTimePickListener(new DateTimePicker.OnDateTimePickListener() {
			@Override
			public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
				AppLog.info("WriteNewsActivity", year + "-" + month + "-" + day + " " + hour + ":" + minute);
				AppLog.info("WriteNewsActivity", TimeUtil.getWeekOfDate(year + "-" + month + "-" + day));
				pickYear = year;
				pickMonth = month;
				pickDay = day;
				questionAbortTime.setText(String.format("%1$s-%2$s-%3$s %4$s:%5$s", year, month, day,
						hour, minute));
			}
		});
		picker.setOnWheelListener(new DateTimePicker.OnWheelListener() {
			@Override
			public void onYearWheeled(int index, String selected) {
				pickYear = selected;
				picker.setWeekLabel(TimeUtil.getWeekOfDate(String.format(dateFormat, selected, pickMonth, pickDay)));
				AppLog.info("WriteNewsActivity", "WriteNewsActivity.this.year=" + selected);
			}

			@Override
			public void onMonthWheeled(int index, String selected) {
				pickMonth = selected;
				picker.setWeekLabel(TimeUtil.getWeekOfDate(String.format(dateFormat, pickYear, selected, pickDay)));
				AppLog.info("WriteNewsActivity", "WriteNewsActivity.this.month=" + selected);
			}

			@Override
			public void onDayWheeled(int index, String selected) {
				pickDay = selected;
				picker.setWeekLabel(TimeUtil.getWeekOfDate(String.format(dateFormat, pickYear, pickMonth, selected)));
				AppLog.info("WriteNewsActivity", "WriteNewsActivity.this.day=" + selected);
			}

			@Override
			public void onHourWheeled(int index, String selected) {
			}

			@Override
			public void onMinuteWheeled(int index, String selected) {
			}
		});
		picker.show();
	}

	/**
	 * Same picker for the vote end time, without logging.
	 */
	public void onYearMonthDayTimePickerForVote(View view) {
		int year = Integer.parseInt(TimeUtil.getCurrentDatePart(2));
		int month = Integer.parseInt(TimeUtil.getCurrentDatePart(3));
		int day = Integer.parseInt(TimeUtil.getCurrentDatePart(4));
		pickYear = String.valueOf(year);
		pickMonth = String.valueOf(month);
		pickDay = String.valueOf(day);
		final DateTimePicker picker = new DateTimePicker(this, 3);
		picker.setDateRangeStart(year, month, day);
		picker.setDateRangeEnd(year + 1, month, day);
		picker.setTimeRangeStart(0, 0);
		picker.setTimeRangeEnd(23, 59);
		long endTime = Long.parseLong(TimeUtil.dateStringToSeconds(voteTvAbortTime.getText().toString() + ":00"));
		picker.setSelectedItem(Integer.parseInt(TimeUtil.formatDatePart(2, 1000L * endTime)),
				Integer.parseInt(TimeUtil.formatDatePart(3, 1000L * endTime)),
				Integer.parseInt(TimeUtil.formatDatePart(4, 1000L * endTime)),
				Integer.parseInt(TimeUtil.formatDatePart(5, 1000L * endTime)),
				Integer.parseInt(TimeUtil.formatDatePart(6, endTime * 1000L)));
		picker.setCanLoop(true);
		picker.setUseWeight(true);
		picker.setWeekLabel(TimeUtil.getWeekOfDate(String.format(dateFormat, pickYear, pickMonth, pickDay)));
		picker.setOnDateTimePickListener(new DateTimePicker.OnDateTimePickListener() {
			@Override
			public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
				pickYear = year;
				pickMonth = month;
				pickDay = day;
				voteTvAbortTime.setText(String.format("%1$s-%2$s-%3$s %4$s:%5$s", year, month, day, hour,
						minute));
			}
		});
		picker.setOnWheelListener(new DateTimePicker.OnWheelListener() {
			@Override
			public void onYearWheeled(int index, String selected) {
				pickYear = selected;
				picker.setWeekLabel(TimeUtil.getWeekOfDate(String.format(dateFormat, selected, pickMonth, pickDay)));
			}

			@Override
			public void onMonthWheeled(int index, String selected) {
				pickMonth = selected;
				picker.setWeekLabel(TimeUtil.getWeekOfDate(String.format(dateFormat, pickYear, selected, pickDay)));
			}

			@Override
			public void onDayWheeled(int index, String selected) {
				pickDay = selected;
				picker.setWeekLabel(TimeUtil.getWeekOfDate(String.format(dateFormat, pickYear, pickMonth, selected)));
			}

			@Override
			public void onHourWheeled(int index, String selected) {
			}

			@Override
			public void onMinuteWheeled(int index, String selected) {
			}
		});
		picker.show();
	}

	/**
	 * Tag 1 on the face button keeps the layout listeners from closing the panel with the
	 * keyboard; the panel shows only while the keyboard is up, then the soft input is toggled.
	 */
	public void showOrHideFaceUI(View view) {
		view.setTag(1);
		if (keyboardHeight == 0) {
			faceLayout.setVisibility(View.GONE);
		} else {
			faceLayout.setVisibility(View.VISIBLE);
		}
		CommonUtils2.toggleSoftInputMethod(this, view);
	}

}
