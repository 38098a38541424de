/*
 * Shows a bottom panel for one user in the radio screen, with that user's profile header, a paged
 * grid of gifts and a paged grid of interaction props. showAnimDialog fills the header, makes the
 * activity's layout_main_body visible, and then, after a short delay posted on longClickHandler,
 * runs initGiftAndProp. initGiftAndProp loads both lists from cached JSON, or starts a network
 * task when a cache entry is missing, and builds the pages and dot indicators once. Tapping a prop
 * sends a throw request through throwAnimation. A handled LongClick_Begin message sends the chosen
 * gift through removeItemLongClick. The page indices, the isGift tab flag and giftUserDo are
 * shared by the click handlers, the page listeners and the send path.
 */
package com.yq.mmya.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.dialog.CircularProgressDrawable;
import com.yq.mmya.activity.widget.glide.GlideCircleTransform;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.adapter.RadioGiftGVAdapter;
import com.yq.mmya.adapter.RadioGiftVPAdapter;
import com.yq.mmya.adapter.RadioItcGVAdapter;
import com.yq.mmya.dao.domain.RadioGiftTipDo;
import com.yq.mmya.dao.domain.gift.GiftDo;
import com.yq.mmya.dao.domain.prop.PropDo;
import com.yq.mmya.dao.domain.prop.PropWrap;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.net.task.RadioForbiddenTask;
import com.yq.mmya.net.task.RadioGiftTask;
import com.yq.mmya.net.task.RadioPropTask;
import com.yq.mmya.net.task.RadioPropThrowTask;
import com.yq.mmya.net.task.RadioSendGiftTask;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PPUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.VipUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends LinearLayout, but its content is inflated separately and attached to the activity's
 * layout_main_body, so an instance mainly holds the state and listeners for that attached view.
 */
public class RadioGiftPropView extends LinearLayout {

	
	/**
	 * Message codes for longClickHandler; only LongClick_Begin has a branch in handleMessage.
	 */
	public static final int LongClick_Begin = 1005;
	
	public static final int LongClick_End = 1006;

	TabRadioActivity activity;
	
	LinearLayout layout_tab;
	Button btn_forbidden;
	Button btn_data;
	ImageView face;
	View radio_gift_container;
	View radio_interaction_container;
	TextView nick;
	LinearLayout chat_voice_content_layout;
	LinearLayout chat_text_content_layout;
	LinearLayout chat_redbag_content_layout;
	TextView duration;
	ImageView voice_photo;
	ImageView image_sfz;
	ImageView image_recharge;
	ImageView image_sex;
	LinearLayout layout_level;
	TextView level_num;
	ImageView image_progress;
	TextView text_none;
	List<GiftDo> mGiftDo;
    ViewPager gift_pager;
    ViewPager interaction_pager;
    private LinearLayout mDotsLayout;
    private LinearLayout itc_mDotsLayout;
    RadioGiftGVAdapter mGvAdapter;
    RadioItcGVAdapter itc_mGvAdapter;
    private List<GiftDo> staticFacesList;
    private List<PropWrap> itc_staticFacesList;
    
    /**
     * Null until the gift pages are first built; initGiftAndProp builds pages only while this is
     * null, so pages are built at most once per instance.
     */
    private List<View> gift_views = null;
    
    private List<View> itc_views = null;
    
    /**
     * Two rows of four columns give eight items per page, and every page count, sublist bound and
     * click index below uses columns * rows.
     */
    private int rows = 2;
    private int columns = 4;
    /**
     * Page currently selected in each pager, set by onPageSelected and used to turn a grid
     * position into a list index; both are reset to 0 after a gift is sent.
     */
    private int paperIndex = 0;
    private int itc_paperIndex = 0;
    /**
     * True while the gift tab is active; read by setLayoutVisible and by the grid click handler.
     */
    private boolean isGift = true;
    TextView text_interaction;
    TextView text_gift;
    
	View view = null;
	View yinyin = null;
	public UserDo giftUserDo = null;
	/**
	 * Target screen coordinates passed on to the prop throw request.
	 */
	int[] end_location = new int[2];
	/**
	 * The first call to showAnimDialog waits 200 ms before loading the grids; later calls post
	 * with no delay.
	 */
	boolean isFirstShow = true;
	CircularProgressDrawable circularProgressDrawable;
	
    RadioPropThrowTask propThrowTask = null;
    
    
	public RadioGiftPropView(TabRadioActivity activity) {
		super(activity);
		this.activity = activity;
		initView();
	}
	
	

	private void initView() {

		// Inflated with no parent; it is attached to layout_main_body at the end of initView.
		view = LayoutInflater.from(activity).inflate(R.layout.view_radio_anim_dialog, null);
		layout_tab = (LinearLayout) view.findViewById(R.id.layout_tab);
		btn_forbidden = (Button) view.findViewById(R.id.btn_forbidden);
		btn_data = (Button) view.findViewById(R.id.btn_data);
		face = (ImageView) view.findViewById(R.id.face);
		radio_gift_container = view.findViewById(R.id.radio_gift_container);
		radio_interaction_container = view.findViewById(R.id.radio_interaction_container);
		nick = (TextView) view.findViewById(R.id.nick);
		chat_voice_content_layout = (LinearLayout) view.findViewById(R.id.chat_voice_content_layout);
		chat_text_content_layout = (LinearLayout) view.findViewById(R.id.chat_text_content_layout);
		yinyin = view.findViewById(R.id.yinyin);
		chat_redbag_content_layout = (LinearLayout) view.findViewById(R.id.chat_redbag_content_layout);
		duration = (TextView) view.findViewById(R.id.duration);
		voice_photo = (ImageView) view.findViewById(R.id.voice_photo);
		image_sfz = (ImageView) view.findViewById(R.id.image_sfz);
		image_recharge = (ImageView) view.findViewById(R.id.image_recharge);
		image_sex = (ImageView) view.findViewById(R.id.image_sex);
		layout_level = (LinearLayout) view.findViewById(R.id.layout_level);
		level_num = (TextView) view.findViewById(R.id.level_num);
		image_progress = (ImageView) view.findViewById(R.id.image_progress);
		circularProgressDrawable = new CircularProgressDrawable(activity.getResources().getColor(R.color.title_bg_color), 5.0F);
		image_progress.setImageDrawable(circularProgressDrawable);
		circularProgressDrawable.start();
		
		// An empty listener still makes the header clickable, so taps on it are consumed rather
		// than passed to views beneath it.
		view.findViewById(R.id.view_top_info).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//不做任何处理
			}
		});
		text_none = (TextView) view.findViewById(R.id.text_none);
		text_none.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				

			}
		});
        gift_pager = (ViewPager) view.findViewById(R.id.gift_pager);
        gift_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
 
            /** 
             * 滚动时调用 
             */  
            @Override  
            public void onPageScrolled(int arg0, float arg1, int arg2) {
  
            }  
            /** 
             * 滑动后自动调用,arg0是你当前选中的页面的Position 
             */  
            @Override  
            public void onPageSelected(int arg0) {
            	// getChildAt returns null when the position has no matching dot, and the caught
            	// exception then leaves paperIndex unchanged.
            	try{
	                //当前页面消失，下标显示正常
	                for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
	                    mDotsLayout.getChildAt(i).setSelected(false);
	                }
	                // Clearing every dot first keeps exactly one dot selected.
	                mDotsLayout.getChildAt(arg0).setSelected(true);
	                paperIndex = arg0;
	
            	}catch (NullPointerException e) {
				}
            }  
  
            /** 
             * 状态改变时调用 
             */  
            @Override  
            public void onPageScrollStateChanged(int arg0) {  
  
            }  
        });
        interaction_pager = (ViewPager) view.findViewById(R.id.itc_pager);
        interaction_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
 
            /** 
             * 滚动时调用 
             */  
            @Override  
            public void onPageScrolled(int arg0, float arg1, int arg2) {
 
            }  
            /** 
             * 滑动后自动调用,arg0是你当前选中的页面的Position 
             */  
            @Override  
            public void onPageSelected(int arg0) {

            	try{
	                //当前页面消失，下标显示正常
	                for (int i = 0; i < itc_mDotsLayout.getChildCount(); i++) {
	                	itc_mDotsLayout.getChildAt(i).setSelected(false);
	                }
	                itc_mDotsLayout.getChildAt(arg0).setSelected(true);
	                itc_paperIndex = arg0;
            	}catch (NullPointerException e) {
				}
            }  
  
            /** 
             * 状态改变时调用 
             */  
            @Override  
            public void onPageScrollStateChanged(int arg0) {
  
            }  
        });
        // The dot containers are looked up after the page listeners are set; the listeners only
        // read them when a page is selected later.
        mDotsLayout = (LinearLayout) view.findViewById(R.id.face_dots_container);
        itc_mDotsLayout = (LinearLayout) view.findViewById(R.id.itc_dots_container);
        text_interaction = (TextView) view.findViewById(R.id.text_interaction);
        text_gift = (TextView) view.findViewById(R.id.text_gift);
		// Tapping the yinyin area hides the whole panel.
		yinyin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				closeView();
			}
		});
		// The tab is switched only when it changes, so a tap on the active tab does nothing.
		text_gift.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isGift){
					isGift = true;
					setTabVisible(isGift);
				}
			}
		});
		text_interaction.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isGift){
					isGift = false;
					setTabVisible(isGift);
				}
			}
		});
		btn_data.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the viewer's own profile screen when the shown uid equals the logged-in
				// user's uid, otherwise the other-user profile screen.
				Intent go_Intent = new Intent(activity, giftUserDo.getUid() == F.user.getUid() ? MyPersonalInfoActivity.class : OthersPersonalInfoActivity.class);
				go_Intent.putExtra("From", 106);
				go_Intent.putExtra("Uid", giftUserDo.getUid());
				activity.startActivity(go_Intent);
				closeView();
				// setTabVisible is not called here; setLayoutVisible reads isGift on the next
				// show, so the panel reopens on the gift tab.
				isGift = true;
			}
		});
		btn_forbidden.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Uses the user most recently passed to showAnimDialog.
				forbiddenRadio(giftUserDo.getUid());
			}
		});

		activity.layout_main_body.addView(view);
		
	}

	@SuppressLint("CutPasteId")
	public void showAnimDialog(UserDo user, int[] end_location, boolean isRadio) {
		this.end_location = end_location;
		giftUserDo = user;
		// The forbidden button appears only in radio mode and only when the viewer's VIP value
		// counts as a purple or red nick.
		if(isRadio && (VipUtil.isNickPurple(F.user.getVip()) || VipUtil.isNickRed_V2(F.user.getVip()))){
			btn_forbidden.setVisibility(View.VISIBLE);
		}else{
			btn_forbidden.setVisibility(View.GONE);
		}
		// A uid of exactly 100000 always shows the icon_sys badge; any other uid shows the auth
		// badge only when isSfz is true.
		if(user.getUid() == 100000){
			image_sfz.setVisibility(View.VISIBLE);
			image_sfz.setImageResource(R.drawable.icon_sys);
		}else{
			image_sfz.setImageResource(R.drawable.auth_yes_radio);
			image_sfz.setVisibility(user.isSfz() ? View.VISIBLE : View.GONE);
		}
		GlideImageUtil.setPhotoFast(activity, GlideCircleTransform.getInstance(activity), user.getFace(), face, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));
		nick.setText(user.getNick());
		PPUtil.setNickColor(nick, user.getUid(), user.getVip(), Color.parseColor("#5f5f5f"));
		if (VipUtil.isRechargeUser(user.getVip())) {
			image_recharge.setVisibility(View.VISIBLE);
		} else {
			image_recharge.setVisibility(View.GONE);
		}
		image_sex.setBackgroundResource(user.getSex() == 1 ? R.drawable.icon_boy : R.drawable.icon_girl);
		// The level shown is based on experience when sex is 1 and on charm otherwise.
		PPUtil.setLevel(activity, layout_level, level_num, user.getSex(), user.getSex() == 1 ? user.getExp() : user.getCharm(), false, false);
		activity.layout_main_body.setVisibility(View.VISIBLE);
		activity.layout_main_body.setBackgroundResource(R.drawable.bg_redbag_toast);
		
		// longClickHandler serves only as a posting target here; removeHandlerCallback also
		// cancels this pending load.
		longClickHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initGiftAndProp(isRadio);
				isFirstShow = false;
			}
		}, isFirstShow ? 200 : 0);
		
	}
	/**
	 * Each call reparses both caches, so mPropWraps and mGiftDo always reflect the latest cached
	 * JSON, while the pages keep the lists captured when they were first built.
	 */
	public void initGiftAndProp(boolean isRadio) {

        String temp_gfit = PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.Prop_cache, "");
        mPropWraps = JsonUtil.Json2List(temp_gfit, PropWrap.class);
        
        // A missing prop cache starts a single lazily created RadioPropTask and uses an empty
        // list. The layout then shows the empty state, and the pages are built on a later call
        // once the cache exists.
        if (mPropWraps == null) {
        	if(propTask == null){
        		propTask = new RadioPropTask(activity);
        	}
        	propTask.request(0);	
        	mPropWraps = new ArrayList<PropWrap>();
        }else if (itc_views == null) {
        	
        	// Copies the parsed list so the pages keep a list of their own, which later reparses
        	// of mPropWraps do not replace.
        	itc_staticFacesList = new ArrayList<PropWrap>();
        	for (int i = 0; i < mPropWraps.size(); i++) {
        		itc_staticFacesList.add(mPropWraps.get(i));
			}
    		
    		itc_mDotsLayout.removeAllViews();
    		// itc_views must be assigned before the loop, because getPagerCount tells the two
    		// lists apart by comparing this reference.
    		itc_views = new ArrayList<View>();
    		// 总的页数=总数/每页数量，并取整
    		for (int i = 0; i < getPagerCount(itc_views); i++) {
    			itc_views.add(viewPagerItem(i, false));
    			// Each dot is a fixed 16 by 16 pixel child of the dot container.
    			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
    			itc_mDotsLayout.addView(dotsItem(i), params);
    		}
    		
    		RadioGiftVPAdapter itc_mVpAdapter = new RadioGiftVPAdapter(itc_views);
    		interaction_pager.setAdapter(itc_mVpAdapter);
    		//设置第一个下标被选中
    		if (itc_mDotsLayout.getChildCount() > 0) {
    			// Selects the first dot to match the pager's starting page; with zero pages there
    			// is no dot to select.
    			itc_mDotsLayout.getChildAt(0).setSelected(true);
    		}
        }
        
        // Same flow as the prop branch, but for the gift cache, using a lazily created
        // RadioGiftTask.
        String temp_prop = PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.Prop_Gift, "");
        mGiftDo = JsonUtil.Json2List(temp_prop, GiftDo.class);

        if (mGiftDo == null) {
        	if(giftTask == null){
        		giftTask = new RadioGiftTask(activity);
        	}
    		giftTask.request(0);

    		mGiftDo = new ArrayList<GiftDo>();
    		
        } else if (gift_views == null) {
    		staticFacesList = new ArrayList<GiftDo>();
    		for (int i = 0; i < mGiftDo.size(); i++) {
				staticFacesList.add(mGiftDo.get(i));
			}
    		
    		mDotsLayout.removeAllViews();
    		gift_views = new ArrayList<View>();
    		// 总的页数=总数/每页数量，并取整
    		for (int i = 0; i < getPagerCount(gift_views); i++) {
    			gift_views.add(viewPagerItem(i, true));
    			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
    			mDotsLayout.addView(dotsItem(i), params);
    		}
    		
    		RadioGiftVPAdapter mVpAdapter = new RadioGiftVPAdapter(gift_views);
    		gift_pager.setAdapter(mVpAdapter);
    		//设置第一个下标被选中
    		if (mDotsLayout.getChildCount() > 0) {
    			mDotsLayout.getChildAt(0).setSelected(true);
    		}
        }
		// The empty state shows when either list is empty, for example 12 gifts and 0 props still
		// gives showNone = true.
		setLayoutVisible(mGiftDo.size() <= 0 || mPropWraps.size() <= 0, isRadio);
		// The spinner is hidden whether the lists came from the cache or are empty placeholders.
		image_progress.setVisibility(View.GONE);
	}
	
	/**
	 * Shows one container and gives the active tab dark text on white, and the inactive tab grey
	 * text on light grey.
	 */
	public void setTabVisible(boolean isGift){
		radio_interaction_container.setVisibility(isGift ? View.GONE : View.VISIBLE);
		text_interaction.setTextColor(isGift ? Color.parseColor("#999999") : Color.parseColor("#333333"));
		text_interaction.setBackgroundColor(isGift ? Color.parseColor("#dddddd") : Color.parseColor("#ffffff"));
		radio_gift_container.setVisibility(isGift ? View.VISIBLE : View.GONE);
		text_gift.setTextColor(isGift ? Color.parseColor("#333333") : Color.parseColor("#999999"));
		text_gift.setBackgroundColor(isGift ? Color.parseColor("#ffffff") : Color.parseColor("#dddddd"));
		
	}
	/**
	 * With showNone true, only text_none stays visible. Otherwise the tab bar shows only in radio
	 * mode, and the container that matches isGift is shown.
	 */
	public void setLayoutVisible(boolean showNone, boolean isRadio){
		text_none.setVisibility(showNone ? View.VISIBLE : View.GONE);
		layout_tab.setVisibility(showNone ? View.GONE : isRadio ? View.VISIBLE : View.GONE);
		radio_gift_container.setVisibility(showNone ? View.GONE : isGift ? View.VISIBLE : View.GONE);
		radio_interaction_container.setVisibility(showNone ? View.GONE : isGift ? View.GONE : View.VISIBLE);
		// Outside radio mode the gift container is forced visible and the interaction container
		// hidden. This check also runs when showNone is true, and then the gift container becomes
		// visible alongside text_none.
		if(!isRadio){
			if(!radio_gift_container.isShown()){
				radio_gift_container.setVisibility(View.VISIBLE);
			}
			if(radio_interaction_container.isShown()){
				radio_interaction_container.setVisibility(View.GONE);
			}
		}
	}

	RadioGiftTask giftTask;

	List<PropWrap> mPropWraps;
    RadioPropTask propTask;

	/**
	 * Creates the forbidden task on first use and reuses it for later requests.
	 */
	private void forbiddenRadio(int tuid) {

		if(forbiddenTask == null){
			forbiddenTask = new RadioForbiddenTask(activity);
		}
		forbiddenTask.request(tuid);
	}
	RadioForbiddenTask forbiddenTask;

	/**
	 * Deselects the bottom of the radio view first, then sends the prop id and target uid through
	 * a single reused throw task.
	 */
	public void throwAnimation(int[] end_location, int id, int tuid) {

		activity.trRadioView.setSelectBottom(false);
		if(propThrowTask == null){
			propThrowTask = new RadioPropThrowTask(activity);
		}
		propThrowTask.request(end_location, id, tuid);
	}
	/**
	 * Only hides the shared body; tab state, cached lists and built pages are kept for the next
	 * show.
	 */
	public void closeView(){
		activity.layout_main_body.setVisibility(View.GONE);
	}
	// 设置ViewPager共用几页
    private int getPagerCount(List<View> count_views) {
        // Returns the number of pages needed for the list behind the given page list, rounding up
        // to whole pages.
        int count = 0;
        // Compares references, not contents: only the itc_views list itself selects the prop list,
        // and any other list counts the gift list.
        if (count_views == itc_views) {
        	count = itc_staticFacesList.size();
		}else{
			count = staticFacesList.size();
		}

        int pageCount = 0;

        // For example, 16 items give 16 / 8 = 2 pages, 17 items give 2 + 1 = 3 pages, and 0 items
        // give 0 pages.
        if (count % (columns * rows) == 0) {
            pageCount = count / (columns * rows);
        } else {
            pageCount = count / (columns * rows) + 1;
        }
        return pageCount;
    }
 
    // 实例化并返回一个下标item
    private ImageView dotsItem(int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        // The dot's id is its page position.
        iv.setId(position);
 
        return iv;
    }
 
    // 通过GirdView生成一页表情
    private View viewPagerItem(int position, boolean mIsGift) {
        // Builds one page as a four-column GridView holding that page's slice of the prop or gift
        // list.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.radio_dialog_gridview, null);
 
        GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
        if (!mIsGift) {
        	// The slice runs from position * 8 up to the smaller of (position + 1) * 8 and the
        	// list size; with 17 items, page 2 holds only index 16.
        	List<PropWrap> itc_subList = new ArrayList<PropWrap>();
        	//gridview中的item项是position*(columns * rows)到 columns * rows * (position + 1) - 1
            itc_subList.addAll(itc_staticFacesList.subList(position * (columns * rows),
            		(columns * rows * (position + 1)) > itc_staticFacesList.size() ? (itc_staticFacesList.size()) : (columns * rows * (position + 1))));
            itc_mGvAdapter = new RadioItcGVAdapter(itc_subList, activity);

            gridview.setAdapter(itc_mGvAdapter);
            gridview.setNumColumns(columns);
		}else{

	        List<GiftDo> subList = new ArrayList<GiftDo>();
	        // Same slice bounds as the prop page, taken from the gift list.
	        subList.addAll(staticFacesList.subList(position * (columns * rows),
	        		(columns * rows * (position + 1)) > staticFacesList.size() ? (staticFacesList.size()) : (columns * rows * (position + 1))));
	        // The gift adapter receives this view, so gift selection is left to it; the item click
	        // handler below acts only on the interaction tab.
	        mGvAdapter = new RadioGiftGVAdapter(subList, activity, RadioGiftPropView.this);
	        gridview.setAdapter(mGvAdapter);
	        gridview.setNumColumns(columns);
	 
		}
       // Returns false, so the long press is not consumed.
       gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View viewItem, int position, long id) {
				System.currentTimeMillis();
				return false;
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View viewItem, int position, long arg3) {

				// Grid taps act only on the interaction tab; on the gift tab they do nothing.
				if (!isGift) {
					
					// Maps the tapped page and cell to a list index; for example page 1, cell 3
					// gives 1 * 4 * 2 + 3 = 11.
					int index = itc_paperIndex * columns * rows + position ;
					Log.i("TRRadioView", "点击了第" + index + "个互动道具");

					// Looks up the index in mPropWraps, the list parsed on the latest
					// initGiftAndProp call, not in the page's own copy.
					PropWrap propWrap = mPropWraps.get(index);
					PropDo mPropDo = propWrap.getProp();
					// The panel is hidden before the throw request starts.
					closeView();
					throwAnimation(end_location, mPropDo.getId(), giftUserDo.getUid());
				}
			}
		});
 
        return gridview;
    }
 
    
    /**长时间拦截消息未处理**/
	private Handler longClickHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){

			// For LongClick_Begin, the gift is sent only when more than longClick_time (800 ms)
			// has passed since longClickTime.
			switch (msg.what) {
				case LongClick_Begin:{
					
					Log.e("time", ""+(System.currentTimeMillis() - RadioGiftPropView.this.longClickTime));
					if((System.currentTimeMillis() - RadioGiftPropView.this.longClickTime) > longClick_time){
						
						removeItemLongClick();
					}
					break;
				}
				
			}
		}
	};
	
	private TextView longClickTv = null;
	private ImageView longClickIV = null;
	/**
	 * -1 means no item is selected; with -1 the index computed in removeItemLongClick would point
	 * one before the page start.
	 */
	private int possion_item = -1;
	private long longClickTime = 0;
	private int tvNumber = 0;
	private static final long longClick_time = 800;
	
	/**
	 * Sends the selected gift and shows a floating tip from the logged-in user to giftUserDo, then
	 * clears all long-press state.
	 */
	private void removeItemLongClick(){
		// Same page-to-index mapping as the prop click, using the gift pager's paperIndex.
		int index = paperIndex * columns * rows + possion_item ;
		Log.i("TRRadioView", "点击了第" + index + "个礼物");
		GiftDo anGiftDo = mGiftDo.get(index);
		RadioGiftTipDo tipDos = new RadioGiftTipDo();
		tipDos.setFuid(F.user.getUid());
		tipDos.setFnick(F.user.getNick());
		tipDos.setFface(F.user.getFace());
		tipDos.setFsex(F.user.getSex());
		tipDos.setFexp(anGiftDo.getTcharm());
		tipDos.setFpoint(anGiftDo.getPoint());
		tipDos.setTuid(giftUserDo.getUid());
		tipDos.setTnick(giftUserDo.getNick());
		tipDos.setTface(giftUserDo.getFace());
		tipDos.setTsex(giftUserDo.getSex());
		// The tip always shows a count of 1, while the send request carries tvNumber.
		int num = 1;
		tipDos.setCount(num);
		tipDos.setText("送出了"+anGiftDo.getName()+"给"+giftUserDo.getNick());
		tipDos.setGface(anGiftDo.getImageurl());
		
		RadioSendGiftTask radio_gift_Task = new RadioSendGiftTask(activity);
		// tvNumber is read here, before it is reset to 0 below.
		radio_gift_Task.request(anGiftDo.getId(), giftUserDo.getUid(), tvNumber);
		// Both page indices are reset here, while the pagers themselves are left on their current
		// pages.
		paperIndex = 0;
		itc_paperIndex = 0;
		
		activity.startFloatingWindowAnimTip(tipDos);		
		longClickTime = 0;
		tvNumber = 0;
		
		// Either long-press view may be null, and a null view is skipped along with any later line
		// in this block.
		try{
			longClickIV.setVisibility(View.GONE);
			longClickTv.setVisibility(View.GONE);
		}catch(NullPointerException ex){
			
		}
		longClickIV = null;
		longClickTv = null;
		possion_item = -1;
		
	}
    
	/**
	 * Passing null removes every pending message and runnable, including a load still waiting from
	 * showAnimDialog.
	 */
	public void removeHandlerCallback(){
		longClickHandler.removeCallbacksAndMessages(null);
	}
	
}
