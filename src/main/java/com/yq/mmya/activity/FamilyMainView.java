/*
 * Shows the family tab: a header for the user's own family above a pull-to-refresh list. The list
 * holds the weekly family ranking when the user has a family, and random families when not.
 * Loading starts with a family-info request, made from the constructor and from pull-to-refresh.
 * setFamilyHead then picks the mode and adapter and asks for the first page of that list. Both
 * adapters read the one familys list, which setFamilyList replaces on refresh and extends on load
 * more. The ranking pages by page and the random list by ctime, the last shown family's creation
 * time; requestType 2 (refresh) or 3 (load more) goes with each request so the matching header or
 * footer is finished.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleFooter;
import com.yq.mmya.activity.widget.pullrefreshListView.SimpleHeader;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcAbsListView;
import com.yq.mmya.activity.widget.pullrefreshListView.ZrcListView;
import com.yq.mmya.adapter.FamilyRandomAdapter;
import com.yq.mmya.adapter.FamilyRankAdapter;
import com.yq.mmya.dao.domain.enums.RecType;
import com.yq.mmya.dao.domain.family.FamilyWrap;
import com.yq.mmya.net.task.FamilyInfoTask;
import com.yq.mmya.net.task.FamilyRandomTask;
import com.yq.mmya.net.task.FamilyRankListTask;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyMainView extends LinearLayout implements View.OnClickListener {
    BaseActivity activity;
    
    FamilyRankAdapter adapter_rank;
    FamilyRandomAdapter adapter_random;
    
    /**
     * Backing list for both adapter_rank and adapter_random; only the one set by setAdapter shows
     * it.
     */
    List<FamilyWrap> familys = new ArrayList<>();
    int page = 0; // 家族排行分页
    long ctime = 0; // 随机家族分页
    
    /**
     * Set in setFamilyHead and read by setAdapter, the load-more listener and setFamilyList to
     * choose between ranking and random mode.
     */
    boolean haveFamily; // 判断有无家族
    LinearLayout layout_family_none;
    ZrcListView list_family;
    FamilyMainHeadView headView = null;
    
    FamilyRankListTask rankListTask = null;
    FamilyRandomTask randomTask;
    /**
     * Created once and reused for every family-info request, unlike the list tasks, which are made
     * anew per request.
     */
    FamilyInfoTask infoOfMyTask = null;

    public FamilyMainView(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.pp_family_main, this);
        initView();
        activity.showProgressDialog(activity);
        requestFamilyInfo(0, true);
    }
    
    private void initView() {
        layout_family_none = (LinearLayout) findViewById(R.id.layout_family_none);
        // Tapping the "no family" placeholder repeats the same family-info request the constructor
        // makes.
        layout_family_none.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                activity.showProgressDialog(activity);
                requestFamilyInfo(0, true);
            }
        });
        list_family = (ZrcListView) findViewById(R.id.list_family_rank);
        adapter_rank = new FamilyRankAdapter(activity, familys, true);
        adapter_random = new FamilyRandomAdapter(activity, familys, false);
        
        headView = new FamilyMainHeadView(activity);
        list_family.addHeaderView(headView);
        list_family.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            
            @Override
            public void onStart() {
                // 第一次加载 或者 刷新加载
                list_family.startLoadMore();
                requestFamilyInfo(0, true);
            }
        });
        
        list_family.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                // 上拉加载
                if (haveFamily) {
                    // 排行榜加载
                    requestFamilyRank(page, 3);
                } else {
                    // 随机加载
                    requestRandom(ctime, 3);
                }
            }
        });
        
        list_family.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // Position 0 is headView, so list positions are one ahead of familys; for example,
                // position 3 opens familys.get(2).
                if (position != 0) {
                    Intent go_Intent = new Intent(activity, FamilyInfoActivity.class);
                    go_Intent.putExtra("familyId", familys.get(position - 1).getFamily().getId());
                    activity.startActivity(go_Intent);
                }
            }
        });
        list_family.setOnScrollListener(new ZrcListView.OnScrollListener() {
            // True while Glide requests are running, so the pause happens once per scroll rather
            // than on every state change; state 0, the stopped state, resumes them.
            boolean isScrolling = true;
            @Override
            public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
                if (scrollState == 0) {// 状态停止
                    Glide.with(activity).resumeRequests();
                    isScrolling = true;
                } else if (isScrolling) {
                    Glide.with(activity).pauseRequests();
                    isScrolling = false;
                }
            }

            @Override
            public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                
            }
        });
        
        SimpleHeader header_f = new SimpleHeader(activity);
        header_f.setTextColor(0xff919191);
        header_f.setCircleColor(getResources().getColor(R.color.refresh_color));
        list_family.setHeadable(header_f);
        
        SimpleFooter footer_f = new SimpleFooter(activity);
        footer_f.setCircleColor(getResources().getColor(R.color.refresh_color));
        list_family.setFootable(footer_f);
        
        // Load more is armed up front so the footer can fetch further pages once the first list
        // arrives.
        list_family.startLoadMore();
        // The header starts with no family data until setFamilyHead passes a wrap.
        headView.setFamilyData(null);
    }
    
    /**
     * Swapping adapters is what switches the rows between ranking and random families; both read
     * familys.
     */
    public void setAdapter(){
    	if(haveFamily){
    		list_family.setAdapter(adapter_rank);
    	}else{
    		list_family.setAdapter(adapter_random);
    	}
    }
    
    public void setFamilyHead(FamilyWrap familyWrap) {
        layout_family_none.setVisibility(View.GONE);
        // Only a wrap whose member is the logged-in user is cached as JSON, under a key made of
        // that uid plus the My_Family key text.
        if (familyWrap != null && familyWrap.getMe() != null && familyWrap.getMe().getUid() == F.user.getUid()) {
            PropertiesUtil.getInstance().setString(F.user.getUid() + PropertiesUtil.SpKey.My_Family.text,
                    JsonUtil.Object2Json(familyWrap));
        }
        headView.setFamilyData(familyWrap);
        // A wrap with a family selects ranking mode, and anything else (a null wrap or no family)
        // selects random mode. Either way the first page is asked for with requestType 2, so the
        // page or ctime passed is replaced by 0.
        if (familyWrap != null && familyWrap.getFamily() != null) {
            setHaveFamily(true);
            setAdapter();
            if (activity instanceof TabMainActivity) {
                TabMainActivity tmActivity = (TabMainActivity)activity;
                tmActivity.isHasFamily = true;
                // isHasFamily was just set to true, so the post control is hidden in family mode;
                // the random branch leaves its visibility as it was.
                tmActivity.setPostVisible(!tmActivity.isHasFamily);
            }
            requestFamilyRank(page, 2);
        } else {
            setHaveFamily(false);
            setAdapter();
            if(activity instanceof TabMainActivity){
            	TabMainActivity tmActivity = (TabMainActivity)activity;
            	tmActivity.isHasFamily = false;
            }
            requestRandom(ctime, 2);
        }
    }
    
    
    
    public void setHaveFamily(boolean isShowRank) {
        this.haveFamily = isShowRank;
    }

    /**
     * requestType 2 means refresh (restart from page 0), and 3 means load more (use the given
     * page).
     */
    public void requestFamilyRank(int page, int requestType) {
        if (requestType == 2)
            page = 0;
        // A task per request: each keeps its own requestType, so a refresh answered after a load
        // more was asked is not taken for one (the list would get the first page twice).
        rankListTask = new FamilyRankListTask(activity);
        rankListTask.request(RecType.WEEK.type, page, 20, requestType);
    }
    
    


    /**
     * Request types other than 2 and 3 finish neither the header nor the footer.
     */
    public void refreshComplete(int requestType) {
        if (requestType == 2) {
            list_family.setRefreshSuccess("加载成功");
        } else if (requestType == 3) { 
            list_family.setLoadMoreSuccess();
        }
    }
    
    public void refreshFail(int requestType) {
        if (requestType == 2) {
            list_family.setRefreshFail("加载失败");
        } else if (requestType == 3) { 
            list_family.stopLoadMore();
        }
    }
    
    public void setFamilyList(List<FamilyWrap> datas, int requestType) {
        // The header or footer is finished first, so a null or empty answer still ends the
        // spinner; such an answer leaves familys, page and ctime unchanged.
        refreshComplete(requestType);
        if (datas == null || datas.size() == 0)
            return;
        // Both requests ask for 20 items. A shorter answer is taken as the last page and stops
        // load more until a pull-to-refresh re-arms it.
        if (datas.size() < 20)
            list_family.stopLoadMore();
        // A refresh replaces the list and restarts the ranking cursor, so the page++ below leaves
        // page at 1 for the next load more.
        if(requestType == 2){
        	familys.clear();
        	page = 0;
        }
        familys.addAll(datas);
        if (haveFamily) {
            adapter_rank.notifyDataSetChanged();
            // Example: a refresh returns 20 families and page goes from 0 to 1. A load more then
            // asks for page 1, and 20 more results make page 2.
            page ++;
        } else {
            adapter_random.notifyDataSetChanged();
            // The last family's creation time becomes the cursor the next random load more sends.
            ctime = datas.get(datas.size() - 1).getFamily().getCtime();
        }
    }
    
    /**
     * Same requestType rules as requestFamilyRank, with ctime 0 for a refresh.
     */
    public void requestRandom(long ctime, int requestType) {
        if (requestType == 2)
            ctime = 0;
        // A task per request, as for the ranking.
        randomTask = new FamilyRandomTask(activity);
        randomTask.request(20, ctime, requestType);
    }
    
    public void requestFamilyInfo(int id, boolean needMember) {
        if (infoOfMyTask == null)
            infoOfMyTask = new FamilyInfoTask(activity);
        infoOfMyTask.request(id, needMember);
    }

    @Override
    public void onClick(View v) {

    }
}
