// Stand-in for the TelbeVio rewards SDK's flyer card (com.telbevio.sdk.ui): load requests the brand filter and, once
// it is stored, shows the selected brands in the view with the given id.
package com.telbevio.sdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbevio.sdk.FilterStore;

public class FlyerCard extends TextView
{
	private final Activity activity;
	private final int viewId;

	public FlyerCard(Activity activity, int viewId)
	{
		super(activity);
		this.activity = activity;
		this.viewId = viewId;
		setBackgroundColor(Color.rgb(0xf2, 0xa9, 0x00));
		setTextColor(Color.BLACK);
		setPadding(24, 16, 24, 16);
	}

	public void load()
	{
		final FilterStore store = FilterStore.get(activity);
		store.requestBrands(success ->
		{
			View parent = activity.findViewById(viewId);
			Log.i("TelbeVio", "flyer card loaded: " + success + ", view found: " + (parent instanceof ViewGroup));
			if (!success || !(parent instanceof ViewGroup))
				return;
			ViewGroup group = (ViewGroup) parent;
			for (int i = group.getChildCount() - 1; i >= 0; i--)
				if (group.getChildAt(i) instanceof FlyerCard)
					group.removeViewAt(i);
			setText("Flyers: " + String.join(", ", store.getSelectedBrandNames()) + " (of " + store.getIds().size() + " brands)");
			group.addView(this);
			group.setVisibility(View.VISIBLE);
		});
	}
}
