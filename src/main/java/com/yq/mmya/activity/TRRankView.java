/*
 * Builds a four-page ranking screen inside TabRankActivity. Pages 0 to 3 hold the morra, goddess,
 * rich and new lists, each a pull-to-refresh ZrcListView backed by its own RankAdapter and
 * UserWrap list. Tab clicks, swipes and setTabIndex move the ViewPager. When a page settles,
 * queryData starts the matching network task if that page's list is empty. Results come back
 * through initData or refreshFail, keyed by page index and request type (2 refresh, 3 load more).
 * The ripple and the MainRankMenuView choose the day, week or total period for the current page
 * and trigger a refresh.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.listener.RippleClickListener;
import com.yq.mmya.activity.widget.ViewPaperAdapter;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleFooter;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleHeader;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcAbsListView;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView;
import com.yq.mmya.activity.widget.ripple.MainRankMenuView;
import com.yq.mmya.activity.widget.ripple.RippleLayout;
import com.yq.mmya.adapter.RankAdapter;
import com.yq.mmya.dao.domain.user.UserWrap;
import com.yq.mmya.net.task.GodOfGamblersListTask;
import com.yq.mmya.net.task.GoddessListTask;
import com.yq.mmya.net.task.NewsListTask;
import com.yq.mmya.net.task.RichListTask;
import com.yq.mmya.view.ChildViewPager;

import java.util.ArrayList;
import java.util.List;

public class TRRankView extends LinearLayout implements View.OnClickListener{
	/**
	 * Rank period codes. The menu stores them into the *Index fields through setValue, and they
	 * are passed to the list tasks and to RankAdapter.setRank.
	 */
	public static final int TYPE_DAY = 1; 
	public static final int TYPE_WEEK = 2; 
	public static final int TYPE_WHOLE = 3;
	private TextView back;
	private ViewPaperAdapter viewPaperAdapter;
	/**
	 * One adapter per page. Each one wraps the matching *Data list, so those lists must be changed
	 * in place and then notified, never reassigned.
	 */
	RankAdapter goddessAdapter,richAdapter,morraAdapter, newAdapter;
	ZrcListView goddessList,richList,morraList,newList;
	private ChildViewPager rank_view_pager;
	private ImageButton imagebtn_rank;
	/**
	 * Static, so it refers to the ripple of the most recently constructed TRRankView.
	 */
	public static RippleLayout ripple;
	private MainRankMenuView mainRankMenuView;
	
	private TextView text1, text2, text3, text4;
	private View view1, view2, view3, view4;

	/**
	 * Page views in pager order. The position in this list is the page index used by every switch
	 * in this class.
	 */
	private List<View> views = new ArrayList<View>();
	TabRankActivity activity;
	/**
	 * Selected period per page, from 1 to 3, starting at TYPE_DAY. The new-user page has no
	 * period.
	 */
	public int goddessIndex = 1,richIndex=1,morraIndex=1;
	/**
	 * Next page number to request for each list. It starts at 0, is reset to 0 by refresh or a
	 * period change, and is incremented once per non-empty result in initData.
	 */
	public int newPage = 0,goddessPage=0, richPage=0, morraPage=0;
    /**
     * These lists are handed to the adapters at construction, so initData clears and fills them
     * instead of replacing them.
     */
    List<UserWrap> newData = new ArrayList<UserWrap>();
    List<UserWrap> goddessData = new ArrayList<UserWrap>();
    List<UserWrap> richData = new ArrayList<UserWrap>();
    List<UserWrap> morraData = new ArrayList<UserWrap>();
    /**
     * Currently selected pager page. Listeners read it when they fire, so a refresh on any list
     * queries whatever page is showing then.
     */
    private int viewPageIndex = 0;
    /**
     * Read once at construction and exposed only through the getter.
     */
    private int rankSex = 0;
    PointF downP = new PointF();//用来保存按下时候的坐标位置
	/**
	 * The layout must be inflated into this view before initView, because every findViewById there
	 * searches the inflated pp_rank children.
	 */
	public TRRankView(TabRankActivity activity) {
		super(activity);
		this.activity = activity;
        rankSex = F.user.getSex();
		LayoutInflater.from(activity).inflate(R.layout.pp_rank, this);  
		initView();  
	}
	
	public int getViewPageIndex() {
		return viewPageIndex;
	}
	
	public int getRankSex() {
		return rankSex;
	}
	
	private void initView(){
		back= (TextView) findViewById(R.id.back);
		back.setVisibility(VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		view4 = findViewById(R.id.view4);
		
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		
		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
		text3.setOnClickListener(this);
		text4.setOnClickListener(this);
		
		mainRankMenuView=(MainRankMenuView) findViewById(R.id.main_rank_menu);
		// The menu stays disabled until the ripple animation finishes and enables it below.
		mainRankMenuView.setEnabled(false);
		

		ripple = (RippleLayout) findViewById(R.id.ripple);
		imagebtn_rank = (ImageButton) findViewById(R.id.imagebtn_rank); 
		
		
		// After the ripple for R.id.ripple finishes, the menu is shown, enabled, animated and
		// raised above its siblings. The ripple is then hidden so it cannot be tapped again while
		// the menu is open.
		ripple.setRippleFinishListener(new RippleLayout.RippleFinishListener() {
			@Override
			public void rippleFinish(int viewId) {
				switch(viewId){
				case R.id.ripple:
					mainRankMenuView.setVisibility(View.VISIBLE);
					mainRankMenuView.setEnabled(true);
					mainRankMenuView.setFocusable(true);
					mainRankMenuView.rl_closeVisiableAnimation();
					mainRankMenuView.animation(activity);
					mainRankMenuView.bringToFront();
					ripple.setVisibility(View.GONE);
					break;
				}
			}
		});
		mainRankMenuView.setOnRippleClickListener(new RippleClickListener() {
			@Override
			public void rippleClick(int viewId) {
				// Each menu choice stores the period and resets the page counter for the current
				// page, updates the button icon, then reloads that page as a refresh (type 2).
				if(viewId == R.id.rl_day){
					setValue(viewPageIndex , TYPE_DAY);
					//更换图标
					imagebtn_rank.setBackgroundResource(R.drawable.rank_day_selector);
					queryData(viewPageIndex,2);
				}else if(viewId == R.id.rl_week){
					setValue(viewPageIndex , TYPE_WEEK);
					imagebtn_rank.setBackgroundResource(R.drawable.rank_week_selector);
					queryData(viewPageIndex,2);
				}else if(viewId == R.id.rl_total){
					setValue(viewPageIndex , TYPE_WHOLE);
					imagebtn_rank.setBackgroundResource(R.drawable.rank_total_selector);
					queryData(viewPageIndex,2);
				}
			}
		});
		

		rank_view_pager = (ChildViewPager) findViewById(R.id.rank_view_pager);
		LayoutInflater inflater = LayoutInflater.from(activity);
		
		//初始化新人榜组件
		View newView = inflater.inflate(R.layout.pp_rank_item, null);
		// Each page inflates pp_rank_item separately, so list_rank is looked up inside that page's
		// own root to get four distinct lists.
		newList  = (ZrcListView) newView.findViewById(R.id.list_rank);
		newList.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent,View view,int position,long id) {
            	 UserWrap userWrap = newData.get(position);
            	 go_Intent(userWrap);
             }
        });
		newAdapter = new RankAdapter(activity,newData,0,0);
		newList.setAdapter(newAdapter);
		// Pull-to-refresh restarts paging from 0. It re-enables the footer first, then queries the
		// current pager page rather than necessarily this list's page.
		newList.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				newList.startLoadMore();
				newPage = 0;
				queryData(viewPageIndex,2);
			}
		});
		// Load more sends type 3 without touching the page counter, so it asks for the page after
		// the last one that returned rows.
		newList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				queryData(viewPageIndex,3);
			}
		});

		//设置滑动的时候的加载策略，增加体验。  
		newList.setOnScrollListener(new ZrcListView.OnScrollListener() {
				//表示图片加载是否处于运行状态
				boolean isScrolling = true;  
				
				@Override  
				public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {  
					// A scroll state of 0 is idle. Glide.with(activity) is scoped to the whole
					// activity, so pausing here pauses image loads on every page. The flag lets
					// only the first non-idle state call pauseRequests, until idle resumes them.
					if (scrollState == 0) {  
						//滚动停止，恢复图片加载
						Glide.with(activity).resumeRequests();  
						isScrolling = true;  
					} else if (isScrolling){  
						//滚动中，暂停图片加载
						Glide.with(activity).pauseRequests();  
						isScrolling = false;  
					}  
				};  
			
				@Override  
				public  void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount,  
				int totalItemCount) {  
				}  
		});  


		// The header shows refresh progress and the "加载成功" or "加载失败" messages set in
		// refreshComplete and refreshFail.
		SimpleHeader header_new = new SimpleHeader(activity);
		header_new.setTextColor(0xff919191);
		header_new.setCircleColor(getResources().getColor(R.color.refresh_color));
		newList.setHeadable(header_new);

		//设置加载更多的样式（可选）
		SimpleFooter footer_new = new SimpleFooter(activity);
		footer_new.setCircleColor(getResources().getColor(R.color.refresh_color));
		newList.setFootable(footer_new);
		// Turns on the load-more footer from the start. initData later switches it off once 100
		// rows are held or a result comes back empty.
		newList.startLoadMore();
		
		//初始化女神榜组件
		View goddessView = inflater.inflate(R.layout.pp_rank_item, null);
		goddessList  = (ZrcListView) goddessView.findViewById(R.id.list_rank);
		goddessList.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent,View view,int position,long id) {
            	 UserWrap userWrap = goddessData.get(position);
            	 go_Intent(userWrap);
             }
        });
		// goddessIndex is passed by value, so later period changes reach the adapter only through
		// setRank in setValue.
		goddessAdapter = new RankAdapter(activity,goddessData,1,goddessIndex);
		goddessAdapter.setRank(TYPE_DAY);
		
		goddessList.setAdapter(goddessAdapter);
		goddessList.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
						goddessList.startLoadMore();
                        goddessPage = 0;
						queryData(viewPageIndex,2);
			}
		});
		goddessList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				queryData(viewPageIndex,3);
			}
		});

		//设置滑动的时候的加载策略，增加体验。  
		goddessList.setOnScrollListener(new ZrcListView.OnScrollListener() {
				//表示图片加载是否处于运行状态
				boolean isScrolling = true;  
				
				@Override  
				public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {  
					if (scrollState == 0) {  
						//滚动停止，恢复图片加载
						Glide.with(activity).resumeRequests();
						isScrolling = true;
					} else if (isScrolling){  
						//滚动中，暂停图片加载
                        Glide.with(activity).pauseRequests();
                        isScrolling = false;
					}  
				};  
			
				@Override  
				public  void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount,  
				int totalItemCount) {  
				}  
		});  


        SimpleHeader header_goddess = new SimpleHeader(activity);
        header_goddess.setTextColor(0xff919191);
        header_goddess.setCircleColor(getResources().getColor(R.color.refresh_color));
        goddessList.setHeadable(header_goddess);

		//设置加载更多的样式（可选）
        SimpleFooter footer_goddess = new SimpleFooter(activity);
        footer_goddess.setCircleColor(getResources().getColor(R.color.refresh_color));
        goddessList.setFootable(footer_goddess);
        goddessList.startLoadMore();
		

		// 初始化大富翁
		View richView = inflater.inflate(R.layout.pp_rank_item, null);
		richList  = (ZrcListView) richView.findViewById(R.id.list_rank);
		richList.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent,View view,int position,long id) {
            	 UserWrap userWrap = richData.get(position);
            	 go_Intent(userWrap);
             }
        });
		
		richAdapter = new RankAdapter(activity,richData,2,richIndex);
		richAdapter.setRank(TYPE_DAY);
		richList.setAdapter(richAdapter);
		// This refresh resets only richPage. Rich queries send the period and page index and no
		// page number.
		richList.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				richPage = 0;
				queryData(viewPageIndex,2);
			}
		});
		richList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				queryData(viewPageIndex,3);
			}
		});

		//设置滑动的时候的加载策略，增加体验。  
		richList.setOnScrollListener(new ZrcListView.OnScrollListener() {
				//表示图片加载是否处于运行状态
				boolean isScrolling = true;  
				
				@Override  
				public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {  
					if (scrollState == 0) {  
						//滚动停止，恢复图片加载
                        Glide.with(activity).resumeRequests();
                        isScrolling = true;
					} else if (isScrolling){  
						//滚动中，暂停图片加载
                        Glide.with(activity).pauseRequests();
                        isScrolling = false;
					}  
				};  
			
				@Override  
				public  void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount,  
				int totalItemCount) {  
				}  
		});  


        SimpleHeader header_rich = new SimpleHeader(activity);
        header_rich.setTextColor(0xff919191);
        header_rich.setCircleColor(getResources().getColor(R.color.refresh_color));
        richList.setHeadable(header_rich);

		//设置加载更多的样式（可选）
        SimpleFooter footer_rich = new SimpleFooter(activity);
        footer_rich.setCircleColor(getResources().getColor(R.color.refresh_color));
        richList.setFootable(footer_rich);
		
		// 初始化博彩榜
		View morraView = inflater.inflate(R.layout.pp_rank_item, null);
		morraList  = (ZrcListView) morraView.findViewById(R.id.list_rank);
		morraList.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent,View view,int position,long id) {
            	 UserWrap userWrap = morraData.get(position);
            	 go_Intent(userWrap);
             }
        });
		
		morraAdapter = new RankAdapter(activity,morraData,3,morraIndex);
		morraAdapter.setRank(TYPE_DAY);
		morraList.setAdapter(morraAdapter);
		morraList.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				morraPage = 0;
				queryData(viewPageIndex,2);
			}
		});
		morraList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				queryData(viewPageIndex,3);
			}
		});

		//设置滑动的时候的加载策略，增加体验。  
		morraList.setOnScrollListener(new ZrcListView.OnScrollListener() {
				//表示图片加载是否处于运行状态
				boolean isScrolling = true;  
				
				@Override  
				public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {  
					if (scrollState == 0) {  
						//滚动停止，恢复图片加载
                        Glide.with(activity).resumeRequests();
                        isScrolling = true;
					} else if (isScrolling){  
						//滚动中，暂停图片加载
                        Glide.with(activity).pauseRequests();
                        isScrolling = false;
					}  
				};  
			
				@Override  
				public  void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount,  
				int totalItemCount) {  
				}  
		});  


        SimpleHeader header_morra = new SimpleHeader(activity);
        header_morra.setTextColor(0xff919191);
        header_morra.setCircleColor(getResources().getColor(R.color.refresh_color));
        morraList.setHeadable(header_morra);

		//设置加载更多的样式（可选）
        SimpleFooter footer_morra = new SimpleFooter(activity);
        footer_morra.setCircleColor(getResources().getColor(R.color.refresh_color));
        morraList.setFootable(footer_morra);
		
		// The order here fixes the page indexes: 0 morra, 1 goddess, 2 rich, 3 new. The tab texts
		// text1 to text4 and all page switches follow it.
		views.add(morraView);
		views.add(goddessView);
		views.add(richView);
		views.add(newView);

		viewPaperAdapter = new ViewPaperAdapter(views);
		rank_view_pager.setAdapter(viewPaperAdapter);
		rank_view_pager.setCurrentItem(0);
		// On page 1, a leftward drag (the finger now left of its down point) stops the parent from
		// intercepting the gesture. Any other move gives interception back.
		rank_view_pager.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN://当手指按下的时候
					// 就记录当前的坐标值
					downP.x = event.getX();
					downP.y = event.getY();
					break;
				case MotionEvent.ACTION_MOVE://当手指移动时
					if(rank_view_pager.getCurrentItem() == 1
									&& downP.x > event.getX()){
						// 让父控件不拦截触摸事件
						rank_view_pager.requestDisallowInterceptTouchEvent(true);//通知其父控件，现在进行的是本控件的操作，不允许拦截
					}else 
							rank_view_pager.requestDisallowInterceptTouchEvent(false);
						break;
					}
				// Returning false leaves the event for the ViewPager's own swipe handling.
				return false;
				}
			});
		rank_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Updates the index first, because the idle handling below and all list listeners
				// read viewPageIndex.
				viewPageIndex = position;
				setVisibility(viewPageIndex);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				// Work waits for idle so that it runs once per completed page switch, not on every
				// drag step.
				case ViewPager.SCROLL_STATE_IDLE: // 滑动结束，即切换完毕或者加载完毕

					switch(viewPageIndex){
					case 0:
						imagebtn_rank.setVisibility(View.VISIBLE);
						ripple.setVisibility(View.GONE);
						// The morra page always shows the day icon, whatever morraIndex holds.
						imagebtn_rank.setBackgroundResource(R.drawable.rank_day_selector);
						// A page loads lazily, only the first time it settles with an empty list.
						// The progress dialog is dismissed in initData.
						if(morraData.size()==0 )
						{
							activity.showProgressDialog(activity);
							queryData(viewPageIndex,2);
						}
						break;
					case 1:
						imagebtn_rank.setVisibility(View.VISIBLE);
						ripple.setVisibility(View.VISIBLE);
						if(goddessIndex == TYPE_DAY){
							imagebtn_rank.setBackgroundResource(R.drawable.rank_day_selector);
						}else if(goddessIndex == TYPE_WEEK){
							imagebtn_rank.setBackgroundResource(R.drawable.rank_week_selector);
						}else if(goddessIndex == TYPE_WHOLE){
							imagebtn_rank.setBackgroundResource(R.drawable.rank_total_selector);
						}
						if(goddessData.size()==0)
						{
							activity.showProgressDialog(activity);
							queryData(viewPageIndex,2);
						}
						break;
					case 2:
						imagebtn_rank.setVisibility(View.VISIBLE);
						ripple.setVisibility(View.VISIBLE);
						if(richIndex == TYPE_DAY){
							imagebtn_rank.setBackgroundResource(R.drawable.rank_day_selector);
						}else if(richIndex == TYPE_WEEK){
							imagebtn_rank.setBackgroundResource(R.drawable.rank_week_selector);
						}else if(richIndex == TYPE_WHOLE){
							imagebtn_rank.setBackgroundResource(R.drawable.rank_total_selector);
						}
						if(richData.size()==0)
						{
							activity.showProgressDialog(activity);
							queryData(viewPageIndex,2);
						}
						break;
					case 3:
						// The new-user page has no period choice, so the button and ripple are
						// hidden.
						imagebtn_rank.setVisibility(View.GONE);
						ripple.setVisibility(View.GONE);
						if(newData.size()==0)
						{
							activity.showProgressDialog(activity);
							queryData(viewPageIndex,2);
						}
						break;
					}

					break;
				case ViewPager.SCROLL_STATE_DRAGGING: // 手指是否正在拖拽
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					break;
				}
			}
		});
		// viewPageIndex is still 0 here, so the first branch runs: the button and ripple are
		// hidden and the morra page loads at once, without a progress dialog.
		rank_view_pager.setCurrentItem(viewPageIndex);
		if(viewPageIndex == 0 || viewPageIndex == 3)
		{
			imagebtn_rank.setVisibility(View.GONE);
			ripple.setVisibility(View.GONE);
			queryData(viewPageIndex,2);
		}
		else
		{
			imagebtn_rank.setVisibility(View.VISIBLE);
			ripple.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 跳转到用户主页（自己或其他人）
	 * @param userWrap
	 */
	public void go_Intent(UserWrap userWrap){
        // Tapping your own row opens MyPersonalInfoActivity with no extras. Any other user opens
        // OthersPersonalInfoActivity with the tapped UserWrap.
        if(F.user.getUid() == userWrap.getUser().getUid())
		{
        	Intent go_Intent = new Intent(activity,MyPersonalInfoActivity.class);
		    activity.startActivity(go_Intent);
		}else 
		{
		   Intent go_Intent = new Intent(activity, OthersPersonalInfoActivity.class);
		   // 107 is the "From" value that OthersPersonalInfoActivity receives from this screen.
		   go_Intent.putExtra("From", 107);
		   go_Intent.putExtra("UserWrap", userWrap);
		   activity.startActivity(go_Intent);
		}
	}
	
	/**
	 * 根据请求页面索引、请求类型请求数据
	 * 
	 * @param viewPageIndex
	 * @param requestType 2 刷新，3 加载更多
	 */
	private void queryData(int viewPageIndex,int requestType) {
		// Pages 0 and 2 send only their period and page index, so they ignore both requestType and
		// the page counter. Pages 1 and 3 page 20 rows at a time using the current counter.
		switch (viewPageIndex) {
		case 0:
			GodOfGamblersListTask gamblersListTask = new GodOfGamblersListTask(
					activity);
			gamblersListTask.request(morraIndex,viewPageIndex);
			break;
		case 1:
			GoddessListTask goddessListTask = new GoddessListTask(activity);
			goddessListTask.request(goddessIndex, goddessPage, 20,requestType,viewPageIndex);
			break;
		case 2:
			RichListTask richListTask = new RichListTask(activity);
			richListTask.request(richIndex,viewPageIndex);
			break;
		case 3:
			NewsListTask newsListTask = new NewsListTask(activity);
			newsListTask.request(newPage, 20,requestType,viewPageIndex);
			break;
		default:
			break;
		}
	}
	/**
	 * 用户界面数据初始化
	 * 
	 * @param rlist
	 * @param requestType
	 * @param pagerIndex
	 */
	public void initData(List<UserWrap> rlist, int requestType, int pagerIndex) {
		// The dialog is dismissed and all four lists are marked complete before the rows are
		// checked, so a spinner stops even when the result is empty.
		activity.dismissProgressDialog();
		refreshComplete(requestType);
		// A null or empty result leaves existing rows in place, even on refresh, and only turns
		// off load more for that page.
		if (rlist != null && rlist.size() != 0) {
            // A refresh replaces the rows, while load more (type 3) appends. For example, goddess
            // refresh: the list is cleared, 20 rows are added, and goddessPage goes from 0 to 1.
            if(requestType == 2){
                switch (pagerIndex) {
                    case 0:
                        morraData.clear();
                        break;
                    case 1:
                        goddessData.clear();
                        break;
                    case 2:
                        richData.clear();
                        break;
                    case 3:
                        newData.clear();
                        break;
                }
            }
			switch (pagerIndex) {
			case 0:
				morraData.addAll(rlist);
				morraAdapter.notifyDataSetChanged();
                morraPage++;
				break;
			case 1:
				goddessData.addAll(rlist);
				goddessAdapter.notifyDataSetChanged();
                goddessPage++;
                // The goddess and new lists cap at 100 rows. With 20 per page, the fifth non-empty
                // page reaches 100 and turns the footer off.
                if(goddessData.size() >= 100){
                    goddessList.stopLoadMore();
                }else{
                    goddessList.startLoadMore();
                }
				break;
			case 2:
				richData.addAll(rlist);
				richAdapter.notifyDataSetChanged();
                richPage++;
				break;
			case 3:
				newData.addAll(rlist);
				newAdapter.notifyDataSetChanged();
                newPage++;
                if(newData.size() >= 100){
                    newList.stopLoadMore();
                }else{
                    newList.startLoadMore();
                }
				break;
			}
		}else{
			// An empty result only turns off the footer. The page counter is not advanced.
			switch (pagerIndex) {
			case 0:
				morraList.stopLoadMore();
				break;
			case 1:
				goddessList.stopLoadMore();
				break;
			case 2:
				richList.stopLoadMore();
				break;
			case 3:
				newList.stopLoadMore();
				break;
			}
		}
	}
	
	
	
	/**
	 * 根据请求类型让下拉刷新控件刷新完成样式
	 * 
	 * @param requestType
	 */
	public void refreshComplete(int requestType) {
		// Every list gets the success state, not only the one that asked, because requestType
		// carries no page. Other type values change nothing.
		if (requestType == 2) {
			newList.setRefreshSuccess("加载成功");
			goddessList.setRefreshSuccess("加载成功");
			richList.setRefreshSuccess("加载成功");
			morraList.setRefreshSuccess("加载成功");
		} else if (requestType == 3) {
			newList.setLoadMoreSuccess();
			goddessList.setLoadMoreSuccess();
			richList.setLoadMoreSuccess();
			morraList.setLoadMoreSuccess();
		}
	}

	/**
	 * A failed load more turns off the footer on all lists. A user can turn it back on only
	 * through pull-to-refresh, whose listener calls startLoadMore, except on the rich and morra
	 * pages.
	 */
	public void refreshFail(int requestType) {
		if (requestType == 2) {
			newList.setRefreshFail("加载失败");
			goddessList.setRefreshFail("加载失败");
			richList.setRefreshFail("加载失败");
			morraList.setRefreshFail("加载失败");
		} else if (requestType == 3) {
			newList.stopLoadMore();
			goddessList.stopLoadMore();
			richList.stopLoadMore();
			morraList.stopLoadMore();
		}
	}
	
	/**
	 * Stores a new period for one page and rewinds its counter. The caller then issues a refresh,
	 * which clears the old rows once new ones arrive.
	 */
	private void setValue(int viewPageIndex ,int type ){
		switch(viewPageIndex){
		case 0:
			morraIndex = type;
            morraPage = 0;
			morraAdapter.setRank(type);
			break;
		case 1:
			goddessIndex = type;
            goddessPage = 0;
			goddessAdapter.setRank(type);
			break;
		case 2:
			richIndex = type;
            richPage = 0;
			richAdapter.setRank(type);
			break;
		case 3:
			// The new-user page has no period, so only its counter is reset.
			newPage = 0;
			break;
		}
	}
	
	/**
	 * Overrides View.setVisibility, so any visibility constant passed to this view lands here and
	 * is read as a page index: 0 to 3 highlight one tab and its underline. Any other value dims
	 * all tabs and never hides the view.
	 */
	@Override
	public void setVisibility(int pageIndex){
		text1.setTextColor(pageIndex == 0 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.text_light));
		text2.setTextColor(pageIndex == 1 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.text_light));
		text3.setTextColor(pageIndex == 2 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.text_light));
		text4.setTextColor(pageIndex == 3 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.text_light));
		view1.setVisibility(pageIndex == 0 ? View.VISIBLE :View.GONE);
		view2.setVisibility(pageIndex == 1 ? View.VISIBLE :View.GONE);
		view3.setVisibility(pageIndex == 2 ? View.VISIBLE :View.GONE);
		view4.setVisibility(pageIndex == 3 ? View.VISIBLE :View.GONE);
	}
	
	/**
	 * Created during construction, so it posts to the looper of the thread that built this view.
	 */
	Handler mHandler = new Handler();
	public void setTabIndex(final int index){
		// The page switch is deferred behind the messages already queued on that looper, instead
		// of running inside the caller.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				rank_view_pager.setCurrentItem(index);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Tab texts map to pages 0 to 3 in the order of the views list. The pager change then
		// triggers onPageSelected and the idle loading.
		switch(v.getId()){
		case R.id.text1:
			rank_view_pager.setCurrentItem(0);
			break;
		case R.id.text2:
			rank_view_pager.setCurrentItem(1);
			break;
		case R.id.text3:
			rank_view_pager.setCurrentItem(2);
			break;
		case R.id.text4:
			rank_view_pager.setCurrentItem(3);
			break;
		}
	}
	/****************** 响应返回按钮***************************/
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // mExitTime starts at 0, so the first press always shows the toast and records the
            // time. For example, a press at t=5000 ms followed by one at t=6500 ms (1500 ms later,
            // not over 2000) takes the exit branch.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(activity, "再按一次退出！", Toast.LENGTH_SHORT)
                        .show();
                mExitTime = System.currentTimeMillis();

            } else {
                // System.exit ends the process at this call, so any code after it in this branch
                // does not take effect.
                System.exit(0);
                activity.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
