package lww.wecircle.view.pickview;

/**
 * Hears a tap on a wheel's item; which is the index of the tapped item.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int which);
}
