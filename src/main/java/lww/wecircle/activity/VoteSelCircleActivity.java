package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.datamodel.CircleInfo;
import lww.wecircle.datamodel.EditVoteOption;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ToastUtils;

/**
 * 描述：加圈投票选择选项圈子。收到当前圈子 "circle_id" 和已有选项 "optionList"，列出可选的圈子
 * （/Hyhh/RelateCircle/CirclesForChoose），保存时以 RESULT_OK 返回所选圈子组成的 "optionList"
 * （text 为圈名，circle_id 为圈子 id）。
 */
public class VoteSelCircleActivity extends BaseActivity implements View.OnClickListener {

    private final List<CircleInfo> circles = new ArrayList<CircleInfo>();
    private final ArrayList<EditVoteOption> selected = new ArrayList<EditVoteOption>();
    private CircleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_sel_circle);
        setTitleTextFromRes(R.string.circle2);
        setTitleLeftIcon(R.drawable.title_back, true, this);
        setTitleRightTextVisible(getString(R.string.save), true, this);
        ArrayList<EditVoteOption> options = getIntent().getParcelableArrayListExtra("optionList");
        if (options != null) {
            // Empty placeholder rows are not carried over as choices.
            for (EditVoteOption option : options) {
                if (option != null && option.circle_id != null && option.circle_id.length() > 0) {
                    selected.add(option);
                }
            }
        }
        adapter = new CircleAdapter();
        ((ListView) findViewById(R.id.circle_list)).setAdapter(adapter);
        loadCircles(getIntent().getStringExtra("circle_id"));
    }

    private void loadCircles(String circleId) {
        showLoading(true, -1);
        new HttpRequester(this, true, ApiParams.circlesForChooseParams(circleId),
                new ResponseParser(new TypeReference<List<CircleInfo>>() {
                }.getType()), new ResponseCallback() {
            @Override
            public void onResult(SparseArray<Object> object, int requestCode) {
                showLoading(false, -1);
                if (object == null) {
                    return;
                }
                if (object.keyAt(0) == 0 && object.valueAt(0) instanceof List) {
                    circles.clear();
                    circles.addAll((List<CircleInfo>) object.valueAt(0));
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showTextToast(VoteSelCircleActivity.this, String.valueOf(object.valueAt(0)),
                            Toast.LENGTH_SHORT);
                }
            }
        }, this).request(null);
    }

    private int indexOf(String circleId) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).circle_id.equals(circleId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleleft:
                finish();
                break;
            case R.id.titleright:
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("optionList", selected);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void releaseResources() {
    }

    class CircleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return circles.size();
        }

        @Override
        public Object getItem(int position) {
            return circles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CheckBox box = convertView == null ? new CheckBox(VoteSelCircleActivity.this) : (CheckBox) convertView;
            final CircleInfo circle = circles.get(position);
            box.setText(circle.circle_name);
            box.setChecked(indexOf(circle.circle_id) != -1);
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = indexOf(circle.circle_id);
                    if (index != -1) {
                        selected.remove(index);
                    } else {
                        EditVoteOption option = new EditVoteOption();
                        option.text = circle.circle_name;
                        option.circle_id = circle.circle_id;
                        selected.add(option);
                    }
                }
            });
            return box;
        }
    }
}
