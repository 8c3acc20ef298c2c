/*
 * Horizontal scroller that ignores touch scrolling and lets a callback size its pages. attachViews
 * adds the views, hidden, to the single child container and registers a one-shot layout listener.
 * On the first global layout the listener asks the callback for each view's size within the
 * scroller's measured bounds and re-adds the views visible at those sizes. It then scrolls past
 * the views before firstVisibleIndex.
 */
package eu.brimevel.machine.dubdrumpad.main;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

public class SlideView extends HorizontalScrollView {
	
	public SlideView(Context context) {
		super(context);
		disableFadingEdges(context);
	}
	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		disableFadingEdges(context);
	}
	public SlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		disableFadingEdges(context);
	}
	void disableFadingEdges(Context context) {
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
	}
	
	
	
	
	
	public interface SlideLayoutCallback {
		void measureChild(int index, int maxWidth, int maxHeight, int[] outSize);
		void onBeforeLayout();
	}
	
	public void attachViews(View[] views, int firstVisibleIndex, SlideLayoutCallback callback) {
		// The scroller must already hold a ViewGroup as child 0. That container should be empty,
		// so the appended views become children 0 to n-1, which the listener later removes.
		ViewGroup container = (ViewGroup)getChildAt(0);
		
		for(int i=0;i<views.length;++i) {
			// The views stay hidden until the listener has sized them.
			views[i].setVisibility(View.INVISIBLE);
			container.addView(views[i]);
		}
		
		SlideView.ChildLayoutListener listener = new SlideView.ChildLayoutListener(container, views, firstVisibleIndex, callback);		
		getViewTreeObserver().addOnGlobalLayoutListener(listener);
		
	}
	
	/**
	 * Both touch handlers return false, so the user cannot drag to scroll; only scrollBy and
	 * scrollTo move the view.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}


	
	class ChildLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		SlideLayoutCallback callback;
		
		View[] views;
		ViewGroup container;
		int firstVisibleIndex;
		int scrollOffset = 0;
		
		public ChildLayoutListener(ViewGroup container, View[] views, int firstVisibleIndex, SlideLayoutCallback callback) {
			this.container = container;
			this.views = views;
			this.firstVisibleIndex = firstVisibleIndex;
			this.callback = callback;
		}
		
        @Override
        public void onGlobalLayout() {

        	
            final SlideView slideView = SlideView.this;
            // Unregistering first makes this run only once, even though re-adding the children
            // triggers further layouts.
            slideView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            
            
            
            callback.onBeforeLayout();
            
            container.removeViewsInLayout(0, views.length);
            
            int maxWidth = slideView.getMeasuredWidth();
            int maxHeight = slideView.getMeasuredHeight();
            int[] result = new int[2];
            scrollOffset = 0;
            for(int i=0;i<views.length;++i) {
            	// result is reused across calls and filled as width, then height. A callback that
            	// leaves it untouched gets the previous view's size.
            	callback.measureChild(i,maxWidth,maxHeight, result);
            	views[i].setVisibility(View.VISIBLE);	            	
            	container.addView(views[i],result[0],result[1]);
            	// Sums the widths of the views before firstVisibleIndex. For example, widths 300 and 200
            	// with firstVisibleIndex 2 scroll by 500 px.
            	if(i<firstVisibleIndex)
            		scrollOffset += result[0];
            }
            

            
            // Posting makes the scroll happen after the layout pass that the re-added children
            // request, when their widths are in place.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                	slideView.scrollBy(scrollOffset, 0);
                }});
        }
	}	
    
}
