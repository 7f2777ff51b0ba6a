/*
 * Runs a PIN entry screen as a small state machine over three stages: checking the stored PIN,
 * entering a new one and confirming it. The caller builds the launch intent with
 * IntentPinScreenCreator. onCreate reads its extras and picks the first stage. Each press of the
 * OK button goes through onClick, which either moves to another stage through setStage or finishes
 * with a result. m_nStage, m_strExistingPin and m_strNewPin carry the state between presses, and
 * setStage clears the field and swaps the title so each stage starts empty.
 */
package com.norlatra.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.norlatra.R;

/**
 * App lock PIN screen. Action 0 checks the PIN and returns "result_of_checking"; action 1 asks
 * for a new PIN twice and returns it in "result_new_pin". With checkExistingPin the stored PIN is
 * asked for first.
 */
public class PinScreenActivity extends BasicsActivity implements View.OnClickListener {

    /**
     * Keys of the launch extras. They are private, so callers set them only through
     * IntentPinScreenCreator.
     */
    private static final String EXTRA_ACTION = "EXTRA_ACTION";
    private static final String EXTRA_ALLOW_BACKPRESS = "EXTRA_ALLOW_BACKPRESS";
    private static final String EXTRA_CHECK_EXISTING_PIN = "EXTRA_CHECK_EXISTING_PIN";
    private static final String EXTRA_EXISTING_PIN = "EXTRA_EXISTING_PIN";

    /**
     * Values held in m_nStage. setStage and onClick both treat any value other than 0 or 1 as the
     * confirm stage.
     */
    private static final int STAGE_CHECK = 0;
    private static final int STAGE_NEW = 1;
    private static final int STAGE_CONFIRM = 2;

    private int m_nAction;
    private boolean m_AllowBackpress;
    private String m_strExistingPin;
    /**
     * First entry of the new PIN, kept from the new stage to the confirm stage and compared with
     * the second entry there.
     */
    private String m_strNewPin = "";
    private int m_nStage;

    private TextView m_TitleTextView;
    private EditText m_PinEditText;

    /**
     * Builds the intent that starts this screen.
     */
    public static class IntentPinScreenCreator {
        private final Intent m_Intent;

        public IntentPinScreenCreator(Context context) {
            m_Intent = new Intent(context, PinScreenActivity.class);
        }

        public IntentPinScreenCreator setAction(int action) {
            m_Intent.putExtra(EXTRA_ACTION, action);
            return this;
        }

        public IntentPinScreenCreator setAllowBackpress(boolean allowBackpress) {
            m_Intent.putExtra(EXTRA_ALLOW_BACKPRESS, allowBackpress);
            return this;
        }

        public IntentPinScreenCreator setCheckExistingPin(boolean checkExistingPin) {
            m_Intent.putExtra(EXTRA_CHECK_EXISTING_PIN, checkExistingPin);
            return this;
        }

        public IntentPinScreenCreator setExistingPin(String existingPin) {
            m_Intent.putExtra(EXTRA_EXISTING_PIN, existingPin);
            return this;
        }

        public Intent build() {
            return m_Intent;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_screen);

        Intent intent = getIntent();
        m_nAction = intent.getIntExtra(EXTRA_ACTION, 0);
        // Missing extras mean action 0, back allowed and no check of an existing PIN.
        m_AllowBackpress = intent.getBooleanExtra(EXTRA_ALLOW_BACKPRESS, true);
        m_strExistingPin = intent.getStringExtra(EXTRA_EXISTING_PIN);
        boolean checkExistingPin = intent.getBooleanExtra(EXTRA_CHECK_EXISTING_PIN, false);

        m_TitleTextView = findViewById(R.id.TextViewPinScreenTitle);
        m_PinEditText = findViewById(R.id.EditTextPinScreenPin);
        findViewById(R.id.ButtonPinScreenOk).setOnClickListener(this);

        // The check stage needs both the flag and a non-empty stored PIN; otherwise the screen
        // starts at the new PIN stage, so action 0 without a stored PIN ends with result_new_pin,
        // not result_of_checking.
        setStage(checkExistingPin && m_strExistingPin != null && !m_strExistingPin.isEmpty() ? STAGE_CHECK : STAGE_NEW);
    }

    private void setStage(int stage) {
        m_nStage = stage;
        m_PinEditText.setText("");
        if (stage == STAGE_CHECK) {
            m_TitleTextView.setText(R.string.pin_screen_enter_pin);
        } else if (stage == STAGE_NEW) {
            m_TitleTextView.setText(R.string.pin_screen_new_pin);
        } else {
            m_TitleTextView.setText(R.string.pin_screen_confirm_pin);
        }
    }

    @Override
    public void onClick(View v) {
        String pin = m_PinEditText.getText().toString();
        if (m_nStage == STAGE_CHECK) {
            // A wrong PIN keeps the stage and clears the field. After a correct one, action 1 goes
            // on to choose a new PIN and any other action returns true in result_of_checking.
            // Example: stored 1234 with action 1, then entries 1234, 5678 and 5678 return 5678.
            if (!pin.equals(m_strExistingPin)) {
                m_PinEditText.setText("");
                Toast.makeText(this, R.string.pin_screen_wrong_pin, Toast.LENGTH_SHORT).show();
            } else if (m_nAction == 1) {
                setStage(STAGE_NEW);
            } else {
                Intent result = new Intent();
                result.putExtra("result_of_checking", true);
                setResult(RESULT_OK, result);
                finish();
            }
        } else if (m_nStage == STAGE_NEW) {
            // A PIN is four digits; the field only takes digits.
            if (pin.length() == 4) {
                // Only a four-character entry moves on; any other length leaves the stage and the
                // field as they are.
                m_strNewPin = pin;
                setStage(STAGE_CONFIRM);
            }
        } else if (pin.equals(m_strNewPin)) {
            Intent result = new Intent();
            result.putExtra("result_new_pin", m_strNewPin);
            setResult(RESULT_OK, result);
            finish();
        } else {
            // A mismatch goes back to the new stage, so both entries must be typed again; the next
            // accepted entry overwrites m_strNewPin.
            Toast.makeText(this, R.string.pin_screen_pins_not_match, Toast.LENGTH_SHORT).show();
            setStage(STAGE_NEW);
        }
    }

    @Override
    public void onBackPressed() {
        // The lock screen can't be dismissed: back leaves the app instead, still locked.
        if (!m_AllowBackpress) {
            moveTaskToBack(true);
            return;
        }
        // With back allowed, leaving reports RESULT_CANCELED with no PIN extras.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
