/*
 * Draws ">slide to unlock" itself, with a moving highlight. The handler posts an invalidate every
 * 50 ms. Each onDraw paints the whole line in the default color, then paints the current character
 * and its neighbours in white. step advances at most once per 50 ms. The loop runs from
 * construction until the view is detached.
 */
package com.ellatix.phone.launcher.tools.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.ellatix.prank.transparentlauncher.R;

public class SlideTextView extends TextView {

    private Paint paint;

    private final int defaultColor; //提示文字的默认颜色

    private final String hintText=">slide to unlock";

    private final int textLength; //text length

    /**
     * step is the index of the white character and wraps to 0 at the end of the text.
     */
    private int step =0; //step位置
    private long lastStepTime =0; //上一个step时间
    /**
     * Each message redraws and queues the next 50 ms later, so redrawing continues while the view
     * is attached and textLength > 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            postInvalidate(); //刷新UI
            if (textLength > 0) {
                handler.sendEmptyMessageDelayed(0, 50); //step间隔
            }
        }
    };

    public SlideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultColor=getResources().getColor(R.color.lock_unlock_tips_text_default_color);
        textLength=hintText.length();
        paint = new Paint();
        if (textLength > 0) {
            // The first message, after 100 ms, starts the redraw loop.
            handler.sendEmptyMessageDelayed(0, 100);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing all messages ends the loop, since each message queues the next one.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textLength > 0) {
            // Wraps step so substring(step, step + 1) stays within the text.
            if (step == hintText.length()) {
                step = 0;
            }

            //画布宽度
            float drawWidth = canvas.getWidth();
            //画布高度
            float drawHeight = canvas.getHeight();
            //每步处理的字符
            String drawChar = hintText.substring(step, step + 1);
            //每步开始的x坐标
            float left = (drawWidth - paint.measureText(hintText)) / 2;
            //每步Y坐标
            float h = drawHeight - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                    getResources().getDisplayMetrics())) * 3;
            // The current character starts at the centered left edge plus the width of the text
            // before it. At step 3 that is the width of ">sl".
            float t = paint.measureText(hintText.substring(0, step)); //文字每一步的宽度
            float x = left + t;

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setAntiAlias(true);

            // Drawing is shifted 80 px down, and before that shift the baseline h sits 90 dp above
            // the bottom of the canvas.
            canvas.translate(0, 80);

            int fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30,
                    getResources().getDisplayMetrics());

            //先用默认颜色画整行文字
            paint.setTextSize(fontSize);
            paint.setAlpha(255);

            paint.setColor(defaultColor);
            canvas.drawText(hintText, left, h, paint);

            //将文字颜色改为白
            paint.setColor(Color.WHITE);
            //把当前字符渲染成白
            canvas.drawText(drawChar, x, h, paint);

            try {
                // The neighbours are also drawn white, each placed by the width of the text before
                // it. The left one is skipped at step 0, and the right one for the last two
                // positions.
                if (step > 0) {
                    float sub = paint.measureText(hintText.substring(0, step - 1));
                    canvas.drawText(hintText.substring(step - 1, step), left + sub, h, paint);
                }
                if (step < textLength - 2) {
                    float add = paint.measureText(hintText.substring(0, step + 1));
                    canvas.drawText(hintText.substring(step + 1, step + 2), left + add, h, paint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This caps step at one advance per 50 ms, even if onDraw runs more often.
            if (System.currentTimeMillis() - lastStepTime > 50) {
                lastStepTime = System.currentTimeMillis();
                step++;
            }
        }
    }

}
