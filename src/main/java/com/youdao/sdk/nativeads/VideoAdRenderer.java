/*
 * Renders native ad responses into views inflated from the ViewBinder's layout. It fills the
 * title, text, call-to-action, main image, icon, an optional video MediaView and any extra bound
 * views. Per-view holders are cached in a weak map, so a recycled convert view reuses its holder.
 * videoMap records which views currently show a video ad and is the same map handed to the
 * VideoVisibleTracker built in the constructor, so rendering changes what the tracker watches.
 * Callers inflate with createAdView and then call render, which populates the views before calling
 * prepare on the response.
 */
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youdao.sdk.other.NativeViewHolder;
import com.youdao.sdk.other.VideoVisibilityListener;
import com.youdao.sdk.other.VideoVisibleTracker;
import com.youdao.sdk.other.YouDaoLogger;
import com.youdao.sdk.video.MediaView;
import com.youdao.sdk.video.NativeVideoAd;

import java.util.WeakHashMap;

public class VideoAdRenderer implements YouDaoAdRenderer<NativeResponse> {
    private final ViewBinder mViewBinder;
    /**
     * Weak keys let cached holders go away with their views; the holder is only used here as a
     * non-null check before populating.
     */
    private final WeakHashMap<View, NativeViewHolder> mViewHolderMap;
    private VideoVisibleTracker videoVisibleTracker;
    /**
     * Static, so it is shared by every renderer instance; entries are only added, in update, and
     * the weak keys let them drop once a view is collected.
     */
    public static WeakHashMap<View,MediaView> mediaViewMap=new WeakHashMap<>();
    private WeakHashMap<View,NativeVideoAd> videoMap=new WeakHashMap<>();

    public VideoAdRenderer(final ViewBinder viewBinder) {
        mViewBinder = viewBinder;
        mViewHolderMap = new WeakHashMap<View, NativeViewHolder>();
        // The tracker gets this exact map instance, so later puts and removes in renderAdView are
        // visible to it without re-registering.
        videoVisibleTracker=new VideoVisibleTracker(videoMap,new VideoVisibilityListener(this));

    }

    /**
     * Fills the given view with the response's content and prepares the response for tracking.
     */
    public void render(View convertView,int position,NativeResponse nativeResponse) {
        renderAdView(convertView, nativeResponse);
        nativeResponse.prepare(convertView);
    }
    @Override
    public View createAdView(Context context, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot false, the parent only supplies layout params and the caller must add
        // the returned view itself.
        return inflater.inflate(mViewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, NativeResponse nativeAd) {
        final NativeViewHolder nativeViewHolder = getOrCreateNativeViewHolder(view, mViewBinder);
        // If no holder can be created, nothing is populated and videoMap is left unchanged for
        // this view.
        if (nativeViewHolder == null) {
            YouDaoLogger.log("Could not create NativeViewHolder.");
            return;
        }
        if(nativeAd.getVideoAd()!=null){
            // Only views whose response has a video are added; a recycled view drops its earlier
            // video entry if the new response has none.
            videoMap.put(view,nativeAd.getVideoAd());
        }else{
            videoMap.remove(view);
        }
        populateConvertViewSubViews(view, nativeViewHolder, nativeAd, mViewBinder);
        // Ensure the parent view is always visible.
        view.setVisibility(View.VISIBLE);
    }

    NativeViewHolder getOrCreateNativeViewHolder(final View view, final ViewBinder viewBinder) {
        NativeViewHolder nativeViewHolder = mViewHolderMap.get(view);
        if (nativeViewHolder == null) {
            nativeViewHolder = NativeViewHolder.createHolder(view, viewBinder);
            mViewHolderMap.put(view, nativeViewHolder);
        }

        return nativeViewHolder;
    }

    private void populateConvertViewSubViews(View view,NativeViewHolder nativeViewHolder, NativeResponse nativeAd, ViewBinder viewBinder) {
        update(view, viewBinder, nativeAd);
        updateExtras(view, nativeAd, viewBinder);
    }

    /**
     * Each lookup may return null; addTextView logs and skips null text views, while a view of the
     * wrong type at a bound id throws ClassCastException on the cast.
     */
    void update(View view,final ViewBinder viewBinder, final NativeResponse nativeAd) {
        final TextView titleView = (TextView) view.findViewById(viewBinder.titleId);
        final TextView textView = (TextView) view.findViewById(viewBinder.textId);
        final TextView callToActionView = (TextView) view
                .findViewById(viewBinder.callToActionId);
        final View mainImageView = view
                .findViewById(viewBinder.mainImageId);
        final ImageView iconImageView = (ImageView) view
                .findViewById(viewBinder.iconImageId);
        addTextView(titleView, nativeAd.getTitle());
        addTextView(textView, nativeAd.getText());
        addTextView(callToActionView, nativeAd.getCallToAction());

        if(mainImageView instanceof ImageView){
            nativeAd.loadMainImage((ImageView) mainImageView);
        }
        // Because the cast runs first, the check below only filters out a missing view (null).
        final MediaView videoView=(MediaView)view.findViewById(viewBinder.videoId);
        if(videoView instanceof MediaView){
            NativeVideoAd videoAd=nativeAd.getVideoAd();
            // With no video, the MediaView keeps any ad set earlier and mediaViewMap is not
            // updated for this view.
            if(videoAd!=null){
                ((MediaView) videoView).setVideoAd(videoAd);
                mediaViewMap.put(view,(MediaView)videoView);
            }

        }
        nativeAd.loadIconImage(iconImageView);
    }

    /*
     * Fills the views bound to extras with the matching extra values of the NativeResponse
     */
    void updateExtras(View view, NativeResponse nativeAd, final ViewBinder viewBinder) {
        // Each extras entry maps a response key to a view id; a missing view comes back null and
        // falls through to the log branch.
        for (final String key : viewBinder.extras.keySet()) {
            final View viewToUpdate = view.findViewById(viewBinder.extras.get(key));
            final Object rawValue = nativeAd.getExtra(key);
            // Cleared first so a recycled view shows no earlier image while the new one loads.
            if (viewToUpdate instanceof ImageView) {
                ((ImageView) viewToUpdate).setImageDrawable(null);
                nativeAd.loadExtrasImage(key,(ImageView) viewToUpdate);
            } else if (viewToUpdate instanceof TextView) {
                // Clear out the TextView
                ((TextView) viewToUpdate).setText(null);
                // Non-string values, including a missing extra, leave the TextView empty.
                if (rawValue instanceof String) {
                    addTextView((TextView) viewToUpdate, (String) rawValue);
                }
            } else {
                YouDaoLogger.log("View bound to " + key + " should be an instance of " +
                        "TextView or ImageView.");
            }
        }
    }
    /**
     * Clearing before setting means a null text leaves the view empty instead of showing a
     * recycled view's old text.
     */
    private void addTextView(final TextView textView, final String text) {
        if (null == textView) {
            YouDaoLogger.log("Attempted to add text (" + text +
                    ") to null TextView.");
        } else {
            // Clear out the TextView
            textView.setText(null);
            if (null == text) {
                YouDaoLogger.log("Attempted to set TextView contents to null.");
            } else {
                textView.setText(text);

            }
        }
    }

}
