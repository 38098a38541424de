package com.yq.mmya.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.yq.mmya.util.bitmap.FinalBitmap;

/**
 * Clears the static FinalBitmap image cache when a storage broadcast reports the card mounted,
 * removed, unmounted or badly removed; both branches do the same thing. The register and
 * unregister methods toggle isRegister so repeated calls act only once.
 */
public class SdReceiver extends BroadcastReceiver {

	private boolean isRegister = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("SdReceiver", "接受到状态：" + intent.getAction());
		if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
			// SD卡插入，清空图片缓存
			if (FinalBitmap.mImageCache != null) {
				FinalBitmap.mImageCache.clearCache();
			}
		} else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED) 
				|| intent.getAction().equals("android.intent.action.ACTION_MEDIA_UNMOUNTED") 
				|| intent.getAction().equals("android.intent.action.ACTION_MEDIA_BAD_REMOVAL")) {
			// SD卡移除
			if (FinalBitmap.mImageCache != null) {
				FinalBitmap.mImageCache.clearCache();
			}
		}
	}

	/** 
 	 * 注册一个在创建上下文时的接收者 
 	 * */  
	public void registerWatchingExternalStorage(Context mContext) {  
		if (!isRegister) {
		    IntentFilter filter = new IntentFilter();  
		    filter.addAction(Intent.ACTION_MEDIA_MOUNTED);  
		    filter.addAction(Intent.ACTION_MEDIA_REMOVED);  
		    // Media broadcasts carry a file: data URI, and a filter without this scheme would not
		    // match them. Only the mounted and removed actions are listed here.
		    filter.addDataScheme("file");
		    
		    Log.d("SdReceiver", "注册SD卡状态接收者...");
		    try {
				mContext.registerReceiver(this, filter);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		    // Set even if registration threw, since the error is only printed.
		    isRegister = true;
		}
	}  
  
	/** 
 	 * 在销毁上下文之前，注销接收者 
 	 * */  
	public void unregisterWatchingExternalStorage(Context mContext) { 
		if (isRegister) {
			try {  
				Log.d("SdReceiver", "解注册SD卡状态接收者...");
				mContext.unregisterReceiver(this);
			} catch (Throwable e) {
				e.printStackTrace();
			}  
			isRegister = false;
		}
	}  
	
}
