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

import j.a.l_2;

import java.util.ArrayList;
import java.util.List;

import n.c0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every endpoint is a POST whose whole request is the body passed in, and every reply is wrapped
 * in ResponseInfo.
 */
public interface ApiService {

    /**
     * merchant/shops
     */
    @POST("merchant/shops")
    l_2<ResponseInfo<ArrayList<ShopMergeBean>>> getShops(
            @Body c0 params
    );

    /**
     * mer/rec/shareResource
     */
    @POST("mer/rec/shareResource")
    l_2<ResponseInfo<PagingBean<PosterBean>>> getShareResources(
            @Body c0 params
    );

    /**
     * merchant/shop/wxAliAuthQuery
     */
    @POST("merchant/shop/wxAliAuthQuery")
    l_2<ResponseInfo<RealNameQuery>> queryWxAliAuth(
            @Body c0 params
    );

    /**
     * 消息已读
     */
    @POST("message/upd/read")
    l_2<ResponseInfo> markMessageRead(
            @Body c0 params
    );

    /**
     * mer/sign/sign
     */
    @POST("mer/sign/sign")
    l_2<ResponseInfo<SignSuccessBean>> sign(
            @Body c0 params
    );

    /**
     * message/query/service/notify
     */
    @POST("message/query/service/notify")
    l_2<ResponseInfo<MsgPageBean<UserMsgBean>>> getServiceNotify(
            @Body c0 params
    );

    /**
     * mer/sign/signList
     */
    @POST("mer/sign/signList")
    l_2<ResponseInfo<SignListBean>> getSignList(
            @Body c0 params
    );

    /**
     * message/query/service/notify
     */
    @POST("message/query/service/notify")
    l_2<ResponseInfo<MsgPageBean<UserMsgBean>>> getServiceNotifyList(
            @Body c0 body
    );

    /**
     * mer/amount/todayTrans
     */
    @POST("mer/amount/todayTrans")
    l_2<ResponseInfo<TodayPaymentBean>> getTodayTrans(
            @Body c0 params
    );

    /**
     * merchant/mcc
     */
    @POST("merchant/mcc")
    l_2<ResponseInfo<List<MerchantMccBean>>> getMccList(
            @Body c0 params
    );

    /**
     * merchant/checkSms
     */
    @POST("merchant/checkSms")
    l_2<ResponseInfo> checkSms(
            @Body c0 params
    );

    /**
     * merchant/upgrade/info
     */
    @POST("merchant/upgrade/info")
    l_2<ResponseInfo<MerthantEdtBean>> getUpgradeInfo(
            @Body c0 params
    );

    /**
     * merchant/upgrade/commit
     */
    @POST("merchant/upgrade/commit")
    l_2<ResponseInfo> commitUpgrade(
            @Body c0 params
    );

    /**
     * 注册
     */
    @POST("home/new/register")
    l_2<ResponseInfo<String>> register(
            @Body c0 params
    );

    /**
     * 忘记密码
     */
    @POST("home/forgetPassword")
    l_2<ResponseInfo> forgetPassword(
            @Body c0 params
    );

    /**
     * @desc 重置密码
     */
    @POST("home/resetPassword")
    l_2<ResponseInfo> resetPassword(
            @Body c0 params
    );

    /**
     * @desc 申请入驻
     * merchant/applyAgent
     */
    @POST("merchant/applyAgent")
    l_2<ResponseInfo> applyAgent(
            @Body c0 params
    );

    /**
     * merchant/resetPayPwd
     */
    @POST("merchant/resetPayPwd")
    l_2<ResponseInfo> resetPayPassword(
            @Body c0 params
    );

    /**
     * merchant/checkPwd
     */
    @POST("merchant/checkPwd")
    l_2<ResponseInfo> checkPassword(
            @Body c0 params
    );

    /**
     * @desc 获取系统热点
     * message/query/hot/events
     */
    @POST("message/query/hot/events")
    l_2<ResponseInfo<ArrayList<SysMsgBean>>> getHotEvents(
            @Body c0 params
    );

    /**
     * @desc 获取系统公告
     * message/query/placard/activity
     */
    @POST("message/query/placard/activity")
    l_2<ResponseInfo<MsgPageBean<SysMsgBean>>> getPlacardActivities(
            @Body c0 params
    );

    /**
     * @desc 获取未读消息
     * message/query/unread/message
     */
    @POST("message/query/unread/message")
    l_2<ResponseInfo<UserMsgBean>> getUnreadMessage(
            @Body c0 params
    );

    /**
     * @desc 获取交易限额
     * merchant/shopPayLimit
     */
    @POST("merchant/shopPayLimit")
    l_2<ResponseInfo<ArrayList<PayLimitBean>>> getShopPayLimit(
            @Body c0 params
    );

    /**
     * @desc 获取余额列表
     * mer/account/balanceList
     */
    @POST("mer/account/balanceList")
    l_2<ResponseInfo<ArrayList<ProfitTagBean>>> getBalanceList(
            @Body c0 params
    );

    /**
     * @desc 注销帐号
     * @url merchant/cancelAccount
     */
    @POST("merchant/cancelAccount")
    l_2<ResponseInfo> cancelAccount(@Body c0 params);

    /**
     * home/login
     */
    @POST("home/login")
    l_2<ResponseInfo<LoginResult>> login(
            @Body c0 params
    );

    /**
     * @desc 注销接口
     * home/logout
     */
    @POST("home/logout")
    l_2<ResponseInfo> logout(
            @Body c0 params
    );

    /**
     * merchant/change_phone
     */
    @POST("merchant/change_phone")
    l_2<ResponseInfo> changePhone(
            @Body c0 params
    );

    /**
     * @desc 选择合并清算订单
     * mergeSettle/selectMergeSettleOrder
     */
    @POST("mergeSettle/selectMergeSettleOrder")
    l_2<ResponseInfo> selectMergeSettleOrder(@Body c0 params);

    /**
     * @desc 合并清算订单详情
     * mergeSettle/queryMergeSettleOrderDetail
     */
    @POST("mergeSettle/queryMergeSettleOrderDetail")
    l_2<ResponseInfo<ArrayList<EntryOrderBean>>> getMergeSettleOrderDetail(
            @Body c0 params
    );

    /**
     * @desc 订单列表
     * mergeSettle/queryMergeSettleOrderList
     */
    @POST("mergeSettle/queryMergeSettleOrderList")
    l_2<ResponseInfo<PagingBean<EntryRecordBean>>> getMergeSettleOrderList(
            @Body c0 params
    );

    /**
     * @desc 获取待清算金额
     * mergeSettle/queryToBeSettleAmt
     */
    @POST("mergeSettle/queryToBeSettleAmt")
    l_2<ResponseInfo<EntryHomeBean>> getToBeSettleAmount(
            @Body c0 params
    );

    /**
     * @desc 获取待清算订单
     * mergeSettle/queryToBeSettleOrder
     */
    @POST("mergeSettle/queryToBeSettleOrder")
    l_2<ResponseInfo<EntryHomeBean>> getToBeSettleOrder(
            @Body c0 params
    );

    /**
     * @desc 更改合并清算状态
     * mergeSettle/changeMergeSettleStatus
     */
    @POST("mergeSettle/changeMergeSettleStatus")
    l_2<ResponseInfo> changeMergeSettleStatus(
            @Body c0 params
    );

    /** 意见反馈 */
    @POST("appConfig/feedback")
    l_2<ResponseInfo> submitFeedback(@Body c0 params);

    /**
     * appConfig/version
     * 获取版本号
     */
    @POST("appConfig/version")
    l_2<ResponseInfo<UpdateInfo>> checkVersion(@Body c0 params);

    /**
     * 上传营业执证并识别
     */
    @POST("merchant/ocr/biz/license")
    l_2<ResponseInfo<BizLicenseOcrBean>> ocrBizLicense(@Body c0 params);

    /**
     * merchant/init/info
     */
    @POST("merchant/init/info")
    l_2<ResponseInfo<LoginResult>> getInitInfo(
            @Body c0 params
    );

    /**
     * @desc wxAliAuth
     * 微信+支付宝实名认证
     * merchant/wxAliAuth
     */
    @POST("merchant/wxAliAuth")
    l_2<ResponseInfo<UpLoadRealName>> wxAliAuth(
            @Body c0 params
    );
}
