/*
 * A custom-drawn text wheel. data holds the strings, selected is the index on the centre row, and
 * offset is how far the wheel is dragged in pixels. Each time a drag carries offset past half a
 * row, selected steps by one and offset moves back by a row, so the drawing stays continuous.
 * Releasing or cancelling snaps offset to 0 and reports the centre string. In loop mode indices
 * wrap around the list; otherwise the wheel stops at either end.
 */
package com.valletia.common.widget.numberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下拖动选择的文字滚轮：中间一行为选中项，松手时回调 onSelect。可循环滚动。
 */
public class PickerView extends View {

    /**
     * The measured height fits this many 40dp rows, and the middle row is the selection.
     */
    private static final int VISIBLE_ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> data = new ArrayList<String>();
    private int selected;
    private boolean loop = true;
    /**
     * Positive values shift rows downward. During a drag, offset stays within half a row except at
     * the ends of a list that does not loop.
     */
    private float offset;
    private float lastY;
    private onSelectListener selectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(ArrayList<String> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        // New data always resets to the first item and an undragged wheel.
        selected = 0;
        offset = 0;
        invalidate();
    }

    public void setIsLoop(boolean loop) {
        this.loop = loop;
        invalidate();
    }

    /** 选中第 index 项（不回调） */
    public void setSelected(int index) {
        // Out-of-range indices are ignored and the current selection is kept.
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        selectListener = listener;
    }

    private float rowHeight() {
        // Each row is a fifth of the view's height.
        return getHeight() / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is 5 rows × 40dp, e.g. 400px at density 2, then fitted to the
        // parent's spec.
        int height = (int) (VISIBLE_ROWS * 40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        // k runs from -3 to 3: two rows on each side of the centre, plus one more each way so rows
        // scrolling into view are drawn.
        for (int k = -VISIBLE_ROWS / 2 - 1; k <= VISIBLE_ROWS / 2 + 1; k++) {
            int index = selected + k;
            if (loop) {
                // The double modulo keeps negative indices in range: index -1 with 10 items gives
                // ((-1 % 10) + 10) % 10 = 9.
                index = ((index % data.size()) + data.size()) % data.size();
            } else if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + k * row + offset;
            // Distance from the centre as a fraction of half the height, capped at 1. Text shrinks
            // from half a row tall at the centre to 0.35 of a row at the edges, and fades to 30%
            // alpha.
            float distance = Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f));
            paint.setTextSize(row * (0.5f - 0.15f * distance));
            // The centre row is dark only while the drag is under half a row. setAlpha follows
            // setColor because setColor also replaces the alpha.
            paint.setColor(k == 0 && Math.abs(offset) < row / 2 ? 0xFF333333 : 0xFF999999);
            paint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting the average of ascent and descent centres the glyphs vertically on y.
            canvas.drawText(data.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data, touches are left unhandled, since handling them would reach data.get on an
        // empty list.
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops the parent, such as a scroll container, from taking over the vertical
                // drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                // Dragging down past half a row selects the previous item. With 40px rows, an
                // offset of 50 becomes selected − 1 with offset 10. Without loop, stepping stops
                // at the first item and offset keeps growing.
                while (offset > row / 2 && (loop || selected > 0)) {
                    selected = (selected - 1 + data.size()) % data.size();
                    offset -= row;
                }
                // The mirror case selects the next item, and in loop mode the modulo wraps from
                // the last item to 0.
                while (offset < -row / 2 && (loop || selected < data.size() - 1)) {
                    selected = (selected + 1) % data.size();
                    offset += row;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the row already chosen during the drag. The listener fires on every
                // release, even when the selection did not change.
                offset = 0;
                invalidate();
                if (selectListener != null) {
                    selectListener.onSelect(data.get(selected));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
