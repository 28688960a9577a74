/*
 * A launch screen that, when it is the task root, shows the welcome layout and loads the
 * guide-read flag, the schools version and the sensitive-words version from the app's static
 * preferences. If it is not the task root, it finishes at once. On every onStart it posts a
 * StartupTask that runs one second later on the main thread. The task requests the school list and
 * the sensitive-word list, sending the stored versions. It then routes to the guide, the login
 * screen or the main screen. The fetch callbacks write the downloaded text into files under
 * MediaHelper.DATA_DIR and store the returned versions back in the preferences.
 */
package lww.wecircle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.App.AppConfig;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.FileUtils2;
import lww.wecircle.utils.JsonUtil;
import lww.wecircle.utils.MediaHelper;
import lww.wecircle.utils.SensitiveWords;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class elvotoWelcome extends BaseActivity implements View.OnClickListener {

    /**
     * Loaded in onCreate from "swords_version" and sent by StartupTask. It stays 0 on first launch
     * or when the preference was never written.
     */
    private int savedSwordsVersion = 0;

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The network notice view opens the system Settings screen.
            case R.id.networknotice:
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity that calls finish() inside onCreate goes straight to onDestroy without
        // onStart, so no StartupTask is posted for a non-root launch.
        if (this.isTaskRoot()) {
            setContentView(R.layout.welcome);

            setTitleBarEnabled(false);

            // With the defaults false and 0, a first launch opens the guide and requests schools
            // from version 0.
            AppConfig.guideRead = ((App) getApplication()).getStaticPreferences().getBoolean("flag_read_guid", false);


            AppConfig.schoolsVersion = ((App) getApplication()).getStaticPreferences().getInt("sch_version", 0);
            savedSwordsVersion = ((App) getApplication()).getStaticPreferences().getInt("swords_version", 0);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Hands the cached user name, nickname and avatar from the UserInfo singleton to the login
     * screen, then finishes so Back does not return here.
     */
    private void goToLogin() {

        Intent intent = new Intent(elvotoWelcome.this, LoginActivity.class);
        intent.putExtra("mobile", UserInfo.getInstance().user_name);
        intent.putExtra("name", UserInfo.getInstance().nick_name);
        intent.putExtra("avatar", UserInfo.getInstance().avatar);
        startActivity(intent);
        finish();
    }


    /**
     * Posts the stored version to the school dictionary endpoint and parses the callback's result
     * string as JSON. Only code "0" writes "data" to schools.txt (skipped when empty) and stores
     * "version" as sch_version. Any exception, such as a missing key or a non-numeric version, is
     * printed and the stored version is left unchanged.
     */
    private void fetchSchools(String version) {
        String url = App.BASE_URL + "/Hyhh/Dict/GetAllShoolInfo";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("version", version));
       new HttpRequester(this, params, true, true,
                new ObjectIntCallback() {
                    @Override
                    public void onItemEvent(Object result, int resultCode) {
                        if (result != null) {
                            try{

                                org.json.JSONObject returnJson = new org.json.JSONObject((String) result);
                                String code = returnJson.getString("code");
                                // "version" is read before code is checked, so a reply without it
                                // throws even when code is not "0".
                                String version = returnJson.getString("version");

                                if (code.equals("0")) {

                                    String schoolsWords = returnJson.getString("data");
                                    if(schoolsWords!=null && schoolsWords.length()>0){

                                        FileUtils2.writeFile(MediaHelper.DATA_DIR, "schools.txt", schoolsWords.getBytes("utf-8"));
                                    }
                                    ((App) getApplication()).putStaticInt("sch_version", Integer.parseInt(version));
                                }

                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }


                    }
                }, this).request(url);
    }


    /**
     * The response arrives as a SparseArray. The key of its first entry selects the case: key 0
     * carries a fastjson object with "version" and "words". The else branch handles any other key.
     */
    private void fetchSensitiveWords(int version) {
       new HttpRequester(this, true, false,
                ApiParams.sensitiveWordsParams(String.valueOf(version)), new ResponseParser(
                new TypeReference<Object>() {
                }.getType()), new ResponseCallback() {

            @Override
            public void onResult(SparseArray<Object> list, int newbatch) {
                if (list != null) {
                    try{
                        // keyAt(0) on an empty array throws; the catch below absorbs it.
                        int currentKey = list.keyAt(0);
                        Object differObj = list.get(currentKey);

                        JSONObject differJSON = (JSONObject)differObj;

                        int version=differJSON.getIntValue("version");
                        if(currentKey==0){

                            String sensitiveWords=differJSON.getString("words");
                            // The file is written only for a non-empty string that
                            // JsonUtil.isEmpty also rejects as empty.
                            if(sensitiveWords!=null && sensitiveWords.length()>0&&!JsonUtil.isEmpty(sensitiveWords)){

                                FileUtils2.writeFile(MediaHelper.DATA_DIR, "swords.txt",sensitiveWords.getBytes("utf-8"));
                            }
                            ((App) getApplication()).putStaticInt("swords_version", version);

                            // Runs after the file and the new version are stored.
                            SensitiveWords.INSTANCE.getSensitiveWords(elvotoWelcome.this);
                        }else{
                            String message=(String)differObj;
                            ToastUtils.showTextToast(getApplicationContext(),message,Toast.LENGTH_SHORT);
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }


            }
        }, this).request(null);
    }

    /**
     * Despite extending Thread, it is only handed to Handler.postDelayed as a Runnable, so run()
     * executes on the main thread and the thread is never started.
     */
    class StartupTask extends Thread {

        @Override
        public void run() {
            fetchSchools(String.valueOf(AppConfig.schoolsVersion));
            fetchSensitiveWords(savedSwordsVersion);

            // The flag is set in memory and persisted before the guide opens, so the guide is
            // shown on one launch only.
            if (AppConfig.guideRead == false) {
                AppConfig.guideRead = true;
                ((App) getApplication()).putStaticBoolean("flag_read_guid", true);

                Intent intent = new Intent(elvotoWelcome.this, GuidesActivity.class);
                intent.putExtra("mobile", UserInfo.getInstance().user_name);
                intent.putExtra("name", UserInfo.getInstance().nick_name);
                intent.putExtra("avatar", UserInfo.getInstance().avatar);

                startActivity(intent);
                finish();

            } else {
                // A null local_token sends the user to login; any token opens the main activity.
                if (UserInfo.getInstance().local_token == null) {
                    goToLogin();
                } else {
                    startActivityOf(HYHHMainActivity.class);
                    finish();
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // A new task is posted on each onStart; the 1000 ms delay keeps the welcome layout on
        // screen for about a second before navigating.
        new Handler().postDelayed(new StartupTask(), 1000);
    }

}
