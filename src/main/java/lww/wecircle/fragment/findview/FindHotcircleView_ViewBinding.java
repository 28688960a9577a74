package lww.wecircle.fragment.findview;

import android.support.annotation.ai;
import android.support.annotation.h;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvenex.nearby.R;

public class FindHotcircleView_ViewBinding<T extends FindHotcircleView> implements Unbinder {
    protected T target;

    @ai
    public FindHotcircleView_ViewBinding(T target, View source) {
        this.target = target;

        target.tvCount = Utils.b(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.moreNewscir = Utils.b(source, R.id.more_newscir, "field 'moreNewscir'", TextView.class);
        target.gridview = Utils.b(source, R.id.gridview, "field 'gridview'", GridView.class);
        target.nextgroup = Utils.b(source, R.id.nextgroup, "field 'nextgroup'", TextView.class);
    }

    @Override
    @h
    public void unbind() {
        T target = this.target;
        // unbind may only be called once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvCount = null;
        target.moreNewscir = null;
        target.gridview = null;
        target.nextgroup = null;

        // Dropping target lets this binding outlive the view without keeping it alive.
        this.target = null;
    }
}
