/*
 * Lists received circle requests, each row showing the circle's picture, name and message with
 * agree and refuse buttons. The two button listeners come from the caller and are shared by every
 * row, and each row's message view carries its Cir_RQmsg as a tag. An optional keyword from
 * setKeyword is highlighted in the circle name on the next bind, and setRequests replaces the list
 * and refreshes.
 */
package elvoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.Cir_RQmsg;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.MAXListview;

/**
 * 接收到的圈主信息
 * receive_cir_item
 */

public class ReceiveRequestAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Cir_RQmsg> requests;
    private View.OnClickListener agreeListener, refuseListener;
    private MAXListview listView;
    private int itemWidth;
    private String keyword;

    public ReceiveRequestAdapter(Context context, MAXListview listView,
                                 ArrayList<Cir_RQmsg> requests, View.OnClickListener agreeListener, View.OnClickListener refuseListener) {
        this.requests = requests;
        this.context = context;
        this.listView = listView;
        this.agreeListener = agreeListener;
        this.refuseListener = refuseListener;
        inflater = LayoutInflater.from(context);
        // The context must be an Activity whose Application is App, or these casts throw. Three
        // pictures and three margins fill the shorter side, e.g. 1080px with a 30px margin gives
        // (1080 - 90) / 3 = 330px.
        itemWidth = (((App) ((Activity) context).getApplication()).getMinScreenSide()
                - context.getResources().getDimensionPixelSize(R.dimen.image_item_margin) * 3) / 3;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setRequests(ArrayList<Cir_RQmsg> requests) {
        this.requests = requests;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return requests == null ? 0 : requests.size();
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
        RequestHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.receive_cir_item, null);
            holder = new RequestHolder();
            holder.picView = (ImageView) convertView.findViewById(R.id.circle_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.circle_title);
            holder.msgView = (TextView) convertView.findViewById(R.id.content);

            // The picture is sized only when a row is inflated, with height half the width (165px
            // for 330px), and recycled rows keep it.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.picView.getLayoutParams();
            lp.width = itemWidth;
            lp.height = lp.width / 2;
            holder.picView.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (RequestHolder) convertView.getTag();
        }
        Cir_RQmsg request = requests.get(position);
        String circlePath = request.circle_path;
        WquanImageLoader.getInstance().displayUniversalImage(circlePath,
                holder.picView, R.drawable.default_circle_logo, true,null);
        holder.nameView.setText(request.circle_name);

        // Highlighting is skipped when the keyword is longer than the displayed name, since it
        // cannot occur there. The name was just reset by setText, so a recycled row drops any
        // earlier highlight.
        if (keyword != null && keyword.length() <= holder.nameView.getText().toString().length()) {
            CommonUtils2.highlightText(context, holder.nameView, keyword, Color.RED, 15, 0, false, null);
        }

        holder.msgView.setText(request.circle_msg);
        // The buttons are found through the message view's parent on every bind, and the same two
        // listeners are attached to each row.
        holder.msgView.setTag(request);
        ((View) holder.msgView.getParent()).findViewById(R.id.agree).setOnClickListener(agreeListener); // 同意按钮
        ((View) holder.msgView.getParent()).findViewById(R.id.refuse).setOnClickListener(refuseListener); // 拒绝按钮

        return convertView;
    }


    public final class RequestHolder {
        public ImageView picView;
        public TextView nameView;
        public TextView msgView;
    }
}
