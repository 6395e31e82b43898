/*
 * A single-line TextView that scrolls overlong text as a marquee without needing real focus.
 */
package com.galnovik.wireless.hubei.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯标题：总是当作有焦点，文字过长时滚动显示
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		this(context, null);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 makes the marquee repeat forever.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// The marquee only runs on focused views, so always reporting focus keeps it scrolling
		// even when other views hold focus.
		return true;
	}
}
