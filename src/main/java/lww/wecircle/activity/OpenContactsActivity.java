/*
 * Shows a prompt to turn on phone contacts and, once the user agrees or a contacts update arrives,
 * records a per-user flag and forwards to PhoneContactsActivity. Tapping the open button sets the
 * flag in AppConfig and in app config, starts PhoneContactsActivity with "model" 0 and closes this
 * screen. The contactReceiver is registered in onCreate and unregistered in onDestroy. On a
 * "lww.wecircle.contact.update" broadcast it takes the same forward path only when ContactUtil
 * holds at least one contact; otherwise it shows a permission prompt and a toast.
 */
package lww.wecircle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.App.AppConfig;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.dialog.ConnectionMonitor;
import lww.wecircle.utils.ContactUtil;
import lww.wecircle.utils.ToastUtils;

public class OpenContactsActivity extends BaseActivity implements View.OnClickListener {

    private Handler handler31 = new Handler();


    private void initViews() {
        setTitleTextFromRes(R.string.turnon_contact);
        setTitleLeftIcon(R.drawable.title_back, true, this);
        View open = findViewById(R.id.open_contact);
        open.setOnClickListener(this);
    }

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft:
                finish();
                break;
            case R.id.open_contact:
                AppConfig.contactOpened = true;
                ((App) getApplication()).putConfigBoolean("open_contact_3.3.0" + UserInfo.getInstance().user_id, true);
                Intent aintent = new Intent(this, PhoneContactsActivity.class);

                aintent.putExtra("model", 0);
                startActivity(aintent);
                // Finishing right after starting the next screen removes this prompt from the back
                // stack, so going back from the contacts list does not return here.
                finish();

                break;
        }
    }

    private BroadcastReceiver contactReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
            if (paramAnonymousIntent.getAction().equals("lww.wecircle.contact.update")) {
                // The loading indicator is hidden first, whichever branch follows.
                showLoading(false, R.string.reading_phone_contacts);
                // A null list and an empty list are both treated as a failed read and lead to the
                // permission prompt instead of forwarding.
                if (ContactUtil.getInstance().contacts != null && ContactUtil.getInstance().contacts.size() > 0) {
                    AppConfig.contactOpened = true;
                    ((App) getApplication()).putConfigBoolean("open_contact_3.3.0" + UserInfo.getInstance().user_id, true);
                    Intent aintent = new Intent(OpenContactsActivity.this, PhoneContactsActivity.class);
                    aintent.putExtra("model", 0);

                    startActivity(aintent);
                    finish();
                } else {
                    ConnectionMonitor.getInstance().showConfirm(OpenContactsActivity.this,
                            getResources().getString(R.string.readcontact_faile_and_topermission), null);
                    ToastUtils.showToast(getApplicationContext(), R.string.contactnull, Toast.LENGTH_LONG);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.open_contacts);
        IntentFilter intentFilter = new IntentFilter("lww.wecircle.contact.update");
        // Registering here and unregistering in onDestroy keeps the receiver active for the whole
        // life of the screen, including while it is paused.
        registerReceiver(this.contactReceiver, intentFilter);
        initViews();
    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(this.contactReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if ("11".startsWith("aa")) {
            String[] parts = "11".split("#");
            if (parts.length > 1) {
                String result = parts[1];
            }
        }
    }
}
