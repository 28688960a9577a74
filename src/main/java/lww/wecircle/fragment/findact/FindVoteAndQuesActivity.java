/*
 * Lists votes (type 1) or questionnaires (type 2), fetched page by page from the server with an
 * optional keyword search. onCreate binds views, sets the title and hint by listType, and wires
 * the list's refresh and load-more to loadVoteList through the shared pageParam, whose isloading
 * flag blocks overlapping requests. The page counter is advanced only after a successful taskid 0
 * response. Results are merged into newsItems, which VoteQuesAdapter draws with one of two row
 * layouts chosen by listType. The search action sets keyword and restarts a refresh, and emptying
 * the box resets keyword to "" and refreshes again.
 */
package lww.wecircle.fragment.findact;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenex.nearby.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.activity.BaseActivity;
import lww.wecircle.activity.NewsDetailActivity;
import lww.wecircle.datamodel.UrlReqPaginationParam;
import lww.wecircle.datamodel.VQNewsItem;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.BitmapUtil;
import lww.wecircle.utils.ClickThrottle;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FindVoteAndQuesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are assigned by ButterKnife.bind in onCreate, so they must stay non-private and
     * are null before that call.
     */
    @BindView(R.id.input_search_edittext)
    EditText inputSearchEdittext;
    @BindView(R.id.delete_input)
    TextView deleteInput;
    @BindView(R.id.listview)
    XListView listview;
    private VoteQuesAdapter adapter;
    private UrlReqPaginationParam pageParam;
    private ArrayList<VQNewsItem> newsItems;
    private Gson gson;
    private SimpleDateFormat dateFormat;
    /**
     * Starts as null and becomes "" after the box is cleared. It is added to the request only when
     * non-empty.
     */
    private String keyword;
    /**
     * Holds the slogan_bg resource size, with index 0 used as the width and index 1 as the height
     * when scaling question backgrounds.
     */
    private int[] sloganSize;
    /**
     * 50dp, converted to pixels, is subtracted from the shorter screen side to get the width of
     * each row image.
     */
    private int sidePadding;
    private int listType;  //1投票 2 问卷


    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.titleleft:
                finish();
                break;
            // Emptying the box fires searchWatcher, which resets the keyword and refreshes the
            // list.
            case R.id.delete_input:
                inputSearchEdittext.setText("");
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actitity_find_voteandques);
        ButterKnife.bind(this);
        // Only 1 and 2 set a title and hint, and only those two values give loadVoteList an
        // endpoint.
        listType = getIntent().getExtras().getInt("type");
        if(listType==1){
            setTitleTextNoColor(getString(R.string.vote),9);
            inputSearchEdittext.setHint(getString(R.string.vote_edt_hint));
        }else if(listType==2){
            setTitleTextNoColor(getString(R.string.question_title),9);
            inputSearchEdittext.setHint(getString(R.string.ques_edt_hint));
        }
        setTitleLeftIcon(R.drawable.title_back, true, this);

        // Starts on page 1 with 10 items per page.
        pageParam = new UrlReqPaginationParam(1, 10, true, false, 0);
        sloganSize = BitmapUtil.getResourceSize(this, R.drawable.slogan_bg);
        sidePadding = CommonUtils2.dpToPx(this, 50.0);
        gson = new Gson();
        dateFormat = new SimpleDateFormat(getString(R.string.dateformat6));
        inputSearchEdittext.addTextChangedListener(searchWatcher);
        deleteInput.setOnClickListener(this);

        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        newsItems = new ArrayList<VQNewsItem>();
        adapter = new VoteQuesAdapter();
        listview.setAdapter(adapter);
        listview.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh2() {
                // While a request is in flight, further pulls are dropped rather than queued.
                if (!pageParam.isIsloading()) {
                    pageParam.setIsloading(true);
                    // A refresh re-arms paging and pull-to-load, because a "2440" response may
                    // have turned both off.
                    pageParam.setHasmore(true);
                    listview.setPullLoadEnable(true);
                    pageParam.setCurrentpage(1);
                    loadVoteList(pageParam);
                }
            }

            @Override
            public void onLoadMore() {
                if (!pageParam.isIsloading()) {
                    pageParam.setIsloading(true);
                    if (!pageParam.isHasmore()) {
                        listview.getXListViewFooter().setmHintViewText(
                                R.string.loaded_finish);
                        // No request is sent here, so the flag is cleared at once; otherwise every
                        // later pull would be blocked.
                        pageParam.setIsloading(false);
                        finishLoading(0);
                    } else {
                        loadVoteList(pageParam);
                    }
                }

            }
        });
        listview.startRefresh();
        inputSearchEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtils2.hideSoftInputView(FindVoteAndQuesActivity.this, inputSearchEdittext);
                    String searchKeyword = inputSearchEdittext.getText().toString().trim();
                    // A blank search is ignored, so it neither clears the current keyword nor
                    // reloads.
                    if (searchKeyword.length() > 0) {
                        keyword = searchKeyword;
                        listview.startRefresh();
                    }
                    return true;
                }
                return false;
            }
        });
        // On release the box re-takes focus. Returning false leaves the touch unconsumed, so the
        // EditText still handles it as usual.
        inputSearchEdittext.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.clearFocus();
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();
                }

                return false;
            }
        });

    }

    private void loadVoteList(final UrlReqPaginationParam param) {
        final StringBuffer urlBufffer;
        if (listType==1) {
            urlBufffer = new StringBuffer(App.BASE_URL).append("/Api/Vote/GetVoteList");
        } else if(listType==2){
            urlBufffer= new StringBuffer(App.BASE_URL).append("/Api/Questionnaire/GetQuestionnaireList");
        }else {
            urlBufffer=null;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Every request is sent with circle_id 0 and type 1, whatever listType is.
        params.add(new BasicNameValuePair("circle_id", "0"));
        params.add(new BasicNameValuePair("type", "1"));
        params.add(new BasicNameValuePair("page",String.valueOf( param.getCurrentpage())));
        params.add(new BasicNameValuePair("pagesize",String.valueOf( param.getPagesize())));
        if (keyword != null && keyword.length() > 0) {
            params.add(new BasicNameValuePair("keyword", keyword));
        }
        new HttpRequester(this, params, true, true, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object result, int taskid) {
                // Cleared first, whatever the outcome, so a failed or unparsable response does not
                // lock out later loads.
                param.setIsloading(false);
                if (result != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject((String) result);
                        String code = jsonObject.getString("code");
                        if (code != null) {
                            if (code.equals("0")) {
                                String list = jsonObject.getString("data");
                                Type type = new TypeToken<List<VQNewsItem>>() {
                                }.getType();
                                List<VQNewsItem> tempList = gson.fromJson(list, type);
                                // A taskid 1 result is dropped on any page after the first, and on
                                // page 1 once rows exist. So it is shown only when page 1 is still
                                // empty.
                                if ((taskid == 1
                                        && newsItems.size() > 0 && param.getCurrentpage() == 1)
                                        || (taskid == 1 && param.getCurrentpage() > 1)) {
                                } else {
                                    // A worked example: a refresh with taskid 0 and 10 items
                                    // clears the list, keeps hasmore, moves the page to 2 and
                                    // shows 10 rows. If page 2 then returns 0 items, hasmore turns
                                    // false and the page stays at 2. Paging ends only on an empty
                                    // page, not on a short one.
                                    if (param.getCurrentpage() == 1) {
                                        newsItems.clear();
                                    }
                                    if (tempList.size() == 0 && taskid == 0) {
                                        param.setHasmore(false);
                                    }
                                    if (param.isHasmore() && taskid == 0) {
                                        param.setCurrentpage(param.getCurrentpage() + 1);
                                    }
                                    // contains and indexOf rely on VQNewsItem's equals, so an
                                    // equal item replaces the old entry in place instead of being
                                    // added twice.
                                    for (int i = 0; i < tempList.size(); i++) {
                                        VQNewsItem item = tempList.get(i);
                                        if (newsItems.contains(item)) {
                                            newsItems.set(newsItems.indexOf(item), item);
                                        } else {
                                            newsItems.add(item);
                                        }
                                    }
                                    adapter.setItems(newsItems);
                                }

                            } else if (code.equals("2440")) {

                                param.setHasmore(false);
                                // When the first page or an empty list meets the server's end signal,
                                // the list is cleared and load-more is turned off so no further pages are tried.
                                listview.getXListViewFooter().setmHintViewText(0);
                                if (newsItems.size() == 0 || param.getCurrentpage() == 1) {
                                    newsItems.clear();
                                    adapter.setItems(newsItems);
                                    listview.setPullLoadEnable(false);
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Only taskid 0 stops the refresh and load-more indicators and updates the footer.
                finishLoading(taskid);
            }
        }, this).request(urlBufffer.toString());
    }

    /**
     * Keeps the very list instance passed to setItems, which is newsItems itself, so changes to it
     * show after the next notify.
     */
    class VoteQuesAdapter extends BaseAdapter {
        private ArrayList<VQNewsItem> items;
        private final int voteViewType = 0;
        private final int questionViewType = 1;

        public void setItems(ArrayList<VQNewsItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
 

        /**
         * Every row gets the same type, taken from listType. The BaseAdapter default for other
         * values is 0, the vote type, and getViewTypeCount must stay at least 2 to cover both.
         */
        @Override
        public int getItemViewType(int position) {
            if(listType==1){
                return voteViewType ;
            }else if(listType==2){
                return questionViewType;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            switch (getItemViewType(position)){
                case voteViewType:
                    VoteHolder voteHolder;
                    // Sizes are computed once per inflated view and reused when the row is
                    // recycled.
                    if (convertView == null) {
                        voteHolder = new VoteHolder();
                        convertView = View.inflate(FindVoteAndQuesActivity.this,
                                R.layout.item_votelist, null);
                        voteHolder.titleView = (TextView) convertView.findViewById(R.id.vote_title);
                        voteHolder.backgroundView = (ImageView) convertView.findViewById(R.id.vote_bg);
                        voteHolder.timeView = (TextView) convertView.findViewById(R.id.vote_time);
                        voteHolder.catchwordView = (TextView) convertView.findViewById(R.id.vote_tv_catchword);
                        voteHolder.endedLayer = convertView.findViewById(R.id.vote_rl_end);
                        voteHolder.addCircleView = convertView.findViewById(R.id.vote_addcircle);
                        //投票列表
                        voteHolder.listLayout = convertView.findViewById(R.id.vote_listlay);
                        RelativeLayout.LayoutParams bgImgParam = (RelativeLayout.LayoutParams) voteHolder.backgroundView.getLayoutParams();
                        // For example, a shorter side of 1080px with 50dp equal to 150px gives
                        // width 930, height 404 (930 / 2.3, truncated) and a time margin of 93.
                        bgImgParam.width = App.getInstance().getMinScreenSide() - sidePadding;
                        bgImgParam.height = (int) (bgImgParam.width / 2.3);
                        RelativeLayout.LayoutParams timeParam = (RelativeLayout.LayoutParams) voteHolder.timeView.getLayoutParams();
                        timeParam.leftMargin = (int) (bgImgParam.width * 0.1);
                        voteHolder.timeView.setLayoutParams(timeParam);

                        convertView.setTag(voteHolder);
                    } else {
                        voteHolder = (VoteHolder) convertView.getTag();
                    }
                    voteHolder.listLayout.setVisibility(View.VISIBLE);
                    final VQNewsItem newsItem = items.get(position);
                    voteHolder.titleView.setText(newsItem.vote_title);
                    voteHolder.timeView.setText(
                            String.format(FindVoteAndQuesActivity.this.getString(R.string.vote_end_time), dateFormat.format(new Date(newsItem.vote_endtime * 1000L))));
                    voteHolder.catchwordView.setText(newsItem.vote_remark);
                    // Highlights the keyword only when it is set and no longer than the title
                    // text.
                    if (keyword != null && keyword.length() <= voteHolder.titleView.getText().toString().length()) {
                        CommonUtils2.highlightText(FindVoteAndQuesActivity.this, voteHolder.titleView,
                                keyword, Color.parseColor("#93D616"), 15, 0, false, null);
                    }
                    if (newsItem.vote_expired == 1) {
                        voteHolder.timeView.setTextColor(Color.parseColor("#555555"));
                        voteHolder.endedLayer.setVisibility(View.VISIBLE);
                    } else {
                        voteHolder.timeView.setTextColor(Color.parseColor("#93D616"));
                        voteHolder.endedLayer.setVisibility(View.GONE);
                    }
                    if (newsItem.vote_type == 2) {
                        voteHolder.addCircleView.setVisibility(View.VISIBLE);
                    } else {
                        voteHolder.addCircleView.setVisibility(View.GONE);
                    }
                    // The listener is set on every bind, so a recycled row opens its current item;
                    // rapid repeat taps are skipped by ClickThrottle.
                    voteHolder.backgroundView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isRapidClick()) {
                                Intent intent = new Intent(FindVoteAndQuesActivity.this, NewsDetailActivity.class);
                                intent.putExtra("news_id", newsItem.nid);
                                intent.putExtra("model", 1);
                                intent.putExtra("tag", 1);
                                FindVoteAndQuesActivity.this.startActivity(intent);
                            }
                        }
                    });
                    break;

                case questionViewType:
                    QuestionHolder quesHolder;
                    if (convertView == null) {
                        quesHolder = new QuestionHolder();
                        convertView = View.inflate(FindVoteAndQuesActivity.this,
                                R.layout.item_queslist, null);
                        quesHolder.container = convertView.findViewById(R.id.question_rl);
                        quesHolder.titleView = (TextView) convertView.findViewById(R.id.question_title);
                        quesHolder.sloganView = (TextView) convertView.findViewById(R.id.question_slogan_et);
                        quesHolder.backgroundView = (ImageView) convertView.findViewById(R.id.question_bg);
                        quesHolder.finishedTag = (TextView) convertView.findViewById(R.id.ques_has_finish);
                        RelativeLayout.LayoutParams quesParam = (RelativeLayout.LayoutParams) quesHolder.backgroundView.getLayoutParams();
                        quesParam.width = App.getInstance().getMinScreenSide() - sidePadding;
                        // Keeps the slogan_bg aspect ratio. For example, a width of 930 with a
                        // 750x300 resource gives a height of 372.
                        quesParam.height = quesParam.width * sloganSize[1] / sloganSize[0];
                        convertView.setTag(quesHolder);
                    } else {
                        quesHolder = (QuestionHolder) convertView.getTag();
                    }
                    final VQNewsItem quesItem = items.get(position);
                    quesHolder.container.setVisibility(View.VISIBLE);
                    quesHolder.sloganView.setText(quesItem.ques_remark);
                    quesHolder.titleView.setText(quesItem.ques_title);
                    quesHolder.finishedTag.setVisibility(quesItem.ques_expired == 1 ? View.VISIBLE : View.GONE);
                    quesHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isRapidClick()) {
                                Intent intent = new Intent(FindVoteAndQuesActivity.this, NewsDetailActivity.class);
                                intent.putExtra("news_id", quesItem.nid);
                                intent.putExtra("model", 1);
                                intent.putExtra("tag", 1);
                                FindVoteAndQuesActivity.this.startActivity(intent);
                            }
                        }
                    });
                    break;
            }

            return convertView;
        }

        class VoteHolder {
            public View addCircleView;
            public View endedLayer;
            public TextView titleView;
            public ImageView backgroundView;
            public TextView timeView;
            public TextView catchwordView;
            public View listLayout;
        }

        class QuestionHolder {
            public View container;
            public TextView titleView;
            public TextView sloganView;
            public ImageView backgroundView;
            public TextView finishedTag;
        }

    }

    /**
     * Only loadtype 0 stops the indicators. The footer text then follows pageParam's hasmore.
     */
    private void finishLoading(int loadtype) {
        if (loadtype == 0) {
            listview.stopRefresh();
            listview.stopLoadMore();
            if (pageParam.isHasmore()) {
                listview.getXListViewFooter().setmHintViewText(
                        R.string.xlistview_footer_hint_normal);
            } else {
                listview.getXListViewFooter().setmHintViewText(
                        R.string.loaded_finish);
            }
        }

    }

    /**
     * Typing only toggles the delete button; a search runs only through the keyboard action.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String info = s.toString();
            if (info.length() > 0) {
                deleteInput.setVisibility(View.VISIBLE);
            } else {
                deleteInput.setVisibility(View.GONE);
                // Because keyword starts as null, the first time the box is emptied a refresh runs
                // even if no search was made. After that, clearing again does nothing until a
                // search sets the keyword.
                if (!"".equals(keyword)) {
                    keyword = "";
                    listview.startRefresh();
                }
            }

        }

    };

}
