package lww.wecircle.dateselector.animation;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * An entrance animation of a dialog's root view: subclasses put their animators into the set.
 */
public abstract class DialogAnimator {

	private static final long DEFAULT_DURATION = 700;

	protected long duration = DEFAULT_DURATION;
	private AnimatorSet animatorSet = new AnimatorSet();

	protected abstract void setupAnimation(AnimatorSet set, View view);

	public void start(View view) {
		animatorSet = new AnimatorSet();
		setupAnimation(animatorSet, view);
		animatorSet.setDuration(duration);
		animatorSet.start();
	}

	public DialogAnimator setDuration(long duration) {
		this.duration = duration;
		return this;
	}
}
