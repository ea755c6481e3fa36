/*
 * A four-digit passcode panel with a 12-cell keypad grid, a row of four dots showing how many
 * digits are typed, a tips line, and emergency and cancel buttons. Each key tap appends the key's
 * digit to input and redraws the dots. When the length reaches four, the string goes to the
 * PasscodeInputListener, which decides what follows, such as shakeInput and reset. Cancel deletes
 * the last digit. With nothing typed, cancel asks the owning LockScreenView to switch to mode 1.
 */
package com.ellatix.phone.launcher.tools.lock.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.launcher.util.WallpaperCatalog;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellatix.prank.transparentlauncher.R;

/**
 * 密码解锁面板
 *
 */
public class ISevenPageCode extends RelativeLayout implements View.OnClickListener{

    GridView keyboardGrid;
    TextView tipsText;
    LinearLayout inputIndicator;

    /**
     * Used only as the dot count drawn at setup, which is zero.
     */
    int inputCount = 0;

    /**
     * Null until the first key or reset; null and "" both count as empty.
     */
    String input;

    PasscodeInputListener passcodeListener;

    LockScreenView lockScreen; //容器

    public ISevenPageCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_iseven_page_code, this);
        bindViews();
        setupKeyboard();
        setupListeners();
    }

    /**
     * Only this constructor sets lockScreen, which cancel needs when no digits are typed.
     */
    public ISevenPageCode(Context context,LockScreenView lockScreen) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_iseven_page_code, this);
        this.lockScreen=lockScreen;
        bindViews();
        setupKeyboard();
        setupListeners();
    }

    private void bindViews() {
        keyboardGrid = (GridView) findViewById(R.id.page_code_keyboard);
        tipsText =(TextView) findViewById(R.id.page_code_input_tips);
        inputIndicator = (LinearLayout) findViewById(R.id.page_code_input_index);
    }

    /**
     * A key is the smaller of a quarter of the width and a sixth of the height. At 1080x1920 that
     * is min(270, 320) = 270 px. At 480 px wide or less, height/5 and height/7 are used instead,
     * so 480x800 gives min(160, 114) = 114 px.
     */
    private void setupKeyboard() {
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int sizeByWidth = getResources().getDisplayMetrics().widthPixels / 4;
        int sizeByHeight = screenHeight / 6;
        if (getResources().getDisplayMetrics().widthPixels <= 480) {
            sizeByWidth = screenHeight / 5;
            sizeByHeight = screenHeight / 7;
        }
        int itemSize = sizeByHeight <= sizeByWidth ? sizeByHeight : sizeByWidth;
        keyboardGrid.setAdapter(new KeyboardAdapter(itemSize));
        // This draws four empty dots.
        setInputCount(inputCount);
    }

    private void setupListeners() {
        findViewById(R.id.page_code_emergency).setOnClickListener(this);
        findViewById(R.id.page_code_cancel).setOnClickListener(this);
        keyboardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each key carries its digit as its tag; the blank cells carry none and add nothing.
                if (view.getTag() == null) {
                    return;
                }
                // The listener fires only when the length is exactly 4, so any further taps keep
                // appending without a new call.
                input = input == null ? "" + view.getTag() : input + view.getTag();
                setInputCount(input.length());
                if (input.length() == 4 && passcodeListener != null) {
                    passcodeListener.onPasscodeEntered(input);
                }
            }
        });
    }

    /**
     * Shakes the dot row and vibrates for 200 ms.
     */
    public void shakeInput() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.lock_code_input_wrong_anim);
        inputIndicator.startAnimation(animation);
        WallpaperCatalog.vibrate(getContext(), 200);
    }

    /**
     * Empties the input and redraws four empty dots.
     */
    public void reset() {
        input = "";
        setInputCount(0);
    }

    public void setPasscodeInputListener(PasscodeInputListener passcodeListener){
        this.passcodeListener = passcodeListener;
    }

    public void setTipsTitle(int resId){
        this.tipsText.setText(resId);
    }

    public void hideActionButtons() {
        findViewById(R.id.page_code_emergency).setVisibility(GONE);
        findViewById(R.id.page_code_cancel).setVisibility(GONE);
    }

    /**
     * Draws four dots: the first count filled, the rest empty, and each dot but the last with a 30
     * dp right margin. For count 2, the inner loop adds two filled dots and leaves i at 2, then
     * positions 2 and 3 each get an empty dot. Counts above 4 stop at four filled dots because of
     * the i < 4 test.
     */
    private void setInputCount(int count) {
        inputIndicator.removeAllViews();
        int itemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17,
                getContext().getResources().getDisplayMetrics());
        int itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getContext().getResources().getDisplayMetrics());
        for (int i = 0; i < 4; i++) {
            while (count-- > 0 && i < 4) {
                ImageView view = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
                if (i < 3) {
                    params.rightMargin = itemPadding;
                }
                view.setImageResource(R.drawable.lock_white_point_sel);
                inputIndicator.addView(view, params);
                i++;
            }
            if (i < 4) {
                ImageView view = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
                if (i < 3) {
                    params.rightMargin = itemPadding;
                }
                view.setImageResource(R.drawable.lock_white_point_nor);
                inputIndicator.addView(view, params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The view lives outside an activity's task, so starting the dialer needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (v.getId() == R.id.page_code_emergency) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL_BUTTON);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.page_code_cancel) {
            if (input == null || input.trim().length() <= 0){
                lockScreen.switchMode(1);
            } else {
                // Drops the last typed digit and redraws the dots.
                input = input.substring(0, input.length() - 1);
                setInputCount(input.length());
            }
        }
    }



    /**
     * Positions 0 to 8 show digits 1 to 9, and position 10 shows 0. Positions 9 and 11 are blank
     * views with no tag, so the key listener ignores them. Each digit key carries its digit as an
     * Integer tag.
     */
    class KeyboardAdapter extends BaseAdapter {

        int itemSize;

        public KeyboardAdapter(int itemSize) {
            this.itemSize = itemSize;
        }

        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            try {
                if (convertView == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.layout_keyboard_item, null);
                    view.setLayoutParams(new GridView.LayoutParams(itemSize, itemSize));
                }
                TextView textView = (TextView) view.findViewById(R.id.keyboard_item_tv);
                if (position < 9) {
                    textView.setText(String.valueOf(position + 1));
                    view.setTag(position + 1);
                } else if (position == 9 || position == 11) {
                    return new RelativeLayout(getContext());
                } else {
                    textView.setText(String.valueOf(0));
                    view.setTag(0);
                }
            } catch (Exception e) {
                // If inflating or binding the item fails, a plain centered white TextView stands
                // in, with the same text and tags.
                e.printStackTrace();
                TextView textView = new TextView(getContext());
                if (position == 9 || position == 11) {
                    return textView;
                }
                textView.setTextSize(25);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(new GridView.LayoutParams(itemSize, itemSize));
                if (position < 9) {
                    textView.setText(String.valueOf(position + 1));
                    textView.setTag(position + 1);
                } else {
                    textView.setText(String.valueOf(0));
                    textView.setTag(0);
                }
                return textView;
            }
            return view;
        }
    }

    /**
     * Receives the four typed digits as one string.
     */
    public interface PasscodeInputListener {
        int onPasscodeEntered(String passcode);
    }
}
