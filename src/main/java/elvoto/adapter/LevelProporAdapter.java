/*
 * Lists levels, each row with level text, a remark, a member count and a nested RecyclerView grid
 * of member avatars. The holder gives the nested list a MeasuringGridLayoutManager and turns off
 * its scrolling. On the first bind of a nested list, bindItem creates an AvatarAdapter and stores
 * it in the list's tag; later binds of that recycled row only swap its heads.
 */
package elvoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.LevelProporListBean;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.view.MeasuringGridLayoutManager;

/**
 * 描述：       团队成员-多层级不同比例 adapter
 */
public class LevelProporAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<LevelProporListBean> levels;
    private int labelWidth;
    private int[] headSpans;
    private int headSize;
    private OnLevelActionListener listener;
    protected String title;
    protected String subtitle;

    public LevelProporAdapter(Context context, String title, String subtitle) {
        this.context = context;
        this.title = title;
        this.subtitle = subtitle;
        // Pixel width kept for a label (70dp); it is not read in this class.
        labelWidth = CommonUtils2.dpToPx(context, 70.0);
        // Column width for the nested grid, 42dp, which matches AvatarAdapter's cell size.
        headSize = CommonUtils2.dpToPx(context, 42.0);
        // Holds the shorter screen side and 36dp, passed unchanged to every nested
        // MeasuringGridLayoutManager.
        headSpans = new int[]{App.getInstance().getMinScreenSide(), CommonUtils2.dpToPx(context, 36.0)};
    }

    @Override
    public int getItemCount() {
        return levels == null ? 0 : levels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LevelViewHolder) holder, position);
    }

    public void setLevels(List<LevelProporListBean> levels) {
        this.levels = levels;
        notifyDataSetChanged();
    }

    public void bindItem(LevelViewHolder holder, int position) {
        LevelProporListBean bean = levels.get(position);
        holder.levelView.setText(bean.getLevel());
        holder.proporView.setText(bean.getRemark());
        // The count is compared as a string: only the exact text "0" hides the view, with
        // INVISIBLE so its space is kept.
        if (!"0".equals(bean.getMember_count())) {
            holder.numView.setVisibility(View.VISIBLE);
            holder.numView.setText(String.format(context.getResources().getString(R.string.member_count), bean.getMember_count()));
        } else {
            holder.numView.setVisibility(View.INVISIBLE);
        }
        //设置adapter
        AvatarAdapter adapter = (AvatarAdapter) holder.headsList.getTag();
        // Caching the adapter in the tag lets a recycled row reuse it. Otherwise each bind would
        // build a new adapter and reset the nested list. A null click listener is passed, so
        // AvatarAdapter attaches none.
        if (adapter == null) {
            adapter = new AvatarAdapter(context, null, bean.getMembers());
            holder.headsList.setAdapter(adapter);
            holder.headsList.setTag(adapter);
        } else {
            adapter.setHeads(bean.getMembers());
        }
    }
    public void setListener(OnLevelActionListener listener) {
        this.listener = listener;
    }

    //=============== Item LevelViewHolder ====================

    public LevelViewHolder createHolder(ViewGroup parent, int viewType) {
        return new LevelViewHolder(LayoutInflater.from(context).inflate(R.layout.levelproporlistitem, parent, false));
    }

    public final class LevelViewHolder extends RecyclerView.ViewHolder {

        private TextView levelView;
        private TextView proporView;
        private TextView numView;
        private RecyclerView headsList;

        public LevelViewHolder(View itemView) {
            super(itemView);
            levelView = (TextView) itemView.findViewById(R.id.level_tv);
            proporView = (TextView) itemView.findViewById(R.id.propor_tv);
            numView = (TextView) itemView.findViewById(R.id.num_tv);
            headsList = (RecyclerView) itemView.findViewById(R.id.levelheads);
            // The column count is the shorter side divided by headSize, minus one: at 1080px and
            // density 3, 1080 / 126 = 8, so 7 columns.
            headsList.setLayoutManager(new MeasuringGridLayoutManager(context, App.getInstance().getMinScreenSide() / headSize - 1, headSpans)); //设置布局
            // With nested scrolling off, the outer list handles scrolling. Fixed size is off
            // because each bind can change the number of heads.
            headsList.setNestedScrollingEnabled(false);//禁止滑动
            headsList.setHasFixedSize(false);
        }
    }

    public interface OnLevelActionListener {
        void onItemClick(View view, int position, Object data);

        void onItemLongClick(View view, int position, Object data);
    }
}
