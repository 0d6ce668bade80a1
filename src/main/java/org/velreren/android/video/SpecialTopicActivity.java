package org.velreren.android.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import org.velreren.android.corejar.model.Category;
import org.velreren.android.video.ui.AbstractUI;
import org.velreren.android.video.ui.phone.PhoneADUI;
import org.velreren.android.video.ui.phone.PhoneSpecialTopicDetailUI;

/**
 * Shows one special topic's albums (extras "AlbumId", "Title", "categoryid"), or the list of
 * recommended apps when started with "toad"="1" (extras "slotid", "Title"). The screen is drawn
 * into R.id.container.
 */
public class SpecialTopicActivity extends Activity
{
    /** the open instance, so the navi bar can close it */
    public static Activity _this = null;

    private AbstractUI mUI;

    private boolean mIsTopic;

    /** the main screen that was current before this one */
    private AbstractUI mPreviousUI;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_topic);
        _this = this;
        mPreviousUI = LogicVar.mCurrentAbstractUI;

        Intent intent = getIntent();
        String title = intent.getStringExtra("Title");
        TextView titleView = (TextView) findViewById(R.id.detail_title);
        if (titleView != null && title != null)
        {
            titleView.setText(title);
        }
        View back = findViewById(R.id.btn_back);
        if (back != null)
        {
            back.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        }

        mIsTopic = !"1".equals(intent.getStringExtra("toad"));
        if (!mIsTopic)
        {
            mUI = new PhoneADUI(this, intent.getIntExtra("slotid", 0));
            mUI.onCreate();
        }
        else
        {
            Category category = new Category(String.valueOf(intent.getIntExtra("categoryid", 2)), title);
            mUI = new PhoneSpecialTopicDetailUI(this, intent.getIntExtra("AlbumId", -1), category);
            mUI.onCreate();
            mUI.onDraw();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // plays started from here are counted as coming from a special topic
        LogicVar.mStartPlayerFromSpecialTopic = mIsTopic;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (isFinishing())
        {
            leave();
        }
    }

    @Override
    protected void onDestroy()
    {
        leave();
        if (mUI != null)
        {
            mUI.release();
        }
        super.onDestroy();
    }

    /**
     * Gives the main screen back its place as the current screen.
     */
    private void leave()
    {
        LogicVar.mStartPlayerFromSpecialTopic = false;
        if (LogicVar.mCurrentAbstractUI == mUI)
        {
            LogicVar.mCurrentAbstractUI = mPreviousUI;
        }
        if (_this == this)
        {
            _this = null;
        }
    }
}
