/*
 * Shows the medals passed in by the caller in a grid, and opens a web page with the current user's
 * medal view when any cell is tapped. The caller must supply an extras bundle with a serializable
 * MedalsDo under the key medal.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.adapter.MedalAdapter;
import com.yq.mmya.dao.domain.MedalsDo;

public class MedalActivity extends SwipeBackActivity implements View.OnClickListener {
	TextView back, title_name;
	GridView grid_medal;
	MedalAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_medal);
		initView();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		grid_medal = (GridView) findViewById(R.id.grid_medal);
		MedalsDo wrap = (MedalsDo) getIntent().getExtras().getSerializable(
				"medal");
		// With no medal list no adapter is set, so the grid stays empty.
		if (wrap != null && wrap.getMedals() != null) {
			adapter = new MedalAdapter(MedalActivity.this, wrap.getMedals());
			grid_medal.setAdapter(adapter);
		}
		grid_medal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The same page opens for every cell; position is ignored, and the current uid and
				// skey are sent as query parameters.
				Intent go_Intent = new Intent(mBaseContext,
						WebViewActivity.class);
				go_Intent
						.putExtra(
								"url",
								"https://app.example/res/app/web/medalPage?uid="
										+ F.user.getUid() + "&skey="
										+ F.user.getSkey());
				go_Intent.putExtra("title", "个性标签");
				startActivity(go_Intent);
			}
		});
		back.setOnClickListener(this);

		title_name.setText("勋章");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

}
