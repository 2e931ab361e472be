/*
 * Declares Retrofit endpoints for fast-pay trading. They cover the payment limit for an entered
 * amount, sending a message, trade details, the paged list of settlement cards for a trade, the
 * payment itself and the paged per-bank limit descriptions. Each method posts a RequestBody built
 * by the caller and returns an Observable of ResponseInfo. postSendMsg, postTransDetail and
 * postPay all yield TradeDetailBean, and the card and limit lists arrive wrapped in PagingBean.
 */
package trans.service;

import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.fastpay.entity.PayLimitBean;
import com.galbevo.fastpay.entity.SettleCardBean;
import com.galbevo.fastpay.entity.TradeDetailBean;
import com.galbevo.fastpay.entity.TransLimitBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TransApi {

    /**
     * 获取输入额支付限制
     */
    @POST("merchant/paymentLimit")
    Observable<ResponseInfo<TransLimitBean>> postPaymentLimit(@Body RequestBody body);

    /**
     * 发送消息
     */
    @POST("trans/sendMsg")
    Observable<ResponseInfo<TradeDetailBean>> postSendMsg(@Body RequestBody body);

    /**
     * 获取交易明细信息
     */
    @POST("mer/amount/trans_detail")
    Observable<ResponseInfo<TradeDetailBean>> postTransDetail(@Body RequestBody body);

    /**
     * 交易功能选择结算卡
     */
    @POST("merchant/cert/findTransCard")
    Observable<ResponseInfo<PagingBean<SettleCardBean>>> postFindTransCard(@Body RequestBody body);

    /**
     * 交易支付
     */
    @POST("trans/pay")
    Observable<ResponseInfo<TradeDetailBean>> postPay(@Body RequestBody body);

    /**
     * 获取支付限制明细
     */
    @POST("trans/payLimitDesc")
    Observable<ResponseInfo<PagingBean<PayLimitBean>>> postPayLimitDesc(@Body RequestBody body);
}
