/*
 * Inflates a snackbar-style bar with an info text, an action button and a circular progress view.
 * Button clicks go to whatever listener was passed to the overridden setOnClickListener.
 * startCountdown posts a runnable after the delay held in CancelableOperationsService's static
 * DELAYED_TIME, and stopCountdown drops every pending post. The operation id and the showing flag
 * are only stored here, for callers to read back.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.cancalableoperation.CancelableOperationsService;

public class CustomUndoActionView extends FrameLayout implements View.OnClickListener {

    private TextView m_InfoTextView = null;
    private Button m_UndoButton = null;
    private Handler m_Handler = null;
    private OnClickListener m_OnClickListener = null;
    boolean m_bIsShowing = false;
    /**
     * -1 until setOperationId is called.
     */
    long m_nOperationId = -1;
    int count = 1;
    CircularProgressBar circularProgressBar;

    public CustomUndoActionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_undo_action_view, this, true);

        m_InfoTextView = findViewById(R.id.TextViewSnackBarInfoMainActivity);
        m_InfoTextView.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf"));

        m_UndoButton = findViewById(R.id.ButtonSnackBarActionMainActivity);
        m_UndoButton.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-medium.ttf"));
        // The view itself handles the button's clicks and passes them on in onClick.
        m_UndoButton.setOnClickListener(this);

        // The no-argument Handler binds to the looper of the constructing thread, so the countdown
        // runnables run on that thread.
        m_Handler = new Handler();
    }

    public OnClickListener getOnClickListener() {
        return m_OnClickListener;
    }

    public long getOperationId() {
        return m_nOperationId;
    }

    public boolean isShowing() {
        return m_bIsShowing;
    }

    @Override
    public void onClick(View v) {
        if(null != getOnClickListener()) {
            getOnClickListener().onClick(v);
        }
    }

    public void setBtnName(final CharSequence charSequence) {
        m_UndoButton.setText(charSequence);
    }

    /**
     * This writes a static field, so the delay changes for every user of
     * CancelableOperationsService, not only for this view.
     */
    public void setDelayedTime(final int _delayedTime) {
        CancelableOperationsService.DELAYED_TIME = _delayedTime;
    }

    public void setInfo(final CharSequence charSequence) {
        m_InfoTextView.setText(charSequence);
    }

    public void setIsShowing(boolean m_bIsShowing) {
        this.m_bIsShowing = m_bIsShowing;
    }

    /**
     * The listener is stored without calling super, so only button clicks reach it; clicks on the
     * rest of the bar do not.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.m_OnClickListener = l;
    }

    public void setOperationId(long m_nOperationId) {
        this.m_nOperationId = m_nOperationId;
    }

    /**
     * Each call queues another runnable, and earlier ones stay queued until stopCountdown. The
     * progress is set to the delay in whole seconds by integer division: 5000 ms gives 5, and 2500
     * ms gives 2.
     */
    public void startCountdown(Runnable runnable) {
        m_Handler.postDelayed(runnable, CancelableOperationsService.DELAYED_TIME);
        circularProgressBar = findViewById(R.id.circularProgress);
        circularProgressBar.setProgress(CancelableOperationsService.DELAYED_TIME/1000);
    }

    public void stopCountdown() {
        // A null token removes every callback and message on this handler, including every
        // runnable queued by startCountdown.
        m_Handler.removeCallbacksAndMessages(null);
    }
}
