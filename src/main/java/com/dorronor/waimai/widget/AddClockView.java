/*
 * Builds a panel for adding an alarm, made of a time picker, a five-column grid of the seven
 * weekdays, and cancel and finish buttons. Today's weekday starts out selected. Tapping a day
 * toggles its selected look and adds or removes its index, as a string, in a list that the adapter
 * and the finish button share. Finish packs the picker's hour, a two-digit minute and that list
 * into a ClockBean and hands it to the registered OnActionListener, while cancel only notifies it.
 * Taps made before a listener is set do nothing.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddClockView extends FrameLayout {

    private View mView;
    private Context mContext;
    /**
     * The order starts with Sunday, so an index equals Calendar.DAY_OF_WEEK minus one.
     */
    public static final String[] weeks = {"周日","周一","周二","周三","周四","周五","周六"};
    private int weekNum;
    private MyTimePicker mTimePick;
    private RecyclerView mRvWeek;
    private TextView mTvCancel;
    private TextView mTvFinished;
    /**
     * Holds weekday indexes as decimal strings, for example "0" for Sunday. The adapter's taps add
     * and remove entries, and the finish button reads the list.
     */
    private List<String> mSelectedWeek;
    public OnActionListener onActionListener;
    public void setOnActionListener(OnActionListener onActionListener){
        this.onActionListener=onActionListener;
    }
    public AddClockView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public AddClockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AddClockView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public AddClockView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }
    private void init(Context context, AttributeSet attrs) {
        mContext=context;
        // The layout is inflated without attaching it, and is added once at the end of init, after
        // all its children are wired.
        mView= LayoutInflater.from(context).inflate(R.layout.add_clock_view,this,false);
        Calendar calendar= Calendar.getInstance();
        mSelectedWeek=new ArrayList<>();
        // Calendar numbers the days 1 for Sunday through 7 for Saturday.
        weekNum= calendar.get(Calendar.DAY_OF_WEEK);
        mTimePick=mView.findViewById(R.id.mTimePick);
        mRvWeek=mView.findViewById(R.id.mRvWeek);
        mTvCancel=mView.findViewById(R.id.tv_cancel);
        mTvFinished=mView.findViewById(R.id.tv_finished);
        // Five columns lay the seven days out in two rows, five and then two.
        mRvWeek.setLayoutManager(new GridLayoutManager(context,5));
        MyWeekAdapter weekAdapter=new MyWeekAdapter(context,weekNum);
        weekAdapter.setData(weeks);
        int spaceWidth=context.getResources().getDimensionPixelSize(R.dimen.dp_12);
        RecyclerView.ItemDecoration decoration=new MyGridRvDecoration(spaceWidth,mRvWeek);
        mRvWeek.addItemDecoration(decoration);
        mRvWeek.setAdapter(weekAdapter);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DiancanTipItemView);
        array.recycle();
        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionListener!=null)
                    onActionListener.onCancelClicked();
            }
        });
        mTvFinished.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionListener!=null){
                    ClockBean bean=new ClockBean();
                    bean.hour=mTimePick.getCurrentHour();
                    // Minutes below ten get a leading zero, so 5 becomes "05" while 30 stays "30".
                    boolean isGewei=mTimePick.getCurrentMinute()<10;
                    String minute=""+mTimePick.getCurrentMinute();
                   if (isGewei){
                       minute="0"+minute;
                   }
                    bean.minute=minute;
                    // The bean receives the same list the weekday taps edit.
                    bean.allSelectedWeekPosi=mSelectedWeek;
                    onActionListener.onFinishClicked(bean);
                }

            }
        });
        addView(mView);
    }

    class MyWeekAdapter extends BaseRvAdapter<String>{
/**
 * 初始化
 */
public MyWeekAdapter(Context mContext, int defaultWeek) {
    super(mContext);
    // Turns Calendar's 1-based day into an array index, so Wednesday, which is 4, becomes 3, the
    // "周三" cell.
    this.defWeekNum=defaultWeek-1;
}
    @Override
    public int getLayoutResourceId(int viewType) {
        return R.layout.week_item_view;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        final TextView tvWeek= (TextView) holder.itemView;
        tvWeek.setText(data.get(position));
        // Today's cell is preselected and its index recorded, so the finish result includes it
        // without a tap.
        if (position==defWeekNum){
            tvWeek.setSelected(true);
            mSelectedWeek.add(""+position);
        }
       tvWeek.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               // Matches by string, so a tapped index already in the list is removed and its cell
               // deselected; otherwise the index is added and the cell selected.
               boolean isContains=mSelectedWeek.contains(""+position);
               if (isContains){
                   tvWeek.setSelected(false);
                   mSelectedWeek.remove(""+position);
               }else {
                   tvWeek.setSelected(true);
                   mSelectedWeek.add(""+position);
               }
           }
       });
    }
    private int defWeekNum;
    /**
     * 设置数据集合
     * @param weeks
     */
    public void setData(String... weeks){
        // Null or empty input leaves the current data as it is; otherwise the list is replaced and
        // the grid redrawn.
        List<String> mweeks=new ArrayList<>();
        if (weeks!=null){
            for (int i=0;i<weeks.length;i++){
               mweeks.add(weeks[i]);
            }
        }
        if (mweeks.size()>0){
            data.clear();
            addData(mweeks);
            notifyDataSetChanged();
        }
    }
}

    /**
     * Result of a finish tap: the hour as picked and the minute as a two-digit string.
     */
    public static class ClockBean{
        public int hour;//时
        public String minute;//分
        /**
         *  注释：所有被选中的星期下标
         */
        public List<String> allSelectedWeekPosi;
    }
    public interface OnActionListener {
        void onCancelClicked();
        void onFinishClicked(ClockBean bean);
    }
}
