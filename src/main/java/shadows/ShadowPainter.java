/*
 * Draws soft shadows as gradients of one base color at three alpha levels: a radial gradient for
 * arcs and wedges, and a vertical linear gradient for rectangle edges. updateColors sets the
 * inner, middle and outer colors that both draw methods read, and the constructor starts with
 * black. Both draw methods apply the given matrix inside a save/restore pair and modify the RectF
 * they receive. The gradient color arrays are static and rewritten on every draw call.
 */
package shadows;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public final class ShadowPainter {
    private final Paint colorPaint = new Paint();
    private final Paint rectPaint;
    private final Paint arcPaint;
    private final Path arcPath;
    private Paint pathPaint = new Paint();
    private int innerColor;
    private int middleColor;
    private int outerColor;
    /**
     * Static, so each painter writes its colors here just before building a shader; index 0 is
     * always 0, a fully transparent color at the centre.
     */
    private static final int[] arcColors = new int[4];
    private static final float[] arcStops = new float[] {0.0f, 0.0f, 0.5f, 1.0f};
    private static final int[] rectColors = new int[3];
    private static final float[] rectStops = new float[] {0.0f, 0.5f, 1.0f};

    public final void drawArcShadow(Canvas canvas, Matrix matrix, RectF rectF, int blur, float startAngle, float sweepAngle) {
        boolean sweepNegative = sweepAngle < 0.0f;
        if (sweepNegative) {
            int[] array = arcColors;
            array[0] = 0;
            array[1] = this.outerColor;
            array[2] = this.middleColor;
            array[3] = this.innerColor;
        } else {
            this.arcPath.rewind();
            this.arcPath.moveTo(rectF.centerX(), rectF.centerY());
            this.arcPath.arcTo(rectF, startAngle, sweepAngle);
            this.arcPath.close();
            // Grows the oval outward by blur on every side, so the gradient band lies outside the
            // original arc; the caller's RectF is changed.
            float offs = -blur;
            rectF.inset(offs, offs);
            int[] array = arcColors;
            array[0] = 0;
            array[1] = this.innerColor;
            array[2] = this.middleColor;
            array[3] = this.outerColor;
        }

        float radius = rectF.width() / 2.0f;
        if (radius <= 0.0f) {
            return;
        }

        // The stops place the color band in the outer blur ring. For example, radius 50 and blur
        // 10 give stop 0.8 and middle 0.9, so color runs from inner at 0.8 through middle to outer
        // at the edge, or in reverse for a negative sweep.
        float stop = 1.0f - blur / radius;
        float[] array = arcStops;
        array[1] = stop;
        array[2] = ((1.0f - stop) / 2.0f) + stop;

        RadialGradient shader = new RadialGradient(rectF.centerX(), rectF.centerY(), radius, arcColors, array, Shader.TileMode.CLAMP);
        this.arcPaint.setShader(shader);
        canvas.save();
        canvas.concat(matrix);
        // The radial gradient is circular, so the canvas is scaled vertically by height/width to
        // stretch that circle onto the oval of rectF.
        canvas.scale(1.0f, rectF.height() / rectF.width());
        if (!sweepNegative) {
            // Cuts the original wedge out of the clip, so the shadow never paints over the shape
            // itself.
            canvas.clipPath(this.arcPath, Region.Op.DIFFERENCE);
            canvas.drawPath(this.arcPath, this.pathPaint);
        }
        canvas.drawArc(rectF, startAngle, sweepAngle, true, this.arcPaint);
        canvas.restore();
    }

    public final void drawRectShadow(Canvas canvas, Matrix matrix, RectF rectF, int blur) {
        // Moves the top up by blur and keeps the bottom in place. For example, top 10, bottom 50
        // and blur 4 become top 6, bottom 50.
        rectF.bottom += blur;
        rectF.offset(0.0f, -blur);
        int[] array = rectColors;
        // The gradient runs from the transparent outer color at the new top to the inner color at
        // the bottom, so the shadow darkens toward the shape.
        array[0] = this.outerColor;
        array[1] = this.middleColor;
        array[2] = this.innerColor;

        LinearGradient gradient = new LinearGradient(rectF.left, rectF.top, rectF.left, rectF.bottom, array, rectStops, Shader.TileMode.CLAMP);
        this.rectPaint.setShader(gradient);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rectF, this.rectPaint);
        canvas.restore();
    }

    public final void updateColors(int color) {
        // Alpha values 68, 20 and 0 out of 255 give the inner, middle and outer colors, the outer
        // being fully transparent; colorPaint takes the inner color.
        this.innerColor = ColorUtils.setAlphaComponent(color, 68);
        this.middleColor = ColorUtils.setAlphaComponent(color, 20);
        this.outerColor = ColorUtils.setAlphaComponent(color, 0);
        this.colorPaint.setColor(this.innerColor);
    }

    public final Paint getColorPaint() {
        return this.colorPaint;
    }

    public ShadowPainter() {
        this.arcPath = new Path();
        this.updateColors(Color.BLACK);
        this.pathPaint.setColor(Color.TRANSPARENT);
        // arcPaint must be fully set up before rectPaint copies it.
        this.arcPaint = new Paint(Paint.DITHER_FLAG);
        this.arcPaint.setStyle(Paint.Style.FILL);
        this.rectPaint = new Paint(this.arcPaint);
    }
}
