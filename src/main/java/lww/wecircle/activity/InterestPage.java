/*
 * Builds a list of interest tags, four to a row, where several can be picked, and shows up to
 * three of the picks in the header. The constructor inflates the page and adds the header. When
 * the hosting CirsignlistActivity asks for it, it also adds a footer with custom-tag and no-tag
 * buttons, then sets the adapter and listeners. Each cell is bound from a fresh CirsignInfo,
 * marked checked when its tag_id appears in selectedInfos. A tap flips it, passes it to the
 * InterestListener and calls refreshCheckedLabels, which redraws the header and rebinds all rows.
 */
package lww.wecircle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.datamodel.CirsignInfo;
import lww.wecircle.datamodel.CirsignList;

public class InterestPage implements View.OnClickListener {
    public View rootView;
    public Context context;
    private List<CirsignList.DataEntity.InterestEntity> interests;
    private InterestAdapter adapter;
    /**
     * Caller's selection list, held by reference and read on every cell bind and header refresh;
     * its order decides which names fill the three header labels.
     */
    private List<CirsignInfo> selectedInfos;

    InterestListener listener;
    private TextView userDefinedButton;
    private TextView noSignButton;
    private View checkedContainer;
    private TextView checkedText1;
    private TextView checkedText2;
    private TextView checkedText3;
    private ListView listView;

    /**
     * context must be a CirsignlistActivity, since the footer check and the custom-tag button both
     * cast to it. The three steps run in this order because setupAdapter and bindListeners use the
     * footer buttons and list view found by initHeaderAndFooter.
     */
    public InterestPage(Context context,List<CirsignList.DataEntity.InterestEntity> interests, ArrayList<CirsignInfo> currentCirsignHyList, InterestPage.InterestListener pageListener){
        this.context = context;
        this.interests = interests;
        this.selectedInfos = currentCirsignHyList;
        this.listener = pageListener;
        this.rootView = View.inflate(context,R.layout.fragment_cirsignlist,null);
        initHeaderAndFooter();
        setupAdapter();
        bindListeners();
    }

    private void initHeaderAndFooter(){
        View header = View.inflate(context,R.layout.cirsignlist_headview,null);
        View footer = View.inflate(context,R.layout.cirsignlist_footview,null);

        checkedContainer = header.findViewById(R.id.cirsign_ll_checked);
        checkedText1 = (TextView) header.findViewById(R.id.cirsign_tv_checked1);
        checkedText2 = (TextView) header.findViewById(R.id.cirsign_tv_checked2);
        checkedText3 = (TextView) header.findViewById(R.id.cirsign_tv_checked3);

        listView = (ListView) rootView.findViewById(R.id.cirsignlist_listview);
        listView.addHeaderView(header);
        // Only the attaching depends on isFootView; the footer's buttons are looked up and set up
        // below either way, so that setup never meets a null view.
        if(((CirsignlistActivity)context).isFootView){
            listView.addFooterView(footer);
        }

        userDefinedButton = (TextView) footer.findViewById(R.id.cirsign_userdefined);
        noSignButton = (TextView) footer.findViewById(R.id.cirsign_nosign);
    }

    private void setupAdapter() {
        // Relabels the footer's no-tag button with the interest-specific string; this class sets
        // no click handler on it.
        noSignButton.setText(context.getResources().getString(R.string.no_sign_xq));
        adapter = new InterestAdapter();
        listView.setAdapter(adapter);
        refreshCheckedLabels();
    }

    /**
     * Only the custom-tag button is routed to this page's onClick; row item clicks are cleared and
     * a transparent selector hides row highlights.
     */
    private void bindListeners(){
        userDefinedButton.setOnClickListener(this);
        listView.setOnItemClickListener(null);
        listView.setSelector(new ColorDrawable(0));
    }

    /**
     * Clears all three header labels, then fills one label per selection entry for sizes 1 to 3; a
     * larger selection matches no branch and leaves all three blank. Ends by notifying the adapter
     * so every row is rebound.
     */
    private void refreshCheckedLabels(){
        checkedText1.setText("");
        checkedText2.setText("");
        checkedText3.setText("");
        checkedText1.setBackgroundResource(R.drawable.cirsign_juxing_nor2);
        checkedText2.setBackgroundResource(R.drawable.cirsign_juxing_nor2);
        checkedText3.setBackgroundResource(R.drawable.cirsign_juxing_nor2);
        if(selectedInfos.size()!=0) {
            if (selectedInfos.size() == 1) {
                checkedText1.setText(selectedInfos.get(0).tag_name);
                checkedText1.setBackgroundResource(R.drawable.cirsign_juxing_pre);
            } else if (selectedInfos.size() == 2) {
                checkedText1.setText(selectedInfos.get(0).tag_name);
                checkedText2.setText(selectedInfos.get(1).tag_name);
                checkedText1.setBackgroundResource(R.drawable.cirsign_juxing_pre);
                checkedText2.setBackgroundResource(R.drawable.cirsign_juxing_pre);
            } else if (selectedInfos.size() == 3) {
                checkedText1.setText(selectedInfos.get(0).tag_name);
                checkedText2.setText(selectedInfos.get(1).tag_name);
                checkedText3.setText(selectedInfos.get(2).tag_name);
                checkedText1.setBackgroundResource(R.drawable.cirsign_juxing_pre);
                checkedText2.setBackgroundResource(R.drawable.cirsign_juxing_pre);
                checkedText3.setBackgroundResource(R.drawable.cirsign_juxing_pre);
            }
        }
        refreshAdapter();
    }

    private void refreshAdapter(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Gets the fresh CirsignInfo whose isCheck was just flipped; the header and grid are redrawn
     * from selectedInfos right after it returns.
     */
    public interface InterestListener{
        public void onCheck(CirsignInfo info);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Opens the custom-tag screen with type 2, for result code 105 on the hosting
            // CirsignlistActivity.
            case R.id.cirsign_userdefined:
                Intent intent = new Intent(context, CirsignUserdefinedActivity.class);
                intent.putExtra("type", 2);
                ((CirsignlistActivity)context).startActivityForResult(intent, 105);
                break;
        }
    }


    class InterestAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Rows are the interest count divided by four, rounded up, or 0 for a null list.
            // Example: 10 interests give 10/4+1 = 3 rows, while 8 give exactly 2.
            return interests!=null?interests.size()%4==0?interests.size()/4:interests.size()/4+1:0;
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
            InterestViewHolder holder;
            // Views are inflated and looked up once per row view; recycled rows get them back from
            // the tag.
            if(convertView==null){
                holder = new InterestViewHolder();
                convertView = View.inflate(context,R.layout.item_cirsign_xq,null);
                holder.row1Text = (TextView) convertView.findViewById(R.id.cirsign_row1);
                holder.row2Text = (TextView) convertView.findViewById(R.id.cirsign_row2);
                holder.row3Text = (TextView) convertView.findViewById(R.id.cirsign_row3);
                holder.row4Text = (TextView) convertView.findViewById(R.id.cirsign_row4);
                convertView.setTag(holder);
            }else{
                holder = (InterestViewHolder) convertView.getTag();
            }
            // Columns 0 to 3 fill the row's four cells; on a partly filled last row the unused
            // cells are cleared.
            bindInterestCell(position, holder.row1Text, 0);
            bindInterestCell(position, holder.row2Text, 1);
            bindInterestCell(position, holder.row3Text, 2);
            bindInterestCell(position, holder.row4Text, 3);
            return convertView;
        }

        /**
         * Row pos and column col map to interests index pos*4+col. For example, row 2, column 1 is
         * index 9. An index past the end of the list clears the cell's text, background and click
         * handler.
         */
        private void bindInterestCell(int pos,TextView textView,int col){
            if(interests.size()>pos*4+col){
                final CirsignList.DataEntity.InterestEntity item = interests.get(pos*4+col);
                textView.setText(item.tag_name);
                // A new CirsignInfo is made on every bind, so a tap changes only this copy; its
                // shown state comes from matching tag_id against every selection entry.
                final CirsignInfo info = new CirsignInfo(item.tag_name,item.tag_id,false);
                for(CirsignInfo checkedInfo:selectedInfos){
                    if(checkedInfo.tag_id.equals(item.tag_id)){
                        info.isCheck = true;
                    }
                }
                if(info.isCheck){
                    textView.setBackgroundResource(R.drawable.cirsign_juxing_pre);
                    textView.setTextColor(Color.parseColor("#ffffff"));
                }else{
                    textView.setBackgroundResource(R.drawable.cirsign_juxing_nor);
                    textView.setTextColor(Color.parseColor("#000000"));
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        info.isCheck = !info.isCheck;
                        if(listener != null){
                            listener.onCheck(info);
                        }
                        refreshCheckedLabels();
                    }
                });
            }else{
                // Clearing the click handler too stops a recycled cell from reporting the interest
                // it showed before.
                textView.setText("");
                textView.setBackgroundResource(0);
                textView.setOnClickListener(null);
            }
        }
    }

    /**
     * Holds the four cell views of one item_cirsign_xq row.
     */
    class InterestViewHolder{
        TextView row1Text;
        TextView row2Text;
        TextView row3Text;
        TextView row4Text;
    }
}
