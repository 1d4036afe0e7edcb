/*
 * Shows one reminder row: a time, a weekday text, and either an on/off toggle or, in edit mode, a
 * delete button with an arrow. init inflates the row, reads two boolean attributes that choose the
 * visible controls and the toggle's first state, wires the clicks, then adds the row to this
 * frame. Clicks are only forwarded to the registered listener. The on/off state changes only when
 * the owner calls open() or close().
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronor.waimai.R;

/**
 * 点餐提醒选项
 *
 */
public class DiancanTipItemView extends FrameLayout {

    private View mView;
    private Context mContext;

    /**
     * Held per instance; init, open and close update only this item's value.
     */
    public boolean isOpen = true;
    private TextView mTvClockTime;
    private ImageView mIvBtnOpen;
    private TextView mTvClockDays;
    private ImageView mIvBtnDel;
    private ImageView mIvArrow;
    private boolean isEdit;

    public DiancanTipItemView(Context context) {
        super(context);
        init(context, null);
    }

    public DiancanTipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DiancanTipItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DiancanTipItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // Inflated with attachToRoot false, so it takes layout params from this frame but is added
        // by hand at the end of init, after its listeners are set.
        mView = LayoutInflater.from(context).inflate(R.layout.mydiancan_tip_itemview, this, false);
        mIvBtnDel = mView.findViewById(R.id.ivBtnDel);
        mIvBtnOpen = mView.findViewById(R.id.ivBtnOpen);
        mIvArrow = mView.findViewById(R.id.ivArrow);
        mTvClockTime = mView.findViewById(R.id.tvClockTime);
        mTvClockDays = mView.findViewById(R.id.tvClockDays);

        // With a null AttributeSet, as from the one-argument constructor, the defaults apply: not
        // editing and closed, which overrides the field's initial true.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DiancanTipItemView);
        // 第 0 项: 是否编辑状态; 第 1 项: 是否开启
        isEdit = typedArray.getBoolean(0, false);
        isOpen = typedArray.getBoolean(1, false);
        // Edit and normal mode show complementary controls: delete plus arrow, or the toggle
        // alone.
        if (isEdit) {
            mIvBtnDel.setVisibility(VISIBLE);
            mIvArrow.setVisibility(VISIBLE);
            mIvBtnOpen.setVisibility(GONE);
        } else {
            mIvBtnDel.setVisibility(GONE);
            mIvArrow.setVisibility(GONE);
            mIvBtnOpen.setVisibility(VISIBLE);
        }
        // The toggle's selected state mirrors isOpen, and open() and close() keep the two in step.
        mIvBtnOpen.setSelected(isOpen);
        // Recycled only after both reads; the array must not be read after this.
        typedArray.recycle();

        mIvBtnOpen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after construction; tapping
                // does not itself flip isOpen or the toggle.
                if (onDiancanTipActionListener != null) {
                    onDiancanTipActionListener.onOpenBtnClicked();
                }
            }
        });
        mIvBtnDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDiancanTipActionListener != null) {
                    onDiancanTipActionListener.onBtnDelClicked();
                }
            }
        });

        this.addView(mView);
    }

    public void setClockTime(String clockTime) {
        mTvClockTime.setText(clockTime);
    }

    public void setClockWeek(String weekList) {
        mTvClockDays.setText(weekList);
    }

    public void open(){
        isOpen = true;
        mIvBtnOpen.setSelected(true);
    }

    public void close(){
        isOpen = false;
        mIvBtnOpen.setSelected(false);
    }

    private OnDiancanTipActionListener onDiancanTipActionListener;

    public void setOnDiancanTipActionListener(OnDiancanTipActionListener onDiancanTipActionListener) {
        this.onDiancanTipActionListener = onDiancanTipActionListener;
    }

    public interface OnDiancanTipActionListener {
        void onOpenBtnClicked();

        void onBtnDelClicked();
    }
}
