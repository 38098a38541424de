/*
 * Binds a list of RadioWrap entries (a radio post with its poster and optional family) to recycled
 * radio_item rows for TabRadioActivity. getView inflates each row once and caches its child views
 * in a ViewHolder. On every call it rebinds the whole row: header badges, one of three content
 * layouts chosen by the post's type, and poster details that differ between system and user posts.
 * Voice playback goes through static state on TRRadioView (mediaPlayer, radioID, mAnimation),
 * which every row reads and writes, so starting one clip releases whatever player came before it.
 * Because rows are reused, the bind code sets the visibility of the views it controls on every
 * call.
 */
package com.yq.mmya.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yq.mmya.ContentParse;
import com.yq.mmya.F;
import com.yq.mmya.Protocol;
import com.yq.mmya.R;
import com.yq.mmya.activity.MyPersonalInfoActivity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.activity.TRRadioView;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.activity.widget.dialog.CircularProgressDrawable;
import com.yq.mmya.activity.widget.glide.GlideCircleTransform;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.dao.domain.PropConfigDo;
import com.yq.mmya.dao.domain.chat.ChatRedDo;
import com.yq.mmya.dao.domain.enums.RadioLevelEnum;
import com.yq.mmya.dao.domain.family.FamilyDo;
import com.yq.mmya.dao.domain.radio.RadioContentDo;
import com.yq.mmya.dao.domain.radio.RadioDo;
import com.yq.mmya.dao.domain.radio.RadioType;
import com.yq.mmya.dao.domain.radio.RadioWrap;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.handler.GetRadioRedbagLinkHandler;
import com.yq.mmya.runnable.GetRedbagLinkRunnable;
import com.yq.mmya.util.DateUtil;
import com.yq.mmya.util.HonorUtil;
import com.yq.mmya.util.ImageUtil;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PPUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.util.ThreadUtil;
import com.yq.mmya.util.VipUtil;
import com.yq.mmya.view.EmoticonsTextView;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RadioAdapter extends BaseAdapter implements OnClickListener {


	private LayoutInflater mInflater;
	List<RadioWrap> data;
	private TabRadioActivity activity;
	/**
	 * One progress drawable shared by every row; a voice row that is loading puts it in
	 * image_circle and starts it.
	 */
	CircularProgressDrawable circularProgressDrawable=null;
	
	/**
	 * Builds the shared progress drawable from the text_dark colour; the list is kept by
	 * reference.
	 */
	public RadioAdapter(TabRadioActivity c, List<RadioWrap> data) {
		this.circularProgressDrawable=new CircularProgressDrawable(c.getResources().getColor(R.color.text_dark), 2);
		mInflater = LayoutInflater.from(c);
		this.data = data;
		this.activity = c;
	}

	/**
	 * Swaps in a new list and asks the list view to redraw; the list must not be null, since
	 * getCount calls size on it.
	 */
	public void setData(List<RadioWrap> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first use of a row, radio_item is inflated and every child is looked up once;
		// recycled rows get the cached holder back from the tag instead.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.radio_item, null);
			holder = new ViewHolder();

			holder.radio_item = (RelativeLayout) convertView
					.findViewById(R.id.radio_item);
			holder.face = (ImageView) convertView.findViewById(R.id.face);
			holder.image_head_hat = (ImageView) convertView
					.findViewById(R.id.image_head_hat);
			holder.image_label = (ImageView) convertView
					.findViewById(R.id.image_label);
			holder.nick = (TextView) convertView.findViewById(R.id.nick);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.text_family_name = (TextView) convertView
					.findViewById(R.id.text_family_name);
			holder.image_sfz = (ImageView) convertView
					.findViewById(R.id.image_sfz);
			holder.image_recharge = (ImageView) convertView
					.findViewById(R.id.image_recharge);
			holder.logo_top = (ImageView) convertView
					.findViewById(R.id.logo_top);
			holder.btn_anim_replay = (ImageView) convertView
					.findViewById(R.id.btn_anim_replay);
			holder.image_sex = (ImageView) convertView
					.findViewById(R.id.image_sex);

			holder.chat_text_content_layout = (LinearLayout) convertView
					.findViewById(R.id.chat_text_content_layout);
			holder.content = (EmoticonsTextView) convertView
					.findViewById(R.id.content);

			holder.chat_voice_content_layout = (RelativeLayout) convertView
					.findViewById(R.id.chat_voice_content_layout);
			holder.duration = (TextView) convertView
					.findViewById(R.id.duration);
			holder.voice_photo = (ImageView) convertView
					.findViewById(R.id.voice_photo);
			holder.btn_voice_play = (LinearLayout) convertView
					.findViewById(R.id.btn_voice_play);
			holder.btn_send_flower = (LinearLayout) convertView
					.findViewById(R.id.btn_send_flower);

			holder.layout_flower_animation = (LinearLayout) convertView
					.findViewById(R.id.layout_flower_animation);
			holder.radio_flower_amount_1 = (TextView) convertView
					.findViewById(R.id.radio_flower_amount_1);
			holder.radio_flower_amount_2 = (TextView) convertView
					.findViewById(R.id.radio_flower_amount_2);
			holder.image_circle = (ImageView) convertView
					.findViewById(R.id.image_circle);

			// Redbag
			holder.chat_redbag_content_layout = (LinearLayout) convertView
					.findViewById(R.id.chat_redbag_content_layout);
			holder.redbag_message = (TextView) convertView
					.findViewById(R.id.redbag_message);

			holder.bg_special_radio = (RelativeLayout) convertView
					.findViewById(R.id.bg_special_radio);
			holder.layout_level = (LinearLayout) convertView
					.findViewById(R.id.layout_level);
			holder.level_num = (TextView) convertView
					.findViewById(R.id.level_num);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind: tapping anywhere on the row calls setVisibleLayout(false,false,false)
		// and setVisibleBtn(false,true,false) on activity.trRadioView.postRadioView.
		holder.radio_item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activity.trRadioView.postRadioView.setVisibleLayout(false,false,false);
				activity.trRadioView.postRadioView.setVisibleBtn(false,true,false);
			}
		});

		RadioWrap radioWrap = this.data.get(position);
		final RadioDo radio = radioWrap.getRadio();
		final UserDo user = radioWrap.getUser();
		final FamilyDo family = radioWrap.getFamily();

		// STICK, DECREE and CURTAIN levels show a badge in logo_top, with the image picked by
		// level; every other level hides it so a recycled row loses its old badge.
		if (radio.getLevel() == RadioLevelEnum.STICK.level
				|| radio.getLevel() == RadioLevelEnum.DECREE.level
				|| radio.getLevel() == RadioLevelEnum.CURTAIN.level) {

			holder.logo_top.setVisibility(View.VISIBLE);

			if (radio.getLevel() == RadioLevelEnum.DECREE.level) {
				holder.logo_top.setImageResource(R.drawable.radio_special_power);
			} else if (radio.getLevel() == RadioLevelEnum.STICK.level) {
				holder.logo_top.setImageResource(R.drawable.radio_top);
			} else {
				holder.logo_top.setImageResource(R.drawable.radio_danmu);
			}
		} else {
			holder.logo_top.setVisibility(View.GONE);
		}

		// The post body is JSON in radio.getContent(); its fields (text, colour, voice, duration,
		// id, index, faces) feed every branch below, including the system-message branch.
		final RadioContentDo msg = JsonUtil.Json2T(
				radio.getContent(), RadioContentDo.class);

		// 按消息类型显示或隐藏3种消息布局
		setVisible(holder, radio.getType());
		// 是否显示特殊背景
		setSpecial(holder, radio.getLevel());

		// getType maps the stored int to a RadioType; a type it does not map skips content binding
		// entirely.
		if(RadioType.getType(radio.getType())!=null){
			switch (RadioType.getType(radio.getType())) {
			// 文字消息
			case TEXT:

				// The text colour comes from the message's own R, G and B fields.
				holder.content.setTextColor(Color.rgb(msg.getR(), msg.getG(),
						msg.getB()));
				// Text that is empty or only whitespace clears the view. Otherwise the
				// two-character sequence backslash-n becomes a real line break before ContentParse
				// builds the rich text, and LinkMovementMethod makes its links tappable.
				if (!TextUtils.isEmpty(msg.getText())
						&& !TextUtils.isEmpty(msg.getText().trim())) {

					holder.content
							.setPicSize(ScreenUtil.dip2px(activity, 23.0F));
					holder.content.setText(ContentParse.getRichText(msg
							.getText().replace("\\n", "\n"), activity));
					holder.content.setMovementMethod(LinkMovementMethod
							.getInstance());
				} else {
					holder.content
							.setPicSize(ScreenUtil.dip2px(activity, 23.0F));
					holder.content.setText("");
				}
				break;
			// 语音消息
			case RADIO:
				holder.voice_photo
						.setBackgroundResource(R.anim.voice_from_icon_anim);
				final AnimationDrawable mAnimation = (AnimationDrawable) holder.voice_photo
						.getBackground();

				// A recycled row for the clip that is playing right now restarts its animation and
				// registers it as TRRadioView.mAnimation, so the code that stops playback later
				// also stops this row's drawable.
				if (TRRadioView.mediaPlayer != null
						&& TRRadioView.mediaPlayer.isPlaying()
						&& radio.getId() == TRRadioView.radioID) {
					holder.voice_photo
							.setBackgroundResource(R.anim.voice_from_icon_anim);
					mAnimation.start();
					TRRadioView.mAnimation = mAnimation;
				} else {
					mAnimation.stop();
				}

				// Duration is shown with a ″ suffix; both flower counters get the same value.
				holder.duration.setText(msg.getDuration() + "″");
				holder.radio_flower_amount_1.setText(radio.getFlowers() + "");
				holder.radio_flower_amount_2.setText(radio.getFlowers() + "");

				// The id travels in the view tag, so the listener reads the post bound to the row
				// at click time rather than when the listener was created.
				holder.btn_send_flower.setTag(radio.getId());
				holder.btn_send_flower.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int radio_id = (Integer) v.getTag();
						activity.trRadioView.getDailyNum(radio_id);
					}
				});

				RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) holder.btn_voice_play
						.getLayoutParams();
				// Bubble width grows with duration: 55 dip plus 2 dip per second, using long
				// integer division. For example, 30 s gives 55 + 30*120/60 = 115 dip, and 0 s
				// gives 55 dip.
				llp.width = ScreenUtil.dip2px(activity, 55L + msg.getDuration()
						* 120L / 60L);
				holder.btn_voice_play.setLayoutParams(llp);
				// The plain tag holds the whole row so the listener can find image_circle and
				// voice_photo; the keyed tags carry the post id and the voice URL.
				holder.btn_voice_play.setTag(convertView);
				holder.btn_voice_play.setTag(R.id.radio_tag, radio.getId());
				holder.btn_voice_play.setTag(R.id.radio_url, msg.getVoice());
				holder.btn_voice_play.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final View convertView = (View) v.getTag();
						final int id = (Integer) v.getTag(R.id.radio_tag);
						final String voiceURL = v.getTag(R.id.radio_url)
								.toString();

						ImageView image_circle = (ImageView) convertView.findViewById(R.id.image_circle);
						ImageView voice_photo = (ImageView) convertView.findViewById(R.id.voice_photo);
						// A blank URL only logs. Otherwise all player work is posted to the UI
						// thread, where the listeners below also touch views.
						if (!StringUtil.isBlank(voiceURL)) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Any existing player is stopped, released and cleared first,
									// and this row's spinner is swapped back for the idle icon.
									if (TRRadioView.mediaPlayer != null) {
										// 停止
										if (TRRadioView.mediaPlayer.isPlaying())
											TRRadioView.mediaPlayer.stop();

										// 点击正在播放的同一条时只停止
										boolean isStop = false;
										// Clicking the clip whose id is in radioID acts as a stop
										// toggle. radioID is set only in onPrepared, so a click
										// while the same clip is still preparing starts it again
										// instead.
										if (id == TRRadioView.radioID)
											isStop = true;
										TRRadioView.mediaPlayer.release();
										TRRadioView.mediaPlayer = null;
										TRRadioView.radioID = -1;

										if (TRRadioView.mAnimation != null) {
											TRRadioView.mAnimation.stop();
											TRRadioView.mAnimation = null;
										}

										image_circle.setVisibility(View.GONE);
										voice_photo
												.setVisibility(View.VISIBLE);
										voice_photo
												.setBackgroundResource(R.drawable.chatfrom_voice_playing_f3);

										if (isStop)
											return;
									}
									// A fresh player is created each time; the old one is
									// stopped and released, not reused.
									TRRadioView.mediaPlayer = new MediaPlayer();
									TRRadioView.mediaPlayer.reset();

									try {
										if (TRRadioView.mAnimation != null
												&& TRRadioView.mAnimation
														.isRunning())
											TRRadioView.mAnimation.stop();

										// setDataSource can throw IllegalArgumentException,
										// IllegalStateException or IOException; each is caught
										// below and only printed.
										TRRadioView.mediaPlayer
												.setDataSource(voiceURL);
										// prepareAsync returns at once; the spinner stays visible
										// until onPrepared or onError hides it.
										TRRadioView.mediaPlayer
												.prepareAsync();

										image_circle
												.setImageDrawable(circularProgressDrawable);
										circularProgressDrawable.start();

										image_circle.setVisibility(View.VISIBLE);
										voice_photo.setVisibility(View.GONE);
										TRRadioView.mediaPlayer
												.setOnCompletionListener(new OnCompletionListener() {
													@Override
													public void onCompletion(
															MediaPlayer mp) {
														// On completion the finished player is released and
														// the shared state reset, so the next click creates
														// a new player.
														mp.release();
														TRRadioView.mediaPlayer = null;
														TRRadioView.radioID = -1;

														if (TRRadioView.mAnimation != null) {
															TRRadioView.mAnimation
																	.stop();
															TRRadioView.mAnimation = null;
														}

														voice_photo
																.setBackgroundResource(R.drawable.chatfrom_voice_playing_f3);
													}
												});

										TRRadioView.mediaPlayer
												.setOnPreparedListener(new OnPreparedListener() {
													@Override
													public void onPrepared(
															MediaPlayer mp) {
														// A later click may already have replaced the
														// player; a stale prepare callback is ignored so it
														// cannot start the wrong clip.
														if (mp != TRRadioView.mediaPlayer)
															return;

														image_circle
																.setVisibility(View.GONE);
														voice_photo
																.setVisibility(View.VISIBLE);

														TRRadioView.mediaPlayer
																.start();
														// radioID is recorded only now, and it is what later
														// rebinds and the stop toggle compare against.
														TRRadioView.radioID = id;

														voice_photo
																.setBackgroundResource(R.anim.voice_from_icon_anim);
														// The row's animation drawable is stored globally so
														// the next click or a completion can stop it.
														TRRadioView.mAnimation = (AnimationDrawable) voice_photo
																.getBackground();
														TRRadioView.mAnimation
																.start();
													}
												});
										TRRadioView.mediaPlayer
												.setOnErrorListener(new OnErrorListener() {
													@Override
													public boolean onError(
															MediaPlayer mp,
															int what, int extra) {

														image_circle
																.setVisibility(View.GONE);
														voice_photo
																.setVisibility(View.VISIBLE);

														// Returning false lets MediaPlayer also call the
														// completion listener, which releases the player and
														// clears mediaPlayer.
														TRRadioView.radioID = -1;

														if (TRRadioView.mAnimation != null) {
															TRRadioView.mAnimation
																	.stop();
															TRRadioView.mAnimation = null;
														}
														return false;
													}
												});
									} catch (IllegalArgumentException e) {

										e.printStackTrace();
									} catch (IllegalStateException e) {

										e.printStackTrace();
									} catch (IOException e) {

										e.printStackTrace();
									} catch (Exception e) {

										e.printStackTrace();
									}
								}
							});
						} else {
							Log.d("Voice", "voice.getLocalUrl()==null");
						}
					}
				});
				break;
			// redbag
			case REDBAG:

				// Redbag rows show the message text; tapping fetches the link off the calling
				// thread.
				holder.redbag_message.setText(msg.getText());

				holder.chat_redbag_content_layout
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								activity.showProgressDialog(activity);

								// ChatRedDo carries the message text and id to the result handler.
								ChatRedDo chatRedDo = new ChatRedDo();
								chatRedDo.setContent(msg.getText());
								chatRedDo.setRid(msg.getId());

								UserDo ui = new UserDo();

								// Posts from a system uid use an empty face, a fixed nick and sex
								// 0 instead of the poster's fields.
								ui.setFace(Protocol.isSysMessage(radio.getUid()) ? ""
										: user.getFace());
								ui.setNick(Protocol.isSysMessage(radio.getUid()) ? "Hey官方"
										: user.getNick());
								ui.setSex(Protocol.isSysMessage(radio.getUid()) ? 0
										: user.getSex());

								// The handler is bound to the looper of the click thread, which is
								// the UI thread here, so results posted to it arrive there; the
								// runnable itself is handed to ThreadUtil.execute.
								GetRedbagLinkRunnable getRedbagLinkRunnable = new GetRedbagLinkRunnable(
										msg.getId(),
										new GetRadioRedbagLinkHandler(chatRedDo,
												Looper.myLooper(), activity,
												true));
								ThreadUtil.execute(getRedbagLinkRunnable);
							}
						});
				break;
			default:
				break;
			}
		}

		// 非系统消息
		if (!Protocol.isSysMessage(radio.getUid())) {

			// Zero or negative vip values collapse to 0 before the flag checks.
			long vip = 0;
			if (user.getVip() > 0)
				vip = user.getVip();
			
			// The hat shows when any of eight VipUtil flags is set. When several are set, the
			// chain below picks the first match in the order isAngelUser, isDungUser, isNene,
			// isCover, then isConfig1 to isConfig4.
			if (VipUtil.isAngelUser(vip) || VipUtil.isDungUser(vip)
					|| VipUtil.isCover(vip)||VipUtil.isNene(vip)||VipUtil.isConfig1(vip)||VipUtil.isConfig2(vip)
					||VipUtil.isConfig3(vip)||VipUtil.isConfig4(vip)) {

				holder.image_head_hat.setVisibility(View.VISIBLE);
				if (VipUtil.isAngelUser(vip)) {
					holder.image_head_hat
							.setImageResource(R.drawable.radio_prop_head_wing);
				} else if (VipUtil.isDungUser(vip)) {
					holder.image_head_hat
							.setImageResource(R.drawable.radio_prop_head_shit);
				}else if (VipUtil.isNene(vip)) {
					holder.image_head_hat
					.setImageResource(R.drawable.radio_prop_head_neinei);
				}else if (VipUtil.isCover(vip)) {
					holder.image_head_hat
							.setImageResource(R.drawable.radio_prop_head_queen);
				}
				else if (VipUtil.isConfig1(vip)) {
					// The config flags load their hat from prop configs 3, 7, 8 and 10 through
					// setHat.
					setHat(holder.image_head_hat,3);
				}
				else if (VipUtil.isConfig2(vip)) {
					setHat(holder.image_head_hat,7);
				}
				else if (VipUtil.isConfig3(vip)) {
					setHat(holder.image_head_hat,8);
				}
				else if (VipUtil.isConfig4(vip)) {
					setHat(holder.image_head_hat,10);
				}
			} else {
				holder.image_head_hat.setVisibility(View.GONE);
			}

			// Uid 100000 always hides the hat and shows icon_sys in image_sfz; other posters show
			// auth_yes_radio only when isSfz is true.
			if (radio.getUid() == 100000) {
				holder.image_head_hat.setVisibility(View.GONE);
				holder.image_sfz.setVisibility(View.VISIBLE);
				holder.image_sfz.setImageResource(R.drawable.icon_sys);
			} else {
				holder.image_sfz.setImageResource(R.drawable.auth_yes_radio);
				holder.image_sfz.setVisibility(user.isSfz() ? View.VISIBLE
						: View.GONE);
			}

			// The avatar is loaded through the circle transform, with a default image chosen by
			// sex from Protocol.
			GlideImageUtil.setPhotoFast(activity,
					GlideCircleTransform.getInstance(activity), user.getFace(),
					holder.face,
					Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));

			holder.face.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// When the poster's uid differs from F.user's, the avatar's screen position is
					// passed to mGiftPropView.showAnimDialog. When the two match, the ternary
					// picks MyPersonalInfoActivity and the intent carries From 106 and the uid.
					if (user.getUid() != F.user.getUid()) {
						int[] end_location = new int[2];
						v.getLocationOnScreen(end_location);
						activity.mGiftPropView.showAnimDialog(user, end_location,
								true);
					} else {
						Intent go_Intent = new Intent(
								activity,
								(user.getUid() == F.user.getUid() ? MyPersonalInfoActivity.class
										: OthersPersonalInfoActivity.class));
						go_Intent.putExtra("From", 106);
						go_Intent.putExtra("Uid", user.getUid());
						activity.startActivity(go_Intent);
					}
				}
			});

			holder.nick.setText(user.getNick());
			// PPUtil.setNickColor receives the uid and vip, with #5f5f5f passed alongside them.
			PPUtil.setNickColor(holder.nick, radio.getUid(), user.getVip(),
					Color.parseColor("#5f5f5f"));

			if (VipUtil.isRechargeUser(user.getVip())) {
				holder.image_recharge.setVisibility(View.VISIBLE);// 有充值
			} else {
				holder.image_recharge.setVisibility(View.GONE);
			}

			// The family name shows only when the wrapper has a family; HonorUtil.isWeek_1 on
			// honor1 selects the n1 background.
			if (family != null) {
				holder.text_family_name.setVisibility(View.VISIBLE);
				holder.text_family_name.setText(family.getFnick());
				if (HonorUtil.isWeek_1(family.getHonor1())) {
					holder.text_family_name
							.setBackgroundResource(R.drawable.radio_family_nick_bg_n1);
				} else {
					holder.text_family_name
							.setBackgroundResource(R.drawable.radio_family_nick_bg);
				}
			} else {
				holder.text_family_name.setVisibility(View.GONE);
			}

			PPUtil.setUserLabel(activity, holder.image_label,
					user);

			// The user travels in the tag; tapping a nick whose uid differs from F.user's passes
			// that nick and uid to set_AT_Text.
			holder.nick.setTag(user);
			holder.nick.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getTag() != null) {
						UserDo userDo = (UserDo) v.getTag();
						if (userDo.getUid() != F.user.getUid()) {
							activity.trRadioView.postRadioView.set_AT_Text(
									userDo.getNick(), userDo.getUid());
						}
					}
				}
			});

			// Posts newer than DateUtil.getDayBegin(now) show formatHHmm; older ones show
			// formatMMdd.
			if (radio.getCtime() > DateUtil
					.getDayBegin(System.currentTimeMillis())) {
				holder.time.setText(DateUtil.formatHHmm(radio.getCtime()));
			} else {
				holder.time.setText(DateUtil.formatMMdd(radio.getCtime()));
			}

			holder.image_sex
					.setBackgroundResource(user.getSex() == 1 ? R.drawable.icon_boy
							: R.drawable.icon_girl);
			holder.image_sex.setVisibility(View.GONE);

			// The level uses exp when sex is 1 and charm otherwise.
			PPUtil.setLevel(
					activity,
					holder.layout_level,
					holder.level_num,
					user.getSex(),
					user.getSex() == 1 ? user.getExp() : user.getCharm(),
					false, false);

			// Clears the replay button that a recycled system row may have shown.
			holder.btn_anim_replay.setVisibility(View.GONE);
		}
		// 系统消息
		else {
			// System posts with a positive index get a replay button whose tag holds the parsed
			// content, so a click restarts the gift animation with that index and the two faces.
			if (msg.getIndex() > 0) {
				holder.btn_anim_replay.setVisibility(View.VISIBLE);
				holder.btn_anim_replay.setTag(msg);
				holder.btn_anim_replay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						RadioContentDo msg = (RadioContentDo) v.getTag();
						activity.startGiftAnimation(msg.getIndex(),
								msg.getFface(), msg.getTface());
					}
				});
			} else
				holder.btn_anim_replay.setVisibility(View.GONE);

			// Every user-only badge is hidden, since this row may have been bound to a user post
			// before.
			holder.text_family_name.setVisibility(View.GONE);
			holder.image_label.setVisibility(View.GONE);
			holder.image_head_hat.setVisibility(View.GONE);
			holder.image_sfz.setVisibility(View.GONE);
			holder.image_recharge.setVisibility(View.GONE);

			GlideImageUtil.setPhotoResourceId(activity,
					GlideCircleTransform.getInstance(activity),
					R.drawable.icon_message_system, holder.face);

			holder.face.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("");
				}
			});

			holder.nick.setText("系统消息");
			holder.nick.setTextColor(Color.parseColor("#5f5f5f"));
			holder.nick.setTag(user);
			holder.nick.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			if (radio.getCtime() > DateUtil
					.getDayBegin(System.currentTimeMillis())) {
				holder.time.setText(DateUtil.formatHHmm(radio.getCtime()));
			} else {
				holder.time.setText(DateUtil.formatMMdd(radio.getCtime()));
			}

			holder.image_sex.setBackgroundResource(R.drawable.icon_sys);
			holder.image_sex.setVisibility(View.VISIBLE);
			// The level is hidden for system posts.
			holder.layout_level.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views after the first inflate so later binds skip findViewById; it is
	 * stored as the row's tag.
	 */
	static class ViewHolder {
		RelativeLayout radio_item;
		ImageView face;
		ImageView image_head_hat;
		TextView nick;
		TextView text_family_name;
		TextView time;
		TextView redbag_message;
		ImageView image_label;
		ImageView image_sex;
		ImageView logo_top;
		ImageView image_sfz;
		ImageView image_recharge;
		ImageView btn_anim_replay;

		LinearLayout chat_text_content_layout;
		EmoticonsTextView content;

		RelativeLayout chat_voice_content_layout;
		ImageView voice_photo;
		LinearLayout btn_voice_play;
		LinearLayout btn_send_flower;
		TextView duration;
		TextView radio_flower_amount_1;
		TextView radio_flower_amount_2;

		LinearLayout layout_flower_animation;
		ImageView image_circle;
		LinearLayout chat_redbag_content_layout;
		RelativeLayout bg_special_radio;
		LinearLayout layout_level;
		TextView level_num;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Shows the content layout whose RadioType value equals type and hides the other two; a type
	 * that matches none of them hides all three.
	 */
	public void setVisible(ViewHolder holder, int type) {
		holder.chat_text_content_layout
				.setVisibility(type == RadioType.TEXT.type ? View.VISIBLE
						: View.GONE);
		holder.chat_voice_content_layout
				.setVisibility(type == RadioType.RADIO.type ? View.VISIBLE
						: View.GONE);
		holder.chat_redbag_content_layout
				.setVisibility(type == RadioType.REDBAG.type ? View.VISIBLE
						: View.GONE);
	}

	/**
	 * Only DECREE posts show the special background.
	 */
	public void setSpecial(ViewHolder holder, int level) {
		holder.bg_special_radio
				.setVisibility(level == RadioLevelEnum.DECREE.level ? View.VISIBLE
						: View.GONE);
	}
	
	/**
	 * Loads the hat icon for prop pid from a JSON config stored under the key pid followed by
	 * Prop, for example 3Prop for pid 3; when Json2T returns null, nothing is loaded. A local icon
	 * file that exists is loaded straight from disk. If the path is set but the file is missing,
	 * the remote icon is shown and PPUtil.downloadLogo is started with the config's begin, center,
	 * last and pid. With no local path, only the remote icon is loaded.
	 */
	private void setHat(ImageView imageView,int pid){
		PropConfigDo propConfigDo = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(pid+"Prop", ""),PropConfigDo.class);
		if(propConfigDo!=null){
			if(!StringUtil.isBlank(propConfigDo.getIconLocal())){
				
				File file = new File(propConfigDo.getIconLocal());
				if(file.exists()){
					Glide.with(activity).load(propConfigDo.getIconLocal()).into(imageView);
				}else{
					GlideImageUtil.setBigPhotoFast(activity,null, propConfigDo.getIcon(), imageView,ImageUtil.PhotoType.BIG);
					PPUtil.downloadLogo(propConfigDo.getIcon(), 
							propConfigDo.getBegin(),
							propConfigDo.getCenter(),
							propConfigDo.getLast(),
							propConfigDo.getPid());
				}
			}else{
				GlideImageUtil.setBigPhotoFast(activity,null, propConfigDo.getIcon(), imageView,ImageUtil.PhotoType.BIG);
			}
		}
	}
}
