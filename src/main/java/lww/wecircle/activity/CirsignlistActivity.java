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

import lww.wecircle.App.App;
import lww.wecircle.datamodel.CirsignInfo;
import lww.wecircle.datamodel.CirsignList;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.view.CirsignViewPager;

/**
 * Tag picker hosting IndustryPage (page 0, one industry tag at most) and InterestPage (page 1, up to
 * three interest tags) over /Hyhh/Dict/GetVchanTags, for CreateCirgroupStep2Activity. The choice comes
 * in and goes back (RESULT_OK on save) as CreateCirgroupStep2Activity reads it: the names in
 * "sel_hy_sign" / "sel_xq_sign" (joined by 、, null for none) and the first tag's id in
 * "sel_hy_sign_code" / "sel_xq_sign_code" (-1 for none). A custom tag made on the pages' sub-screens
 * (their result 105) is passed up with result 121, as GuideCirsignlistActivity does for the onboarding pages.
 */
public class CirsignlistActivity extends BaseActivity implements View.OnClickListener,
        IndustryPage.IndustryListener, InterestPage.InterestListener {

    /** Read by the pages: whether they show the custom tag footer. */
    public boolean isFootView;

    private CirsignViewPager viewPager;
    private ImageView indicator1, indicator2;
    private TextView industryLabel, interestLabel;
    private IndustryPage industryPage;
    private InterestPage interestPage;
    private final ArrayList<CirsignInfo> industrySelected = new ArrayList<CirsignInfo>();
    private final ArrayList<CirsignInfo> interestSelected = new ArrayList<CirsignInfo>();

    private void loadTags() {
        new HttpRequester(this, null, false, false, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object item, int pos) {
                try {
                    CirsignList parsed = new Gson().fromJson((String) item, CirsignList.class);
                    if (parsed == null) {
                        return;
                    }
                    CirsignList.DataEntity data = parsed.data;
                    industryPage = new IndustryPage(CirsignlistActivity.this, data.industry, industrySelected, CirsignlistActivity.this);
                    interestPage = new InterestPage(CirsignlistActivity.this, data.interest, interestSelected, CirsignlistActivity.this);
                    viewPager.setAdapter(new PagerAdapter() {
                        @Override
                        public int getCount() {
                            return 2;
                        }

                        @Override
                        public boolean isViewFromObject(View view, Object object) {
                            return view == object;
                        }

                        @Override
                        public void destroyItem(ViewGroup container, int position, Object object) {
                            container.removeView((View) object);
                        }

                        @Override
                        public Object instantiateItem(ViewGroup container, int position) {
                            View view = position == 0 ? industryPage.rootView : interestPage.rootView;
                            container.addView(view);
                            return view;
                        }
                    });
                    if (getIntent().getBooleanExtra("is_xq", false)) {
                        viewPager.setCurrentItem(1);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }, this).request(App.BASE_URL + "/Hyhh/Dict/GetVchanTags");
    }

    /** Industry: a new check replaces the one selected tag. */
    @Override
    public void onCheck(CirsignInfo info) {
        boolean industry = industryPage != null && viewPager.getCurrentItem() == 0;
        ArrayList<CirsignInfo> list = industry ? industrySelected : interestSelected;
        if (info.isCheck) {
            if (industry || list.size() == 3) {
                if (list.size() > 0) {
                    list.remove(0);
                }
            }
            list.add(info);
        } else {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).tag_id.equals(info.tag_id)) {
                    list.remove(i);
                }
            }
        }
    }

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 105) {
            if (resultCode == 101) {
                industryPage.refreshCheckedLabels();
            } else if (resultCode == 105) {
                setResult(121, data);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft:
                finish();
                break;
            case R.id.titleright:
                Intent intent = new Intent();
                putSigns(intent, "sel_hy_sign", industrySelected);
                putSigns(intent, "sel_xq_sign", interestSelected);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /** The choice handed in: the first tag by its code and name (only the first tag has a code). */
    private void addSign(ArrayList<CirsignInfo> list, String key) {
        int code = getIntent().getIntExtra(key + "_code", -1);
        if (code != -1) {
            list.add(new CirsignInfo(getIntent().getStringExtra(key).split("、")[0], String.valueOf(code), true));
        }
    }

    private static void putSigns(Intent intent, String key, ArrayList<CirsignInfo> list) {
        ArrayList<String> names = new ArrayList<String>();
        for (CirsignInfo info : list) {
            names.add(info.tag_name);
        }
        intent.putExtra(key, names.isEmpty() ? null : android.text.TextUtils.join("、", names));
        intent.putExtra(key + "_code", list.isEmpty() ? -1 : Integer.parseInt(list.get(0).tag_id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cirsignlist);
        isFootView = getIntent().getBooleanExtra("isfootview", false);
        addSign(industrySelected, "sel_hy_sign");
        addSign(interestSelected, "sel_xq_sign");
        setTitleLeftIcon(R.drawable.title_back, true, this);
        setTitleRightTextVisible(getString(R.string.save), true, this);
        setTitleTextNoColor(getString(R.string.hy_sign), 9);
        viewPager = (CirsignViewPager) findViewById(R.id.cirsignlist_viewpager);
        indicator1 = (ImageView) findViewById(R.id.cirsign_round1);
        indicator2 = (ImageView) findViewById(R.id.cirsign_round2);
        industryLabel = (TextView) findViewById(R.id.cirsign_hy);
        interestLabel = (TextView) findViewById(R.id.cirsign_xq);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitleTextNoColor(getString(position == 0 ? R.string.hy_sign : R.string.xq_sign), 9);
                industryLabel.setTextColor(Color.parseColor(position == 0 ? "#34a0fb" : "#000000"));
                interestLabel.setTextColor(Color.parseColor(position == 0 ? "#000000" : "#34a0fb"));
                indicator1.setImageResource(position == 0 ? R.drawable.cirsign_round_pre : R.drawable.cirsign_round_nor);
                indicator2.setImageResource(position == 0 ? R.drawable.cirsign_round_nor : R.drawable.cirsign_round_pre);
            }
        });
        loadTags();
    }
}
