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

import j.a.l_2;

import java.util.ArrayList;
import java.util.List;

import n.c0;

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
    l_2<ResponseInfo<AuthInfoBean>> queryMerchantInfo(@Body c0 body);

    /**
     * 商户认证——查询商户经营类目
     */
    @POST("home/mcc")
    l_2<ResponseInfo<List<MerchantMccBean>>> queryMccList(@Body c0 body);

    /**
     * 商户认证——获取商户入账卡列表
     */
    @POST("merchant/cert/find_trans_card")
    l_2<ResponseInfo<PagingBean<BankInfo>>> findTransCardPaged(@Body c0 body);

    /**
     * OCR证件照——银行卡识别
     */
    @POST("home/ocr/bankCard")
    l_2<ResponseInfo<BankCardResult>> recognizeBankCard(@Body c0 body);

    /**
     * 商户认证——提交信用卡信息
     */
    @POST("merchant/cert/credit_card")
    l_2<ResponseInfo> creditCardAuth(@Body c0 body);

    /**
     * 商户认证——提交小微商户信息
     */
    @POST("merchant/microUp")
    l_2<ResponseInfo> uploadMicro(@Body c0 body);

    /**
     * OCR证件照——获取银行卡卡bin信息
     */
    @POST("home/bankCardBin")
    l_2<ResponseInfo<BankCardResult>> queryBankCardBin(@Body c0 body);

    /**
     * 商户认证——绑定结算卡
     */
    @POST("merchant/cert/transCard")
    l_2<ResponseInfo<BindSettleCardResult>> bindSettleCard(@Body c0 body);

    /**
     * 商户认证——获取商户入账卡列表
     */
    @POST("merchant/cert/findTransCard")
    l_2<ResponseInfo<PagingBean<BankInfo>>> listTransCards(@Body c0 body);

    /**
     * 商户认证——营业执照信息上传
     */
    @POST("merchant/businessLicenseUp")
    l_2<ResponseInfo> uploadBusinessLicense(@Body c0 body);

    /**
     * 商户认证——查询商户冻结问题
     */
    @POST("freeze/qoFreezeQuestion")
    l_2<ResponseInfo<QuestionInfoBean>> queryFreezeQuestion(@Body c0 body);

    /**
     * 商户认证——修改身份证信息
     */
    @POST("merchant/updateIdCard")
    l_2<ResponseInfo> updateIdCard(@Body c0 body);

    /**
     * 商户认证——修改店铺信息
     */
    @POST("merchant/updateShop")
    l_2<ResponseInfo> updateShop(@Body c0 body);

    /**
     * OCR证件照——身份证识别
     */
    @POST("home/ocr/idCard")
    l_2<ResponseInfo<IdCardResult>> recognizeIdCard(@Body c0 body);

    /**
     * 商户认证——提交结算卡变更信息
     */
    @POST("merchant/shop/settleCard/modify")
    l_2<ResponseInfo> modifySettleCard(@Body c0 body);

    /**
     * 商户认证——查询结算卡信息
     */
    @POST("merchant/shop/settleCard")
    l_2<ResponseInfo<List<BankInfo>>> querySettleCards(@Body c0 body);

    /**
     * 商户认证——获取分步认证的详细信息
     */
    @POST("merchant/new/upDetail")
    l_2<ResponseInfo<StepResult>> queryStepDetail(@Body c0 body);

    /**
     * 商户认证——入账卡确认
     */
    @POST("merchant/cert/transCardConfirm")
    l_2<ResponseInfo> confirmTransCard(@Body c0 body);

    /**
     * 商户认证——商户认证提交
     */
    @POST("merchant/new/submitUp")
    l_2<ResponseInfo<MsgBean>> submitMerchantUp(@Body c0 body);

    /**
     * 商户认证——查询支付通道列表
     */
    @POST("home/payChannelList")
    l_2<ResponseInfo<ArrayList<CommonIconBean>>> queryPayChannels(@Body c0 body);

    /**
     * 商户认证——提交商户信息
     */
    @POST("merchant/new/merUp")
    l_2<ResponseInfo> submitMerchantInfo(@Body c0 body);

    /**
     * 商户认证——入账卡认证
     */
    @POST("merchant/cert/trans_card")
    l_2<ResponseInfo> uploadTransCard(@Body c0 body);

    /**
     * 商户认证——查询店铺信息
     */
    @POST("merchant/queryShopInfo")
    l_2<ResponseInfo<AddCashierBean>> queryShopInfo(@Body c0 body);

    /**
     * 查询店铺列表
     */
    @POST("merchant/shops")
    l_2<ResponseInfo<ArrayList<CashiersListBean>>> queryShops(@Body c0 body);

    /**
     * 重新报备
     */
    @POST("merchant/reReporting")
    l_2<ResponseInfo> reReport(@Body c0 body);

    /**
     * 营业执照OCR
     */
    @POST("merchant/ocr/license")
    l_2<ResponseInfo<LicenseOrcResult>> recognizeLicense(@Body c0 body);

    /**
     * 添加店铺
     */
    @POST("merchant/addShop")
    l_2<ResponseInfo> addShop(@Body c0 body);
}
