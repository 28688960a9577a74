/*
 * Lists CooperatePartnerData entries, each row showing a partner's name and head image from
 * cooperate_partner_item. Rows are inflated through LayoutInflater.from(context) on demand and
 * reuse a holder cached in the view tag. getCount treats a null list as empty, and setPartners
 * replaces the list and triggers a redraw. The partner object is stored on the name view for click
 * handling.
 */
package elvoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.ArrayList;

import lww.wecircle.datamodel.CooperatePartnerData;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.XListView;

public class CooperatePartnerAdapter extends BaseAdapter {

    private ArrayList<CooperatePartnerData> partners;
    private Context context;
    private XListView listView;

   public CooperatePartnerAdapter(Context context,XListView listView,
                                  ArrayList<CooperatePartnerData> partners) {
        this.partners = partners;
        this.context = context;
        this.listView = listView;
    }

    public void setPartners(ArrayList<CooperatePartnerData> partners) {
        this.partners = partners;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return partners == null ? 0 : partners.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        CooperatePartnerHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied, and the list assigns its own.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.cooperate_partner_item, null);
            holder = new CooperatePartnerHolder();
            holder.headImage = (ImageView) convertView
                    .findViewById(R.id.c_p_circle_head);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.c_p_circle_name);

            convertView.setTag(holder);
        } else {
            holder = (CooperatePartnerHolder) convertView.getTag();
        }

        // postion must be below getCount(); the same entry is read again below for the tag and the
        // picture URL.
        holder.nameText.setText(partners.get(postion).getName());
        // getItem always returns null, so the partner is reachable only through this tag.
        holder.nameText.setTag(partners.get(postion));
        String pic = partners.get(postion).getPic();
        // When pic is null, no load is requested and the head image is left as it was.
        if (pic != null) {
            WquanImageLoader.getInstance().displayUniversalImage(
                    pic, holder.headImage, R.drawable.user60_60, false, null);
        }
        return convertView;
    }

    public final class CooperatePartnerHolder {
        public ImageView headImage;
        public TextView nameText;
    }
}
