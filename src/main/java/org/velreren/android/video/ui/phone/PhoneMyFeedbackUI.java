/*
 * Collects a problem report: the user picks one of six problem categories, types a description and
 * an optional contact, and submits it over the network. onCreate inflates the layout, then calls
 * findView to look up the widgets and setOnClickListener to wire them, in that order, because the
 * listeners use the widgets that findView stores. The category checkboxes act like a radio group,
 * and their listeners keep feedbackType equal to the code of the checked box, or FEEDBACK_NONE
 * when no box is checked. The submit button leads through onClick, which checks for a network, to
 * toFeedback, which validates the input and sends it through
 * IfaceDataTaskFactory.mIfaceFeedbackTask. One instance is shared through getInstance until
 * onDestroy clears it.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.video.cartoon.R;

import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.ui.AbstractUI;

public class PhoneMyFeedbackUI extends AbstractUI {

    private static final String TAG = "PhoneMyFeedbackUI";

    private CheckBox mPhoneCanNotPlayCheckBox, mPhonePlayNotSmoothCheckBox, mPhoneDeleteAbnormalCheckBox,
            mPhoneForceCloseCheckBox, mPhoneSaveAbnormalCheckBox, mPhoneElseCheckBox;
    private TextView mPhoneCanNotPlayTextView, mPhonePlayNotSmoothTextView, mPhoneDeleteAbnormalTextView,
            mPhoneForceCloseTextView, mPhoneSaveAbnormalTextView, mPhoneElseTextView;
    private EditText mPhoneContentEditor, mPhoneContactEditor;
    private Button mPhoneSubmit;
    /**
     * Holds the selected category code, from 1 to 6, or -1 (the value of FEEDBACK_NONE) when
     * nothing is selected; toFeedback refuses to submit while it is -1.
     */
    private int feedbackType = -1;
    /**
     * Sent twice: wrapped in parentheses at the front of the encoded content, and as a separate
     * argument of the feedback task.
     */
    private String channelType = "";
    /**
     * Category codes sent as the feedback type. Each checkbox listener records its own code when
     * its box is checked and FEEDBACK_NONE when the box is unchecked.
     */
    private final int FEEDBACK_NONE = -1;
    private final int FEEDBACK_CANNOT_PLAY = 1;
    private final int FEEDBACK_PLAY_NOT_SMOOTH = 2;
    private final int FEEDBACK_DELETE_ABNORMAL = 3;
    private final int FEEDBACK_FORCE_CLOSE = 4;
    private final int FEEDBACK_SAVE_ABNORMAL = 5;
    private final int FEEDBACK_ELSE = 6;
    private static PhoneMyFeedbackUI _instance;
    protected PhoneMyFeedbackUI(Activity _mActivity) {
        super(_mActivity);
    }

    /**
     * The Activity argument is used only when no instance exists yet; onDestroy resets the field
     * so the next call builds a new instance.
     */
    public static PhoneMyFeedbackUI getInstance(Activity mActivity) {
        if (_instance == null) {
            _instance = new PhoneMyFeedbackUI(mActivity);
        }
        return _instance;
    }

    /**
     * findView must run before setOnClickListener, and both need includeView inflated first; the
     * view is tagged with this instance before showUI.
     */
    public boolean onCreate(Object... objects) {
        setCurrentUI();
        setNaviBar(R.id.naviMy);
        setTopTitle(R.drawable.phone_title_feedback);

        includeView = UIUtils.inflateView(mActivity, R.layout.phone_my_feedback, null);

        setReturnView(R.drawable.phone_title_feedback, 0, R.id.naviMy);

        findView();
        setOnClickListener();

        includeView.setTag(this);
        showUI();
        clearHiddenStatusBar();
        setSearchBtnShow(false);
        return false;
    }

    @Override
    public boolean findView() {
        if (includeView != null) {
            mPhoneCanNotPlayCheckBox = (CheckBox) includeView.findViewById(R.id.phoneMyFeedbackCanNotPlayCheckBox);
            mPhoneCanNotPlayTextView = (TextView) includeView.findViewById(R.id.phoneMyFeedbackCanNotPlayHintText);

            mPhonePlayNotSmoothCheckBox = (CheckBox) includeView.findViewById(R.id.phoneMyFeedbackPlayNotSmoothCheckBox);
            mPhonePlayNotSmoothTextView = (TextView) includeView.findViewById(R.id.phoneMyFeedbackPlayNotSmoothHintText);

            mPhoneDeleteAbnormalCheckBox = (CheckBox) includeView.findViewById(R.id.phoneMyFeedbackDeleteAbnormalCheckBox);
            mPhoneDeleteAbnormalTextView = (TextView) includeView.findViewById(R.id.phoneMyFeedbackDeleteAbnormalHintText);

            mPhoneForceCloseCheckBox = (CheckBox) includeView.findViewById(R.id.phoneMyFeedbackForceCloseCheckBox);
            mPhoneForceCloseTextView = (TextView) includeView.findViewById(R.id.phoneMyFeedbackForceCloseHintText);

            mPhoneSaveAbnormalCheckBox = (CheckBox) includeView.findViewById(R.id.phoneMyFeedbackCanNotSaveCheckBox);
            mPhoneSaveAbnormalTextView = (TextView) includeView.findViewById(R.id.phoneMyFeedbackCanNotSaveHintText);

            mPhoneElseCheckBox = (CheckBox) includeView.findViewById(R.id.phoneMyFeedbackElseCheckBox);
            mPhoneElseTextView = (TextView) includeView.findViewById(R.id.phoneMyFeedbackElseHintText);

            mPhoneContentEditor = (EditText) includeView.findViewById(R.id.phoneMyFeedbackContentEditor);
            mPhoneContactEditor = (EditText) includeView.findViewById(R.id.phoneMyFeedbackContactEditor);
            mPhoneSubmit = (Button) includeView.findViewById(R.id.phoneMyFeedbackSubmit);

            mPhoneContentEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                public void onFocusChange(View v, boolean hasFocus) {
                }
            });
        }
        return false;
    }

    /**
     * Must run after findView, because every statement dereferences a widget that findView stored;
     * a widget missing from the layout would throw here.
     */
    public boolean setOnClickListener() {
        // The six checkboxes form one exclusive choice: checking a box unchecks the other five
        // before recording its own code. The order matters because unchecking a box that was
        // checked fires that box's listener, which resets feedbackType to FEEDBACK_NONE. For
        // example, with mPhoneElseCheckBox checked, checking this box first makes the Else
        // listener set -1 and restore its default text colour, and then this listener sets 1.
        // Recording the code first would leave -1. Boxes that are already unchecked do not fire,
        // because CompoundButton only notifies on an actual state change.
        mPhoneCanNotPlayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // The hint text beside the box takes the selected colour while the box is checked.
            // Unchecking this box directly, with no other box checked, leaves feedbackType at
            // FEEDBACK_NONE, so a submit is refused.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i(TAG, "mPhoneCanNotPlayCheckBox isChecked?" + isChecked);
                if (isChecked) {
                    mPhonePlayNotSmoothCheckBox.setChecked(false);
                    mPhoneDeleteAbnormalCheckBox.setChecked(false);
                    mPhoneForceCloseCheckBox.setChecked(false);
                    mPhoneSaveAbnormalCheckBox.setChecked(false);
                    mPhoneElseCheckBox.setChecked(false);
                    setFeedbackType(FEEDBACK_CANNOT_PLAY);
                    mPhoneCanNotPlayTextView.setTextColor(mActivity.getResources().getColor(
                            R.color.phone_my_feedback_text_color_selected));
                } else {
                    setFeedbackType(FEEDBACK_NONE);
                    mPhoneCanNotPlayTextView.setTextColor(mActivity.getResources().getColor(
                            R.color.phone_my_feedback_text_color_default));
                }
            }
        });
        // Same exclusive pattern as the first box; a check records FEEDBACK_PLAY_NOT_SMOOTH, code
        // 2.
        mPhonePlayNotSmoothCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i(TAG, "mPhonePlayNotSmoothCheckBox isChecked?" + isChecked);
                if (isChecked) {
                    mPhoneCanNotPlayCheckBox.setChecked(false);
                    mPhoneDeleteAbnormalCheckBox.setChecked(false);
                    mPhoneForceCloseCheckBox.setChecked(false);
                    mPhoneSaveAbnormalCheckBox.setChecked(false);
                    mPhoneElseCheckBox.setChecked(false);
                    setFeedbackType(FEEDBACK_PLAY_NOT_SMOOTH);
                    mPhonePlayNotSmoothTextView.setTextColor(mActivity.getResources().getColor(
                            R.color.phone_my_feedback_text_color_selected));
                } else {
                    setFeedbackType(FEEDBACK_NONE);
                    mPhonePlayNotSmoothTextView.setTextColor(mActivity.getResources().getColor(
                            R.color.phone_my_feedback_text_color_default));
                }
            }
        });
        // Same exclusive pattern; a check records FEEDBACK_DELETE_ABNORMAL, code 3.
        mPhoneDeleteAbnormalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i(TAG, "mPhoneDeleteAbnormalCheckBox isChecked?" + isChecked);
                if (isChecked) {
                    mPhoneCanNotPlayCheckBox.setChecked(false);
                    mPhonePlayNotSmoothCheckBox.setChecked(false);
                    mPhoneForceCloseCheckBox.setChecked(false);
                    mPhoneSaveAbnormalCheckBox.setChecked(false);
                    mPhoneElseCheckBox.setChecked(false);
                    setFeedbackType(FEEDBACK_DELETE_ABNORMAL);
                    mPhoneDeleteAbnormalTextView.setTextColor(mActivity.getResources().getColor(
                            R.color.phone_my_feedback_text_color_selected));
                } else {
                    setFeedbackType(FEEDBACK_NONE);
                    mPhoneDeleteAbnormalTextView.setTextColor(mActivity.getResources().getColor(
                            R.color.phone_my_feedback_text_color_default));
                }
            }
        });
        // Same exclusive pattern; a check records FEEDBACK_FORCE_CLOSE, code 4.
        mPhoneForceCloseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i(TAG, "mPhoneForceCloseCheckBox isChecked?" + isChecked);
                if (isChecked) {
                    mPhoneCanNotPlayCheckBox.setChecked(false);
                    mPhonePlayNotSmoothCheckBox.setChecked(false);
                    mPhoneDeleteAbnormalCheckBox.setChecked(false);
                    mPhoneSaveAbnormalCheckBox.setChecked(false);
                    mPhoneElseCheckBox.setChecked(false);
                    setFeedbackType(FEEDBACK_FORCE_CLOSE);
                    mPhoneForceCloseTextView.setTextColor(mActivity.getResources().getColor(
                            R.color.phone_my_feedback_text_color_selected));
                } else {
                    setFeedbackType(FEEDBACK_NONE);
                    mPhoneForceCloseTextView.setTextColor(mActivity.getResources().getColor(
                            R.color.phone_my_feedback_text_color_default));
                }
            }
        });
        // Same exclusive pattern; a check records FEEDBACK_SAVE_ABNORMAL, code 5, and recolours
        // the save hint text.
        mPhoneSaveAbnormalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i(TAG, "mPhoneSaveAbnormalCheckBox isChecked?" + isChecked);
                if (isChecked) {
                    mPhoneCanNotPlayCheckBox.setChecked(false);
                    mPhonePlayNotSmoothCheckBox.setChecked(false);
                    mPhoneDeleteAbnormalCheckBox.setChecked(false);
                    mPhoneForceCloseCheckBox.setChecked(false);
                    mPhoneElseCheckBox.setChecked(false);
                    setFeedbackType(FEEDBACK_SAVE_ABNORMAL);
                    mPhoneSaveAbnormalTextView.setTextColor(mActivity.getResources().getColor(
                            R.color.phone_my_feedback_text_color_selected));
                } else {
                    setFeedbackType(FEEDBACK_NONE);
                    mPhoneSaveAbnormalTextView.setTextColor(mActivity.getResources().getColor(
                            R.color.phone_my_feedback_text_color_default));
                }
            }
        });
        // Same exclusive pattern for the last box; a check records FEEDBACK_ELSE, code 6.
        mPhoneElseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i(TAG, "mPhoneElseCheckBox isChecked?" + isChecked);
                if (isChecked) {
                    mPhoneCanNotPlayCheckBox.setChecked(false);
                    mPhonePlayNotSmoothCheckBox.setChecked(false);
                    mPhoneDeleteAbnormalCheckBox.setChecked(false);
                    mPhoneForceCloseCheckBox.setChecked(false);
                    mPhoneSaveAbnormalCheckBox.setChecked(false);
                    setFeedbackType(FEEDBACK_ELSE);
                    mPhoneElseTextView.setTextColor(mActivity.getResources().getColor(
                            R.color.phone_my_feedback_text_color_selected));
                } else {
                    setFeedbackType(FEEDBACK_NONE);
                    mPhoneElseTextView.setTextColor(mActivity.getResources().getColor(
                            R.color.phone_my_feedback_text_color_default));
                }
            }
        });
        // Submit clicks are routed to onClick below, which acts only on the submit button's id.
        mPhoneSubmit.setOnClickListener(this);
        return false;
    }

    /**
     * Every change of the category, including resets to FEEDBACK_NONE from unchecked boxes, goes
     * through here, so each one is logged.
     */
    private void setFeedbackType(int type) {
        Log.i(TAG, "set feedback type to:" + type);
        feedbackType = type;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phoneMyFeedbackSubmit:
                // A null result from getAvailableNetWorkInfo means no usable network, so a short
                // toast is shown and nothing is sent.
                if (NetWorkTypeUtils.getAvailableNetWorkInfo(mActivity) != null) {
                    toFeedback();
                } else {
                    Toast.makeText(mActivity, R.string.dialog_network_off_submit, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public boolean onDraw(Object... objects) {
        return false;
    }

    /**
     * Validation runs in order and stops at the first failure with its own toast: first a category
     * must be chosen, then the description must be non-empty. The contact field may stay empty.
     */
    private void toFeedback() {
        if (feedbackType == -1) {
            UIUtils.toast(mActivity, R.string.toast_type_invaild);
            return;
        }
        if (mPhoneContentEditor == null || StringUtils.isEmpty(mPhoneContentEditor.getText().toString())) {
            UIUtils.toast(mActivity, R.string.dialog_feedback_input);
            return;
        }
        // Both values start empty, so a missing contact editor sends an empty email instead of
        // failing.
        String email = "";
        String content = "";
        if (mPhoneContactEditor != null) {
            email = mPhoneContactEditor.getText().toString();
        }
        if (mPhoneContentEditor != null) {
            content = mPhoneContentEditor.getText().toString();
            // The category-independent channelType is placed in parentheses before the user's
            // text, and the combined string is passed through StringUtils.encoding before sending.
            content = StringUtils.encoding("(" + channelType + ")" + content);
        }
        // The loading bar is shown before the asynchronous task starts and is dismissed only in
        // its post-execute callback.
        showLoadingBar(mActivity.getString(R.string.loading_submit));
        // Arguments are passed in this order: contact, an empty string, encoded content, an empty
        // string, the category code as a string, channelType and the user-agent text from Utility.
        IfaceDataTaskFactory.mIfaceFeedbackTask.todo(mActivity, "PhoneMyFeedbackUI", new IDataTask.AbsOnAnyTimeCallBack() {

            // On completion the loading bar is dismissed and the success toast is shown; this
            // callback does not inspect the response.
            public void onPostExecuteCallBack(Object... objects) {
                dismissLoadingBar();
                UIUtils.toast(mActivity, R.string.dialog_feedback_success);
            }
        }, email, "", content, "", String.valueOf(feedbackType), channelType, Utility.getUserAgentInfo());
    }

    public boolean onResume(Object... objects) {
        return false;
    }

    /**
     * Clearing the shared instance makes the next getInstance build a new screen, so category and
     * text state do not carry over.
     */
    public boolean onDestroy() {
        super.onDestroy();
        _instance = null;
        return false;
    }
}
