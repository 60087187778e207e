package com.norrivik.engine;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the engine's text input: what is typed goes to the engine, and on focus
 * the field takes the engine's text.
 */
public class EngineEditText extends EditText
{
	private EngineGLSurfaceView mView;
	private boolean mSilent;

	public EngineEditText(Context context)
	{
		super(context);
	}

	public EngineEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	void setGLSurfaceView(EngineGLSurfaceView view)
	{
		mView = view;
	}

	/**
	 * Replaced characters are deleted backward, then the new ones are inserted.
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (mView == null || mSilent)
			return;
		for (int i = 0; i < lengthBefore; i++)
			mView.deleteBackward();
		if (lengthAfter > 0)
			mView.insertText(text.subSequence(start, start + lengthAfter).toString());
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused && mView != null)
		{
			mView.queueEvent(new Runnable() {
				@Override
				public void run()
				{
					final String text = mView.getEngineRenderer().getContentText();
					post(new Runnable() {
						@Override
						public void run()
						{
							mSilent = true;
							setText(text);
							setSelection(length());
							mSilent = false;
						}
					});
				}
			});
		}
	}
}
