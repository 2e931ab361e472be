/*
 * Declares terminal, reward and merchant endpoints as a Retrofit service. Each method POSTs the
 * given RequestBody to a path relative to the Retrofit base URL. Each returns an RxJava Observable
 * of the ResponseInfo wrapper, typed by the payload that endpoint yields.
 */
package app.machine.network.api;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.machine.entity.ApplyCodeBean;
import com.galbevo.machine.entity.BindActivityInfo;
import com.galbevo.machine.entity.BindSnBean;
import com.galbevo.machine.entity.PosInfo;
import com.galbevo.machine.entity.RewardInfo;
import com.galbevo.machine.entity.RewardPosInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MachineApi {

    @POST("reward/info")
    Observable<ResponseInfo<RewardInfo>> queryRewardInfo(@Body RequestBody body);

    @POST("reward/posList")
    Observable<ResponseInfo<ArrayList<RewardPosInfo>>> queryRewardPosList(@Body RequestBody body);

    @POST("terminal/bind")
    Observable<ResponseInfo<BindSnBean>> bindTerminal(@Body RequestBody body);

    @POST("terminal/apply")
    Observable<ResponseInfo<BindSnBean>> applyTerminal(@Body RequestBody body);

    @POST("terminal/queryBindList")
    Observable<ResponseInfo<List<PosInfo>>> queryBindList(@Body RequestBody body);

    @POST("terminal/apply/record")
    Observable<ResponseInfo<ArrayList<ApplyCodeBean>>> queryApplyRecords(@Body RequestBody body);

    @POST("merchant/rebind")
    Observable<ResponseInfo> rebindMerchant(@Body RequestBody body);

    @POST("terminal/sn")
    Observable<ResponseInfo<BindSnBean>> queryBindSn(@Body RequestBody body);

    @POST("merchant/queryFreeMarket")
    Observable<ResponseInfo<BindActivityInfo>> queryFreeMarket(@Body RequestBody body);
}
