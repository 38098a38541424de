/*
 * Splash screen that decides where the app goes next and keeps a server-driven start image and
 * prop configs cached between launches. onCreate shows the cached start image (a ScreenDo JSON
 * plus a downloaded logo path in preferences) and asks the server for a newer one. onResume starts
 * begin(), which refreshes each PropConfig entry in the background and waits before calling
 * checkIsGoLogin. That method opens the guide, main or login screen. Clicking the start image runs
 * one of the *Click listeners, which sets the shared isGoWeb flag so the timed routing steps
 * aside.
 */
package com.yq.mmya.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.bumptech.glide.Glide;
import com.tendcloud.tenddata.TCAgent;
import com.yq.mmya.ContentParse;
import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.dao.BaseDao;
import com.yq.mmya.dao.LocationDao;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.PropConfig;
import com.yq.mmya.dao.domain.PropConfigDo;
import com.yq.mmya.dao.domain.ScreenDo;
import com.yq.mmya.dao.domain.enums.JumpEnum;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.util.HttpUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.NetworkUtil;
import com.yq.mmya.util.NetworkUtil.NetState;
import com.yq.mmya.util.PPUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.SystemUtil;
import com.yq.mmya.util.ThreadUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StartActivity extends Activity {
	/**
	 * Holds versionName with its last dot removed, for example "1.2.3" becomes "1.23". It is sent
	 * with both server queries.
	 */
	private String version = "";
	public PackageInfo packageInfo;
	private PropertiesUtil prop;
	private UserDao userDao;
	private LocationDao locationDao;
	
	/**
	 * Start image config, read from preferences in onCreate and replaced by initData. begin reads
	 * it for the splash delay.
	 */
	private ScreenDo screenDo;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	private RelativeLayout layout_bg;
	private ImageView image_special;
	private ImageView start_iv_1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_start);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);// 全屏
		
		DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        mScreenHeight = metric.heightPixels;   // 屏幕高度（像素）
		
		try {
			packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
			// Expects at least one dot in versionName. lastIndexOf returning -1 would make
			// substring(0, -1) throw, and the catch below only handles NameNotFoundException.
			version = version.substring(0, version.lastIndexOf(".")) + version.substring(version.lastIndexOf(".") + 1, version.length());
			PropertiesUtil.getInstance().setString(SpKey.VERSION, version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
		image_special = (ImageView) findViewById(R.id.image_special);
		start_iv_1 = (ImageView) findViewById(R.id.start_iv_1);

		// A malformed cached JSON is swallowed and leaves screenDo null. The code then falls
		// through to querySpecialStart(0L) as if nothing were cached.
		try {
			String screen = PropertiesUtil.getInstance().getString(SpKey.Start_Special_Start, "");
			if(!StringUtil.isBlank(screen)){
				screenDo = JsonUtil.Json2T(screen, ScreenDo.class);
			}
		} catch (Exception e) {
		}
		
		if(screenDo != null){
			// The path is the one downloadLogo saved. When no path was saved, the empty string
			// gives a File that does not exist, so the logo is downloaded again.
			File file = new File(PropertiesUtil.getInstance().getString(SpKey.Start_Special_Logo, ""));
			if(file.exists()){
				// A negative dtime keeps the default splash while the cached config is still used
				// for the query and the delay.
				if(0L <= screenDo.getDtime()){
					
					start_iv_1.setVisibility(View.GONE);
					
					// Fills the area around the image with the config's RGB colour. Glide scales
					// the image to the screen size measured above.
					layout_bg.setBackgroundColor(Color.rgb(screenDo.getR(), screenDo.getG(), screenDo.getB()));
					
					Glide.with(StartActivity.this).load(file).override(mScreenWidth, mScreenHeight).into(image_special);
					if(!StringUtil.isBlank(screenDo.getJump())){
						setOnClick(screenDo.getJump(), image_special);
					}
				}
			}else{
				downloadLogo(screenDo.getLogo());
			}
			// The server is queried even when a cached config exists, passing its dtime so the
			// server can answer with something newer.
			querySpecialStart(screenDo.getDtime());
		}else{
			querySpecialStart(0L);
		}
		
		prop = PropertiesUtil.getInstance();
		userDao = UserDao.getInstance(this);
		locationDao = LocationDao.getInstance(this);
		
		// One-time cleanup: after the first pass the flag stays true, so F.USER_PIC_LOCAL is
		// emptied only once per install.
		if(!PropertiesUtil.getInstance().getBoolean(SpKey.DELETE_IMAGE, false)){
			deleteFilesByDirectory(new File(F.USER_PIC_LOCAL));
			PropertiesUtil.getInstance().setBoolean(SpKey.DELETE_IMAGE, true);
		}
		
		F.CHANNEL_ID = SystemUtil.getAppMetaData(StartActivity.this);
		BaseActivity.clearAll();
		// Catching Throwable keeps startup going if analytics initialisation fails.
		try {
			TCAgent.init(this);
			TCAgent.setReportUncaughtExceptions(true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes only the directory's direct children. File.delete fails on a non-empty subdirectory,
	 * so such a subdirectory and its contents stay.
	 */
	private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		// A missing isFirst key counts as true. While the flag reads true, base data is set up and
		// location data and the sound file are prepared on a worker thread.
		if (prop.getBoolean(SpKey.isFirst, true)) {
			Log.i("start", "init base data");
			BaseDao dao = new BaseDao(StartActivity.this);
			dao.init();
			ThreadUtil.execute(new Runnable() {

				@Override
				public void run() {
					locationDao.initData(StartActivity.this);
					moveSound();
				}
			});
		} else {
			Log.i("start", "not init base data");
		}
		// Called on every onResume, so each return to this screen starts another timer and another
		// round of prop queries.
		begin();
	}

	/**
	 * Two parallel jobs. The thread pool sends one prop query per PropConfig value, and the
	 * AsyncTask sleeps and then routes from the UI thread.
	 */
	private void begin() {
		
		ThreadUtil.execute(new Runnable() {
			
			@Override
			public void run() {
				for(PropConfig propConfig : PropConfig.values()){
					try {
						// Each prop's cached JSON sits under the key pid + "Prop", the same key
						// setPropData writes. A missing or blank cache sends utime 0.
						String prop = PropertiesUtil.getInstance().getString(propConfig.pid + "Prop", "");
						PropConfigDo propConfigDo = null;
						if(!StringUtil.isBlank(prop)){
							propConfigDo = JsonUtil.Json2T(prop, PropConfigDo.class);
						}
						querySpecialProp(propConfigDo == null ? 0L : propConfigDo.getUtime(), propConfig.pid);
					} catch (JSONException e) {
					}
				}
				
			}
		});
		
		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					if(screenDo != null){
						// The value is passed to Thread.sleep, so it is taken as milliseconds.
						// Without a config the wait is 2000 ms.
						Thread.sleep(screenDo.getSeconds());
					}else{
						Thread.sleep(2000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String res) {
				// Runs on the UI thread after the wait and skips routing if a click on the start
				// image already sent the user elsewhere.
				if(!isGoWeb){
					checkIsGoLogin();
				}
			}
		};
		task.execute("");
	}

	/**
	 * Set to true by every click listener below. It is checked again just before each
	 * startActivity and inside the delayed login, because a click can land between those steps.
	 */
	boolean isGoWeb = false;
	private void checkIsGoLogin() {
		UserDo user = userDao.getUser();
		if (user != null) {
			// With a stored user, the guide flag picks WelcomeActivity and otherwise MainActivity.
			// If a WelcomeActivity already exists, the method returns without finishing this
			// screen.
			if (PropertiesUtil.getInstance().getBoolean(SpKey.Show_Guide_Page, false)) {
				if(BaseActivity.getActivity(WelcomeActivity.class) != null){
					return;
				}
				Intent intent = new Intent(StartActivity.this, WelcomeActivity.class);
				intent.putExtra("REGISTER", false);
				if(isGoWeb){
					return;
				}
				startActivity(intent);
			} else {
				// 自动登录
				NetState net = NetworkUtil.CheckNetworkState(StartActivity.this);
				Intent intent = new Intent(StartActivity.this, MainActivity.class);
				F.user = user;
				// F.user is set before MainActivity starts. The auto-login extra is added only
				// when some network is available.
				if (net != NetState.NONE) {
					intent.putExtra("intentIsAutoLogin", true);
				}
				if(isGoWeb){
					return;
				}
				startActivity(intent);
			}
			finish();
		} else {
			// Without a stored user, login opens after another 1000 ms. The Handler is bound to
			// the UI thread because it is created from onPostExecute.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if(!isGoWeb){
						goLogin();
					}
				}
			}, 1000);
		}
	}

	private void goLogin() {
		startActivity(new Intent(StartActivity.this, LoginActivity.class));
		finish();
	}

	/**
	 * Copies the raw msg resource to msg.mp3 in the app's internal files directory in 1 KB chunks.
	 * It runs on a worker thread from onResume.
	 */
	private void moveSound() {
		InputStream is = getResources().openRawResource(R.raw.msg); // 读到流中
		File file = new File(getFilesDir(), "msg.mp3");
		try {
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	class SpecialStartTask extends BaseTask<String> {

		@Override
		public String getUrl() {
			return "http://api.example/common/screen/list";
		}

		@Override
		public String getEntity() {

			return null;
		}

		@Override
		public void doSuccess(JSONObject json) throws Exception {
			// The "result" field is parsed as a list of ScreenDo, and only its first element is
			// used.
			List<ScreenDo> jsonArray = JsonUtil.Json2List(json.getString("result").toString(), ScreenDo.class);
			initData(jsonArray);
		}

		@Override
		public void doFail(String msg, String respone) {
		}
	}

	private void querySpecialStart(long dtime) {
		SpecialStartTask specialStartTask = new SpecialStartTask();
		specialStartTask.putParam("dtime", dtime + "");
		specialStartTask.putParam("version", version);
		specialStartTask.request();
	}

	/**
	 * A non-empty list makes its first item the current config, starts its logo download and
	 * caches it. An empty or null list clears the cache, so the next launch queries with dtime 0.
	 */
	public void initData(List<ScreenDo> screenDos) {
		
		if(screenDos != null && screenDos.size() > 0){
			screenDo = screenDos.get(0);
			// 下载东西logo
			downloadLogo(screenDo.getLogo());
			PropertiesUtil.getInstance().setString(SpKey.Start_Special_Start, JsonUtil.Object2Json(screenDo));
		}else{
			PropertiesUtil.getInstance().setString(SpKey.Start_Special_Start, "");
		}
	}

	public void downloadLogo(final String url){
		ThreadUtil.execute(new Runnable() {
			
			@Override
			public void run() {
				String local = HttpUtil.downloadBinaryWithDir(url, F.USER_SYSTEM_LOCAL);
				// On a failed download the earlier path is kept, and the next launch downloads
				// again if that file is missing.
				if(local != null){
					PropertiesUtil.getInstance().setString(SpKey.Start_Special_Logo, local);
				}
			}
		});
	}
	
	/**
	 * Each content kind found in the jump string installs its listener. A View holds a single
	 * click listener, so when several kinds match, the last one set wins, in the order at, inside,
	 * outside, jump, redbag.
	 */
	private void setOnClick(String content, ImageView view){
		if (ContentParse.hasMatchContentAt(content)) {
			Map<Integer, String> atMap = ContentParse.getRadioContentAtNick(content);
			for (Integer key : atMap.keySet()) {
				view.setOnClickListener(atClick(key));
			}
		}
		if (ContentParse.hasMatchInside(content)) {
			Map<String, String> insideMap = ContentParse.getInsideURL(content);
			for (String key : insideMap.keySet()) {
				view.setOnClickListener(insideClick(insideMap.get(key)));
			}
		}
		if (ContentParse.hasMatchOutside(content)) {
			Map<String, String> outsideMap = ContentParse.getOutsideURL(content);
			for (String key : outsideMap.keySet()) {
				view.setOnClickListener(outsideClick(outsideMap.get(key)));
			}
		}
		if (ContentParse.hasMatchJump(content)) {
			Map<Integer, String> jumpMap = ContentParse.getJump(content);
			ContentParse.getWholeJump(content);
			for (Integer key : jumpMap.keySet()) {
				
				view.setOnClickListener(jumpClick(key));
			}
		}
		if(ContentParse.hasMatchRedbag(content)){
			Map<Integer, String> redbagMap = ContentParse.getRedbag(content);
			for (Integer key : redbagMap.keySet()) {
				view.setOnClickListener(RedbagClick(key));
			}
		}
	}
	
	public OnClickListener atClick(final int key){
		return new OnClickListener() {
			
			@Override
			public void onClick(View widget) {
				isGoWeb = true;
				// Opens the user's own profile when the key equals the logged-in uid, and
				// otherwise the profile of that uid.
				Intent go_Intent = new Intent(StartActivity.this, F.user != null && key == F.user.getUid() ? MyPersonalInfoActivity.class : OthersPersonalInfoActivity.class);
				
				go_Intent.putExtra("From", 106);
				go_Intent.putExtra("Uid", key);
				go_Intent.putExtra("Fuid", key);
				startActivity(go_Intent);
			}
		};
	}
	
	public OnClickListener insideClick(final String url){
		return new OnClickListener() {
			
			@Override
			public void onClick(View widget) {
				isGoWeb = true;
				Intent go_Intent = new Intent(StartActivity.this, WebViewActivity.class);
				UserDo user = UserDao.getInstance(StartActivity.this).getUser();
				// Appends the stored user's credentials with "?" or "&" depending on whether a
				// query exists. For example, "x/a" becomes "x/a?uid=5&skey=k", and "x/a?b=1"
				// becomes "x/a?b=1&uid=5&skey=k".
				String tempUrl = url;
				if(user != null){
					if(url.contains("?")){
						tempUrl = url + "&uid=" + user.getUid() + "&skey=" + user.getSkey();
					}else{
						tempUrl = url + "?uid=" + user.getUid() + "&skey=" + user.getSkey();
					}
				}
				go_Intent.putExtra("url", tempUrl);
				go_Intent.putExtra("title", "活动主页");
				startActivity(go_Intent);
				finish();
			}
		};
	}
	
	public OnClickListener outsideClick(final String key){
		return new OnClickListener() {
			
			@Override
			public void onClick(View widget) {
				isGoWeb = true;
				Intent go_Intent = new Intent();
				// Hands the raw string to whichever app handles ACTION_VIEW for that URI. This
				// screen stays open.
				go_Intent.setAction(Intent.ACTION_VIEW);    
				Uri conUri = Uri.parse(key);    
				go_Intent.setData(conUri);
				startActivity(go_Intent);
			}
		};
	}
	
	public OnClickListener RedbagClick(final int key){
		return new OnClickListener() {
			
			@Override
			public void onClick(View widget) {
				isGoWeb = true;
				Intent go_Intent = new Intent(StartActivity.this, RedbagDetailsActivity.class);
				go_Intent.putExtra("Rid", key);
				go_Intent.putExtra("Receive", true);
				startActivity(go_Intent);
			}
		};
	}
	
	public OnClickListener jumpClick(final int id){
		return new OnClickListener() {
			
			@Override
			public void onClick(View widget) {
				// isGoWeb is set before the id is checked, so even the unsupported branch stops
				// the timed routing.
				isGoWeb = true;
				Intent go_Intent = new Intent();
				if (id == JumpEnum.EDIT.id) {
					go_Intent.setClass(StartActivity.this, UserInfoEditActivity.class);
					startActivity(go_Intent);
				} else if (id == JumpEnum.FOCUS.id) {
					go_Intent.setClass(StartActivity.this, VIPActivity.class);
					startActivity(go_Intent);
				} else if (id == JumpEnum.HELP.id) {
					go_Intent.setClass(StartActivity.this, WebViewActivity.class);
					go_Intent.putExtra("url", "http://api.example/res/app/pp_wap/help.html");
					go_Intent.putExtra("title", "系统帮助");
					startActivity(go_Intent);
				} else if (id == JumpEnum.MALL.id) {
					go_Intent.setClass(StartActivity.this, RechargeActivity.class);
					startActivity(go_Intent);
				} else if (id == JumpEnum.POINT.id) {
					go_Intent.putExtra("Type", 2);
					go_Intent.setClass(StartActivity.this, ShopPointActivity.class);
					startActivity(go_Intent);
				} else if (id == JumpEnum.PUSH.id) {
					go_Intent.setClass(StartActivity.this, MessageSettingActivity.class);
					startActivity(go_Intent);
				} else if (id == JumpEnum.RADIO.id) {
					go_Intent.setClass(StartActivity.this, TabRadioActivity.class);
					startActivity(go_Intent);
				} else if (id == JumpEnum.SQUARE.id) {
					// SQUARE and HOME start no activity. They switch the tab of an existing
					// MainActivity (2 or 0) and close the splash.
					if(BaseActivity.getActivity(MainActivity.class) != null){
						BaseActivity.getActivity(MainActivity.class).setTabColor(2);
					}
					finish();
				} else if (id == JumpEnum.MORRA.id) {
					go_Intent.setClass(StartActivity.this, PostMorraActivity.class);
					go_Intent.putExtra("From", PostMorraActivity.FROM_RADIO);
					go_Intent.putExtra("ChatClose", true);
					startActivity(go_Intent);
				} else if (id == JumpEnum.TASK.id) {
					go_Intent.setClass(StartActivity.this, MissionActivity.class);
					startActivity(go_Intent);
				} else if (id == JumpEnum.HOME.id) {
					if(BaseActivity.getActivity(MainActivity.class) != null){
						BaseActivity.getActivity(MainActivity.class).setTabColor(0);
					}
					finish();
				}  else if (id == JumpEnum.DICE.id) {						
					go_Intent.setClass(StartActivity.this, DiceGameSimpleActivity.class);
					startActivity(go_Intent);
				}  else if (id == JumpEnum.CARD.id) {						
					go_Intent.setClass(StartActivity.this, BullfightFieldActivity.class);
					go_Intent.putExtra("bullfight_field_my", true);
					startActivity(go_Intent);
				} else {
					Toast.makeText(StartActivity.this, "不支持该功能，请更新至最新版本!", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	
	class SpecialPropTask extends BaseTask<String> {
		
		
		@Override
		public String getUrl() {
			return "http://api.example/mall/prop/config";
		}

		@Override
		public String getEntity() {

			return null;
		}

		@Override
		public void doSuccess(JSONObject json) throws Exception {
			// The "result" field holds a single PropConfigDo, not a list.
			setPropData(JsonUtil.Json2T(json.getString("result").toString(), PropConfigDo.class));
		}

		@Override
		public void doFail(String msg, String respone) {
		}
	}
	
	private void querySpecialProp(long utime, int pid) {
		SpecialPropTask specialPropTask = new SpecialPropTask();
		specialPropTask.putParam("utime", utime + "");
		specialPropTask.putParam("pid", pid + "");
		specialPropTask.putParam("version", version);
		specialPropTask.request();
	}
	
	private void setPropData(PropConfigDo propConfigDo){

		if(propConfigDo != null){
			// Caches the config under the pid + "Prop" key read by begin, so the next launch sends
			// this utime. It then hands the icon and the three image fields to PPUtil for
			// download.
			PropertiesUtil.getInstance().setString(propConfigDo.getPid() + "Prop", JsonUtil.Object2Json(propConfigDo));
			PPUtil.downloadLogo(propConfigDo.getIcon(), propConfigDo.getBegin(), 
					propConfigDo.getCenter(), propConfigDo.getLast(), propConfigDo.getPid());
		}
	}
}
