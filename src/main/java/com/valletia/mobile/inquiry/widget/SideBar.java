/*
 * A vertical letter index. onDraw splits the height into equal slots, one per letter, and
 * dispatchTouchEvent maps the touch Y back to a slot. When the finger enters a new slot, the view
 * calls the listener and shows the letter in the optional dialog TextView. choose holds the
 * highlighted slot, which both onDraw and touch handling use. It is cleared on release and when
 * the letters change.
 */
package com.valletia.mobile.inquiry.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 群成员列表右侧的字母索引条：按下或滑动到某个字母时回调，并在提示框中显示该字母
 */
public class SideBar extends View {

    /**
     * Never null, because setLetters swaps null for an empty array. With no letters the view draws
     * nothing and passes touches on.
     */
    private String[] letters = new String[0];
    /**
     * Index of the highlighted letter, or -1 when none is highlighted.
     */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLetters(String[] letters) {
        this.letters = letters == null ? new String[0] : letters;
        // The old index may not fit the new array, so the highlight is cleared.
        choose = -1;
        invalidate();
    }

    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        int width = getWidth();
        // Each letter gets an equal slice of the height. For example, 520 px for 26 letters gives
        // 20 px per slot.
        float singleHeight = (float) getHeight() / letters.length;
        paint.setAntiAlias(true);
        // Text is the smaller of 70% of a slot and 14dp. With a 20 px slot at density 3 that is
        // min(14, 42) = 14 px.
        paint.setTextSize(Math.min(singleHeight * 0.7f, 14 * getResources().getDisplayMetrics().density));
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Centers each letter horizontally by subtracting half its measured width from the
            // middle.
            float x = width / 2f - paint.measureText(letters[i]) / 2f;
            // The baseline sits at the slot middle plus a third of the text size, which roughly
            // centers the glyph in its slot.
            float y = singleHeight * i + singleHeight / 2f + paint.getTextSize() / 3f;
            canvas.drawText(letters[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return super.dispatchTouchEvent(event);
        }
        // Scales Y into a slot. For example, y = 105 in a 520 px bar with 26 letters gives 5.25,
        // cast to 5. A touch less than one slot above the top truncates to 0 instead of going
        // negative. Other positions outside the bar give indexes that the range check ignores.
        int touchedIndex = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            // Release or cancel clears the highlight and hides the dialog without calling the
            // listener.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Acts only when the finger enters a different valid slot, so moving within one
                // slot does not repeat callbacks.
                if (touchedIndex != choose && touchedIndex >= 0 && touchedIndex < letters.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters[touchedIndex]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(letters[touchedIndex]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = touchedIndex;
                    invalidate();
                }
                break;
        }
        // When letters exist, every event is consumed. This keeps the following move and up events
        // coming to this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
