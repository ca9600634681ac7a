package com.daltenor.maties.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Vertical layout whose two XML children are FrameLayouts: child 0 the header, child 1 the
 * content. The content starts hidden and a tap on the header toggles it. The listener is told
 * after every change.
 */
public class ExpandableLayout extends LinearLayout {

    public interface ExpandableLayoutListener {
        void update();
    }

    private FrameLayout headerLayout;
    private FrameLayout contentLayout;
    private ExpandableLayoutListener listener;
    private Boolean opened = false;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerLayout = (FrameLayout) getChildAt(0);
        contentLayout = (FrameLayout) getChildAt(1);
        contentLayout.setVisibility(GONE);
        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opened) {
                    hide();
                } else {
                    show();
                }
            }
        });
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public FrameLayout getHeaderLayout() {
        return headerLayout;
    }

    public FrameLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Does nothing when already open.
     */
    public void show() {
        if (!opened) {
            setOpened(true);
        }
    }

    /**
     * Does nothing when already closed.
     */
    public void hide() {
        if (opened) {
            setOpened(false);
        }
    }

    public Boolean isOpened() {
        return opened;
    }

    private void setOpened(boolean opened) {
        this.opened = opened;
        contentLayout.setVisibility(opened ? VISIBLE : GONE);
        if (listener != null) {
            listener.update();
        }
    }
}
