/*
 * Declares the trade backend's HTTP endpoints as a Retrofit service interface. Each method takes a
 * request body built by the caller, POSTs it to a path relative to the Retrofit base URL, and
 * returns an RxJava Observable that emits the decoded ResponseInfo envelope.
 * TradeNetWork.getAuthApi creates the implementation from the shared Retrofit instance. Callers
 * such as BalanceFragment build the body from a parameter map with RequestBodyFactory and
 * subscribe through RequestExtKt.subscribeWithTransform. The request is only sent when the
 * Observable is subscribed.
 */
package app.trade.api;

import com.galbevo.commonbase.entity.ProfitSignBean;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.entity.AccountInfo;
import com.galbevo.trade.entity.BalanceDetailBean;
import com.galbevo.trade.entity.BtoCOrderDetail;
import com.galbevo.trade.entity.CtoBOrderDetail;
import com.galbevo.trade.entity.OrderQueryResult;
import com.galbevo.trade.entity.PageDataBean;
import com.galbevo.trade.entity.PaymentInfoBean;
import com.galbevo.trade.entity.ProfitDataBean;
import com.galbevo.trade.entity.ProfitListBean;
import com.galbevo.trade.entity.QuotaRateInfo;
import com.galbevo.trade.entity.TransLimitResult;
import com.galbevo.trade.entity.WithdrawDetail;
import com.galbevo.trade.entity.WithdrawRecordBean;
import com.galbevo.trade.entity.WithdrawRule;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every endpoint is a POST whose whole payload is the caller's RequestBody. getProfitDetails and
 * getBalanceDetails post to the same path, mer/account/balanceDetails, and differ only in the row
 * type the paged payload is parsed into. applyCash returns a raw ResponseInfo with no typed data.
 * The list endpoints wrap their rows in PagingBean; BalanceFragment reads the rows through getData
 * and the server-side total through getDataTotal.
 */
public interface TradeApi {
    /**
     * 查询限额
     */
    @POST("merchant/paymentLimit")
    Observable<ResponseInfo<TransLimitResult>> queryPaymentLimit(@Body RequestBody requestBody);

    /**
     * 提现记录详情
     */
    @POST("mer/account/cashDetail")
    Observable<ResponseInfo<WithdrawDetail>> getCashDetail(@Body RequestBody requestBody);
    /**
     * 支付订单查询
     */
    @POST("pay/orderQuery")
    Observable<ResponseInfo<OrderQueryResult>> queryOrder(@Body RequestBody requestBody);
    /**
     * 账户信息
     */
    @POST("mer/account/info")
    Observable<ResponseInfo<AccountInfo>> getAccountInfo(@Body RequestBody requestBody);
    /**
     * 账户提现记录
     */
    @POST("mer/account/cashRecord")
    Observable<ResponseInfo<PagingBean<WithdrawRecordBean>>> getCashRecord(@Body RequestBody requestBody);

    /**
     * 获取交易金额
     */
    @POST("mer/amount/trans")
    Observable<ResponseInfo<PageDataBean>> getTransAmount(@Body RequestBody requestBody);
    /**
     * 查询提现签约状态
     */
    @POST("home/queryCashSignStatus")
    Observable<ResponseInfo<ProfitSignBean>> querySignStatus(@Body RequestBody requestBody);
    /**
     * 申请提现
     */
    @POST("mer/account/applyCash")
    Observable<ResponseInfo> applyCash(@Body RequestBody requestBody);

    /**
     * 收益信息
     */
    @POST("mer/account/profit")
    Observable<ResponseInfo<ProfitDataBean>> getProfit(@Body RequestBody requestBody);
    /**
     * 获取C to B 二维码
     */
    @POST("trans/pay/qrCode")
    Observable<ResponseInfo<CtoBOrderDetail>> getQrCode(@Body RequestBody requestBody);

    /**
     * B to C 下单
     */
    @POST("pay/placeBToCOrder")
    Observable<ResponseInfo<BtoCOrderDetail>> placeBtoCOrder(@Body RequestBody requestBody);

    /**
     * 额度 费率查询
     */
    @POST("mer/amount/quota")
    Observable<ResponseInfo<QuotaRateInfo>> getQuotaRate(@Body RequestBody requestBody);

    /**
     * 获取收款码
     */
    @POST("cashier/cashierQr")
    Observable<ResponseInfo<PaymentInfoBean>> getCashierQr(@Body RequestBody requestBody);
    /**
     * 收益明细列表
     */
    @POST("mer/account/balanceDetails")
    Observable<ResponseInfo<PagingBean<ProfitListBean>>> getProfitDetails(@Body RequestBody requestBody);
    /**
     * 余额明细列表
     */
    @POST("mer/account/balanceDetails")
    Observable<ResponseInfo<PagingBean<BalanceDetailBean>>> getBalanceDetails(@Body RequestBody requestBody);

    /**
     * 获取商户提现配置
     */
    @POST("mer/account/merCashConfig")
    Observable<ResponseInfo<WithdrawRule>> getMerCashConfig(@Body RequestBody requestBody);
}
