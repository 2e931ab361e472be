/*
 * Declares the Retrofit endpoints the app calls for shops, merchant profile and upgrade, sign-in
 * and registration, passwords, messages, signing, balances, merged settlement, feedback, version
 * checks, licence recognition and real-name checks. Every method is a POST with a single
 * caller-built RequestBody as its whole request body. Each returns an Observable of a ResponseInfo
 * envelope, either typed by the payload the server sends back or raw where no payload type is
 * declared. Paths have no leading slash, so Retrofit resolves them against the base URL of the
 * instance that creates the proxy. Under Retrofit's RxJava adapter, a request is only sent once
 * the returned Observable is subscribed.
 */
package app.network.api;

import com.galbevo.commonbusiness.entity.LoginResult;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.UpdateInfo;
import com.galbevo.hxmeng.entity.BizLicenseOcrBean;
import com.galbevo.hxmeng.entity.EntryHomeBean;
import com.galbevo.hxmeng.entity.EntryOrderBean;
import com.galbevo.hxmeng.entity.EntryRecordBean;
import com.galbevo.hxmeng.entity.MerchantMccBean;
import com.galbevo.hxmeng.entity.MerthantEdtBean;
import com.galbevo.hxmeng.entity.MsgPageBean;
import com.galbevo.hxmeng.entity.PayLimitBean;
import com.galbevo.hxmeng.entity.PosterBean;
import com.galbevo.hxmeng.entity.ProfitTagBean;
import com.galbevo.hxmeng.entity.RealNameQuery;
import com.galbevo.hxmeng.entity.ShopMergeBean;
import com.galbevo.hxmeng.entity.SignListBean;
import com.galbevo.hxmeng.entity.SignSuccessBean;
import com.galbevo.hxmeng.entity.SysMsgBean;
import com.galbevo.hxmeng.entity.TodayPaymentBean;
import com.galbevo.hxmeng.entity.UpLoadRealName;
import com.galbevo.hxmeng.entity.UserMsgBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * merchant/shops
     */
    @POST("merchant/shops")
    Observable<ResponseInfo<ArrayList<ShopMergeBean>>> getShops(
            @Body RequestBody params
    );

    /**
     * mer/rec/shareResource
     */
    @POST("mer/rec/shareResource")
    Observable<ResponseInfo<PagingBean<PosterBean>>> getShareResources(
            @Body RequestBody params
    );

    /**
     * merchant/shop/wxAliAuthQuery
     */
    @POST("merchant/shop/wxAliAuthQuery")
    Observable<ResponseInfo<RealNameQuery>> queryWxAliAuth(
            @Body RequestBody params
    );

    /**
     * 消息已读
     */
    @POST("message/upd/read")
    Observable<ResponseInfo> markMessageRead(
            @Body RequestBody params
    );

    /**
     * mer/sign/sign
     */
    @POST("mer/sign/sign")
    Observable<ResponseInfo<SignSuccessBean>> sign(
            @Body RequestBody params
    );

    /**
     * message/query/service/notify
     */
    @POST("message/query/service/notify")
    Observable<ResponseInfo<MsgPageBean<UserMsgBean>>> getServiceNotify(
            @Body RequestBody params
    );

    /**
     * mer/sign/signList
     */
    @POST("mer/sign/signList")
    Observable<ResponseInfo<SignListBean>> getSignList(
            @Body RequestBody params
    );

    /**
     * message/query/service/notify
     */
    @POST("message/query/service/notify")
    Observable<ResponseInfo<MsgPageBean<UserMsgBean>>> getServiceNotifyList(
            @Body RequestBody body
    );

    /**
     * mer/amount/todayTrans
     */
    @POST("mer/amount/todayTrans")
    Observable<ResponseInfo<TodayPaymentBean>> getTodayTrans(
            @Body RequestBody params
    );

    /**
     * merchant/mcc
     */
    @POST("merchant/mcc")
    Observable<ResponseInfo<List<MerchantMccBean>>> getMccList(
            @Body RequestBody params
    );

    /**
     * merchant/checkSms
     */
    @POST("merchant/checkSms")
    Observable<ResponseInfo> checkSms(
            @Body RequestBody params
    );

    /**
     * merchant/upgrade/info
     */
    @POST("merchant/upgrade/info")
    Observable<ResponseInfo<MerthantEdtBean>> getUpgradeInfo(
            @Body RequestBody params
    );

    /**
     * merchant/upgrade/commit
     */
    @POST("merchant/upgrade/commit")
    Observable<ResponseInfo> commitUpgrade(
            @Body RequestBody params
    );

    /**
     * 注册
     */
    @POST("home/new/register")
    Observable<ResponseInfo<String>> register(
            @Body RequestBody params
    );

    /**
     * 忘记密码
     */
    @POST("home/forgetPassword")
    Observable<ResponseInfo> forgetPassword(
            @Body RequestBody params
    );

    /**
     * @desc 重置密码
     */
    @POST("home/resetPassword")
    Observable<ResponseInfo> resetPassword(
            @Body RequestBody params
    );

    /**
     * @desc 申请入驻
     * merchant/applyAgent
     */
    @POST("merchant/applyAgent")
    Observable<ResponseInfo> applyAgent(
            @Body RequestBody params
    );

    /**
     * merchant/resetPayPwd
     */
    @POST("merchant/resetPayPwd")
    Observable<ResponseInfo> resetPayPassword(
            @Body RequestBody params
    );

    /**
     * merchant/checkPwd
     */
    @POST("merchant/checkPwd")
    Observable<ResponseInfo> checkPassword(
            @Body RequestBody params
    );

    /**
     * @desc 获取系统热点
     * message/query/hot/events
     */
    @POST("message/query/hot/events")
    Observable<ResponseInfo<ArrayList<SysMsgBean>>> getHotEvents(
            @Body RequestBody params
    );

    /**
     * @desc 获取系统公告
     * message/query/placard/activity
     */
    @POST("message/query/placard/activity")
    Observable<ResponseInfo<MsgPageBean<SysMsgBean>>> getPlacardActivities(
            @Body RequestBody params
    );

    /**
     * @desc 获取未读消息
     * message/query/unread/message
     */
    @POST("message/query/unread/message")
    Observable<ResponseInfo<UserMsgBean>> getUnreadMessage(
            @Body RequestBody params
    );

    /**
     * @desc 获取交易限额
     * merchant/shopPayLimit
     */
    @POST("merchant/shopPayLimit")
    Observable<ResponseInfo<ArrayList<PayLimitBean>>> getShopPayLimit(
            @Body RequestBody params
    );

    /**
     * @desc 获取余额列表
     * mer/account/balanceList
     */
    @POST("mer/account/balanceList")
    Observable<ResponseInfo<ArrayList<ProfitTagBean>>> getBalanceList(
            @Body RequestBody params
    );

    /**
     * @desc 注销帐号
     * @url merchant/cancelAccount
     */
    @POST("merchant/cancelAccount")
    Observable<ResponseInfo> cancelAccount(@Body RequestBody params);

    /**
     * home/login
     */
    @POST("home/login")
    Observable<ResponseInfo<LoginResult>> login(
            @Body RequestBody params
    );

    /**
     * @desc 注销接口
     * home/logout
     */
    @POST("home/logout")
    Observable<ResponseInfo> logout(
            @Body RequestBody params
    );

    /**
     * merchant/change_phone
     */
    @POST("merchant/change_phone")
    Observable<ResponseInfo> changePhone(
            @Body RequestBody params
    );

    /**
     * @desc 选择合并清算订单
     * mergeSettle/selectMergeSettleOrder
     */
    @POST("mergeSettle/selectMergeSettleOrder")
    Observable<ResponseInfo> selectMergeSettleOrder(@Body RequestBody params);

    /**
     * @desc 合并清算订单详情
     * mergeSettle/queryMergeSettleOrderDetail
     */
    @POST("mergeSettle/queryMergeSettleOrderDetail")
    Observable<ResponseInfo<ArrayList<EntryOrderBean>>> getMergeSettleOrderDetail(
            @Body RequestBody params
    );

    /**
     * @desc 订单列表
     * mergeSettle/queryMergeSettleOrderList
     */
    @POST("mergeSettle/queryMergeSettleOrderList")
    Observable<ResponseInfo<PagingBean<EntryRecordBean>>> getMergeSettleOrderList(
            @Body RequestBody params
    );

    /**
     * @desc 获取待清算金额
     * mergeSettle/queryToBeSettleAmt
     */
    @POST("mergeSettle/queryToBeSettleAmt")
    Observable<ResponseInfo<EntryHomeBean>> getToBeSettleAmount(
            @Body RequestBody params
    );

    /**
     * @desc 获取待清算订单
     * mergeSettle/queryToBeSettleOrder
     */
    @POST("mergeSettle/queryToBeSettleOrder")
    Observable<ResponseInfo<EntryHomeBean>> getToBeSettleOrder(
            @Body RequestBody params
    );

    /**
     * @desc 更改合并清算状态
     * mergeSettle/changeMergeSettleStatus
     */
    @POST("mergeSettle/changeMergeSettleStatus")
    Observable<ResponseInfo> changeMergeSettleStatus(
            @Body RequestBody params
    );

    /** 意见反馈 */
    @POST("appConfig/feedback")
    Observable<ResponseInfo> submitFeedback(@Body RequestBody params);

    /**
     * appConfig/version
     * 获取版本号
     */
    @POST("appConfig/version")
    Observable<ResponseInfo<UpdateInfo>> checkVersion(@Body RequestBody params);

    /**
     * 上传营业执证并识别
     */
    @POST("merchant/ocr/biz/license")
    Observable<ResponseInfo<BizLicenseOcrBean>> ocrBizLicense(@Body RequestBody params);

    /**
     * merchant/init/info
     */
    @POST("merchant/init/info")
    Observable<ResponseInfo<LoginResult>> getInitInfo(
            @Body RequestBody params
    );

    /**
     * @desc wxAliAuth
     * 微信+支付宝实名认证
     * merchant/wxAliAuth
     */
    @POST("merchant/wxAliAuth")
    Observable<ResponseInfo<UpLoadRealName>> wxAliAuth(
            @Body RequestBody params
    );
}
