/*
 * Arranges visible children in a grid of equal-width columns, filling rows from left to right with
 * an optional gap between columns and between rows. onMeasure works out the column width and the
 * total height, and onLayout places the children with that stored width, so the two walk the
 * children with the same row-wrap rules. The column count and gap come from the layout's own tag
 * at construction or from the setters. When that tag did not set them, a child whose tag is a
 * positive integer spans that many columns.
 */
package com.service.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.service.utils.DimenUtilsKt;

/**
 * 按列数平均分配子控件宽度的布局
 */
public class AvgFaceLayout extends ViewGroup {
    private int mColumnCount = 5;

    /**
     * Gap in pixels between columns and between rows; the tag gives it in dp, setSpan in pixels.
     */
    private int mSpan = 0;
    /**
     * Column width from the last measure pass; onLayout reads it, so layout must follow measure.
     */
    private int mBlockWidth;

    /**
     * True once the layout's own tag has been parsed; child tags are then ignored for spanning.
     */
    private boolean isTagSet;
    
    public AvgFaceLayout(Context context) {
        super(context);
        init();
    }

    public AvgFaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvgFaceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * Reads whatever tag the View constructor has already set. "5" gives 5 columns with no gap,
     * "4:8" gives 4 columns and an 8dp gap, and an empty tag leaves the defaults.
     */
    public void init() {
    	
    	// tag 格式为 "列数" 或 "列数:间距(dp)"
    	String tag = (String) getTag();
    	if (tag != null) {
    		if ("".equals(tag.trim())) {
    			return;
    		}
    		
    		try {
    			
    			mColumnCount = Integer.valueOf(tag);
    			isTagSet = true;
    			
    		} catch (Exception e) {                                     
    			// If only the second part fails to parse, the column count may already have
    			// changed while isTagSet stays false.
    			try {
    				String[] ss = tag.split(":");
    				mColumnCount = Integer.valueOf(ss[0]);
    				mSpan = DimenUtilsKt.dp2px(Integer.valueOf(ss[1]));
    				isTagSet = true;
    			} catch (Exception e2) {
    			}
    			
			}
    	}
    }

	public void setSpan(int span) {
        mSpan = span;
        requestLayout();
    }

    /**
     * Must be positive, because onMeasure divides by it.
     */
    public void setColumnCount(int columnCount) {
        mColumnCount = columnCount;
        requestLayout();
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    private int findVisibleChildCount() {
        int count = 0;
        for (int a = 0, N = getChildCount(); a < N; a++) {
            View layout = getChildAt(a);
            if (layout.getVisibility() != View.GONE) {
                count++;
            }
        }
        return count;
    }

    /* 
     * 把它自己计算出来的大小需要用这两个方法，通过 setMeasuredDimension() 保存起来
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Width left after the gaps is shared equally, and leftover pixels are dropped: 1000px, 5
        // columns and a gap of 10 give (1000-40)/5 = 192.
        int blockWidth = (maxWidth - (mColumnCount - 1) * mSpan) / mColumnCount;
        int childBlockWidth = MeasureSpec.makeMeasureSpec(blockWidth, MeasureSpec.EXACTLY);
        // 1-based column where the next child starts in the current row.
        int blockWidthSpan = 1;
        
        int N = getChildCount();

        // The row count uses visible children and ignores spans. Each child gets an exact height
        // equal to the offered height minus the row gaps, divided by rows: 400px, 2 rows and a gap
        // of 10 give 195. The row==0 case avoids division by zero.
        int row = (int) Math.ceil((float) findVisibleChildCount() / mColumnCount);
        int childHeight = (MeasureSpec.getSize(heightMeasureSpec) - ((row - 1) * mSpan)) / (row == 0 ? 1
                : row);
        int childBlockHeight = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        // Starts at the per-child height rather than zero, so the first row is at least that tall.
        int rowHeight = childHeight;
        for (int a = 0; a < N; a++) {
            View layout = getChildAt(a);
            if (layout.getVisibility() == View.GONE) {
                // GONE children take no column, here as in onLayout.
                continue;
            }
            
        	/**
        	 * 子控件 tag 为正整数时，表示其占用的列数
        	 */
    		if (!isTagSet) {
    			Object object = layout.getTag();
    			if (object != null && object instanceof String) {
    				if (!"".equals(object.toString().trim())) {
    					
    					String spanStr = (String) object;
    					int span = stringToInteger(spanStr);
    					if (span != Integer.MIN_VALUE && span > 0) {
        		    		
        		    		// A span that runs past the last column is cut to the columns left:
        		    		// with 5 columns, a span of 3 starting at column 4 becomes 2.
        		    		if (blockWidthSpan <= mColumnCount) {
        	    				if (blockWidthSpan + span - 1 > mColumnCount) {
        	    					span = mColumnCount - blockWidthSpan + 1;
    							}
        	    			}
        		    		
        		    		// A spanned child's width includes the gaps it covers: 3 columns of
        		    		// 192 with a gap of 10 give 596.
        		    		int width = blockWidth * span + (span - 1) * mSpan;
        		    		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        		    		layout.measure(widthSpec, childBlockHeight);
        		    		int iChildHeight = layout.getMeasuredHeight();
        		    		if (iChildHeight > rowHeight) {
        		    			rowHeight = iChildHeight;
        		    		}
        		    		
        		    		int spanTmp = blockWidthSpan + span - 1;
        		    		// The row closes when this child reaches or passes the last column;
        		    		// the counter is reset to 0 and then raised to 1 below.
        		    		if (spanTmp >= mColumnCount || (blockWidthSpan == 1 && span >= mColumnCount)) {
        		    			maxHeight += mSpan + rowHeight;
        		    			rowHeight = 0;
        		    			blockWidthSpan = 0;
        					}else{
        						blockWidthSpan += span - 1;
        					}
        		    		blockWidthSpan++;
        		    		continue;
        				}
    				}
    			}
    		}

            layout.measure(childBlockWidth, childBlockHeight);

            // With one column, each child is a row of its own, with the gap that onLayout adds
            // after it.
            if (mColumnCount <= 1) {
            	maxHeight += mSpan + layout.getMeasuredHeight();
            }else{
            	int iChildHeight = layout.getMeasuredHeight();
            	if (iChildHeight > rowHeight) {
            		rowHeight = iChildHeight;
            	}
            	// Here blockWidthSpan is the column this child occupies; at the last column the
            	// row height plus a gap is added and the next child starts at column 1.
            	if (blockWidthSpan >= mColumnCount) {
    				maxHeight += mSpan + rowHeight;
    				rowHeight = 0;
    				blockWidthSpan = 0;
    			}
            	blockWidthSpan++;
            }

        }

        // Adds the open last row. Each closed row already added a trailing gap, so a grid whose
        // last row is full ends with one gap.
        if (mColumnCount > 1 && blockWidthSpan <= mColumnCount) {
            maxHeight += rowHeight;
        }

        mBlockWidth = blockWidth;
        // Width is always the offered size, whatever the spec mode.
        setMeasuredDimension(maxWidth, maxHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // column and row are pixel offsets here, not indexes; widthSpan is the 1-based column, as
        // in onMeasure.
        int column = 0;
        int row = 0;
        int rowHeight = 0;
        int widthSpan = 1;

        int N = getChildCount();
        for (int a = 0; a < N; a++) {
            View layout = getChildAt(a);
            if (layout.getVisibility() == View.GONE) {
                continue;
            }
        	/**
        	 * 子控件 tag 为正整数时，表示其占用的列数
        	 */

        	if (!isTagSet) {
        		Object object = layout.getTag();
        		if (object != null && object instanceof String) {
        			if (!"".equals(object.toString().trim())) {
        				String strSpan = (String)object;
        				int span = stringToInteger(strSpan);
        				if (span != Integer.MIN_VALUE && span > 0) {
        					layout.layout(column, row, column + layout.getMeasuredWidth(), row + layout.getMeasuredHeight());
        					if (layout.getMeasuredHeight() > rowHeight) {
        						rowHeight = layout.getMeasuredHeight();
        					}
        					// getWidth() equals the measured width that layout() has just applied.
        					column += layout.getWidth() + mSpan;
        					widthSpan += (span - 1);
        					// Wraps when the child ended at or past the last column, the same rule
        					// onMeasure uses.
        					if (widthSpan + 1 > mColumnCount) {
        						widthSpan = 0;
        						column = 0;
        						row += mSpan + rowHeight;
        						rowHeight = 0;
        					}
        					widthSpan ++;
        					continue;
        				}
        			}
        		}
        	}

            // Ordinary children get the stored column width from onMeasure.
            layout.layout(column, row, column + mBlockWidth, row + layout.getMeasuredHeight());
            
            if (mColumnCount <= 1) {
            	row += layout.getHeight() + mSpan;
            }else{
            	column += mBlockWidth + mSpan;
            	if (layout.getMeasuredHeight() > rowHeight) {
            		rowHeight = layout.getMeasuredHeight();
            	}
            	if (widthSpan >= mColumnCount) {
            		widthSpan = 0;
            		column = 0;
            		row += rowHeight + mSpan;
            		rowHeight = 0;
            	}
            	widthSpan++;
            }

        }
    }
    
    /**
     * Returns Integer.MIN_VALUE for text that is not an integer, which callers treat as no span.
     */
    private int stringToInteger(String spanStr){
    	int span  = Integer.MIN_VALUE;
    	try {
    		span = Integer.valueOf(spanStr);
		} catch (Exception e) {
		}
    	return span;
    }
}
