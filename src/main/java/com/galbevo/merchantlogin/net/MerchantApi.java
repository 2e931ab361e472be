package com.galbevo.merchantlogin.net;

import com.galbevo.commonbase.entity.ProfitSignBean;
import com.galbevo.commonbusiness.entity.AgentDetailBean;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.entity.AccountInfo;
import com.galbevo.merchantlogin.entity.AddServiceResult;
import com.galbevo.merchantlogin.entity.AgentListBean;
import com.galbevo.merchantlogin.entity.AudiListBean;
import com.galbevo.merchantlogin.entity.BankInfo;
import com.galbevo.merchantlogin.entity.CertifiedBean;
import com.galbevo.merchantlogin.entity.DetailsListBean;
import com.galbevo.merchantlogin.entity.DirectListBean;
import com.galbevo.merchantlogin.entity.HomeMerDataBean;
import com.galbevo.merchantlogin.entity.MerchantInfoTradeBean;
import com.galbevo.merchantlogin.entity.MerchantListBean;
import com.galbevo.merchantlogin.entity.NetMerchantActCodeBean;
import com.galbevo.merchantlogin.entity.ProfitInfoBean;
import com.galbevo.merchantlogin.entity.ProfitListBean;
import com.galbevo.merchantlogin.entity.WithdrawRecordBean;
import com.galbevo.trade.entity.WithdrawRule;

import java.util.ArrayList;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Endpoints of the merchant-manager (service provider) mode. The paths are not recorded anywhere in
 * the app, so each method has its own path under merchant/manager/, named after the method. Every
 * call is a POST of the encrypted body built by RequestBodyFactory.
 */
public interface MerchantApi {
    /** 首页今日/本月数据 */
    @POST("merchant/manager/getHomeData")
    Observable<ResponseInfo<HomeMerDataBean>> getHomeData(@Body RequestBody requestBody);

    /** 业绩：本级汇总与直属服务商列表（dayOrMonth 或 startTime/endTime，pageIndex，pageSize） */
    @POST("merchant/manager/getAchievement")
    Observable<ResponseInfo<DirectListBean>> getAchievement(@Body RequestBody requestBody);

    /** 服务商详情（step 1 基本信息 / 2 成本；phone、id 可选，缺省为当前登录服务商） */
    @POST("merchant/manager/getAgentDetail")
    Observable<ResponseInfo<AgentDetailBean>> getAgentDetail(@Body RequestBody requestBody);

    /** 新增服务商（id, recordId, agentName, costRateConfig） */
    @POST("merchant/manager/addService")
    Observable<ResponseInfo<AddServiceResult>> addService(@Body RequestBody requestBody);

    /** 下级服务商列表 */
    @POST("merchant/manager/getAgentList")
    Observable<ResponseInfo<ArrayList<AgentListBean>>> getAgentList(@Body RequestBody requestBody);

    /** 服务商入驻申请列表（condition, pageIndex, pageSize） */
    @POST("merchant/manager/myMerchantApplyList")
    Observable<ResponseInfo<PagingBean<AudiListBean>>> myMerchantApplyList(@Body RequestBody requestBody);

    /** 推广商户列表（pageIndex, pageSize, auth, dayOrMonth 或 startTime/endTime） */
    @POST("merchant/manager/getCertifiedMerchantList")
    Observable<ResponseInfo<PagingBean<CertifiedBean>>> getCertifiedMerchantList(@Body RequestBody requestBody);

    /** 交易详情（id, dayOrMonth 或 startTime/endTime） */
    @POST("merchant/manager/getTransactionDetails")
    Observable<ResponseInfo<ArrayList<DetailsListBean>>> getTransactionDetails(@Body RequestBody requestBody);

    /** 激活码统计与列表 */
    @POST("merchant/manager/getMerchantActCode")
    Observable<ResponseInfo<NetMerchantActCodeBean>> getMerchantActCode(@Body RequestBody requestBody);

    /** 下发激活码（id, optActNum） */
    @POST("merchant/manager/issueActCode")
    Observable<ResponseInfo> issueActCode(@Body RequestBody requestBody);

    /** 商户列表（pageIndex, pageSize, keyWord, 排序字段） */
    @POST("merchant/manager/getMerchantList")
    Observable<ResponseInfo<PagingBean<MerchantListBean>>> getMerchantList(@Body RequestBody requestBody);

    /** 商户详情与近月交易（id） */
    @POST("merchant/manager/getMerchantInfo")
    Observable<ResponseInfo<MerchantInfoTradeBean>> getMerchantInfo(@Body RequestBody requestBody);

    /** 钱包收益信息 */
    @POST("merchant/manager/getProfitInfo")
    Observable<ResponseInfo<ProfitInfoBean>> getProfitInfo(@Body RequestBody requestBody);

    /** 提现协议签署状态 */
    @POST("merchant/manager/getProfitSign")
    Observable<ResponseInfo<ProfitSignBean>> getProfitSign(@Body RequestBody requestBody);

    /** 收益记录（pageIndex, pageSize） */
    @POST("merchant/manager/getProfitList")
    Observable<ResponseInfo<PagingBean<ProfitListBean>>> getProfitList(@Body RequestBody requestBody);

    /** 提现记录（pageIndex, pageSize） */
    @POST("merchant/manager/getWithdrawRecordList")
    Observable<ResponseInfo<PagingBean<WithdrawRecordBean>>> getWithdrawRecordList(@Body RequestBody requestBody);

    /** 提现账户信息 */
    @POST("merchant/manager/getAccountInfo")
    Observable<ResponseInfo<AccountInfo>> getAccountInfo(@Body RequestBody requestBody);

    /** 提现规则 */
    @POST("merchant/manager/getWithdrawRule")
    Observable<ResponseInfo<WithdrawRule>> getWithdrawRule(@Body RequestBody requestBody);

    /** 申请提现（tradeAmount，分） */
    @POST("merchant/manager/withdraw")
    Observable<ResponseInfo> withdraw(@Body RequestBody requestBody);

    /** 结算卡 */
    @POST("merchant/manager/getSettleCard")
    Observable<ResponseInfo<BankInfo>> getSettleCard(@Body RequestBody requestBody);

    /** 修改登录密码（oldPwd, newPwd） */
    @POST("merchant/manager/modifyLoginPwd")
    Observable<ResponseInfo> modifyLoginPwd(@Body RequestBody requestBody);
}
