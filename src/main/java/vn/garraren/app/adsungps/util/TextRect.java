/*
 * Wraps a string into lines that fit a pixel width and height, storing each line as a start and
 * stop index, then draws those lines with a paint. Callers run prepare first. It fills the line
 * arrays, height, width and cut flag that draw, wasCut and textWidth read afterwards, and draw
 * does nothing until prepare has produced a nonzero height. Two static helpers build a
 * density-scaled paint to measure a string's wrapped width or its single-line height.
 */
package vn.garraren.app.adsungps.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import vn.garraren.app.adsungps.MyApp;

/**
 * Breaks text into lines that fit a given width and height, wrapping at
 * line feeds, spaces and hyphens, and draws the result.
 */
public class TextRect {
    private static int MAX_LINES = 256;
    /**
     * Parallel arrays where line i is text from starts[i] up to stops[i], with a trailing space or
     * line feed left out of the stop; at most MAX_LINES entries are filled.
     */
    private int[] starts = new int[MAX_LINES];
    private int[] stops = new int[MAX_LINES];
    private int lines = 0;
    private int textHeight = 0;
    private int textWidth = 0;
    private Rect bounds = new Rect();
    private Paint textPaint;
    private String text = null;
    private boolean wasCut = false;
    private Paint.FontMetricsInt metrics;


    /**
     * Font metrics are read once here, so the paint's size and typeface must be set before
     * construction; later paint changes do not alter the line height used by prepare and draw.
     */
    public TextRect(Paint p) {
        metrics = p.getFontMetricsInt();
        textPaint = p;
    }


    public Rect getBounds() {
        return bounds;
    }


    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }



    public int prepare(String text, int viewWidth, int maxHeight) {
        lines = 0;
        textHeight = 0;
        this.text = text;
        wasCut = false;
        // rough estimate of how many characters fit on one line
        textPaint.getTextBounds("i", 0, 1, bounds);
        int approxChars = viewWidth / bounds.width();
        int textLen = text.length();
        if (textLen < 1)
            return 0;

        // When the text has more characters than the estimate, the reported width is the whole
        // viewWidth; otherwise the text is measured as one line.
        if (approxChars < text.length()) {
            textWidth = viewWidth;
        } else {
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            textWidth = bounds.width();
        }


        // Each line takes descent minus ascent pixels, and leading is added only between lines, so
        // n lines total n*lineHeight + (n-1)*leading.
        final int lineHeight = -metrics.ascent + metrics.descent;
        int next;
        int end = Math.min(approxChars, textLen);
        int start = 0;
        boolean lineEndsWithSpace = false;
        outer:
        while (start < textLen) {
            // skip leading whitespace of the line
            char ch = text.charAt(start);
            while (ch == '\n' || ch == '\r' || ch == '\t' || ch == ' ') {
                start++;
                if (start < textLen)
                    ch = text.charAt(start);
                else {
                    start = textLen;
                    break outer;
                }
            }
            lineEndsWithSpace = false;


            // shrink the line until it fits and contains no line feed
            next = end + 1;
            // Repeats while the previous pass shortened end. If the span holds a line feed or is
            // too wide, end drops by one and jumps back to the line feed, or else to the later of
            // the last space or hyphen after start. For "hello world" too wide at 11, end becomes
            // 10, the space at 5 is found, and because char 10 is not a space the break moves to
            // 6, giving "hello ". With no break point, end shrinks one character per pass.
            while (end < next && end > start) {
                next = end;
                int lineFeed = text.indexOf("\n", start);
                textPaint.getTextBounds(text, start, end, bounds);
                if ((lineFeed >= start && lineFeed < end) || bounds.width() > viewWidth) {
                    end--;
                    if (lineFeed < start || lineFeed > end) {
                        int spaceIndex = text.lastIndexOf(" ", end);
                        int hyphenPos = text.lastIndexOf("-", end);

                        if (spaceIndex > start && (hyphenPos < start || spaceIndex > hyphenPos))
                            lineFeed = spaceIndex;
                        else if (hyphenPos > start)
                            lineFeed = hyphenPos;
                    }
                    if (lineFeed >= start && lineFeed <= end) {
                        ch = text.charAt(end);
                        if (ch != '\n' && ch != ' ')
                            lineFeed++;
                        end = lineFeed;
                        continue;
                    }
                }
            }


            // If nothing fit (end not past start), layout ends here.
            if (start < end) {
                if (end < textLen) {
                    // A break right after a space or line feed drops that character from the
                    // stored stop.
                    ch = text.charAt(end - 1);
                    if (ch == '\n' || ch == ' ')
                        lineEndsWithSpace = true;
                }

                // Reaching maxHeight or MAX_LINES stops layout with wasCut set, keeping the lines
                // already stored.
                if (this.textHeight + lineHeight > maxHeight) {
                    wasCut = true;

                    break;
                }

                if (lines >= MAX_LINES) {
                    wasCut = true;

                    break;
                }
                starts[lines] = start;
                stops[lines] = end - (lineEndsWithSpace ? 1 : 0);
                lines++;
                if (this.textHeight > 0) {
                    this.textHeight += metrics.leading;
                }
                this.textHeight += lineHeight;


                // The next line starts at the break and again tries the rest of the text before
                // shrinking.
                if (end < textLen) {
                    start = end;
                    end = textLen;
                } else
                    break;
            }

            else
                break;
        }


        return this.textHeight;
    }


    public void draw(Canvas canvas, int x, int y, Paint paint) {
        if (paint == null)
            paint = textPaint;

        if (textHeight == 0)
            return;

        int lastVisibleLineIndex = lines - 1;
        final int lineY = -metrics.ascent;



        final int textSpacing = (metrics.descent + metrics.leading);

        String lineStr;

        for (int i = 0; i < lines; i++) {
            // the last line of cut text ends with an ellipsis
            if (wasCut && i == lastVisibleLineIndex) {
                // The last three characters become "..." only when the line is longer than three;
                // shorter lines are drawn unchanged.
                if ((stops[i] - starts[i]) > 3)
                    lineStr = this.text.substring(starts[i], stops[i] - 3).concat("...");
                else
                    lineStr = this.text.substring(starts[i], stops[i]);
            } else {
                lineStr = this.text.substring(starts[i], stops[i]);
            }

            canvas.drawText(lineStr, x, y + lineY, paint);
            // Baselines advance by -ascent + descent + leading, the same spacing prepare used to
            // total the height.
            y += lineY + textSpacing;
        }
    }


    public boolean wasCut() {
        return wasCut;
    }


    public int textWidth() {
        return textWidth;
    }

    /**
     * Text size is size scaled by display density, for example 14 at density 2 gives 28. The
     * typeface is set before TextRect reads the metrics, and the result is the width prepare
     * reports for w by h.
     */
    public static int getWidthTextWithFont(String value, int size, Typeface tf, int w, int h) {
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize((int) (size * MyApp.getInstance().getResources().getDisplayMetrics().density));
        paint.getFontMetrics(fontMetrics);
        paint.setTypeface((tf == null) ? Typeface.DEFAULT : tf);
        paint.setTextAlign(Paint.Align.CENTER);

        TextRect tr = new TextRect(paint);
        tr.prepare(value, w, h);

        return tr.textWidth();
    }

    /**
     * Same paint setup but with no wrapping: the result is the tight bounds height of the whole
     * string on one line, so it follows the actual glyphs rather than ascent and descent.
     */
    public static int getHeightTextWithFont(String value, int size, Typeface tf) {
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize((int) (size * MyApp.getInstance().getResources().getDisplayMetrics().density));
        paint.getFontMetrics(fontMetrics);
        paint.setTypeface((tf == null) ? Typeface.DEFAULT : tf);
        paint.setTextAlign(Paint.Align.CENTER);

        Rect bounds = new Rect();
        paint.getTextBounds(value, 0, value.length(), bounds);

        return bounds.height();
    }
}
