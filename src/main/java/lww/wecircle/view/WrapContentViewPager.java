/*
 * A ViewPager whose height is forced to a per-page value the caller records with setPageHeight.
 * selectPage picks the current page and pushes its stored height into the layout params, and
 * onMeasure measures with exactly that height, or 0 when none is recorded. Heights are kept in a
 * map keyed by position, with gaps padded to 0 so the map size works as a bound check.
 */
package lww.wecircle.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类别名称：	WrapContentViewPager 
 * 描述：		这是一个自适应高度的ViewPager
 */
public class WrapContentViewPager extends ViewPager {    

	private Map<Integer, Integer> pageHeights = new HashMap<Integer,Integer>();  //保存每页的高度  
	private int currentPage = 0;  
	
    public WrapContentViewPager(Context context) {    
        super(context);    
    }    
    
    public WrapContentViewPager(Context context, AttributeSet attrs) {    
        super(context, attrs);    
    }   
    
    /**
     * 当ViewPager切换页面时，重新设置viewpage高度
     * @param page
     */
    public void selectPage(int page) {    
    	this.currentPage = page;  
        // Relies on keys 0..size-1 being contiguous, which setPageHeight keeps; after
        // setPageHeight(2, 300) the map is {0:0, 1:0, 2:300}, size 3.
        if (pageHeights.size() > page) {  
            // Assumes the parent is a LinearLayout; other parents' params make this cast throw.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();    
            if (params == null) {    
            	params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeights.get(page));  
            } else {    
            	params.height = pageHeights.get(page);  
            }    
            setLayoutParams(params);    
        }  
    }    
  
    /**
     * 设置viewpage页的高度
     * @param position
     * @param height
     */
    public void setPageHeight(int position, int height) {
    	// Example: size 1 and position 3 puts 1:0 and 2:0, then 3:height; position equal to size
    	// needs no padding, and a smaller position just overwrites.
    	if (pageHeights.size() < position) {  
    		/** 缺失的页先补高度0 */
    		for (int j = pageHeights.size(); j <= position - 1; j++) {  
    			pageHeights.put(pageHeights.size(), 0);  
            }    
        }  
        pageHeights.put(position, height);  
    }  
  
    @Override    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {    
        int height = 0;    
        if (pageHeights.size() > currentPage) {    
            height = pageHeights.get(currentPage);   
        }    
        // EXACTLY ignores the children's own heights, so an unrecorded page measures as 0 tall.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);    
    }    
}
