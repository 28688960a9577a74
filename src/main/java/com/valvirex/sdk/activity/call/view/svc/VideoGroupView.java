package com.valvirex.sdk.activity.call.view.svc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirex.sdk.activity.call.CallActivity;
import com.valvirex.sdk.activity.call.UserActionListener;
import com.valvirex.sdk.activity.call.view.content.ContentCell;
import com.valvirex.sdk.activity.call.view.content.ContentFrame;
import com.valvirex.shared.SDKLayoutInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The call's video area: one cell for this side (its preview) and one for each far end in the
 * layout the engine reports, plus a content cell while content is shared. The first far end (or
 * the content, or this side while alone) fills the area; the others are thumbnails in a row along
 * the bottom. A cell shows its person's name and whether their audio or video is muted; taps,
 * long presses and double taps on a cell go to the listeners the call screen sets.
 */
public class VideoGroupView extends ViewGroup {

    /** Told which layout info the main cell shows. */
    public interface BGCellLayoutInfoListener {
        void onChanged(SDKLayoutInfo mainCellLayoutInfo);
    }

    /** Told when the area switches to or from showing content. */
    public interface ContentModeListener {
        void setContentMode(boolean isContentMode);
    }

    /** Told which cell the user pinned as the main one (-1: none). */
    public interface ForceLayoutListener {
        void setForceLayout(int force);
    }

    private static final int THUMB_COUNT_MAX = 4;
    private static boolean showWhiteBoard;

    private final List<VideoCell> remoteCells = new ArrayList<VideoCell>();
    private VideoCell localCell;
    private ContentCell contentCell;
    private boolean showContent;
    private boolean audioOnly;
    private boolean paused;
    private int renderFramerate;
    private CallActivity.LayoutStatus layoutStatus;

    private Context context;
    private UserActionListener actionListener;
    private BGCellLayoutInfoListener bgCellLayoutInfoListener;
    private ContentModeListener contentModeListener;
    private ForceLayoutListener forceLayoutListener;
    private OnClickListener cellClickListener;
    private OnLongClickListener cellLongClickListener;
    private GestureDetector.OnDoubleTapListener cellDoubleTapListener;

    public VideoGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setBackgroundColor(Color.BLACK);
    }

    public static boolean isShowWhiteBoard() {
        return showWhiteBoard;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setActionListener(UserActionListener listener) {
        this.actionListener = listener;
    }

    public void setBGCellLayoutInfoListener(BGCellLayoutInfoListener listener) {
        this.bgCellLayoutInfoListener = listener;
    }

    public void setContentModeListener(ContentModeListener listener) {
        this.contentModeListener = listener;
    }

    public void setForceLayoutListener(ForceLayoutListener listener) {
        this.forceLayoutListener = listener;
    }

    public void setFrameCellClickListener(OnClickListener listener) {
        this.cellClickListener = listener;
        for (VideoCell cell : allCells()) {
            cell.setOnClickListener(listener);
        }
    }

    public void setFrameCellLongClickListener(OnLongClickListener listener) {
        this.cellLongClickListener = listener;
        for (VideoCell cell : allCells()) {
            cell.setOnLongClickListener(listener);
        }
    }

    public void setFrameCellDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.cellDoubleTapListener = listener;
    }

    /** Makes this side's cell, empty until setLocalLayoutInfo names it. */
    public void init() {
        localCell = new VideoCell(context);
        addView(localCell);
    }

    public void setLocalLayoutInfo(SDKLayoutInfo info) {
        localCell.setLayoutInfo(info);
        requestLayout();
    }

    /** The far ends of the call, in the engine's order, and whether content is shown. */
    public void setLayoutInfo(List<SDKLayoutInfo> infos, boolean isShowContent, boolean hasVideoContent) {
        List<SDKLayoutInfo> people = new ArrayList<SDKLayoutInfo>();
        for (SDKLayoutInfo info : infos) {
            if (!info.isContent()) {
                people.add(info);
            }
        }
        while (remoteCells.size() > people.size()) {
            removeView(remoteCells.remove(remoteCells.size() - 1));
        }
        while (remoteCells.size() < people.size()) {
            VideoCell cell = new VideoCell(context);
            remoteCells.add(cell);
            addView(cell);
        }
        for (int i = 0; i < people.size(); i++) {
            remoteCells.get(i).setLayoutInfo(people.get(i));
        }
        if (showContent != isShowContent) {
            showContent = isShowContent;
            if (contentModeListener != null) {
                contentModeListener.setContentMode(isShowContent);
            }
        }
        if (bgCellLayoutInfoListener != null) {
            VideoCell main = mainCell();
            if (main != null && main.info != null) {
                bgCellLayoutInfoListener.onChanged(main.info);
            }
        }
        requestLayout();
    }

    /** Takes away the waiting cell of a person being added to the call. */
    public void removeAddotherByLayoutInfo(SDKLayoutInfo info) {
        for (VideoCell cell : new ArrayList<VideoCell>(remoteCells)) {
            if (cell.info != null && cell.info.isAddOther() && info.getRemoteID() != null
                    && info.getRemoteID().equals(cell.info.getRemoteID())) {
                remoteCells.remove(cell);
                removeView(cell);
            }
        }
        requestLayout();
    }

    public void setLayoutStatus(CallActivity.LayoutStatus status) {
        this.layoutStatus = status;
    }

    public void setMuteLocalVideo(boolean mute, SDKLayoutInfo.MuteReason reason) {
        if (localCell.info != null) {
            localCell.info.setVideoMute(mute);
            localCell.info.setVideoMuteReason(reason);
            localCell.refresh();
        }
    }

    public void setMuteLocalAudio(boolean mute) {
        if (localCell.info != null) {
            localCell.info.setAudioMute(mute);
            localCell.refresh();
        }
    }

    public void setAudioOnlyMode(boolean audioOnly) {
        this.audioOnly = audioOnly;
        for (VideoCell cell : allCells()) {
            cell.refresh();
        }
    }

    public void setRequestRenderFramerate(int framerate) {
        this.renderFramerate = framerate;
    }

    public void uploadBitmap(ContentFrame frame, Bitmap[][] slices) {
        contentCell().uploadBitmap(frame, slices);
    }

    public void showCRXLoadingView() {
        contentCell().setVisibility(VISIBLE);
        contentCell.switchToLoadingState();
        requestLayout();
    }

    public void showCRXView() {
        contentCell().setVisibility(VISIBLE);
        contentCell.switchToDisplayState();
        contentCell.startGLView();
        requestLayout();
    }

    public void hideCRXView() {
        if (contentCell != null) {
            contentCell.stopGLView();
            contentCell.setVisibility(GONE);
        }
        requestLayout();
    }

    /** Puts dragged thumbnails back in their row. */
    public void moveThumbCellsToOriginal() {
        if (forceLayoutListener != null) {
            forceLayoutListener.setForceLayout(-1);
        }
        requestLayout();
    }

    public void onPause() {
        paused = true;
        if (contentCell != null) {
            contentCell.onPause();
        }
    }

    public void onResume() {
        paused = false;
        if (contentCell != null) {
            contentCell.onResume();
        }
    }

    public void destroy() {
        if (contentCell != null) {
            contentCell.onDestory();
        }
        removeAllViews();
        remoteCells.clear();
    }

    private ContentCell contentCell() {
        if (contentCell == null) {
            contentCell = new ContentCell(context);
            contentCell.setVisibility(GONE);
            addView(contentCell, 0);
        }
        return contentCell;
    }

    private List<VideoCell> allCells() {
        List<VideoCell> cells = new ArrayList<VideoCell>(remoteCells);
        if (localCell != null) {
            cells.add(localCell);
        }
        return cells;
    }

    private VideoCell mainCell() {
        return remoteCells.isEmpty() ? localCell : remoteCells.get(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        boolean contentShown = contentCell != null && contentCell.getVisibility() == VISIBLE;
        List<View> thumbs = new ArrayList<View>();
        View main;
        if (contentShown) {
            main = contentCell;
            thumbs.addAll(remoteCells);
        } else {
            main = mainCell();
            thumbs.addAll(remoteCells.isEmpty() ? new ArrayList<VideoCell>() : remoteCells.subList(1, remoteCells.size()));
        }
        if (main != localCell && localCell != null) {
            thumbs.add(localCell);
        }
        if (main != null) {
            main.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            main.layout(0, 0, width, height);
        }
        int thumbWidth = width / THUMB_COUNT_MAX;
        int thumbHeight = thumbWidth * 9 / 16;
        for (int i = 0; i < thumbs.size(); i++) {
            View thumb = thumbs.get(i);
            if (i >= THUMB_COUNT_MAX) {
                thumb.layout(0, 0, 0, 0);
                continue;
            }
            int left = width - (i + 1) * thumbWidth;
            thumb.measure(MeasureSpec.makeMeasureSpec(thumbWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(thumbHeight, MeasureSpec.EXACTLY));
            thumb.layout(left, height - thumbHeight, left + thumbWidth, height);
            thumb.bringToFront();
        }
    }

    /** One person's cell: a dark tile with their name and what they muted. */
    private class VideoCell extends FrameLayout {

        private final TextView nameView;
        private final GestureDetector gestureDetector;
        private SDKLayoutInfo info;

        VideoCell(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(38, 38, 38));
            nameView = new TextView(context);
            nameView.setTextColor(Color.WHITE);
            nameView.setGravity(Gravity.CENTER);
            addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setOnClickListener(cellClickListener);
            setOnLongClickListener(cellLongClickListener);
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        }

        void setLayoutInfo(SDKLayoutInfo info) {
            this.info = info;
            setTag(info);
            refresh();
        }

        void refresh() {
            if (info == null) {
                nameView.setText("");
                return;
            }
            StringBuilder text = new StringBuilder(info.getRemoteName() == null ? "" : info.getRemoteName());
            if (info.isAudioMute()) {
                text.append("\n\uD83D\uDD07");
            }
            if (info.isVideoMute() || audioOnly) {
                text.append("\n\u25A0");
            }
            nameView.setText(text);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (cellDoubleTapListener != null) {
                gestureDetector.setOnDoubleTapListener(cellDoubleTapListener);
                gestureDetector.onTouchEvent(event);
            }
            return super.onTouchEvent(event);
        }
    }
}
