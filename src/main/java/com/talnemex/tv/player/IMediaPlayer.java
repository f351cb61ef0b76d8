/*
 * Defines the player contract used across the player package: MediaController.MediaPlayerControl
 * plus data-source, surface, licence and statistic calls. Its own listener interfaces hand back an
 * IMediaPlayer rather than a platform MediaPlayer, so each implementation can forward itself. It
 * also holds shared constants and the Stream descriptor, which maps a stream type and a DRM type
 * to lowercase protocol and DRM names.
 */
package com.talnemex.tv.player;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import java.io.FileDescriptor;
import java.io.IOException;

public interface IMediaPlayer extends MediaController.MediaPlayerControl {
    /**
     * Marks "no pending seek"; AndroidMediaPlayer compares mSeekTo against it.
     */
    public static final int UNDEFINED_PLAYBACK_POSITION = -1;
    /**
     * Milliseconds AndroidMediaPlayer waits after a replayed seek before calling start again.
     */
    public static final int START_TO_PAUSE_TIMEOUT = 200;

    /**
     * Returned by Stream.getProtocol, one for each StreamType constant.
     */
    public final static String PROTOCOL_RTSP = "rtsp";
    public final static String PROTOCOL_HLS = "hls";
    public final static String PROTOCOL_MSS = "mss";
    public final static String PROTOCOL_DASH = "dash";
    public final static String PROTOCOL_VIDEO_H264 = "h264";
    public final static String PROTOCOL_AUDIO_MP4A = "mp4a";

    /**
     * Returned by Stream.getDRM; DRM_TYPE_NONE has no matching name.
     */
    public final static String DRM_CENC = "cenc";
    public final static String DRM_WIDEVINE = "widevine";
    public final static String DRM_PLAYREADY = "playready";
    public final static String DRM_VMX = "verimatrix";
    public final static String DRM_MARLIN = "marlin";
    public final static String DRM_CLEARKEY = "clearkey";
    public final static String DRM_ADOBE = "adobedrm";

    /**
     * Like every field in an interface, implicitly public static final.
     */
    int MEDIA_ERROR_NONE = 0;

    enum StreamType {STREAM_TYPE_RTSP, STREAM_TYPE_HLS, STREAM_TYPE_SMOOTH_STREAMING, STREAM_TYPE_MPEG_DASH,
                     STREAM_TYPE_VIDEO_H264, STREAM_TYPE_AUDIO_MP4A}

    enum DRMType {DRM_TYPE_NONE, DRM_TYPE_CENC, DRM_TYPE_WIDEVINE, DRM_TYPE_PLAYREADY, DRM_TYPE_VMX,
                     DRM_TYPE_MARLIN, DRM_TYPE_CLEARKEY, DRM_TYPE_ADOBEDRM}

    /**
     * Nested in an interface, so implicitly public static; both fields are package-private and can
     * be changed after construction.
     */
    class Stream {
        StreamType mStreamType;
        DRMType mDrmType;

        public Stream(StreamType streamType, DRMType drmType){
            this.mStreamType = streamType;
            this.mDrmType = drmType;
        }

        /**
         * Example: STREAM_TYPE_SMOOTH_STREAMING gives "mss"; a null stream type matches no branch
         * and gives null.
         */
        public String getProtocol(){
            String protocol = null;
            if (mStreamType == StreamType.STREAM_TYPE_RTSP) {
                protocol = PROTOCOL_RTSP;
            } else if (mStreamType == StreamType.STREAM_TYPE_HLS) {
                protocol = PROTOCOL_HLS;
            } else if (mStreamType == StreamType.STREAM_TYPE_SMOOTH_STREAMING) {
                protocol = PROTOCOL_MSS;
            } else if (mStreamType == StreamType.STREAM_TYPE_MPEG_DASH) {
                protocol = PROTOCOL_DASH;
            } else if (mStreamType == StreamType.STREAM_TYPE_VIDEO_H264) {
                protocol = PROTOCOL_VIDEO_H264;
            } else if (mStreamType == StreamType.STREAM_TYPE_AUDIO_MP4A) {
                protocol = PROTOCOL_AUDIO_MP4A;
            }
            return protocol;
        }

        /**
         * DRM_TYPE_NONE and null both fall through every branch and return null.
         */
        public String getDRM(){
            String drmType = null;
            if (mDrmType == DRMType.DRM_TYPE_WIDEVINE) {
                drmType = DRM_WIDEVINE;
            } else if (mDrmType == DRMType.DRM_TYPE_PLAYREADY) {
                drmType = DRM_PLAYREADY;
            } else if (mDrmType == DRMType.DRM_TYPE_VMX) {
                drmType = DRM_VMX;
            } else if (mDrmType == DRMType.DRM_TYPE_CLEARKEY) {
                drmType = DRM_CLEARKEY;
            } else if (mDrmType == DRMType.DRM_TYPE_ADOBEDRM) {
                drmType = DRM_ADOBE;
            } else if (mDrmType == DRMType.DRM_TYPE_MARLIN) {
                drmType = DRM_MARLIN;
            } else if (mDrmType == DRMType.DRM_TYPE_CENC) {
                drmType = DRM_CENC;
            }
            return drmType;
        }
    }

    /**
     * Mirrors the platform callback but passes the IMediaPlayer, so AndroidMediaPlayer can forward
     * itself.
     */
    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    /**
     * AndroidMediaPlayer hands this result back to the platform MediaPlayer, which calls its
     * completion listener when the result is false.
     */
    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    /**
     * Receives only the text; AndroidMediaPlayer passes TimedText.getText() and drops a null
     * TimedText.
     */
    interface OnTimedTextListener {
        void onTimedText(IMediaPlayer mp, String what);
    }

    /**
     * Both implementations shown return 0.
     */
    int getPlayerType();

    void release();

    void pause();

    void start();

    void setAudioStreamType(int streamtype);

    void setScreenOnWhilePlaying(boolean screenOn);

    /**
     * AndroidMediaPlayer may park the position until playback is ready instead of seeking at once.
     */
    void seekTo(int ms);

    void prepare() throws IOException;

    /**
     * Declares IOException although the platform prepareAsync does not; implementers may leave it
     * out.
     */
    void prepareAsync() throws IOException;

    void reset();

    void stop();

    void setDataSource(String path) throws IOException;

    void setDataSource(FileDescriptor fd) throws IOException;

    void setSurface(Surface surface);

    void setLicenceServer(String url);

    void setVideoScalingMode(int mode);

    void setDisplay(SurfaceHolder sh);

    /**
     * True when the view's surface was handed to the player; AndroidMediaPlayer also returns true
     * for a null view.
     */
    boolean setSurfaceView(SurfaceView surface);

    void setVolume(float leftVolume, float rightVolume);

    void setLooping(boolean setLooping);

    /**
     * In AndroidMediaPlayer this is the last percentage from a buffering update, reset to 0 on
     * prepared.
     */
    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    int getVideoHeight();

    /**
     * May be null; both implementations shown return null.
     */
    String[] getStatistic();

    void setStatistic(boolean streamStatistic);

    int getVideoWidth();

    boolean isPlaying();

    /**
     * AndroidMediaPlayer treats -1 as a live stream and a positive value as VOD.
     */
    int getDuration();

    int getCurrentPosition();

    int getAudioSessionId();

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnTimedTextListener(OnTimedTextListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnPreparedListener(OnPreparedListener listener);
}
