/*
 * Runs a customer-service chat: loadMessages fetches the history into chatItems and the adapter
 * shows it in an XListView. sendMessage posts the typed text and, on success, appends it locally.
 * The adapter is built on chatItems and given it again after every change.
 */
package lww.wecircle.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import elvoto.adapter.KefuChatAdapter;
import lww.wecircle.datamodel.KefuChatItem;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class KefuActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener{

	private Handler handler;
	private EditText messageInput;
	private XListView chatList;
	private ArrayList<KefuChatItem> chatItems;
	private KefuChatAdapter chatAdapter;
	/**
	 * Sends the field's text, even if empty. On code "0" it appends an item with is_local 1 and
	 * the current time, then clears the field; on failure it shows msg and keeps the text.
	 */
	private void sendMessage(final EditText et) {
		String address = App.BASE_URL + "/Hyhh/KeFu/AddKefuMessage";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("content", et.getText()
				.toString()));
		HttpRequester request = new HttpRequester(this, nameValuePairs, true,
				true, new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object obj, int index) {
						try {
							if (obj != null) {
								JSONObject jsob = new JSONObject((String) obj);
								String code = jsob.getString("code");
								if (code != null
										&& code.equals("0")) {
									// The text is read from the field again when the reply
									// arrives, so anything typed after pressing send is what gets
									// appended.
									KefuChatItem item = new KefuChatItem(et
											.getText().toString(), 1,
											System.currentTimeMillis());
									chatItems.add(item);
									chatAdapter.setItems(chatItems);
									
									et.setText("");
								} else {
									String info = jsob.getString("msg");
									ToastUtils.showTextToast(KefuActivity.this,
											info, Toast.LENGTH_SHORT);
								}
							}
							// Runs after any response without an exception, including a null one.
							stopListRefresh();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, this);
		request.request(address);
	}
	
	private void initViews() {
		handler = new Handler();
		messageInput = (EditText) findViewById(R.id.message_input_txt);
		chatList = (XListView) findViewById(R.id.kefu_chat_list);
		chatItems = new ArrayList<KefuChatItem>();
		chatAdapter = new KefuChatAdapter(this,chatList,chatItems);
		chatList.setAdapter(chatAdapter);
		chatList.setCacheColorHint(0);
		// Both pull gestures are off, so history is loaded once, from initViews.
		chatList.setPullLoadEnable(false);
		chatList.setXListViewListener(this);
		chatList.setPullRefreshEnable(false);
		ImageButton b = (ImageButton) findViewById(R.id.topbar_back_ibtn);
		b.setOnClickListener(this);
		Button sendButton = (Button) findViewById(R.id.message_send_btn);
		sendButton.setOnClickListener(this);
		loadMessages();		
	}
	
	/**
	 * Sends no parameters. On code "0" it replaces chatItems from the data array, reading content,
	 * is_local and time as a long; a missing key throws and leaves the list partly filled.
	 */
	private void loadMessages(){
		final String address = App.BASE_URL + "/Hyhh/KeFu/GetKeFuMessage";
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		HttpRequester request = new HttpRequester(KefuActivity.this,
				nameValuePairs, true, true, new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object obj, int index) {
						try {
							if (obj != null) {
								JSONObject jsob = new JSONObject((String) obj);
								String code = jsob.getString("code");
								if (code != null
										&& code.equals("0")) {
									// Clearing first means repeated loads do not duplicate
									// messages.
									chatItems.clear();
									String data = jsob
											.getString("data");
									JSONArray jArr = new JSONArray(data);
									for (int i = 0; i < jArr.length(); i++) {
										KefuChatItem item = new KefuChatItem(
												jArr.getJSONObject(i).getString(
														"content"), jArr.getJSONObject(
														i).getInt("is_local"),
														jArr.getJSONObject(
																i).getLong("time"));
										chatItems.add(item);
									}
									chatAdapter.setItems(chatItems);
								}
							}
							stopListRefresh();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, this);
		request.request(address);
	
	}
	
	private void stopListRefresh()
	{
		chatList.stopRefresh();
		chatList.stopLoadMore();
	}
	
	
	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
	

	@Override
	public void onRefresh2() {
		// Has no in-flight guard; each call issues a new request after 200 ms.
		handler.postDelayed(new Runnable() {
			public void run() {
				loadMessages();
			}
		}, 200);
	}

	@Override
	public void onLoadMore() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_ibtn:
			finish();
			break;
		case R.id.message_send_btn:
			sendMessage(messageInput);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kufu);
		initViews();
		hideActionButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
