/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: draws
   a (rounded) line at the bottom under the current title, as wide as the title or, in MODE_EXACTLY,
   lineWidth wide and centred; during a page scroll it moves between the two titles. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<Integer> colors = new ArrayList<>();
    private List<Rect> positions = new ArrayList<>();
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private int mode;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = 3 * density;
        lineWidth = 10 * density;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (positions.isEmpty() || colors.isEmpty() || position < 0 || position >= positions.size()) {
            return;
        }
        Rect from = positions.get(position);
        Rect to = positions.get(Math.min(position + 1, positions.size() - 1));
        float fromLeft;
        float fromRight;
        float toLeft;
        float toRight;
        if (mode == MODE_EXACTLY) {
            fromLeft = from.exactCenterX() - lineWidth / 2;
            fromRight = from.exactCenterX() + lineWidth / 2;
            toLeft = to.exactCenterX() - lineWidth / 2;
            toRight = to.exactCenterX() + lineWidth / 2;
        } else {
            fromLeft = from.left;
            fromRight = from.right;
            toLeft = to.left;
            toRight = to.right;
        }
        lineRect.set(fromLeft + (toLeft - fromLeft) * offset, getHeight() - lineHeight,
                fromRight + (toRight - fromRight) * offset, getHeight());
        // The colour is that of the current position only; the library blends it toward the next
        // position's colour by the scroll offset.
        paint.setColor(colors.get(position % colors.size()));
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        positions = titleBounds;
        invalidate();
    }
}
