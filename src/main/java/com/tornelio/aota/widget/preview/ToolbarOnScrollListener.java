/*
 * Drives a collapsing banner and toolbar from RecyclerView scroll events. onScrolled moves the
 * banner container with the first item and moves the inner banner at half speed in the opposite
 * direction. It fades the toolbar title/background and the fab depending on how much banner is
 * left, and shifts the toolbar by each dy. It also records the last scroll direction in
 * mIsScrollingUp, which onScrollStateChanged reads when scrolling stops to snap a half-hidden
 * toolbar fully in or out. The flag fields mirror the animated state so callers can read or
 * restore it.
 */
package com.tornelio.aota.widget.preview;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.tornelio.aota.Config.preview.constant.Constants;
import com.tornelio.aota.R;

public class ToolbarOnScrollListener extends RecyclerView.OnScrollListener {

    public static String LOG_TAG = ToolbarOnScrollListener.class.getSimpleName();
    /**
     * Written by onScrolled and read on idle. true means the last dy was positive: content moved
     * up and the toolbar was being pushed off.
     */
    private boolean mIsScrollingUp = false;
    private boolean mIsTranslateToolbarIn = true;
    /**
     * Starts true, meaning the title/background counts as faded out. The first scroll that leaves
     * less banner than toolbar height fades it in.
     */
    private boolean mIsToolbarAlphaOut = true;
    private boolean mIsBannerContentVisible = true;
    private float mBannerContainerHeight = 0;
    private float mToolbarContainerHeight = 0;
    private View mToolbarContainer;
    private View mToolbarTitleAndBackground;
    private View mBannerContainer;
    private View mBanner;
    private Context mContext;

    private View mfab;
    /**
     * Guards translateFabIn/Out so repeated scroll events do not restart the same fade.
     */
    private boolean mIsFabIn = false;

    public ToolbarOnScrollListener(View fab,Context context, View toolbarContainer,
                                   View toolbarTitleAndBackground, View bannerContainer, View banner){
        super();
        mfab = fab;
        mContext = context;
        mToolbarContainer = toolbarContainer;
        mToolbarTitleAndBackground = toolbarTitleAndBackground;
        mBannerContainer = bannerContainer;
        mBanner = banner;
        // Both heights are read in pixels, the same unit as view translations and dy.
        mToolbarContainerHeight = mContext.getResources().getDimension(R.dimen.action_bar_size);
        mBannerContainerHeight = mContext.getResources().getDimension(R.dimen.banner_container_height);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {

            // Either move back up or keep hidden
            if (mIsScrollingUp) {
                // After an upward scroll, if the toolbar is partly hidden while 0 to toolbarHeight
                // pixels of banner remain, the toolbar slides back in. Otherwise, if it is not
                // already fully hidden, it finishes sliding out.
                if (Math.abs(mToolbarContainer.getTranslationY()) != 0
                        && mBannerContainerHeight - Math.abs(mBannerContainer.getTranslationY()) < mToolbarContainerHeight
                        && mBannerContainerHeight - Math.abs(mBannerContainer.getTranslationY()) > 0) {

                    translateToolbarIn(Constants.TRANSLATE_IN_OUT_DURATION);
                } else if (Math.abs(mToolbarContainer.getTranslationY()) != mToolbarContainerHeight) {
                    translateToolbarOut(Constants.TRANSLATE_IN_OUT_DURATION);
                }
            } else {
                // After a downward scroll, the toolbar is pulled fully in only once the banner has
                // scrolled completely away.
                if (Math.abs(mToolbarContainer.getTranslationY()) != 0
                        && mBannerContainerHeight - Math.abs(mBannerContainer.getTranslationY()) <= 0) {

                    translateToolbarIn(Constants.TRANSLATE_IN_OUT_DURATION);
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy != 0) {
            // Vertically scrolled.
            if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) < 4) {
                // Banner offset equals first child top minus banner height, clamped at minus
                // banner height. For example, with a 300 px banner and the child top at 200, the
                // container moves -100 and the banner moves +50, giving the parallax.
                float yTranslation = recyclerView.getChildAt(0).getTop() - mBannerContainerHeight;
                if (yTranslation <= -mBannerContainerHeight) {
                    yTranslation = -mBannerContainerHeight;
                }
                setBannerContainerTranslationY(yTranslation);
                setBannerTranslationY(-yTranslation * 0.5f);
            }

            // Visible banner is banner height minus the container offset. When at least a
            // toolbar's height is still showing, the toolbar background and fab are faded out.
            if (mBannerContainerHeight - Math.abs(mBannerContainer.getTranslationY()) >= mToolbarContainerHeight) {
                mIsBannerContentVisible = true;
                if (!mIsToolbarAlphaOut) {
                    translateFabOut(250);
                    alphaToolbarOut(Constants.TOOLBAR_ALPHA_IN_OUT_DURATION);
                }

            } else if (mBannerContainerHeight - Math.abs(mBannerContainer.getTranslationY()) < mToolbarContainerHeight) {
                mIsBannerContentVisible = false;

                // The fab reappears only while scrolling down with the banner mostly gone;
                // scrolling up hides it in hideToolbarBy.
                if(dy < 0){
                    translateFabIn(250);
                }

                if (mIsToolbarAlphaOut) {
                    alphaToolbarIn(Constants.TOOLBAR_ALPHA_IN_OUT_DURATION);
                }
            }

            if (dy > 0) {
                // Scolling up (toolbar shifts away)
                if (mBannerContainerHeight - Math.abs(mBannerContainer.getTranslationY()) <= mToolbarContainerHeight) {
                    mIsScrollingUp = true;
                    hideToolbarBy(dy);
                }
            } else {
                // Scrolling down (toolbar shifts in)
                mIsScrollingUp = false;
                showToolbarBy(dy);
            }
        }
    }

    private void alphaToolbarIn(final int duration) {

        mIsToolbarAlphaOut = false;
        mToolbarTitleAndBackground.clearAnimation();
        // Each call replaces the animator's listener, so the visibility and clickability rules of
        // the latest fade apply.
        mToolbarTitleAndBackground.animate()
                .alpha(1)
                .setDuration(duration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mToolbarTitleAndBackground.setVisibility(View.VISIBLE);
                        mToolbarTitleAndBackground.setClickable(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mToolbarTitleAndBackground.setVisibility(View.VISIBLE);
                        mToolbarTitleAndBackground.setClickable(true);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    private void alphaToolbarOut(final int duration) {

        mIsToolbarAlphaOut = true;
        mToolbarTitleAndBackground.clearAnimation();
        mToolbarTitleAndBackground.animate()
                .alpha(0)
                .setDuration(duration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mToolbarTitleAndBackground.setVisibility(View.VISIBLE);
                        mToolbarTitleAndBackground.setClickable(true);

                    }

                    // Only the fade-out end makes the toolbar invisible and unclickable. The start
                    // handler keeps it visible during the fade.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mToolbarTitleAndBackground.setVisibility(View.INVISIBLE);
                        mToolbarTitleAndBackground.setClickable(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    private void translateToolbarIn(final int duration) {
        mIsTranslateToolbarIn = true;
        mToolbarContainer.clearAnimation();
        mToolbarContainer.animate()
                .setDuration(duration)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationY(0)
                .start();
    }

    private void translateToolbarOut(final int duration) {
        mIsTranslateToolbarIn = false;
        mToolbarContainer.clearAnimation();
        mToolbarContainer.animate()
                .setDuration(duration)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationY(-mToolbarContainerHeight)
                .start();
    }

    public void translateFabIn(int duration){
        if(mIsFabIn == false) {
            mIsFabIn = true;
            mfab.setClickable(true);
            mfab.clearAnimation();
            mfab.animate().setDuration(duration)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .alpha(1f).start();
        }
    }

    public void translateFabOut(int duration){
        if(mIsFabIn==true) {
            mIsFabIn = false;
            mfab.clearAnimation();
            mfab.setClickable(false);
            mfab.animate().setDuration(duration)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .alpha(0f).start();
        }
    }

    /**
     * Moves the toolbar up by dy, clamped at -toolbarHeight. For example, with a 56 px toolbar at
     * -40 and dy 20, the result would be 60 past the top, so it is set to -56.
     */
    private void hideToolbarBy(int dy) {
        translateFabOut(250);
        if (cannotHideMore(dy)) {
            mToolbarContainer.setTranslationY(-mToolbarContainerHeight);
            mIsTranslateToolbarIn = false;
        } else {
            mToolbarContainer.setTranslationY(mToolbarContainer.getTranslationY() - dy);
        }
    }

    /**
     * dy is negative, so subtracting it moves the toolbar down. For example, -10 with dy -15 would
     * reach +5, so the toolbar is clamped to 0 and marked as in.
     */
    private void showToolbarBy(int dy) {
        if (cannotShowMore(dy)) {
            mToolbarContainer.setTranslationY(0);
            mIsTranslateToolbarIn = true;
        } else {
            mToolbarContainer.setTranslationY(mToolbarContainer.getTranslationY() - dy);
        }
    }

    private boolean cannotHideMore(int dy) {
        // Uses strict >, so landing exactly on -toolbarHeight takes the normal branch and still
        // ends at the limit.
        return Math.abs(mToolbarContainer.getTranslationY() - dy) > mToolbarContainerHeight;
    }

    private boolean cannotShowMore(int dy) {
        return mToolbarContainer.getTranslationY() - dy > 0;
    }

    public float getBannerTranslationY() {
        return mBanner != null ? mBanner.getTranslationY() : 0;
    }

    public float getBannerContainerTranslationY() {
        return mBannerContainer != null ? mBannerContainer.getTranslationY() : 0;
    }

    public boolean getIsToolbarAlphaOut() {
        return mIsToolbarAlphaOut;
    }

    public boolean getIsTranslateToolbarIn() {
        return mIsTranslateToolbarIn;
    }

    public void setBannerTranslationY(float trY) {
        if (mBanner != null) {
            mBanner.setTranslationY(trY);
        }
    }

    public void setBannerContainerTranslationY(float trY) {
        if (mBannerContainer != null) {
            mBannerContainer.setTranslationY(trY);
        }
    }

    /**
     * Unlike the plain setters below, applies the state at once through a 0 ms animation, updating
     * both the flag and the view's alpha and visibility.
     */
    public void setIsToolbarAlphaOut(boolean isToolbarAlphaOut) {
        if (isToolbarAlphaOut) {  // If CALLER wants alpha out animation
            alphaToolbarOut(0);
        } else {                  // else alpha in animation
            alphaToolbarIn(0);
        }
    }

    public void setIsTranslateToolbarIn(boolean isTranslateToolbarIn) {
        if (isTranslateToolbarIn) { // If CALLER wants translate in animation
            translateToolbarIn(0);
        } else {
            translateToolbarOut(0);
        }
    }

    public boolean getIsBannerContentVisible() {
        return mIsBannerContentVisible;
    }

    public float getBannerContainerHeight() {
        return mBannerContainerHeight;
    }

    public float getToolbarContainerHeight() {
        return mToolbarContainerHeight;
    }

    /**
     * Only stores the flag; onScrolled overwrites it on the next vertical scroll.
     */
    public void setIsBannerContentVisible(boolean isBannerContentVisible) {
        mIsBannerContentVisible = isBannerContentVisible;
    }

    /**
     * Only stores the direction; it affects the snap chosen at the next idle state unless another
     * scroll event changes it first.
     */
    public void setIsScrollingUp(boolean isScrollingUp) {
        mIsScrollingUp = isScrollingUp;
    }

}
