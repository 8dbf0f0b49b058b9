/*
 * Runs the user's personal-center screen. On create and on every resume it posts the saved phone
 * number to a member-info endpoint, then fills the nickname, avatar and balance, and caches
 * profile fields under preference keys prefixed with that number. One click switch opens the other
 * screens, logs out by clearing the saved number and relaunching the app, or opens multi-choice
 * dialogs for install area and install type. Both dialogs keep comma-terminated name and code
 * strings in fields: each tick rebuilds them, OK posts the codes to a settings endpoint, and
 * Cancel restores the values saved when the dialog opened.
 */
package com.melsatec.myapplication.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.application;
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

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Registers itself as the single click listener for every row, so onClick tells the rows apart by
 * view id.
 */
public class FindActivity extends AppCompatActivity implements View.OnClickListener {


    @ViewInject(R.id.exit_btn)
    private Button exit_btn;
    @ViewInject(R.id.user_info_layout)
    private RelativeLayout user_info_layout;
    /**
     * Read from the "IS_SAVE_TEL" preference in initData. It prefixes every per-user preference
     * key (USER_TOKEN, SELECT_PROVINCE, LOGIN_TYPE and so on) and goes into the member-info token.
     * After logout it becomes the empty string.
     */
    private String userName;
    @ViewInject(R.id.tel_text)
    private TextView tel_text;
    @ViewInject(R.id.head_icon)
    private CircleImageView head_icon;
    @ViewInject(R.id.nice_name_text)
    private TextView nice_name_text;
    @ViewInject(R.id.my_account_rl)
    private RelativeLayout my_account_rl;
    @ViewInject(R.id.name_authentication_rl)
    private RelativeLayout name_authentication_rl;
    @ViewInject(R.id.sys_setting_rl)
    private RelativeLayout sys_setting_rl;
    @ViewInject(R.id.title_bar_back_btn)
    private ImageButton title_bar_back_btn;
    @ViewInject(R.id.yijian_ll)
    private RelativeLayout yijian_ll;
    @ViewInject(R.id.about_us_ll)
    private RelativeLayout about_us_ll;
    @ViewInject(R.id.title_bar_text)
    private TextView title_bar_text;

    @ViewInject(R.id.help_rl)
    private RelativeLayout help_rl;
    /**
     * One entry per row of the area dialog, index-aligned with areaEntity. Each click on the area
     * row recreates it, and the tick listener keeps it current.
     */
    private boolean[] flags;

    /**
     * 当前选择的区域
     */
    private String show_select_area;
    //页面上显示的可安装的区域
    @ViewInject(R.id.install_address_rl)
    private RelativeLayout install_address_rl;

    /**
     * Comma-terminated codes in the same order as show_select_area, for example "c1,c2,". Only the
     * area tick handler sets it; getUserInfoUrl refreshes the names but not this field.
     */
    private String show_select_area_code;
    /**
     * Reloaded from the cached province and city on each click of the area row. The tick handler
     * reads name and code by the dialog's row index, so it must stay in step with flags.
     */
    private List<AddressDtailsEntity.ProvinceEntity.AreaEntity> areaEntity;
    @ViewInject(R.id.install_type_rl)
    private RelativeLayout install_type_rl;

    /**
     * Same role as flags, but for the install-type dialog rows. Each successful getOrdersType
     * reply recreates it.
     */
    private boolean[] flags_type;

    /**
     * 当前选择的类型
     */
    private String show_select_type;
    /**
     * Comma-terminated type ids in the same order as show_select_type. Only the type tick handler
     * writes it.
     */
    private String show_select_type_id;
    private int area_num = 0;
    private int type_num = 0;
    /**
     * Balance text from the member-info reply. It stays empty until a reply with a non-empty
     * amount arrives.
     */
    private String amount = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_fragment);
        // Runs after setContentView because the @ViewInject fields are looked up in the inflated
        // layout. initData dereferences them right away.
        x.view().inject(this);
        initData();
    }

    private void initData() {
        //个人中心
        title_bar_text.setText("个人中心");
        title_bar_back_btn.setVisibility(View.VISIBLE);
        title_bar_back_btn.setOnClickListener(this);
        //用户信息
        user_info_layout.setOnClickListener(this);
        //我的账户
        my_account_rl.setOnClickListener(this);
        //实名验证
        name_authentication_rl.setOnClickListener(this);
        //意见反馈
        yijian_ll.setOnClickListener(this);
        //关于我们
        about_us_ll.setOnClickListener(this);
        //系统设置
        sys_setting_rl.setOnClickListener(this);
        //帮助
        help_rl.setOnClickListener(this);
        //安装类型和安装区域
        install_type_rl.setOnClickListener(this);
        install_address_rl.setOnClickListener(this);
        //退出当前账户
        exit_btn.setOnClickListener(this);

        // Must be read before getUserInfoUrl, because the request body and the keys the reply is
        // cached under are built from it.
        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");
        tel_text.setText(userName);

        // onResume also runs after onCreate, so a fresh start sends this request twice. Each reply
        // writes the same views and fields.
        getUserInfoUrl();

    }

    @Override
    public void onResume() {
        // Refreshing here picks up changes made on screens opened from this one, such as a new
        // nickname or avatar, when the user returns.
        getUserInfoUrl();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Only views registered in initData reach this switch. Every case either starts a screen,
        // finishes this one, or opens a dialog.
        switch (view.getId()) {
            case R.id.exit_btn://退出当前账户
                if (FindActivity.this != null) {
                    AlertDialog.Builder alterDialog = new android.support.v7.app.AlertDialog.Builder(FindActivity.this);
                    alterDialog.setMessage("确定退出当前账号?");
                    // Back presses and outside touches cannot close the dialog, so only the two
                    // buttons close it.
                    alterDialog.setCancelable(false);
                    alterDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Clearing the saved number before relaunching means the restarted app
                            // finds no stored phone.
                            CacheUtils.putSharePre(FindActivity.this, "IS_SAVE_TEL", "");
                            Intent i = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
                            // The launch intent targets this app's own entry activity, and
                            // finish() removes this screen as well.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                    });
                    alterDialog.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    alterDialog.show();
                }
                break;
            case R.id.user_info_layout://用户中心
                Intent intent_info = new Intent(this, UserInfoActivity.class);
                startActivity(intent_info);
                break;
            case R.id.my_account_rl://账户信息
                Intent intent_account = new Intent(this, AccountInfoActivity.class);
                // The account screen gets the "account_amount" extra only after member info has
                // supplied a balance; otherwise it starts without it.
                if (!TextUtils.isEmpty(amount)) {
                    intent_account.putExtra("account_amount", amount);
                }
                startActivity(intent_account);
                break;
            case R.id.install_type_rl://安装类型选择
                getOrdersType();
                break;
            case R.id.install_address_rl://个人安装区域选择
                // Province and city come from the preferences that getUserInfoUrl stores under the
                // userName prefix. Without them CityUtils yields no areas, the toast asks the user
                // to complete their region, and no dialog opens.
                String province = CacheUtils.getSharePreStr(this, userName + "SELECT_PROVINCE");
                String city = CacheUtils.getSharePreStr(this, userName + "SELECT_CITY");
                areaEntity = CityUtils.getAreaValue(this, province, city);
                if (areaEntity == null || areaEntity.isEmpty()) {
                    ToastUtil.showLong("请在个人中心 -- 个人信息中完善所在区域!");
                    return;
                }
                // Names are kept index-aligned with areaEntity, so the row index the dialog
                // reports maps straight back to an entity.
                final String[] nameStr = new String[areaEntity.size()];
                for (int i = 0; i < areaEntity.size(); i++) {
                    nameStr[i] = areaEntity.get(i).name;
                }
                //记录选中的数据
                flags = new boolean[nameStr.length];
                //获取默认值并显示
                String[] str = show_select_area == null ? new String[0] : show_select_area.split(",");
                // Pre-ticks each row whose name appears in the saved selection. Example: "A,B,"
                // splits to ["A","B"] because split drops trailing empty strings, so rows A and B
                // start checked.
                for (int i = 0; i < nameStr.length; i++) {
                    for (int ii = 0; ii < str.length; ii++) {
                        if (nameStr[i].equals(str[ii])) {
                            flags[i] = true;
                        }
                    }
                }
                //取消时恢复为打开前的选择
                final String old_area = show_select_area, old_area_code = show_select_area_code;
                // This is the framework AlertDialog, while the logout prompt uses the
                // support-library one. BUTTON_POSITIVE and BUTTON_NEGATIVE have the same values in
                // both.
                android.app.AlertDialog.Builder alterDialog_area = new android.app.AlertDialog.Builder(FindActivity.this);
                alterDialog_area.setTitle("选择可安装区域");
                alterDialog_area.setCancelable(false);
                // Each tick rebuilds both strings from scratch by walking flags, so they follow
                // row order, not click order. Ticking row 2 and then row 0 gives "name0,name2,".
                alterDialog_area.setMultiChoiceItems(nameStr, flags, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        flags[which] = isChecked;
                        String result = "";
                        String result_code = "";
                        for (int i = 0; i < flags.length; i++) {
                            if (flags[i]) {
                                result = result + areaEntity.get(i).name + ",";
                                result_code = result_code + areaEntity.get(i).code + ",";
                            }
                        }
                        show_select_area = result;
                        show_select_area_code = result_code;
                    }
                });
                // The null listeners are replaced in onShow so that OK does not auto-dismiss. This
                // lets the dialog stay open when nothing is selected.
                alterDialog_area.setPositiveButton("确定", null);
                alterDialog_area.setNegativeButton("取消", null);
                final android.app.AlertDialog myDialog = alterDialog_area.create();
                myDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {

                        // getButton only returns the buttons once the dialog has been created and
                        // shown, which is why the wiring happens inside OnShowListener.
                        Button positionButton = myDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        Button negativeButton = myDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                        positionButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // If nothing is ticked, OK does nothing and the dialog stays open.
                                // The substring drops the trailing comma: "A,B," is shown as
                                // "A,B".
                                if (!TextUtils.isEmpty(show_select_area)) {
                                    ToastUtil.show("您选择了:" + show_select_area.substring(0, show_select_area.length() - 1));
                                    if (!TextUtils.isEmpty(show_select_area_code)) {
                                        sendChangeArea_Code(show_select_area_code.substring(0, show_select_area_code.length() - 1));
                                    }
                                    myDialog.dismiss();
                                }
                            }
                        });
                        negativeButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The tick handler wrote the fields directly while the dialog was
                                // open, so Cancel puts back the snapshot taken before it opened.
                                show_select_area = old_area;
                                show_select_area_code = old_area_code;
                                myDialog.cancel();
                            }
                        });
                    }
                });
                myDialog.show();

                break;
            case R.id.name_authentication_rl://实名认证
                Intent intent_auth = new Intent(this, RealNameActivity.class);
                startActivity(intent_auth);
                break;
            case R.id.sys_setting_rl://系统设置
                Intent intent_sys = new Intent(this, SysSettingActivity.class);
                startActivity(intent_sys);
                break;
            case R.id.about_us_ll://关于我们
                Intent intent_about_us = new Intent(this, AboutUsActivity.class);
                startActivity(intent_about_us);
                break;
            case R.id.yijian_ll://意见反馈
                Intent intent_feedback = new Intent(this, FeedbackActivity.class);
                startActivity(intent_feedback);
                break;
            case R.id.help_rl://帮助
                Intent intent_help = new Intent(this, HelpActivity.class);
                startActivity(intent_help);
                break;
            case R.id.title_bar_back_btn:
                finish();
                break;
        }
    }

    /**
     * Posts the encrypted username with the access token and the stored user token. On code 0 with
     * data, it copies each non-empty reply field into the views, the fields and the per-user
     * preferences. Empty fields leave the earlier values in place.
     */
    public void getUserInfoUrl() {
        RequestParams params = new RequestParams("https://www.install-service.example/api.php/App/memberInfo.html");
        // The token is the public-key encryption of the JSON text {"username":"<userName>"}.
        params.addBodyParameter("token", Rsa.encryptByPublic("{\"username\":\"" + userName + "\"}"));
        params.addBodyParameter("access_token", Constants.accessToken());
        params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this, userName + "USER_TOKEN"));
        params.setAsJsonContent(true);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    UserInfoEntity entity = gson.fromJson(result, UserInfoEntity.class);
                    // Any other code, or a missing data object, leaves the screen and cache
                    // unchanged.
                    if (entity.getCode() == 0 && entity.getData() != null) {
                        if (!TextUtils.isEmpty(entity.getData().getNickname())) {
                            CacheUtils.putSharePre(FindActivity.this, userName + "NINE_NAME", entity.getData().getNickname());
                            nice_name_text.setText(entity.getData().getNickname());
                        }
                        if (!TextUtils.isEmpty(entity.getData().getUser_img())) {
                            CacheUtils.putSharePre(FindActivity.this, userName + "USER_IMG_URL", entity.getData().getUser_img());
                            // The server returns a path, which is joined to the host base before
                            // the image is bound. The raw path is what gets cached.
                            x.image().bind(head_icon, "https://www.install-service.example" + entity.getData().getUser_img());
                        }
                        if (!TextUtils.isEmpty(entity.getData().getAmount())) {
                            amount = entity.getData().getAmount();
                        }
                        // Presence of the area field decides whether the text form is copied. The
                        // text form holds the names that the area dialog matches rows against.
                        if (!TextUtils.isEmpty(entity.getData().getSetup_area())) {
                            show_select_area = entity.getData().getSetup_area_txt();
                        }
                        if (!TextUtils.isEmpty(entity.getData().getSetup_type())) {
                            show_select_type = entity.getData().getSetup_type_txt();
                        }
                        if (!TextUtils.isEmpty(entity.getData().getProvinces_txt())) {
                            // The province and city keys are exactly what the area-row click reads
                            // to build its list.
                            CacheUtils.putSharePre(FindActivity.this, userName + "SELECT_PROVINCE", entity.getData().getProvinces_txt());
                        }
                        if (!TextUtils.isEmpty(entity.getData().getCitys_txt())) {
                            CacheUtils.putSharePre(FindActivity.this, userName + "SELECT_CITY", entity.getData().getCitys_txt());
                        }
                        if (!TextUtils.isEmpty(entity.getData().getArea_txt())) {
                            CacheUtils.putSharePre(FindActivity.this, userName + "SELECT_AREA", entity.getData().getArea_txt());
                        }
                        if (!TextUtils.isEmpty(entity.getData().getParentId())) {
                            // Stored as an int, so the reply's parent id text is parsed here.
                            CacheUtils.putInt(FindActivity.this, userName + "PARENT_ID", Integer.parseInt(entity.getData().getParentId()));
                        }

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the error is only printed; the views keep the cached phone and any
                // earlier values.
                System.out.println("数据请求失败！" + ex.toString());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Asks for the type list each time the type row is clicked. The dialog is built inside the
     * success callback, so nothing opens on failure.
     */
    public void getOrdersType() {
        RequestParams params = new RequestParams("https://www.install-service.example/api.php/App/getOrdersType.html");
        params.addBodyParameter("access_token", Constants.accessToken());
        params.setAsJsonContent(true);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    OrdersTypeEntity entity = gson.fromJson(result, OrdersTypeEntity.class);
                    // A null entity, a non-zero code or an empty list all return without a dialog
                    // or a message.
                    if (entity != null && entity.getCode() == 0 && entity.getData() != null && !entity.getData().isEmpty()) {
                        // Declared final because the tick listener reads names and ids from it by
                        // row index.
                        final List<OrdersTypeEntity.OrdersTypeBean> items_type = entity.getData();

                        String[] items_type_show = new String[items_type.size()];
                        for (int i = 0; i < items_type.size(); i++) {
                            items_type_show[i] = (items_type.get(i).getName());
                        }
                        //记录选中的数据
                        flags_type = new boolean[items_type_show.length];
                        //获取默认值并显示
                        String[] str = show_select_type == null ? new String[0] : show_select_type.split(",");

                        for (int i = 0; i < items_type_show.length; i++) {
                            for (int ii = 0; ii < str.length; ii++) {
                                if (items_type_show[i].equals(str[ii])) {
                                    flags_type[i] = true;
                                }
                            }
                        }
                        //取消时恢复为打开前的选择
                        final String old_type = show_select_type, old_type_id = show_select_type_id;
                        android.app.AlertDialog.Builder alterDialog_type = new android.app.AlertDialog.Builder(FindActivity.this);
                        alterDialog_type.setTitle("选择安装类别");
                        alterDialog_type.setCancelable(false);
                        // The tick handler rebuilds the name and id strings from flags_type on
                        // every tick, in row order, exactly as in the area dialog.
                        alterDialog_type.setMultiChoiceItems(items_type_show, flags_type, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                flags_type[which] = isChecked;
                                String result = "";
                                String result_id = "";
                                for (int i = 0; i < flags_type.length; i++) {
                                    if (flags_type[i]) {
                                        result = result + items_type.get(i).getName() + ",";
                                        result_id = result_id + items_type.get(i).getId() + ",";
                                    }
                                }
                                show_select_type = result;
                                show_select_type_id = result_id;
                            }
                        });
                        alterDialog_type.setPositiveButton("确定", null);
                        alterDialog_type.setNegativeButton("取消", null);
                        final android.app.AlertDialog myDialog = alterDialog_type.create();
                        myDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(DialogInterface dialog) {

                                Button positionButton = myDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                Button negativeButton = myDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                                positionButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Login type "5" is not limited in the number of selectable types
                                        if (CacheUtils.getSharePreStr(FindActivity.this, userName + "LOGIN_TYPE").equals("5")) {
                                            if (!TextUtils.isEmpty(show_select_type)) {
                                                ToastUtil.show("您选择了:" + show_select_type.substring(0, show_select_type.length() - 1));
                                                if (!TextUtils.isEmpty(show_select_type_id)) {
                                                    sendChangeSelect_type(show_select_type_id.substring(0, show_select_type_id.length() - 1));
                                                }
                                                myDialog.dismiss();
                                            }
                                        } else {
                                            // For other login types, the number of chosen names
                                            // must not exceed the configured limit. Example: with
                                            // the limit "6" and three types ticked,
                                            // "a,b,c,".split(",") has length 3, which passes, so
                                            // the ids are sent and the dialog closes.
                                            if (!TextUtils.isEmpty(show_select_type) && (show_select_type.split(",").length <= (Integer.parseInt(application.getConfigSetupTypeNumber())))) {
                                                ToastUtil.show("您选择了:" + show_select_type.substring(0, show_select_type.length() - 1));
                                                if (!TextUtils.isEmpty(show_select_type_id)) {
                                                    sendChangeSelect_type(show_select_type_id.substring(0, show_select_type_id.length() - 1));
                                                }
                                                myDialog.dismiss();
                                            } else {
                                                // The dialog stays open with the ticks intact, so
                                                // the user can untick some and press OK again.
                                                ToastUtil.show("最多可选择六个安装类型，请重新选择!");
                                            }
                                        }

                                    }
                                });
                                negativeButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Restores the snapshot taken before the dialog opened,
                                        // undoing what the tick handler wrote.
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
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 修改安装区域-------参数区域Code,用逗号隔开
     */
    public void sendChangeArea_Code(String area_code) {
        // Sends the comma-separated area codes as Base64 of the UTF-8 JSON
        // {"setup_area":"<codes>"}, together with the access and user tokens.
        RequestParams params = new RequestParams("https://www.install-service.example/api.php/App/setMemberInfomation.html");
        try {
            params.addBodyParameter("token", Base64.encodeToString(("{\"setup_area\":\"" + area_code + "\"}").getBytes("utf-8"), Base64.DEFAULT));
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this, userName + "USER_TOKEN"));
            params.setAsJsonContent(true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据  修改安装区域：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    // The reply is parsed and compared with BackCode.Back_SetMemberInfoCode, but
                    // neither outcome changes any state. The selection already held in the fields
                    // stays as chosen.
                    if (entity != null && entity.getCode() == BackCode.Back_SetMemberInfoCode) {
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("数据请求失败！" + ex.toString());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 修改安装类型-------参数类型ID,用逗号隔开
     */
    public void sendChangeSelect_type(String select_type_id) {
        // Same request shape as sendChangeArea_Code, with the JSON key setup_type carrying the
        // comma-separated type ids.
        RequestParams params = new RequestParams("https://www.install-service.example/api.php/App/setMemberInfomation.html");
        try {
            params.addBodyParameter("token", Base64.encodeToString(("{\"setup_type\":\"" + select_type_id + "\"}").getBytes("utf-8"), Base64.DEFAULT));
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this, userName + "USER_TOKEN"));
            params.setAsJsonContent(true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据  修改安装类型：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    // As with the area update, the result check leads to no action, so the chosen
                    // types stay in the fields whatever the reply.
                    if (entity != null && entity.getCode() == BackCode.Back_SetMemberInfoCode) {
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("数据请求失败！" + ex.toString());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
