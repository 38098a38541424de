/*
 * Registration form shown after a QQ or WeChat sign-in: it pre-fills the nickname and avatar from
 * intent extras and collects birth date, sex, region and an optional inviter id. Avatar choice
 * goes through camera or gallery, then compression and cropping in onActivityResult, and a cropped
 * file marks the face as local. submit validates the fields in order and asks the user to confirm
 * the sex before register runs. register, in a background job, uploads a local face first and then
 * calls registerbytoken with the open id. registerSuccess stores the returned user, photos and
 * socket address and moves on to the guide or main screen.
 */
package com.yq.mmya.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.city.CityDialog;
import com.yq.mmya.activity.city.CityPicker;
import com.yq.mmya.activity.widget.date.DateAlertDialog;
import com.yq.mmya.activity.widget.dialog.AlertDialog;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.activity.widget.image.RoundedCornerImageView;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.UserPhotoDao;
import com.yq.mmya.dao.domain.AccountDo;
import com.yq.mmya.dao.domain.LoginResult;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.dao.domain.user.UserPhotoDo;
import com.yq.mmya.dao.domain.user.UserWrap;
import com.yq.mmya.service.ComService;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.UserService;
import com.yq.mmya.util.AsyncJob;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.FileUtils;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.PhotoUtils;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.StringUtil;

import java.util.List;

/**
 * QQ、微信首次登录的注册资料页：由 LoginThirdHandler 打开（QQ_OPEN_ID / WX_OPEN_ID 其一，Nick、Image 为平台昵称和头像）。
 * 表单和校验同 RegisterActivity；提交时本地头像先上传（ComService.uploadPic），再 UserService.registerbytoken，
 * 成功后保存用户并进入首页（REGISTER=true）。
 */
public class RegisterThirdLoginActivity extends BaseActivity implements View.OnClickListener {

	TextView back, birth, locate, title_name;
	ImageButton btn_face;
	RoundedCornerImageView face;
	RelativeLayout male, female;
	EditText name, invited_id;
	Button submit;

	/**
	 * Read from the QQ_OPEN_ID and WX_OPEN_ID extras and passed to registerbytoken as they are, so
	 * an extra that was not supplied goes as null.
	 */
	private String qqOpenId;
	private String wxOpenId;
	/**
	 * The app's version name with its last dot removed, sent on registration; it stays empty if
	 * the package lookup fails.
	 */
	private String version = "";
	/**
	 * Collects form values as they are chosen; its fields are what submit validates and register
	 * sends.
	 */
	private UserDo user = new UserDo();
	/** 头像是本地文件（拍照、相册），提交前需上传；平台头像已是网络地址 */
	private boolean isLocalFace = false;
	/**
	 * Path of the photo file being worked on. It is set when the camera starts, replaced by the
	 * compressed copy, and kept across recreation by onSaveInstanceState.
	 */
	protected String mCameraImagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path so request 1 can still find the photo if the activity
		// was recreated while the camera was open.
		if (savedInstanceState != null) {
			mCameraImagePath = savedInstanceState.getString("camera_image_path");
		}
		setContentView(R.layout.pp_register_third);
		initView();

		qqOpenId = getIntent().getStringExtra("QQ_OPEN_ID");
		wxOpenId = getIntent().getStringExtra("WX_OPEN_ID");
		String nick = getIntent().getStringExtra("Nick");
		String image = getIntent().getStringExtra("Image");
		// Sex starts at 0, so submit refuses the form until male or female is picked.
		user.setSex(0);
		if (StringUtil.isNotBlank(nick)) {
			name.setText(nick);
		}
		if (StringUtil.isNotBlank(image)) {
			// A platform avatar is already a URL, so isLocalFace stays false and register sends it
			// without uploading.
			user.setFace(image);
			GlideImageUtil.setPhotoFast(this, null, image, face, R.drawable.photo_default);
			face.setVisibility(View.VISIBLE);
			btn_face.setVisibility(View.GONE);
		}

		try {
			PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
			// Drops the last dot; for example, 2.1.5 becomes 2.15.
			version = version.substring(0, version.lastIndexOf(".")) + version.substring(version.lastIndexOf(".") + 1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("完善资料");
		face = (RoundedCornerImageView) findViewById(R.id.face);
		btn_face = (ImageButton) findViewById(R.id.btn_face);
		name = (EditText) findViewById(R.id.name);
		male = (RelativeLayout) findViewById(R.id.male);
		female = (RelativeLayout) findViewById(R.id.female);
		birth = (TextView) findViewById(R.id.birth);
		locate = (TextView) findViewById(R.id.locate);
		invited_id = (EditText) findViewById(R.id.invited_id);
		submit = (Button) findViewById(R.id.submit);

		back.setOnClickListener(this);
		btn_face.setOnClickListener(this);
		// The round face view and the add-face button open the same picker, so a face already set
		// can be replaced.
		face.setOnClickListener(this);
		male.setOnClickListener(this);
		female.setOnClickListener(this);
		birth.setOnClickListener(this);
		locate.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.face:
		case R.id.btn_face:
			new AlertDialog(RegisterThirdLoginActivity.this).builder().setTitle("设置头像")
					.setNegativeButton("拍照", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The returned path is kept so request 1 in onActivityResult can find
							// the photo.
							mCameraImagePath = PhotoUtils.takePicture(RegisterThirdLoginActivity.this);
						}
					}).setPositiveButton("相册", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PhotoUtils.selectPhoto(RegisterThirdLoginActivity.this);
						}
					}).show();
			break;
		case R.id.submit:
			submit();
			break;
		case R.id.male:
			setSex(1);
			break;
		case R.id.female:
			setSex(2);
			break;
		case R.id.locate:
			new CityDialog(mBaseContext).builder().setTitle("选择城市")
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					}).setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The picker travels as the button's tag. Its province, city and
							// district codes fill the user, and submit requires all three to be
							// non-zero.
							CityPicker cityPicker = (CityPicker) v.getTag();
							locate.setText(cityPicker.getCity_string());
							user.setProvince(cityPicker.getProvince_code());
							user.setCity(cityPicker.getCity_code());
							user.setDistrict(cityPicker.getCouny_code());
						}
					}).show();
			break;
		case R.id.birth:
			showBirthDialog();
			break;
		default:
			break;
		}
	}

	private void setSex(int sid) {
		user.setSex(sid);
		// 1 is male and 2 is female; the chosen side gets its pressed background and the other
		// side its normal one.
		male.setBackgroundResource(sid == 1 ? R.drawable.male_p : R.drawable.male_n);
		female.setBackgroundResource(sid == 1 ? R.drawable.female_n : R.drawable.female_p);
	}

	/** 校验顺序同 RegisterActivity：头像、昵称长度、生日、性别、地区，只提示第一个不通过的 */
	private void submit() {
		// The face is checked first and on its own. The remaining checks form one chain, so only
		// the first failing field is reported.
		if (StringUtil.isBlank(user.getFace())) {
			Toast.makeText(this, "请选择头像哦~", Toast.LENGTH_SHORT).show();
			return;
		}
		// Newlines are removed after trimming, so a pasted multi-line nickname is joined before
		// its length is measured.
		user.setNick(name.getText().toString().trim().replaceAll("\n", ""));
		// The length is measured with StringUtil.ignoreBlankLength and must come out from 2 to 10.
		if (StringUtil.isBlank(user.getNick()) || StringUtil.ignoreBlankLength(user.getNick()) < 2) {
			Toast.makeText(this, "昵称太短了哦~", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.ignoreBlankLength(user.getNick()) > 10) {
			Toast.makeText(this, "昵称太长了哦~", Toast.LENGTH_SHORT).show();
		} else if (user.getBirth() < 1) {
			Toast.makeText(this, "请选择生日哦~", Toast.LENGTH_SHORT).show();
		} else if (NumericUtil.isNullOr0(user.getSex())) {
			Toast.makeText(this, "请选择性别哦~", Toast.LENGTH_SHORT).show();
		} else if (NumericUtil.isNullOr0(user.getProvince()) || NumericUtil.isNullOr0(user.getCity())
				|| NumericUtil.isNullOr0(user.getDistrict())) {
			Toast.makeText(this, "请选择地区哦~", Toast.LENGTH_SHORT).show();
		} else {
			// Sex cannot be changed after registration, so the user confirms it here before
			// register runs; 修改 only closes the dialog.
			new AlertDialog(mBaseContext).builder().setMsgCenter()
					.setMsg("性别一经注册无法修改，您选择的性别是" + (user.getSex() == 1 ? "男" : "女") + "性，确认提交吗？")
					.setPositiveButton("继续提交", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							register();
						}
					}).setNegativeButton("修改", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					}).show();
		}
	}

	private void register() {
		showProgressDialog(mBaseContext);
		// The inviter id, device id and location are read on the main thread and captured as
		// finals for the background job.
		final String fuid = invited_id.getText().toString().trim();
		final String udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		final double lon = PPApplication.getInstance().mLongitude;
		final double lat = PPApplication.getInstance().mLatitude;
		new AsyncJob.AsyncJobBuilder<PPResultDo>().doInBackground(new AsyncJob.AsyncAction<PPResultDo>() {
			@Override
			public PPResultDo doAsync() {
				String faceUrl = user.getFace();
				// A gallery or camera face is a local file path and has to become a server URL
				// first.
				if (isLocalFace) {
					PPResultDo upload = ComService.getInstance().uploadPic(faceUrl);
					if (!upload.isOk() || upload.getResult() == null) {
						// Forced to not-ok so that onResult treats a missing upload URL as a
						// failure and shows its message instead of registering.
						upload.setOk(false);
						return upload;
					}
					faceUrl = upload.getResult().toString();
				}
				// Reached only with a URL, either the platform avatar or the uploaded one.
				return UserService.getInstance().registerbytoken(qqOpenId, wxOpenId, faceUrl, user.getNick(),
						user.getSex(), user.getProvince(), user.getCity(), user.getDistrict(), user.getBirth(), lon,
						lat, fuid, version, udid, Build.MODEL, Build.VERSION.RELEASE);
			}
		}).doWhenFinished(new AsyncJob.AsyncResultAction<PPResultDo>() {
			@Override
			public void onResult(PPResultDo aprd) {
				dismissProgressDialog();
				// Success needs both the ok flag and a result body, which is parsed as
				// LoginResult.
				if (aprd.isOk() && aprd.getResult() != null) {
					registerSuccess(JsonUtil.Json2T(aprd.getResult().toString(), LoginResult.class));
				} else {
					Toast.makeText(RegisterThirdLoginActivity.this,
							aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}).create().start();
	}

	/** 同登录成功：保存用户（含 skey、密码）、照片和长连接地址，进入引导页或首页（REGISTER=true 领新手礼包） */
	private void registerSuccess(LoginResult result) {
		UserWrap userWrap = result == null ? null : result.getUser();
		UserDo newUser = userWrap == null ? null : userWrap.getUser();
		AccountDo account = userWrap == null ? null : userWrap.getAccount();
		// Without a user, an account or a session key, registration is reported as failed and the
		// form stays open for another try.
		if (newUser == null || account == null || StringUtil.isBlank(account.getSkey())) {
			Toast.makeText(this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// The session key and password come from the account part and are copied onto the user
		// before it is stored.
		newUser.setSkey(account.getSkey());
		newUser.setPassword(account.getPassword());
		newUser.setIsMe(true);
		F.user = newUser;
		UserDao.getInstance(this).addUser(newUser);
		List<UserPhotoDo> photos = userWrap.getPhotos();
		if (photos != null && photos.size() > 0) {
			UserPhotoDao.getInstance(this).addUserPhotos(photos);
		}
		// Socket address for the long-lived connection, taken from the login result.
		F.SOCKET_IP = result.getIp();
		F.SOCKET_PORT = result.getPort();

		Intent intent;
		// The guide page comes first if the saved flag asks for it; otherwise the app goes
		// straight to the main screen. Either way the intent carries REGISTER=true.
		if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Show_Guide_Page, false)) {
			intent = new Intent(this, WelcomeActivity.class);
		} else {
			intent = new Intent(this, MainActivity.class);
			PPApplication.getInstance().exit();
		}
		intent.putExtra("REGISTER", true);
		startActivity(intent);
		finish();
	}

	private DateAlertDialog dateDialog;
	/**
	 * Working date of the picker, starting at age 20. It changes on every scroll and is copied to
	 * user only on confirm.
	 */
	private long temp_Birth = DateUtil.age2Birth((byte) 20);

	private void showBirthDialog() {
		// Opens at the last scrolled date, even if that dialog was cancelled, or at age 20 when
		// the value is zero.
		dateDialog = new DateAlertDialog(this, temp_Birth == 0 ? DateUtil.age2Birth((byte) 20) : temp_Birth).builder();
		dateDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				user.setBirth(temp_Birth);
				birth.setText(DateUtil.getyyyyMMdd(temp_Birth));
			}
		}).show();
		dateDialog.setOnDateTimeChangedListener(new DateAlertDialog.OnDateTimeChangedListener() {
			@Override
			public void onDateTimeChanged(long date) {
				// Only records the scroll; the user's birth stays untouched until 确定.
				temp_Birth = date;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 相册，1 拍照（都先压缩再裁剪），2 裁剪完成
		switch (requestCode) {
		case 0:
			// Gallery pick: nothing happens if it was cancelled or no URI came back.
			if (data == null || resultCode != RESULT_OK || data.getData() == null) {
				return;
			}
			if (!FileUtils.isSdcardExist()) {
				showCustomToast("SD卡不可用,请检查");
				return;
			}
			Uri uri = data.getData();
			String[] proj = { "_data" };
			// Resolves the content URI to a file path through the _data column. If the cursor is
			// null, or the column is missing or empty, nothing happens.
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndex("_data");
				if (column_index >= 0 && cursor.getCount() > 0 && cursor.moveToFirst()) {
					String path = cursor.getString(column_index);
					Bitmap bitmap = PhotoUtils.getSmallBitmap(path);
					// The picked image is shrunk and saved as a new file, and that copy is what
					// gets cropped.
					mCameraImagePath = PhotoUtils.compressAndSave(bitmap);
					PhotoUtils.cropPhoto(this, this, mCameraImagePath);
				}
			}
			break;
		case 1:
			if (resultCode == RESULT_OK && mCameraImagePath != null) {
				Bitmap bitmap = PhotoUtils.getSmallBitmap(mCameraImagePath);
				mCameraImagePath = PhotoUtils.compressAndSave(bitmap);
				PhotoUtils.cropPhoto(this, this, mCameraImagePath);
			}
			// Cleared whether or not a photo was taken, so a later camera result cannot reuse an
			// old path.
			mCameraImagePath = null;
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				// The crop screen returns the saved file's path in the path extra.
				String path = data.getStringExtra("path");
				face.setImageBitmap(PhotoUtils.getBitmapFromFile(path));
				face.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_face));
				face.setVisibility(View.VISIBLE);
				btn_face.setVisibility(View.GONE);
				user.setFace(path);
				// Marks the face for upload in register; a platform URL set in onCreate never sets
				// this flag.
				isLocalFace = true;
				new AlertDialog(mBaseContext).builder().setMsgCenter()
						.setMsg("头像已添加，" + mBaseContext.getString(R.string.upload_face_tip))
						.setPositiveButton("确定", null).setLayoutPercent(0.6).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept so that a camera result still finds its file after the activity is recreated.
		outState.putString("camera_image_path", mCameraImagePath);
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
