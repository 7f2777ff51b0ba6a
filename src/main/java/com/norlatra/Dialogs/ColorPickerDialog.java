/*
 * Shows a dialog for picking either a text color or a background color, from seventeen fixed
 * swatches or by touching a bitmap palette, with an eighteenth swatch previewing the pending
 * choice. The working color and the last committed color for each kind are static fields, so they
 * outlive a single dialog and are shared by every dialog instance and every ColorRunnable. The
 * constructor picks which kind is active and fills in defaults. onCreate collects the swatches and
 * wires the listeners through initViews, and after that palette touches and swatch clicks change
 * the working color. OK commits that color and runs the caller's ColorRunnable, while Cancel
 * restores the last committed value.
 */
package com.norlatra.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.R;

import java.util.ArrayList;

public class ColorPickerDialog extends Dialog implements View.OnClickListener {
    /**
     * Callback supplied by the caller. run() does nothing here, so a subclass overrides it to
     * apply the chosen color, which it reads back through getCurrentColor once OK has stored it.
     */
    public static abstract class ColorRunnable implements Runnable {
        /**
         * Instance copy of the latest color; it stays black until setCurrentColor is first called.
         */
        private int m_nColorR = Color.BLACK;

        @Override
        public void run() {

        }

        public int getCurrentColor() {
            return m_nColorR;
        }

        /**
         * Writes the color into the dialog's static slot for whichever kind the most recently
         * constructed dialog selected, then keeps an instance copy, so the dialog state and
         * getCurrentColor stay in step.
         */
        public void setCurrentColor(int nColorR) {
            ColorPickerDialog.setCurrentColor(nColorR);
            m_nColorR = nColorR;
        }
    }

    /**
     * Compared with Configuration.ORIENTATION_PORTRAIT in resizeColorFields to choose which
     * display dimension bounds the swatch size.
     */
    private int mOrientation;
    private String m_strTitle;
    private ImageView m_ivColorPalette;
    /**
     * Working text color, changed by swatch clicks and palette touches; Cancel overwrites it from
     * m_nLastColorText and OK copies it there.
     */
    private static int m_nColorText;
    private static int m_nLastColorText;
    /**
     * Working background color, handled the same way as the text color but paired with
     * m_nLastColorBgText.
     */
    private static int m_nColorBgText;
    private static int m_nLastColorBgText;
    private final ColorRunnable m_colorRunnable;
    // 0 - text color dialog, 1 - background color dialog
    private static int m_nCurrentTypeDialog;
    /**
     * Swatch views in layout order ivColor1 to ivColor18. initViews, pickColorFromPalette and
     * onClick treat the last entry as the preview, so the list must be filled before initViews
     * runs.
     */
    private final ArrayList<ImageView> m_arrImageViewColors = new ArrayList<>();
    /**
     * Full default display size in pixels from countWindowWidth, not the dialog's own size.
     */
    private int m_nWidth, m_nHeigth;
    /**
     * Static theme flag; resetColors reads whatever value the last constructed dialog stored here.
     */
    private static boolean isDarkMode;

    /**
     * The type must be assigned before runColor.setCurrentColor is called, because that call
     * writes the static slot chosen by m_nCurrentTypeDialog. A type other than 0 or 1 leaves the
     * title null and fills in no defaults.
     */
    public ColorPickerDialog(Context context, ColorRunnable runColor, int nType, int orientation, boolean _isDarkMode) {
        super(context);
        isDarkMode = _isDarkMode;
        mOrientation = orientation;
        m_colorRunnable = runColor;
        m_nCurrentTypeDialog = nType;
        switch (nType) {
            case 0:
                m_strTitle = getContext().getString(R.string.rte_txt_color);
                // Only a stored value of -1 is replaced with the theme default; any other stored
                // value, including one left by an earlier dialog, is kept as the starting color.
                if (m_nColorText == -1) {
                    if(isDarkMode) {
                        runColor.setCurrentColor(ContextCompat.getColor(context, R.color.activity_compose_input_text_color_dark));
                    } else {
                        runColor.setCurrentColor(ContextCompat.getColor(context, R.color.activity_compose_input_text_color));
                    }
                }
                if (m_nLastColorText == -1) {
                    if(isDarkMode){
                        m_nLastColorText = ContextCompat.getColor(context, R.color.activity_compose_input_text_color_dark);
                    } else {
                        m_nLastColorText = ContextCompat.getColor(context, R.color.activity_compose_input_text_color);
                    }
                }
                break;
            case 1:
                m_strTitle = getContext().getString(R.string.rte_bg_color);
                if (m_nColorBgText == -1) {
                    if(isDarkMode) {
                        runColor.setCurrentColor(ContextCompat.getColor(context, R.color.black));
                    } else {
                        runColor.setCurrentColor(ContextCompat.getColor(context, R.color.white));
                    }
                }
                if (m_nLastColorBgText == -1) {
                    if(isDarkMode) {
                        m_nLastColorBgText = ContextCompat.getColor(context, R.color.black);
                    } else {
                        m_nLastColorBgText = ContextCompat.getColor(context, R.color.white);
                    }
                }
                break;
        }
        // Measures the display now so that resizeColorFields has sizes to work from when onCreate
        // runs.
        countWindowWidth(context);
    }

    /**
     * Stores the width and height of the default display in pixels; resizeColorFields later uses
     * one of the two, depending on mOrientation.
     */
    private void countWindowWidth(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        m_nWidth = size.x;
        m_nHeigth = size.y;
    }

    /**
     * Called from onCreate after m_arrImageViewColors is filled. Only the first seventeen swatches
     * get click listeners, so the preview swatch itself does nothing when tapped.
     */
    private void initViews() {
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        TextView tvTitleDialog = findViewById(R.id.tvTitleDialog);
        tvTitleDialog.setText(m_strTitle);

        // the last image shows the currently selected color
        switch (m_nCurrentTypeDialog) {
            case 0: {
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(m_nColorText);
                break;
            }
            case 1: {
                m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(m_nColorBgText);
                break;
            }
        }

        m_ivColorPalette = findViewById(R.id.ivColorPalette);

        // Every touch event on the palette, including moves, goes to pickColorFromPalette, so
        // dragging a finger updates the color continuously.
        m_ivColorPalette.setOnTouchListener((v, event) -> pickColorFromPalette(v, event));

        for (int i = 0; i < m_arrImageViewColors.size() - 1; i++) {
            m_arrImageViewColors.get(i).setOnClickListener(this);
        }
        // Swatch sizes are applied last, from the display size measured in the constructor or in
        // invalidateDialogView.
        resizeColorFields();
    }

    /**
     * Maps the touch point from view pixels to bitmap pixels, reads that pixel and makes its RGB
     * value the working color, dropping the pixel's alpha. Returning true consumes the event, so
     * the view keeps receiving the rest of the gesture.
     */
    private boolean pickColorFromPalette(View v, MotionEvent event) {
        int eventX = (int) event.getX(); //base on ImageView(Palette with colors)
        int eventY = (int) event.getY(); //base on ImageView

        // The palette's drawable must be a BitmapDrawable, or this cast throws.
        Bitmap clickBitmap = ((BitmapDrawable) m_ivColorPalette.getDrawable()).getBitmap();

        int nPaletteHeight = m_ivColorPalette.getHeight();
        int nPaletteWidth = m_ivColorPalette.getWidth();
        // Scales by the ratio of bitmap size to view size; for example, a 600-pixel-wide bitmap
        // shown 300 pixels wide maps a touch at x=150 to pixel 300.
        int nX = (clickBitmap.getWidth() * eventX) / nPaletteWidth;
        int nY = (clickBitmap.getHeight() * eventY) / nPaletteHeight;

        // A drag past the view's edges gives coordinates outside the bitmap, and clamping keeps
        // getPixel in range; for example, x=300 in that 300-pixel view maps to 600 and is clamped
        // to 599.
        if (nX >= clickBitmap.getWidth())
            nX = clickBitmap.getWidth() - 1;
        if (nX < 0)
            nX = 0;
        if (nY >= clickBitmap.getHeight())
            nY = clickBitmap.getHeight() - 1;
        if (nY < 0)
            nY = 0;

        int pixel = clickBitmap.getPixel(nX, nY);
        int R = Color.red(pixel);
        int B = Color.blue(pixel);
        int G = Color.green(pixel);
        String strGetColor;
        // Each channel is written as two hex digits, with single digits padded by a zero, so red
        // 5, green 200 and blue 16 give "#05c810". Parsing six digits yields a fully opaque color.
        String strRed = Integer.toHexString(R);
        if (strRed.length() == 1)
            strGetColor = "#0".concat(strRed);
        else
            strGetColor = "#".concat(strRed);
        String strGreen = Integer.toHexString(G);
        if (strGreen.length() == 1)
            strGetColor = strGetColor + "0" + strGreen;
        else
            strGetColor = strGetColor + strGreen;
        String strBlue = Integer.toHexString(B);
        if (strBlue.length() == 1)
            strGetColor = strGetColor + "0" + strBlue;
        else
            strGetColor = strGetColor + strBlue;

        // Stores the color through the runnable so that both the static slot and the runnable's
        // own copy update, then shows the color on the preview swatch.
        m_colorRunnable.setCurrentColor(Color.parseColor(strGetColor));
        m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(Color.parseColor(strGetColor));
        return true;
    }

    /**
     * Sets the working and committed colors of both kinds back to the theme defaults, choosing
     * them by isDarkMode as last set by a constructor. Before any dialog has been built that flag
     * is false, so the light defaults apply.
     */
    public static void resetColors(Context context) {
        if(isDarkMode) {
            m_nLastColorBgText = m_nColorBgText = ContextCompat.getColor(context, R.color.black);
            m_nColorText = ContextCompat.getColor(context, R.color.activity_compose_input_text_color_dark);
            m_nLastColorText = ContextCompat.getColor(context, R.color.activity_compose_input_text_color_dark);
        } else {
            m_nLastColorBgText = m_nColorBgText = ContextCompat.getColor(context, R.color.white);
            m_nColorText = ContextCompat.getColor(context, R.color.activity_compose_input_text_color);
            m_nLastColorText = ContextCompat.getColor(context, R.color.activity_compose_input_text_color);
        }
    }

    /**
     * Gives every swatch, preview included, one square size. It takes the display width in
     * portrait or the height otherwise, subtracts four regular and eight small margins and divides
     * by nine. For example, 1080 pixels with 16- and 4-pixel margins gives (1080 - 96) / 9 = 109,
     * and each side is then set to 108.
     */
    private void resizeColorFields() {
        int nAllMargin = getContext().getResources().getDimensionPixelSize(R.dimen.activity_compose_margin) * 4;
        int nAllSmallMargin = getContext().getResources().getDimensionPixelSize(R.dimen.activity_compose_small_margin) * 8;
        int nNewSizeImage = ((mOrientation == Configuration.ORIENTATION_PORTRAIT
                ? m_nWidth : m_nHeigth) - (nAllMargin + nAllSmallMargin)) / 9;

        for (ImageView imageView : m_arrImageViewColors) {
            // Each swatch's parent must be a LinearLayout, or this cast throws.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            param.height = nNewSizeImage - 1;
            param.width = nNewSizeImage - 1;
            imageView.setLayoutParams(param);
        }
    }

    /**
     * Writes the working color of the kind selected by m_nCurrentTypeDialog; any other type value
     * leaves both slots unchanged.
     */
    public static void setCurrentColor(int newColor) {
        switch (m_nCurrentTypeDialog) {
            case 0:
                m_nColorText = newColor;
                break;
            case 1:
                m_nColorBgText = newColor;
                break;
        }
    }

    /**
     * Updates only the values that resizeColorFields reads. The swatches change size when that
     * method next runs, which in this class happens only from initViews.
     */
    public void invalidateDialogView(int newOrientation) {
        mOrientation = newOrientation;
        countWindowWidth(getContext());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel discards pending changes by copying the committed color back into the working
        // slot, then closes without running the callback.
        if (id == R.id.btnCancel) {
            switch (m_nCurrentTypeDialog) {
                case 0:
                    m_nColorText = m_nLastColorText;
                    break;
                case 1:
                    m_nColorBgText = m_nLastColorBgText;
                    break;
            }
            ColorPickerDialog.this.dismiss();
        } else if (id == R.id.btnOk) {
            switch (m_nCurrentTypeDialog) {
                case 0:
                    m_nLastColorText = m_nColorText;
                    m_colorRunnable.setCurrentColor(m_nColorText);
                    break;
                case 1:
                    m_nLastColorBgText = m_nColorBgText;
                    m_colorRunnable.setCurrentColor(m_nColorBgText);
                    break;
            }
            m_colorRunnable.run();
            ColorPickerDialog.this.dismiss();
        } else if (id == R.id.ivColor1) {
            m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color1));
            m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color1));
        } else if (id == R.id.ivColor2) {
            m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color2));
            m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color2));
        } else if (id == R.id.ivColor3) {
            m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color3));
            m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color3));
        } else if (id == R.id.ivColor4) {
            m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color4));
            m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color4));
        } else if (id == R.id.ivColor5) {
            m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color5));
            m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color5));
        } else if (id == R.id.ivColor6) {
            m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color6));
            m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color6));
        } else if (id == R.id.ivColor7) {
            m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color7));
            m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color7));
        } else if (id == R.id.ivColor8) {
            m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color8));
            m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color8));
        } else if (id == R.id.ivColor9) {
            m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color9));
            m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color9));
        } else if (id == R.id.ivColor10) {
            m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color10));
            m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color10));
        } else if (id == R.id.ivColor11) {
            m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color11));
            m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color11));
        } else if (id == R.id.ivColor12) {
            m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color12));
            m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color12));
        } else if (id == R.id.ivColor13) {
            m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color13));
            m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color13));
        } else if (id == R.id.ivColor14) {
            m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color14));
            m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color14));
        } else if (id == R.id.ivColor15) {
            m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color15));
            m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color15));
        } else if (id == R.id.ivColor16) {
            m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color16));
            m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color16));
        } else if (id == R.id.ivColor17) {
            m_colorRunnable.setCurrentColor(ContextCompat.getColor(getContext(), R.color.text_edit_color17));
            m_arrImageViewColors.get(m_arrImageViewColors.size() - 1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_edit_color17));
        } else {
            // Any other view id closes the dialog without changing a color.
            ColorPickerDialog.this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The window feature has to be requested before setContentView; the window's default
        // background is then replaced with a transparent one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_color_picker);
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so the back key and outside touches cannot close it; only OK, Cancel or
        // an unmatched click id dismisses it.
        setCancelable(false);

        // Order matters here: index 17, ivColor18, is the preview swatch that initViews,
        // pickColorFromPalette and onClick update.
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor1));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor2));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor3));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor4));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor5));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor6));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor7));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor8));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor9));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor10));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor11));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor12));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor13));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor14));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor15));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor16));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor17));
        m_arrImageViewColors.add((ImageView) findViewById(R.id.ivColor18));

        initViews();
    }

    /**
     * Static entry point that forwards a touch to the given dialog's palette handler and returns
     * its result.
     */
    public static boolean onPaletteTouch(ColorPickerDialog dialog, View v, MotionEvent event) {
        return dialog.pickColorFromPalette(v, event);
    }
}
