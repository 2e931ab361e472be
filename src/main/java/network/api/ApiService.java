package network.api;

import com.galbevo.commonbusiness.entity.BranchBankInfo;
import com.galbevo.commonbusiness.entity.ConfigVersionBean;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.OcrInitBean;
import com.galbevo.commonbusiness.entity.PlaceInfoBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticResources;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;
import com.galbevo.commonbusiness.entity.ZoneInfo;

import j.a.l_2;

import java.util.ArrayList;
import java.util.List;

import n.c0;
import n.x;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Every call is a POST; each one except the upload sends a prebuilt request body, and each returns
 * an observable of ResponseInfo.
 */
public interface ApiService {
    @POST("appConfig/resource/version")
    l_2<ResponseInfo<List<ConfigVersionBean>>> getResourceVersion(@Body c0 body);

    @POST("merchant/ocr/init")
    l_2<ResponseInfo<OcrInitBean>> getOcrInit(@Body c0 body);

    @POST("merchant/hxm/merchantDetail")
    l_2<ResponseInfo<MerchantInfo>> getMerchantDetail(@Body c0 body);

    /**
     * Raw ResponseInfo: only the code and message are read, with no typed data.
     */
    @POST("merchant/ocrResult")
    l_2<ResponseInfo> submitOcrResult(@Body c0 body);

    /**
     * Multipart upload: the image parts are sent as a list instead of a single body.
     */
    @Multipart
    @POST("home/upload")
    l_2<ResponseInfo<UploadImgBackBean>> uploadImage(@Part List<x.b> body);

    @POST("home/send_sms_code")
    l_2<ResponseInfo> sendSmsCode(@Body c0 body);

    @POST("appConfig/resource")
    l_2<ResponseInfo<StaticResources>> getStaticResources(@Body c0 body);

    /**
     * Uses the same return type as getBranchBanks but a different path.
     */
    @POST("home/zbank")
    l_2<ResponseInfo<ArrayList<BranchBankInfo>>> getZBranchBanks(@Body c0 body);

    @POST("home/place")
    l_2<ResponseInfo<List<ZoneInfo>>> getPlaces(@Body c0 body);

    @POST("merchant/merchantLocation")
    l_2<ResponseInfo> updateMerchantLocation(@Body c0 body);

    @POST("home/toPlace")
    l_2<ResponseInfo<PlaceInfoBean>> getPlaceDetail(@Body c0 body);

    @POST("home/bank")
    l_2<ResponseInfo<ArrayList<BranchBankInfo>>> getBranchBanks(@Body c0 body);
}
