/*
 * Loads the full list of circles from the server, sorts it by the first letter of each decoded
 * name, and shows it grouped by letter with three circles per row. groupCircles fills
 * circlesByLetter and letterOffsets in place, and setData hands those same maps to FamilyAdapter.
 * For that reason, every regrouping is followed by setData, which notifies the list. The search
 * box filters live: non-blank text regroups a filtered subset, and blank text regroups everything.
 * onCreate must create the maps and filteredCircles before the text watcher is attached and before
 * the first refresh, since both paths write to them.
 */
package lww.wecircle.fragment.findact;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.activity.BaseActivity;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.CircleDataManager;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class FamilyActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener{

    /**
     * The full sorted server list. It is null until the first reply with code "0", and until then
     * filtering and clearing the search do nothing.
     */
    private List<Circle> allCircles;
    /**
     * A single list that is reused and cleared at the start of every search.
     */
    private List<Circle> filteredCircles;

    /**
     * Maps each uppercase first letter to its circles, in source order. A LinkedHashMap keeps keys
     * in insertion order, so for a sorted source the groups appear in letter order.
     */
    LinkedHashMap<String, List<Circle>> circlesByLetter;
    /**
     * Maps each letter to the adapter row index where its group starts. Its keys are in the same
     * order as circlesByLetter.
     */
    LinkedHashMap<String, Integer> letterOffsets;

    CircleDataManager dataManager;

    FamilyAdapter adapter;
    @BindView(R.id.delete_input)
    TextView deleteInput;
    @BindView(R.id.input_search_edittext)
    EditText inputSearchEdittext;
    @BindView(R.id.fl_friends_title)
    FrameLayout flFriendsTitle;
    @BindView(R.id.circlechat_addmember_ll_edt)
    LinearLayout circlechatAddmemberLlEdt;
    @BindView(R.id.listview)
    XListView listview;
    @BindView(R.id.noone)
    TextView noone;

    /**
     * Only a code of 0 ends the refresh and load-more animations.
     */
    private void stopRefreshing(int code){
        if(code == 0){
            listview.stopRefresh();
            listview.stopLoadMore();
        }
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Runs after every edit and passes the untrimmed text, because filterCircles does its own
        // space stripping. Clearing the box shows the list again and regroups all circles.
        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() > 0) {
                deleteInput.setVisibility(View.VISIBLE);
                filterCircles(s.toString());
            } else {
                deleteInput.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                noone.setVisibility(View.GONE);
                if (allCircles != null) {
                    groupCircles(allCircles);
                    adapter.setData(circlesByLetter, letterOffsets);
                }
            }
        }
    };

    /**
     * Removes every space from the keywords. A circle matches if its raw name contains the result
     * (case-sensitive), or if its decoded name starts with the result ignoring case. Example: " ab
     * c" becomes "abc", which matches a circle whose decoded name starts with "ABC". The filtered
     * list keeps allCircles' sorted order, so its groups stay in letter order.
     */
    private void filterCircles(String keywords) {
        if (allCircles != null) {
            String str = keywords.trim().replaceAll(" ", "");
            filteredCircles.clear();
            if (str != null && str.length() > 0) {
                for (int i = 0; i < allCircles.size(); i++) {
                    String circleName = allCircles.get(i).circle_name;
                    if (circleName.contains(str) || CommonUtils2.decodeText(this, circleName).toUpperCase().startsWith(str.toUpperCase())) {
                        filteredCircles.add(allCircles.get(i));
                    }
                }
            }
            // With no matches, the list is hidden and the empty-result view is shown. The adapter
            // keeps its previous groups until the next match.
            if (filteredCircles.size() > 0) {
                listview.setVisibility(View.VISIBLE);
                noone.setVisibility(View.GONE);
                groupCircles(filteredCircles);
                adapter.setData(circlesByLetter, letterOffsets);
            } else {
                listview.setVisibility(View.GONE);
                noone.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requests all circles with no parameters. On code "0", the callback decodes "data" with Gson,
     * sorts the circles, groups them and hands the groups to the adapter. Any other code, or a
     * parse error, keeps the previous list; exceptions are only printed.
     */
    private void loadCircles(){
        String url = App.BASE_URL + "/Hyhh/Discover/GetZhongQiCirclesAll";
        ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
        ObjectIntCallback callback = new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object data, int xx) {
                // Refreshing stops on every reply, whether it succeeds, fails or is malformed.
                stopRefreshing(xx);
                if (data != null)
                {
                    try{
                        JSONObject obj = new JSONObject((String)data);

                        String code = obj.getString("code");
                        if (code != null && code.equals("0"))
                        {
                            String objdata = obj.getString("data");
                            Gson gson = new Gson();
                            allCircles = gson.fromJson(objdata, new TypeToken<List<Circle>>(){}.getType());
                            // Only the first letter is compared. Collections.sort is stable, so
                            // circles sharing a letter keep their server order.
                            Collections.sort(allCircles, new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    return compareCircles((Circle)o1, (Circle)o2);
                                }
                                public int compareCircles(Circle c1, Circle c2) {
                                    String name1 = CommonUtils2.decodeText(FamilyActivity.this, c1.circle_name);
                                    String name2 = CommonUtils2.decodeText(FamilyActivity.this, c2.circle_name);
                                    // A name that decodes to an empty string gets an empty
                                    // letter and sorts first.
                                    String letter1 = name1.length() > 0 ? name1.substring(0, 1).toUpperCase() : "";
                                    String letter2 = name2.length() > 0 ? name2.substring(0, 1).toUpperCase() : "";
                                    return letter1.compareTo(letter2);
                                }
                            });
                            // Sorting first makes each letter one contiguous run, so the groups
                            // come out in letter order.
                            groupCircles(allCircles);
                            adapter.setData(circlesByLetter, letterOffsets);
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        };
        HttpRequester net = new HttpRequester(this, values, true, true, callback, this);
        net.request(url);
    }

    @Override
    protected void releaseResources() {
        this.unregisterActivity(this);
    }

    /**
     * Clears and refills both maps in place. Example: groups A with 4 circles, B with 2 and C with
     * 3 need 2, 1 and 1 rows, which gives offsets A=0, B=2 and C=3.
     */
    public synchronized void groupCircles(List<Circle> circles) {
        circlesByLetter.clear();
        letterOffsets.clear();
        String letter;
        Circle circle;
        for (int i = 0; i < circles.size(); i++) {
            Log.i("iiii", circles.get(i).circle_name + "...." + CommonUtils2.decodeText(this, circles.get(i).circle_name));
            circle = circles.get(i);
            String name = CommonUtils2.decodeText(this, circle.circle_name);
            // The key is the uppercased first character of the decoded name; an empty decoded name
            // gives the key "".
            letter = name.length() > 0 ? name.substring(0, 1).toUpperCase() : "";
            // Each circle is added to its letter's existing group, or starts a new group.
            if (circlesByLetter.containsKey(letter)) {
                List<Circle> list = circlesByLetter.get(letter);
                list.add(circle);
                circlesByLetter.put(letter, list);
            } else {
                List<Circle> list = new ArrayList<Circle>();
                list.add(circle);
                circlesByLetter.put(letter, list);
            }
        }
        // Record for each letter the index of its first row (three circles per row)
        Iterator<Map.Entry<String, List<Circle>>> iterator = circlesByLetter.entrySet().iterator();
        // sizes keeps the running total of rows through each group. A group's offset is the
        // running total of the groups before it.
        int i = -1;
        ArrayList<Integer> sizes = new ArrayList<Integer>();
        while (iterator.hasNext()) {
            i++;
            Map.Entry<String, List<Circle>> entry = iterator.next();
            String key = entry.getKey();
            List<Circle> list = circlesByLetter.get(key);
            // Rounds up, so 4 circles need 2 rows and 3 need 1.
            int size = list.size() % 3 > 0 ? (list.size() / 3 + 1) : (list.size() / 3);
            if (i == 0) {
                sizes.add(size);
                letterOffsets.put(key, 0);
            } else {
                Integer preSize = sizes.get(i - 1);
                sizes.add(size + preSize);
                letterOffsets.put(key, preSize);
            }
        }
    }

    @Override
    public void onRefresh2() {
        loadCircles();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Back hides the keyboard before finishing. The clear button empties the text, and through the
     * watcher that restores the full list.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.titleleft:
                CommonUtils2.hideSoftInputView(this, inputSearchEdittext);
                this.finish();
                break;
            case R.id.delete_input:
                inputSearchEdittext.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView( R.layout.activity_family);
        ButterKnife.bind(this);

        dataManager = CircleDataManager.getInstance();

        // These must exist before the watcher is attached and before startRefresh, because both
        // paths call groupCircles and filterCircles.
        circlesByLetter = new LinkedHashMap<>();
        letterOffsets = new LinkedHashMap<>();
        filteredCircles = new ArrayList<>();

        this.setTitleTextNoColor(this.getString(R.string.family_circle2), 9);
        this.setTitleLeftIcon( R.drawable.title_back, true, this);

        inputSearchEdittext.addTextChangedListener(searchWatcher);
        // Search or Enter only hides the keyboard and consumes the event, since filtering already
        // happens live in the watcher.
        inputSearchEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    CommonUtils2.hideSoftInputView(FamilyActivity.this, inputSearchEdittext);
                    handled = true;
                }
                return handled;
            }
        });
        inputSearchEdittext.setHint(getString(R.string.family_name));

        adapter = new FamilyAdapter();
        listview.setAdapter(adapter);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);

        deleteInput.setOnClickListener(this);

        // Starts the first load through the list's refresh UI.
        listview.startRefresh();
    }

    /**
     * Holds a divider and three circle cells per row.
     */
    public class FamilyItemHolder {
        public View divider;
        public View item1Layout;
        public TextView name1;
        public TextView number1;
        public View item2Layout;
        public TextView name2;
        public TextView number2;
        public View item3Layout;
        public TextView name3;
        public TextView number3;
    }

    /**
     * setData stores references to the activity's maps rather than copies, so later in-place
     * regrouping changes what this adapter reads.
     */
    class FamilyAdapter extends BaseAdapter {

        LinkedHashMap<String, List<Circle>> circlesByLetter;
        LinkedHashMap<String, Integer> letterOffsets;

        public void setData(LinkedHashMap<String, List<Circle>> circlesByLetter, LinkedHashMap<String, Integer> letterOffsets) {
            this.circlesByLetter = circlesByLetter;
            this.letterOffsets = letterOffsets;
            notifyDataSetChanged();
        }

        /**
         * Sums the rounded-up row count of each group, giving 4 for groups of 4, 2 and 3. It
         * returns 0 before the first setData.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (this.circlesByLetter != null) {
                Iterator<Map.Entry<String, List<Circle>>> iterator = circlesByLetter.entrySet().iterator();
                String key;
                while (iterator.hasNext()) {
                    Map.Entry<String, List<Circle>> entry = iterator.next();
                    key = entry.getKey();
                    List<Circle> list = circlesByLetter.get(key);
                    int size = list.size() % 3 > 0 ? (list.size() / 3 + 1) : (list.size() / 3);
                    count += size;
                }
            }
            return count;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final FamilyItemHolder holder;
            if(convertView == null)
            {
                convertView = View.inflate(FamilyActivity.this, R.layout.item_family_circle, null);
                holder = new FamilyItemHolder();
                holder.divider = convertView.findViewById(R.id.view);
                holder.item1Layout = convertView.findViewById(R.id.item_family_ll1);
                holder.name1 = (TextView)convertView.findViewById(R.id.item_family_name1);
                holder.number1 = (TextView)convertView.findViewById(R.id.item_family_number1);
                holder.item2Layout = convertView.findViewById(R.id.item_family_ll2);
                holder.name2 = (TextView)convertView.findViewById(R.id.item_family_name2);
                holder.number2 = (TextView)convertView.findViewById(R.id.item_family_number2);
                holder.item3Layout = convertView.findViewById(R.id.item_family_ll3);
                holder.name3 = (TextView)convertView.findViewById(R.id.item_family_name3);
                holder.number3 = (TextView)convertView.findViewById(R.id.item_family_number3);
                convertView.setTag(holder);
            }
            else {
                holder = (FamilyItemHolder)convertView.getTag();
            }

            // Find the letter group of this row and the row's offset inside it
            int off = 0;
            String letter = null;
            boolean empty = false;
            Iterator<Map.Entry<String, Integer>> iterator = letterOffsets.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                String key = entry.getKey();
                Integer value = letterOffsets.get(key);
                // empty marks a row that starts a letter group other than the very first one; it
                // only controls the divider.
                if (position == value) {
                    if (position != 0) {
                        empty = true;
                    }
                }
                if (position < value) {
                    break;
                }
                off = position - value;
                letter = key;
            }
            List<Circle> circles = circlesByLetter.get(letter);
            // Rounding up guarantees off * 3 < size, so each row has at least a first circle. The
            // second and third are null past the end of the group. Example: row 1 of a 4-circle
            // group holds only index 3.
            final Circle first = circles.get(off * 3);
            final Circle second;
            if (off * 3 + 1 < circles.size()) {
                second = circles.get(off * 3 + 1);
            } else {
                second = null;
            }
            final Circle third;
            if (off * 3 + 2 < circles.size()) {
                third = circles.get(off * 3 + 2);
            } else {
                third = null;
            }
            // The divider appears only above the first row of each group after the first,
            // separating letters.
            if (empty) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
            holder.name1.setText(first.circle_name);
            // Same rule as in BusinessActivity: below 100 shows "<100", and a count of zero or
            // less hides the text but keeps its space.
            if(first.member_count < 100){
                holder.number1.setText(String.format(getString(R.string.people_count2), "<100"));
            } else {
                holder.number1.setText(String.format(getString(R.string.people_count), first.member_count));
            }
            holder.number1.setVisibility(first.member_count > 0 ? View.VISIBLE : View.INVISIBLE);
            holder.item1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageViewUtils.openCircle(FamilyActivity.this, first);
                }
            });
            // Missing cells are made INVISIBLE, so they still take their space and the other cells
            // keep their columns. Their text and listener are cleared so a recycled row does not
            // open an earlier circle.
            if (second != null) {
                holder.item2Layout.setVisibility(View.VISIBLE);
                holder.name2.setText(second.circle_name);
                if(second.member_count < 100){
                    holder.number2.setText(String.format(getString(R.string.people_count2), "<100"));
                } else {
                    holder.number2.setText(String.format(getString(R.string.people_count), second.member_count));
                }
                holder.number2.setVisibility(second.member_count > 0 ? View.VISIBLE : View.INVISIBLE);
                holder.item2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewUtils.openCircle(FamilyActivity.this, second);
                    }
                });
            } else {
                holder.item2Layout.setVisibility(View.INVISIBLE);
                holder.name2.setText("");
                holder.number2.setText("");
                holder.item2Layout.setOnClickListener(null);
            }
            if (third != null) {
                holder.item3Layout.setVisibility(View.VISIBLE);
                holder.name3.setText(third.circle_name);
                if(third.member_count < 100){
                    holder.number3.setText(String.format(getString(R.string.people_count2), "<100"));
                } else {
                    holder.number3.setText(String.format(getString(R.string.people_count), third.member_count));
                }
                holder.number3.setVisibility(third.member_count > 0 ? View.VISIBLE : View.INVISIBLE);
                holder.item3Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewUtils.openCircle(FamilyActivity.this, third);
                    }
                });
            } else {
                holder.item3Layout.setVisibility(View.INVISIBLE);
                holder.name3.setText("");
                holder.number3.setText("");
                holder.item3Layout.setOnClickListener(null);
            }

            return convertView;
        }
    }
}
