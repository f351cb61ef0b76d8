/*
 * Describes one media track (video, audio or timed text) that the player offers, with its bitrate,
 * size, dimensions, language and id, and passes between components as a Parcelable. The
 * constructor fills in a display name for video tracks. The getters expose the fields read-only.
 * Equality and hashing cover every field except the language.
 */
package com.talnemex.tv.player;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnemex.baselib.R;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.baselib.parcelables.BaseParcelable;

public class PlayerTrackInfo extends BaseParcelable implements Parcelable {
	
	public static final int MEDIA_TRACK_TYPE_UNKNOWN = 0;
	public static final int MEDIA_TRACK_TYPE_VIDEO = 1;
	public static final int MEDIA_TRACK_TYPE_AUDIO = 2;
	public static final int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;
	
	final boolean mPlayback;
	final int mBitrate;
	/**
	 * The only non-final field, because the constructor may replace the passed name with a derived
	 * one.
	 */
	String mName;
	final int mWidth;
	final int mHeight;
	final long mSize;
	final int mTrackType;
	final int mId;
	final String mLanguage;

	public PlayerTrackInfo(int trackType, boolean playback, int bitrate,
	        String trackUrl, String language, int width, int height, long size, int id) {
		mTrackType = trackType;
		mPlayback = playback;
		mBitrate = bitrate;
		mName = trackUrl;
		mLanguage = language;
		mWidth = width;
		mHeight = height;
		mSize = size;
		mId = id;
		// Only video tracks get a derived name; audio and timed-text tracks keep the name they
		// were given, which may be null.
		if (isVideoTrack()) {
			if (mWidth != 0 || mHeight != 0) {
				if (TextUtils.isEmpty(mName)) {
					// A video track with dimensions but no name is named by its height, e.g.
					// 1280x720 becomes "720p".
					mName = mHeight + "p";
				}
			} else {
				// With both dimensions zero, any passed name is overwritten: bitrate 0 takes
				// R.string.auto and any other bitrate takes R.string.audio, the same split isAuto
				// and isAudio make.
				ApplicationBase context = ApplicationBase.getInstance();
				mName = mBitrate == 0 ? context.getString(R.string.auto) : context.getString(R.string.audio);
			}
		}
	}

	public boolean isPlayback() {
		return mPlayback;
	}

	public int getBitrate() {
		return mBitrate;
	}

	public int getWidth() {
	    return mWidth;
	}

	public int getHeight() {
	    return mHeight;
	}
	
	public String getName() {
	    return mName;
	}
	
	public String getLanguage() {
		return mLanguage;
	}

	public int getSize() {
	    // Converts bytes to whole mebibytes, truncating: 5,500,000 / 1,048,576 gives 5.
	    return (int) (mSize/(1024*1024));
	}
	
	public int getId() {
	    return mId;
	}
	
	public int getTrackType() {
	    return mTrackType;
	}
	
	/**
	 * Judged from dimensions and bitrate, not from the track type, so a video-type track with zero
	 * size and a nonzero bitrate also counts as audio here.
	 */
	public boolean isAudio() {
	    return mWidth==0 && mHeight==0 && mBitrate!=0;
	}
	
	public boolean isAuto() {
	    return mWidth==0 && mHeight==0 && mBitrate==0;
	}
	
	public boolean isAudioTrack() {
	    return (mTrackType == MEDIA_TRACK_TYPE_AUDIO);
	}
	
	public boolean isVideoTrack() {
	    return (mTrackType == MEDIA_TRACK_TYPE_VIDEO);
	}
	
    public boolean isTimedTextTrack() {
        return (mTrackType == MEDIA_TRACK_TYPE_TIMEDTEXT);
    }
	
	public boolean hasTrackType(int trackType) {
		return (mTrackType == trackType);
	}
	
	@Override
	public String toString() {
	    return "PlayerTrackInfo [mTrackType=" + mTrackType + ", mPlayback=" + mPlayback +
	            ", mBitrate=" + mBitrate + ", mName=" + mName + ", mWidth=" + mWidth +
	            ", mHeight=" + mHeight + ", mSize=" + mSize + ", mId=" + mId + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor field for field;
		// changing one side alone shifts every later value.
		dest.writeInt(mTrackType);
		dest.writeByte(mPlayback ? (byte)1 : (byte)0);
		dest.writeInt(mBitrate);
		dest.writeString(mName);
		dest.writeString(mLanguage);
		dest.writeInt(mWidth);
		dest.writeInt(mHeight);
		dest.writeLong(mSize);
		dest.writeInt(mId);
	}
	
	private PlayerTrackInfo(Parcel in) {
		mTrackType = in.readInt();
		mPlayback = in.readByte() != 0;
		mBitrate = in.readInt();
		mName = in.readString();
		mLanguage = in.readString();
		mWidth = in.readInt();
		mHeight = in.readInt();
		mSize = in.readLong();
		mId = in.readInt();
	}

	public static final Parcelable.Creator<PlayerTrackInfo> CREATOR = new Parcelable.Creator<PlayerTrackInfo>() {
		@Override
		public PlayerTrackInfo createFromParcel(Parcel in) {
			return new PlayerTrackInfo(in);
		}

		@Override
		public PlayerTrackInfo[] newArray(int size) {
			return new PlayerTrackInfo[size];
		}
	};

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + (mPlayback ? 1231 : 1237);
        result = prime * result + mWidth;
        result = prime * result + mHeight;
        // Only the low 32 bits of the size are mixed in; equal objects still hash alike because
        // equals compares the full long.
        result = prime * result + (int) mSize;
        result = prime * result + mTrackType;
        result = prime * result + mBitrate;
        result = prime * result + mId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // mLanguage is not compared, so tracks that differ only by language are equal, which is
        // consistent with hashCode.
        PlayerTrackInfo other = (PlayerTrackInfo) obj;
        if (mName == null) {
            if (other.mName != null)
                return false;
        } else if (!mName.equals(other.mName))
            return false;
        if (mPlayback != other.mPlayback)
            return false;
        if (mBitrate != other.mBitrate)
            return false;
        if (mWidth != other.mWidth) {
            return false;
        }
        if (mHeight != other.mHeight) {
            return false;
        }
        if (mSize != other.mSize) {
            return false;
        }
        if (mTrackType != other.mTrackType) {
            return false;
        }
        if (mId != other.mId) {
            return false;
        }
        return true;
    }
	
}
