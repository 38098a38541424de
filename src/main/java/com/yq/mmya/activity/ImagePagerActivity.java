/*
 * Full-screen image viewer. onCreate copies the list extra into photos, clamps the start page and
 * hands photos to a PagerAdapter that builds one ImageView per page. Addresses starting with
 * "http" load through Glide, and anything else is decoded as a local file path. A page-change
 * listener keeps the "n/total" counter in step with swiping, and a tap on any image finishes the
 * activity.
 */
package com.yq.mmya.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.dao.domain.MessagerPhotoDo;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 看大图：extra "image_list"（ArrayList<MessagerPhotoDo>，网络地址或本地文件）从第 "image_page" 张开始，
 * 左右滑动翻页，顶部显示“第几张/共几张”，点图片关闭。
 */
public class ImagePagerActivity extends BaseActivity {

	private ViewPager image_view_pager;
	private TextView text_image_index;
	/**
	 * Filled once in onCreate before setAdapter; the adapter's count and pages read it directly.
	 */
	private List<MessagerPhotoDo> photos = new ArrayList<MessagerPhotoDo>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_image_pager);
		image_view_pager = (ViewPager) findViewById(R.id.image_view_pager);
		text_image_index = (TextView) findViewById(R.id.text_image_index);
		ArrayList<MessagerPhotoDo> list = (ArrayList<MessagerPhotoDo>) getIntent().getSerializableExtra("image_list");
		if (list != null) {
			photos.addAll(list);
		}
		int page = getIntent().getIntExtra("image_page", 0);
		// An out-of-range start page falls back to the first image: page 7 with 3 photos opens at
		// 0. With no photos the pager is empty and page stays 0.
		if (page < 0 || page >= photos.size()) {
			page = 0;
		}
		image_view_pager.setAdapter(new ImageAdapter());
		image_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		image_view_pager.setCurrentItem(page);
		// Called directly because selecting page 0, which is already current, fires no page change
		// and would leave the counter blank.
		showIndex(page);
	}

	private void showIndex(int position) {
		// Positions are zero-based, so position 1 of 4 shows "2/4"; an empty list shows an empty
		// string.
		text_image_index.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the ImageView itself, since instantiateItem returns the view it
			// added.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String url = photos.get(position).getUrl();
			// A prefix check only: "https" addresses also match, and a null url takes the file
			// branch.
			if (url != null && url.startsWith("http")) {
				GlideImageUtil.setBigPhotoFast(ImagePagerActivity.this, null, url, imageView, ImageUtil.PhotoType.BIG);
			} else {
				imageView.setImageBitmap(PhotoUtils.getBitmapFromFile(url));
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The returned object must be this same added view so that destroyItem can remove it.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
