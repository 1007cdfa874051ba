/*
 * Lets app code drive and observe the video inside an ad WebView. The constructor registers a
 * Trigger object as a JavaScript bridge. The page calls its methods as playback events happen, and
 * each call updates the shared Metadata, reports trackers through the AdResponse set by init, and
 * then hands the event to the app's AdVideoListener on the WebView's thread. In the other
 * direction, play, pause and mute inject JavaScript that acts on the page's first video element.
 * init must be called with a response before hasVideo can be true or any tracker is reported.
 */
package com.privilia.ads.sdk;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/** 视频广告的播放控制类，仅适用于视频广告。
 */
public final class VideoController {
    /** 视频状态的元数据类
     */
    public static class Metadata {
        /** 首次开始播放
         */
        public static final int TYPE_FIRST_PLAY = 1;
        /** 暂停后首次继续播放
         */
        public static final int TYPE_CONTINUE_PLAY = 2;
        /** 重新播放
         */
        public static final int TYPE_REPLAY = 3;
        /** 正常状态
         */
        public static final int STATUS_NORMAL = 0;
        /** 视频正在加载中
         */
        public static final int STATUS_LOADING = 1;
        /** 加载/播放失败
         */
        public static final int STATUS_ERROR = 2;
        /**
         * These values are parsed from the page's load report. Bridge events later overwrite
         * volume, muted and currentTime, while duration and size stay as first reported.
         */
        private double currentTime;
        private double volume;
        private double duration;
        private double videoHeight;
        private double videoWidth;
        private boolean muted;
        private boolean autoplay;
        /**
         * type and status are never parsed from JSON; they start as first play and loading and
         * change only through Trigger callbacks.
         */
        private int type = TYPE_FIRST_PLAY;
        private int status = STATUS_LOADING;
        private String data;
        private boolean ended = false;

        /**
         * All seven keys must be present with the right types, or the JSONObject getters throw
         * JSONException and no Metadata is built.
         */
        Metadata(String json) throws JSONException {
            data = json;
            JSONObject metadata = new JSONObject(json);
            currentTime = metadata.getDouble("currentTime");
            duration = metadata.getDouble("duration");
            videoWidth = metadata.getDouble("videoWidth");
            videoHeight = metadata.getDouble("videoHeight");
            autoplay = metadata.getBoolean("autoplay");
            muted = metadata.getBoolean("muted");
            volume = metadata.getDouble("volume");
        }

        /** 返回当前时间
         * @return 当前时间
         */
        public double getCurrentTime() {
            return currentTime;
        }

        /** 返回视频总时长
         * @return 视频总时长
         */
        public double getDuration() {
            return duration;
        }

        /** 返回视频宽度
         * @return 视频宽度
         */
        public double getVideoWidth() {
            return videoWidth;
        }

        /** 返回视频高度
         * @return 返回视频高度
         */
        public double getVideoHeight() {
            return videoHeight;
        }

        /** 是否自动播放
         * @return 是否自动播放
         */
        public boolean isAutoplay() {
            return autoplay;
        }

        /** 是否静音
         * @return 是否静音
         */
        public boolean isMuted() {
            return muted;
        }

        /** 视频音量
         * @return 视频音量
         */
        public double getVolume() {
            return volume;
        }

        /** 播放类型
         * @return 播放类型
         */
        public int getType() {
            return type;
        }

        /** 播放状态
         * @return 播放状态
         */
        public int getStatus() {
            return status;
        }

        /**
         * Returns the raw JSON from the load event, not the current state, so later changes to
         * time, volume, type or status are not reflected.
         */
        public String toString() {
            return data;
        }
    }

    private class Trigger {
        private Metadata metadata;

        private AdVideoListener adVideoListener;

        AdVideoListener getAdVideoListener() {
            return adVideoListener;
        }

        void setAdVideoListener(AdVideoListener adVideoListener) {
            this.adVideoListener = adVideoListener;
        }

        @JavascriptInterface
        public void callOnVideoLoad(final String metadata) {
            // Only the first successful load is kept, and repeat load events are ignored. If
            // parsing fails, metadata stays null, the listener is still called with null, and the
            // next load event tries again.
            if (this.metadata != null) return;
            try {
                this.metadata = new Metadata(metadata);
            } catch (JSONException e) {
                Logging.e("Video Metadata", e);
            }
            if (adVideoListener == null) return;
            try {
                webView.post(() -> adVideoListener.onVideoLoad(this.metadata));
            } catch (Throwable e) {
                Logging.w("AdVideoListener", e);
            }
        }

        @JavascriptInterface
        public void callOnVideoStart() {
            // Begin trackers are reported on every start event, whether or not metadata exists.
            if (response != null)
                response.trackReport("video_play_begin_trackers");
            if (adVideoListener == null) return;
            try {
                webView.post(() -> adVideoListener.onVideoStart());
            } catch (Throwable e) {
                Logging.w("AdVideoListener", e);
            }
        }

        @JavascriptInterface
        public void callOnVideoPlay() {
            if (this.metadata != null) {
                this.metadata.status = Metadata.STATUS_NORMAL;
            }
            if (adVideoListener == null) return;
            try {
                webView.post(() -> adVideoListener.onVideoPlay());
            } catch (Throwable e) {
                Logging.w("AdVideoListener", e);
            }
        }

        @JavascriptInterface
        public void callOnVideoPause() {
            if (this.metadata != null) {
                // After any pause the play type becomes continue-play and stays that way until a
                // repeated end event replaces it.
                this.metadata.type = Metadata.TYPE_CONTINUE_PLAY;
            }
            if (adVideoListener == null) return;
            try {
                webView.post(() -> adVideoListener.onVideoPause());
            } catch (Throwable e) {
                Logging.w("AdVideoListener", e);
            }
        }

        @JavascriptInterface
        public void callOnVideoEnd() {
            // The first end event only sets ended; any later end marks the type as replay. Trace:
            // the first end sets ended to true and leaves type unchanged; a second end sets type
            // to replay.
            if (this.metadata != null) {
                if (this.metadata.ended) {
                    this.metadata.type = Metadata.TYPE_REPLAY;
                }
                this.metadata.ended = true;
            }
            // metadata is still null here if no load was parsed, and it is passed on as is.
            if (response != null)
                response.videoTrackReport("video_play_ended_trackers", this.metadata);
            if (adVideoListener == null) return;
            try {
                webView.post(() -> adVideoListener.onVideoEnd());
            } catch (Throwable e) {
                Logging.w("AdVideoListener", e);
            }
        }

        @JavascriptInterface
        public void callOnVideoVolumeChange(final double volume, final boolean muted) {
            if (metadata != null) {
                metadata.volume = volume;
                metadata.muted = muted;
            }
            if (adVideoListener == null) return;
            try {
                webView.post(() -> adVideoListener.onVideoVolumeChange(volume, muted));
            } catch (Throwable e) {
                Logging.w("AdVideoListener", e);
            }
        }

        @JavascriptInterface
        public void callOnVideoTimeUpdate(final double currentTime, final double duration) {
            if (metadata != null) {
                metadata.currentTime = currentTime;
            }
            if (adVideoListener == null) return;
            try {
                webView.post(() -> adVideoListener.onVideoTimeUpdate(currentTime, duration));
            } catch (Throwable e) {
                Logging.w("AdVideoListener", e);
            }
        }

        @JavascriptInterface
        public void callOnVideoError() {
            if (this.metadata != null) {
                this.metadata.status = Metadata.STATUS_ERROR;
            }
            if (adVideoListener == null) return;
            try {
                webView.post(() -> adVideoListener.onVideoError());
            } catch (Throwable e) {
                Logging.w("AdVideoListener", e);
            }
        }

        @JavascriptInterface
        public void callOnVideoBreak() {
            // Break trackers carry the metadata as it stands at the moment of the break.
            if (response != null)
                response.videoTrackReport("video_play_break_trackers", metadata);
            if (adVideoListener == null) return;
            try {
                webView.post(() -> adVideoListener.onVideoBreak());
            } catch (Throwable e) {
                Logging.w("AdVideoListener", e);
            }
        }
    }

    private final WebView webView;
    private final Trigger trigger;
    /**
     * Set by init; while it is null, no trackers are reported and hasVideo returns false.
     */
    private AdResponse response;

    VideoController(WebView webView) {
        this.webView = webView;
        trigger = new Trigger();
        // The page must call the trigger under this exact name; if the name changes, no event
        // reaches Java.
        webView.addJavascriptInterface(trigger, "priviliaVideoEventTrigger");
    }

    void init(AdResponse response) {
        this.response = response;
    }

    /** 广告中是否有视频
     */
    public boolean hasVideo() {
        return response != null && response.hasVideo();
    }

    /** 播放视频
     */
    public void play() {
        // Acts on the first video element only and does nothing when the page has none.
        webView.loadUrl("javascript:if (document.getElementsByTagName('video').length > 0)" +
                " document.getElementsByTagName('video')[0].play();");
    }

    /** 暂停视频
     */
    public void pause() {
        webView.loadUrl("javascript:if (document.getElementsByTagName('video').length > 0)" +
                " document.getElementsByTagName('video')[0].pause();");
    }

    /** 设置是否静音
     * @param muted 是否静音
     */
    public void mute(boolean muted) {
        // The boolean is concatenated into the script as the literal true or false.
        webView.loadUrl("javascript:if (document.getElementsByTagName('video').length > 0)" +
                " document.getElementsByTagName('video')[0].muted = " + muted + ";");
    }

    /** 获取视频事件监听器，请参阅 {@link #setAdVideoListener} 。
     * @return 视频事件监听器对象
     */
    public AdVideoListener getAdVideoListener() {
        return trigger.getAdVideoListener();
    }

    /** 设置视频事件监听器，利用事件监听器可以在视频播放期间对页面进行一些应对处理。
     * @param adVideoListener 视频事件监听器对象
     */
    public void setAdVideoListener(AdVideoListener adVideoListener) {
        trigger.setAdVideoListener(adVideoListener);
    }

    /** 返回视频元数据。利用元数据，可以获得当前视频播放状态。
     * @return 当前视频的元数据
     */
    public VideoController.Metadata getMetadata() {
        // Null until a load event has been parsed; after that it is the same object, updated in
        // place by later events.
        return trigger.metadata;
    }
}
