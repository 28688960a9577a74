/*
 * Lists one parent tag's child tags in rows of four and lets the user toggle them against the
 * selection list passed in the intent. Each tap flips a fresh CirsignInfo, hands it to the
 * CirsignSubmitDispatcher singleton, updates the list with a three-entry, oldest-first cap and
 * redraws. An optional footer opens CirsignUserdefinedActivity under request 105, and the tag
 * fields it returns are forwarded with result 105. Leaving by back or the title icon returns
 * result 101 with no data, and GuideCirsignlistActivity's onActivityResult reacts to 101 by
 * refreshing and to 105 by forwarding.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.datamodel.CirsignInfo;
import lww.wecircle.datamodel.CirsignList;
import lww.wecircle.utils.CirsignSubmitDispatcher;

public class GuideCirsignlistMoreActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private TextView noSignText;
    private View userDefinedButton;

    private String title;
    /**
     * Taken from the isfootview extra; it must be read before initViews, which uses it to decide
     * whether to attach the footer.
     */
    private boolean hasFootView;

    private TagGridAdapter adapter;
    /**
     * Flat list of child tags, in which row r of the list shows indices 4r to 4r+3.
     */
    private ArrayList<CirsignList.DataEntity.IndustryEntity.ChildEntity> children;
    private String parentId;

    private CirsignSubmitDispatcher selectionManager;
    /**
     * Selection list from the cirsignHYList extra; it must be non-null because bindTagCell
     * iterates it on every bind.
     */
    private ArrayList<CirsignInfo> selectedTags;

    private void initViews() {
        listView = (ListView) findViewById(R.id.morecirsignlist_listview);
        // The footer is inflated even when it is not attached, so noSignText and userDefinedButton
        // are never null and bindListeners can always run.
        View view = View.inflate(this, R.layout.cirsignlist_footview, null);
        if (hasFootView) {
            // Added before initList calls setAdapter, which older ListView versions require for
            // footers.
            listView.addFooterView(view);
        }
        noSignText = (TextView) view.findViewById(R.id.cirsign_nosign);
        userDefinedButton = view.findViewById(R.id.cirsign_userdefined);
    }

    private void initList() {
        setTitleLeftIcon(R.drawable.title_back, true, this);
        setTitleTextNoColor(title, 9);
        noSignText.setText(getResources().getString(R.string.no_sign_xfhy));
        adapter = new TagGridAdapter();
        listView.setAdapter(adapter);
        // Row clicks are disabled and the selector made transparent, since each of the four cells
        // in a row handles its own click.
        listView.setOnItemClickListener(null);
        listView.setSelector(new ColorDrawable(0x00000000));
    }

    private void bindListeners() {
        userDefinedButton.setOnClickListener(this);
    }

    private void finishWithSelection() {
        // Result 101 is sent without an intent, so the edited selectedTags list is not passed
        // back; tag toggles leave this screen only through the dispatcher.
        setResult(101);
        finish();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 105:

                // With no returned intent this screen stays open; otherwise the single tag, type
                // and pid are copied and passed up with result 105, whatever the result code was.
                if (data != null) {
                    CirsignInfo selectedHyInfo = data.getParcelableExtra("sel_hy_sign");
                    CirsignInfo selectedInfoxq = data.getParcelableExtra("sel_xq_sign");
                    String type = data.getStringExtra("type");
                    String pid = data.getStringExtra("pid");
                    Intent intent = new Intent();
                    intent.putExtra("sel_hy_sign", selectedHyInfo);
                    intent.putExtra("sel_xq_sign", selectedInfoxq);
                    intent.putExtra("type", type);
                    intent.putExtra("pid", pid);
                    setResult(105, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always leaves with result 101 instead of the default canceled result.
        finishWithSelection();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleleft:
                finishWithSelection();
                break;
            case R.id.cirsign_userdefined:
                Intent intent = new Intent(this, CirsignUserdefinedActivity.class);
                // Type 3 and the parent id go to the custom-tag screen, and its answer comes back
                // under request 105.
                intent.putExtra("type", 3);
                intent.putExtra("pid", parentId);
                startActivityForResult(intent, 105);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morecirsignlist);
        Intent intent = getIntent();
        // The child, title and pid extras are read before initViews and initList use them.
        children = intent.getParcelableArrayListExtra("child");
        title = intent.getStringExtra("title");
        parentId = intent.getStringExtra("pid");
        hasFootView = intent.getBooleanExtra("isfootview", false);
        selectedTags = intent.getParcelableArrayListExtra("cirsignHYList");
        selectionManager = CirsignSubmitDispatcher.getInstance();
        initViews();
        initList();
        bindListeners();
    }

    class TagGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Rows are the child count divided by four, rounded up: 10 children give 10 / 4 + 1 =
            // 3 rows, 8 give exactly 2, and a missing child list gives 0.
            return children != null ? (children.size() % 4 == 0 ? children.size() / 4 : children.size() / 4 + 1) : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows reuse their holder, so bindTagCell must reset every cell it touches.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(GuideCirsignlistMoreActivity.this, R.layout.item_cirsign_hymore, null);
                holder.row1 = (TextView) convertView.findViewById(R.id.cirsign_row1);
                holder.row2 = (TextView) convertView.findViewById(R.id.cirsign_row2);
                holder.row3 = (TextView) convertView.findViewById(R.id.cirsign_row3);
                holder.row4 = (TextView) convertView.findViewById(R.id.cirsign_row4);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindTagCell(pos, holder.row1, 0);
            bindTagCell(pos, holder.row2, 1);
            bindTagCell(pos, holder.row3, 2);
            bindTagCell(pos, holder.row4, 3);
            return convertView;
        }

        private void bindTagCell(int pos, TextView label, int idx) {
            // Flat index is pos * 4 + idx. Cells past the end of a partial last row are cleared so
            // a recycled row leaves no text, colour or listener behind.
            if (children.size() > pos * 4 + idx) {
                final CirsignList.DataEntity.IndustryEntity.ChildEntity e = children.get(pos * 4 + idx);
                label.setText(e.tag_name);
                // A new CirsignInfo is built on each bind with isCheck false, then marked checked
                // if any selected entry shares its tag_id, so the highlight always follows
                // selectedTags.
                final CirsignInfo tagInfo = new CirsignInfo(e.tag_name, e.tag_id, false);
                for (CirsignInfo tag : selectedTags) {
                    if (tag.tag_id.equals(e.tag_id)) {
                        tagInfo.isCheck = true;
                    }
                }

                if (tagInfo.isCheck) {
                    label.setBackgroundResource(R.drawable.cirsign_juxing_pre);
                    label.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    label.setBackgroundResource(R.drawable.cirsign_juxing_nor);
                    label.setTextColor(Color.parseColor("#000000"));
                }

                // The listener is replaced on every bind, so a recycled cell never toggles the tag
                // it showed before.
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tagInfo.isCheck = !tagInfo.isCheck;
                        // The dispatcher receives the toggled info before the local list is
                        // updated; both see the new isCheck value.
                        if (selectionManager != null) {
                            selectionManager.dispatchInfo(tagInfo);
                        }
                        if (tagInfo.isCheck) {
                            // Same cap as the tag pages: with three selected, checking a fourth
                            // drops index 0, so [A, B, C] plus D gives [B, C, D]. With more than
                            // three already selected, the tap is not recorded here.
                            if (selectedTags.size() < 3) {
                                selectedTags.add(tagInfo);
                            } else if (selectedTags.size() == 3) {
                                selectedTags.remove(0);
                                selectedTags.add(tagInfo);
                            }
                        } else {
                            for (int i = 0; i < selectedTags.size(); i++) {
                                if (selectedTags.get(i).tag_id.equals(tagInfo.tag_id)) {
                                    selectedTags.remove(i);
                                }
                            }
                        }
                        // Redraws every row, so a tag evicted from the list loses its highlight
                        // even when it sits in another row.
                        notifyDataSetChanged();
                    }
                });
            } else {
                label.setText("");
                label.setBackgroundResource(0);
                label.setOnClickListener(null);
            }

        }

        /**
         * Holds the four cells of one row, filled from indices 0 to 3 by bindTagCell.
         */
        class ViewHolder {
            public TextView row1;
            public TextView row2;
            public TextView row3;
            public TextView row4;
        }
    }

}
