/*
 * Shows a titled dialog with a list of strings as radio buttons, of which exactly one row is
 * checked at a time, and reports the chosen position to listeners. Callers set it up through the
 * nested builder, whose values the private constructor copies into the dialog. onCreate wires the
 * title, the Cancel/Custom/Ok buttons, the adapter and a layout manager that caps the list height.
 * The adapter holds the checked position. Item clicks update it, and the buttons read it. A single
 * 500 ms click debounce is shared by item clicks and button clicks.
 */
package com.norlatra.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class ListSingleChoiceDialog extends Dialog implements View.OnClickListener
{
    /**
     * Title text, row labels and an optional parallel list of enabled flags; when the flags list
     * is present it is indexed by row position, so it needs at least as many entries as there are
     * labels.
     */
    private final String           strTitleDialog;
    private final ArrayList<String>  arrStrDataset;
    private final ArrayList<Boolean> arrActiveData;
    
    private StringListRecyclerViewAdapter m_stringListRecyclerViewAdapter;
    private LinearLayoutManager        m_linearLayoutManager;
    private RecyclerView               m_recyclerViewStrings;
    private TextView                   m_tvCancel;
    private TextView                   m_tvCustom;
    private TextView                   m_tvOk;
    
    /**
     * Time of the last accepted click, read and updated only by isAllowClick, so a click on a row
     * also blocks a button click for the next 500 ms.
     */
    private long m_nLastClickTime = 0;
    
    /**
     * Row checked when the dialog opens; handed to the adapter in onCreate and scrolled to when
     * the dialog is shown.
     */
    private int           nStartChosenPosition                          = 0;
    private OnListSingleChoiceDialogPositionCheckedListener
                          onListSingleChoiceDialogItemClickListener     = null;
    
    private boolean       bDismissDialogAfterItemClick                    = false;
    private OnListSingleChoiceDialogPositionCheckedListener
                          onClickListenerCancelBtn                        = null;
    
    private OnListSingleChoiceDialogPositionCheckedListener
                          onClickListenerCustomBtn                        = null;
    private boolean       bEnableCustomBtn                                = false;
    private boolean       bDismissDialogAfterCustomBtnClick               = false;
    private final String  strCustomBtnText;
    
    private OnListSingleChoiceDialogPositionCheckedListener
                          onClickListenerOkBtn                            = null;
    private boolean       bEnableOkBtn                                    = false;
    
    /**
     * Debounces clicks by accepting one only if more than 500 ms have passed since the last
     * accepted click. A rejected click does not move the timestamp: accepted at 1000 ms, a click
     * at 1400 is rejected (400 is not over 500) and a click at 1501 is accepted. The first click
     * always passes because the stored time starts at 0.
     */
    private boolean isAllowClick( )
    {
        final long nCurrentClickTime = Calendar.getInstance().getTimeInMillis();
        if ( nCurrentClickTime - m_nLastClickTime > 500 )
        {
            m_nLastClickTime = nCurrentClickTime;
            return true;
        }
        return false;
    }
    
    /**
     * Reachable only through ListSingleChoiceDialogBuilder.build, which passes the builder itself;
     * every setting is copied from it once, here.
     */
    private ListSingleChoiceDialog( Context context, ListSingleChoiceDialogBuilder listSingleChoiceDialogBuilder )
    {
        super( context );
        this.strTitleDialog = listSingleChoiceDialogBuilder.strTitleDialog;
        this.arrStrDataset  = listSingleChoiceDialogBuilder.arrStrDataset;
        this.arrActiveData  = listSingleChoiceDialogBuilder.arrActiveData;
        
        this.nStartChosenPosition  = listSingleChoiceDialogBuilder.nStartChosenPosition;
        this.onListSingleChoiceDialogItemClickListener   = listSingleChoiceDialogBuilder.onListSingleChoiceDialogItemClickListener;
        this.bDismissDialogAfterItemClick  = listSingleChoiceDialogBuilder.bDismissDialogAfterItemClick;
        this.onClickListenerCancelBtn      = listSingleChoiceDialogBuilder.onClickListenerCancelBtn;
        
        this.onClickListenerCustomBtn            = listSingleChoiceDialogBuilder.onClickListenerCustomBtn;
        this.bEnableCustomBtn                    = listSingleChoiceDialogBuilder.bEnableCustomBtn;
        this.bDismissDialogAfterCustomBtnClick   = listSingleChoiceDialogBuilder.bDismissDialogAfterCustomBtnClick;
        this.strCustomBtnText                    = listSingleChoiceDialogBuilder.strCustomBtnText;
        
        this.onClickListenerOkBtn                = listSingleChoiceDialogBuilder.onClickListenerOkBtn;
        this.bEnableOkBtn                        = listSingleChoiceDialogBuilder.bEnableOkBtn;
    }
    
    
    /**
     * Builder object to create SingleChoiceDialog object
     */
    public static class ListSingleChoiceDialogBuilder
    {
        private final String           strTitleDialog;
        private final ArrayList<String>  arrStrDataset;
        private final ArrayList<Boolean> arrActiveData;
        
        private int           nStartChosenPosition                          = 0;
        private OnListSingleChoiceDialogPositionCheckedListener
                              onListSingleChoiceDialogItemClickListener     = null;
        
        private boolean       bDismissDialogAfterItemClick                    = false;
        private OnListSingleChoiceDialogPositionCheckedListener
                              onClickListenerCancelBtn                        = null;
        
        private OnListSingleChoiceDialogPositionCheckedListener
                              onClickListenerCustomBtn                        = null;
        private boolean       bEnableCustomBtn                                = false;
        private boolean       bDismissDialogAfterCustomBtnClick               = false;
        private String        strCustomBtnText;
    
        private OnListSingleChoiceDialogPositionCheckedListener
                              onClickListenerOkBtn                            = null;
        private boolean       bEnableOkBtn                                    = false;
        
        
        /**
         * Creates ListSingleChoiceDialogBuilder object with title and ArrayList of strings
         * for ListView
         * @param strTitleDialog    Title of the dialog
         * @param arrStrings        List of strings for ListView
         */
        public ListSingleChoiceDialogBuilder( String strTitleDialog, ArrayList<String> arrStrings )
        {
            // The label list is stored by reference, and the enabled-flags list is set to null,
            // which makes every row clickable and leaves the radio buttons' enabled state as the
            // layout defines it.
            this.strTitleDialog = strTitleDialog;
            this.arrStrDataset  = arrStrings;
            this.arrActiveData  = null;
        }
        
        /**
         * Adds OnListSingleChoiceDialogPositionCheckedListener to be called when item selected
         * @param onItemClickListener
         * @return  ListSingleChoiceDialogBuilder object
         */
        public ListSingleChoiceDialogBuilder addOnItemClickListener( OnListSingleChoiceDialogPositionCheckedListener onItemClickListener )
        {
            this.onListSingleChoiceDialogItemClickListener = onItemClickListener;
            return this;
        }
    
        /**
         * Adds OnListSingleChoiceDialogPositionCheckedListener to be called when Ok button is clicked
         * @param onOkBtnClickListener
         * @return  ListSingleChoiceDialogBuilder object
         */
        public ListSingleChoiceDialogBuilder addOnOkBtnClickListener( OnListSingleChoiceDialogPositionCheckedListener onOkBtnClickListener)
        {
            // Setting an Ok listener also makes the Ok button visible; a later enableOkBtn(false)
            // hides it again while keeping the listener.
            this.onClickListenerOkBtn = onOkBtnClickListener;
            this.bEnableOkBtn         = true;
            return this;
        }
        
        /**
         * Sets chosen position to specified. By default, when show dialog the 0 position
         * is highlighted.
         * Option valid for if you need to set some list item when dialog open.
         * @param chosenPosition    Position to be chosen initially
         * @return  ListSingleChoiceDialogBuilder object
         */
        public ListSingleChoiceDialogBuilder chosenPosition( int chosenPosition )
        {
            // Only the upper bound is checked, so with three labels a position of 3 throws, while
            // a negative value is accepted as is.
            if ( chosenPosition >= arrStrDataset.size() )
                throw new IllegalArgumentException( "Chosen position is #" + chosenPosition + " but size of Dataset is " +
                                                    arrStrDataset.size() );
            this.nStartChosenPosition = chosenPosition;
            return this;
        }
        
        /**
         * Specifies will the dialog be dismissed after item from ListView clicked
         * @param bool_value
         * @return  ListSingleChoiceDialogBuilder object
         */
        public ListSingleChoiceDialogBuilder dismissDialogAfterItemClick( boolean bool_value )
        {
            // When true, the adapter dismisses the dialog 500 ms after an accepted row click, not
            // at once.
            this.bDismissDialogAfterItemClick = bool_value;
            return this;
        }
        
        /**
         * returns object of ListSingleChoiceDialog "with (this)"
         */
        public ListSingleChoiceDialog build( Context context )
        {
            // Only creates the dialog; the caller still has to call show().
            return new ListSingleChoiceDialog( context, this );
        }
        
        /**
         *  Adds state of Ok button to visible or gone
         * @param bState    true - visible / false - gone  (default)
         * @return  ListSingleChoiceDialogBuilder object
         */
        public ListSingleChoiceDialogBuilder enableOkBtn( boolean bState )
        {
            this.bEnableOkBtn = bState;
            return this;
        }
    }
    
    /**
     * ListView's item click listener
     */
    public interface OnListSingleChoiceDialogPositionCheckedListener
    {
        /**
         * Receives the adapter position of the checked row: the clicked row for item clicks, or
         * the currently checked row for button clicks.
         */
        void onObtainClicked( int position );
    }
    
    /**
     * Inner, non-static adapter, so its rows use the dialog's isAllowClick,
     * bDismissDialogAfterItemClick and getContext directly.
     */
    public class StringListRecyclerViewAdapter extends RecyclerView.Adapter<StringListRecyclerViewAdapter.ViewHolder>
    {
        private final ArrayList<String>  m_arrStrDataset;
        private final ArrayList<Boolean> m_arrActiveData;
        /**
         * Sole record of which row is checked; onBindViewHolder derives every radio button's state
         * from it, and the dialog buttons report it through getChosenPosition.
         */
        private       int m_nPositionChecked;
        private final OnListSingleChoiceDialogPositionCheckedListener m_onListSingleChoiceDialogItemClickListener;
        
        /**
         * When item clicked boolean return to TRUE
         * dialog.dismiss() called delayed to have time for animation of item in ListView
         * SO, we need to prevent consecutive clicks
         */
        private boolean bClickedItem = false;
        
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            public RadioButton  radioButton;
            public LinearLayout llContent;
            public ViewHolder( View view )
            {
                super( view );
                radioButton = view.findViewById( R.id.radioButtonItem );
                llContent   = view.findViewById( R.id.llContent );
                // The click is taken on the whole row container rather than the radio button, so
                // the checked state only changes through onClick below.
                llContent.setOnClickListener( this );
            }
            
            /**
             * Click listener is on the whole item view - llContent
             */
            @Override
            public void onClick(View view)
            {
                if ( isAllowClick() )
                {
                    // Once a delayed dismiss is pending, and for rows flagged false in the enabled
                    // list, the click is ignored.
                    if ( !bClickedItem && ( m_arrActiveData == null || m_arrActiveData.get(getAdapterPosition()) ) )
                    {
                        // The previous position is kept so both rows rebind: the old one unchecks
                        // and the new one checks. Clicking the checked row again just rebinds that
                        // row.
                        int nLastChosenPosition = m_nPositionChecked;
                    
                        m_nPositionChecked = getAdapterPosition();
                        notifyItemChanged(nLastChosenPosition);
                        notifyItemChanged(m_nPositionChecked);
                    
                        // The listener runs after the checked position is updated, so
                        // getChosenPosition already returns the new row inside the callback.
                        if (m_onListSingleChoiceDialogItemClickListener != null)
                            m_onListSingleChoiceDialogItemClickListener.onObtainClicked(getAdapterPosition());
                    
                        if (bDismissDialogAfterItemClick)
                        {
                            // Set before posting, so further row clicks during the 500 ms wait do
                            // nothing; it is never reset afterwards.
                            bClickedItem = true;
                            view.postDelayed( new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    ListSingleChoiceDialog.this.dismiss();
                                }
                            }, 500 );
                        }
                    }
                }
            }
        }
        
        @Override
        public StringListRecyclerViewAdapter.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
        {
            // Passing false for attachToRoot leaves attaching the row to the RecyclerView itself.
            View   v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_list_strings_dialog_recycler_settings, parent, false );
            ViewHolder vh = new ViewHolder( v );
            // The typeface is applied once per created holder, so rebinding a recycled holder does
            // not repeat it.
            vh.radioButton.setTypeface( TypefaceHelper.getTypeface( getContext(), "fonts/roboto-regular.ttf" ) );
            return vh;
        }

        public StringListRecyclerViewAdapter( ArrayList<String>  arrStrDataset,
                                              ArrayList<Boolean> arrActiveData,
                                              OnListSingleChoiceDialogPositionCheckedListener onListSingleChoiceDialogItemClickListener,
                                              int position)
        {
            this.m_arrStrDataset     = arrStrDataset;
            this.m_arrActiveData     = arrActiveData;
            this.m_nPositionChecked  = position;
            this.m_onListSingleChoiceDialogItemClickListener = onListSingleChoiceDialogItemClickListener;
        }
        
        @Override
        public void onBindViewHolder(ViewHolder vh, int position)
        {
            // Recycled holders get their enabled state set again on each bind, but only when a
            // flags list exists.
            if ( m_arrActiveData != null )
                vh.radioButton.setEnabled( m_arrActiveData.get(position) );
            
            vh.radioButton.setText( m_arrStrDataset.get( position ) );
            
            // Both branches are needed because a recycled holder may still show the checked state
            // of the row it held before.
            if ( m_nPositionChecked == position)
                vh.radioButton.setChecked(true);
            else
                vh.radioButton.setChecked(false);
        }
        
        /**
         * Returning position of the currently checked item
         */
        public int getChosenPosition()
        {
            return m_nPositionChecked;
        }
        
        @Override
        public int getItemCount()
        {
            // The row count comes from the label list alone.
            return m_arrStrDataset.size();
        }
    }
    
    /**
     * Click listener for dialog's buttons
     */
    @Override
    public void onClick( View view )
    {
        // Button clicks share the debounce with row clicks. Cancel and Ok always dismiss, Custom
        // only when its dismiss flag is set, and each listener gets the checked position as it is
        // now, which may differ from the starting one.
        if ( isAllowClick() )
        {
            int viewId = view.getId();
            if (viewId == R.id.btnCancel)
            {
                if (onClickListenerCancelBtn != null)
                    onClickListenerCancelBtn.onObtainClicked(m_stringListRecyclerViewAdapter.getChosenPosition());
                
                dismiss();
            } else if (viewId == R.id.btnCustom)
            {
                if (onClickListenerCustomBtn != null)
                    onClickListenerCustomBtn.onObtainClicked(m_stringListRecyclerViewAdapter.getChosenPosition());
                
                if (bDismissDialogAfterCustomBtnClick)
                    dismiss();
            } else if (viewId == R.id.btnOk)
            {
                if (onClickListenerOkBtn != null)
                    onClickListenerOkBtn.onObtainClicked(m_stringListRecyclerViewAdapter.getChosenPosition());
    
                dismiss();
            }
        }
    }
    
    /**
     * Inner layout manager that, on its first layout with items, sizes the RecyclerView so the
     * whole list fits on screen between the title, the button row and the top and bottom margins.
     */
    public class CappedHeightLinearLayoutManager extends LinearLayoutManager
    {
        // For calculating MAX height of list strings recycler
        // We will use one view to calculate measured height
        boolean isCalculated = false;
        
        public CappedHeightLinearLayoutManager(Context context)
        {
            super(context);
        }
        
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // The normal layout runs first; the sizing below only adjusts the RecyclerView's own
            // layout params.
            super.onLayoutChildren(recycler, state);
            
            if ( isCalculated || getItemCount() == 0 )
                return;
            
            // Every row is assumed to be as tall as row 0, which is measured as a sample.
            View view = recycler.getViewForPosition( 0 );
            if (view != null)
            {
                measureChildWithMargins( view, 0, 0 );
                if (getItemCount() > 0)
                {
                    // For example, 10 rows of 48 px give 480 px.
                    int nMeasuredListStringsHeight = view.getMeasuredHeight() * getItemCount();
                    
                    // The full display size is used, not the dialog window's size.
                    WindowManager windowManager = (WindowManager) getContext().getSystemService( Context.WINDOW_SERVICE );
                    Display display = windowManager.getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    
                    int nScreenWidth  = size.x;
                    int nScreenHeight = size.y;
                    
                    LinearLayout llButtonsDialog           = findViewById(R.id.llButtons);
                    TextView     tvTitleDialog             = findViewById(R.id.tvTitleDialog);
                    // measure(0,0) measures with an unspecified spec, giving each view's natural
                    // height for the calculation below.
                    tvTitleDialog.measure(0,0);
                    llButtonsDialog.measure(0,0);
                    // For example, with a 1920 px screen, a 100 px title, 120 px of buttons and a
                    // 32 px margin, the space is 1920-100-120-64 = 1636 px. A 480 px list keeps
                    // its height, while 50 rows of 48 px (2400 px) are capped at 1636 px and
                    // scroll.
                    int nDesiredHeight = nScreenHeight - tvTitleDialog.getMeasuredHeight() - llButtonsDialog.getMeasuredHeight() -
                                         getContext().getResources().getDimensionPixelOffset( R.dimen.dialog_list_margin_top_bottom ) * 2;
                    if (nMeasuredListStringsHeight > nDesiredHeight)
                        nMeasuredListStringsHeight = nDesiredHeight;
                    
                    // In landscape the list takes the full screen width.
                    int nDesiredWidth = nScreenWidth;
                    // in portrait orientation, side margins are requested
                    if ( getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
                    {
                        int nMarginLeftRight =  getContext().getResources().getDimensionPixelOffset( R.dimen.dialog_list_margin_left_right );
                        nDesiredWidth = nScreenWidth - nMarginLeftRight * 2;
                    }
                    
                    // The cast requires the RecyclerView's parent in the layout to be a
                    // LinearLayout.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_recyclerViewStrings.getLayoutParams();
                    layoutParams.height = nMeasuredListStringsHeight;
                    layoutParams.width  = nDesiredWidth;
                    m_recyclerViewStrings.setLayoutParams( layoutParams );
                    // setLayoutParams requests a new layout, and this flag keeps that pass from
                    // measuring and resizing again.
                    isCalculated = true;
                }
            }
        }
    }
    
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Must come before setContentView, since window features have to be requested before
        // content is added.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        // The transparent window background lets the inflated layout supply the dialog's visible
        // background.
        getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        setCancelable( true );
        setContentView( R.layout.dialog_list_strings_settings );
        
        TextView tvTitleDialog = findViewById( R.id.tvTitleDialog );
        tvTitleDialog.setText( strTitleDialog );
        tvTitleDialog.setTypeface( TypefaceHelper.getTypeface( getContext(), "fonts/roboto-medium.ttf" ) );
        
        m_tvCancel = findViewById(R.id.btnCancel);
        m_tvCancel.setTypeface( TypefaceHelper.getTypeface( getContext(), "fonts/roboto-medium.ttf" ) );
        m_tvCancel.setOnClickListener( this );
        
        m_tvCustom = findViewById(R.id.btnCustom);
        m_tvCustom.setTypeface( TypefaceHelper.getTypeface( getContext(), "fonts/roboto-medium.ttf" ) );
        m_tvCustom.setOnClickListener( this );
        if ( bEnableCustomBtn )
        {
            m_tvCustom.setText( strCustomBtnText );
            m_tvCustom.setVisibility(View.VISIBLE);
        }
        else
            m_tvCustom.setVisibility(View.GONE);
    
        m_tvOk = findViewById(R.id.btnOk);
        m_tvOk.setTypeface( TypefaceHelper.getTypeface( getContext(), "fonts/roboto-medium.ttf" ) );
        m_tvOk.setOnClickListener( this );
        if ( bEnableOkBtn )
            m_tvOk.setVisibility(View.VISIBLE);
        else
            m_tvOk.setVisibility(View.GONE);
    
        // Runs only once the dialog is shown, after the adapter and RecyclerView below have been
        // assigned, so a preselected row far down the list starts in view.
        setOnShowListener( new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow( DialogInterface dialogInterface )
            {
                m_recyclerViewStrings.scrollToPosition( m_stringListRecyclerViewAdapter.getChosenPosition() );
            }
        } );
        // The adapter is created on every onCreate from the values copied from the builder,
        // starting with nStartChosenPosition checked.
        m_stringListRecyclerViewAdapter = new StringListRecyclerViewAdapter( arrStrDataset, arrActiveData, onListSingleChoiceDialogItemClickListener, nStartChosenPosition );
        
        // Recycler's part
        m_recyclerViewStrings = findViewById( R.id.recyclerViewStrings );
        m_linearLayoutManager = new CappedHeightLinearLayoutManager(getContext());
        m_recyclerViewStrings.setLayoutManager(m_linearLayoutManager);
        m_recyclerViewStrings.setAdapter( m_stringListRecyclerViewAdapter );
    }
}
