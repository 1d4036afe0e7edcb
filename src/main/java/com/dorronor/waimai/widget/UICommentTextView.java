/*
 * Renders a comment line as commentator, then an optional REPLY_HINT and replied-to name, then an
 * optional "：" and content. Both names are touchable spans. setTextContent builds the spannable
 * text and installs the shared LinkTouchMovementMethod. That method tracks the pressed span
 * through down, move and up events, highlights it, and on a real lift lets the base link handling
 * click it. A span click calls the listener's OnReplyClick or OnReplyToClick, depending on the
 * span's type. A static flag lets performClick skip the view's own click when a gesture landed on
 * a name. Colours and the long-click flag from XML are static, so they are shared by every
 * instance.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorronor.waimai.R;

/**
 * Comment text view support text: "XXX" or "XXX" reply to "XXX"
 */

public class UICommentTextView extends TextView {
    /**
     * Placed between the two names; its length also fixes where the reply-to span starts.
     */
    private String REPLY_HINT = " 回复 ";

    private static final int REPLY_TO = 2;
    private static final int UI_BACKGROUND_RESOURCE_PRESSED_COLOR = 0xFFE0E0E0;
    private static final int COMMENTATOR_HINT_BG_PRESSED = 0XFFE0E0E0;
    private static final int COMMENTATOR_HINT_BG_NORMAL = 0;
    private static final int COMMENTATOR_USER_HINT_COLOR = Color.BLUE;
    private static final int UI_BACKGROUND_RESOURCE_NORMAL_COLOR = 0;

    /**
     * Shared by all instances. The movement method sets it when a touch goes down on a name or
     * lifts from a pressed name, performClick reads it, and onTouchEvent resets it at the start of
     * each event.
     */
    private static boolean mIsInteriorClick = false;

    /**
     * Static, so the values initAttr reads for one view become the colours of every view.
     */
    private static int mUserHintColor = COMMENTATOR_USER_HINT_COLOR;
    private static int mUserHintBgPressedColor = COMMENTATOR_HINT_BG_PRESSED;
    private static int mUserHintBgNormalColor = COMMENTATOR_HINT_BG_NORMAL;
    private static int mViewBackgroundPressedColor = UI_BACKGROUND_RESOURCE_PRESSED_COLOR;
    private static int mViewBackgroundNormalColor = UI_BACKGROUND_RESOURCE_NORMAL_COLOR;

    private static boolean mIsLongClickCopyOf = false;
    private CommentTextViewListener commentTextViewListener;

    public UICommentTextView(Context context) {
        super(context);
    }

    public UICommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
    }

    public UICommentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttr(context, attrs);
    }

    /**
     * Only attributes actually present in the XML are visited through getIndexCount and getIndex.
     * An absent attribute keeps whatever static value an earlier view or the defaults left.
     */
    private void initAttr(final Context context, final AttributeSet attrs) {
        if (attrs == null)
            return;
        TypedArray type = getContext().obtainStyledAttributes(attrs,
                R.styleable.UICommentTextView);
        if (type == null)
            return;
        // Attribute indices within R.styleable.UICommentTextView
        for (int i = 0; i < type.getIndexCount(); i++) {
            int attr = type.getIndex(i);
            if (attr == 3) {
                mUserHintColor = type.getInteger(attr, COMMENTATOR_USER_HINT_COLOR);
            } else if (attr == 2) {
                mUserHintBgPressedColor = type.getInteger(attr, COMMENTATOR_HINT_BG_PRESSED);
            } else if (attr == 1) {
                mUserHintBgNormalColor = type.getInteger(attr, COMMENTATOR_HINT_BG_NORMAL);
            } else if (attr == 5) {
                mViewBackgroundPressedColor = type.getInteger(attr, UI_BACKGROUND_RESOURCE_PRESSED_COLOR);
            } else if (attr == 4) {
                mViewBackgroundNormalColor = type.getInteger(attr, UI_BACKGROUND_RESOURCE_NORMAL_COLOR);
            } else if (attr == 0) {
                mIsLongClickCopyOf = type.getBoolean(attr, false);
            }
        }
        type.recycle();
    }

    public void setTextContent(final String commentator, final String content) {
        setTextContent(commentator, null, content);
    }

    /**
     * Example: commentator "Ann", criticised "Bo", content "hi" and a REPLY_HINT of length 4 give
     * "Ann" + hint + "Bo" + "：hi". Span 1 covers offsets 0–3 and span 2 covers 7–9. The reply-to
     * offsets use commentator.length(), so a non-null criticised needs a non-null commentator or a
     * NullPointerException follows.
     */
    public void setTextContent(final String commentator,
                               final String criticised, final String content) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Installing the shared movement method is what routes touches on the text through
        // LinkTouchMovementMethod.
        setMovementMethod(LinkTouchMovementMethod.getInstance());
        if (commentator != null) {
            ssb.append(commentator);
            ssb.setSpan(new TouchableSpan(1), 0, commentator.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (criticised != null) {
            ssb.append(REPLY_HINT);
            ssb.append(criticised);
            ssb.setSpan(new TouchableSpan(2),
                    commentator.length() + REPLY_HINT.length(),
                    commentator.length() + REPLY_HINT.length()
                            + criticised.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (content != null) {
            ssb.append("：" + content);
        }

        setText(ssb, BufferType.NORMAL);
    }

    /**
     * When the gesture ended on a name, reports the click as handled without calling super, so a
     * tap on a name does not also fire the view's own click listener.
     */
    @Override
    public boolean performClick() {
        if (mIsInteriorClick) {
            return true;
        }
        return super.performClick();
    }

    /**
     * Consumes every long press without calling super, so the view's standard long-click handling
     * does not run.
     */
    @Override
    public boolean performLongClick() {
        return true;
    }

    /**
     * Clearing the flag first makes it describe only the current gesture; the movement method,
     * reached through super, may set it again.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mIsInteriorClick = false;
        return super.onTouchEvent(event);
    }

    public void setIsLongClickCopyOf(boolean isLongClickCopyOf) {
        // Writes the static field, so the setting changes for every instance.
        UICommentTextView.mIsLongClickCopyOf = isLongClickCopyOf;
    }

    public void setCommentTextViewListener(CommentTextViewListener commentTextViewListener) {
        this.commentTextViewListener = commentTextViewListener;
    }

    /**
     * mTouchableSpan holds the span pressed during the current gesture and is cleared on up or
     * cancel. One shared instance serves every view.
     */
    public static class LinkTouchMovementMethod extends LinkMovementMethod {

        private TouchableSpan mTouchableSpan;
        static LinkTouchMovementMethod sInstance;
        private static boolean mIsLongClick = false;

        public static LinkTouchMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LinkTouchMovementMethod();
            }
            return sInstance;
        }

        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            int action = event.getAction();
            // A down on a name marks it pressed and selects its range so it redraws highlighted. A
            // down anywhere else paints the whole view with the pressed background colour.
            if (action == MotionEvent.ACTION_DOWN) {
                mTouchableSpan = getPressedSpan(widget, buffer, event);
                if (mTouchableSpan != null) {
                    mIsLongClick = false;
                    mTouchableSpan.setIsPressed(true);
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(mTouchableSpan),
                            buffer.getSpanEnd(mTouchableSpan));
                    mIsInteriorClick = true;
                } else {
                    widget.setBackgroundColor(mViewBackgroundPressedColor);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture is reset as a lifted finger is, but clicks nothing.
                if (mTouchableSpan != null) {
                    mTouchableSpan.setIsPressed(false);
                    // For an up event, the base LinkMovementMethod performs the click on the span
                    // under the finger.
                    if (action == MotionEvent.ACTION_UP) {
                        if (!mIsLongClick) {
                            super.onTouchEvent(widget, buffer, event);
                        }
                        mIsInteriorClick = true;
                    }
                }
                // Whatever was touched, the view background returns to its normal colour and the
                // selection is cleared, ending this gesture's highlight.
                widget.setBackgroundColor(mViewBackgroundNormalColor);

                mTouchableSpan = null;
                Selection.removeSelection(buffer);
            } else if (action == MotionEvent.ACTION_MOVE) {
                TouchableSpan touchedSpan = getPressedSpan(widget, buffer,
                        event);
                // Sliding off the pressed name unpresses it. mTouchableSpan stays set, so a later
                // up still calls super, which clicks only whichever span lies under the finger at
                // that point.
                if (mTouchableSpan != null && touchedSpan != mTouchableSpan) {
                    mTouchableSpan.setIsPressed(false);
                    Selection.removeSelection(buffer);
                }
            }
            // Every action is also passed to Touch for text scrolling, and its result is what the
            // view receives.
            return Touch.onTouchEvent(widget, buffer, event);
        }

        /**
         * Turns the touch position into text coordinates by removing padding and adding scroll;
         * for example, x 50 with left padding 10 and scroll 0 gives 40. It then finds the line and
         * character offset there and returns the first TouchableSpan covering that offset, or
         * null.
         */
        private TouchableSpan getPressedSpan(TextView textView,
                                             Spannable spannable, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();
            x += textView.getScrollX();
            y += textView.getScrollY();
            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            TouchableSpan[] link = spannable.getSpans(offset, offset,
                    TouchableSpan.class);
            TouchableSpan touchedSpan = null;
            if (link.length > 0)
                touchedSpan = link[0];
            return touchedSpan;
        }
    }

    /**
     * An inner (non-static) class, so onClick can reach the enclosing view's listener and context.
     */
    private class TouchableSpan extends ClickableSpan {
        private boolean mIsPressed = false;
        private int clickType;

        public TouchableSpan(int clickType) {
            this.clickType = clickType;
        }

        public void setIsPressed(boolean isSelected) {
            this.mIsPressed = isSelected;
        }

        public void onClick(View widget) {
            // Type 1 is the commentator's name and REPLY_TO (2) is the replied-to name; any other
            // value does nothing.
            switch (clickType) {
                case 1:
                    if (commentTextViewListener != null) {
                        commentTextViewListener.OnReplyClick(getContext());
                    }
                    break;
                case REPLY_TO:
                    if (commentTextViewListener != null) {
                        commentTextViewListener.OnReplyToClick(getContext());
                    }
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mUserHintColor);
            ds.bgColor = mIsPressed ? mUserHintBgPressedColor
                    : mUserHintBgNormalColor;
            ds.setUnderlineText(false);
        }
    }

    /**
     * Supplies empty defaults so a subclass overrides only the callbacks it needs. As a non-static
     * inner class, it can only be instantiated through an existing UICommentTextView instance.
     */
    public abstract class CommentTextViewListener implements CommentInterface {
        @Override
        public void OnReplyToClick(Context context) {
        }

        @Override
        public void OnReplyClick(Context context) {
        }

        @Override
        public void OnLongClick(Context context, UICommentTextView commentTextView) {
        }
    }

    public interface CommentInterface {
        void OnReplyToClick(Context context);

        void OnReplyClick(Context context);

        void OnLongClick(Context context, UICommentTextView commentTextView);
    }
}
