// Stand-in for the alphabet-index library (al.jamil.suvo.alphabetindex), not served by the registry; written here from its callers.
package al.jamil.suvo.alphabetindex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A vertical list of section letters; touching a letter scrolls the target list to its first item. */
public class AlphabetIndexView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<String, Integer> startIndex = new HashMap<>();
    private final List<String> letters = new ArrayList<>();
    private RecyclerView target;

    public AlphabetIndexView(Context context) {
        this(context, null);
    }

    public AlphabetIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTarget(RecyclerView target) {
        this.target = target;
    }

    public void updateIndex(HashMap<String, Integer> firstPositions, List<String> sectionLetters) {
        startIndex.clear();
        startIndex.putAll(firstPositions);
        letters.clear();
        letters.addAll(sectionLetters);
        requestLayout();
        invalidate();
    }

    /** Wrapped, it is one letter wide and one line per letter high. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float line = paint.getFontSpacing();
        int width = (int) Math.ceil(paint.measureText("W") + line) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(line * letters.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) return;
        float section = getHeight() / (float) letters.size();
        for (int i = 0; i < letters.size(); i++) {
            canvas.drawText(letters.get(i), getWidth() / 2f, section * i + (section + paint.getTextSize()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty() || getHeight() == 0) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int index = (int) (event.getY() / (getHeight() / (float) letters.size()));
            if (index >= 0 && index < letters.size()) scrollTo(letters.get(index));
            return true;
        }
        return action == MotionEvent.ACTION_UP || super.onTouchEvent(event);
    }

    private void scrollTo(String letter) {
        Integer position = startIndex.get(letter);
        if (target == null || position == null) return;
        RecyclerView.LayoutManager manager = target.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            target.scrollToPosition(position);
        }
    }
}
