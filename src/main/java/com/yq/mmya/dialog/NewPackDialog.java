/*
 * Shows a dialog that the user cannot cancel; its positive button closes the dialog and passes the
 * stored pack list to the activity's showNewPackInfo. playSound separately plays the level_up
 * sound through a newly created MediaPlayer.
 */
package com.yq.mmya.dialog;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;

import com.yq.mmya.R;
import com.yq.mmya.activity.MainActivity;
import com.yq.mmya.dao.domain.PackInfo;

import java.util.List;

public class NewPackDialog {
	private Dialog dialog = null;
	MediaPlayer player = null;
	MainActivity activity;
	private List<PackInfo> data;

	public NewPackDialog(MainActivity activity, List<PackInfo> data) {
		this.activity = activity;
		this.data = data;
	}

	public void show() {
		View root = LayoutInflater.from(activity).inflate(R.layout.view_new_pack_dialog, null);

		root.findViewById(R.id.btn_pos).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				activity.showNewPackInfo(data);
			}
		});

		dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(root);
		// Outside touches and the back key cannot close it, so only the button or a call to
		// dismiss() does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			// Clearing the field makes any later dismiss call do nothing.
			dialog = null;
		}
	}

	public void playSound() {
		player = MediaPlayer.create(activity, R.raw.level_up);
		player.start();
	}
}
