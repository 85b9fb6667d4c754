/*
 * Draws a count as white, bold, anti-aliased text centred in its bounds. It paints only the text,
 * with no background, and applies alpha and color filter through its single paint.
 */
package com.syvivel.smartbrowser.utils.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.syvivel.smartbrowser.utils.DisplayUtils;

public class CountBadgeDrawable extends Drawable {

    private final String text;
    private final Paint paint;
    private final int padding;

    public CountBadgeDrawable(Context context, int count) {
        // Counts above 99 are replaced by a fixed two-character string instead of showing three or
        // more digits.
        if (count > 99) {
            this.text = ":D";
        } else {
            this.text = Integer.toString(count);
        }

        this.paint = new Paint();
        paint.setTextSize(DisplayUtils.dpToPx(context, 10));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        paint.setFakeBoldText(true);

        this.padding = DisplayUtils.dpToPx(context, 2);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);

        Rect rect = getBounds();
        int x = rect.left + (rect.width() / 2);
        // Text is drawn from its baseline, so adding half the text height moves the glyphs down to
        // sit around the vertical centre, and padding shifts them a further 2dp. For bounds with
        // top 0 and height 40 and text 10 high, this gives 20 + 5 + padding.
        int y = rect.top + (rect.height() / 2) + (textBounds.height() / 2) + padding;
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
