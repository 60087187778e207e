// Stand-in for the TelbeVio rewards SDK's bar view (com.telbevio.sdk.ui): a solid coloured bar with a word of text.
package com.telbevio.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevio.sdk.ZeeBarType;

public class UpdatedLayout extends LinearLayout
{
	public UpdatedLayout(Context context, ZeeBarType type)
	{
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(type == ZeeBarType.TOP ? Color.rgb(0x1e, 0x6f, 0xb8) : Color.rgb(0x2e, 0x8b, 0x3a));
		TextView text = new TextView(context);
		text.setText("Rewards");
		text.setTextColor(Color.WHITE);
		text.setPadding(24, 8, 24, 8);
		addView(text);
	}
}
