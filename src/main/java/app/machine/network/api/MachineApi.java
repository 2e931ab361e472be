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

import n.c0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every endpoint is a POST whose request is passed as a prebuilt body.
 */
public interface MachineApi {

    @POST("reward/info")
    Observable<ResponseInfo<RewardInfo>> queryRewardInfo(@Body c0 body);

    @POST("reward/posList")
    Observable<ResponseInfo<ArrayList<RewardPosInfo>>> queryRewardPosList(@Body c0 body);

    @POST("terminal/bind")
    Observable<ResponseInfo<BindSnBean>> bindTerminal(@Body c0 body);

    @POST("terminal/apply")
    Observable<ResponseInfo<BindSnBean>> applyTerminal(@Body c0 body);

    @POST("terminal/queryBindList")
    Observable<ResponseInfo<List<PosInfo>>> queryBindList(@Body c0 body);

    @POST("terminal/apply/record")
    Observable<ResponseInfo<ArrayList<ApplyCodeBean>>> queryApplyRecords(@Body c0 body);

    /**
     * Response carries no typed data, only the result envelope.
     */
    @POST("merchant/rebind")
    Observable<ResponseInfo> rebindMerchant(@Body c0 body);

    @POST("terminal/sn")
    Observable<ResponseInfo<BindSnBean>> queryBindSn(@Body c0 body);

    @POST("merchant/queryFreeMarket")
    Observable<ResponseInfo<BindActivityInfo>> queryFreeMarket(@Body c0 body);
}
