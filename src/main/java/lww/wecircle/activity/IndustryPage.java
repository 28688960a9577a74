/*
 * Builds a list of industry tag groups where the user picks a single child tag, shown in a header
 * label and as a highlighted cell. The constructor inflates the page, attaches the header and then
 * sets the adapter. The adapter's getView fills the shared currentItems list, which bindChild
 * reads right after. Tapping a tag flips its check flag, passes it to the IndustryListener and
 * calls refreshCheckedLabels, which redraws the header from selectedInfos and rebinds every row.
 * The selection list is the caller's own object, held by reference, and the "more" link hands it
 * to CirsignlistMoreActivity under request code 105.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.CirsignInfo;
import lww.wecircle.datamodel.CirsignList;
import lww.wecircle.utils.CirsignInfoDispatcher;

public class IndustryPage extends Fragment implements View.OnClickListener {

    /**
     * Receives each toggled tag; the constructor also registers it with the CirsignInfoDispatcher
     * singleton.
     */
    IndustryListener listener;
    public Context context;
    public View rootView;
    private ListView listView;
    private TextView firstCheckedText;
    private View checkedContainer;
    private IndustryAdapter adapter;
    private View placeholderView;

    /**
     * Scratch list that getView rebuilds for the row it is binding; bindChild indexes into it, so
     * it only ever holds the latest row's first six children.
     */
    private List<CirsignInfo> currentItems;

    private List<CirsignList.DataEntity.IndustryEntity> industries;
    /**
     * Caller's selection list, held by reference; only entry 0 is read, as the one chosen tag, and
     * each read casts it to CirsignInfo.
     */
    private ArrayList<? extends Parcelable> selectedInfos;

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    /**
     * paramContext must be an Activity whose Application is App, since the preferences lookup
     * casts both. initHeader must run before setupAdapter because it looks up listView, which
     * setupAdapter gives the adapter and refreshCheckedLabels then notifies.
     */
    public IndustryPage(Context paramContext,List<CirsignList.DataEntity.IndustryEntity> industries,ArrayList<CirsignInfo> currentCirsignHyList,IndustryListener listener){
        this.context = paramContext;
        this.industries = industries;
        this.selectedInfos = currentCirsignHyList;
        this.listener = listener;
        this.rootView = View.inflate(context, R.layout.fragment_cirsignlist,null);
        CirsignInfoDispatcher.getInstance().setListener(listener);
        preferences = ((App)((Activity)context).getApplication()).getDefaultPreferences();
        preferencesEditor = preferences.edit();
        initHeader();
        setupAdapter();
        configureListView();
    }

    private void initHeader(){
        View header = View.inflate(context, R.layout.cirsignlist_headview,null);
        checkedContainer = header.findViewById(R.id.cirsign_ll_checked);
        firstCheckedText = (TextView) header.findViewById(R.id.cirsign_tv_checked1);
        TextView text2 = (TextView) header.findViewById(R.id.cirsign_tv_checked2);
        TextView text3 = (TextView) header.findViewById(R.id.cirsign_tv_checked3);

        //最多选择一个，将后面两个隐掉
        text2.setVisibility(View.INVISIBLE);
        text3.setVisibility(View.INVISIBLE);

        listView = (ListView) rootView.findViewById(R.id.cirsignlist_listview);
        // As a header view it scrolls with the industry rows instead of staying fixed above them.
        listView.addHeaderView(header);


    }
    /**
     * Rows respond only through their own cell listeners; item clicks are cleared and a fully
     * transparent selector (color 0) hides the row press highlight.
     */
    private void configureListView(){
        listView.setOnItemClickListener(null);
        listView.setSelector(new ColorDrawable(0));
    }

    private void setupAdapter() {
        adapter = new IndustryAdapter();
        listView.setAdapter(adapter);
        refreshCheckedLabels();
    }

    private void refreshAdapter(){
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty selection shows a blank label on the unselected background; otherwise the first
     * entry's tag_name on the selected background. Ends by notifying the adapter, so every visible
     * row is rebound from the current selection.
     */
    public void refreshCheckedLabels(){
        if(selectedInfos.size() == 0){
            firstCheckedText.setText("");
            firstCheckedText.setBackgroundResource(R.drawable.cirsign_juxing_nor2);
        }else{
            firstCheckedText.setText(((CirsignInfo) selectedInfos.get(0)).tag_name);
            firstCheckedText.setBackgroundResource(R.drawable.cirsign_juxing_pre);
        }
        refreshAdapter();
    }

    /**
     * Gets the CirsignInfo whose isCheck was just flipped; refreshCheckedLabels runs right after
     * it returns, so any change it makes to the shared selection shows at once.
     */
    public interface IndustryListener{
        public void onCheck(CirsignInfo info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }


    /**
     * 行业底下分类个数
     */
    private final static int CHILD_COUNT = 6;
    /**
     * One row per industry; getItem and getItemId return null and 0 because rows are bound only
     * through getView and item clicks are disabled.
     */
    class IndustryAdapter extends BaseAdapter{

        /**
         * Caches a row's industry name, its six tag cells (one per CHILD_COUNT slot) and its more
         * link.
         */
        class ViewHolder{
            TextView moreText;
            TextView columnText;
            TextView row1Text;
            TextView row2Text;
            TextView row3Text;
            TextView row4Text;
            TextView row5Text;
            TextView row6Text;

        }

        @Override
        public int getCount() {
            // A null industry list shows no rows instead of failing.
            return industries!=null?industries.size():0;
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
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Views are inflated and looked up once per row view; recycled rows get them back from
            // the tag.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(context,R.layout.item_cirsign_hy,null);
                holder.columnText = (TextView) convertView.findViewById(R.id.cirsign_col);
                holder.row1Text = (TextView) convertView.findViewById(R.id.cirsign_row1);
                holder.row2Text = (TextView) convertView.findViewById(R.id.cirsign_row2);
                holder.row3Text = (TextView) convertView.findViewById(R.id.cirsign_row3);
                holder.row4Text = (TextView) convertView.findViewById(R.id.cirsign_row4);
                holder.row5Text = (TextView) convertView.findViewById(R.id.cirsign_row5);
                holder.row6Text = (TextView) convertView.findViewById(R.id.cirsign_row6);
                holder.moreText = (TextView) convertView.findViewById(R.id.cirsign_more);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            final CirsignList.DataEntity.IndustryEntity industry = industries.get(position);
            final List<CirsignList.DataEntity.IndustryEntity.ChildEntity> children = industry.child;

            // Rebuilt on each bind with fresh CirsignInfo copies of up to six children, each
            // marked checked when its tag_id equals the selected entry's.
            currentItems = new ArrayList<CirsignInfo>();

            //行业名称
            holder.columnText.setText(industry.tag_name);

            //前六个子分类
            for(int i=0;i<CHILD_COUNT;i++){
                // Industries with fewer than six children add fewer items and bindChild hides the
                // surplus cells. Example: 4 children give items 0 to 3, so row5Text and row6Text
                // go invisible.
                if(i<children.size()){
                    CirsignList.DataEntity.IndustryEntity.ChildEntity child = children.get(i);
                    //一项都没选中
                    if(selectedInfos.size() == 0){
                        currentItems.add(new CirsignInfo(child.tag_name,child.tag_id,false));
                    }else{
                        String checkedId = ((CirsignInfo) selectedInfos.get(0)).tag_id;
                        //该项为已选中的项
                        if((children.get(i).tag_id).equals(checkedId)){
                            currentItems.add(new CirsignInfo(child.tag_name,child.tag_id,true));
                        }else{
                            currentItems.add(new CirsignInfo(child.tag_name,child.tag_id,false));
                        }
                    }
                }
            }

            //后面的项是否被选中
            boolean isCheckLastItems = false;
            // Only with more than CHILD_COUNT children and exactly one selection can the chosen
            // tag lie past the first six. Example: 9 children with the selection matching child 7
            // set the flag, as the loop checks indexes 6 to 8.
            if(children.size()>CHILD_COUNT && selectedInfos.size() == 1){
                for(int i = CHILD_COUNT;i < children.size();i++){
                    if(children.get(i).tag_id.equals(((CirsignInfo) selectedInfos.get(0)).tag_id)){
                        isCheckLastItems = true;
                    }
                }
            }



            // A selection hidden past the sixth child is pinned to the first cell, and cells 2 to
            // 6 show children 0 to 4, so child 5 drops out of this row.
            if(isCheckLastItems){
                bindSelectedItem(holder.row1Text, 0);
                bindChild(holder.row2Text, 0);
                bindChild(holder.row3Text, 1);
                bindChild(holder.row4Text, 2);
                bindChild(holder.row5Text, 3);
                bindChild(holder.row6Text, 4);
            }else{
                bindChild(holder.row1Text, 0);
                bindChild(holder.row2Text, 1);
                bindChild(holder.row3Text, 2);
                bindChild(holder.row4Text, 3);
                bindChild(holder.row5Text, 4);
                bindChild(holder.row6Text, 5);
            }

            // Opens the full child list for this industry with its children, name, id, the
            // selection and the activity's isFootView flag; context must be a CirsignlistActivity,
            // which gets the result under request code 105.
            holder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,CirsignlistMoreActivity.class);
                    // The cast needs industry.child to be an ArrayList; any other List type throws
                    // ClassCastException on tap.
                    intent.putParcelableArrayListExtra("child",(ArrayList<CirsignList.DataEntity.IndustryEntity.ChildEntity>)children);
                    intent.putExtra("title",industry.tag_name);
                    intent.putExtra("pid",industry.tag_id);

                    intent.putParcelableArrayListExtra("cirsignHYList",selectedInfos);

                    intent.putExtra("isfootview",((CirsignlistActivity)context).isFootView);
                    ((CirsignlistActivity)context).startActivityForResult(intent,105);
                }
            });
            return convertView;
        }

        /**
         * Binds cell itemPosition from currentItems, so it must be called within the same getView
         * after currentItems is built. Checked items get the selected background with white text,
         * others the normal one with black. Past the end the cell turns INVISIBLE, keeping its
         * slot in the row.
         */
        private void bindChild(TextView holderTextView, final int itemPosition){
            if(itemPosition < currentItems.size()){
                final CirsignInfo info = currentItems.get(itemPosition);

                if(info.isCheck){
                    holderTextView.setBackgroundResource(R.drawable.cirsign_juxing_pre);
                    holderTextView.setTextColor(Color.parseColor("#ffffff"));
                }else{
                    holderTextView.setBackgroundResource(R.drawable.cirsign_juxing_nor);
                    holderTextView.setTextColor(Color.parseColor("#000000"));
                }

                holderTextView.setText(info.tag_name);
                holderTextView.setVisibility(View.VISIBLE);
                holderTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the copy held in currentItems, not a selection entry; the listener
                        // gets this copy, and the following refresh rebuilds the row from
                        // selectedInfos.
                        info.isCheck = !info.isCheck;
                        if(listener != null){
                            listener.onCheck(info);
                        }
                        refreshCheckedLabels();
                    }
                });

            }else{
                holderTextView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * 显示第一项
         * @param holderTextView
         * @param itemPosition
         */
        public void bindSelectedItem(TextView holderTextView, int itemPosition){
            // Only index 0 does anything. It shows the selection entry itself and sets its isCheck
            // to true on every bind, so a tap always reports it to the listener as unchecked (true
            // flipped to false).
            if(itemPosition == 0){
                final CirsignInfo info = (CirsignInfo) selectedInfos.get(0);
                holderTextView.setBackgroundResource(R.drawable.cirsign_juxing_pre);
                holderTextView.setText(info.tag_name);
                holderTextView.setVisibility(View.VISIBLE);
                info.isCheck = true;

                holderTextView.setBackgroundResource(R.drawable.cirsign_juxing_pre);
                holderTextView.setTextColor(Color.parseColor("#ffffff"));

                holderTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        info.isCheck = !info.isCheck;
                        if(listener != null){
                            listener.onCheck(info);
                        }
                        refreshCheckedLabels();
                    }
                });
            }
        }

    }
}
