package com.talnemex.baselib.recievers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.tools.preferences.StringPreference;
import com.talnemex.utils.Email;
import com.talnemex.utils.Gender;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PreferenceUtil;
import com.talnemex.utils.StreamBuffer;
import com.talnemex.utils.Util;
import com.talnemex.utils.http.OnDataLoadReadyListener;
import com.talnemex.utils.http.tasks.HttpTaskDownload;
import com.talnemex.utils.log.MemoryLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.AbstractHttpEntity;

/**
 * Collects device and app details plus recent logcat output and uploads them as a multipart POST
 * on a background thread. The server reply is ignored in onDownloadComplete.
 */
public class FeedbackReciever extends BroadcastReceiver implements
		OnDataLoadReadyListener {
	private static final int DEFAULT_LOGCAT_LINES = 2000;
	
	/**
	 * Takes the last 2000 logcat lines ("-t"), with timestamps, in brief format.
	 */
	private static final String[] CMD_LOGCAT = new String[] { "logcat", "-t",
			String.valueOf(DEFAULT_LOGCAT_LINES), "-v", "time", "brief" };

	/**
	 * Where reports are uploaded: a setting, so it can point at another host.
	 */
	public static final StringPreference SEND_LOG_URL = new StringPreference("feedback_upload_url",
			"https://logs.example/logs/submit");
	private static final String AUTO_EMAIL = "bugs@feedback.example";
	private static final String AUTO_USERTEXT = "'#Dev-Mode";
	private static final String PLAYER_DUMP = "dump.dat";

	public FeedbackReciever(Context ct) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any failure while building the request is swallowed, so a bad broadcast never propagates
		// out of onReceive.
		try {
			ApplicationBase app = ApplicationBase.getInstance();
			LogFileUpload http = new LogFileUpload(SEND_LOG_URL.getValue());
			http.setOnReadyListener(this);

			String value = intent.getStringExtra("value");
			// Without a "value" extra the report is tagged as dev mode with a fixed email.
			// Otherwise the value goes as "hash", and the user's email and gender are sent only
			// when valid.
			if (TextUtils.isEmpty(value)) {
				http.setUserText(AUTO_USERTEXT);
				http.addGetParam("email", AUTO_EMAIL);
			} else {
				http.addGetParam("hash", value);
				Email email = app.getEmail();
				if (email.isValid()) {
					http.addGetParam("email", email.toString());
				}
				Gender gender = app.getGender();
				if (gender.isValid()) {
					http.addGetParam("gender", gender.toString());
				}
			}
			PackageInfo pi = app.getPackageManager().getPackageInfo(
					app.getPackageName(), 0);
			// For example, version name "2.1" with version code 45 gives "2.1(45)".
			String version = Util.getVersionName(app) + "("
					+ String.valueOf(pi.versionCode) + ")";
			http.addGetParam("did", app.getAppDeviceId());
			http.addGetParam("appversion", version);
			http.addGetParam("appname", app.getAppName());
			http.addGetParam("storefront", app.getStoreFront());
			http.addGetParam("language", app.getLanguage());
			http.addGetParam("platform", app.getPlatform());
			String device = PreferenceUtil.getString("device");
			if (!TextUtils.isEmpty(device)) {
				http.addGetParam("device", device);
			}
			// The upload runs on its own thread because network I/O must not run on the main
			// thread, where onReceive runs.
			new Thread(http).start();
		} catch (Throwable e) {
		}
	}

	private static final class LogFileUpload extends HttpTaskDownload {
		private String mUserText;

		private LogFileUpload(String url) {
			super(url, null);
			setPostParams(null);
		}

		private void setUserText(String userText) {
			mUserText = userText;
		}

		/**
		 * Attaches the multipart body to the superclass's request. Any failure, including a
		 * request that is not an HttpPost, yields null.
		 */
		@Override
		protected HttpRequestBase onCreateHttpRequest() {
			HttpPost post = null;
			try {
				post = (HttpPost) super.onCreateHttpRequest();
				LogFileEntity entity = new LogFileEntity(mUserText);
				post.setEntity(entity);
			} catch (Throwable t) {
				post = null;
			}
			return post;
		}
	}

	private static final class LogFileEntity extends MultipartEntity {

		/**
		 * The body is built in full here, in this order: user_text, dev_data, then one file part
		 * holding the log and any player dump, then the closing boundary.
		 */
		public LogFileEntity(String userText) throws IOException {
			writeBase64Param("user_text", userText);
			writeBase64Param("dev_data", LogTv.createLogHeader(
					new StringBuilder(4000), ApplicationBase.getInstance())
					.toString());
			writeFileHeader("user_log_file", "tvlog.txt");
			writeLog();
			writePlayerDump();
			// The closing delimiter "--boundary--" must come after the last part.
			mData.writeASCII("\r\n--");
			mData.writeASCII(mBoundary);
			mData.writeASCII("--\r\n");
			mData.flush();
		}

		private void writeLog() {
			StringBuilder sb = new StringBuilder(4000);
			sb = LogTv.readProcess(sb, CMD_LOGCAT);
			// Memory logger output is added after logcat, and only when logging is enabled.
			if (LogTv.isLogEnabled()) {
				MemoryLogger.getInstance().getLogWriter().appendLogs(sb);
			}
			mData.writeASCII(sb.toString());
		}

	}

	private static class MultipartEntity extends AbstractHttpEntity {

		/**
		 * The boundary is elapsed realtime in base 36 inside braces. For example, 1000000 ms gives
		 * "{{{lfls}}}".
		 */
		protected final String mBoundary = "{{{"
				+ Long.toString(SystemClock.elapsedRealtime(), 36) + "}}}";

		protected final StreamBuffer mData = new StreamBuffer(1024 * 64);

		public MultipartEntity() {
			setContentType("multipart/form-data; charset=utf-8; boundary="
					+ mBoundary);
		}

		/**
		 * The whole body sits in mData, so it can be written again. getContent returns null, so
		 * writeTo is the only way to read the body.
		 */
		@Override
		public boolean isRepeatable() {
			return true;
		}

		@Override
		public long getContentLength() {
			return mData.size();
		}

		@Override
		public InputStream getContent() {
			return null;
		}

		@Override
		public void writeTo(OutputStream outputStream) throws IOException {
			mData.writeTo(outputStream);
			outputStream.flush();
		}

		@Override
		public boolean isStreaming() {
			return false;
		}

		/**
		 * Opens a part: the "--boundary" line and the start of Content-Disposition. The caller
		 * writes the name and the rest of the headers.
		 */
		public void startField() {
			mData.writeASCII("--");
			mData.writeASCII(mBoundary);
			mData.writeASCII("\r\nContent-Disposition: form-data; name=\"");
		}

		@SuppressLint({ "NewApi", "InlinedApi" })
		public void writeBase64Param(String name, String value)
				throws IOException {
			// A null or empty value writes no part at all. The value is encoded with the platform
			// default charset, then Base64 with line wrapping.
			if (!TextUtils.isEmpty(value)) {
				startField();
				mData.writeASCII(name);
				mData.writeASCII("\"\r\n\r\n");
				mData.write(Base64.encode(value.getBytes(), Base64.DEFAULT));
				mData.writeASCII("\r\n");
			}
		}

		/**
		 * Leaves the part open, so the raw file content must be written straight after.
		 */
		public void writeFileHeader(String param, String name) {
			startField();
			mData.writeASCII(param);
			mData.writeASCII("\"; filename=\"");
			mData.writeASCII(name);
			mData.writeASCII("\"\r\nContent-Type: text/plain\r\n\r\n");
		}

		/**
		 * Copies dump.dat from the private "files" dir between markers into the open log part,
		 * then deletes it so each dump is sent once. Errors are ignored, and the stream is closed
		 * in finally.
		 */
		public void writePlayerDump() throws IOException {
			InputStream fs = null;
			try {
				ApplicationBase app = ApplicationBase.getInstance();
				File dir = app.getDir("files", Context.MODE_PRIVATE);
				if (null != dir && dir.exists()) {
					String dump_path = null;
					for (File f : dir.listFiles()) {
						if (f.isFile()) {
							if (TextUtils.equals(f.getName(), PLAYER_DUMP)) {
								dump_path = f.getPath();
								break;
							}
						}
					}
					if (null != dump_path) {
						fs = new FileInputStream(dump_path);
						if (null != fs) {
							mData.writeASCII("\n*** player dump begin ***\n");
							mData.read(fs);
							mData.writeASCII("\n*** player dump end ***\n");
							new File(dump_path).delete();
						}
					}
				}
			} catch (Throwable t) {
			} finally {
				if (null != fs) {
					fs.close();
				}
			}
		}
	}

	@Override
	public void onDownloadComplete(int request, HttpResponse response,
			InputStream inputStream, Bundle extra) {
	}
}
