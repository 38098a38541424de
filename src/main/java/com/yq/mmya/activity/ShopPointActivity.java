/*
 * Shows the points shop: a grid of products loaded in pages by a background GetShopGoodsRunnable,
 * whose GetShopGoodsHandler is given this activity and the request type. Tapping an item opens the
 * exchange screen that matches its product type and passes the product as the "product" extra. The
 * ctime field is the paging cursor. A SHOP_POINT request resets it to Long.MAX_VALUE and replaces
 * the list in refreshGoodsListData, while other request types keep it and append. The score label
 * is refreshed on every resume from the stored user.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.R;
import com.yq.mmya.activity.widget.PullToRefreshView;
import com.yq.mmya.adapter.ShopAdapter;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.ProductDo;
import com.yq.mmya.dao.domain.enums.ProductType;
import com.yq.mmya.handler.GetShopGoodsHandler;
import com.yq.mmya.runnable.GetShopGoodsRunnable;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.view.LineGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城
 */
public class ShopPointActivity extends SwipeBackActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener 
{
	private TextView title_name;
	private TextView back, btn_what;
	private TextView text_score;
	private LineGridView grid_shop_gift;		//商品列表
	private ShopAdapter shopAdapter;
	private RelativeLayout layout_my_money;		//我的钱包
	private TextView text_gold;					//金币数量
	private TextView text_silver;				//银币数量
	
	
	private UserDao userDao;
	/**
	 * The adapter holds this same list, so it is cleared and filled in place and never replaced.
	 */
	private List<ProductDo> pDatas = new ArrayList<ProductDo>();
	
	/**
	 * Request-type codes passed through the handler to refreshGoodsListData; only SHOP_POINT is
	 * treated specially.
	 */
	public static final int SHOP_GIFT = 1;
	public static final int SHOP_POINT = 2;
	public static final int SHOP_CHAT_GIFT = 3;
	/**
	 * Creation time of the last loaded item, sent as the paging cursor; Long.MAX_VALUE means start
	 * from the top.
	 */
	private long ctime = Long.MAX_VALUE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pp_shop_of_point);
		userDao = UserDao.getInstance(this);
		initView();
		initData();
		// The first load uses SHOP_POINT, so it starts from the top and replaces the list.
		queryList(SHOP_POINT);
	}

	private void initView()
	{
		title_name = (TextView) findViewById(R.id.title_name);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		btn_what = (TextView) findViewById(R.id.btn_what);
		text_score = (TextView) findViewById(R.id.text_score);

		grid_shop_gift = (LineGridView) findViewById(R.id.grid_shop_gift);
		layout_my_money = (RelativeLayout) findViewById(R.id.layout_my_money);
		text_gold = (TextView) findViewById(R.id.text_gold);
		text_silver = (TextView) findViewById(R.id.text_silver);
		
		shopAdapter = new ShopAdapter(this, pDatas);
		grid_shop_gift.setAdapter(shopAdapter);

		back.setOnClickListener(this);
		btn_what.setOnClickListener(this);
		
		//点击 积分商城商品
		grid_shop_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Product types that match none of these branches do nothing when tapped.
				if(ProductType.COIN.type == pDatas.get(position).getType() || ProductType.SILVER.type == pDatas.get(position).getType()) {//金币、银币兑换
					Intent go_inIntent = new Intent(mBaseContext, ShopGoldExchangeActivity.class);
					go_inIntent.putExtra("product", pDatas.get(position));
					startActivity(go_inIntent);
				} else if(ProductType.CARD.type == (pDatas.get(position)).getType()) {			//充值卡兑换
					Intent go_inIntent = new Intent(mBaseContext, ShopGiftCardActivity.class);
					go_inIntent.putExtra("product", pDatas.get(position));
					startActivity(go_inIntent);
				} else if(ProductType.MOBILE.type == (pDatas.get(position)).getType()) {		//手机话费订单
					Intent go_inIntent = new Intent(mBaseContext, ShopMobileFareActivity.class);
					go_inIntent.putExtra("product", pDatas.get(position));
					startActivity(go_inIntent);
				} else if(ProductType.MSKU.type == (pDatas.get(position)).getType()) {			//实物商品
					Intent go_inIntent = new Intent(mBaseContext, ShopGoodsBuyActivity.class);
					go_inIntent.putExtra("product", pDatas.get(position));
					startActivity(go_inIntent);
				}
			}
		});
	}

	public void initData()
	{
		title_name.setText("积分商城");
		// The wallet area is hidden, so the gold and silver labels set by refreshWealth are not
		// visible here.
		layout_my_money.setVisibility(View.GONE);
	}
	
	public void refreshComplete() {
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		text_score.setText("积分：" + userDao.getUser().getPoint());
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Any type other than SHOP_POINT keeps the current cursor, so this request continues after
		// the last loaded item.
		queryList(SHOP_CHAT_GIFT);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		queryList(SHOP_POINT);
	}

	/**
	 * 查询商品列表
	 */
	private void queryList(int requestType) {
		if(SHOP_POINT == requestType)
			ctime = Long.MAX_VALUE;
		this.showProgressDialog(mBaseContext);
		// Sends Integer.MAX_VALUE as the count and the stored version string, which falls back to
		// empty. Looper.myLooper() ties the handler to the calling thread.
		ThreadUtil.execute(new GetShopGoodsRunnable(ctime, Integer.MAX_VALUE, PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""), new GetShopGoodsHandler(Looper.myLooper(), this, requestType)));
	}
	
	public void refreshGoodsListData(List<ProductDo> pDatas, int requestType) {
		refreshComplete();
		// An empty result on a top refresh clears the grid; on a paging request the loaded items
		// stay and only the toast shows.
		if(pDatas == null || pDatas.size() == 0) {
			Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
			if(ShopPointActivity.SHOP_POINT == requestType) {
				this.pDatas.clear();
				shopAdapter.notifyDataSetChanged();
			}
			return;
		}
		
		// Only SHOP_POINT clears the list; every other type goes straight to appending.
		switch(requestType) {
			case ShopPointActivity.SHOP_POINT:
				this.pDatas.clear();
		}
		this.pDatas.addAll(pDatas);
		// Moves the cursor to the last item's ctime. For example, after loading items with ctime
		// 300, 200 and 100, the next paging request sends 100.
		ctime = this.pDatas.get(this.pDatas.size() - 1).getCtime();
		shopAdapter.notifyDataSetChanged();
	}

	@Override
	public void receiveMessage(Object msg) {
		
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			this.finish();
			break;
		case R.id.btn_what:
			Intent go_Intent = new Intent(mBaseContext, PointHistoryActivity.class);
			startActivity(go_Intent);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
				// A RESULT_OK for request code 104 reruns initData, which resets the title and
				// hides the wallet again.
				case 104:
					initData();
					break;
			}
			break;
		default:
			break;
		}
	}
	
	//刷新我的钱包
	public void refreshWealth() {
		// Gets the dao again before reading gold and silver from the stored user.
		userDao = UserDao.getInstance(this);
		text_gold.setText(String.valueOf(userDao.getUser().getGold()));
		text_silver.setText(String.valueOf(userDao.getUser().getSilver()));
	}
}
