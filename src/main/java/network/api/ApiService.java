/*
 * Declares the Retrofit endpoints, each a POST that returns an RxJava Observable of ResponseInfo.
 * Most take a prebuilt RequestBody as the whole request body, while the image upload sends
 * multipart parts. Endpoints typed with a raw ResponseInfo leave the payload type unspecified.
 */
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

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {
    /**
     * The paths have no leading slash, so Retrofit appends them to the base URL's path rather than
     * to its host root.
     */
    @POST("appConfig/resource/version")
    Observable<ResponseInfo<List<ConfigVersionBean>>> getResourceVersion(@Body RequestBody body);

    @POST("merchant/ocr/init")
    Observable<ResponseInfo<OcrInitBean>> getOcrInit(@Body RequestBody body);

    /**
     * MerchantInfoManager sends this request with an empty body to fill its merchant cache.
     */
    @POST("merchant/hxm/merchantDetail")
    Observable<ResponseInfo<MerchantInfo>> getMerchantDetail(@Body RequestBody body);

    @POST("merchant/ocrResult")
    Observable<ResponseInfo> submitOcrResult(@Body RequestBody body);

    @Multipart
    @POST("home/upload")
    Observable<ResponseInfo<UploadImgBackBean>> uploadImage(@Part List<MultipartBody.Part> body);

    @POST("home/send_sms_code")
    Observable<ResponseInfo> sendSmsCode(@Body RequestBody body);

    @POST("appConfig/resource")
    Observable<ResponseInfo<StaticResources>> getStaticResources(@Body RequestBody body);

    /**
     * Same response shape as getBranchBanks, fetched from a different path.
     */
    @POST("home/zbank")
    Observable<ResponseInfo<ArrayList<BranchBankInfo>>> getZBranchBanks(@Body RequestBody body);

    @POST("home/place")
    Observable<ResponseInfo<List<ZoneInfo>>> getPlaces(@Body RequestBody body);

    @POST("merchant/merchantLocation")
    Observable<ResponseInfo> updateMerchantLocation(@Body RequestBody body);

    @POST("home/toPlace")
    Observable<ResponseInfo<PlaceInfoBean>> getPlaceDetail(@Body RequestBody body);

    @POST("home/bank")
    Observable<ResponseInfo<ArrayList<BranchBankInfo>>> getBranchBanks(@Body RequestBody body);
}
