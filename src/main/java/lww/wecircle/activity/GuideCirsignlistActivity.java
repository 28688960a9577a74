/*
 * Lets the user pick tags on two pager pages, industry at index 0 and interest at index 1, and
 * hands the picks back to the caller. onCreate builds the views, then initData seeds two selection
 * lists from the intent and loadTags fetches the tag dictionary. The response callback builds both
 * page objects around those same lists, so the pages and this activity share them. The pages
 * report each toggle through the two listener callbacks, which cap each list at three entries by
 * dropping the oldest. Save returns both lists with result 120, and a child result under request
 * 105 either refreshes the industry page or is forwarded with result 121.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.CirsignInfo;
import lww.wecircle.datamodel.CirsignList;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.view.CirsignViewPager;

public class GuideCirsignlistActivity extends BaseActivity implements View.OnClickListener, IndustryTagsPage.IndustryTagListener, InterestTagsPage.InterestTagListener {
    private Gson gson;
    /**
     * Raw list holding the two page objects in the order loadTags adds them; the adapter and
     * onActivityResult cast by index, so index 0 must stay the industry page and index 1 the
     * interest page.
     */
    private ArrayList pages;
    private CirsignViewPager viewPager;
    private ImageView indicator1, indicator2;
    private TagPagerAdapter pagerAdapter;
    private TextView industryLabel, interestLabel;
    /**
     * Current picks for each page; the same list objects are handed to the page constructors and
     * put into the save result, so the toggles recorded here are exactly what save returns.
     */
    private ArrayList<CirsignInfo> industrySelected, interestSelected;
    public boolean isFootView;

    private boolean isGuide;
    /**
     * Read from the is_xq extra to choose the opening page, then kept in step with the visible
     * page by setIndustryTab.
     */
    private boolean startOnInterest;

    private void initData() {
        // Both list extras are required, because they are passed straight to addAll, which throws
        // NullPointerException on null.
        ArrayList<CirsignInfo> industryInfos = getIntent().getParcelableArrayListExtra("sel_hy_sign");
        ArrayList<CirsignInfo> interestInfos = getIntent().getParcelableArrayListExtra("sel_xq_sign");
        isFootView = getIntent().getBooleanExtra("isfootview", false);
        isGuide = getIntent().getBooleanExtra("is_guide", false);//从引导页过来的
        startOnInterest = getIntent().getBooleanExtra("is_xq", false);//是否直接打开在兴趣页面

        setTitleLeftIcon(R.drawable.title_back, true, this);
        setTitleRightTextVisible(getString(R.string.save), true, this);
        setTitleTextNoColor(getResources().getString(R.string.hy_sign), 9);

        // Fresh lists seeded from the extras, so toggles edit these lists rather than the ones the
        // intent returned.
        pages = new ArrayList();
        industrySelected = new ArrayList();
        interestSelected = new ArrayList();
        industrySelected.addAll(industryInfos);
        interestSelected.addAll(interestInfos);

        // Runs last because the response callback reads pages, both selection lists,
        // startOnInterest, gson and viewPager, all of which are set up by this point.
        loadTags();
    }

    private void initViews() {
        viewPager = (CirsignViewPager) findViewById(R.id.cirsignlist_viewpager);
        indicator1 = (ImageView) findViewById(R.id.cirsign_round1);
        indicator2 = (ImageView) findViewById(R.id.cirsign_round2);
        industryLabel = (TextView) findViewById(R.id.cirsign_hy);
        interestLabel = (TextView) findViewById(R.id.cirsign_xq);
        // Page 0 is shown first, so its dot starts highlighted; if loadTags jumps to page 1,
        // onPageSelected swaps the highlight.
        indicator1.setImageResource(R.drawable.cirsign_round_pre);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is treated as the interest page, which holds only
                // while the adapter has exactly two pages.
                if (position == 0) {
                    setIndustryTab(true);
                    setTitleTextNoColor(getResources().getString(R.string.hy_sign), 9);
                    industryLabel.setTextColor(Color.parseColor("#34a0fb"));
                    interestLabel.setTextColor(Color.parseColor("#000000"));
                    indicator1.setImageResource(R.drawable.cirsign_round_pre);
                    indicator2.setImageResource(R.drawable.cirsign_round_nor);
                } else {
                    setIndustryTab(false);
                    setTitleTextNoColor(getResources().getString(R.string.xq_sign), 9);
                    industryLabel.setTextColor(Color.parseColor("#000000"));
                    interestLabel.setTextColor(Color.parseColor("#34a0fb"));
                    indicator1.setImageResource(R.drawable.cirsign_round_nor);
                    indicator2.setImageResource(R.drawable.cirsign_round_pre);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /** Records which page shows: the industry tags (true) or the interest tags (false). */
    private void setIndustryTab(boolean industry) {
        startOnInterest = !industry;
    }

    private void onInitDone() {

    }

    private void loadTags() {
        String url = App.BASE_URL + "/Hyhh/Dict/GetVchanTags";
        new HttpRequester(this, null, false, false, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object item, int pos) {
                // The response is expected as a JSON string whose data field carries both the
                // industry and the interest lists.
                try {
                    CirsignList.DataEntity data = gson.fromJson((String) item, CirsignList.class).data;
                    List<CirsignList.DataEntity.IndustryEntity> industryList = data.industry;//行业列表
                    List<CirsignList.DataEntity.InterestEntity> interestList = data.interest;//兴趣列表
                    pages.add(new IndustryTagsPage(GuideCirsignlistActivity.this, industryList, industrySelected, GuideCirsignlistActivity.this));
                    pages.add(new InterestTagsPage(GuideCirsignlistActivity.this, interestList, interestSelected, GuideCirsignlistActivity.this));
                    // The adapter is created only after both pages exist, since instantiateItem
                    // reads them from pages.
                    pagerAdapter = new TagPagerAdapter();
                    viewPager.setAdapter(pagerAdapter);
                    // Selecting page 1 fires onPageSelected, which retitles the screen and moves
                    // the indicator to the second dot.
                    if (startOnInterest) {
                        viewPager.setCurrentItem(1);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }, this).request(url);
    }

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }

    @Override
    public void onIndustryTagChecked(CirsignInfo info) {
        // Capacity is three with oldest-first eviction: with [A, B, C] selected, checking D
        // removes A at index 0 and gives [B, C, D]. If the seeded list already holds more than
        // three, neither branch runs and the tag is not recorded.
        if (info.isCheck) {
            if (industrySelected.size() < 3) {
                industrySelected.add(info);
            } else if (industrySelected.size() == 3) {
                industrySelected.remove(0);
                industrySelected.add(info);
            }
        } else {
            // Unchecking drops the entry whose tag_id matches, so a different CirsignInfo object
            // with the same tag_id still removes it.
            for (int i = 0; i < industrySelected.size(); i++) {
                if (industrySelected.get(i).tag_id.equals(info.tag_id)) {
                    industrySelected.remove(i);
                }
            }
        }
    }

    /**
     * Same three-entry, oldest-first rule as onIndustryTagChecked, applied to the interest list.
     */
    @Override
    public void onInterestTagChecked(CirsignInfo info) {
        if (info.isCheck) {
            if (interestSelected.size() < 3) {
                interestSelected.add(info);
            } else if (interestSelected.size() == 3) {
                interestSelected.remove(0);
                interestSelected.add(info);
            }
        } else {
            for (int i = 0; i < interestSelected.size(); i++) {
                if (interestSelected.get(i).tag_id.equals(info.tag_id)) {
                    interestSelected.remove(i);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 105:
                // Result 101 carries no data: notifying the adapter makes POSITION_NONE rebuild
                // both pages, and refreshChecked is then called on the industry page.
                if (resultCode == 101) {
                    pagerAdapter.notifyDataSetChanged();
                    ((IndustryTagsPage) pages.get(0)).refreshChecked();
                } else if (resultCode == 105) {
                    // Result 105 carries one chosen tag plus type and pid; they are copied into a
                    // new intent and passed up with result 121, which closes this screen as well.
                    CirsignInfo selectedHyInfo = data.getParcelableExtra("sel_hy_sign");
                    CirsignInfo selectedInfoxq = data.getParcelableExtra("sel_xq_sign");
                    String type = data.getStringExtra("type");
                    String pid = data.getStringExtra("pid");
                    Intent intent = new Intent();
                    intent.putExtra("sel_hy_sign", selectedHyInfo);
                    intent.putExtra("sel_xq_sign", selectedInfoxq);
                    intent.putExtra("type", type);
                    intent.putExtra("pid", pid);
                    setResult(121, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and overridePendingTransition must come after the
        // finish so it applies to the closing transition.
        super.onBackPressed();
        if (isGuide) {
            overridePendingTransition(R.anim.fling_in_bottom3top, R.anim.fling_out_top3bottom);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The title back icon finishes without setResult, so the caller gets the default
            // canceled result.
            case R.id.titleleft:
                finish();
                if (isGuide) {
                    overridePendingTransition(R.anim.fling_in_bottom3top, R.anim.fling_out_top3bottom);
                }
                break;
            case R.id.titleright:
                Intent intent = new Intent();
                // Returns the selection lists, seeded from the extras and updated by every toggle,
                // with result 120.
                intent.putParcelableArrayListExtra("sel_hy_sign", industrySelected);
                intent.putParcelableArrayListExtra("sel_xq_sign", interestSelected);
                setResult(120, intent);
                finish();
                if (isGuide) {
                    overridePendingTransition(R.anim.fling_in_bottom3top, R.anim.fling_out_top3bottom);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cirsignlist);
        // gson is created and the views are bound before initData, because its loadTags callback
        // uses both.
        gson = new Gson();
        initViews();
        onInitDone();
        initData();
    }

    /**
     * Serves the root views of the two page objects; getCount is fixed at 2, so pages must hold
     * both pages before this adapter is set.
     */
    class TagPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page,
            // which is how onActivityResult rebuilds the pages.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            // Detaching the root view here lets instantiateItem add the same view again later,
            // since addView rejects a view that still has a parent.
            viewGroup.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            View view = null;
            if (position == 0) {
                // Pages are reused, not recreated: each position returns the rootView of the page
                // object built once in loadTags.
                view = ((IndustryTagsPage) pages.get(position)).rootView;
            } else if (position == 1) {
                view = ((InterestTagsPage) pages.get(position)).rootView;
            }
            viewGroup.addView(view);
            return view;
        }

    }
}
