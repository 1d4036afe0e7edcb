package com.dorronor.waimai.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.dorronor.common.listener.PermissionListener;
import com.dorronor.common.model.AdvBean;
import com.dorronor.common.model.Data_Get_WeChat;
import com.dorronor.common.model.Response_Get_WeChat;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.R;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends SwipeBaseActivity {

    static final private String TAG = "jyw";
    private final int GET_WECHAT_INFO = 0x100;//获取分享的配置信息
    @BindView(R.id.count_tv)
    SuperTextView countTv;
    @BindView(R.id.banner)
    ConvenientBanner banner;
    @BindView(R.id.ff_root)
    FrameLayout ffRoot;
    @BindView(R.id.ff_ad)
    FrameLayout ffAd;

    /**
     * Image URLs for the banner, rebuilt on each SET_ADV message in the same order as the ads kept
     * in advItems.
     */
    private ArrayList<String> bannerImages;
    /**
     * Starts as the list cached under "advkey" and may be null, which the handler checks; after
     * SET_ADV it holds only the shown ads.
     */
    private List<AdvBean.ItemsEntity> advItems;
    private final int SET_ADV = 0x110; //设置广告页

    /**
     * 3500 ms with a 1000 ms tick: the first tick shows 3500 / 1000 = 3 seconds in the skip text.
     */
    private Countdown mCountdown = new Countdown(3500, 1000);
    /**
     * Empty as declared, so the request asks for nothing; SET_ADV is only sent from the grant
     * callback.
     */
    private String[] permission = new String[]{};

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.activity_splish);
        // Binding has to follow setContentView so the annotated views exist in the layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from calling init after the activity is gone.
        mCountdown.cancel();
    }

    @Override
    protected void initData() {
        MyApplication.useAgent = getUserAgent();
        advItems = new ArrayList<>();
        // Replaces the empty list just created; the cached value may be null, which the SET_ADV
        // branch handles.
        advItems = Hawk.get("advkey");
        handler.sendEmptyMessage(GET_WECHAT_INFO);

        //权限请求
        requestPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // toSet is kept by the base class; when set, permissions are requested again on return and
        // the flag is cleared, so this runs once per return.
        if (toSet) {
            toSet = false;
            requestPermission();
        }
        // CountDownTimer.start restarts from the full 3500 ms, so each resume, and initBanner
        // later, resets the skip timer.
        if (mCountdown != null) mCountdown.start();
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        requestRuntimePermission(permission, new PermissionListener() {
            @Override
            public void onGranted() {
                //用户已经同意该权限
                handler.sendEmptyMessage(SET_ADV);
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                showMissingPermissionDialog();
            }
        });
    }

    /**
     * Built with the no-argument constructor during field initialization, so it uses the looper of
     * the thread creating the activity, the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SET_ADV) {
                bannerImages = new ArrayList<>();
                List<AdvBean.ItemsEntity> shownItems = new ArrayList<>();
                if (advItems != null && advItems.size() > 0) {
                    for (int i = 0; i < advItems.size(); i++) {
                        AdvBean.ItemsEntity itemsEntity = advItems.get(i);
                        // An ad passes when its stime is 0 or CompareTime accepts it, and its
                        // ltime is 0 or CompareTime rejects it; 0 in either field turns that bound
                        // off.
                        if (0L == itemsEntity.stime || Utils.CompareTime(itemsEntity.stime)) {
                            if (itemsEntity.ltime == 0 || !Utils.CompareTime(itemsEntity.ltime)) {
                                bannerImages.add(itemsEntity.thumb);
                                shownItems.add(itemsEntity);
                            }
                        }
                    }
                }
                // The banner's positions count the shown ads alone: a tap reads its ad from these.
                advItems = shownItems;
                if (bannerImages.size() > 0) {
                    initBanner(bannerImages);
                } else {
                    // With nothing to show, the ad frame is hidden and the splash ends at once,
                    // without waiting for the countdown.
                    ffAd.setVisibility(View.GONE);
                    init();
                }
            }
        }
    };

    /**
     * Shared exit for the countdown end, the skip tap and the empty-ad case; finish removes the
     * splash from the back stack.
     */
    private void init() {
        Utils.goMain(this);
        finish();
    }

    private void initBanner(List<String> fileList) {
        // Restarts the countdown so the full 3.5 s runs from when the ads appear.
        mCountdown.start();
        ffAd.setVisibility(View.VISIBLE);
        // The turning delay passed below is Integer.MAX_VALUE ms and looping is off, so pages only
        // change by swiping before the countdown ends.
        this.banner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new LocalImageHolderView(SplashActivity.this, itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_image_layout;
            }
        }, fileList)
                .startTurning(2147483647)
                .setPageIndicator(new int[]{R.mipmap.icon_banner_normal, R.mipmap.icon_banner_choose})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(position -> {
                    if (!Utils.isFastDoubleClick()) {
                        Log.d(TAG, "initBanner: 广告页面链接 == " + advItems.get(position).link);
                        if (!TextUtils.isEmpty(advItems.get(position).link)
                                && advItems.get(position).link.startsWith("http")) {
                            Utils.dealWithHomeLink(this, advItems.get(position).link, "splash");
                            // Cancelling keeps the countdown from sending the user to the main
                            // screen while the link is open.
                            mCountdown.cancel();
                        } else if (!TextUtils.isEmpty(advItems.get(position).link)
                                && advItems.get(position).link.startsWith("wxapp://")) {
                            String link = advItems.get(position).link;
                            getWechat(link);
                            mCountdown.cancel();
                        }
                    }

                })
                .setCanLoop(false);
    }

    //获得分享配置
    public void getWechat(String link) {
        // Posts with no parameters. On success with error "0", it stores the returned WeChat app
        // id and secret in MyApplication, configures sharing, caches wx_friendpay and then
        // launches the mini program named by link.
        HttpUtils.postUrl(this, "client/data/get_wechat", null, false,
                new OnRequestSuccessCallback() {
                    @Override
                    public void onSuccess(String url, String Json) {
                        try {
                            Gson gson = new Gson();
                            Response_Get_WeChat getWeChat = gson.fromJson(Json, Response_Get_WeChat.class);
                            if (getWeChat.error.equals("0")) {
                                Data_Get_WeChat dataGetWeChat = getWeChat.data;
                                MyApplication.WX_APP_ID = dataGetWeChat.data.app_appid;
                                MyApplication.WX_APP_APPSECRET = dataGetWeChat.data.app_appsecret;
                                PlatformConfig.setWeixin(dataGetWeChat.data.app_appid, dataGetWeChat.data.app_appsecret);
                                PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                                Hawk.put("wxFriend", dataGetWeChat.data.wx_friendpay);
                                //打开小程序
                                String appId = MyApplication.WX_APP_ID;
                                // 填小程序原始id
                                String userName = "";
                                String path = "";//拉起小程序页面的可带参路径，不填默认拉起小程序首页

                                if (link.lastIndexOf("://") == 5) {
                                    // 填小程序原始id
                                    userName = link.substring(link.indexOf("wxapp://") + 8);
                                } else {
                                    userName = link.substring(link.indexOf("wxapp://") + 8, link.lastIndexOf("://"));
                                    path = link.substring(link.lastIndexOf("://") + 2);//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                }


                                Log.d(TAG, "initBanner: appId == " + userName + "  -path == " + path + "  --appId = " + appId);
                                IWXAPI api = WXAPIFactory.createWXAPI(SplashActivity.this, appId);
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = userName; // 填小程序原始id
                                req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                // The request targets the release build of the mini program, using
                                // the app id just fetched.
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                api.sendReq(req);

                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onBeforeAnimate() {

                    }

                    @Override
                    public void onErrorAnimate() {

                    }
                });
    }

    /**
     * Banner page holder whose item view is itself the ImageView; each page loads its URL with
     * Glide and shows the splash image while loading or on error.
     */
    public class LocalImageHolderView extends Holder<String> {
        private ImageView imageView;
        private Context context;

        public LocalImageHolderView(Context context, View itemView) {
            super(itemView);
            this.context = context;
        }

        @Override
        protected void initView(View itemView) {
            imageView = (ImageView) itemView;
        }

        @Override
        public void updateUI(String data) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.splash)
                    .error(R.mipmap.splash);
            Glide.with(context).load(data + "").apply(options).into(imageView);
        }
    }

    /**
     * The skip text leaves at once; finishing leads to onDestroy, which cancels the countdown.
     */
    @OnClick(R.id.count_tv)
    public void onViewClicked() {
        init();
    }

    class Countdown extends CountDownTimer {

        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 间隔时间
         */
        public Countdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, so 2999 ms left shows 2s.
            countTv.setText(String.format("跳过 %ds", millisUntilFinished / 1000));

        }

        @Override
        public void onFinish() {
            init();
        }
    }

    //自定义userAgent
    public String getUserAgent() {
        // A throwaway WebView supplies the platform's default user agent; the package name is
        // appended with no separator, and initData stores the result in MyApplication.useAgent.
        WebView webview = new WebView(this);
        String user_agent = webview.getSettings().getUserAgentString() + "com.dorronor.android";
        return user_agent;
    }
}
