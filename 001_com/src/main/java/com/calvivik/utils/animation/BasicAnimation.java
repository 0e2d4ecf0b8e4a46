/*
 * Two view animation helpers: a staggered fade-and-rise entry for list rows, and a visibility
 * toggle that can fade.
 */
package com.calvivik.utils.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

/**
 * 常用的显示动画。
 */
public class BasicAnimation {

	/** 列表各项依次从下方淡入。 */
	public static void applyListViewAnimation(ListView listView) {
		AnimationSet set = new AnimationSet(true);
		Animation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(150);
		set.addAnimation(alpha);
		Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		translate.setDuration(200);
		set.addAnimation(translate);
		// A delay of 0.3 starts each row 30% of the animation's duration after the one before it.
		listView.setLayoutAnimation(new LayoutAnimationController(set, 0.3f));
	}

	/** 显示或隐藏（GONE）view；animate 为真时淡入淡出。 */
	public static void setViewDisplay(View view, boolean show, boolean animate) {
		int visibility = show ? View.VISIBLE : View.GONE;
		// Returns early if the view is already in the target state, so it never fades again.
		if (view.getVisibility() == visibility) {
			return;
		}
		if (animate) {
			// Fades from 0 to 1 when showing and from 1 to 0 when hiding, over 200 ms.
			Animation animation = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
			animation.setDuration(200);
			view.startAnimation(animation);
		}
		view.setVisibility(visibility);
	}
}
