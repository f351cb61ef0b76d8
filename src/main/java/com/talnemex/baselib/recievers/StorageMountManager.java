package com.talnemex.baselib.recievers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talnemex.utils.FileUtil;

import java.util.List;

/**
 * A process-wide instance that tells callbacks about mount and unmount broadcasts and keeps the
 * current storage list.
 */
public class StorageMountManager extends
		BaseSystemPropertyChangeReceiver<StorageMountManager.StorageCallback> {

	public interface StorageCallback {
		void onMediaMountStatusChanged(String path, boolean isMounted);
	}

	private static StorageMountManager sInstance;

	public static StorageMountManager getInstance() {
		if (sInstance == null) {
			sInstance = new StorageMountManager();
		}
		return sInstance;
	}

	protected StorageMountManager() {
		super();
	}

	private List<String> mStorages;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			// The storage list is refreshed before callbacks run, so getStorages already reflects
			// the change inside a callback.
			mStorages = FileUtil.getStorageList(true);
			if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
				String path = intent.getDataString();
				notifyAllCallbacks(path, false);
			} else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
				String path = intent.getDataString();
				notifyAllCallbacks(path, true);
			}
		}
	}

	public void init(Application app) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file: URI, and a filter without a data scheme does not match
		// intents that have data.
		intentFilter.addDataScheme("file");
		app.registerReceiver(this, intentFilter);
	}

	protected void notifyAllCallbacks(String path, boolean isMounted) {
		// Callbacks run while holding the mCallbacks lock.
		synchronized (mCallbacks) {
			for (StorageCallback callback : mCallbacks) {
				callback.onMediaMountStatusChanged(path, isMounted);
			}
		}
	}

	public List<String> getStorages() {
		if (mStorages == null) {
			mStorages = FileUtil.getStorageList(true);
		}
		return mStorages;
	}

}
