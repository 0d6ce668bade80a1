/*
 * Base for share popups: holds the user whose control handler receives messages, the view a popup
 * was shown over, and a resume flag that starts true. Subclasses override show and call
 * sendPlayerResume, which the flag can suppress.
 */
package org.velreren.android.video.play.ui;

import android.view.View;

import org.velreren.android.playercontroller.uicontrol.AbstractUser;

public class ShareView
{
	private boolean mPlayerResume;
	private View mLocalView;
	protected AbstractUser mUser;

	public void setPlayerResume(boolean playerResume)
	{
		mPlayerResume = playerResume;
	}

	public boolean getPlayerResume()
	{
		return mPlayerResume;
	}

	public ShareView(AbstractUser user)
	{
		mUser = user;
		mPlayerResume = true;
	}

	public void show(View parentView){}

	protected void sendPlayerResume()
	{
		if (mPlayerResume && mUser != null && mUser.mControlHandler != null)
		{
			mUser.mControlHandler.sendEmptyMessage(11);
		}
	}

	protected void setLocalView(View view)
	{
		mLocalView = view;
	}

	protected View getLocalView()
	{
		return mLocalView;
	}
}
