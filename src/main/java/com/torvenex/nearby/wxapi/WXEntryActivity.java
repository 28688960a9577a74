package com.torvenex.nearby.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvenex.nearby.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The screen WeChat opens with a sign-in's result. An approved sign-in's code is traded at WeChat's open
 * API (server_wechat_api_url in servers.xml) for an access token and the user's profile, which go out as the
 * "action_weixin_login_notion" broadcast (nickname, openid, sex, headimgurl, access_token, unionid) that
 * LoginActivity and AccountBindInfoActivity wait for. A refused or failed sign-in sends nothing.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			final String code = ((SendAuth.Resp) resp).code;
			final String base = getString(R.string.server_wechat_api_url);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject token = get(base + "/sns/oauth2/access_token?appid=" + APP_ID + "&code="
								+ URLEncoder.encode(code, "UTF-8") + "&grant_type=authorization_code");
						String accessToken = token.getString("access_token");
						String openid = token.getString("openid");
						JSONObject user = get(base + "/sns/userinfo?access_token=" + URLEncoder.encode(accessToken, "UTF-8")
								+ "&openid=" + URLEncoder.encode(openid, "UTF-8"));
						Intent intent = new Intent("action_weixin_login_notion");
						intent.putExtra("nickname", user.getString("nickname"));
						intent.putExtra("openid", openid);
						intent.putExtra("sex", user.optString("sex"));
						intent.putExtra("headimgurl", user.optString("headimgurl"));
						intent.putExtra("access_token", accessToken);
						intent.putExtra("unionid", user.optString("unionid", token.optString("unionid")));
						sendBroadcast(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		finish();
	}

	private static JSONObject get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
