/*
 * Builds a square menu cell with an icon, a caption and a notification badge, all inflated from
 * one layout. The attribute constructor reads the icon and caption resources from XML before
 * inflating, so initViews can apply them. The plain constructor skips that step, which leaves both
 * ids at 0 and keeps the layout's own icon and caption. setHasNotificationBadge shows or hides the
 * badge after construction.
 */
package com.garviria.android.piccollage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviria.piccollage.picola.R;

public class SquaredMenuItemView extends PercentRelativeLayout {

	protected ImageView icon;
	protected TextView caption;
	protected View notificationBadge;

	protected int captionResId;

	protected int iconResId;

	public SquaredMenuItemView(Context context) {
		super(context);
		initViews(context);
	}


	public SquaredMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initViews(context);
	}


	/**
	 * Passing the width spec as the height spec makes the cell as tall as it is wide; for example,
	 * a 120 px wide cell measures 120 px tall.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// make a squared cell
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}


	public void setHasNotificationBadge(boolean yes) {
		// INVISIBLE keeps the badge's layout space, so toggling it doesn't move views laid out
		// relative to it.
		notificationBadge.setVisibility(yes ? VISIBLE : INVISIBLE);
	}


	protected void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SquaredMenuItemView);
		try {
			// A missing attribute falls back to the settings resources.
			iconResId = a.getResourceId(R.styleable.SquaredMenuItemView_squareIcon, R.drawable.ic_drawer_setting);
			captionResId = a.getResourceId(R.styleable.SquaredMenuItemView_squareTitle, R.string.settings);
		} finally {
			a.recycle();
		}
	}


	protected void initViews(Context context) {
		inflate(context, R.layout.squared_menu_item, this);

		icon = (ImageView)findViewById(R.id.icon);
		if (iconResId != 0) icon.setImageResource(iconResId);

		caption = (TextView) findViewById(R.id.caption);
		if (captionResId != 0) caption.setText(captionResId);

		notificationBadge = findViewById(R.id.icon_noti_badge);
	}

}
