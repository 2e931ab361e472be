package com.galbevo.commonbusiness.web;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.galbevo.commonbase.entity.SignEvent;
import com.galbevo.commonbusiness.R;
import com.galbevo.commonbusiness.widget.MyWebView;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.ui.base.AppContext;
import app.ui.base.BaseFragment;
import app.util.DeviceInfo;
import app.util.FormatUtils;
import app.util.ImageSaver;
import app.util.NetworkUtil;
import app.util.SpUtil;
import app.util.ToastUtils;
import app.share.BottomSelectDialog;
import app.util.ShareHelper;
import app.common.LogoutHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The progress listener drives the top progress bar, and the loadError flag is shared by the
 * PageClient callbacks to decide whether the error layout is shown.
 */
public class WebFragment extends BaseFragment implements MyWebView.ProgressListener {

    public MyWebView webview;
    public ProgressBar myProgressBar;
    public LinearLayout llError;
    /**
     * Page address read from the "path" argument in onCreate, and the first URL loaded by
     * initWebView.
     */
    public String url;
    /**
     * Reset in onPageStarted, set in onReceivedError, and read in onPageFinished, so it only
     * reflects errors from the current load.
     */
    public boolean loadError;

    /**
     * Stores the path under the "path" key, the same key onCreate reads back into url.
     */
    public static WebFragment newInstance(String path) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns false before onCreateView has assigned the web view.
     */
    public boolean canGoBack() {
        if (webview != null) {
            return webview.canGoBack();
        } else {
            return false;
        }
    }

    public final void saveToAlbum(File file){
        ImageSaver.companion.saveFileToGallery(file, getContext());
    }

    /**
     * Item 0 saves the image and any other position copies the URL. The dialog stays open while
     * the permission prompt is showing and is hidden only after permission is granted.
     */
    public final void showImageMenu(String url){
        BottomSelectDialog bottomSelectDialog = new BottomSelectDialog(getContext());
        String[] data = {"保存图片", "拷贝地址"};
        bottomSelectDialog.setOnSelectListener(new BottomSelectDialog.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                if (position == 0) {
                    // Writing to the gallery needs storage permission. If it is denied, a toast is
                    // shown and nothing is downloaded.
                    new RxPermissions(getActivity())
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                if (granted) {
                                    showLoading();
                                    bottomSelectDialog.hide();
                                    downloadImage(url);
                                } else {
                                    ToastUtils.showLong("没有存储权限");
                                }
                            });
                } else {
                    ClipData mClipData = ClipData.newPlainText("text", url);
                    ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Activity.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(getContext(), "拷贝成功", Toast.LENGTH_SHORT).show();
                    bottomSelectDialog.hide();
                }
            }

        });
        bottomSelectDialog.setItems(data);
        bottomSelectDialog.show();
    }

    /**
     * Glide fetches the URL as a local file. Both listener paths hide the loading indicator that
     * showImageMenu turned on.
     */
    public final void downloadImage(final String url) {
        RequestBuilder<File> request = Glide.with(this).asFile().load(url);
        request.listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                // The failure callback is pushed onto the UI thread before it touches the loading
                // view and shows a toast.
                requireActivity().runOnUiThread(() -> {
                    hideLoading();
                    Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                });
                // Returning false leaves Glide's own target handling in place instead of consuming
                // the event.
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                hideLoading();
                saveToAlbum(resource);
                return false;
            }
        });
        request.submit();
    }

    public final void initLongClickListener() {
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                com.tencent.smtt.sdk.WebView.HitTestResult result = webview.getHitTestResult();
                // For an image hit or a linked image, getExtra holds the image or link URL.
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    // 获取长按的图片的路径
                    showImageMenu(result.getExtra());
                    // Returning true consumes the long press, so the web view's default handling
                    // does not run as well.
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void onProgressChanged(int newProgress) {
        if (myProgressBar != null) {
            if (webview != null) {
                // At 100 the bar is hidden. Any lower value makes it visible again and updates it,
                // so a new load that starts after a finished one shows the bar again.
                if (newProgress == 100) {
                    myProgressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == myProgressBar.getVisibility()) {
                        myProgressBar.setVisibility(View.VISIBLE);
                    }
                    myProgressBar.setProgress(newProgress);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            url = bundle.getString("path");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.business_fragment_web, container, false);
        webview = view.findViewById(R.id.webview);
        myProgressBar = view.findViewById(R.id._my_ProgressBar);
        llError = view.findViewById(R.id.ll_error);
        // Both buttons share onViewClicked, which tells them apart by view id.
        view.findViewById(R.id.bt_retry).setOnClickListener(this::onViewClicked);
        view.findViewById(R.id.bt_close).setOnClickListener(this::onViewClicked);
        initWebView();
        return view;
    }

    public final void initWebView() {
        webview.loadUrl(url);
        webview.setProgressListener(this);
        webview.setWebViewClient(new PageClient(webview));
        registerCommonParams();
        initLongClickListener();
    }

    /**
     * Pages call the "getCommonParams" bridge handler and get back one JSON object with fixed
     * source and channel values, network and device identifiers, and the stored push token and
     * merchant id.
     */
    public final void registerCommonParams() {
        webview.registerHandler("getCommonParams", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Map<String, Object> params = new HashMap<>();
                params.put("sysSource", "Android");
                params.put("channel", "App");
                params.put("partnerCode", "10080");
                params.put("clientIP", NetworkUtil.getClientIp());
                params.put("deviceId", DeviceInfo.getDeviceId());
                params.put("deviceToken", SpUtil.getString("PUSH_TOKEN"));
                params.put("appVersion", DeviceInfo.getVersionCode());
                // Built as MODEL_RELEASE, for example a device model "X1" on release 12 gives
                // "X1_12".
                params.put("deviceModel", android.os.Build.MODEL + "_" + android.os.Build.VERSION.RELEASE);
                params.put("brandType", "400");
                params.put("merchantId", SpUtil.getString("MERCHANT_ID"));
                Gson gson = new Gson();
                function.onCallBack(gson.toJson(params));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Retry reloads the current page, which runs onPageStarted again and clears loadError.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.bt_retry) {
            webview.reload();
        } else if (id == R.id.bt_close) {
            finish();
        }
    }

    public class PageClient extends BridgeWebViewClient {

        public PageClient(BridgeWebView webView) {
            super(webView);
        }

        /**
         * Left empty, so the base client's history handling is not run.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("=== 加载的url 为 %s", url);
            try {
                // Decoding happens before the prefix checks, so encoded command URLs still match.
                // If decoding fails, the raw URL is kept.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (url.startsWith("yy://return/")) {
                webview.handlerReturnData(url);
                return true;
            } else if (url.startsWith("yy://")) {
                webview.flushMessageQueue();
                return true;
            } else if (url.startsWith("alipays://")) {
                openExternalApp(url);
                return true;
            } else if (url.startsWith("upwrp://")) {
                openExternalApp(url);
                return true;
            } else {
                // Anything unmatched goes to handleAppUrl, whose false result lets the web view
                // load the URL itself.
                return handleAppUrl(url);
            }
        }

        /**
         * If no activity can handle the URI, startActivity throws, the toast is shown and finish
         * is skipped.
         */
        public void openExternalApp(String url) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                finish();
            } catch (Exception e) {
                ToastUtils.showLong("未安装支付宝");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            super.onPageStarted(view, url, facIcon);
            loadError = false;
            // This check only warns the user; the load still goes ahead.
            if (!NetworkUtil.isNetworkConnected(AppContext.getAppContext())) {
                ToastUtils.showLong("网络连接失败，请检查您的网络设置");
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // An error reported during this load keeps the error layout visible after the page
            // finishes.
            if (loadError) {
                llError.setVisibility(View.VISIBLE);
            }else {
                llError.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadError = true;
        }
    }

    // Handles app:// commands sent by the page
    public final boolean handleAppUrl(String url) {
        // Without an attached activity, the method returns false and the URL is left to the web
        // view.
        if (getActivity() == null){
            return false;
        }
        if (url.startsWith("app://")) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (host.equals("login")) {
                LogoutHelper.resetSession();
                ARouter.getInstance().build("/app/login").navigation();
                getActivity().finish();
            } else if (host.equals("goHomePage")) {
                ARouter.getInstance().build("/app/main").navigation();
            } else if (host.equals("finish") || host.equals("back")) {
                finish();
            } else if (host.equals("refreshPage")) {
                webview.reload();
            } else if (host.equals("goNewWebView")) {
                String[] strings = url.split("&url=");
                String title = uri.getQueryParameter("title");
                Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
                postcard.withString("path", strings[1]);
                postcard.withString("title", title);
                postcard.navigation();
            } else if (host.equals("getSignUrl")) {
                String signUrl = uri.getQueryParameter("url");
                // The sign URL is handed off through EventBus as a SignEvent, and this screen then
                // closes.
                EventBus.getDefault().post(new SignEvent(signUrl));
                finish();
            }else if(host.equals("share")){
                String shareType = uri.getQueryParameter("shareType");
                String sharePlatform = uri.getQueryParameter("sharePlatform");
                String title = uri.getQueryParameter("title");
                String content = uri.getQueryParameter("content");
                // href is everything after the first "href=", so it must be the last parameter and
                // it keeps any "&" inside it.
                String href = url.split("href=")[1];
                if ("1".equals(shareType)) {
                    ShareHelper shareHelper = new ShareHelper(getActivity());
                    // The share popup lets the person pick the platform; the one the page names is not preselected.
                    SHARE_MEDIA plart = null;
                    if ("1".equals(sharePlatform)) {
                        plart = SHARE_MEDIA.WEIXIN;
                    }else if("2".equals(sharePlatform)){
                        plart = SHARE_MEDIA.WEIXIN_CIRCLE;
                    }
                    // The image shared is always the app launcher drawable, along with the page's
                    // title, content and href.
                    shareHelper.shareImage(title, content, href, new UMImage(requireContext(), R.drawable.business_ic_launcher));
                }
            }else if(host.equals("call")){
                String phone = uri.getQueryParameter("phone");
                // The phone parameter is passed as-is to FormatUtils.dialPhone with the activity.
                FormatUtils.dialPhone(phone, requireActivity());
            }else if(host.equals("goWithdraw")){
                finish();
            }
            return true;
        }
        return false;
    }

    public void goBack() {
        webview.goBack();
    }
}
