package lww.wecircle.dateselector.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The entrance effects of AnimatedDialog.
 */
public enum Effectstype {

	/** The dialog drops in: it shrinks from twice its size while fading in. */
	Fall {
		@Override
		public DialogAnimator getAnimator() {
			return new DialogAnimator() {
				@Override
				protected void setupAnimation(AnimatorSet set, View view) {
					set.playTogether(
							ObjectAnimator.ofFloat(view, "scaleX", 2f, 1.5f, 1f),
							ObjectAnimator.ofFloat(view, "scaleY", 2f, 1.5f, 1f),
							ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
				}
			};
		}
	};

	public abstract DialogAnimator getAnimator();
}
