/*
 * Draws one calendar event as a block whose vertical position comes from the event's start time
 * and whose background and text colour come from its type, state and plan type. The constructor
 * picks the background and computes startY/endY, and the enclosing layout can read these public
 * fields to place and sort blocks. At draw time the title is wrapped to the block's width, cut
 * down to the lines that fit its height, and marked with two dots when the last kept line is
 * already full.
 */
package com.calvivik.app.mcalendar2.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;

import com.calvivik.app.R;
import com.calvivik.app.mcalendar2.bean.EventVO;

import unnamed.UiUtils;

public class CalendarEventView extends LinearLayout implements Comparable {
    /**
     * Pixel offsets from the top of the day, in the same units as hourHeight, so a day is 24 ×
     * hourHeight tall.
     */
    public Integer startY;
    public Integer endY;
    public int position;
    private EventVO event;
    private Context context;
    private Paint paint;
    /**
     * Height of one hour in pixels: 48dp converted for the current screen density.
     */
    private int hourHeight;

    /**
     * Casts to CalendarEventView, so comparing against any other type throws ClassCastException.
     */
    @Override
    public int compareTo(Object another)
    {
        return this.compareByTime((CalendarEventView)another);
    }

    public CalendarEventView(Context context, EventVO event)
    {
        super(context);
        this.context=context;
        this.paint=new Paint();
        this.paint.setTextSize(UiUtils.dip2px(this.context,12));
        this.event=event;
        this.hourHeight=UiUtils.dip2px(this.context,48);
        initPosition();
    }

    private void initPosition()
    {
        setEventViewBg(this, event);
        // Hours plus a fraction of an hour, scaled by hourHeight; with hourHeight 96px, a 9:30
        // start gives 96 × 9.5 = 912.
        int startY= (int) (hourHeight * (event.getStartTime().getHours()*1.0 + event.getStartTime().getMinutes()/60.0));
        // The block is always one hour tall, whatever the event's end time; for the 9:30 example
        // endY is 1008.
        int endY=startY+this.hourHeight;
        this.startY=startY;
        this.endY=endY;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // 只有宽度大于20dip时才显示文字
        if(this.getWidth()>UiUtils.dip2px(this.context, 20))
        {

            //当时间比较短，不足以显示事件名称的时候，截取部分字符串并加省略号
            float nameLenth=paint.measureText(this.event.getTitle());
            int y=(int) (this.getHeight()-(this.getHeight()-this.getTextHeight())/2-this.paint.getFontMetrics().bottom/2);

            String text=this.event.getTitle();
            // Number of whole text lines that fit after 4dp of padding; a 100px block with an 8px
            // pad and 28px lines gives 92 / 28 = 3.
            int lineCount = (this.getHeight() - UiUtils.dip2px(this.context,4)) /  this.getTextHeight() ;

            TextPaint textPaint = new TextPaint();
            int size = UiUtils.dip2px(this.context,12);
            // White text is used only for finished type-1 events, whose background drawables
            // differ from the others; every other case uses black.
            if(this.event.getEventType() == 1 && this.event.getEventState() == 1){
                textPaint.setColor(Color.WHITE);
            }else{
                textPaint.setColor(Color.BLACK);
            }
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(size);
            // Wrap width is 3dp narrower than the view, matching the 3dp left shift applied to the
            // canvas before drawing.
            StaticLayout staticLayout = new StaticLayout(this.event.getTitle(),
                    textPaint,
                    this.getWidth()-UiUtils.dip2px(this.context,3),
                    Layout.Alignment.ALIGN_NORMAL,
                    1.0F,
                    0.0F,
                    true);
            // Truncation runs only when the wrapped title needs at least as many lines as fit;
            // shorter titles are drawn whole.
            if (staticLayout.getLineCount() >= lineCount){
                // Keeps only the characters on the lines that fit, ending at the end of line
                // lineCount − 1.
                text = text.substring(0,staticLayout.getLineEnd(lineCount-1));
                int s = text.length()-1;
                // An empty kept text leaves nothing to draw, so the method returns before drawing.
                if(s == -1){
                    return;
                }
                String c = new String();
                // c is the last kept line; with a single line, that is all of the kept text.
                if(lineCount > 1){
                    c = text.substring(staticLayout.getLineEnd(lineCount-2),staticLayout.getLineEnd(lineCount-1));
                }else{
                    c = text.substring(0,staticLayout.getLineEnd(lineCount-1));
                }
                // One extra character is added to the measured line, so the test below asks
                // whether another character would still fit on it.
                c = c + "字";
                // Only a full last line gets the dots; a line with spare room shows the whole kept
                // text.
                if((this.getWidth()-UiUtils.dip2px(this.context,2)) <= this.paint.measureText(c)){
                    if(s > 1){
                        // Drops the last two characters and appends two dots; kept text "ABCDE" (s
                        // = 4) becomes "ABC..". Texts of two characters or fewer are left as they
                        // are.
                        text = text.substring(0,s-1) + "..";
                    }
                }
            }
            StaticLayout staticLayout2 = new StaticLayout(text,
                    textPaint,
                    this.getWidth()-UiUtils.dip2px(this.context,3),
                    Layout.Alignment.ALIGN_NORMAL,
                    1.0F,
                    0.0F,
                    true);
            // Insets the text by 3dp on the left and 2dp at the top inside the block's background.
            canvas.translate(UiUtils.dip2px(this.context, 3),UiUtils.dip2px(this.context, 2));
            staticLayout2.draw(canvas);
        }
    }

    private int getTextHeight()
    {
        // ascent() is negative, so negating it and adding descent() gives the full height of one
        // line.
        return (int)(-this.paint.ascent()+this.paint.descent());
    }
    /**
     * Orders blocks by startY ascending; when starts are equal, the one with the larger endY comes
     * first.
     */
    public int compareByTime(CalendarEventView another)
    {
        int c = 0;
        if(startY.compareTo(another.startY) == 0){
            c = another.endY.compareTo(endY);
        }else{
            c = startY.compareTo(another.startY);
        }
        return c;
    }

    public EventVO getEvent() {
        return event;
    }

    public void setEvent(EventVO event) {
        this.event = event;
    }
    /**
     * For type-1 events, eventState 1 picks the finished drawable and any other state picks the
     * unfinished one, keyed by planType 1–5. Plan type 0 uses the note shape in both states, and a
     * planType outside 0–5 leaves the existing background unchanged.
     */
    public void setEventViewBg(View view,EventVO data) {

        if(data.getEventType() == 1){
            if(data.getEventState() != 1){
                if(data.getPlanType() == 0){
                    view.setBackgroundResource(R.drawable.calendar_note_shape);
                }else if(data.getPlanType() == 1){
                    view.setBackgroundResource(R.drawable.calendar_plan_contact_unfinish_shape);
                }else if(data.getPlanType() == 2){
                    view.setBackgroundResource(R.drawable.calendar_plan_visit_unfinish_shape);
                }else if(data.getPlanType() == 3){
                    view.setBackgroundResource(R.drawable.calendar_plan_advise_unfinish_shape);
                }else if(data.getPlanType() == 4){
                    view.setBackgroundResource(R.drawable.calendar_plan_service_unfinish_shape);
                }else if(data.getPlanType() == 5){
                    view.setBackgroundResource(R.drawable.calendar_plan_referral_unfinish_shape);
                }
            }else{
                if(data.getPlanType() == 0){
                    view.setBackgroundResource(R.drawable.calendar_note_shape);
                }else if(data.getPlanType() == 1){
                    view.setBackgroundResource(R.drawable.calendar_plan_contact_finish_shape);
                }else if(data.getPlanType() == 2){
                    view.setBackgroundResource(R.drawable.calendar_plan_visit_finish_shape);
                }else if(data.getPlanType() == 3){
                    view.setBackgroundResource(R.drawable.calendar_plan_advise_finish_shape);
                }else if(data.getPlanType() == 4){
                    view.setBackgroundResource(R.drawable.calendar_plan_service_finish_shape);
                }else if(data.getPlanType() == 5){
                    view.setBackgroundResource(R.drawable.calendar_plan_referral_finish_shape);
                }
            }

        }else{
            // Any event type other than 1 uses the note shape.
            view.setBackgroundResource(R.drawable.calendar_note_shape);
        }
    }
}
