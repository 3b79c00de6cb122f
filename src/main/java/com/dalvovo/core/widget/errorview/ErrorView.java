/*
 * FrameLayout that overlays content with either a spinning loading layout or one error panel
 * shared by three states: error, empty and no network. init reads XML attributes into each state's
 * image, text and image and retry visibility. The general ev_image, ev_text, ev_show_image and
 * ev_show_retry values act as defaults that per-state attributes override. Every public state
 * method first calls hideAll, then setErrorStatus or setLoadingStatus shows only the chosen
 * layout. Retry clicks go to the listener given to setRetryClick, while the view's own click
 * handler does nothing.
 */
package com.dalvovo.core.widget.errorview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s360.servicelibiary.R;
import com.service.utils.DimenUtilsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 错误页面区域
 */
public class ErrorView extends FrameLayout implements View.OnClickListener{

    private LinearLayout mErrorView;
    private LinearLayout mLoadingLayout;
    private TextView mLoadingText;
    private TextView mRetryView;
    private ErrorLoadingView mLoadingView;
    private ImageView mErrorImage;
    private TextView mErrorText;

    /**
     * Holds the two top-level child layouts, filled in init, so that hideAll can hide each of
     * them.
     */
    private List<View> views = new ArrayList<>();

    public ErrorView(@NonNull Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public ErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * Per-state settings are read when setError, setEmpty, setNoNetwork or setLoading runs, so
     * assigning one changes how the next call looks; init fills them from attributes.
     */
    public boolean showLoadingText;
    public int noNetworkImage;
    public CharSequence noNetworkText;
    public boolean noNetworkShowRetry;

    public int emptyImage;
    public CharSequence emptyText;
    public boolean emptyShowRetry;

    public int errorImage;
    public CharSequence errorText;
    public boolean errorShowRetry;

    public CharSequence loadingText;

    public boolean noNetworkShowImage;
    public boolean emptyShowImage;
    public boolean errorShowImage;

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Attaching to this view lets the following findViewById calls resolve the inflated
        // children; each constructor passes 0 as defStyleRes.
        LayoutInflater.from(context).inflate(R.layout.layout_errorview_content, this, true);
        mLoadingLayout = findViewById(R.id.ev_loadingLayout);
        mLoadingView = findViewById(R.id.ev_loadingView);
        mLoadingText = findViewById(R.id.ev_loadingText);
        mErrorView = findViewById(R.id.ev_errorView);
        mErrorImage = findViewById(R.id.ev_errorImage);
        mErrorText = findViewById(R.id.ev_errorText);
        mRetryView = findViewById(R.id.ev_retryView);

        views.clear();
        views.addAll(Arrays.asList(mLoadingLayout, mErrorView));

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ErrorView, defStyleAttr, defStyleRes);

        int image = ta.getResourceId(R.styleable.ErrorView_ev_image, 0);
        CharSequence text = ta.getText(R.styleable.ErrorView_ev_text);
        boolean showImage = ta.getBoolean(R.styleable.ErrorView_ev_show_image, true);
        boolean showRetry = ta.getBoolean(R.styleable.ErrorView_ev_show_retry, true);

        // The general values are copied into all three states before the loop, so a per-state
        // attribute overrides only its own state; for example, ev_image A with ev_error_image B
        // gives errorImage B, while emptyImage and noNetworkImage stay A.
        noNetworkImage = image;
        emptyImage = image;
        errorImage = image;

        noNetworkText = text;
        emptyText = text;
        errorText = text;

        noNetworkShowRetry = showRetry;
        emptyShowRetry = showRetry;
        errorShowRetry = showRetry;

        noNetworkShowImage = showImage;
        emptyShowImage = showImage;
        errorShowImage = showImage;

        // Only attributes actually present are visited, so each default in this loop, such as
        // 13sp, radius 30 or interval 70, is used only when a present value cannot be resolved.
        int cnt = ta.getIndexCount();
        for (int i = 0; i < cnt; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.ErrorView_ev_loading_image) {
                mLoadingView.setImageResource(ta.getResourceId(attr, 0));
            } else if (attr == R.styleable.ErrorView_ev_loading_text) {
                loadingText = ta.getText(attr);
                mLoadingText.setText(loadingText);
            } else if (attr == R.styleable.ErrorView_ev_text_color) {
                mErrorText.setTextColor(ta.getColorStateList(attr));
            } else if (attr == R.styleable.ErrorView_ev_text_size) {
                mErrorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(attr, DimenUtilsKt.sp2px(13)));
            } else if (attr == R.styleable.ErrorView_ev_loading_text_color) {
                mLoadingText.setTextColor(ta.getColorStateList(attr));
            } else if (attr == R.styleable.ErrorView_ev_loading_text_size) {
                mLoadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(attr, DimenUtilsKt.sp2px(13)));
            } else if (attr == R.styleable.ErrorView_ev_loading_show_text) {
                showLoadingText = ta.getBoolean(attr, false);
            } else if (attr == R.styleable.ErrorView_ev_loading_image_radius) {
                // When these two attributes are absent, the loading view keeps radus and interval
                // at 0, so it reposts without delay and does not turn.
                mLoadingView.setRadus(ta.getFloat(attr, 30));
            } else if (attr == R.styleable.ErrorView_ev_loading_interval) {
                mLoadingView.setInterval(ta.getInt(attr, 70));
            } else if (attr == R.styleable.ErrorView_ev_error_image) {
                errorImage = ta.getResourceId(attr, image);
            } else if (attr == R.styleable.ErrorView_ev_error_text) {
                errorText = ta.getText(attr);
            } else if (attr == R.styleable.ErrorView_ev_error_show_retry) {
                errorShowRetry = ta.getBoolean(attr, showRetry);
            } else if (attr == R.styleable.ErrorView_ev_error_show_image) {
                errorShowImage = ta.getBoolean(attr, showImage);
            } else if (attr == R.styleable.ErrorView_ev_empty_image) {
                emptyImage = ta.getResourceId(attr, image);
            } else if (attr == R.styleable.ErrorView_ev_empty_text) {
                emptyText = ta.getText(attr);
            } else if (attr == R.styleable.ErrorView_ev_empty_show_retry) {
                emptyShowRetry = ta.getBoolean(attr, showRetry);
            } else if (attr == R.styleable.ErrorView_ev_empty_show_image) {
                emptyShowImage = ta.getBoolean(attr, showImage);
            } else if (attr == R.styleable.ErrorView_ev_nonetwork_image) {
                noNetworkImage = ta.getResourceId(attr, image);
            } else if (attr == R.styleable.ErrorView_ev_nonetwork_text) {
                noNetworkText = ta.getText(attr);
            } else if (attr == R.styleable.ErrorView_ev_nonetwork_show_retry) {
                noNetworkShowRetry = ta.getBoolean(attr, showRetry);
            } else if (attr == R.styleable.ErrorView_ev_nonetwork_show_image) {
                noNetworkShowImage = ta.getBoolean(attr, showImage);
            } else if (attr == R.styleable.ErrorView_ev_retry_background) {
                mRetryView.setBackgroundResource(ta.getResourceId(attr, 0));
            } else if (attr == R.styleable.ErrorView_ev_retry_text_color) {
                mRetryView.setTextColor(ta.getColorStateList(attr));
            } else if (attr == R.styleable.ErrorView_ev_retry_text) {
                mRetryView.setText(ta.getText(attr));
            }
        }
        // The TypedArray must not be read after recycle, so every value is taken inside the loop
        // above.
        ta.recycle();

        setOnClickListener(this);
        // hideAll clears the listener that was just set and makes the view non-clickable, so the
        // view starts hidden with no click handling.
        hideAll();
    }

    /**
     * Left empty: it matters only as the listener set by setLoading(), which makes the view
     * clickable so that taps during loading are consumed.
     */
    @Override
    public void onClick(View v) {

    }

    public void setRetryClick(OnClickListener click) {
        mRetryView.setOnClickListener(click);
    }

    /**
     * Hides the whole view and both layouts and makes it non-clickable; it does not stop the
     * loading animation or reset the retry button and image, which setErrorStatus sets on every
     * call.
     */
    public void hideAll() {
        setVisibility(GONE);
        setOnClickListener(null);
        setClickable(false);
        for(int i = 0, size = views.size(); i < size; i++) {
            views.get(i).setVisibility(GONE);
        }
    }

    /**
     * Shows the error panel without touching mLoadingLayout, so callers must hide that layout
     * first; every public caller does this through hideAll.
     */
    private void setErrorStatus(int image, CharSequence error, boolean showImage, boolean showRetry) {
        setVisibility(VISIBLE);
        mErrorView.setVisibility(VISIBLE);
        mErrorImage.setImageResource(image);
        mErrorText.setText(error);
        if (showImage) {
            mErrorImage.setVisibility(VISIBLE);
        } else {
            mErrorImage.setVisibility(GONE);
        }
        if (showRetry) {
            mRetryView.setVisibility(VISIBLE);
        } else {
            mRetryView.setVisibility(GONE);
        }
    }

    /**
     * mLoadingView.start() restarts the spin, so repeated loading calls keep a single loop; the
     * text is updated only when it is shown.
     */
    private void setLoadingStatus(CharSequence txt, boolean showLoadingText) {
        setVisibility(VISIBLE);
        mLoadingLayout.setVisibility(VISIBLE);
        // 开始动画
        mLoadingView.start();
        if (showLoadingText) {
            mLoadingText.setVisibility(View.VISIBLE);
            mLoadingText.setText(txt);
        } else {
            mLoadingText.setVisibility(View.GONE);
        }
    }

    /**
     * Only the image falls back to errorImage when null; text and flags are used exactly as
     * passed, so a null error leaves the text empty.
     */
    public void showError(Integer image, CharSequence error, boolean showImage, boolean showRetry) {
        hideAll();
        if (image == null) {
            setErrorStatus(errorImage, error, showImage, showRetry);
        } else {
            setErrorStatus(image, error, showImage, showRetry);
        }
    }

    /** 请求成功 */
    public void setSuccessForList(List<?> list) {
        // A null or empty list shows the empty state, while any element at all hides everything.
        if (list == null || list.isEmpty()) {
            setEmpty();
        } else {
            hideAll();
        }
    }

    public void setError() {
        hideAll();
        setErrorStatus(errorImage, errorText, errorShowImage, errorShowRetry);
    }

    /** 数据为空真实数据为空 */
    public void setEmpty() {
        hideAll();
        setErrorStatus(emptyImage, emptyText, emptyShowImage, emptyShowRetry);
    }

    /** 请求失败也就是请求错误 */
    public void setNoNetwork() {
        hideAll();
        setErrorStatus(noNetworkImage, noNetworkText, noNetworkShowImage, noNetworkShowRetry);
        // Of the state methods, only this one stops the loading animation.
        mLoadingView.stop();
    }

    /** 正在请求 */
    public void setLoading() {
        hideAll();
        // Restores the click listener that hideAll cleared, so this overload consumes taps while
        // loading, unlike the two-argument overload, which leaves the view non-clickable.
        setOnClickListener(this);
        setLoadingStatus(loadingText, showLoadingText);
    }

    /** 正在请求 */
    public void setLoading(CharSequence loadingText, boolean showLoadingText) {
        hideAll();
        setLoadingStatus(loadingText, showLoadingText);
    }
}
