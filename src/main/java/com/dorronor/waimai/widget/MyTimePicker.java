/*
 * Shows two cyclic number wheels from time_pick_view, hours 0 to 23 and minutes 0 to 59, preset to
 * the device's local time at construction. The adapters start at 0, so a wheel's item index equals
 * the value it shows, and the getters return the wheel positions directly.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.contrarywind.view.WheelView;
import com.dorronor.waimai.R;

import java.util.Calendar;

public class MyTimePicker extends LinearLayout {

    private static final String TAG = "MyTimePicker";
    private View mView;
    private Context mContext;

    public MyTimePicker(Context context) {
        super(context);
        init(context, null);
    }

    public MyTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MyTimePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.time_pick_view, this, false);
        mWlHours = mView.findViewById(R.id.mWlHours);
        mWlMinutes = mView.findViewById(R.id.mWlMinutes);
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY is 24-hour, matching the 0 to 23 wheel; at 14:05 the wheels start on items
        // 14 and 5.
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);
        Log.d(TAG, "init: 小时 == " + currentHour + " 分钟== " + currentMinute);
        initHour();
        initMins();


        addView(mView);
    }

    private void initHour() {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(0, 23);
        mWlHours.setAdapter(numericWheelAdapter);
        // Cyclic, so scrolling past 23 wraps to 0.
        mWlHours.setCyclic(true);
        mWlHours.setCurrentItem(currentHour);
    }


    private void initMins() {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(0, 59);
        mWlMinutes.setAdapter(numericWheelAdapter);
        mWlMinutes.setCyclic(true);
        mWlMinutes.setCurrentItem(currentMinute);
    }

    private WheelView mWlHours;
    private WheelView mWlMinutes;

    /**
     * Hold the start time until a getter overwrites them with the wheel's current item.
     */
    private int currentHour;
    private int currentMinute;

    /**
     * Reads the wheel each call, so it reflects the user's latest scroll.
     */
    public int getCurrentHour() {
        currentHour = mWlHours.getCurrentItem();

        return currentHour;
    }

    public int getCurrentMinute() {
        currentMinute = mWlMinutes.getCurrentItem();
        return currentMinute;
    }
}
