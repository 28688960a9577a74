/*
 * Shows a list of question files in a RecyclerView with single selection. Each row shows the
 * file's icon, name, time and size, plus a checkbox image; both images follow the bean's check
 * flag. Tapping a checkbox runs checkListener, which flips that bean's flag and, when the file
 * becomes checked, clears the flag on every other bean. It then tells a hosting
 * QuestionFileListActivity which file is selected, or null, and rebinds all rows. The selection
 * state lives in the beans themselves, so it survives rebinds and is visible to any other holder
 * of the list.
 */
package elvoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lww.wecircle.activity.QuestionFileListActivity;
import lww.wecircle.datamodel.QuestionFileBean;
import lww.wecircle.utils.ImageViewUtils;

public class QuestionFileAdapter extends RecyclerView.Adapter {
    private List<QuestionFileBean> files;
    private LayoutInflater inflater;
    private Context context;
    private lww.wecircle.view.XRecyclerView.ItemClickListener onItemListener;
    private SimpleDateFormat dateFormat;

    public QuestionFileAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
        // Formats times as year/month/day followed by hours and minutes on a 24-hour clock, in the
        // default locale and time zone.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    }


    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((MyViewHolder) holder, position);
    }

    public void setFiles(List<QuestionFileBean> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    public void bindItem(final MyViewHolder holder, final int position) {
        final QuestionFileBean bean = files.get(position);
        // The file icon also switches between xls_sel and xls_nosel, so both images in the row
        // show the selection.
        holder.fileLogo.setImageResource(bean.isCheck() ? R.drawable.xls_sel : R.drawable.xls_nosel);
        holder.name.setText(bean.getName());
        // getTime is passed to Date as milliseconds since the epoch.
        holder.time.setText(dateFormat.format(new Date(bean.getTime())));
        holder.size.setText(formatSize(bean.getSize()));
        holder.checkbox.setOnClickListener(checkListener);
        // The bean is stored as the tag, so the one shared checkListener can tell which file was
        // tapped.
        holder.checkbox.setTag(bean);
        holder.checkbox.setImageResource(bean.isCheck() ? R.drawable.ic_checkbox_checked1 : R.drawable.ic_checkbox_normal2);
        //item点击与长按监听器
        if (onItemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemListener.onItemClick(view, position, files.get(position));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onItemListener.onItemLongClick(view, position, files.get(position));
                    return false;
                }
            });
        }
    }

    /**
     * 设置item普通监听器
     */
    public void setOnItemListener(lww.wecircle.view.XRecyclerView.ItemClickListener listener) {
        onItemListener = listener;
    }

    /**
     * One listener instance serves every row's checkbox, and the tag tells it which bean to
     * change.
     */
    private View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            QuestionFileBean bean = (QuestionFileBean) view.getTag();
            // The flag is flipped before it is read, so the branch below sees the new state.
            bean.setCheck(!bean.isCheck());

            if (bean.isCheck()) {
                if (context instanceof QuestionFileListActivity) {
                    ((QuestionFileListActivity) context).setSelectedFile(bean);
                }
                // equals decides which bean is the tapped one and is skipped; all the others are
                // unchecked, so one file stays selected.
                for (QuestionFileBean temp : files) {
                    if (!temp.equals(bean)) {
                        temp.setCheck(false);
                    }
                }
            } else {
                // When a tap unchecks the file, the activity is told that no file is selected.
                if (context instanceof QuestionFileListActivity) {
                    ((QuestionFileListActivity) context).setSelectedFile((QuestionFileBean) null);
                }
            }
            // A full refresh is needed because clearing the other flags can change any row, not
            // only the tapped one.
            notifyDataSetChanged();
        }
    };


    @Override
    public long getItemId(int i) {
        return 0;
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.question_file_item, parent, false));
    }

    final class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.file_logo)
        ImageView fileLogo;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.size)
        TextView size;
        @BindView(R.id.checkbox)
        ImageView checkbox;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }

    /**
     * Picks the largest unit the size reaches: 1048576 bytes and up in MB, 1024 and up in KB,
     * otherwise plain bytes. For example, 1536 becomes 1536 / 1024 = 1.5 before formatDecimal,
     * with KB appended, and 500 becomes 500B. len is a boxed Long and must not be null, because
     * the first comparison unboxes it.
     */
    public static String formatSize(Long len) {
        String size = "0KB";
        if (len >= 1024 * 1024) {
            // 1024 * 1024f is a float, so the division keeps the fraction; 3145728 bytes gives 3.0
            // before formatting.
            size = ImageViewUtils.formatDecimal(len / (1024 * 1024f)) + "MB";
        } else {
            if (len >= 1024) {
                // The cast to float keeps the fraction that long division would drop.
                size = ImageViewUtils.formatDecimal((float) len / 1024) + "KB";
            } else {
                if (len < 1024) {
                    size = len + "B";
                }
            }
        }
        return size;
    }

    public List<QuestionFileBean> getFiles() {
        return files;
    }
}
