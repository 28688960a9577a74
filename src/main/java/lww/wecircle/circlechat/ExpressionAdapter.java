/*
 * Fills a grid or list with expression items. It reuses the row view passed in, or inflates
 * item_expression when there is none, and then sets the row's image from the item.
 */
package lww.wecircle.circlechat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.torvenex.nearby.R;

import java.util.List;

public class ExpressionAdapter extends ArrayAdapter<ExpressionItem> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<ExpressionItem> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_expression, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        ExpressionItem item = getItem(position);
        // The delete entry always shows the delete drawable; any other item sets its own resource
        // only when its resId is nonzero.
        if ((ChatTextFormatter.DELETE_EXPRESSION_KEY).equals(item.key)) {
            imageView.setImageResource(R.drawable.ease_delete_expression);
        } else if (item.resId != 0) {
            imageView.setImageResource(item.resId);
        }
        return convertView;
    }
}
