/*
 * Shows a web page inside a WebView, taking its address and title from the launching Intent's
 * "url" and "title" extras, with toolbar buttons for back, forward and refresh. initView must run
 * before initData, because initData loads into the WebView that initView configures. One
 * WebViewClient watches page loads. When a page starting to load has a URL containing a known goto
 * marker, the load is stopped, the WebView's history is unwound and a native screen is usually
 * opened. When a finished page carries a #point marker, the screen switches to the points shop.
 * Leaving through the title back button may route to login or the main screen when no MainActivity
 * is open.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.NetworkUtil;
import com.yq.mmya.util.PropertiesUtil;

public class WebViewActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Intent extra keys read by initData; callers start this activity with them, as the
     * gotoHelpPage branch below does.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE="title";
    /**
     * Page addresses offered to callers to pass under KEY_URL; nothing in this class loads them
     * itself.
     */
    public static final String PROTOCOL="http://www.site.example/web/protocol";
    public final static String SYSTEM_HELP = "http://www.site.example/res/app/pp_wap/help.html";
    public final static String MORRA_HELP = "http://www.site.example/res/app/pp_wap/help_morra.html";
    public final static String CHARM_INTRODUCE = "http://www.site.example/res/app/pp_wap/help_charm.html";
    public final static String EXP_INTRODUCE = "http://www.site.example/res/app/pp_wap/help_exp.html";
    public final static String GROUP_NUM = "http://www.site.example/res/app/pp_wap/help_group.html";
    public final static String LABEL_INTRODUCE = "http://www.site.example/res/app/web/medalPage";
    public final static String USER_LEVEL="http://www.site.example/res/app/web/newlevel";
    public final static String FAMILY_LEVEL="http://www.site.example/res/app/web/family";
    View titleBack;
    WebView webView;
    TextView webBack;
    TextView webForward;
    TextView webRefresh;
    TextView title;
    /**
     * Shown while a page loads and hidden when it finishes; the refresh button is hidden for the
     * same span, so the two swap visibility.
     */
    View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        // Makes the included title bar visible so the back button and title text found below can
        // be seen.
        findViewById(R.id.include1).setVisibility(View.VISIBLE);
        titleBack = findViewById(R.id.back);
        titleBack.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title_name);
        progress=findViewById(R.id.progress_bar);
        titleBack.setOnClickListener(this);
        webBack = (TextView) findViewById(R.id.web_back);
        webForward = (TextView) findViewById(R.id.web_forward);
        webRefresh = (TextView) findViewById(R.id.web_refresh);
        webBack.setOnClickListener(this);
        webForward.setOnClickListener(this);
        webRefresh.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.web_view);
        // JavaScript, popups, zoom, DOM storage and databases are enabled for loaded pages, while
        // file access is turned off.
        webView.getSettings().setJavaScriptEnabled(true); 
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
        webView.getSettings().setSupportZoom(true);  
        webView.getSettings().setBuiltInZoomControls(true); 
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
        // LOAD_NO_CACHE makes every load, including the refresh button's reload, go to the network
        // rather than reuse cached copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);        
        webView.setWebViewClient(new WebViewClient() {

            // Loading the URL here and returning true keeps every followed link inside this
            // WebView instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	view.loadUrl(url);
            	return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress.setVisibility(View.VISIBLE);
                webRefresh.setVisibility(View.INVISIBLE);
                // Markers are matched with contains, in the order listed, so a URL carrying two
                // markers takes the first matching branch. Each stopping branch calls goBack until
                // canGoBack is false, so the WebView returns to the first page of its history
                // before the native screen opens.
                if (url.contains("gotoUserInfoPage")) {
                    view.stopLoading();
                    while (webView.canGoBack()) {
                        view.goBack();
                    }

                    // The user id is the text after the last slash. For
                    // ".../gotoUserInfoPage/1234" the substring is "1234" and Uid becomes 1234. A
                    // tail that is not an integer makes Integer.valueOf throw
                    // NumberFormatException.
                    int str = Integer.valueOf(url.substring(url.lastIndexOf("/") + 1, url.length()));
                    Intent go_Intent = new Intent(mBaseContext, OthersPersonalInfoActivity.class);
                    go_Intent.putExtra("From", 108);
                    go_Intent.putExtra("Uid", str);
                    go_Intent.putExtra("Fuid", 0);
                    startActivity(go_Intent);
                    
                } else if (url.contains("gotoGiftPage")) {
                    view.stopLoading();
                    while (webView.canGoBack()) {
                        view.goBack();
                    }
                    // The gift marker opens the same profile screen with the same extras as the
                    // user info marker, with the id parsed the same way.
                    int str = Integer.valueOf(url.substring(url.lastIndexOf("/") + 1, url.length()));
                    Intent go_Intent = new Intent(mBaseContext, OthersPersonalInfoActivity.class);
                    go_Intent.putExtra("From", 108);
                    go_Intent.putExtra("Uid", str);
                    go_Intent.putExtra("Fuid", 0);
                    startActivity(go_Intent);
                    
                } else if (url.contains("gotoRadioPage")) {
                    view.stopLoading();
                    while (webView.canGoBack()) {
                        view.goBack();
                    }
                    Intent go_Intent = new Intent(mBaseContext, TabRadioActivity.class);
                    go_Intent.putExtra("From", 3);
                    // This is the only branch started for a result, with request code 107.
                    startActivityForResult(go_Intent, 107);
                    
                } else if (url.contains("gotoMsgPage")) {
                    // The message marker only stops the load and unwinds history; no screen is
                    // opened.
                    view.stopLoading();
                    while (webView.canGoBack()) {
                        view.goBack();
                    }
                    
                } else if (url.contains("gotoFriendPage")) {
                    view.stopLoading();
                    while (webView.canGoBack()) {
                        view.goBack();
                    }
                    int str =Integer.valueOf(url.substring(url.lastIndexOf("/") + 1, url.length()));
                   
                } else if (url.contains("gotoTaskPage")) {
                    view.stopLoading();
                    while (webView.canGoBack()) {
                        view.goBack();
                    }
                    Intent go_Intent = new Intent(mBaseContext, MissionActivity.class);
                    startActivity(go_Intent);
                    
                } else if (url.contains("gotoPointPage")) {
                    view.stopLoading();
                    while (webView.canGoBack()) {
                        view.goBack();
                    }
                    Intent go_Intent = new Intent(mBaseContext, ShopPointActivity.class);
                    startActivity(go_Intent);
                    
                } else if (url.contains("gotoMallPage")) {
                    view.stopLoading();
                    while (webView.canGoBack()) {
                        view.goBack();
                    }
                    Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
                    startActivity(go_Intent);
                    
                } else if (url.contains("gotoHelpPage")) {
                    view.stopLoading();
                    while (webView.canGoBack()) {
                        view.goBack();
                    }
                    Intent go_Intent = new Intent(mBaseContext, WebViewActivity.class);
                    // The help marker opens a fresh instance of this activity with a fixed help
                    // URL and title, passed through the same extra keys.
                    go_Intent.putExtra(WebViewActivity.KEY_URL, "http://www.help.example/pp_wap/help.html");
                    go_Intent.putExtra(WebViewActivity.KEY_TITLE, "系统帮助");
                    startActivity(go_Intent);
                    
                } else if (url.contains("gotoMoraPage")) {
                    view.stopLoading();
                    while (webView.canGoBack()) {
                        view.goBack();
                    }
                    // Starts the morra screen with From 1 and ChatClose set to true.
                    Intent go_Intent = new Intent(mBaseContext, PostMorraActivity.class);
                    go_Intent.putExtra("From", 1);
                    go_Intent.putExtra("ChatClose", true);
                    startActivity(go_Intent);
                    
                } else if (url.contains("gotoDicePage")) {
                    view.stopLoading();
                    while (webView.canGoBack()) {
                        view.goBack();
                    }
                    Intent go_Intent = new Intent(mBaseContext, DiceGameSimpleActivity.class);
                    startActivity(go_Intent);
                    
                } else if (url.contains("gotoCardPage")) {
                    view.stopLoading();
                    while (webView.canGoBack()) {
                        view.goBack();
                    }
                    // Starts the bullfight screen with the bullfight_field_my flag set to true.
                    Intent go_Intent = new Intent(mBaseContext, BullfightFieldActivity.class);
                    go_Intent.putExtra("bullfight_field_my", true);
                    startActivity(go_Intent);
                    
                } else if (url.contains("gotoGroupPage") || url.contains("gotoFamilyPage")) {
                    // group and family links keep loading normally
                    
                } else if (url.contains("gotoPhotoAuth")) {
                    view.stopLoading();
                    while (webView.canGoBack()) {
                        view.goBack();
                    }
                    Intent go_Intent = new Intent(mBaseContext, PhotoAuthActivity.class);
                    startActivity(go_Intent);
                } else if (url.contains("gotoPropPage")) {
                    view.stopLoading();
                    while (webView.canGoBack()) {
                        view.goBack();
                    }
                    Intent go_Intent = new Intent(mBaseContext, ShopPropActivity.class);
                    startActivity(go_Intent);
                }
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
            	progress.setVisibility(View.GONE);
                webRefresh.setVisibility(View.VISIBLE);
                // This is checked on finish rather than on start, so the page carrying #point
                // loads fully first. Any open SettingActivity is closed, the points shop opens
                // with Type 2, and this screen finishes.
                if (url.contains("#point") == true) {
                	if(WebViewActivity.getActivity(SettingActivity.class)!=null){
                		WebViewActivity.getActivity(SettingActivity.class).finish();
                	}
                	Intent go_Intent = new Intent();
                    go_Intent.putExtra("Type", 2);
                    go_Intent.setClass(mBaseContext, ShopPointActivity.class);
                    startActivity(go_Intent);
                    finish();
                } 

            }
        });
    }

    private void initData() {
        // Both values come straight from the extras keyed by KEY_TITLE and KEY_URL, and the URL is
        // logged before loading.
        title.setText(getIntent().getStringExtra(KEY_TITLE));
        String url = getIntent().getStringExtra(KEY_URL);
        Log.d("WebViewActivity", "url:" + url);
        webView.loadUrl(url);
    }

    /**
     * No messages are handled here; the override is empty.
     */
    @Override
    public void receiveMessage(Object body) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // RESULT_OK is set before finishing, so a caller that used startActivityForResult
                // sees success; the hardware back key does the same when there is no web history.
                setResult(RESULT_OK);
                // When no MainActivity is alive, checkIsGoLogin picks where the user lands before
                // this screen finishes.
                if (getActivity(MainActivity.class) == null) {
                    checkIsGoLogin();
                }
                finish();
                break;
            // The toolbar buttons move through web history only when a step exists; otherwise they
            // do nothing.
            case R.id.web_back:
                goBack();
                break;
            case R.id.web_forward:
                goForward();
                break;
            case R.id.web_refresh:
                webView.reload();
                break;
            default:
                break;
        }
    }
    
    /**
     * Picks the next screen from the cached user. With a stored user it opens WelcomeActivity or
     * MainActivity depending on the guide flag, and otherwise it opens LoginActivity.
     */
    private void checkIsGoLogin() {
        UserDo user = UserDao.getInstance(mBaseContext).getUser();
        PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.Show_Guide_Page, false);
        // 如果已经存在用户
        if (user != null) {
            // 是否为引导页面
            Boolean isGuide = PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Show_Guide_Page, true);
            if (isGuide) {
                Intent intent = new Intent(this, WelcomeActivity.class);
                intent.putExtra("REGISTER", false);
                startActivity(intent);
            } else {
                NetworkUtil.NetState net = NetworkUtil.CheckNetworkState(this);
                Intent intent = new Intent(this, MainActivity.class);
                // The cached user is placed in F.user before MainActivity starts.
                // intentIsAutoLogin is added only when the network state is not NONE.
                F.user = user;
                if (net != NetworkUtil.NetState.NONE) {
                    intent.putExtra("intentIsAutoLogin", true);
                }
                this.startActivity(intent);
            }
            finish();
        } else {
            goLogin();
        }
    }
    
    /**
     * Opens the login screen and closes this one.
     */
    private void goLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when the back key stepped back through web history. Back with no
        // history sets RESULT_OK and finishes. Every other key returns false, and super.onKeyDown
        // is never called.
        boolean flag = false;
        
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            flag = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        
        return flag;
    }
    
    /**
     * Does nothing when there is no earlier page, so the button is harmless on the first page.
     */
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }
    
    /**
     * Does nothing when there is no later page in the history.
     */
    private void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

}
