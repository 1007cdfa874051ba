/*
 * Runs a slide transition when an ad view's content is replaced. prepareAnimation hides the view
 * and adds a bitmap snapshot of it, in an ImageView, to the same parent. startAnimation then shows
 * the view, slides it in while the snapshot slides out, and removes the snapshot when the outgoing
 * slide ends. The goBack flag selects the reverse pair of animations and is cleared after a
 * finished transition; the first flag is only stored here and cleared on each start.
 */
package com.privilia.ads.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

final class AnimationHelper {
    private ImageView imageView;
    private boolean isGoBack = false;
    private boolean isFirst = false;

    void startAnimation(final View view, Context context) {
        setFirst(false);
        view.setVisibility(View.VISIBLE);
        if (this.imageView != null) {
            this.imageView.setVisibility(View.GONE);
        }

        Animation leftoutAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_in_go);
        Animation rightoutAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_out_go);
        // With goBack set, the back animations replace the forward pair loaded just above.
        if (this.isGoBack()) {
            leftoutAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_in_back);
            rightoutAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_out_back);
        }

        // setFillAfter keeps each view at its end position when the animation stops, instead of
        // snapping back.
        leftoutAnimation.setFillAfter(true);
        rightoutAnimation.setFillAfter(true);
        if (Build.VERSION.SDK_INT < 29) {
            leftoutAnimation.setDetachWallpaper(true);
            rightoutAnimation.setDetachWallpaper(true);
        }
        if (this.imageView != null) {
            this.imageView.startAnimation(rightoutAnimation);
        }
        view.startAnimation(leftoutAnimation);
        // The listener is on the outgoing animation, so cleanup waits until the snapshot has fully
        // left.
        rightoutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the snapshot and nulling imageView lets the next prepareAnimation build
                // a new one; goBack is reset only on this path.
                if (AnimationHelper.this.imageView != null) {
                    ((ViewGroup) view.getParent()).removeView(AnimationHelper.this.imageView);
                    AnimationHelper.this.imageView = null;
                    setGoBack(false);
                }
            }
        });
    }

    void prepareAnimation(View view, Context context) {
        view.setVisibility(View.GONE);
        // If a snapshot from an unfinished transition still exists, no new one is made and the old
        // image stays in place.
        if (imageView == null) {
            this.imageView = new ImageView(context);
            this.imageView.setPadding(0, 0, 0, 0);

            // The drawing cache bitmap belongs to the view, so it is copied with createBitmap
            // before display; with no cache, the ImageView stays empty.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = view.getDrawingCache();
            if (bitmap != null) {
                bitmap = Bitmap.createBitmap(bitmap);
                this.imageView.setImageBitmap(bitmap);
            }
            ViewGroup vg = (ViewGroup) view.getParent();
            // A view with no parent adds no snapshot to the layout, though imageView is still
            // kept.
            if (vg != null) {
                vg.addView(this.imageView);
            }
        }
    }

    boolean isGoBack() {
        return isGoBack;
    }

    void setGoBack(boolean goBack) {
        isGoBack = goBack;
    }

    boolean isFirst() {
        return isFirst;
    }

    void setFirst(boolean first) {
        isFirst = first;
    }
}
