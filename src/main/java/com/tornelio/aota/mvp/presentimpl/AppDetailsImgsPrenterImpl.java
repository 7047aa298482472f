/*
 * Fetches an app's detail JSON over HTTP, parses it into an AppDetail and passes it to the
 * attached view. The class also acts as a view callback that forwards each call to that view.
 * getImgs builds a Retrofit client whose responses come back as raw strings, then queues the
 * request. The parsed result goes to showDetailsImgs and a failure goes to showError, both of
 * which delegate through getViewCallBacks, so attachView must have been called first.
 */
package com.tornelio.aota.mvp.presentimpl;

import com.tornelio.aota.MyApp;
import com.tornelio.aota.mvp.bean.AppDetail;
import com.tornelio.aota.mvp.presenter.AppDetailImgsPresenter;
import com.tornelio.aota.mvp.view.AppDetailsViewCallBack;
import com.tornelio.aota.network.ApkInforService;
import com.tornelio.aota.network.HttpHelper;
import com.tornelio.aota.network.StringConverterFactory;
import com.tornelio.aota.util.JsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AppDetailsImgsPrenterImpl extends BasePrensenterImpl<AppDetailsViewCallBack> implements AppDetailsViewCallBack ,AppDetailImgsPresenter {

    @Override
    public void showLoading(String msg) {
        getViewCallBacks().showLoading(msg);
    }

    @Override
    public void getImgs(String appId,String language) {

        // A new Retrofit is built on each call, so the base URL is read fresh from
        // AppListLoader.getBaseUrl every time.
        Retrofit retrofit = new Retrofit.Builder()
                .client(HttpHelper.INSTANCE.getHttpClient())
                .addConverterFactory(StringConverterFactory.create())//responseBody 转string
                .baseUrl(AppListLoader.getBaseUrl(MyApp.getApp()))
                .build();

        ApkInforService rs = retrofit.create(ApkInforService.class);

        Call<String> call = rs.getAPKDetail("" + appId,language,"bb");

        // enqueue runs the request off the calling thread; on Android, Retrofit delivers these
        // callbacks on the main thread.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = response.body();
                AppDetail appDetail=new AppDetail();
                new JsonParser().parseAppDetail(result,appDetail);
                showDetailsImgs(appDetail);

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showError(1);
            }
        });

    }

    @Override
    public void dismissLoading() {
        getViewCallBacks().dismissLoading();
    }

    @Override
    public void showError(int errorType) {
        getViewCallBacks().showError(errorType);
    }

    @Override
    public void showDetailsImgs(AppDetail appDetail) {
        getViewCallBacks().showDetailsImgs(appDetail);
    }

}
