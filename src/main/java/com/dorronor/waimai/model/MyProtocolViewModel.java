/*
 * Loads protocol text from the server and exposes it to the UI as LiveData. getContent creates the
 * LiveData once, starts a fresh request each time it is called and returns the same holder, which
 * the request fills when a non-empty response parses into a ProtocolModel. Request failures, empty
 * responses and parse errors leave the held value unchanged.
 */
package com.dorronor.waimai.model;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.waimai.MyApplication;

public class MyProtocolViewModel extends ViewModel {

    private static final String TAG = "jyw";
    private MutableLiveData<ProtocolModel> pModel;
    private Gson gson = new Gson();

    public MutableLiveData<ProtocolModel> getContent() {
        // Created lazily and then reused, so observers registered on an earlier result keep
        // receiving updates.
        if (pModel==null) {
            pModel = new MutableLiveData<>();
        }
        // Runs on every call, so repeated calls fire repeated requests even when content is
        // already loaded.
        loadContent();
        return pModel;
    }

    /**
     * 加载内容数据
     */
    private void loadContent() {
        HttpUtils.postUrl(MyApplication.getContext(), Api.api_get_protocol, "", false, new OnRequestSuccessCallback() {
            @Override
            public void onBeforeAnimate() {

            }

            @Override
            public void onSuccess(String url, String json) {
                try {
                    if (!TextUtils.isEmpty(json)){
                        ProtocolModel protocolModel = gson.fromJson(json, ProtocolModel.class);
                        // LiveData.setValue must be called on the main thread.
                        pModel.setValue(protocolModel);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            // Left empty, so a failed request produces no update at all on pModel.
            @Override
            public void onErrorAnimate() {

            }
        });
    }
}
