/*
 * Side menu fragment whose only work on creation is to refresh the signed-in user's region and
 * parent id in the local cache. initView binds views, then initData reads the stored user key, and
 * only then is the member-info request posted, because the request body and token key are built
 * from that key. On a successful reply with code 0 the province, city and area text and the parent
 * id are written under keys prefixed by the user key, where other screens can read them.
 */
package com.melsatec.myapplication.fragment;

import android.text.TextUtils;
import android.view.View;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.base.BaseFragment;
import com.melsatec.myapplication.domain.UserInfoEntity;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.Rsa;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainMenuLeftFragment extends BaseFragment {

    private String userName;
    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.layout_menu, null);
        x.view().inject(this, view);
        initData();
        getUserInfoUrl();
        return view;
    }

    @Override
    public void initData() {
        userName = CacheUtils.getSharePreStr(getActivity(), "IS_SAVE_TEL");
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void getUserInfoUrl() {
        RequestParams params = new RequestParams("https://api.platform.example/api.php/App/memberInfo.html");
        // For a user key "abc" the plaintext is {"username":"abc"}; it is RSA-encrypted with the
        // public key before being sent as "token".
        String dataSource = "{\"username\":\"" + userName + "\"}"; // 加密前的原始数据
        String dataEncrypt = Rsa.encryptByPublic(dataSource);
        params.addBodyParameter("token", dataEncrypt);
        params.addBodyParameter("access_token", Constants.accessToken());
        // The per-user session token lives under the user key plus "USER_TOKEN", the same scheme
        // used for the other cached values.
        params.addBodyParameter("user_token", CacheUtils.getSharePreStr(getActivity(), userName + "USER_TOKEN"));
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("MainMenuLeftFragment  userInfoUrl ："+"数据请求成功："+ result);
                if(!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    UserInfoEntity entity = gson.fromJson(result, UserInfoEntity.class);
                    // Only code 0 is handled; any other code, or a null data object, leaves the
                    // cache untouched.
                    if(entity.getCode() == 0){
                        if(entity.getData() != null) {

                            // Each field is written only when non-empty, so a blank value in the
                            // reply keeps the previously cached value.
                            if(!TextUtils.isEmpty(entity.getData().getProvinces_txt())){
                                CacheUtils.putSharePre(getActivity(),userName + "SELECT_PROVINCE",entity.getData().getProvinces_txt());
                            }

                            if(!TextUtils.isEmpty(entity.getData().getCitys_txt())){
                                CacheUtils.putSharePre(getActivity(),userName + "SELECT_CITY",entity.getData().getCitys_txt());
                            }

                            if(!TextUtils.isEmpty(entity.getData().getArea_txt())){
                                CacheUtils.putSharePre(getActivity(),userName + "SELECT_AREA",entity.getData().getArea_txt());
                            }

                            if(!TextUtils.isEmpty(entity.getData().getParentId())){
                                // parentId arrives as text and is stored as an int; a non-numeric
                                // value makes parseInt throw NumberFormatException inside the
                                // callback.
                                CacheUtils.putInt(getActivity(),userName + "PARENT_ID",Integer.parseInt(entity.getData().getParentId()));
                            }

                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; nothing is cached or shown to the user.
                System.out.println("数据请求失败！" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
