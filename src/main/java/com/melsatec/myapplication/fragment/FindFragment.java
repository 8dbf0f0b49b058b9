/*
 * Implements the "my" tab page: it shows the cached phone number and the profile the server
 * returns, opens other screens, and edits the user's install areas and install types through
 * multi-choice dialogs. onCreateView injects the views, wires every row to onClick and requests
 * member info, and onResume requests it again. getUserInfoUrl saves the server's area and type
 * names into show_select_area and show_select_type, which the dialogs later use to pre-check their
 * items. Each dialog rebuilds a comma-separated name string and a code or id string on every
 * toggle. On a valid confirm it sends the codes or ids through sendChangeArea_Code or
 * sendChangeSelect_type, and on cancel it restores the values captured before it opened.
 */
package com.melsatec.myapplication.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.AboutUsActivity;
import com.melsatec.myapplication.activity.AccountInfoActivity;
import com.melsatec.myapplication.activity.FeedbackActivity;
import com.melsatec.myapplication.activity.HelpActivity;
import com.melsatec.myapplication.activity.MainActivity;
import com.melsatec.myapplication.activity.RealNameActivity;
import com.melsatec.myapplication.activity.SysSettingActivity;
import com.melsatec.myapplication.activity.UserInfoActivity;
import com.melsatec.myapplication.application;
import com.melsatec.myapplication.base.BaseTabPager;
import com.melsatec.myapplication.city.AddressDtailsEntity;
import com.melsatec.myapplication.city.CityUtils;
import com.melsatec.myapplication.domain.BaseEntity;
import com.melsatec.myapplication.domain.OrdersTypeEntity;
import com.melsatec.myapplication.domain.UserInfoEntity;
import com.melsatec.myapplication.model.BackCode;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.CircleImageView;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.Rsa;
import com.melsatec.myapplication.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：我的页面
 */
public class FindFragment extends BaseTabPager implements View.OnClickListener {
    @ViewInject(R.id.tv_main_title_bar_tile)
    private TextView mTvTitle;//标题
    @ViewInject(R.id.ib_main_title_bar_menu)
    private ImageButton mIbMenu;

    /**
     * Each row's click reaches onClick, which chooses what to do by view id.
     */
    @ViewInject(R.id.user_info_layout)
    private RelativeLayout user_info_layout;
    @ViewInject(R.id.my_account_rl)
    private RelativeLayout my_account_rl;
    @ViewInject(R.id.name_authentication_rl)
    private RelativeLayout name_authentication_rl;
    @ViewInject(R.id.yijian_ll)
    private RelativeLayout yijian_ll;
    @ViewInject(R.id.about_us_ll)
    private RelativeLayout about_us_ll;
    @ViewInject(R.id.sys_setting_rl)
    private RelativeLayout sys_setting_rl;
    @ViewInject(R.id.help_rl)
    private RelativeLayout help_rl;

    /**
     * Header views: the avatar and nickname come from the member-info response, and the phone text
     * comes from the cached value.
     */
    @ViewInject(R.id.head_icon)
    private CircleImageView head_icon;
    @ViewInject(R.id.nice_name_text)
    private TextView nice_name_text;
    @ViewInject(R.id.tel_text)
    private TextView tel_text;
    /**
     * These two rows open the install-type and install-area dialogs instead of starting an
     * activity.
     */
    @ViewInject(R.id.install_type_rl)
    private RelativeLayout install_type_rl;
    @ViewInject(R.id.install_address_rl)
    private RelativeLayout install_address_rl;


    /**
     * Phone number cached under "IS_SAVE_TEL"; it prefixes every per-user preference key, such as
     * userName+"USER_TOKEN", and is embedded in the member-info token. If it is null,
     * concatenation turns those keys into "null..." strings.
     */
    private String userName;
    /**
     * Area list for the cached province and city, reloaded on each area-row click; the dialog
     * listener reads it by position, so it must stay parallel to that dialog's names and flags.
     */
    private List<AddressDtailsEntity.ProvinceEntity.AreaEntity> areaEntity;
    /**
     * Checked state per dialog item; the array is handed to setMultiChoiceItems, updated by the
     * listener, and built again each time a dialog opens.
     */
    private boolean flags[];
    private boolean flags_type[];
    /**
     * Comma-separated selected area names, seeded from the server text or built by the dialog with
     * a trailing comma, as in "A,B,". split(",") drops trailing empty strings, so "A,B," counts as
     * two names.
     */
    private String show_select_area;
    /**
     * Area codes parallel to the names, also comma-terminated; the last character is cut off
     * before sending.
     */
    private String show_select_area_code;
    /**
     * Stays null until a type is toggled in the dialog.
     */
    private String show_select_type_id;
    /**
     * Starts as "" because getOrdersType splits it without a null check; "".split(",") gives one
     * empty element, which matches only an empty item name.
     */
    private String show_select_type = "";
    private int area_num = 0;
    private int type_num = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_find_fragment, container, false);
        // Must run before initData, which dereferences the injected fields.
        x.view().inject(this, view);//xUtils3注入框架
        initData();
        return view;
    }

    /**
     * Wires the listeners, shows the cached phone number and starts the first member-info request.
     */
    private void initData() {
        mTvTitle.setText("示例网-我的");
        mIbMenu.setVisibility(View.GONE);
        mIbMenu.setOnClickListener(this);
        user_info_layout.setOnClickListener(this);
        my_account_rl.setOnClickListener(this);
        name_authentication_rl.setOnClickListener(this);
        yijian_ll.setOnClickListener(this);
        about_us_ll.setOnClickListener(this);
        sys_setting_rl.setOnClickListener(this);
        help_rl.setOnClickListener(this);
        install_type_rl.setOnClickListener(this);
        install_address_rl.setOnClickListener(this);

        // Read before getUserInfoUrl, because the request body and the per-user token key are both
        // built from it.
        userName = CacheUtils.getSharePreStr(getActivity(), "IS_SAVE_TEL");
        tel_text.setText(userName);
        getUserInfoUrl();

    }

    /**
     * Fetches member info every time the page resumes, so the header and seeded selections are
     * refreshed after returning from any launched screen. On the first display this adds a second
     * request after the one from initData.
     */
    @Override
    public void onResume() {
        getUserInfoUrl();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_info_layout:
                Intent intent_info = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent_info);
                break;
            case R.id.my_account_rl:
                Intent intent_account = new Intent(getActivity(), AccountInfoActivity.class);
                startActivity(intent_account);
                break;
            // The dialog opens only after the type list arrives; if the request fails or the list
            // is empty, nothing is shown.
            case R.id.install_type_rl:
                getOrdersType();
                break;
            case R.id.install_address_rl:
                // Province and city are read from per-user keys; CityUtils resolves the district
                // list for them, and a null or empty list opens no dialog.
                String province = CacheUtils.getSharePreStr(getActivity(),userName+"SELECT_PROVINCE");
                String city =  CacheUtils.getSharePreStr(getActivity(),userName+"SELECT_CITY");
                areaEntity = CityUtils.getAreaValue(getActivity(), province, city);
                if (areaEntity != null && !areaEntity.isEmpty()) {
                    String nameStr[] = new String[areaEntity.size()];
                    for (int i = 0; i < areaEntity.size(); i++) {
                        nameStr[i] = areaEntity.get(i).name;
                    }
                    // Pre-checks each item whose name appears in the current selection. For
                    // example, a selection of "X,Y" with names [W,X,Z] gives flags
                    // [false,true,false].
                    flags = new boolean[nameStr.length];
                    // Guards against null, since the selection stays null until the server returns
                    // a setup area or a dialog toggle sets it.
                    String str[] = show_select_area == null ? new String[0] : show_select_area.split(",");
                    for (int i = 0; i < nameStr.length; i++) {
                        for (int j = 0; j < str.length; j++) {
                            if (nameStr[i].equals(str[j])) {
                                flags[i] = true;
                            }
                        }
                    }

                    //取消时恢复为打开前的选择
                    final String old_area = show_select_area, old_area_code = show_select_area_code;
                    final AlertDialog.Builder alterDialog_area = new AlertDialog.Builder(getActivity());
                    alterDialog_area.setTitle("选择可安装区域");
                    // Not cancelable, so back or an outside touch cannot close the dialog; only
                    // the two buttons below can, and the cancel button restores the captured
                    // values.
                    alterDialog_area.setCancelable(false);
                    //设置多选
                    alterDialog_area.setMultiChoiceItems(nameStr, flags, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // Both strings are rebuilt from the flags on each toggle, so they
                            // follow list order rather than click order. With names A,B,C, codes
                            // 1,2,3 and flags [true,false,true], the result is "A,C," and "1,3,".
                            flags[which] = isChecked;
                            String result = "";
                            String result_code = "";
                            for (int i = 0; i < flags.length; i++) {
                                if (flags[i]) {
                                    result += areaEntity.get(i).name + ",";
                                    result_code += areaEntity.get(i).code + ",";
                                }
                            }
                            show_select_area = result;
                            show_select_area_code = result_code;
                        }
                    });
                    //设置按钮
                    alterDialog_area.setPositiveButton("确定", null);
                    alterDialog_area.setNegativeButton("取消", null);
                    final AlertDialog myDialog = alterDialog_area.create();
                    myDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button positionButton = myDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            Button negativeButton = myDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                            positionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //如果长度超过三 显示提示 否则才能发送
                                    if (!TextUtils.isEmpty(show_select_area) && show_select_area.split(",").length <= 3) {
                                        // Drops the final character, the trailing comma, before
                                        // showing the names.
                                        ToastUtil.show("您选择了:" + show_select_area.substring(0, show_select_area.length() - 1));//去掉最后的逗号
                                        if (!TextUtils.isEmpty(show_select_area_code)) {
                                            // Codes are sent only when the code string is
                                            // non-empty, with the trailing comma removed, as in
                                            // "1,3," becoming "1,3".
                                            sendChangeArea_Code(show_select_area_code.substring(0, show_select_area_code.length() - 1));//删掉逗号
                                        }
                                        myDialog.dismiss();
                                    } else {
                                        ToastUtil.show("最多可选择三个安装区域，请重新选择!");
                                    }
                                }
                            });

                            negativeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Restores the captured strings; flags is not restored, but it
                                    // is rebuilt from show_select_area the next time the dialog
                                    // opens.
                                    show_select_area = old_area;
                                    show_select_area_code = old_area_code;
                                    myDialog.cancel();
                                }
                            });
                        }
                    });
                    myDialog.show();
                }
                break;
            case R.id.name_authentication_rl:
                Intent intent_auth = new Intent(getActivity(), RealNameActivity.class);
                startActivity(intent_auth);
                break;
            case R.id.sys_setting_rl:
                Intent intent_sys = new Intent(getActivity(), SysSettingActivity.class);
                startActivity(intent_sys);
                break;
            case R.id.about_us_ll:
                Intent intent_about_us = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent_about_us);
                break;
            case R.id.yijian_ll:
                Intent intent_feedback = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent_feedback);
                break;
            case R.id.help_rl:
                Intent intent_help = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent_help);
                break;
            // Casts the host to MainActivity, so this branch needs the fragment hosted by
            // MainActivity or the cast throws ClassCastException.
            case R.id.ib_main_title_bar_menu:
                ((MainActivity) getActivity()).OpenLeftMenu();
                break;
        }
    }

    //获取用户信息
    public void getUserInfoUrl() {
        // Posts the username JSON passed through Rsa.encryptByPublic, the app access token and the
        // per-user token stored under userName+"USER_TOKEN".
        RequestParams params = new RequestParams("https://www.service-host.example/api.php/App/memberInfo.html");
        params.addBodyParameter("token", Rsa.encryptByPublic("{\"username\":\"" + userName + "\"}"));
        params.addBodyParameter("access_token", Constants.accessToken());
        params.addBodyParameter("user_token", CacheUtils.getSharePreStr(getActivity(),userName+"USER_TOKEN"));
        // Marks the body parameters to be sent as JSON content rather than as form fields.
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The callback can arrive after the fragment has left its activity; returning
                // early avoids touching views or preferences with a null context.
                if (getActivity() == null) return;//页面已离开
                System.out.println("数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    //解析json
                    Gson gson = new Gson();
                    UserInfoEntity entity = gson.fromJson(result, UserInfoEntity.class);
                    // Code 0 with non-null data counts as success; only non-empty fields overwrite
                    // the cache and views, so blank values leave the previous display as it was.
                    if (entity.getCode() == 0 && entity.getData() != null) {
                        if (!TextUtils.isEmpty(entity.getData().getNickname())) {
                            CacheUtils.putSharePre(getActivity(), userName+"NINE_NAME", entity.getData().getNickname());
                            nice_name_text.setText(entity.getData().getNickname());
                        }
                        if (!TextUtils.isEmpty(entity.getData().getUser_img())) {
                            CacheUtils.putSharePre(getActivity(), userName+"USER_IMG_URL", entity.getData().getUser_img());
                            // The server returns a relative image path, so the host is prefixed
                            // before xUtils loads it into the avatar.
                            x.image().bind(head_icon, "https://www.service-host.example"  + entity.getData().getUser_img());
                        }
                        // Only the names are seeded here, which pre-checks the area dialog; the
                        // code string is filled only by toggling in that dialog.
                        if (!TextUtils.isEmpty(entity.getData().getSetup_area())) {
                            show_select_area = entity.getData().getSetup_area_txt();
                        }
                        if (!TextUtils.isEmpty(entity.getData().getSetup_type())) {
                            show_select_type = entity.getData().getSetup_type_txt();
                        }

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the page keeps the cached phone number and whatever
                // was loaded before.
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

    //网络请求获取订单类型
    public void getOrdersType() {
        // The type list is requested on each click of the install-type row, and the dialog is
        // built from the response.
        RequestParams params = new RequestParams("https://www.service-host.example/api.php/App/getOrdersType.html");
        params.addBodyParameter("access_token", Constants.accessToken());
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) return;//页面已离开
                System.out.println("数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    //解析json
                    Gson gson = new Gson();
                    OrdersTypeEntity entity = gson.fromJson(result, OrdersTypeEntity.class);
                    // Every link is checked before use, so a malformed or empty response simply
                    // shows no dialog.
                    if (entity != null && entity.getCode() == 0 && entity.getData() != null && !entity.getData().isEmpty()) {
                        final List<OrdersTypeEntity.OrdersTypeBean> items_type = entity.getData();
                        String nameStr[] = new String[items_type.size()];
                        for (int i = 0; i < items_type.size(); i++) {
                            nameStr[i] = items_type.get(i).getName();
                        }
                        // Parallel to items_type; the listener indexes both by the same position.
                        flags_type = new boolean[nameStr.length];

                        String str[] = show_select_type.split(",");
                        for (int i = 0; i < nameStr.length; i++) {
                            for (int j = 0; j < str.length; j++) {
                                if (nameStr[i].equals(str[j])) {
                                    flags_type[i] = true;
                                }
                            }
                        }

                        //取消时恢复为打开前的选择
                        final String old_type = show_select_type, old_type_id = show_select_type_id;
                        // Cancel restores the type names and ids captured on the line above.
                        final AlertDialog.Builder alterDialog_type = new AlertDialog.Builder(getActivity());
                        alterDialog_type.setTitle("选择安装类别");
                        alterDialog_type.setCancelable(false);
                        //设置多选
                        alterDialog_type.setMultiChoiceItems(nameStr, flags_type, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // Same rebuild as the area dialog, using ids: selecting types with
                                // ids 4 and 7 gives "4,7,".
                                flags_type[which] = isChecked;
                                String result = "";
                                String result_id = "";
                                for (int i = 0; i < flags_type.length; i++) {
                                    if (flags_type[i]) {
                                        result += items_type.get(i).getName() + ",";
                                        result_id += items_type.get(i).getId() + ",";
                                    }
                                }
                                show_select_type = result;
                                show_select_type_id = result_id;
                            }
                        });
                        //设置按钮
                        alterDialog_type.setPositiveButton("确定", null);
                        alterDialog_type.setNegativeButton("取消", null);
                        final AlertDialog myDialog = alterDialog_type.create();
                        myDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button positionButton = myDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                Button negativeButton = myDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                positionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The upper limit comes from
                                        // application.getConfigSetupTypeNumber() parsed with
                                        // Integer.parseInt, which throws NumberFormatException if
                                        // that value is not numeric. With a limit of 6, "a,b,"
                                        // counts two names and passes.
                                        if (!TextUtils.isEmpty(show_select_type) && show_select_type.split(",").length <= Integer.parseInt(application.getConfigSetupTypeNumber())) {
                                            ToastUtil.show("您选择了:" + show_select_type.substring(0, show_select_type.length() - 1));//去掉最后的逗号
                                            if (!TextUtils.isEmpty(show_select_type_id)) {
                                                sendChangeSelect_type(show_select_type_id.substring(0, show_select_type_id.length() - 1));//删掉逗号
                                            }
                                            myDialog.dismiss();
                                        } else {
                                            ToastUtil.show("最多可选择六个安装类型，请重新选择!");
                                        }
                                    }
                                });

                                negativeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        show_select_type = old_type;
                                        show_select_type_id = old_type_id;
                                        myDialog.cancel();
                                    }
                                });
                            }
                        });
                        myDialog.show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    //发送请求修改地址
    public void sendChangeArea_Code(String area_code) {
        // The body wraps {"setup_area":"<codes>"} as UTF-8 Base64 with the DEFAULT flags, which
        // wrap long output and end it with a newline, together with the access token and the
        // per-user token.
        RequestParams params = new RequestParams("https://www.service-host.example/api.php/App/setMemberInfomation.html");
        try {
            params.addBodyParameter("token", Base64.encodeToString(("{\"setup_area\":\"" + area_code + "\"}").getBytes("utf-8"), Base64.DEFAULT));
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(getActivity(),userName+"USER_TOKEN"));
            params.setAsJsonContent(true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response is logged and parsed, but no view changes here; the page shows the
                // new selection from the in-memory strings until the next member-info request.
                System.out.println("数据  修改安装区域：" + result);
                if (!TextUtils.isEmpty(result)) {
                    //解析json
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    if (entity != null && entity.getCode() == BackCode.Back_SetMemberInfoCode) {

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    //发送请求修改安装类型
    public void sendChangeSelect_type(String select_type_id) {
        // Same request shape as the area update, but the Base64 payload carries
        // {"setup_type":"<ids>"}.
        RequestParams params = new RequestParams("https://www.service-host.example/api.php/App/setMemberInfomation.html");
        try {
            params.addBodyParameter("token", Base64.encodeToString(("{\"setup_type\":\"" + select_type_id + "\"}").getBytes("utf-8"), Base64.DEFAULT));
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(getActivity(),userName+"USER_TOKEN"));
            params.setAsJsonContent(true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据  修改安装区域：" + result);
                if (!TextUtils.isEmpty(result)) {
                    //解析json
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    if (entity != null && entity.getCode() == BackCode.Back_SetMemberInfoCode) {

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // As with the other requests, a failed update is only logged and the local
                // selection is kept.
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
