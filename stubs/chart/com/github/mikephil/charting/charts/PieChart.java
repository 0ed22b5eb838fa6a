// Stand-in for MPAndroidChart's PieChart (the library is not served here): a view that draws one
// slice per entry, in proportion to its value, labelled with the formatted value.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private String description = "";
    /** How much of each slice is drawn, 0 to 1; animateY grows it. */
    private float phase = 1f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /** The data is read on every draw, so there is nothing to recompute. */
    public void notifyDataSetChanged() {
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());
        if (!description.isEmpty()) {
            paint.setColor(0xFF000000);
            paint.setTextSize(textSize);
            canvas.drawText(description, getWidth() / 2f, getHeight() - textSize / 2, paint);
        }
        // With no data set this stub draws only the description, unlike MPAndroidChart, which
        // draws a no-data message in its place.
        if (data == null) {
            return;
        }
        List<Entry> entries = data.getDataSet().getEntries();
        float total = 0;
        for (Entry entry : entries) {
            total += entry.getVal();
        }
        if (total <= 0) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) * 0.45f;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, data.getValueTextSize(), getResources().getDisplayMetrics()));
        float start = -90f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getVal() / total * phase;
            paint.setColor(data.getDataSet().getColor(i));
            // Each slice is drawn as a full wedge out to the centre, unlike MPAndroidChart's
            // PieChart, which by default leaves a hole in the middle.
            canvas.drawArc(oval, start, sweep, true, paint);
            double middle = Math.toRadians(start + sweep / 2);
            paint.setColor(data.getValueTextColor());
            canvas.drawText(data.getValueFormatter().getFormattedValue(entries.get(i).getVal()),
                    centerX + (float) Math.cos(middle) * radius * 0.6f,
                    centerY + (float) Math.sin(middle) * radius * 0.6f, paint);
            start += sweep;
        }
    }
}
