/*
 * A text view showing "slide to unlock" with a shimmer. A runnable on the UI handler recolors the
 * text every 100 ms: one character white, its neighbours a lighter gray and the rest gray. The
 * white character moves one place per tick and wraps at the end. startShimmer and stopShimmer
 * control the loop, and detaching the view stops it. The constructor also picks a text size on a
 * background thread so the text fits within a width based on the screen, and applies it through
 * the handler.
 */
package com.ellatix.phone.launcher.tools.lock.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ellatix.prank.transparentlauncher.R;

public class ISixSlideTextView extends TextView {

    private int defaultColor; //提示文字的默认颜色
    private final String hintText="slide to unlock";

    private final int textLength; //text length
    /**
     * Alpha from 0 to 255, applied to every color on the next tick.
     */
    private int alpha =255;
    private int highlightIndex = 0;
    private Handler handler = new Handler();
    boolean running =false;

    final int slideDistance; //文字允许的最大宽度

    Runnable slideRunnable = new Runnable() {

        @Override
        public void run() {
            if (textLength>0) {
                // After the last character, the highlight wraps back to the first.
                if (highlightIndex >= textLength) highlightIndex = 0;
                try {
                    SpannableString st = new SpannableString(hintText);
                    st.setSpan(new ForegroundColorSpan(Color.argb(alpha, 190, 190, 190)),
                            0, textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    st.setSpan(new ForegroundColorSpan(Color.argb(alpha, 255, 255, 255)),
                            highlightIndex, highlightIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // At index 5, character 5 is white and characters 4 and 6 are lighter gray. At
                    // index 0 there is no left neighbour, and the right neighbour is skipped for
                    // the last two indexes.
                    if (highlightIndex > 0)
                        st.setSpan(new ForegroundColorSpan(Color.argb(alpha, 206,206,206)),
                                highlightIndex - 1, highlightIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (highlightIndex < textLength - 2)
                        st.setSpan(new ForegroundColorSpan(Color.argb(alpha, 206, 206, 206)),
                                highlightIndex + 1, highlightIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(st);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                highlightIndex++;
                // The runnable reschedules itself, so it keeps running until stopShimmer removes
                // it.
                handler.postDelayed(this, 100);
            }
        }
    };

    public ISixSlideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultColor=getResources().getColor(R.color.lock_unlock_tips_text_default_color);
        textLength=hintText.length();
        // At 720 px wide, the limit is 720*5/8 = 450 px. At 480 px it is 480*9/16 = 270 px, and at
        // 320 px it is 320/3 = 106 px.
        if(getResources().getDisplayMetrics().widthPixels>480){
            slideDistance=getResources().getDisplayMetrics().widthPixels*5/8;
        }else if(getResources().getDisplayMetrics().widthPixels>320){
            slideDistance=getResources().getDisplayMetrics().widthPixels*9/16;
        }else{
            slideDistance=getResources().getDisplayMetrics().widthPixels/3;
        }
        if (textLength> 0){
           // On a background thread, tries sizes 32 down to 11 and posts the first whose
           // measured width is below slideDistance to the UI thread, which applies it. If none
           // fits, the size is left unchanged.
           new Thread(new Runnable() {
                @Override
                public void run() {
                    TextView temp=new TextView(getContext());
                    TextPaint paint=temp.getPaint();
                    for(int i=32;i>10;i--){
                        // Setting the size on temp updates its paint, so measureText uses the size
                        // just set, in sp.
                        temp.setTextSize(i);
                        if((int) paint.measureText(hintText)<slideDistance){
                            final int size = i;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setTextSize(size);
                                }
                            });
                            break;
                        }
                    }
                }
            }).start();
        }
    }

    public void setTextAlpha(int value) {
        this.alpha = value;
    }

    public void startShimmer() {
        // The pending run is removed first, so repeated calls never leave two loops running.
        handler.removeCallbacks(slideRunnable);
        handler.postDelayed(slideRunnable, 100);
    }

    public void stopShimmer() {
        handler.removeCallbacks(slideRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopShimmer();
    }

}
