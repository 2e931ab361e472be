/*
 * Declares Retrofit endpoints for face recognition. Each method posts a RequestBody built by the
 * caller and returns an RxJava Observable of ResponseInfo wrapping the result type. The request is
 * sent only when the Observable is subscribed.
 */
package face.service;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.face.entity.FaceInfoResult;
import com.galbevo.face.entity.FinalFaceResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FaceApi {

    /**
     * 获取人脸识别结果
     */
    @POST("merchant/faceResult")
    Observable<ResponseInfo<FinalFaceResult>> postFaceResult(@Body RequestBody body);

    /**
     * 获取人脸识别信息
     */
    @POST("merchant/face")
    Observable<ResponseInfo<FaceInfoResult>> postFace(@Body RequestBody body);

    /**
     * 获取人脸识别信息
     */
    @POST("freeze/commonFace")
    Observable<ResponseInfo<FaceInfoResult>> postCommonFace(@Body RequestBody body);
}
