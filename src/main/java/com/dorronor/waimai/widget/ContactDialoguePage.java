/*
 * Builds a chat screen as a LinearLayout: a message list, an input bar, a quick-phrase list, a
 * photo panel and a hold-to-talk voice recorder. init inflates the layout, wires every click,
 * focus and refresh listener, and configures the shared RecordManager singleton. User actions pass
 * through OnContactDialogActionListener, which the host must register before sends, history loads
 * or recording results reach it. The host pushes data back through setMessages, addMessages,
 * setQuickTextData and setPersonsData. curInputStatus and preInputStatus pick which input panel
 * shows, and the delayed panel swaps post back through mContext cast to an Activity.
 */
package com.dorronor.waimai.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ContactDialogueActivity;
import com.dorronor.waimai.model.ContactPersonsInfoBean;
import com.dorronor.waimai.model.MessageItemBean;
import com.dorronor.waimai.utils.FileUtils;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * All four constructors call init, so every child view reference below is set once construction
 * returns, and mContext must be an Activity for the permission request and the runOnUiThread calls
 * to work.
 */
public class ContactDialoguePage extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "jyw";
    /**
     * Shared by the recording indicator and the voice bubbles in the message list; it tracks only
     * one running frame animation at a time.
     */
    private AnimationUtil mAnimationUtil;
    private ImageView mIvCallKefu;
    private LinearLayout mllTakePhoto;
    private LinearLayout mllAlBum;
    private CardView mCvShop;
    private CardView mCvStaff;
    private ImageView mIvShopFace;
    private ImageView mIvStaffFace;

    /**
     * One quick phrase as supplied by setQuickTextData; only content is read here, both as the row
     * label and as the text sent when the row is tapped.
     */
    public class QuickTextBean {
        public String dateline_label;
        public String phrase_id;
        public String content;

    }

    private boolean mStaffIsReceived; //当前的对话,聊天人是骑手

    /**
     * Both @ buttons and the @ row follow staffIsReceived, while only the shop card follows
     * shopIsReceived. The staff flag is also kept because loadInputStatus re-applies it to the @
     * row after its 300 ms delay.
     */
    public void setShopAndStaffStatus(boolean shopIsReceived, boolean staffIsReceived) {
        mTvAitShop.setVisibility(staffIsReceived ? VISIBLE : GONE);
        mTvAitStaff.setVisibility(staffIsReceived ? VISIBLE : GONE);

        mCvShop.setVisibility(shopIsReceived ? VISIBLE : GONE);
        mCvStaff.setVisibility(staffIsReceived ? VISIBLE : GONE);

        mllAit.setVisibility(staffIsReceived ? VISIBLE : GONE);
        this.mStaffIsReceived = staffIsReceived;
    }


    /**
     * 录音
     **/
    private ImageView mIvRecStatus;
    private TextView mTvRecStatus;
    private LinearLayout mllRecStatus;
    private MySpeakButton mBtnSpeakButton;
    private ImageView mIvResumeInputBtn;
    private View mLine1;
    /**
     * Evaluated when the field is initialised, before init runs, so MyApplication.getContext()
     * must already return a context. The path is the external storage root plus app name plus
     * "voice", ending with a separator so RecordManager can write files directly under it.
     */
    final String recordDir = Environment.getExternalStorageDirectory() + File.separator + MyApplication.getContext().getString(R.string.app_name) + File.separator + "voice" + File.separator;
    private String mResultRecFile;
    /**
     * Set true only by onRecordingCancel; the result callback checks it so a cancelled recording
     * is not reported to the listener.
     */
    private boolean isCancelRecFile = false;
    /**
     * Wall-clock millis taken when recording starts and when it stops normally; their difference
     * is the duration passed to onRecFinished.
     */
    private long mRecStartTime;
    private long mRecStopTime;
    private TextView mTvAitStaff;
    private TextView mTvAitShop;

    /**
     * The four input-bar modes; setCurrentInputStatus stores one and onInputStatusChanged maps
     * each to its own panel layout.
     */
    private enum InputStatus {
        QUICK_TIP_STATUS,
        INPUT_STATUS,
        PHOTO_STATUS,
        PRE_SPEAK
    }

    private RelativeLayout mRlTitle;
    private LinearLayout mllPhotoOpt;
    private ImageView mIvQuickTipBtn;
    /**
     * Text appended by the @ buttons; getAitTextPosition looks for the same strings so the
     * appended text can be coloured.
     */
    private String aitShopText = "@商家";
    private String aitStaffText = "@骑手";


    /**
     * A span range for colouring an @ mention: x is the start index (inclusive) and y the end
     * index (exclusive) inside the input text.
     */
    public class PointBean {
        public int x = 0;
        public int y = 0;
    }

    /**
     * Callbacks the host implements. Every call site in this class checks for a null listener
     * first, so events before registration are silently dropped.
     */
    public interface OnContactDialogActionListener {
        void sendTextMsg(String text);

        void onLoadHistory(int page);

        void onAddQuickClicked();

        void onMessageRefresh(int type);

        void onRecFinished(String resultRecFile, long duration);

        void onStartSound(String voice_url, ContactDialogueActivity.PlayCallBack mPlayCallBack);

        void onClickPicture(String img_url);

        void onClickTakePhoto();

        void onClickAlBum();

        void onClickCallKefu();

        void onClickBack();
    }

    /**
     * History page counter: pull-to-refresh increments it before requesting older messages, and
     * loadNewMsg resets it to 1.
     */
    private int page = 1;

    public ContactDialoguePage(Context context) {
        super(context);
        init(context, null);
    }

    private InputMethodManager mSoftInputMgr;

    public ContactDialoguePage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ContactDialoguePage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ContactDialoguePage(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private View mView;
    private InputStatus curInputStatus;
    private EditText mEtInput;
    private RvMessageAdapter mRvMessageAdapter;
    private Context mContext;
    private RecyclerView mRvQuick;
    private RvQuickAdapter mRvQuickAdapter;
    private LRecyclerView mRvMsg;
    private LRecyclerViewAdapter mLRvAdapter;
    private ImageView mIvBack;
    private OnContactDialogActionListener onContactDialogActionListener;
    private LinearLayout mllAit;
    private ImageView mIvRecordingBtn;

    @Override
    public void onClick(View v) {
        // The voice, quick-tip and keyboard buttons save the current mode in preInputStatus before
        // switching, so a second press can return to it.
        switch (v.getId()) {
            case R.id.iv_back:
                if (onContactDialogActionListener != null) {
                    onContactDialogActionListener.onClickBack();
                }
                break;
            case R.id.tv_aitshop:  //艾特商家
                // Appends to the end of the field regardless of cursor position, then recolours
                // all mentions; checkIsBlueText replaces the whole text, which also trims
                // surrounding spaces.
                mEtInput.getText().append(aitShopText);
                checkIsBlueText();
                break;
            case R.id.tv_aitqishou: //艾特骑手
                mEtInput.getText().append(aitStaffText);
                checkIsBlueText();
                break;
            case R.id.iv_recording: //语音
                if (curInputStatus != InputStatus.PRE_SPEAK) {
                    preInputStatus = curInputStatus;
                    setCurrentInputStatus(InputStatus.PRE_SPEAK);
                }
                break;
            case R.id.iv_resume_input: //切换为键盘
                if (curInputStatus == InputStatus.PRE_SPEAK) {
                    setCurrentInputStatus(preInputStatus);
                }
                break;
            case R.id.iv_addPhoto:
                if (curInputStatus != InputStatus.PHOTO_STATUS) {
                    setCurrentInputStatus(InputStatus.PHOTO_STATUS);
                }

                break;
            case R.id.iv_quickTip:
                // Toggles the quick-phrase panel: pressing while it is shown goes back to the
                // saved mode, or to INPUT_STATUS if none was saved, such as on the first press
                // after init.
                if (curInputStatus == InputStatus.QUICK_TIP_STATUS) {
                    if (preInputStatus == null) {
                        preInputStatus = InputStatus.INPUT_STATUS;
                        setCurrentInputStatus(preInputStatus);
                    } else {
                        setCurrentInputStatus(preInputStatus);
                    }
                } else {
                    preInputStatus = curInputStatus;
                    setCurrentInputStatus(InputStatus.QUICK_TIP_STATUS);
                }
                break;
            case R.id.ll_takephoto: //点击拍摄照片
                if (onContactDialogActionListener != null) {
                    onContactDialogActionListener.onClickTakePhoto();
                }
                break;
            case R.id.ll_album: //点击打开相册
                if (onContactDialogActionListener != null) {
                    onContactDialogActionListener.onClickAlBum();
                }
                break;
            case R.id.ivCallKefu: //点击拨打客服电话
                if (onContactDialogActionListener != null) {
                    onContactDialogActionListener.onClickCallKefu();
                }
                break;
            default:

                break;
        }
    }

    /**
     * The trimmed text is what gets spanned and written back, so leading or trailing spaces typed
     * by the user are removed whenever an @ button is pressed.
     */
    private void checkIsBlueText() {
        String curText = mEtInput.getText().toString().trim();
        List<PointBean> allPositions = getAitTextPosition(curText);
        // A null list means the text is empty or holds no @ together with a shop or rider word, so
        // the field is left untouched.
        if (allPositions == null) return;
        setBlueText(mEtInput, curText, allPositions);

    }

    private void setBlueText(EditText textView, String content, List<PointBean> allPoints) {
        if (allPoints == null) return;
        SpannableString spanText = new SpannableString(content);
        for (int i = 0; i < allPoints.size(); i++) {
            // One colour span per mention range; EXCLUSIVE_EXCLUSIVE means text typed right after
            // a mention does not pick up the colour.
            spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.contact_sendtext_color)), allPoints.get(i).x, allPoints.get(i).y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spanText);
        // Setting the text moves the cursor, so it is put back at the end to let the user keep
        // typing after the mention.
        textView.setSelection(spanText.length());
    }


    /**
     * Called by the host after a send: clears the field and asks for page 1 again so the new
     * message appears.
     */
    public void resetInput() {
        mEtInput.setText("");
        loadNewMsg();
    }


    public void setPersonsData(ContactPersonsInfoBean.DataBean.ItemsBean itemsBean) {
        if (itemsBean == null) {
            return;
        }
        ContactPersonsInfoBean.DataBean.ItemsBean.StaffBean staff = itemsBean.getStaff();
        ContactPersonsInfoBean.DataBean.ItemsBean.ShopBean shop = itemsBean.getShop();
        itemsBean.getMember();
        // A staff id of "0" means no rider, so no rider face is loaded; shop and staff are read
        // without null checks and must be present.
        if (!"0".equals(staff.getStaff_id())) {
            if (!TextUtils.isEmpty(staff.getFace())) {
                Utils.LoadRoundPicture(mContext, staff.getFace(), mIvStaffFace);
            }
        }

        if (!TextUtils.isEmpty(shop.getLogo())) {
            Utils.LoadRoundPicture(mContext, shop.getLogo(), mIvShopFace);
        }

    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        this.mContext = context;
        mAnimationUtil = new AnimationUtil(context);
        mSoftInputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflated with attachToRoot false and added with addView at the end of init, so all child
        // lookups happen on the detached view first.
        mView = LayoutInflater.from(mContext).inflate(R.layout.contact_dialogue_pageview, this, false);
        mLine1 = mView.findViewById(R.id.line1); //线
        mIvCallKefu = mView.findViewById(R.id.ivCallKefu); //拨打客服电话
        mIvCallKefu.setOnClickListener(this);
        mRlTitle = mView.findViewById(R.id.rl_title);
        mCvShop = mView.findViewById(R.id.cv_shop);
        mCvStaff = mView.findViewById(R.id.cv_staff);
        mIvStaffFace = mView.findViewById(R.id.iv_staff_face);
        mIvShopFace = mView.findViewById(R.id.iv_shop_face);
        mIvBack = mView.findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mEtInput = mView.findViewById(R.id.et_input);
        // Single line with horizontal scrolling off lets the IME show a send action instead of a
        // newline key.
        mEtInput.setSingleLine(true);
        mEtInput.setHorizontallyScrolling(false);
        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty or blank message shows a toast and consumes the action. A real send is
                // forwarded, but false is returned so the IME action is not consumed here, and the
                // field is not cleared until the host calls resetInput.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = mEtInput.getText().toString().trim();
                    Log.d(TAG, "onEditorAction: 点击了发送 == " + content);
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.show(mContext.getString(R.string.请输入发送内容));
                        return true;
                    }
                    requestSendMsg(content);
                }
                return false;
            }
        });
        // Focus and a tap both switch to INPUT_STATUS, so tapping the field from the quick-phrase
        // or photo panel brings back the plain keyboard layout.
        mEtInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "onFocusChange: 输入框是否获取焦点 == " + hasFocus);
                if (hasFocus) {
                    setCurrentInputStatus(InputStatus.INPUT_STATUS);
                }
            }
        });
        mEtInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentInputStatus(InputStatus.INPUT_STATUS);
            }
        });
        mRvMsg = mView.findViewById(R.id.rv_msg);
        mRvMsg.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false));
        mRvMessageAdapter = new RvMessageAdapter(context, mRvMsg);
        mLRvAdapter = new LRecyclerViewAdapter(mRvMessageAdapter);
        mRvMsg.setAdapter(mLRvAdapter);
        // Pulling down at the top loads the next older page; e.g. after two pulls page is 3 and
        // onLoadHistory(3) is called, and addMessages later puts those results in front.
        mRvMsg.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page++;
                if (onContactDialogActionListener != null) {
                    onContactDialogActionListener.onLoadHistory(page);
                }
            }
        });
        // Load-more at the bottom does not page forward; it reloads the newest page 1 through
        // loadNewMsg.
        mRvMsg.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNewMsg();
            }
        });
        mTvAitShop = mView.findViewById(R.id.tv_aitshop);  //艾特商家
        mTvAitStaff = mView.findViewById(R.id.tv_aitqishou); //艾特骑手
        mTvAitShop.setOnClickListener(this);
        mTvAitStaff.setOnClickListener(this);
        mIvRecordingBtn = mView.findViewById(R.id.iv_recording);
        mIvResumeInputBtn = mView.findViewById(R.id.iv_resume_input);
        mIvResumeInputBtn.setOnClickListener(this);
        mIvRecordingBtn.setOnClickListener(this);
        mIvAddPhoto = mView.findViewById(R.id.iv_addPhoto);
        mIvAddPhoto.setOnClickListener(this);
        mllRecStatus = mView.findViewById(R.id.ll_rec_status); //录音中显示的
        mIvRecStatus = mView.findViewById(R.id.iv_rec_status);
        mTvRecStatus = mView.findViewById(R.id.tv_rec_status);

        mBtnSpeakButton = mView.findViewById(R.id.btn_speak); //语音按钮本身
        mBtnSpeakButton.setOnButtonOptChangedListener(new MySpeakButton.OnButtonOptChangedListener() {
            @Override
            public void onRecording() {  //开始录音
                Log.d(TAG, "onRecording: 开始录音");
                // The indicator is shown before the permission check, so without permission it
                // flashes and is hidden again by showRecordingView(2).
                showRecordingView(0);
                isCancelRecFile = false;
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    showRecordingView(2);
                    // Request code 1 is passed to the host activity; recording does not start
                    // automatically once permission is granted, so the user must press again.
                    ActivityCompat.requestPermissions((Activity) mContext,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            1);
                } else {
                    File dir = new File(recordDir);
                    // Every file already in the voice folder is deleted before each new recording,
                    // so only the latest recording survives there.
                    FileUtils.delAllFile(dir.getAbsolutePath());
                    RecordManager.getInstance().start();
                    mRecStartTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onStopRec() {
                Log.d(TAG, "onStopRec: 结束录音");
                showRecordingView(2);
                isCancelRecFile = false;
                // The stop time is taken here and read by onResult; a cancel does not update it,
                // but onResult then skips the callback anyway.
                RecordManager.getInstance().stop();
                mRecStopTime = System.currentTimeMillis();
            }

            @Override
            public void onRecordingCancel() {
                Log.d(TAG, "onRecordingCancel: 取消录音");
                showRecordingView(4);
                // Setting the flag before stop matters because the result callback fired by stop
                // reads it to suppress onRecFinished.
                isCancelRecFile = true;
                RecordManager.getInstance().stop();
            }

            @Override  //显示取消录音
            public void showCancel() {
                Log.d(TAG, "onRecordingCancel: 显示取消录音");
                showRecordingView(1);
            }

            @Override //继续录音
            public void resumeRecording() {
                showRecordingView(0);
            }
        });
        mIvQuickTipBtn = mView.findViewById(R.id.iv_quickTip);
        mIvQuickTipBtn.setOnClickListener(this);
        mllAit = mView.findViewById(R.id.ll_ait); //艾特相关的部分
        mllPhotoOpt = mView.findViewById(R.id.ll_photo_opt);
        mllAlBum = mView.findViewById(R.id.ll_album);
        mllTakePhoto = mView.findViewById(R.id.ll_takephoto);
        mllAlBum.setOnClickListener(this);
        mllTakePhoto.setOnClickListener(this);
        mRvQuick = mView.findViewById(R.id.rv_quick);
        mRvQuick.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false));
        mRvQuickAdapter = new RvQuickAdapter(context, mRvQuick);
        mRvQuick.setAdapter(mRvQuickAdapter);
        addView(mView);


        setCurrentInputStatus(InputStatus.QUICK_TIP_STATUS); //默认进来是显示常用语

        initRec(); //初始化录音


    }


    /**
     * type 0 shows the animated recording state, type 1 shows the cancel hint with the layout
     * selected, and any other value hides the indicator and stops its animation; the callers here
     * use 2 and 4 for hiding.
     */
    public void showRecordingView(int type) {
        if (type == 0) {   //开始录音
            mllRecStatus.setVisibility(View.VISIBLE); //显示录音view
            mllRecStatus.setSelected(false);
            // The frame animation drawable is set as the background because
            // AnimationUtil.startAnim reads the view's background and casts it to
            // AnimationDrawable.
            AnimationDrawable animDrawable = (AnimationDrawable) mContext.getDrawable(R.drawable.voice_recording_anim);
            mIvRecStatus.setBackground(animDrawable);
            mAnimationUtil.startAnim(mIvRecStatus);
            mTvRecStatus.setText(mContext.getString(R.string.手指上滑取消));
        } else if (type == 1) { //显示取消录音
            mllRecStatus.setVisibility(View.VISIBLE); //显示录音view
            mllRecStatus.setSelected(true);
            mIvRecStatus.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_cancel_rec));
            mTvRecStatus.setText(mContext.getString(R.string.松开手指取消发送));
        } else {  //隐藏录音view
            mllRecStatus.setVisibility(View.GONE);
            mllRecStatus.setSelected(false); //隐藏的背景设置为false
            mAnimationUtil.clearAnim(mIvRecStatus);
            mTvRecStatus.setText(mContext.getString(R.string.手指上滑取消));
        }
    }

    private void initRec() {
        // Each call changes the process-wide RecordManager singleton, so every page construction
        // resets its format, sample rate, folder and listeners to these values.
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3);
        RecordManager.getInstance().changeRecordConfig(RecordManager.getInstance().getRecordConfig().setSampleRate(16000));
        RecordManager.getInstance().changeRecordConfig(RecordManager.getInstance().getRecordConfig().setEncodingConfig(9));
        RecordManager.getInstance().changeRecordDir(recordDir);
        RecordManager.getInstance().setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                Log.d(TAG, "onStateChange: 录音状态 == " + state);
            }

            @Override
            public void onError(String error) {

            }
        });
        RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                // Duration is in milliseconds from the two timestamps; e.g. start 10000 and stop
                // 13500 give 3500 ms and a logged whole-second value of 3. The millisecond value
                // is what the host receives.
                long duration = mRecStopTime - mRecStartTime;
                long displayDuration = duration / 1000;
                Log.d(TAG, "onResult: 返回文件 == " + result.getAbsolutePath() + "  时长 == " + duration + " 秒数 == " + displayDuration);
                // The path is stored even for cancelled recordings, but it is handed to the
                // listener only when the recording was not cancelled.
                mResultRecFile = result.getAbsolutePath();

                if (onContactDialogActionListener != null && isCancelRecFile == false) {  //确保不是取消录音的时候
                    onContactDialogActionListener.onRecFinished(mResultRecFile, duration);
                }
            }
        });
        RecordManager.getInstance().setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int soundSize) {
                Log.d(TAG, "onSoundSize: " + soundSize);
            }
        });
        RecordManager.getInstance().setRecordDataListener(new RecordDataListener() {
            @Override
            public void onData(byte[] data) {

            }
        });
    }


    /**
     * Resets paging to the first page, then asks the host for the newest messages with type 1.
     */
    private void loadNewMsg() {
        Log.d(TAG, "loadNewMsg: 静默刷新一次 == ");
        page = 1;
        if (onContactDialogActionListener != null) {
            onContactDialogActionListener.onMessageRefresh(1);
        }
    }

    private void requestSendMsg(String content) {
        if (onContactDialogActionListener != null) {
            onContactDialogActionListener.sendTextMsg(content);
        }
    }

    private InputStatus preInputStatus;

    /**
     * Always re-applies the panel layout even when the mode is unchanged, which is what makes a
     * tap on the input field refresh the bar.
     */
    private void setCurrentInputStatus(InputStatus inputStatus) {
        this.curInputStatus = inputStatus;
        onInputStatusChanged();
    }

    private ImageView mIvAddPhoto;

    /**
     * Replaces the whole list, ends the refresh animation with the received count, and jumps to
     * the newest message; a null list is ignored and leaves the refresh indicator running.
     */
    public void setMessages(ArrayList<MessageItemBean> allMessages) {
        if (allMessages != null) {
            mRvMessageAdapter.setData(allMessages);
            mLRvAdapter.notifyDataSetChanged();
            // refreshComplete receives the page size so the list control can update its pull and
            // load-more state.
            mRvMsg.refreshComplete(allMessages.size());
            letMsgScrollToBottom();
        }
    }

    /**
     * Used for older history pages: the items go in front of the current list, and an empty page
     * shows a toast saying there are no more messages.
     */
    public void addMessages(ArrayList<MessageItemBean> addMessages) {
        if (addMessages != null) {
            mRvMessageAdapter.addData(addMessages);
            mLRvAdapter.notifyDataSetChanged();
            mRvMsg.refreshComplete(addMessages.size());
            if (addMessages.size() == 0) {
                ToastUtil.show(mContext.getString(R.string.没有更多历史消息了));
            }
        }
    }

    /**
     * 输入状态发生变动
     */
    private void onInputStatusChanged() {
        switch (curInputStatus) {
            case QUICK_TIP_STATUS:
                loadDefStatus();
                break;
            case INPUT_STATUS:
                loadInputStatus();
                break;
            case PHOTO_STATUS:  //当前按了添加照片
                loadAddPhotoStatus();
                break;
            case PRE_SPEAK:
                loadSpeakStatus();
                break;

        }
    }

    /**
     * Voice mode replaces the text field with the hold-to-talk button and hides every panel and
     * the @ row.
     */
    private void loadSpeakStatus() {
        hideSoftInput(mContext, mEtInput);
        mIvResumeInputBtn.setVisibility(View.VISIBLE);  //显示键盘按钮
        mBtnSpeakButton.setVisibility(VISIBLE);  //显示语音按钮
        mEtInput.setVisibility(GONE); //不显示输入栏
        mIvRecordingBtn.setVisibility(GONE); //不显示语音
        mllPhotoOpt.setVisibility(GONE); //不显示拍摄
        mRvQuick.setVisibility(GONE); //不显示常用
        mllAit.setVisibility(GONE); //不显示艾特
        letMsgScrollToBottom();
    }

    private void loadAddPhotoStatus() {
        boolean inputStatus = getSoftInputStatus();
        // When the keyboard is reported active, it is hidden first and the photo panel is applied
        // 200 ms later on the UI thread; otherwise the panel is applied at once.
        if (inputStatus) {
            hideSoftInput(mContext, mEtInput);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runAddPhotoStatus();
                        }
                    });
                }
            }.start();
        } else {
            runAddPhotoStatus();
        }

    }

    private void runAddPhotoStatus() {
        mllPhotoOpt.setVisibility(View.VISIBLE);  //显示拍照
        mEtInput.setVisibility(View.VISIBLE);
        mIvRecordingBtn.setVisibility(View.VISIBLE);
        mRvQuick.setVisibility(View.GONE); //不显示常用

        mIvResumeInputBtn.setVisibility(View.GONE);  //不能显示键盘按钮
        mBtnSpeakButton.setVisibility(GONE);  //不显示语音按钮
        mllAit.setVisibility(GONE); //隐藏快输入
        letMsgScrollToBottom();
    }

    /**
     * The @ row is shown at once and then set again after 300 ms from mStaffIsReceived, so it
     * stays visible only when a rider is in the chat.
     */
    private void loadInputStatus() {
        Log.d(TAG, "loadInputStatus: 加载了输入状态...");
        mEtInput.setVisibility(View.VISIBLE);
        mIvRecordingBtn.setVisibility(View.VISIBLE);
        mllAit.setVisibility(View.VISIBLE);

        mRvQuick.setVisibility(View.GONE); //不显示常用
        mllPhotoOpt.setVisibility(View.GONE);  //不显示拍照
        mIvResumeInputBtn.setVisibility(View.GONE);  //不能显示键盘按钮
        mBtnSpeakButton.setVisibility(GONE);  //不显示语音按钮

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mllAit.setVisibility(mStaffIsReceived ? VISIBLE : GONE); //隐藏快输入
                        letMsgScrollToBottom();
                    }
                });
            }
        }.start();
    }

    /**
     * Same keyboard-first sequence as the photo mode: hide the keyboard, wait 200 ms, then show
     * the quick-phrase list.
     */
    private void loadDefStatus() {
        letMsgScrollToBottom();
        boolean inputStatus = getSoftInputStatus();
        if (inputStatus) {
            hideSoftInput(mContext, mEtInput);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runLoadDefStatus();
                        }
                    });
                }
            }.start();
        } else {
            runLoadDefStatus();
        }

    }

    private void runLoadDefStatus() {
        // Assigned again because the delayed path can run after another mode was chosen, and this
        // restores QUICK_TIP_STATUS to match what is shown.
        curInputStatus = InputStatus.QUICK_TIP_STATUS;
        mIvQuickTipBtn.setVisibility(View.VISIBLE);
        mEtInput.setVisibility(VISIBLE);
        mIvRecordingBtn.setVisibility(VISIBLE);
        mIvAddPhoto.setVisibility(VISIBLE);

        mRvQuick.setVisibility(View.VISIBLE); //显示常用

        mBtnSpeakButton.setVisibility(GONE);
        mIvResumeInputBtn.setVisibility(GONE);
        mllPhotoOpt.setVisibility(GONE);
        mllAit.setVisibility(GONE); //隐藏艾特
        letMsgScrollToBottom();
    }

    /**
     * The adapter always appends its own add-phrase row after these items; passing null leaves
     * only that row.
     */
    public void setQuickTextData(ArrayList<QuickTextBean> data) {
        if (mRvQuickAdapter != null) {
            mRvQuickAdapter.setData(data);
        }
    }

    /**
     * Returns null for empty text or when the text lacks an @ or a shop or rider word. Otherwise
     * each @ gives a range of the @ and the two characters after it; e.g. "hi@骑手" (length 5) has @
     * at index 2, which passes the i > 3 check, so the range is 2..5.
     */
    public List<PointBean> getAitTextPosition(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        List<PointBean> allAitPosition = null;
        if (content.contains("@") && (content.contains("商家") || content.contains("骑手"))) {

            allAitPosition = new ArrayList<>();
            for (int i = 0; i < content.length(); i++) {
                String atText = String.valueOf(content.charAt(i));
                if (TextUtils.isEmpty(atText)) {
                    continue;
                }
                // Skips the last character, so an @ typed as the final character never gets a
                // range.
                if (i > content.length() - 2) {
                    continue;
                }
                if (atText.equals("@")) {
                    PointBean pointBean = null;
                    // These checks look at the whole text, not at the characters after this @, so
                    // the range length is three whenever either mention appears anywhere.
                    if (content.contains("@商家")) {  //说明是艾特了商家
                        pointBean = new PointBean();
                        pointBean.x = i;
                        pointBean.y = i + 3;
                    } else if (content.contains("@骑手")) {
                        pointBean = new PointBean();
                        pointBean.x = i;
                        pointBean.y = i + 3;
                    }
                    allAitPosition.add(pointBean);
                }
            }
        }
        return allAitPosition;
    }

    /**
     * Converts dp to pixels with rounding; e.g. density 1.33 and 48 dp give 63.84 + 0.5, truncated
     * to 64 px.
     */
    public int getDp(Context context, float value) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * rv消息的适配器
     */
    public class RvMessageAdapter extends RecyclerView.Adapter<RvMessageAdapter.RvMessageViewHolder> {
        /**
         * Renders each MessageItemBean as one of three row kinds: the user's sent bubble, a system
         * line, or a received bubble from the shop or rider.
         */
        private final LayoutInflater mInflater;
        private Context mContext;
        private List<MessageItemBean> allMessages;
        private boolean isCalculateHeight = false;
        private RecyclerView mRv;

        public RvMessageAdapter(Context context, RecyclerView rv) {
            this.mContext = context;
            this.mRv = rv;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list itself, not a copy, so later addData calls change that same list
         * in place.
         */
        public void setData(ArrayList<MessageItemBean> data) {
            this.allMessages = data;
            notifyDataSetChanged();
        }

        /**
         * Prepends: existing [c, d] plus data [a, b] becomes [a, b, c, d], which keeps older
         * history above the messages already shown.
         */
        public void addData(ArrayList<MessageItemBean> data) {
            List<MessageItemBean> temp = null;
            if (allMessages != null && allMessages.size() > 0) {
                temp = new ArrayList<>();
                temp.addAll(allMessages);
                allMessages.clear();
            }

            allMessages.addAll(data);

            if (temp != null && temp.size() > 0) {
                allMessages.addAll(temp);
                temp.clear();
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RvMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.msg_item_view, parent, false);
            RvMessageViewHolder rvMessageViewHolder = new RvMessageViewHolder(view);
            return rvMessageViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RvMessageViewHolder holder, int position) {
            // Each row uses one shared layout and toggles its send, received and system sections,
            // so every branch must reset the visibility of all three.
            MessageItemBean bean = allMessages.get(position);
            if (bean != null) {
                toggleShow(holder, bean);
            }
        }

        public void toggleShow(RvMessageViewHolder holder, MessageItemBean bean) {

            // bean.type "3" marks the user's own messages and "0" system notices; every other type
            // is shown as a received message.
            if ("3".equals(bean.type)) {   //发送
                dealUserMsg(holder, bean);
            } else if ("0".equals(bean.type)) { //系统提示
                holder.mTvSystemStatus.setVisibility(VISIBLE);
                holder.mClSend.setVisibility(GONE);
                holder.mClReceived.setVisibility(GONE);
                holder.mTvSystemStatus.setText(bean.content.content);
            } else {
                dealShopOrStaffMsg(holder, bean);
            }

        }

        /**
         * 处理骑手或者商家的消息体
         **/
        private void dealShopOrStaffMsg(RvMessageViewHolder holder, MessageItemBean bean) {
            holder.mClSend.setVisibility(GONE);
            holder.mClReceived.setVisibility(VISIBLE);
            holder.mTvSystemStatus.setVisibility(GONE);
            // The time label is written into the text view first; the text branch below overwrites
            // it with the message content, and the voice and image branches hide that view.
            holder.mTvReceiverText.setText(bean.dateline_label);

            // msg_type "3" is voice and "2" image; anything else is treated as text, and the
            // content field holds the audio URL, image URL or text.
            if ("3".equals(bean.content.msg_type)) {  //是语音消息
                holder.mTvReceiverText.setVisibility(GONE);
                holder.mIvReceivedPhoto.setVisibility(GONE);
                holder.mllReceiverSound.setVisibility(View.VISIBLE);
                holder.mTvReceiversoundDuration.setText(bean.content.voice_length);
                // Listeners are set on each bind so a recycled row always plays the bean it
                // currently shows; playback start and end from the host drive the speaker icon
                // animation.
                holder.mllReceiverSound.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onContactDialogActionListener != null) {
                            onContactDialogActionListener.onStartSound(bean.content.content, new ContactDialogueActivity.PlayCallBack() {
                                @Override
                                public void onStartPlay() {
                                    Log.d(TAG, "onStartPlay: 声音开始播放...");
                                    mAnimationUtil.startAnim(holder.mIvReceiversoundPic);
                                }

                                @Override
                                public void onPlayComplete() {
                                    Log.d(TAG, "onPlayComplete: 声音播放完成了...");
                                    mAnimationUtil.clearAnim(holder.mIvReceiversoundPic);
                                }
                            });
                        }
                    }
                });
            } else if ("2".equals(bean.content.msg_type)) { //是图片消息
                holder.mTvReceiverText.setVisibility(GONE);
                holder.mllReceiverSound.setVisibility(GONE);
                holder.mIvReceivedPhoto.setVisibility(View.VISIBLE);
                Utils.LoadRoundPicture(mContext, bean.content.content, holder.mIvReceivedPhoto);
                holder.mIvReceivedPhoto.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onContactDialogActionListener != null) {
                            onContactDialogActionListener.onClickPicture(bean.content.content);
                        }
                    }
                });
            } else {  //是文本消息
                holder.mTvReceiverText.setVisibility(VISIBLE);
                holder.mllReceiverSound.setVisibility(GONE);
                holder.mIvReceivedPhoto.setVisibility(GONE);
                holder.mTvReceiverText.setText(bean.content.content);
            }
            Utils.LoadRoundPicture(mContext, bean.headimg, holder.mIvReceiverPic);
        }

        /**
         * Mirrors dealShopOrStaffMsg for the user's own messages, using the send-side views and
         * writing the time into its own label.
         */
        private void dealUserMsg(RvMessageViewHolder holder, MessageItemBean bean) {
            holder.mClReceived.setVisibility(GONE);
            holder.mTvSystemStatus.setVisibility(GONE);
            holder.mClSend.setVisibility(VISIBLE);
            holder.mTvSendTime.setText(bean.dateline_label);
            if ("3".equals(bean.content.msg_type)) {  //是语音消息
                holder.mTvSendText.setVisibility(GONE);
                holder.mIvSendPhoto.setVisibility(GONE);

                holder.mllSendSound.setVisibility(VISIBLE);
                holder.mTvSendsoundDuration.setText(bean.content.voice_length);
                holder.mllSendSound.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onContactDialogActionListener != null) {
                            onContactDialogActionListener.onStartSound(bean.content.content, new ContactDialogueActivity.PlayCallBack() {
                                @Override
                                public void onStartPlay() {
                                    Log.d(TAG, "onStartPlay: 声音开始播放...");
                                    mAnimationUtil.startAnim(holder.mIvSendsoundPic);
                                }

                                @Override
                                public void onPlayComplete() {
                                    Log.d(TAG, "onPlayComplete: 声音播放完成了...");
                                    mAnimationUtil.clearAnim(holder.mIvSendsoundPic);
                                }
                            });
                        }
                    }
                });
            } else if ("2".equals(bean.content.msg_type)) { //是图片消息
                holder.mTvSendText.setVisibility(GONE);
                holder.mllSendSound.setVisibility(GONE);
                holder.mIvSendPhoto.setVisibility(View.VISIBLE);
                Utils.LoadRoundPicture(mContext, bean.content.content, holder.mIvSendPhoto);
                holder.mIvSendPhoto.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onContactDialogActionListener != null) {
                            onContactDialogActionListener.onClickPicture(bean.content.content);
                        }
                    }
                });
            } else {
                holder.mTvSendText.setVisibility(VISIBLE);
                holder.mllSendSound.setVisibility(GONE);
                holder.mIvSendPhoto.setVisibility(GONE);
                holder.mTvSendText.setText(bean.content.content);
            }
            Utils.LoadRoundPicture(mContext, bean.headimg, holder.mIvSendPic);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the list can bind before setData is ever called.
            return allMessages == null ? 0 : allMessages.size();
        }

        private void calculateRvHeight(TextView itemView) {
            if (isCalculateHeight || mRv == null) {
                return;
            }

            isCalculateHeight = true;
        }

        public class RvMessageViewHolder extends RecyclerView.ViewHolder {
            TextView mTvSendTime;  //发送的时间
            TextView mTvReceiverTime;  //接收人的时间
            TextView mTvSystemStatus; //系统提示状态
            TextView mTvSendText;   //发送的文字
            TextView mTvReceiverText; //接收人的文字
            ImageView mIvSendPic; //发送的图片
            ImageView mIvReceiverPic; //接收聊天人的图片
            LinearLayout mllSendSound; //发送的语音
            LinearLayout mllReceiverSound; //接收到的语音
            ImageView mIvSendsoundPic;  //发送的声音图片
            ImageView mIvReceiversoundPic; //接收到的声音图片
            TextView mTvSendsoundDuration; //发送的声音显示的时长
            TextView mTvReceiversoundDuration; //接收到的声音时长
            ConstraintLayout mClSend; //发送的消息
            ImageView mIvSendPhoto; //发送的图片
            ImageView mIvReceivedPhoto; //收到的图片文件

            ConstraintLayout mClReceived; //收到的文本

            public RvMessageViewHolder(View itemView) {
                super(itemView);
                mTvSendTime = itemView.findViewById(R.id.tv_send_time);
                mTvReceiverTime = itemView.findViewById(R.id.tv_receiver_time);
                mTvSystemStatus = itemView.findViewById(R.id.tv_system_status);
                mTvSendText = itemView.findViewById(R.id.tv_send_text);
                mTvReceiverText = itemView.findViewById(R.id.tv_recever_text);
                mIvSendPic = itemView.findViewById(R.id.iv_send_pic);
                mIvReceiverPic = itemView.findViewById(R.id.iv_receiver_pic);
                mllSendSound = itemView.findViewById(R.id.ll_send_sound);
                mllReceiverSound = itemView.findViewById(R.id.ll_receiver_sound);
                mIvSendsoundPic = itemView.findViewById(R.id.iv_sendsound_pic);
                mIvReceiversoundPic = itemView.findViewById(R.id.iv_receiversound_pic);
                mTvSendsoundDuration = itemView.findViewById(R.id.tv_send_duration);
                mTvReceiversoundDuration = itemView.findViewById(R.id.tv_receiver_duration);
                mClSend = itemView.findViewById(R.id.cl_send_msg);
                mClReceived = itemView.findViewById(R.id.cl_receiver_msg);
                mIvSendPhoto = itemView.findViewById(R.id.iv_send_photo);
                mIvReceivedPhoto = itemView.findViewById(R.id.iv_receiver_photo);
            }
        }
    }


    public void setOnContactDialogActionListener(OnContactDialogActionListener onContactDialogActionListener) {
        this.onContactDialogActionListener = onContactDialogActionListener;
    }

    // 显示软键盘
    public void showSoftInput(final Context context, final View view) {
        // SHOW_FORCED asks the IME to show even if the user did not explicitly request it.
        mSoftInputMgr.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    // 隐藏软键盘
    public void hideSoftInput(final Context context, final View view) {
        // Hides only when the manager reports an active input, using the given view's window
        // token.
        boolean softInputStatus = getSoftInputStatus();
        if (softInputStatus) {
            mSoftInputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // 获取软键盘状态
    public boolean getSoftInputStatus() {
        // 获取软键盘状态
        return mSoftInputMgr.isActive();
    }


    /**
     * rv是处理常用语的
     **/
    public class RvQuickAdapter extends RecyclerView.Adapter<RvQuickAdapter.RvQuickViewHolder> {
        /**
         * Lists quick phrases as rows built in code, with one extra add-phrase row always last.
         */
        private final LayoutInflater mInflater;
        private Context mContext;
        private int TYPE_ADDBTN = 0x10;
        private int TYPE_NORMAL = 0x11;
        private List<QuickTextBean> allQuickTexts;
        private boolean isCalculateHeight = false;
        private RecyclerView mRv;

        public RvQuickAdapter(Context context, RecyclerView rv) {
            this.mContext = context;
            this.mRv = rv;
            mInflater = LayoutInflater.from(context);
        }

        public void setData(ArrayList<QuickTextBean> data) {
            allQuickTexts = data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RvQuickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is a bare TextView; size, colour, height and gravity are all applied during
            // binding because no layout resource is used.
            TextView view = new TextView(mContext);
            RvQuickViewHolder rvQuickViewHolder = new RvQuickViewHolder(view);
            return rvQuickViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RvQuickViewHolder holder, int position) {
            TextView tvText = (TextView) holder.itemView;
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);


            tvText.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            // LayoutParams here resolves to LinearLayout.LayoutParams, which calculateRvHeight
            // later casts back to read the 48 dp height.
            tvText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getDp(mContext, 48)));
            tvText.setGravity(Gravity.CENTER);

            calculateRvHeight(tvText);


            // The last position is always the add button, so normal rows index allQuickTexts
            // directly by position.
            if (getItemViewType(position) == TYPE_ADDBTN) {
                tvText.setText(mContext.getString(R.string.添加常用语));
                tvText.setTextColor(mContext.getResources().getColor(R.color.quicktext_addbtn_color));
                tvText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onContactDialogActionListener != null) {
                            onContactDialogActionListener.onAddQuickClicked();
                        }
                    }
                });
            } else {
                QuickTextBean quickTextBean = allQuickTexts.get(position);
                tvText.setText(quickTextBean.content);
                tvText.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                // Tapping a phrase sends it at once through the same path as the keyboard send,
                // without putting it in the input field.
                tvText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(quickTextBean.content)) {
                            requestSendMsg(quickTextBean.content);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // e.g. three phrases give a count of 4: positions 0 to 2 are phrases and position 3 is
            // the add button.
            if (position == getItemCount() - 1) { //是添加按钮
                return TYPE_ADDBTN;
            }
            return TYPE_NORMAL;
        }

        @Override
        public int getItemCount() {
            // Null data still yields one row so the add button is always present.
            int count = allQuickTexts == null ? 1 : 1 + allQuickTexts.size();
            return count;
        }

        public class RvQuickViewHolder extends RecyclerView.ViewHolder {

            public RvQuickViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Runs once, on the first bind, and sizes the list from that row's height; e.g. 48 dp at
         * density 2 is 96 px, giving a 480 px list. The list's own layout params must be
         * LinearLayout.LayoutParams for the cast to work.
         */
        private void calculateRvHeight(TextView itemView) {
            if (!isCalculateHeight && mRv != null) {
                isCalculateHeight = true;

                if (itemView != null) {
                    LinearLayout.LayoutParams itemViewLP = (LayoutParams) itemView.getLayoutParams();
                    int itemHeight = itemViewLP.height;
                    if (getItemCount() < 5) {
                        getItemCount();
                    }

                    // the list always reserves room for five rows
                    int rvHeight = itemHeight * 5;


                    LayoutParams rvLP = (LayoutParams) mRv.getLayoutParams();
                    rvLP.height = rvHeight;
                    mRv.setLayoutParams(rvLP);
                }
            }
        }
    }

    /**
     * 让消息自动滑动到最下面的底部
     **/
    public void letMsgScrollToBottom() {
        if (mRvMsg != null) {
            try {
                // Scrolls to a position equal to the message count, one past the last inner index;
                // any exception from the scroll is caught and printed so a bad position cannot
                // crash the page.
                mRvMsg.scrollToPosition(mRvMessageAdapter.getItemCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 持有android.graphics.drawable.AnimationDrawable的动画，需要自己控制什么时候开始，什么时候停止
     */
    public class AnimationUtil {


        /**
         * The drawable and view of the animation last started; startAnim and clearAnim both act on
         * this drawable.
         */
        AnimationDrawable tempAnimationDrawable;
        View mTempView;
        Animation animation;

        public AnimationUtil(Context context) {
            animation = AnimationUtils.loadAnimation(context, R.anim.scale_rec_icon);
        }


        /**
         * The view's background must be an AnimationDrawable or the cast fails. Starting on a
         * different view first stops the previous one and resets it to frame 0, so only one voice
         * icon animates at a time.
         */
        public void startAnim(View view) {
            AnimationDrawable animationDrawable = (AnimationDrawable) view.getBackground();

            if (mTempView != view) {
                clearAnim(mTempView);
                if (tempAnimationDrawable != null && tempAnimationDrawable.isRunning()) {
                    tempAnimationDrawable.stop();
                    tempAnimationDrawable.selectDrawable(0);
                }
                mTempView = view;
            }
            tempAnimationDrawable = animationDrawable;
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }


        /**
         * Stops the tracked drawable, which may belong to another view than the one passed, resets
         * it to its first frame, and clears any view animation on the given view; a null view does
         * nothing.
         */
        public void clearAnim(View view) {
            if (view != null) {
                if (tempAnimationDrawable != null && tempAnimationDrawable.isRunning()) {
                    tempAnimationDrawable.stop();
                    tempAnimationDrawable.selectDrawable(0);
                }
                view.clearAnimation();
            }
        }


    }
}
