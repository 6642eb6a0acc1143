/*
 * Every date is handled as an integer key of the form yyyymmdd, so grid cells, marks, today and
 * the selection are compared by plain equality. buildCells fills the grid from calendarYear and
 * calendarMonth, so any change to those two must be followed by buildCells and invalidate, as
 * changeMonth does. onDraw reads the grid, the marks and the selection. onTouchEvent maps a tap to
 * a cell, selects it if it lies in the shown month, and reports it to the click listener.
 */
package itmo.riyou.com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 签到日历: 一行星期加6行x7列的月份格子(含上月末和下月初的日期), 已签到的日期加标记
 */
public class CalendarView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private int calendarYear;
    private int calendarMonth; // 1-12
    // 每个格子的日期, 以 年*10000+月*100+日 表示
    private final int[][] cells = new int[6][7];
    // 标记的日期
    private final Set<Integer> marks = new HashSet<Integer>();
    /**
     * Set once when the view is created, so a view kept open past midnight still highlights the
     * earlier day.
     */
    private int todayKey;
    /**
     * 0 until the first tap, and 0 matches no cell key, so no ring is drawn at first.
     */
    private int selectedKey;
    /**
     * The cell pressed on ACTION_DOWN; downRow -1 means the press began outside the grid, so no
     * ACTION_UP can match it.
     */
    private int downRow = -1, downCol = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Calendar c = Calendar.getInstance();
        calendarYear = c.get(Calendar.YEAR);
        calendarMonth = c.get(Calendar.MONTH) + 1;
        todayKey = key(c);
        buildCells();
    }

    /**
     * Example: 8 June 2015 gives 2015*10000 + 6*100 + 8 = 20150608; the month gets +1 because
     * Calendar.MONTH counts from 0.
     */
    private static int key(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private void buildCells() {
        Calendar c = Calendar.getInstance();
        // clear drops the time fields, so set yields midnight on the 1st and adding whole days
        // moves exactly one date at a time.
        c.clear();
        c.set(calendarYear, calendarMonth - 1, 1);
        // 从本月1号所在那一周的星期日开始
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        // Stepping one day per cell fills 42 consecutive dates. With a Wednesday 1st, SUNDAY(1) -
        // 4 = -3 puts the Sunday three days earlier at [0][0]. Six weeks always reach past the
        // month's last day, since 6 leading days plus 31 days is at most 37.
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                cells[row][col] = key(c);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    /**
     * @param dates 日期字符串, 如 2015-06-08
     * @param id    标记的样式; 调用处都传 0, 即默认的圆点
     */
    public void addMarks(List<String> dates, int id) {
        for (String date : dates) {
            // A null entry becomes an empty string and adds no mark. The first three digit runs
            // are read as year, month and day, so "2015-06-08" gives 20150608; an entry with fewer
            // than three numbers is skipped.
            Matcher m = NUMBER.matcher(date == null ? "" : date);
            int[] ymd = new int[3];
            int i = 0;
            while (i < 3 && m.find()) {
                ymd[i++] = Integer.parseInt(m.group());
            }
            if (i == 3) {
                marks.add(ymd[0] * 10000 + ymd[1] * 100 + ymd[2]);
            }
        }
        invalidate();
    }

    public void lastMonth() {
        changeMonth(-1);
    }

    public void nextMonth() {
        changeMonth(1);
    }

    private void changeMonth(int delta) {
        // Counting months from year 0 lets one division handle the year rollover: December 2015
        // plus 1 gives 2015*12 + 11 + 1 = 24192, which is year 2016, month 0 + 1 = 1.
        int index = calendarYear * 12 + calendarMonth - 1 + delta;
        calendarYear = index / 12;
        calendarMonth = index % 12 + 1;
        buildCells();
        invalidate();
        // The listener is called after the grid has been rebuilt, so it can read the new year and
        // month from the view.
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width constraint the view asks for 40dp per column; otherwise it takes the given
        // width.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (7 * 40 * getResources().getDisplayMetrics().density)
                : MeasureSpec.getSize(widthMeasureSpec);
        // Each row is 4/5 of a column's width, for 7 rows. Example: 700px wide gives 700/7*4/5*7 =
        // 560px. The integer division rounds down at each step.
        int height = width / 7 * 4 / 5 * 7;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        // Seven rows: row 0 is the weekday header and rows 1 to 6 hold the grid, which is why cell
        // centres use row + 1.5.
        float rowH = getHeight() / 7f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(rowH * 0.4f);
        // ascent is negative, so this offset moves the baseline down by half the text height and
        // centres each label on its y coordinate.
        float textOffset = -(paint.ascent() + paint.descent()) / 2;
        float radius = Math.min(cellW, rowH) * 0.42f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF888888);
        for (int col = 0; col < 7; col++) {
            canvas.drawText(WEEK[col], (col + 0.5f) * cellW, rowH / 2 + textOffset, paint);
        }
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                int key = cells[row][col];
                float cx = (col + 0.5f) * cellW;
                float cy = (row + 1.5f) * rowH;
                boolean marked = marks.contains(key);
                // Drawing order is the filled mark, then the selection ring on top, then the
                // number, so the number stays readable over both circles.
                if (marked) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(0xFFFFA726);
                    canvas.drawCircle(cx, cy, radius, paint);
                }
                if (key == selectedKey) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(radius / 8);
                    paint.setColor(0xFF29B6F6);
                    canvas.drawCircle(cx, cy, radius, paint);
                }
                paint.setStyle(Paint.Style.FILL);
                // Colour priority: a marked day is white on its fill, then a day outside the shown
                // month is grey, then today is red, else dark. So a marked today shows white, and
                // today in an adjacent month shows grey.
                if (marked) {
                    paint.setColor(0xFFFFFFFF);
                } else if (key / 100 % 100 != calendarMonth) {
                    paint.setColor(0xFFCCCCCC);
                } else if (key == todayKey) {
                    paint.setColor(0xFFE53935);
                } else {
                    paint.setColor(0xFF333333);
                }
                canvas.drawText(String.valueOf(key % 100), cx, cy + textOffset, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Subtracting 1 skips the header row, so a touch on the weekday names gives row -1 and
        // counts as outside the grid.
        int row = (int) (event.getY() / (getHeight() / 7f)) - 1;
        int col = (int) (event.getX() / (getWidth() / 7f));
        boolean inGrid = row >= 0 && row < 6 && col >= 0 && col < 7;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRow = inGrid ? row : -1;
                downCol = col;
                return true;
            case MotionEvent.ACTION_UP:
                // A tap counts only if the finger goes down and up on the same cell; sliding to
                // another cell before lifting does nothing.
                if (inGrid && row == downRow && col == downCol) {
                    int key = cells[row][col];
                    // Only cells in the shown month become selected, but taps on the leading and
                    // trailing days of adjacent months are still reported, formatted as
                    // yyyy-MM-dd.
                    if (key / 100 % 100 == calendarMonth) {
                        selectedKey = key;
                        invalidate();
                    }
                    if (onCalendarClickListener != null) {
                        onCalendarClickListener.onCalendarClick(row, col, String.format(Locale.US,
                                "%d-%02d-%02d", key / 10000, key / 100 % 100, key % 100));
                    }
                }
                downRow = -1;
                return true;
            default:
                // Every event is consumed so that the later MOVE and UP events of the gesture keep
                // arriving at this view.
                return true;
        }
    }

    public void setOnCalendarClickListener(OnCalendarClickListener l) {
        this.onCalendarClickListener = l;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener l) {
        this.onCalendarDateChangedListener = l;
    }

    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }
}
