/*
 * Lets a circle manager choose a permission template for a circle and, when the template id is 0,
 * edit each permission before sending it to the server. On creation it fetches the templates and
 * applies the one the server marks as selected. Applying a template rebuilds, in one LinearLayout,
 * twelve permission rows and then three indented sub-rows for the see_groupmember choice. Rows are
 * enabled only when the template id is 0 and is_root_manager is 1. The title's right button asks
 * for confirmation and then posts either the chosen template id or every row's value. The left
 * button compares the rows with a snapshot taken at first display and asks before leaving if they
 * differ.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import elvoto.adapter.TextMenuAdapter2;
import lww.wecircle.datamodel.PermissonModel;
import lww.wecircle.datamodel.TextMenuMode;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.GroupMemberDialog;
import lww.wecircle.view.PermissionItemView;
import lww.wecircle.view.YesNoDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefinedCirGroupPermissionActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout permissionContainer;
    private TextView selectedTemplateText;
    private View templateSelectRow;
    private View templateArrow;
    /**
     * Read from the launching intent's extras in initPermissionViews; the activity expects the
     * "circleId" and "is_root_manager" extras to be present.
     */
    private String circleId;
    /**
     * 1 turns on editing: the template row becomes clickable and the rows can be enabled; any
     * other value leaves everything read-only.
     */
    private int isRootManager;
    /**
     * "-1" until a template has been applied. "0" later selects the custom path in the confirm
     * dialog (updateCircleLimits); any other id is submitted as a template choice
     * (submitTemplate).
     */
    private String selectedTemplateId = "-1";

    private Dialog templatePopup;
    private YesNoDialog noticeDialog;
    private TextMenuAdapter2 templateAdapter;
    private List<TextMenuMode> templateModes;
    /**
     * Keyed by each permission's "id" from the template's temp_info array. It is cleared on every
     * applyTemplate, so it only holds the current template's permissions.
     */
    private Map<String, PermissonModel> permissionMap;
    private PermissionItemView seeBrotherItem;
    private PermissionItemView seeSystemItem;
    private PermissionItemView createChildItem;
    private PermissionItemView relateToItem;
    private PermissionItemView relateFromItem;
    private PermissionItemView canTransferItem;
    private PermissionItemView autoInItem;
    private PermissionItemView autoQuitItem;
    private PermissionItemView memberLimitItem;
    private PermissionItemView allowInItem;
    private PermissionItemView sendNewsItem;
    private PermissionItemView seeGroupMemberItem;

    private GroupMemberDialog memberPopup;
    /**
     * The three indented see_groupmember sub-rows with values 1, 2 and 3. The selected one
     * supplies the see_groupmember value that is sent to the server and used in the change check.
     */
    private List<PermissionItemView> groupMemberItems;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Concatenation of the rows' type values, taken once on the first showPermissions call. It is
     * never refreshed afterwards, so switching templates still compares against the first template
     * that was shown.
     */
    private StringBuffer permissionSnapshot;
    /**
     * Labels for the three see_groupmember sub-rows. The index i gives the sub-row value i + 1.
     */
    private int[] groupMemberLabelIds;
    private Dialog unsavedDialog;

    /**
     * Used as the see_groupmember row's click action, but only in editable mode (see
     * showSeeGroupMemberDesc).
     */
    View.OnClickListener showMemberPopup = new View.OnClickListener() {
        public void onClick(View v) {
            if (!memberPopup.isShowing()) {
                memberPopup.show();
            }
        }
    };

    /**
     * The clicked popup entry carries its Integer value in the view tag. The value updates the
     * popup's check mark and every sub-row, so the popup and the sub-rows stay in step.
     */
    View.OnClickListener memberPopupItemClick = new View.OnClickListener() {
        public void onClick(View v) {
            int value = (Integer) v.getTag();
            memberPopup.updateCheckState(value);
            applyValueToItems(value);
            if (memberPopup.isShowing()) {
                memberPopup.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.definecirgroup2);
        // prefsEditor is taken once here and reused for the activity's lifetime.
        prefs = App.getInstance().getDefaultPreferences();
        prefsEditor = prefs.edit();
        // Title, extras, views and dialogs have to exist before onViewsCreated runs.
        initPermissionViews();
        onViewsCreated();
    }

    @SuppressWarnings("deprecation")
    private void initPermissionViews() {
        setTitleTextNoColor(getString(R.string.cirgroup_perm), 9);
        setTitleLeftIcon(R.drawable.title_back, true, this);
        circleId = getIntent().getExtras().getString("circleId");
        isRootManager = getIntent().getExtras().getInt("is_root_manager");
        // The right title button is the save action; its flag is true only for a root manager.
        setTitleRightDrawableLeft(0, R.string.accomplish, isRootManager == 1, this);

        permissionContainer = (LinearLayout) findViewById(R.id.define_ll);
        selectedTemplateText = (TextView) findViewById(R.id.sel_standard_tv);
        templateSelectRow = findViewById(R.id.sel_standard_rl);
        templateArrow = findViewById(R.id.jt_down_s);

        if (isRootManager == 1) {
            templateSelectRow.setOnClickListener(this);
            selectedTemplateText.setTextColor(getResources().getColor(R.color.sel_sign_color));
            templateArrow.setVisibility(View.VISIBLE);
        } else {
            selectedTemplateText.setTextColor(getResources().getColor(R.color.color_8092a0));
            templateArrow.setVisibility(View.GONE);
        }
        groupMemberLabelIds = new int[] { R.string.see_groupmember1, R.string.see_groupmember2,
                R.string.see_groupmember3 };
        templateModes = new ArrayList<TextMenuMode>();
        permissionMap = new HashMap<String, PermissonModel>();
        templateAdapter = new TextMenuAdapter2(this, templateModes, this);

        groupMemberItems = new ArrayList<PermissionItemView>();
        // The template popup is built in a posted Runnable, after the row has been laid out,
        // because the dialog is anchored to templateSelectRow. Until the Runnable runs,
        // templatePopup is null.
        templateSelectRow.post(new Runnable() {
            @Override
            public void run() {
                templatePopup = CommonUtils2.showTextMenuDialog(DefinedCirGroupPermissionActivity.this, templateAdapter, templateSelectRow, 0, 0);
            }
        });

        // The template request starts before noticeDialog is created below. Its callback only runs
        // later, on the response.
        loadTemplates();

        // Confirmation shown before saving. Its input field is hidden further down, so it acts as
        // a plain yes/no prompt.
        noticeDialog = new YesNoDialog(this, getString(R.string.update_cirgroup_permission_notice), getString(R.string.input_confirm_info),
                new YesNoDialog.OnInputConfirmListener() {
                    @Override
                    public void onConfirm(YesNoDialog dlg, String value) {
                        // Template "0" is the custom template, so the individual row values are
                        // sent instead of a template id.
                        if (selectedTemplateId.equals("0")) {
                            updateCircleLimits(circleId);
                        } else {
                            submitTemplate(circleId, selectedTemplateId);
                        }
                        if (dlg.isShowing()) {
                            dlg.dismiss();
                        }
                    }
                });
        noticeDialog.getInputView().setVisibility(View.GONE);
    }

    /**
     * Posts circle_id to GetCircleSystemTemplate. On code "0" the response's data array is turned
     * into the popup's menu entries.
     */
    private void loadTemplates() {
        StringBuffer sb = new StringBuffer(App.BASE_URL);
        sb.append("/Hyhh/CirclesInCircles/GetCircleSystemTemplate");
        showLoading(true, R.string.connecting);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        BasicNameValuePair param = new BasicNameValuePair("circle_id", circleId);
        params.add(param);
        new HttpRequester(this, params, true, true, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object obj, int what) {
                showLoading(false, R.string.connecting);
                try {
                    // A null response only hides the loading indicator. Any parse error is printed
                    // and the list is left as it was.
                    if (obj != null) {
                        // The menu is rebuilt from scratch, so repeated responses never duplicate
                        // entries.
                        templateModes.clear();
                        JSONObject json = new JSONObject((String) obj);
                        String code = json.getString("code");
                        TextMenuMode textMenuItem;
                        if (code != null && code.equals("0")) {
                            String data = json.getString("data");
                            TextMenuMode selected = null;
                            JSONArray array = new JSONArray(data);
                            for (int i = 0; i < array.length(); i++) {
                                textMenuItem = new TextMenuMode();
                                textMenuItem.setSelected(array.getJSONObject(i).getInt("selected"));
                                // temp_id is read as an int and stored as a string. applyTemplate
                                // later parses it back with Integer.parseInt.
                                textMenuItem.setId(String.valueOf(array.getJSONObject(i).getInt("temp_id")));
                                textMenuItem.setName(array.getJSONObject(i).getString("temp_name"));
                                // The tag keeps the raw temp_info JSON text, which applyTemplate
                                // parses into permissions.
                                textMenuItem.setTag(array.getJSONObject(i).getString("temp_info"));
                                templateModes.add(textMenuItem);
                                // If several entries have selected == 1, the last one wins. If
                                // none does, no rows are built and buildSnapshot keeps returning
                                // null.
                                if (textMenuItem.getSelected() == 1) {
                                    selected = textMenuItem;
                                }
                            }
                            if (selected != null) {
                                applyTemplate(selected);
                            }
                            templateAdapter.notifyDataSetChanged();
                        } else {
                            String msg = json.getString("msg");
                            ToastUtils.showTextToast(DefinedCirGroupPermissionActivity.this, msg, Toast.LENGTH_SHORT);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, this).request(sb.toString());
    }

    /**
     * Records the template as current, parses its tag into permissionMap and rebuilds the rows. A
     * malformed tag leaves the map empty or partial, and the rows are then not rebuilt.
     */
    private void applyTemplate(TextMenuMode selected) {
        selectedTemplateId = selected.getId();
        selectedTemplateText.setText(selected.getName());
        try {
            permissionMap.clear();
            JSONObject json = null;
            String permissionInfo = (String) selected.getTag();
            JSONArray array = new JSONArray(permissionInfo);
            for (int i = 0; i < array.length(); i++) {
                json = array.getJSONObject(i);
                PermissonModel model = parsePermission(json);
                permissionMap.put(model.getId(), model);
            }
            showPermissions(Integer.parseInt(selected.getId()), permissionMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private PermissonModel parsePermission(JSONObject json) throws JSONException {
        // The fourth constructor argument is always 1 here.
        return new PermissonModel(json.getString("id"), json.getString("name"), json.getInt("val"), 1);
    }

    /**
     * Rebuilds all rows from the map. Each missing key yields an empty label and value 0 (see
     * modelName and permissionValue), so a sparse template still shows all twelve rows.
     */
    protected void showPermissions(int templateId, Map<String, PermissonModel> models) {
        seeBrotherItem = new PermissionItemView(this, modelName(models.get("see_brother")), permissionValue(models.get("see_brother")));
        seeSystemItem = new PermissionItemView(this, modelName(models.get("see_system")), permissionValue(models.get("see_system")));
        createChildItem = new PermissionItemView(this, modelName(models.get("create_child")), permissionValue(models.get("create_child")));
        relateToItem = new PermissionItemView(this, modelName(models.get("relate_to")), permissionValue(models.get("relate_to")));
        relateFromItem = new PermissionItemView(this, modelName(models.get("relate_from")), permissionValue(models.get("relate_from")));
        canTransferItem = new PermissionItemView(this, modelName(models.get("can_transfer")), permissionValue(models.get("can_transfer")));
        autoInItem = new PermissionItemView(this, modelName(models.get("auto_in")), permissionValue(models.get("auto_in")));
        autoQuitItem = new PermissionItemView(this, modelName(models.get("auto_quit")), permissionValue(models.get("auto_quit")));
        memberLimitItem = new PermissionItemView(this, modelName(models.get("member_limit")), permissionValue(models.get("member_limit")));
        allowInItem = new PermissionItemView(this, modelName(models.get("allow_in")), permissionValue(models.get("allow_in")));
        sendNewsItem = new PermissionItemView(this, modelName(models.get("send_news")), permissionValue(models.get("send_news")));
        seeGroupMemberItem = new PermissionItemView(this, modelName(models.get("see_groupmember")), permissionValue(models.get("see_groupmember")));
        seeBrotherItem.setKey("see_brother");
        seeSystemItem.setKey("see_system");
        createChildItem.setKey("create_child");
        relateToItem.setKey("relate_to");
        relateFromItem.setKey("relate_from");
        canTransferItem.setKey("can_transfer");
        autoInItem.setKey("auto_in");
        autoQuitItem.setKey("auto_quit");
        memberLimitItem.setKey("member_limit");
        allowInItem.setKey("allow_in");
        sendNewsItem.setKey("send_news");
        seeGroupMemberItem.setKey("see_groupmember");

        // Removing all views also drops the previous template's sub-rows before
        // buildGroupMemberItems adds new ones.
        permissionContainer.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every main row is fixed at 45 dp high.
        params.height = CommonUtils2.dpToPx(this, 45.0);

        permissionContainer.addView(seeBrotherItem.getView(), params);
        permissionContainer.addView(seeSystemItem.getView(), params);
        permissionContainer.addView(createChildItem.getView(), params);
        permissionContainer.addView(relateToItem.getView(), params);
        permissionContainer.addView(relateFromItem.getView(), params);
        permissionContainer.addView(canTransferItem.getView(), params);
        permissionContainer.addView(autoInItem.getView(), params);
        permissionContainer.addView(autoQuitItem.getView(), params);
        permissionContainer.addView(memberLimitItem.getView(), params);
        permissionContainer.addView(allowInItem.getView(), params);
        permissionContainer.addView(sendNewsItem.getView(), params);
        permissionContainer.addView(seeGroupMemberItem.getView(), params);

        // Each row is enabled only for the custom template (id 0) opened by a root manager.
        seeBrotherItem.setEnabledState(templateId == 0 && isRootManager == 1);
        seeSystemItem.setEnabledState(templateId == 0 && isRootManager == 1);
        createChildItem.setEnabledState(templateId == 0 && isRootManager == 1);
        relateToItem.setEnabledState(templateId == 0 && isRootManager == 1);
        relateFromItem.setEnabledState(templateId == 0 && isRootManager == 1);
        canTransferItem.setEnabledState(templateId == 0 && isRootManager == 1);
        autoInItem.setEnabledState(templateId == 0 && isRootManager == 1);
        autoQuitItem.setEnabledState(templateId == 0 && isRootManager == 1);
        memberLimitItem.setEnabledState(templateId == 0 && isRootManager == 1);
        allowInItem.setEnabledState(templateId == 0 && isRootManager == 1);
        sendNewsItem.setEnabledState(templateId == 0 && isRootManager == 1);
        seeGroupMemberItem.setEnabledState(templateId == 0 && isRootManager == 1);

        // The sub-rows are appended after the twelve main rows and are all given the current
        // see_groupmember value.
        buildGroupMemberItems(permissionValue(models.get("see_groupmember")));

        // The sub-rows are shown only in editable mode; otherwise showSeeGroupMemberDesc shows the
        // choice as text on the row itself.
        setItemsVisibility(templateId == 0 && isRootManager == 1 ? View.VISIBLE : View.GONE);

        showSeeGroupMemberDesc(permissionValue(models.get("see_groupmember")), templateId == 0 && isRootManager == 1, modelName(models
                .get("see_groupmember")));

        // The popup is created once, with the first template's see_groupmember value. Later
        // templates update it only through the item listeners.
        if (memberPopup == null) {
            memberPopup = new GroupMemberDialog(this, Integer.parseInt(seeGroupMemberItem.getTypeValue()), memberPopupItemClick);
        }
        // Here the last character comes from the see_groupmember row, while buildSnapshot takes it
        // from the selected sub-row. For example, the values "1", "0" and "2" join as "102", with
        // no separator.
        if (permissionSnapshot == null) {
            permissionSnapshot = new StringBuffer().append(seeBrotherItem.getTypeValue()).append(seeSystemItem.getTypeValue())
                    .append(createChildItem.getTypeValue()).append(relateToItem.getTypeValue()).append(relateFromItem.getTypeValue())
                    .append(canTransferItem.getTypeValue()).append(autoInItem.getTypeValue()).append(autoQuitItem.getTypeValue())
                    .append(memberLimitItem.getTypeValue()).append(allowInItem.getTypeValue()).append(sendNewsItem.getTypeValue())
                    .append(seeGroupMemberItem.getTypeValue());
        }
    }

    private void setItemsVisibility(int visibility) {
        for (PermissionItemView groupMemberItem : groupMemberItems) {
            groupMemberItem.setVisibility(visibility);
        }
    }

    /**
     * In editable mode the row shows prefix plus a "look" hint and opens memberPopup when tapped.
     * Otherwise it shows fixed text for values 1 to 3 and no click action. Any other value leaves
     * the text as the row was built.
     */
    private void showSeeGroupMemberDesc(int val, boolean editable, String prefix) {
        if (editable) {
            seeGroupMemberItem.setText(prefix + getResources().getString(R.string.look_desc), showMemberPopup);
        } else {
            switch (val) {
            case 1:
                seeGroupMemberItem.setText(getResources().getString(R.string.see_groupmember1_1), null);
                break;

            case 2:
                seeGroupMemberItem.setText(getResources().getString(R.string.see_groupmember2_2), null);
                break;

            case 3:
                seeGroupMemberItem.setText(getResources().getString(R.string.see_groupmember3_3), null);
                break;
            default:
                break;
            }
        }
    }

    private String modelName(PermissonModel permissonModel) {
        return permissonModel != null ? permissonModel.getName() : "";
    }

    private int permissionValue(PermissonModel permissonModel) {
        return permissonModel != null ? permissonModel.getVal() : 0;
    }

    /**
     * Sends only circle_id and temp_id. On code "0" the activity finishes with RESULT_OK;
     * otherwise the server's msg is shown and the user stays on the page.
     */
    private void submitTemplate(String circleId2, String selectedTemplateId2) {
        StringBuffer sb = new StringBuffer(App.BASE_URL);
        sb.append("/Hyhh/CirclesInCircles/SetCircleSystemTemplate");
        showLoading(true, R.string.connecting);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        BasicNameValuePair param = new BasicNameValuePair("circle_id", circleId2);
        params.add(param);
        param = new BasicNameValuePair("temp_id", selectedTemplateId2);
        params.add(param);
        new HttpRequester(this, params, true, true, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object obj, int what) {
                showLoading(false, R.string.connecting);
                if (obj != null) {
                    try {
                        JSONObject json = new JSONObject((String) obj);
                        String code = json.getString("code");
                        String msg;
                        if (code != null && code.equals("0")) {
                            finishWithResult(Activity.RESULT_OK);
                        } else {
                            msg = json.getString("msg");
                            ToastUtils.showTextToast(DefinedCirGroupPermissionActivity.this, msg, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, this).request(sb.toString());
    }

    /**
     * Posts type "1" and one value per permission key. see_groupmember is taken from the selected
     * sub-row rather than from the main row, and it is null if no sub-row is selected.
     */
    private void updateCircleLimits(String circle_id) {
        StringBuffer sb = new StringBuffer(App.BASE_URL);
        sb.append("/Hyhh/Circles/UpdateCircleLimits");
        showLoading(true, R.string.connecting);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        BasicNameValuePair param = new BasicNameValuePair("circle_id", circle_id);
        params.add(param);
        param = new BasicNameValuePair("type", "1");
        params.add(param);
        param = new BasicNameValuePair("see_system", seeSystemItem.getTypeValue());
        params.add(param);
        param = new BasicNameValuePair("see_brother", seeBrotherItem.getTypeValue());
        params.add(param);
        param = new BasicNameValuePair("create_child", createChildItem.getTypeValue());
        params.add(param);
        param = new BasicNameValuePair("can_transfer", canTransferItem.getTypeValue());
        params.add(param);
        param = new BasicNameValuePair("relate_to", relateToItem.getTypeValue());
        params.add(param);
        param = new BasicNameValuePair("relate_from", relateFromItem.getTypeValue());
        params.add(param);
        param = new BasicNameValuePair("auto_in", autoInItem.getTypeValue());
        params.add(param);
        param = new BasicNameValuePair("auto_quit", autoQuitItem.getTypeValue());
        params.add(param);
        param = new BasicNameValuePair("member_limit", memberLimitItem.getTypeValue());
        params.add(param);
        param = new BasicNameValuePair("allow_in", allowInItem.getTypeValue());
        params.add(param);
        param = new BasicNameValuePair("send_news", sendNewsItem.getTypeValue());
        params.add(param);
        param = new BasicNameValuePair("see_groupmember", selectedGroupMemberValue());
        params.add(param);
        new HttpRequester(this, params, true, true, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object obj, int what) {
                showLoading(false, R.string.connecting);
                if (obj != null) {
                    try {
                        JSONObject json = new JSONObject((String) obj);
                        String code = json.getString("code");
                        String msg;
                        if (code != null && code.equals("0")) {
                            finishWithResult(Activity.RESULT_OK);
                        } else {
                            msg = json.getString("msg");
                            ToastUtils.showTextToast(DefinedCirGroupPermissionActivity.this, msg, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, this).request(sb.toString());
    }

    /**
     * The sub-row values are 1, 2 and 3 with keys see_groupmember1 to see_groupmember3. Each one
     * is told the shared defaultValue through setType.
     */
    private void buildGroupMemberItems(int defaultValue) {
        if (groupMemberItems.size() > 0) {
            groupMemberItems.clear();
            for (PermissionItemView memberItem : groupMemberItems) {
                permissionContainer.removeView(memberItem.getView());
            }
        }
        // Sub-rows are indented by 18 dp and are 45 dp high, the same height as the main rows.
        for (int i = 0; i < groupMemberLabelIds.length; i++) {
            PermissionItemView itemView = new PermissionItemView(this, getResources().getString(groupMemberLabelIds[i]), i + 1);
            itemView.setKey("see_groupmember" + String.valueOf(i + 1));
            itemView.setType(defaultValue);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(CommonUtils2.dpToPx(DefinedCirGroupPermissionActivity.this, 18.0), 0, 0, 0);
            params.height = CommonUtils2.dpToPx(DefinedCirGroupPermissionActivity.this, 45.0);
            // itemCheckListener is a field initializer, so it is already set by the time onCreate
            // reaches this method.
            itemView.setListener(itemCheckListener);
            permissionContainer.addView(itemView.getView(), params);
            groupMemberItems.add(itemView);
        }
    }

    /**
     * Acts only on a sub-row that is not already selected. Its value is copied to all sub-rows and
     * to the popup's check mark, so exactly one choice stays in force across both.
     */
    PermissionItemView.SelectListener itemCheckListener = new PermissionItemView.SelectListener() {
        @Override
        public void onSelected(PermissionItemView itemView) {
            if (!itemView.isSelected()) {
                applyValueToItems(Integer.parseInt(itemView.getTypeValue()));
                if (memberPopup != null) {
                    memberPopup.updateCheckState(Integer.parseInt(itemView.getTypeValue()));
                }
            }
        }
    };

    /**
     * setType with the same value on every sub-row is what moves the selection from one sub-row to
     * another.
     */
    private void applyValueToItems(int value) {
        for (PermissionItemView itemView : groupMemberItems) {
            itemView.setType(value);
        }
    }

    @Override
    public void onClick(View v) {
        // This activity is the click listener for the title buttons, the template row, the
        // template menu items (through the adapter) and the unsaved-changes dialog.
        switch (v.getId()) {
        case R.id.titleright: {
            noticeDialog.show();
            break;
        }
        case R.id.titleleft:
            confirmExit();
            break;
        case R.id.sel_standard_rl: {
            // The adapter is refreshed before showing, so the selection changed by applyTemplate
            // is reflected.
            templateAdapter.notifyDataSetChanged();
            if (templatePopup != null) {
                if (templatePopup.isShowing()) {
                    templatePopup.dismiss();
                } else {
                    templatePopup.show();
                }
            }
            break;
        }
        case R.id.schoolinfoitem_rl: {
            // Each menu item's tag holds its TextMenuMode. Applying it rebuilds the rows right
            // away; nothing is sent until the user confirms.
            TextMenuMode selected = (TextMenuMode) v.getTag();
            applyTemplate(selected);
            if (templatePopup.isShowing()) {
                templatePopup.dismiss();
            }
            break;
        }
        case R.id.yes:
            // Leaving without saving: the activity finishes with RESULT_CANCELED and no request is
            // sent.
            finishWithResult(Activity.RESULT_CANCELED);
            break;
        default:
            break;
        }
    }

    /**
     * The result intent carries no extras; callers only get the result code.
     */
    private void finishWithResult(int result) {
        Intent intent = new Intent();
        setResult(result, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null until showPermissions has created the rows. The values are joined in the same
     * order as permissionSnapshot, so the two strings can be compared directly.
     */
    private String buildSnapshot() {
        if (seeBrotherItem == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer().append(seeBrotherItem.getTypeValue()).append(seeSystemItem.getTypeValue())
                .append(createChildItem.getTypeValue()).append(relateToItem.getTypeValue()).append(relateFromItem.getTypeValue())
                .append(canTransferItem.getTypeValue()).append(autoInItem.getTypeValue()).append(autoQuitItem.getTypeValue())
                .append(memberLimitItem.getTypeValue()).append(allowInItem.getTypeValue()).append(sendNewsItem.getTypeValue())
                .append(selectedGroupMemberValue());
        return sb.toString();
    }

    /**
     * Returns the value of the first selected sub-row, or null when none is selected or the
     * sub-rows are not built.
     */
    private String selectedGroupMemberValue() {
        String value = null;
        for (PermissionItemView memberItem : groupMemberItems) {
            if (memberItem.isSelected()) {
                value = memberItem.getTypeValue();
                break;
            }
        }
        return value;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismissPopups();
        finishWithResult(Activity.RESULT_CANCELED);
    }

    /**
     * Both dialogs may still be null here, so each is checked before use.
     */
    private void dismissPopups() {
        if (templatePopup != null && templatePopup.isShowing()) {
            templatePopup.dismiss();
        }
        if (unsavedDialog != null && unsavedDialog.isShowing()) {
            unsavedDialog.dismiss();
        }
    }

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }

    /**
     * The page finishes at once if rows were never built or nothing differs from the snapshot.
     * Otherwise a lazily created confirm dialog asks whether to discard. memberPopup is non-null
     * in that branch, because a non-null snapshot means showPermissions has run.
     */
    private void confirmExit() {
        if (buildSnapshot() == null || permissionSnapshot == null || buildSnapshot().equals(permissionSnapshot.toString())) {
            finishWithResult(Activity.RESULT_CANCELED); // don't send update request
        } else {
            if (unsavedDialog == null) {
                unsavedDialog = DialogUtils.createConfirmDialog(this, R.string.updatecirgrouppermnotice, this, 2);
            }
            if (!unsavedDialog.isShowing()) {
                unsavedDialog.show();
            }
            if (memberPopup.isShowing()) {
                memberPopup.dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through the unsaved-changes check. The method returns false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;

    }
}
