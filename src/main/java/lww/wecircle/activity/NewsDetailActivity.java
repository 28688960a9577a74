package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.AllNewsItem;
import lww.wecircle.datamodel.QuestionBean;
import lww.wecircle.datamodel.QuestionDetailResult;
import lww.wecircle.datamodel.QuestionOptionBean;
import lww.wecircle.datamodel.ReviewListItem;
import lww.wecircle.datamodel.VoteOption;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.TimeUtil;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.HeadImageView;
import lww.wecircle.view.MAXListview;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import android.util.SparseArray;

/**
 * A post's detail: its text, likes and comments, and its vote or questionnaire when it carries one.
 * Extras: news_id, user_id, model (1 my own post, 2 someone else's), is_anonymous, hf_userid and
 * hf_username (whom a comment replies to; the author by default), is_znsn (a location post),
 * distance.
 * Answers 222 with delcode 1 after a delete, otherwise 222 with the reloaded post ("aniitem") and
 * its membership flags.
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

	MAXListview voteListview;
	TextView voteTvSelection;
	TextView voteTvEndtime;
	TextView votePreviewCount;
	TextView voteParticipationCount;
	Button voteBtn;
	View voteDetaillay;
	TextView voteDesc;
	HeadImageView quesHead;
	TextView quesName;
	TextView quesAborttime;
	TextView quesBrowse;
	TextView quesInvolvement;
	TextView qtitle;
	LinearLayout questiondetailLayLl;
	TextView quesSubmitOrHasSubmit;
	TextView quesHasSendquesNotice;
	TextView quesLookMore;
	LinearLayout questionsLL;

	private String newsId, userId, isAnonymous, hfUserId, hfUserName, distance;
	private int model;
	private boolean isZnsn;
	private AllNewsItem news;
	private QuestionDetailResult question;
	private final List<Integer> checkedOptions = new ArrayList<Integer>();
	/** Per question the chosen option ids, in the order of question.getQues_items(). */
	private final List<List<String>> answers = new ArrayList<List<String>>();
	private boolean showAllQuestions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsdetail);
		ButterKnife.bind(this);
		Bundle extras = getIntent().getExtras();
		newsId = extras.getString("news_id");
		userId = extras.getString("user_id");
		model = extras.getInt("model", 2);
		// Callers pass is_anonymous and distance as strings or ints.
		isAnonymous = String.valueOf(extras.get("is_anonymous"));
		distance = extras.get("distance") == null ? null : String.valueOf(extras.get("distance"));
		hfUserId = extras.getString("hf_userid", userId);
		hfUserName = extras.getString("hf_username");
		isZnsn = extras.getBoolean("is_znsn", false);

		setTitleTextFromRes(R.string.news_detail);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightTextVisible(getString(R.string.delete), model == 1, this);
		findViewById(R.id.detail_zan).setOnClickListener(this);
		findViewById(R.id.detail_comment_send).setOnClickListener(this);
		voteBtn.setOnClickListener(this);
		quesSubmitOrHasSubmit.setOnClickListener(this);
		quesLookMore.setOnClickListener(this);
		if (hfUserName != null) {
			((EditText) findViewById(R.id.detail_comment_et)).setHint(getString(R.string.huifu, hfUserName));
		}
		hideActionButton();
		loadDetail();
	}

	private void loadDetail() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("news_id", newsId));
		showLoading(true, R.string.connecting);
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object event, int code) {
				showLoading(false, R.string.connecting);
				JSONObject reply = parse(event);
				if (reply == null) {
					return;
				}
				// The post comes as a feed item: pictures, likes and comments as JSON text.
				com.alibaba.fastjson.JSONObject data = JSON.parseObject(reply.optString("data"));
				// The cache is kept by URL, not by post: a cached answer (code 1) may be another post's.
				if (code == 1 && !newsId.equals(data.getString("nid"))) {
					return;
				}
				String comments = data.getString("comment_info");
				int zanNum = data.getIntValue("zan_num");
				data.remove("pic");
				data.remove("zan_list");
				data.remove("comment_info");
				news = data.toJavaObject(AllNewsItem.class);
				news.praise_mun = zanNum;
				news.rlist = comments == null ? new ArrayList<ReviewListItem>()
						: new ArrayList<ReviewListItem>(JSON.parseArray(comments, ReviewListItem.class));
				question = data.toJavaObject(QuestionDetailResult.class);
				showNews();
			}
		}, this).request(App.BASE_URL + "/Hyhh/News/GetNewsDetail");
	}

	/** The reply as JSON when its code is 0; otherwise shows its message and returns null. */
	private JSONObject parse(Object event) {
		if (event == null) {
			return null;
		}
		try {
			JSONObject temp = new JSONObject((String) event);
			if ("0".equals(temp.getString("code"))) {
				return temp;
			}
			ToastUtils.showTextToast(this, temp.getString("msg"), Toast.LENGTH_SHORT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void showNews() {
		String name = "1".equals(isAnonymous) || "1".equals(news.is_anonymous) ? getString(R.string.anonymous)
				: news.nick_name;
		((TextView) findViewById(R.id.detail_name)).setText(name);
		((TextView) findViewById(R.id.detail_content)).setText(news.content);
		((TextView) findViewById(R.id.detail_time)).setText(TimeUtil.formatTime(this, news.add_time != null ? news.add_time : "", 0));
		((TextView) findViewById(R.id.detail_distance)).setText(isZnsn && distance != null ? distance + "m" : "");
		((TextView) findViewById(R.id.detail_zan)).setText(String.valueOf(news.praise_mun));
		LinearLayout comments = (LinearLayout) findViewById(R.id.detail_comments);
		comments.removeAllViews();
		if (news.rlist != null) {
			for (ReviewListItem item : news.rlist) {
				TextView tv = new TextView(this);
				tv.setText(item.from_user_nick_name + ": " + item.comment);
				comments.addView(tv);
			}
		}
		voteDetaillay.setVisibility(View.GONE);
		questiondetailLayLl.setVisibility(View.GONE);
		if (news.vote_options != null && news.vote_options.size() > 0) {
			showVote();
		}
		if (question != null && question.getQues_title() != null && question.getQues_title().length() > 0) {
			showQuestion();
		}
	}

	private void showVote() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.dateformat3));
		voteDetaillay.setVisibility(View.VISIBLE);
		voteDesc.setText(news.vote_title);
		voteTvSelection.setText(news.vote_choose_type == 1 ? getString(R.string.single_selection)
				: getString(R.string.multi_selection));
		voteTvEndtime.setText(String.format(getString(R.string.vote_end_time),
				dateFormat.format(new Date(news.vote_endtime * 1000L))));
		votePreviewCount.setText(String.format(getString(R.string.vote_preview_count), news.vote_visits));
		voteParticipationCount.setText(String.format(getString(R.string.vote_participation_count), news.vote_count));
		boolean voted = false;
		for (VoteOption option : news.vote_options) {
			voted |= option.is_voted == 1;
		}
		voteBtn.setEnabled(!voted && news.vote_expired != 1);
		voteBtn.setText(voted ? getString(R.string.has_voted) : getString(R.string.vote));
		checkedOptions.clear();
		voteListview.setAdapter(new VoteAdapter(voted || news.vote_expired == 1));
	}

	private void showQuestion() {
		questiondetailLayLl.setVisibility(View.VISIBLE);
		WquanImageLoader.getInstance().loadGlideImage(quesHead, news.avatar, R.drawable.user60_60, true);
		quesName.setText(news.nick_name);
		qtitle.setText(question.getQues_title());
		SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.dateformat3));
		quesAborttime.setText(dateFormat.format(new Date(question.getQues_endtime() * 1000L)));
		quesBrowse.setText(String.format(getString(R.string.vote_preview_count), question.getQues_visits()));
		quesInvolvement.setText(String.format(getString(R.string.ques_answer_count), question.getQues_count()));
		boolean done = question.getQues_done() == 1;
		quesHasSendquesNotice.setVisibility(done ? View.VISIBLE : View.GONE);
		quesSubmitOrHasSubmit.setText(done ? R.string.has_submit : R.string.submit);
		quesSubmitOrHasSubmit.setEnabled(!done && question.getQues_expired() != 1);
		List<QuestionBean> items = question.getQues_items() == null ? new ArrayList<QuestionBean>()
				: question.getQues_items();
		answers.clear();
		questionsLL.removeAllViews();
		// Three questions show until "look more" is tapped.
		for (int i = 0; i < items.size(); i++) {
			final List<String> chosen = new ArrayList<String>();
			answers.add(chosen);
			final QuestionBean bean = items.get(i);
			TextView title = new TextView(this);
			title.setText((i + 1) + ". " + bean.getQues_item_title());
			LinearLayout block = new LinearLayout(this);
			block.setOrientation(LinearLayout.VERTICAL);
			block.addView(title);
			final List<CheckBox> boxes = new ArrayList<CheckBox>();
			for (final QuestionOptionBean option : bean.getQues_item_options()) {
				final CheckBox box = new CheckBox(this);
				box.setText(option.getQues_item_option());
				box.setEnabled(!done);
				box.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type 1 is a single choice question: a new pick clears the others.
						if (bean.getQues_item_type() == 1) {
							for (CheckBox other : boxes) {
								other.setChecked(other == box);
							}
							chosen.clear();
						}
						chosen.remove(option.getQues_item_option_id());
						if (box.isChecked()) {
							chosen.add(option.getQues_item_option_id());
						}
					}
				});
				boxes.add(box);
				block.addView(box);
			}
			block.setVisibility(showAllQuestions || i < 3 ? View.VISIBLE : View.GONE);
			questionsLL.addView(block);
		}
		quesLookMore.setVisibility(!showAllQuestions && items.size() > 3 ? View.VISIBLE : View.GONE);
	}

	private void vote() {
		if (checkedOptions.isEmpty()) {
			ToastUtils.showToast(this, R.string.vote_choose_option, Toast.LENGTH_SHORT);
			return;
		}
		StringBuilder ids = new StringBuilder();
		for (Integer id : checkedOptions) {
			ids.append(ids.length() > 0 ? "," : "").append(id);
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("news_id", newsId));
		params.add(new BasicNameValuePair("option_ids", ids.toString()));
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object event, int code) {
				if (parse(event) != null) {
					loadDetail();
				}
			}
		}, this).request(App.BASE_URL + "/Hyhh/Vote/Vote");
	}

	private void submitQuestion() {
		for (List<String> chosen : answers) {
			if (chosen.isEmpty()) {
				ToastUtils.showToast(this, R.string.question_answer_all, Toast.LENGTH_SHORT);
				return;
			}
		}
		new HttpRequester(this, true, ApiParams.submitQuestionnaireParams(newsId, JSON.toJSONString(answers)),
				new ResponseParser(String.class), new ResponseCallback() {
			@Override
			public void onResult(SparseArray<Object> object, int requestCode) {
				if (object != null && object.keyAt(0) == 0) {
					loadDetail();
				} else if (object != null) {
					ToastUtils.showTextToast(NewsDetailActivity.this, String.valueOf(object.valueAt(0)),
							Toast.LENGTH_SHORT);
				}
			}
		}, this).request(null);
	}

	private void toggleZan() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("news_id", newsId));
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object event, int code) {
				JSONObject reply = parse(event);
				if (reply != null && news != null) {
					news.praise_mun = reply.optJSONObject("data").optInt("zan_num");
					((TextView) findViewById(R.id.detail_zan)).setText(String.valueOf(news.praise_mun));
				}
			}
		}, this).request(App.BASE_URL + "/Hyhh/News/Zan");
	}

	private void sendComment() {
		final EditText et = (EditText) findViewById(R.id.detail_comment_et);
		String content = et.getText().toString().trim();
		if (content.length() == 0) {
			ToastUtils.showToast(this, R.string.comment_empty, Toast.LENGTH_SHORT);
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("news_id", newsId));
		params.add(new BasicNameValuePair("reply_userid", hfUserId == null ? "" : hfUserId));
		params.add(new BasicNameValuePair("content", content));
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object event, int code) {
				if (parse(event) != null) {
					et.setText("");
					loadDetail();
				}
			}
		}, this).request(App.BASE_URL + "/Hyhh/News/CommentNews");
	}

	/** Location posts are deleted by id on the Lei path, other posts by news_id. */
	private void deleteNews() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(isZnsn ? "id" : "news_id", newsId));
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object event, int code) {
				if (parse(event) != null) {
					Intent intent = new Intent();
					intent.putExtra("delcode", 1);
					intent.putExtra("news_id", newsId);
					setResult(222, intent);
					// The feeds drop the post when they hear of it.
					Intent removed = new Intent("remove_new_detail_state");
					removed.putExtra("delcode", 1);
					removed.putExtra("news_id", newsId);
					sendBroadcast(removed);
					NewsDetailActivity.super.finish();
				}
			}
		}, this).request(App.BASE_URL + (isZnsn ? "/Hyhh/Lei/DeleteNews" : "/Hyhh/News/DeleteNews"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			deleteNews();
			break;
		case R.id.detail_zan:
			toggleZan();
			break;
		case R.id.detail_comment_send:
			sendComment();
			break;
		case R.id.vote_btn:
			vote();
			break;
		case R.id.ques_submit_or_has_submit:
			submitQuestion();
			break;
		case R.id.ques_look_more:
			showAllQuestions = true;
			for (int i = 0; i < questionsLL.getChildCount(); i++) {
				questionsLL.getChildAt(i).setVisibility(View.VISIBLE);
			}
			quesLookMore.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("delcode", 0);
		intent.putExtra("news_id", newsId);
		if (news != null) {
			intent.putExtra("is_in_circle", news.is_in_circle);
			intent.putExtra("from_is_in_circle", news.getFrom_is_in_circle());
			intent.putExtra("aniitem", news);
		}
		setResult(222, intent);
		super.finish();
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	/** Vote options with their counts; a tap checks an option unless the vote is closed for me. */
	class VoteAdapter extends BaseAdapter {
		private final boolean closed;

		VoteAdapter(boolean closed) {
			this.closed = closed;
		}

		@Override
		public int getCount() {
			return news.vote_options.size();
		}

		@Override
		public Object getItem(int position) {
			return news.vote_options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(NewsDetailActivity.this, R.layout.item_vote_detail, null);
			}
			final VoteOption option = news.vote_options.get(position);
			final CheckBox box = (CheckBox) convertView.findViewById(R.id.vote_cb);
			((TextView) convertView.findViewById(R.id.vote_tv_option)).setText(option.option);
			((TextView) convertView.findViewById(R.id.vote_tv_ticket)).setText(String.valueOf(option.voted_num));
			box.setChecked(option.is_voted == 1 || checkedOptions.contains(option.option_id));
			box.setEnabled(!closed);
			box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Choose type 1 allows one option only.
					if (news.vote_choose_type == 1) {
						checkedOptions.clear();
					}
					checkedOptions.remove(Integer.valueOf(option.option_id));
					if (box.isChecked()) {
						checkedOptions.add(option.option_id);
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
