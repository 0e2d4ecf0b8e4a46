/*
 * Animation helpers for views: switching pages of a ViewFlipper with a slide or a fade, checking
 * whether a page change is still animating, and toggling a view's visibility with a slide. Each
 * call sets up its own animations on the view it is given and keeps no state between calls.
 */
package com.calvivik.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

/**
 * 页面切换与显示隐藏的动画。
 */
public class AnimationHelper {

	/** 切换翻页：type 为奇数时翻到下一页（新页从右进入），偶数时回到上一页。 */
	public static void flip(Context context, ViewFlipper flipper, int type) {
		// Java's % keeps the sign, so a negative odd type such as -1 gives -1 and goes back.
		boolean forward = type % 2 == 1;
		UIHelper.setAnimation(context, flipper, forward);
		if (forward) {
			flipper.showNext();
		} else {
			flipper.showPrevious();
		}
	}

	/** 翻页动画是否正在进行。 */
	public static boolean isInAnimation(ViewAnimator animator) {
		// True while either the incoming or the outgoing animation has started and not ended. A
		// null animation counts as not running.
		return isRunning(animator.getInAnimation()) || isRunning(animator.getOutAnimation());
	}

	private static boolean isRunning(Animation animation) {
		return animation != null && animation.hasStarted() && !animation.hasEnded();
	}

	/** 淡入淡出地显示第 index 页。 */
	public static void setDisplayedChild(Context context, ViewFlipper flipper, int index) {
		// Replaces the flipper's animations with 200 ms fades. Later showNext or showPrevious
		// calls also fade until other animations are set.
		Animation in = new AlphaAnimation(0f, 1f);
		in.setDuration(200);
		Animation out = new AlphaAnimation(1f, 0f);
		out.setDuration(200);
		flipper.setInAnimation(in);
		flipper.setOutAnimation(out);
		flipper.setDisplayedChild(index);
	}

	/** 显示或隐藏 view，带滑动动画；direction：0 左、1 上、2 下、3 右，为滑出的方向。 */
	public static void toogleSlide(final View view, int direction) {
		// A view that is INVISIBLE or GONE is shown, and only a VISIBLE one is hidden.
		final boolean show = view.getVisibility() != View.VISIBLE;
		// Offsets are in units of the view's own size. For example, direction 0 gives dx -1:
		// showing slides the view in from one width to its left, and hiding slides it out the same
		// way. Values other than 0 to 3 give no movement.
		float dx = direction == 0 ? -1f : (direction == 3 ? 1f : 0f);
		float dy = direction == 1 ? -1f : (direction == 2 ? 1f : 0f);
		TranslateAnimation animation = show
				? new TranslateAnimation(Animation.RELATIVE_TO_SELF, dx, Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, dy, Animation.RELATIVE_TO_SELF, 0f)
				: new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, dx,
						Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, dy);
		animation.setDuration(300);
		view.setVisibility(show ? View.VISIBLE : View.GONE);
		view.startAnimation(animation);
	}
}
