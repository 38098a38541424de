package com.yq.mmya.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yq.mmya.Protocol;
import com.yq.mmya.activity.PPApplication;

import java.util.regex.Matcher;

/**
 * 显示表情的 TextView：文本中的表情名（PPApplication.mEmoticons，如 ":smile:"）显示为
 * picSize 大小的表情图片，其余文字和已有的 span（链接、@ 等）保持不变。
 */
public class EmoticonsTextView extends TextView {

	private int picSize;

	public EmoticonsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Size in px of the emoticon images; 0 means the text size. */
	public void setPicSize(int picSize) {
		this.picSize = picSize;
		// Runs the text through setText again so the images are redrawn at the new size.
		setText(getText());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Empty or null text needs no spans.
		if (TextUtils.isEmpty(text)) {
			super.setText(text, type);
			return;
		}
		// A copy, so the caller's text is not changed and its spans are kept.
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		addEmoticons(getContext(), builder, picSize > 0 ? picSize : (int) getTextSize());
		// An editable buffer stays editable; anything else is stored as SPANNABLE.
		super.setText(builder, type == BufferType.EDITABLE ? type : BufferType.SPANNABLE);
	}

	/**
	 * Marks every emoticon name in text with an image of the given size, replacing the images put
	 * there before (so a new size takes effect).
	 */
	static void addEmoticons(Context context, Spannable text, int size) {
		// Old images go first so a size change never leaves two spans on one name.
		for (EmoticonSpan old : text.getSpans(0, text.length(), EmoticonSpan.class)) {
			text.removeSpan(old);
		}
		// Runs after the removal, so an empty emoticon list also clears old images.
		if (PPApplication.mEmoticons == null || PPApplication.mEmoticons.isEmpty() || text.length() == 0) {
			return;
		}
		Matcher matcher = Protocol.buildPattern().matcher(text);
		while (matcher.find()) {
			Drawable drawable = emoticonDrawable(context, matcher.group(), size);
			if (drawable != null) {
				// Names with no image id stay plain text.
				text.setSpan(new EmoticonSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/** The image of one emoticon name, sized size x size, or null when it has none. */
	static Drawable emoticonDrawable(Context context, String name, int size) {
		Integer resId = PPApplication.mEmoticonsId.get(name);
		if (resId == null) {
			return null;
		}
		Drawable drawable = context.getResources().getDrawable(resId);
		// An ImageSpan draws at the drawable's bounds; without them the image has no size.
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}

	/** An emoticon image put in by addEmoticons (other ImageSpans in the text are left alone). */
	static class EmoticonSpan extends ImageSpan {
		EmoticonSpan(Drawable drawable) {
			super(drawable, ImageSpan.ALIGN_BOTTOM);
		}
	}
}
