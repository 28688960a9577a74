/*
 * Fading overlay where the user picks devices or users from their circles to add to the current
 * call. loadAddOthers inflates the layout and builds the list adapter, whose item clicks come back
 * to onItemClick; that keeps mAddModels, the current selection, up to date and enables the add
 * button only while something is selected. Pressing the button turns each selection into a remote
 * URI string, sends the list to the UserActionListener as USER_ACTION_ADD_OTHER and fades the
 * panel out. The adapter gets whatever list mNemoCircleList holds when loadAddOthers runs, so
 * setNemoCircles should come first.
 */
package com.valvirex.sdk.activity.call;

import android.content.Context;
import android.log.LogWriter;
import android.os.Bundle;
import android.util.AttributeSet;
import android.utils.ResourceUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valvirex.sdk.activity.call.view.AddOtherListViewAdapter;
import com.valvirex.sdk.activity.call.view.AddOtherMemeberAdapter;
import com.valvirex.sdk.rest.model.DeviceNemoCircle;
import com.valvirex.sdk.rest.model.NemoCircle;
import com.valvirex.sdk.rest.model.NemoCircleCollModel;
import com.valvirex.sdk.rest.model.UserNemoCircle;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.RemoteUri;

import java.util.ArrayList;
import java.util.List;

public class AddOther extends RelativeLayout implements AddOtherMemeberAdapter.ActionClickListener,
        AddOtherListViewAdapter.ActionClickListener {
    /**
     * Durations are in milliseconds, as AlphaAnimation.setDuration expects.
     */
    public static final int ANIMATION_DURATION_SHOW = 150;
    public static final int ANIMATION_DURATION_HIDE = 300;
    /**
     * Logical visibility; while the hide animation runs it is already false though the view is
     * still VISIBLE.
     */
    private boolean mVisible = false;
    private Context mContext;
    private ListView mNemoCircleListView;
    private AddOtherListViewAdapter mListViewAdapter;
    private Button mAddOtherButton;
    private List<NemoCircle> mNemoCircleList;

    private UserActionListener actionListener;

    /**
     * Made anew on each loadAddOthers, so reloading drops any earlier selection.
     */
    private List<NemoCircleCollModel> mAddModels = null;

    public AddOther(Context context) {
        super(context);
        initAnimations();
        this.mContext = context;
    }

    public AddOther(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
        this.mContext = context;
    }

    private AlphaAnimation mAlphShowaAnimation = null;
    private AlphaAnimation mAlphHideAnimation = null;

    /**
     * The hide animation keeps its end state (fill after) so the panel stays transparent until it
     * is removed from layout.
     */
    private void initAnimations() {
        mAlphShowaAnimation = new AlphaAnimation(0, 1);
        mAlphShowaAnimation.setDuration(ANIMATION_DURATION_SHOW);
        mAlphHideAnimation = new AlphaAnimation(1, 0);
        mAlphHideAnimation.setDuration(ANIMATION_DURATION_HIDE);
        mAlphHideAnimation.setFillEnabled(true);
        mAlphHideAnimation.setFillAfter(true);
        mAlphHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // If setVisible(true) came in during the fade-out, the panel must stay shown, so
                // GONE is only applied while still hidden.
                if (mVisible == false) {
                    clearAnimation();
                    setVisibility(View.GONE);
                }
            }
        });
    }

    public void setActionListener(UserActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void loadAddOthers() {
        // Clearing first keeps repeated loads from stacking copies of the layout.
        removeAllViews();
        inflate(getContext(), ResourceUtils.getResLayoutID("conversation_add_other"), this);
        initViewList();
        invalidate();
    }

    private void initViewList() {
        mAddModels = new ArrayList<NemoCircleCollModel>();
        mListViewAdapter = new AddOtherListViewAdapter(mContext, mNemoCircleList);
        mListViewAdapter.setActionClickListener((AddOtherListViewAdapter.ActionClickListener) this);
        mNemoCircleListView = (ListView) findViewById(ResourceUtils.getResIdID("nemo_circle"));
        mNemoCircleListView.setAdapter(mListViewAdapter);
        mAddOtherButton = (Button) findViewById(ResourceUtils.getResIdID("add_other"));
        // A background alpha of 100 out of 255 dims the button to show it is disabled; onItemClick
        // sets 250 when it is enabled.
        mAddOtherButton.getBackground().setAlpha(100);
        mAddOtherButton.setEnabled(false);
        mAddOtherButton.setOnClickListener(new OnClickListener() {
            // setActionListener must have been called before this button can be pressed, since the
            // listener is called without a null check.
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                List<String> uris = new ArrayList<String>();
                RemoteUri uri;
                if (mAddModels != null) {
                    for (NemoCircleCollModel model : mAddModels) {
                        // A device that is some circle's own Nemo is typed HARD, any other device
                        // NEMONO, and a user SOFT. Example: device 42 as a circle's main Nemo plus
                        // user 7 gives two URIs, built from "42" with HARD and "7" with SOFT.
                        if (model.getType() == NemoCircleCollModel.Type.NEMO) {
                            if (!checkInDeviceCircle(model.getUserDevice().getId())) {
                                uri = new RemoteUri(String.valueOf(model.getUserDevice().getId()), DeviceType.NEMONO);
                            } else {
                                uri = new RemoteUri(String.valueOf(model.getUserDevice().getId()), DeviceType.HARD);
                            }
                        } else {
                            uri = new RemoteUri(String.valueOf(model.getUserProfile().getId()), DeviceType.SOFT);
                        }
                        uris.add(uri.getUri());
                    }
                }

                // The cast holds because uris was made as an ArrayList above.
                bundle.putStringArrayList("CALL_EVENT_ADDOTHER", (ArrayList<String>) uris);
                // 200: add-other action
                actionListener.onUserAction(UserActionListener.USER_ACTION_ADD_OTHER, bundle);

                // The panel fades out and the button is disabled; mAddModels itself is not cleared
                // here.
                setVisible(false);
                mAddOtherButton.setEnabled(false);
            }
        });
    }

    public void setNemoCircles(List<NemoCircle> list) {
        mNemoCircleList = list;
    }

    /**
     * Does nothing until loadAddOthers has made the adapter; setMyUserId below works the same way.
     */
    public void setLayoutInfos(List<SDKLayoutInfo> list) {
        if (mListViewAdapter != null) {
            mListViewAdapter.updateLayoutInfos(list);
        }
    }

    public void setMyUserId(long userId) {
        if (mListViewAdapter != null) {
            mListViewAdapter.setMyUserId(userId);
        }
    }

    /**
     * True only when devId is the main Nemo of some circle, not just a member device; false when
     * no circles are set.
     */
    private boolean checkInDeviceCircle(Long devId) {
        if (mNemoCircleList != null) {
            for (NemoCircle circle : mNemoCircleList) {
                if (circle.getNemo().getId() == devId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The model's add-other flag says whether it is now selected. Selected: if an entry of the
     * same type and id (device id for NEMO, profile id for USER) exists, its flag is updated, else
     * the model is appended. Deselected: the first matching entry is removed. Repeat calls for the
     * same model therefore add no duplicates.
     */
    private void updateAddModels(NemoCircleCollModel model) {
        if (model.isActionAddOtherMode()) {
            boolean finded = false;
            for (NemoCircleCollModel inmodel : mAddModels) {
                // Null entries are skipped, not removed.
                if (inmodel == null) {
                    continue;
                }
                if ((model.getType() == NemoCircleCollModel.Type.NEMO) && (inmodel.getType() == NemoCircleCollModel.Type.NEMO) && (inmodel.getUserDevice().getId() == model.getUserDevice().getId())) {
                    inmodel.setActionAddOtherMode(model.isActionAddOtherMode());
                    finded = true;
                    break;
                }
                if ((model.getType() == NemoCircleCollModel.Type.USER) && (inmodel.getType() == NemoCircleCollModel.Type.USER) && (inmodel.getUserProfile().getId() == model.getUserProfile().getId())) {
                    inmodel.setActionAddOtherMode(model.isActionAddOtherMode());
                    finded = true;
                    break;
                }
            }
            if (!finded) {
                mAddModels.add(model);
            }
        } else {
            for (NemoCircleCollModel inmodel : mAddModels) {
                if (inmodel == null) {
                    continue;
                }
                if ((model.getType() == NemoCircleCollModel.Type.NEMO) && (inmodel.getType() == NemoCircleCollModel.Type.NEMO) && (inmodel.getUserDevice().getId() == model.getUserDevice().getId())) {
                    inmodel.setActionAddOtherMode(model.isActionAddOtherMode());
                    // Breaking straight after remove keeps the enhanced for loop from throwing
                    // ConcurrentModificationException.
                    mAddModels.remove(inmodel);
                    break;
                }
                if ((model.getType() == NemoCircleCollModel.Type.USER) && (inmodel.getType() == NemoCircleCollModel.Type.USER) && (inmodel.getUserProfile().getId() == model.getUserProfile().getId())) {
                    inmodel.setActionAddOtherMode(model.isActionAddOtherMode());
                    mAddModels.remove(inmodel);
                    break;
                }
            }
        }

    }

    public boolean getVisible() {
        return mVisible;
    }

    /**
     * Acts only on a change. VISIBLE is set before the fade-in so it can be seen; GONE waits for
     * the hide animation's end.
     */
    public void setVisible(boolean visible) {
        if (this.mVisible != visible) {
            this.mVisible = visible;
            if (mVisible) setVisibility(View.VISIBLE);
            startAnimation(visible ? mAlphShowaAnimation : mAlphHideAnimation);
        }
    }

    public void destroy() {
        setVisible(false);
    }


    /**
     * Updates the selection once for each circle where the clicked entry appears. A device that is
     * a circle's main Nemo updates once and stops the whole scan; a device found as a member
     * updates and moves on to the next circle. A user matching a circle's manager or a member
     * updates and moves on. With no circles set, nothing changes, not even the button.
     */
    @Override
    public void onItemClick(NemoCircleCollModel model) {
        if (mNemoCircleList != null) {
            for (NemoCircle circle : mNemoCircleList) {
                if (model.getType() == NemoCircleCollModel.Type.NEMO) {
                    if (circle.getNemo().getId() == model.getUserDevice().getId()) {
                        updateAddModels(model);
                        break;
                    }

                    for (DeviceNemoCircle dp : circle.getNemos()) {
                        // Member entries with no device are logged and skipped.
                        if (dp.getDevice() == null) {
                            LogWriter.d("dp is null !, dp:" + dp.toString());
                            continue;
                        }
                        if (dp.getDevice().getId() == model.getUserDevice().getId()) {
                            updateAddModels(model);
                            break;
                        }
                    }
                } else if (model.getType() == NemoCircleCollModel.Type.USER) {
                    if (circle.getManager().getId() == model.getUserProfile().getId()) {
                        updateAddModels(model);
                        continue;
                    }

                    for (UserNemoCircle up : circle.getUsers()) {
                        if (up.getUser() == null) {
                            LogWriter.d("up.getUser() is null !, up:" + up);
                            continue;
                        }
                        if (up.getUser().getId() == model.getUserProfile().getId()) {
                            updateAddModels(model);
                            break;
                        }
                    }
                }
            }
            // The adapter gets the new selection, and the button is enabled and brightened only
            // while at least one entry is selected.
            mListViewAdapter.setAddModels(mAddModels);
            if (mAddModels.size() > 0) {
                mAddOtherButton.getBackground().setAlpha(250);
                mAddOtherButton.setEnabled(true);
            } else {
                mAddOtherButton.getBackground().setAlpha(100);
                mAddOtherButton.setEnabled(false);
            }
        }
    }
}
