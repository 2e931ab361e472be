/*
 * Fetches a question's title and content from the server and shows them in two text views.
 * onCreate goes through loadQuestionInfo to requestQuestionInfo, which shows a loading state and
 * posts an empty request body. The observer hides loading and, on a success result, hands the data
 * to showQuestionInfo through a static bridge. showQuestionInfo finds its views through
 * findCachedView, which shares viewCache across calls.
 */
package com.galbevo.auth.ui.unfreeze;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.QuestionInfoBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import h.n.auth.api.ApiHolder;
import app.common.RequestExtKt;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.ui.base.BaseActivity;

import io.reactivex.Observable;

import java.util.HashMap;

public final class OtherUnfreezeAccountActivity extends BaseActivity {
    /**
     * Maps boxed view ids to views; findCachedView creates it on the first lookup.
     */
    public HashMap viewCache;

    /**
     * Static bridge that lets the anonymous observer reach showQuestionInfo.
     */
    public static final void applyQuestionInfo(OtherUnfreezeAccountActivity activity, QuestionInfoBean questionInfoBean) {
        activity.showQuestionInfo(questionInfoBean);
    }

    public final void requestQuestionInfo() {
        showLoading();
        // The query carries an empty request body, and the response wraps the question in
        // ResponseInfo.
        Observable<ResponseInfo<QuestionInfoBean>> queryQuestionInfo = ApiHolder.getService().queryFreezeQuestion(RequestBodyFactory.buildEmptyRequestBody());
        RequestExtKt.subscribeWithTransform(queryQuestionInfo, this, new BaseObserver<ResponseInfo<QuestionInfoBean>>() {
            @Override
            public void onNext(ResponseInfo<QuestionInfoBean> t) {
                // Loading is hidden for every response delivered here, whether or not it
                // succeeded; only a success passes its data on.
                OtherUnfreezeAccountActivity.this.hideLoading();
                if (t.isSuccessResult()) {
                    OtherUnfreezeAccountActivity.applyQuestionInfo(OtherUnfreezeAccountActivity.this, t.getData());
                }
            }
        });
    }

    public final void loadQuestionInfo() {
        requestQuestionInfo();
    }

    public final void showQuestionInfo(QuestionInfoBean questionInfoBean) {
        // Null data leaves the title and content as the layout set them.
        if (questionInfoBean != null) {
            TextView titleView = (TextView) findCachedView(R.id.tvTitle);
            titleView.setText(questionInfoBean.getTitle());
            TextView contentView = (TextView) findCachedView(R.id.tvContent);
            contentView.setText(questionInfoBean.getContent());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.auth_activity_other_unfreeze_account);
        setStatusBar(R.color.common_bg_white, true);
        initNavigationBar(true, "其他解冻方式");
        loadQuestionInfo();
    }

    // Looks a view up by id once and caches it.
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        // A cached null counts as a miss, so an id with no view is looked up again on every call.
        if (view != null) {
            return view;
        }
        View foundView = findViewById(viewId);
        this.viewCache.put(Integer.valueOf(viewId), foundView);
        return foundView;
    }
}
