/*
 * Loads a circle's child-circle permission settings from the server, shows each one as a row, and
 * posts the edited values back once the user confirms. initViews reads circleId and can_modify
 * from the launching intent and calls loadLimits, which fetches the settings, fills permissionMap
 * and calls bindPermissions to build eleven PermissionItemView rows. The title right button opens
 * confirmDialog, and its confirm action calls submitLimits; a response code of "0" finishes the
 * screen with RESULT_OK. Back and the title left button finish with RESULT_CANCELED, and once the
 * rows exist both result paths carry the current send_news and can_see values.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.PermissonModel;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.PermissionItemView;
import lww.wecircle.view.YesNoDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefinedChildCirPermissionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by loadLimits and keyed by each model's id, so a repeated id keeps only the last
     * entry; bindPermissions looks up fixed keys, and a key that is absent gives null, which the
     * getPermission helpers replace with defaults.
     */
    private Map<String, PermissonModel> permissionMap;

    private PermissionItemView seeBrotherView;  //看兄弟圈子
    /**
     * All row fields stay null until bindPermissions runs after a successful load; submitLimits
     * and finishWithResult both check for null before reading them.
     */
    private PermissionItemView seeSystemView;
    private PermissionItemView createChildView;  //创建子圈
    private PermissionItemView relateToView;
    private PermissionItemView relateFromView;
    private PermissionItemView canTransferView;  //圈子转让
    private PermissionItemView sendNewsView;
    private PermissionItemView autoQuitView;
    private PermissionItemView canSeeView;
    private PermissionItemView allowInView;
    private PermissionItemView autoInView;

    private LinearLayout permissionContainer;
    private YesNoDialog confirmDialog;
    private String circleId;
    /**
     * Overwritten in initViews by the "can_modify" extra, and Bundle.getInt gives 0 when that
     * extra is absent; only the value 1 makes the accomplish button visible.
     */
    private int canModify = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.definecirgroup);
        initViews();
        hideActionButton();
    }
    // 初始化标题栏、权限列表容器和确认对话框，并加载权限
    private void initViews() {

        setTitleTextNoColor(getString(R.string.cirgroup_child_the_permission), 9);
        setTitleLeftIcon(R.drawable.title_back, true, this);
        // getExtras() is dereferenced directly, so the launching intent must carry extras,
        // including circleId.
        circleId =getIntent().getExtras().getString("circleId");
        canModify =getIntent().getExtras().getInt("can_modify");
        // The right button is shown only when canModify is 1, so the confirm-and-submit path can
        // be reached only in that case.
        setTitleRightDrawableLeft(0, R.string.accomplish, canModify==1, this);
        permissionContainer = (LinearLayout) findViewById(R.id.define_ll);

        findViewById(R.id.sel_standard).setOnClickListener(this);
        findViewById(R.id.sel_standard).setVisibility(View.GONE);

        permissionMap = new HashMap<String, PermissonModel>();
        loadLimits(circleId);

        // The confirm callback ignores the typed text and submits first, then dismisses the
        // dialog; the input view is hidden just below so the dialog works as a plain yes/no
        // prompt.
        confirmDialog = new YesNoDialog(this, getString(R.string.update_cir_permission_notice), getString(R.string.input_confirm_info),
                new YesNoDialog.OnInputConfirmListener() {
                    @Override
                    public void onConfirm(YesNoDialog dialog, String inputStr) {
                        submitLimits(circleId);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
        confirmDialog.getInputView().setVisibility(View.GONE);
    }
    /**
     * Defaults for a permission the server did not return: empty name here, value 0 below, and
     * mode 2, which is not 1 and so leaves that row disabled.
     */
    private String getPermissionName(PermissonModel model) {
        return model != null ? model.getName() : "";
    }

    private int getPermissionValue(PermissonModel model) {
        return model != null ? model.getVal() : 0;
    }

    private int getPermissionMode(PermissonModel model) {
        return model != null ? model.getMod() : 2;
    }

    /**
     * The row values are parsed to int, so a non-numeric type value throws NumberFormatException;
     * if loading failed or is still pending, the intent goes back without extras.
     */
    private void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        if(sendNewsView!=null&&canSeeView!=null) {
            intent.putExtra("send_news", Integer.parseInt(sendNewsView.getTypeValue()));
            intent.putExtra("can_see",Integer.parseInt(canSeeView.getTypeValue()));
        }
        setResult(resultCode, intent);
        finish();
    }

    private void submitLimits(String circleId) {
        // bindPermissions assigns seeSystemView together with the other rows, so a null here means
        // nothing has loaded yet and no request is sent.
        if (seeSystemView == null) {
            return;
        }
        StringBuffer url = new StringBuffer(App.BASE_URL);
        url.append("/Hyhh/Circles/UpdateCircleLimits");
        showLoading(true, R.string.connecting);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("circle_id", circleId));
        // The literal "2" is sent as the type on every submit; every other parameter is the
        // current value of the row with the same key.
        params.add(new BasicNameValuePair("type","2"));
        params.add(new BasicNameValuePair("see_system", seeSystemView.getTypeValue()));
        params.add(new BasicNameValuePair("see_brother", seeBrotherView.getTypeValue()));
        params.add(new BasicNameValuePair("create_child", createChildView.getTypeValue()));
        params.add(new BasicNameValuePair("can_transfer", canTransferView.getTypeValue()));
        params.add(new BasicNameValuePair("relate_to", relateToView.getTypeValue()));
        params.add(new BasicNameValuePair("relate_from", relateFromView.getTypeValue()));
        params.add(new BasicNameValuePair("can_see",canSeeView.getTypeValue()));
        params.add(new BasicNameValuePair("send_news",sendNewsView.getTypeValue()));
        params.add(new BasicNameValuePair("auto_quit", autoQuitView.getTypeValue()));
        params.add(new BasicNameValuePair("allow_in", allowInView.getTypeValue()));
        params.add(new BasicNameValuePair("auto_in", autoInView.getTypeValue()));
        // The loading indicator is hidden first in every case. A null response does nothing more.
        // Code "0" finishes with RESULT_OK. Any other code shows the server's msg as a toast and
        // keeps the screen open. A JSON error, such as a missing msg, is only printed, so the user
        // sees nothing.
        new HttpRequester(this, params, true, true, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object obj, int n) {
                showLoading(false, R.string.connecting);
                if (obj != null) {
                    try {
                        JSONObject json = new JSONObject((String) obj);
                        String code = json.getString("code");
                        if (code != null && code.equals("0")) {
                            finishWithResult(RESULT_OK);
                        } else {
                            String message = json.getString("msg");
                            ToastUtils.showTextToast(DefinedChildCirPermissionActivity.this, message, Toast.LENGTH_SHORT);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, this).request(url.toString());
    }

    private void loadLimits(String circleId) {
        StringBuffer url = new StringBuffer(App.BASE_URL);
        url.append("/Hyhh/Circles/CircleLimits");
        showLoading(true, R.string.connecting);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("circle_id", circleId));
        // Same response handling as submitLimits. On code "0", every entry of data is parsed into
        // the map before bindPermissions runs, so a malformed entry stops the loop and no rows are
        // shown at all.
        new HttpRequester(this, params, true, true, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object obj, int n) {
                showLoading(false, R.string.connecting);
                if (obj != null) {
                    try {
                        JSONObject json = new JSONObject((String) obj);
                        String code = json.getString("code");
                        if (code != null && code.equals("0")) {
                            // data is read as a string and parsed again into an array, so it must
                            // be a JSON array; a JSON object there throws and is only printed.
                            JSONArray data = new JSONArray(json.getString("data"));
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jo = data.getJSONObject(i);
                                PermissonModel model = parsePermission(jo);
                                permissionMap.put(model.getId(), model);
                            }
                            bindPermissions(permissionMap);
                        } else {
                            String message = json.getString("msg");
                            ToastUtils.showTextToast(DefinedChildCirPermissionActivity.this, message, Toast.LENGTH_SHORT);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, this).request(url.toString());
    }

    /**
     * Each entry needs id, name, val and mod. A missing key, or a val or mod that is not numeric,
     * throws JSONException, which ends the load in the catch block of the caller.
     */
    private PermissonModel parsePermission(JSONObject json) throws JSONException {
        String id = json.getString("id");
        String name = json.getString("name");
        int value = json.getInt("val");
        int modify = json.getInt("mod");

        return new PermissonModel(id, name, value, modify);
    }

    /**
     * Creates the rows in a fixed order and tags each with the key that submitLimits sends. For
     * example, a response without "auto_in" still gives an auto_in row with an empty name, value 0
     * and the row disabled.
     */
    protected void bindPermissions(Map<String, PermissonModel> map) {
        seeBrotherView = new PermissionItemView(this, getPermissionName(map.get("see_brother")), getPermissionValue(map.get("see_brother")));
        seeSystemView = new PermissionItemView(this, getPermissionName(map.get("see_system")), getPermissionValue(map.get("see_system")));
        createChildView = new PermissionItemView(this, getPermissionName(map.get("create_child")), getPermissionValue(map.get("create_child")));

        relateToView = new PermissionItemView(this, getPermissionName(map.get("relate_to")), getPermissionValue(map.get("relate_to")));
        relateFromView = new PermissionItemView(this, getPermissionName(map.get("relate_from")), getPermissionValue(map.get("relate_from")));
        canTransferView = new PermissionItemView(this, getPermissionName(map.get("can_transfer")), getPermissionValue(map.get("can_transfer")));

        canSeeView = new PermissionItemView(this, getPermissionName(map.get("can_see")),getPermissionValue(map.get("can_see")));
        autoQuitView = new PermissionItemView(this, getPermissionName(map.get("auto_quit")), getPermissionValue(map.get("auto_quit")));

        sendNewsView = new PermissionItemView(this, getPermissionName(map.get("send_news")),getPermissionValue(map.get("send_news")));


        allowInView = new PermissionItemView(this, getPermissionName(map.get("allow_in")), getPermissionValue(map.get("allow_in")));
        autoInView = new PermissionItemView(this, getPermissionName(map.get("auto_in")), getPermissionValue(map.get("auto_in")));

        // The keys are set right after construction and before the rows are added to the layout,
        // so each row is tagged before it is displayed.
        seeBrotherView.setKey("see_brother");
        seeSystemView.setKey("see_system");
        createChildView.setKey("create_child");
        relateToView.setKey("relate_to");
        relateFromView.setKey("relate_from");
        canTransferView.setKey("can_transfer");
        canSeeView.setKey("can_see");
        autoQuitView.setKey("auto_quit");
        sendNewsView.setKey("send_news");
        allowInView.setKey("allow_in");
        autoInView.setKey("auto_in");

        // Clearing first means a repeated call replaces the rows instead of adding a second set
        // below the first.
        permissionContainer.removeAllViews();
        permissionContainer.addView(seeBrotherView.getView());
        permissionContainer.addView(seeSystemView.getView());
        permissionContainer.addView(createChildView.getView());

        permissionContainer.addView(relateToView.getView());
        permissionContainer.addView(relateFromView.getView());
        permissionContainer.addView(canTransferView.getView());
        permissionContainer.addView(canSeeView.getView());
        permissionContainer.addView(autoQuitView.getView());
        permissionContainer.addView(sendNewsView.getView());
        permissionContainer.addView(allowInView.getView());
        permissionContainer.addView(autoInView.getView());

        // A row is enabled only when its mod is exactly 1. For example, mod 0, or a missing entry
        // that defaults to 2, leaves the row disabled.
        seeBrotherView.setEnabledState(getPermissionMode(map.get("see_brother")) == 1);
        seeSystemView.setEnabledState(getPermissionMode(map.get("see_system")) == 1);
        createChildView.setEnabledState(getPermissionMode(map.get("create_child")) == 1);
        relateToView.setEnabledState(getPermissionMode(map.get("relate_to")) == 1);
        relateFromView.setEnabledState(getPermissionMode(map.get("relate_from")) == 1);
        canTransferView.setEnabledState(getPermissionMode(map.get("can_transfer")) == 1);
        canSeeView.setEnabledState(getPermissionMode(map.get("can_see"))==1);
        autoQuitView.setEnabledState(getPermissionMode(map.get("auto_quit")) == 1);
        sendNewsView.setEnabledState(getPermissionMode(map.get("send_news"))==1);
        allowInView.setEnabledState(getPermissionMode(map.get("allow_in")) == 1);
        autoInView.setEnabledState(getPermissionMode(map.get("auto_in")) == 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // Sends back the current send_news and can_see values with RESULT_CANCELED, the same as
        // the title back button; the result is set before the base handling finishes the screen.
        finishWithResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }

    /**
     * Title left and sel_standard both cancel without submitting. Title right only opens the
     * confirmation dialog, so a server update always needs a second tap on confirm.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft:
                finishWithResult(RESULT_CANCELED);
                break;
            case R.id.sel_standard: {
                finishWithResult(RESULT_CANCELED);
                break;
            }
            case R.id.titleright:

                confirmDialog.show();
                break;

        }
    }
}
