/*
 * Base for the horizontal item rows: subclasses supply the adapter through the two abstract
 * accessors and report item gestures through performItemClick and performItemLongClick, which hand
 * them to the listeners set here.
 */
package org.velreren.android.commonphonepad.view.hori;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the horizontal galleries: holds the adapter and the item listeners.
 */
public abstract class HoriAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(HoriAdapterView<?> parent, View view, int position, long id);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(HoriAdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;

	public HoriAdapterView(Context context) {
		super(context);
	}

	public HoriAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClickListener = listener;
		// Long clicks are enabled only while a listener is set, so passing null turns them off
		// again.
		setLongClickable(listener != null);
	}

	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener != null) {
			// The click sound plays only when a listener takes the click; with none set the method
			// returns false and stays silent.
			playSoundEffect(android.view.SoundEffectConstants.CLICK);
			mOnItemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return false;
	}

	public boolean performItemLongClick(View view, int position, long id) {
		// False when no listener is set; otherwise the listener's own answer tells whether it
		// consumed the long press.
		return mOnItemLongClickListener != null && mOnItemLongClickListener.onItemLongClick(this, view, position, id);
	}
}
