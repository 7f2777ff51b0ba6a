package com.norlatra.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports when scrolling starts and stops through ChangeScrollStatusListener.
 */
public class CustomScrollView extends ScrollView
{
	/**
	 * -1 means no reference Y is recorded. The next onScrollChanged stores one.
	 */
	protected int							m_nOldY = -1;
	protected boolean						m_bIsScroll = false;
	
	protected ChangeScrollStatusListener	m_changeScrollStatusListener = null;

	/**
	 * Y at the last check after the finger was lifted.
	 */
	protected int							m_nCheckedY;

	/**
	 * Runs after the finger is lifted: while a fling still moves the view it checks again, and once
	 * the position holds it reports the stop and resets the state.
	 */
	private final Runnable					m_stopCheck = new Runnable()
	{
		@Override
		public void run()
		{
			if(getScrollY() != m_nCheckedY)
			{
				m_nCheckedY = getScrollY();
				postDelayed(this, 100);
				return;
			}
			if(m_changeScrollStatusListener != null)
			{
				m_changeScrollStatusListener.onStopScroll();
			}
			m_bIsScroll = false;
			m_nOldY = -1;
		}
	};
	
	// Include OnStartScroll and OnStopScroll callbacks
	public interface ChangeScrollStatusListener
	{
		void onStartScroll();
		void onStopScroll();
	}
	
	public CustomScrollView(Context context, AttributeSet attrs) 
	{
	    super(context, attrs);
	    initScrollView();
	}
	
	public void initScrollView()
	{
		setOnTouchListener((v, event) -> handleScrollTouch(v, event));
	}
	
	public static boolean onScrollTouch(CustomScrollView scrollView, View v, MotionEvent event)
	{
		return scrollView.handleScrollTouch(v, event);
	}

	/**
	 * Only ACTION_UP is handled: once a fling that follows it ends, a stop is reported and the
	 * state reset. Returning false lets ScrollView still process every touch.
	 */
	private boolean handleScrollTouch(final View v, MotionEvent event) 
	{
	    switch (event.getAction()) 
	    {
	        case MotionEvent.ACTION_UP:
	        	// User relese finger - scroll stops when the fling that may follow ends
	        	m_nCheckedY = getScrollY();
	        	removeCallbacks(m_stopCheck);
	        	postDelayed(m_stopCheck, 100);
	        	break;
	    
	        case MotionEvent.ACTION_CANCEL:
	        case MotionEvent.ACTION_MOVE:
	            break;
	    }
	    
	    return false;
	}
	
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) 
	{
		// First callback after a reset: the current position becomes the reference.
		if(m_nOldY == -1)
		{
			m_nOldY = t;
			
			m_bIsScroll = false;
		}
		
		// Right after a reset t equals m_nOldY, so the first callback reports a start. Later, an
		// unchanged t reports a stop and resets the state.
		if(t == m_nOldY)
		{
			// This mean that scroll has been stopped
			
			if(m_bIsScroll)
			{
				// we already start scrolling
				if(m_changeScrollStatusListener != null)
				{
					m_changeScrollStatusListener.onStopScroll();
				}
				
				m_bIsScroll = false;
				m_nOldY = -1;
			}else{
				// this is first click
				if(m_changeScrollStatusListener != null)
				{
					m_changeScrollStatusListener.onStartScroll();
				}
				
				m_bIsScroll = true;
			}
		}else{
			// else we're still scrolling
			m_nOldY = t;
		}
		
	    super.onScrollChanged(l, t, oldl, oldt);
	}
	
	public void setOnScrollStatusListener(ChangeScrollStatusListener changeScrollStatusListener)
	{
		m_changeScrollStatusListener = changeScrollStatusListener;
	}
}
