package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.VQNewsItem;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.WriteNewsMenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * A circle's votes ("model" 1, /Api/Vote/GetVoteList) or questionnaires ("model" 2,
 * /Api/Questionnaire/GetQuestionnaireList), opened from the circle's apps (CircleUseActivity). A row
 * opens the post; the title's right button writes a new one in the circle (WriteNewsActivity), after
 * which the list reloads.
 */
public class QuestionnaireAndVoteActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_WRITE = 1;
	private final List<VQNewsItem> items = new ArrayList<VQNewsItem>();
	private ArrayAdapter<String> adapter;
	private int model;
	private String circleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionnaireandvote);
		model = getIntent().getIntExtra("model", 1);
		circleId = getIntent().getStringExtra("circle_id");
		setTitleTextNoColor(getString(model == 1 ? R.string.vote : R.string.question_title), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightTextVisible(getString(R.string.create_new), true, this);
		ListView listView = (ListView) findViewById(R.id.vq_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(QuestionnaireAndVoteActivity.this, NewsDetailActivity.class);
				intent.putExtra("news_id", items.get(position).nid);
				intent.putExtra("model", 1);
				intent.putExtra("tag", 1);
				startActivity(intent);
			}
		});
		loadList();
	}

	private void loadList() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("type", "1"));
		params.add(new BasicNameValuePair("page", "1"));
		params.add(new BasicNameValuePair("pagesize", "50"));
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object result, int taskid) {
				if (result == null) {
					return;
				}
				try {
					JSONObject json = new JSONObject((String) result);
					if (!"0".equals(json.getString("code"))) {
						ToastUtils.showTextToast(QuestionnaireAndVoteActivity.this, json.getString("msg"), Toast.LENGTH_SHORT);
						return;
					}
					List<VQNewsItem> list = new Gson().fromJson(json.getString("data"), new TypeToken<List<VQNewsItem>>() {
					}.getType());
					items.clear();
					adapter.clear();
					for (VQNewsItem item : list) {
						items.add(item);
						adapter.add(model == 1 ? item.vote_title : item.ques_title);
					}
					findViewById(R.id.nodata).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(App.BASE_URL + (model == 1 ? "/Api/Vote/GetVoteList" : "/Api/Questionnaire/GetQuestionnaireList"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			Intent intent = new Intent(this, WriteNewsActivity.class);
			intent.putExtra("model", 2);
			intent.putExtra("NewsType", model == 1 ? WriteNewsMenu.NewsType.Vote_Type : WriteNewsMenu.NewsType.Question_Type);
			intent.putExtra("circle_id", circleId);
			intent.putExtra("circle_name", getIntent().getStringExtra("circle_name"));
			intent.putExtra("send_notice", getIntent().getIntExtra("send_notice", 0));
			intent.putExtra("circle_permission", getIntent().getIntExtra("circle_permission", 1));
			intent.putExtra("member_count", getIntent().getStringExtra("member_count"));
			startActivityForResult(intent, REQUEST_WRITE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_WRITE && resultCode == RESULT_OK) {
			loadList();
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
}
