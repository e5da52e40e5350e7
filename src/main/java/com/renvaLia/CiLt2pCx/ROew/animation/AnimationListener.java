/*
 * Callback contract for per-frame updates and end-of-animation notifications.
 */
package com.renvaLia.CiLt2pCx.ROew.animation;

public interface AnimationListener {
	int onFrame(Animation anim);

	void onEnd(Animation anim, boolean skip);
}
