package h.n.auth.api.service;

import com.galbevo.auth.entity.AddCashierBean;
import com.galbevo.auth.entity.AuthInfoBean;
import com.galbevo.auth.entity.BankInfo;
import com.galbevo.auth.entity.BindSettleCardResult;
import com.galbevo.auth.entity.CashiersListBean;
import com.galbevo.auth.entity.IdCardResult;
import com.galbevo.auth.entity.LicenseOrcResult;
import com.galbevo.auth.entity.MerchantMccBean;
import com.galbevo.auth.entity.MsgBean;
import com.galbevo.auth.entity.QuestionInfoBean;
import com.galbevo.auth.entity.StepResult;
import com.galbevo.commonbase.entity.BankCardResult;
import com.galbevo.commonbase.entity.CommonIconBean;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * <p>Description: 认证接口 </p >
 */
public interface AuthApi {
    /**
     * 商户认证——查询认证结果
     */
    @POST("merchant/queryMerInfo")
    Observable<ResponseInfo<AuthInfoBean>> queryMerchantInfo(@Body RequestBody body);

    /**
     * 商户认证——查询商户经营类目
     */
    @POST("home/mcc")
    Observable<ResponseInfo<List<MerchantMccBean>>> queryMccList(@Body RequestBody body);

    /**
     * 商户认证——获取商户入账卡列表
     */
    @POST("merchant/cert/find_trans_card")
    Observable<ResponseInfo<PagingBean<BankInfo>>> findTransCardPaged(@Body RequestBody body);

    /**
     * OCR证件照——银行卡识别
     */
    @POST("home/ocr/bankCard")
    Observable<ResponseInfo<BankCardResult>> recognizeBankCard(@Body RequestBody body);

    /**
     * 商户认证——提交信用卡信息
     */
    @POST("merchant/cert/credit_card")
    Observable<ResponseInfo> creditCardAuth(@Body RequestBody body);

    /**
     * 商户认证——提交小微商户信息
     */
    @POST("merchant/microUp")
    Observable<ResponseInfo> uploadMicro(@Body RequestBody body);

    /**
     * OCR证件照——获取银行卡卡bin信息
     */
    @POST("home/bankCardBin")
    Observable<ResponseInfo<BankCardResult>> queryBankCardBin(@Body RequestBody body);

    /**
     * 商户认证——绑定结算卡
     */
    @POST("merchant/cert/transCard")
    Observable<ResponseInfo<BindSettleCardResult>> bindSettleCard(@Body RequestBody body);

    /**
     * 商户认证——获取商户入账卡列表
     */
    @POST("merchant/cert/findTransCard")
    Observable<ResponseInfo<PagingBean<BankInfo>>> listTransCards(@Body RequestBody body);

    /**
     * 商户认证——营业执照信息上传
     */
    @POST("merchant/businessLicenseUp")
    Observable<ResponseInfo> uploadBusinessLicense(@Body RequestBody body);

    /**
     * 商户认证——查询商户冻结问题
     */
    @POST("freeze/qoFreezeQuestion")
    Observable<ResponseInfo<QuestionInfoBean>> queryFreezeQuestion(@Body RequestBody body);

    /**
     * 商户认证——修改身份证信息
     */
    @POST("merchant/updateIdCard")
    Observable<ResponseInfo> updateIdCard(@Body RequestBody body);

    /**
     * 商户认证——修改店铺信息
     */
    @POST("merchant/updateShop")
    Observable<ResponseInfo> updateShop(@Body RequestBody body);

    /**
     * OCR证件照——身份证识别
     */
    @POST("home/ocr/idCard")
    Observable<ResponseInfo<IdCardResult>> recognizeIdCard(@Body RequestBody body);

    /**
     * 商户认证——提交结算卡变更信息
     */
    @POST("merchant/shop/settleCard/modify")
    Observable<ResponseInfo> modifySettleCard(@Body RequestBody body);

    /**
     * 商户认证——查询结算卡信息
     */
    @POST("merchant/shop/settleCard")
    Observable<ResponseInfo<List<BankInfo>>> querySettleCards(@Body RequestBody body);

    /**
     * 商户认证——获取分步认证的详细信息
     */
    @POST("merchant/new/upDetail")
    Observable<ResponseInfo<StepResult>> queryStepDetail(@Body RequestBody body);

    /**
     * 商户认证——入账卡确认
     */
    @POST("merchant/cert/transCardConfirm")
    Observable<ResponseInfo> confirmTransCard(@Body RequestBody body);

    /**
     * 商户认证——商户认证提交
     */
    @POST("merchant/new/submitUp")
    Observable<ResponseInfo<MsgBean>> submitMerchantUp(@Body RequestBody body);

    /**
     * 商户认证——查询支付通道列表
     */
    @POST("home/payChannelList")
    Observable<ResponseInfo<ArrayList<CommonIconBean>>> queryPayChannels(@Body RequestBody body);

    /**
     * 商户认证——提交商户信息
     */
    @POST("merchant/new/merUp")
    Observable<ResponseInfo> submitMerchantInfo(@Body RequestBody body);

    /**
     * 商户认证——入账卡认证
     */
    @POST("merchant/cert/trans_card")
    Observable<ResponseInfo> uploadTransCard(@Body RequestBody body);

    /**
     * 商户认证——查询店铺信息
     */
    @POST("merchant/queryShopInfo")
    Observable<ResponseInfo<AddCashierBean>> queryShopInfo(@Body RequestBody body);

    /**
     * 查询店铺列表
     */
    @POST("merchant/shops")
    Observable<ResponseInfo<ArrayList<CashiersListBean>>> queryShops(@Body RequestBody body);

    /**
     * 重新报备
     */
    @POST("merchant/reReporting")
    Observable<ResponseInfo> reReport(@Body RequestBody body);

    /**
     * 营业执照OCR
     */
    @POST("merchant/ocr/license")
    Observable<ResponseInfo<LicenseOrcResult>> recognizeLicense(@Body RequestBody body);

    /**
     * 添加店铺
     */
    @POST("merchant/addShop")
    Observable<ResponseInfo> addShop(@Body RequestBody body);
}
