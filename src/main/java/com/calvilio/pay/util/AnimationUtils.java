/*
 * Static helpers that run view animations: a resource-based animation, alpha fades, and vertical
 * slides into and out of the parent from the bottom or the top. Every helper ignores a null view
 * and calls clearAnimation first, so a new call replaces whatever animation was running. The slide
 * helpers wrap the caller's listener and forward each event when it is non-null. The in variants
 * make the view VISIBLE before starting, and the out variants set it GONE when the animation ends.
 */
package com.calvilio.pay.util;

import android.content.res.Resources;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import cn.elreza.ko.log.Logger;

public class AnimationUtils {
    /**
     * Used only by downIn, for debug traces.
     */
    private static final Logger LOG =
            Logger.getLogger(AnimationUtils.class);

    /**
     * 根据pAnim(动画文件id)播放动画
     *
     * @param pView
     * @param pAnim
     */
    public static void applyAnimation(View pView, int pAnim) {
        if (pView == null) {
            return;
        }
        pView.clearAnimation();
        try {
            // loadAnimation throws Resources.NotFoundException for an unknown id. The exception is
            // caught and printed, which leaves the view with no animation, because the old one was
            // already cleared.
            Animation animation = android.view.animation.AnimationUtils.loadAnimation(
                    pView.getContext(), pAnim);
            pView.startAnimation(animation);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向内渐变的淡入动画
     *
     * @param pView
     * @param pDurationMillis
     */

    public static void fadeIn(View pView, int pDurationMillis) {
        // Alpha runs from 0 to 1. Visibility is not touched, so a GONE or INVISIBLE view will not
        // show the fade.
        fade(pView, 0.0f, 1.0f, pDurationMillis);
    }

    /**
     * 向外渐变的淡出动画
     *
     * @param pView           动画的View
     * @param pDurationMillis 持续时间
     */
    public static void fadeOut(View pView, int pDurationMillis) {
        // Alpha runs from 1 to 0 without changing visibility. fillAfter is left at its default, so
        // once the animation ends the view is drawn with its own alpha again.
        fade(pView, 1.0f, 0.0f, pDurationMillis);
    }

    /**
     * 底部推出窗体到底部的动画
     *
     * @param pView           动画的View
     * @param pDurationMillis 持续时间
     * @param pListener       动画监听
     */
    public static void downOut(final View pView, int pDurationMillis,
            final Animation.AnimationListener pListener) {
        if (pView == null) {
            return;
        }
        pView.clearAnimation();
        // X stays fixed. Y moves from the view's own position to one parent height lower, for
        // example from 0 to 1920 px in a 1920 px tall parent, which pushes the view below the
        // parent's bottom edge.
        TranslateAnimation transAnim =
                new TranslateAnimation(
                        Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 1.0f);
        transAnim.setDuration(pDurationMillis);
        // AccelerateDecelerateInterpolator starts and ends the slide slowly and moves fastest in
        // the middle; all four slides use it.
        transAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        transAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (pListener != null) {
                    pListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden before the caller's onAnimationEnd runs, so the listener already sees the
                // view GONE, and the view does not snap back to its laid-out position once the
                // translation is removed.
                pView.setVisibility(View.GONE);
                if (pListener != null) {
                    pListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (pListener != null) {
                    pListener.onAnimationRepeat(animation);
                }
            }
        });
        pView.startAnimation(transAnim);
    }

    /**
     * 底部进入屏幕的动画(适合开窗效果)
     *
     * @param pView
     * @param pDurationMillis
     * @param pListener       进入监听
     */
    public static void downIn(final View pView, int pDurationMillis,
            final Animation.AnimationListener pListener) {
        if (pView == null) {
            return;
        }
        LOG.d("rightIn init");
        pView.clearAnimation();
        // Y starts one parent height below the layout position (a 1920 px offset in a 1920 px
        // parent) and ends at offset 0, the view's laid-out position.
        TranslateAnimation transAnim =
                new TranslateAnimation(
                        Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 1.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f);
        transAnim.setDuration(pDurationMillis);
        transAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        transAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LOG.d("rightIn start");
                if (pListener != null) {
                    pListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LOG.d("rightIn end");
                if (pListener != null) {
                    pListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (pListener != null) {
                    pListener.onAnimationRepeat(animation);
                }
            }
        });
        // A GONE view is never drawn, so its animation would never start: it is made visible first.
        pView.setVisibility(View.VISIBLE);
        pView.startAnimation(transAnim);
    }

    /**
     * 从上方进入屏幕动画
     *
     * @param pView           播放动画的View
     * @param pDurationMillis 持续时间
     * @param pListener       进入监听
     */
    public static void topIn(final View pView, int pDurationMillis,
            final Animation.AnimationListener pListener) {
        if (pView == null) {
            return;
        }
        pView.clearAnimation();
        // Y starts one parent height above the layout position (an offset of -1.0 times the parent
        // height) and ends at 0, so the view drops in from the top.
        TranslateAnimation transAnim =
                new TranslateAnimation(
                        Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, 0.0f,
                        Animation.RELATIVE_TO_PARENT, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
        transAnim.setDuration(pDurationMillis);
        transAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        transAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (pListener != null) {
                    pListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (pListener != null) {
                    pListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (pListener != null) {
                    pListener.onAnimationRepeat(animation);
                }
            }
        });
        // Made visible before the animation, as in downIn.
        pView.setVisibility(View.VISIBLE);
        pView.startAnimation(transAnim);
    }

    /**
     * 屏幕上方推出动画
     *
     * @param pView           动画的View
     * @param pDurationMillis 持续时间
     * @param pListener       动画监听
     */
    public static void topOut(final View pView, int pDurationMillis,
            final Animation.AnimationListener pListener) {
        if (pView == null) {
            return;
        }
        pView.clearAnimation();
        // Mirror of downOut: Y goes from 0 to minus one parent height, which moves the view above
        // the parent's top edge.
        TranslateAnimation transAnim =
                new TranslateAnimation(
                        Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_PARENT, -1.0f);
        transAnim.setDuration(pDurationMillis);
        transAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        transAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (pListener != null) {
                    pListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // As in downOut, GONE is set before forwarding, so the view does not reappear at
                // its laid-out position.
                pView.setVisibility(View.GONE);
                if (pListener != null) {
                    pListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (pListener != null) {
                    pListener.onAnimationRepeat(animation);
                }
            }
        });
        pView.startAnimation(transAnim);
    }

    /**
     * Shared by fadeIn and fadeOut. DecelerateInterpolator changes the alpha quickly at first and
     * slowly toward the end.
     */
    private static void fade(View pView, float pFromAlpha, float pToAlpha, int pDurationMillis) {
        if (pView == null) {
            return;
        }
        pView.clearAnimation();
        AlphaAnimation fadeImage = new AlphaAnimation(pFromAlpha, pToAlpha);
        fadeImage.setDuration(pDurationMillis);
        fadeImage.setInterpolator(new DecelerateInterpolator());
        pView.startAnimation(fadeImage);
    }
}
