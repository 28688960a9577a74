package lww.wecircle.view.pickview;

/**
 * Hears a wheel start and stop being dragged.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
