/*
 * Turns a playable item and one of its streams into a cast MediaInfo, and reads fields back out of
 * one. buildMediaInfo maps the item type to stream and media types and fills the title, subtitle
 * and three images sized from the display. It then attaches a JSON custom data object that
 * describes the content and its DRM and heartbeat settings. The extract methods read single string
 * keys from that custom data and return null when a key or the data is absent.
 */
package com.talnemex.utils

import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import com.talnemex.app.TvApplication
import com.talnemex.libdeviceutils.DisplayUtils
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.StreamItem
import com.talnemex.widgets.IImageBase

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

object MediaInfoUtils {

    /**
     * Maps stream.protocol to a content type; any protocol not listed here falls back to
     * DEFAULT_CONTENT_TYPE.
     */
    private val PROTOCOL_CONTENT_TYPE_MAP = HashMap<String, String>()

    private const val DEFAULT_CONTENT_TYPE = "application/x-mpegURL"

    init {
        PROTOCOL_CONTENT_TYPE_MAP["mss"] = "application/vnd.ms-sstr+xml"
        PROTOCOL_CONTENT_TYPE_MAP["dash"] = "application/dash+xml"
    }

    fun buildMediaInfo(item: PlayableContent, stream: StreamItem): MediaInfo? {
        // The stream type depends only on item.type: channels are live and every other type is
        // buffered.
        val streamType = if (item.type === PlayableContent.Type.CHANNEL)
            MediaInfo.STREAM_TYPE_LIVE
        else
            MediaInfo.STREAM_TYPE_BUFFERED
        // This when lists every type with no else, so a new PlayableContent.Type must be mapped
        // here and in createCustomData before the code compiles.
        val mediaType = when (item.type) {
            PlayableContent.Type.MOVIE -> MediaMetadata.MEDIA_TYPE_MOVIE
            PlayableContent.Type.EPISODE -> MediaMetadata.MEDIA_TYPE_TV_SHOW
            PlayableContent.Type.HIGHLIGHT,
            PlayableContent.Type.TRAILER,
            PlayableContent.Type.CHANNEL,
            PlayableContent.Type.NEWS,
            PlayableContent.Type.CATCHUP -> MediaMetadata.MEDIA_TYPE_GENERIC
        }
        val metadata = MediaMetadata(mediaType)
        item.title?.let { metadata.putString(MediaMetadata.KEY_TITLE, it) }
        item.subtitle?.let { metadata.putString(MediaMetadata.KEY_SUBTITLE, it) }

        // The poster doubles as the logo when the item has none.
        fillImages(metadata, item.preview, item.logo ?: item.preview)

        val customData = createCustomData(item, stream)

        // A null custom data, which comes from a JSON failure, means no MediaInfo is built at all.
        return if (customData != null) {
            MediaInfo.Builder(stream.url)
                    .setContentType(PROTOCOL_CONTENT_TYPE_MAP[stream.protocol] ?: DEFAULT_CONTENT_TYPE)
                    .setStreamType(streamType)
                    .setMetadata(metadata)
                    .setCustomData(customData)
                    .build()
        } else null
    }

    private fun createCustomData(item: PlayableContent, stream: StreamItem): JSONObject? {
        // Stays null if any put throws, so buildMediaInfo then returns null.
        var result: JSONObject? = null
        val contentType = when (item.type) {
            PlayableContent.Type.MOVIE -> "movie"
            PlayableContent.Type.CHANNEL -> "channel"
            PlayableContent.Type.EPISODE -> "episode"
            PlayableContent.Type.CATCHUP -> "event"
            PlayableContent.Type.TRAILER -> "trailer"
            PlayableContent.Type.HIGHLIGHT -> "highlight"
            PlayableContent.Type.NEWS -> "news"
        }
        try {
            result = JSONObject().apply {
                put("object", contentType)
                put("id", item.id)
                put("licenseUrl", stream.licenseServer)
                put("protectionSystem", stream.drmType)
                put("is_live", item.isLive)

                stream.heartbeat?.let {
                    JSONObject().apply {
                        put("url", it.url)
                        // The interval is sent in whole seconds and truncated; for example, 90500
                        // ms becomes 90.
                        put("interval", TimeUnit.MILLISECONDS.toSeconds(it.intervalMs))
                    }.also {
                        put("heartbeat", it)
                    }
                }
            }
        } catch (e: JSONException) {
            LogTv.e(MediaInfoUtils::class.java.simpleName, e)
        }

        return result
    }

    /**
     * Returns null when info or its custom data is null, or when "id" is missing, because
     * getString throws and the error is only logged at debug level.
     */
    fun extractDataId(info: MediaInfo?): String? {
        val customData = info?.customData
        if (customData != null) {
            try {
                return customData.getString("id")
            } catch (e: JSONException) {
                LogTv.d(MediaInfoUtils::class.java.simpleName, e)
            }
        }
        return null
    }

    /**
     * Follows the same pattern as extractDataId for "parent_id", a key that createCustomData does
     * not write.
     */
    fun extractParentId(info: MediaInfo?): String? {
        val customData = info?.customData
        if (customData != null) {
            try {
                return customData.getString("parent_id")
            } catch (e: JSONException) {
                LogTv.d(MediaInfoUtils::class.java.simpleName, e)
            }
        }
        return null
    }

    /**
     * Reads back the content type string written by createCustomData, such as "movie", or "event"
     * for catchup.
     */
    fun extractDataType(info: MediaInfo?): String? {
        val customData = info?.customData
        if (customData != null) {
            try {
                return customData.getString("object")
            } catch (e: JSONException) {
                LogTv.d(MediaInfoUtils::class.java.simpleName, e)
            }
        }
        return null
    }

    private fun fillImages(metadata: MediaMetadata, poster: IImageBase?, logo: IImageBase?) {
        // Orders the display sides so that portWidth is the longer and portHeight the shorter; for
        // example, 1080x1920 gives 1920 and 1080.
        val displaySize = DisplayUtils.getDisplaySize(TvApplication.getInstance())

        val portWidth = Math.max(displaySize.x, displaySize.y)
        val portHeight = Math.min(displaySize.x, displaySize.y)


        val res = TvApplication.getInstance().resources
        val side = res.getDimensionPixelSize(R.dimen.media_info_logo_size)
        // Images are added in a fixed order: the square logo at media_info_logo_size first, then
        // the poster at long-by-short and at short-by-long.
        metadata.addImage(makeImage(logo, side, side))

        metadata.addImage(makeImage(poster, portWidth, portHeight))
        metadata.addImage(makeImage(poster, portHeight, portWidth))
    }

    private fun makeImage(image: IImageBase?, width: Int, height: Int): WebImage =
            image?.let {
                // A null image gives a sizeless WebImage with an empty URI; an empty URL keeps the
                // requested size but uses Uri.EMPTY.
                WebImage(
                        it.getImageUrl(width, height, ImageView.ScaleType.CENTER_CROP).let { url ->
                            if (!TextUtils.isEmpty(url))
                                pathEncode(Uri.parse(url))
                            else
                                Uri.EMPTY
                        },
                        width,
                        height
                )
            } ?: WebImage(Uri.EMPTY)

    /**
     * Only the last path segment is URL-encoded; directories stay as they are. E.g. "/img/a b.jpg"
     * becomes "/img/a%20b.jpg". A path with no '/' gives index 0, so the whole path is encoded.
     */
    private fun pathEncode(uri: Uri): Uri {
        var path = uri.encodedPath ?: ""
        val dirEndIndex = path.lastIndexOf('/') + 1
        try {
            // Decoding before encoding prevents double encoding: "a%20b" decodes to "a b" and
            // re-encodes to "a%20b", not "a%2520b".
            path = path.substring(0, dirEndIndex) + Uri.encode(Uri.decode(path.substring(dirEndIndex)))
        } catch (e: UnsupportedEncodingException) {
            LogTv.e(this, "pathEncode error " + uri.toString() + " " + e.toString())
        }

        // Only the path is replaced; the scheme, host, query and fragment of the original URI are
        // kept.
        return uri.buildUpon().encodedPath(path).build()
    }
}
