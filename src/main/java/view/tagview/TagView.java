package view.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ir.dreamapps.mashiane.R;

/**
 * Tags as chips that flow from the right in rows, as Persian text reads; a tap on a chip reports
 * the chip and its place.
 */
public class TagView extends ViewGroup {

    private final int gap;
    private OnTagClickListener listener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = dp(6);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(OnTagClickListener clickListener) {
        listener = clickListener;
    }

    public void addTags(ArrayList<model.Tag> tags) {
        for (model.Tag tag : tags) {
            final Tag chip = new Tag(tag.tagName);
            final int position = getChildCount();
            TextView view = new TextView(getContext());
            view.setText(chip.text);
            view.setTextColor(getResources().getColor(R.color.white));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setPadding(dp(12), dp(6), dp(12), dp(6));
            GradientDrawable background = new GradientDrawable();
            background.setColor(getResources().getColor(R.color.app_color));
            background.setCornerRadius(dp(16));
            view.setBackground(background);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onTagClick(chip, position);
                }
            });
            addView(view);
        }
    }

    public void removeAll() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = right, y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x < right && x - child.getMeasuredWidth() < getPaddingLeft()) {
                x = right;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x - child.getMeasuredWidth(), y, x, y + child.getMeasuredHeight());
            x -= child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
