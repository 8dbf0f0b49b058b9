/*
 * Shows the signed-in user's devices and lets them edit, delete or mark one as default from a
 * long-press dialog. Each server call builds a small JSON string holding the cached user name,
 * plus a device id where needed. It passes that string through Rsa.encryptByPublic and posts the
 * result as the "token" body parameter. The fetched entries are kept in the list field and handed
 * to the adapter, and the dialog actions read that same field by row position. Delete and
 * set-default finish with a "Refresh_Device_List" broadcast, and the receiver registered in
 * onCreateView turns it into a fresh list request until onDestroyView unregisters it.
 */
package com.melsatec.myapplication.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.MainActivity;
import com.melsatec.myapplication.activity.UpdateDeviceActivity;
import com.melsatec.myapplication.adapter.DeviceItemAdapter;
import com.melsatec.myapplication.base.BaseTabPager;
import com.melsatec.myapplication.domain.DevicesInfoBean;
import com.melsatec.myapplication.domain.DevicesInfoEntity;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Rsa;
import com.melsatec.myapplication.utils.ToastUtil;
import com.tallalix.zxing.activity.ResultActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *  设备管理
 */

public class ShopFragment extends BaseTabPager implements View.OnClickListener {
    /**
     * Starts empty and is replaced as a whole only when a fetch returns a non-empty data list, so
     * an empty or failed response leaves the previous entries in place.
     */
    private List<DevicesInfoBean> list = new ArrayList<>();
    private  DeviceItemAdapter adapter;
    @ViewInject(R.id.add_device)
    private TextView add_device;
    @ViewInject(R.id.list_view)
    private ListView list_view;
    @ViewInject(R.id.ib_main_title_bar_menu)
    private ImageButton mIbMenu;
    /**
     * 标题栏
     */
    @ViewInject(R.id.tv_main_title_bar_tile)
    private TextView mTvTitle;

    /**
     * Created and registered in initReceiver and unregistered in onDestroyView, so the two calls
     * must stay paired.
     */
    private BroadcastReceiver receiver;
    /**
     * Read once in initData; every request body and every default-device preference key is built
     * from it.
     */
    private String userName;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_shop_fragment,container,false);
        // Injection must come before initData, because it fills the annotated view fields that
        // initData dereferences.
        x.view().inject(this,view);
        initData();
        initReceiver();
        // Must follow initData, since the request embeds userName and the response handler writes
        // into the adapter that initData creates.
        getDevicesUrl();
        return view;
    }

    private void initData() {
        mTvTitle.setText("示例应用-设备管理");
        mIbMenu.setVisibility(View.GONE);
        mIbMenu.setOnClickListener(this);
        add_device.setOnClickListener(this);
        userName = CacheUtils.getSharePreStr(getActivity(), "IS_SAVE_TEL");
        adapter = new DeviceItemAdapter(getActivity());
        list_view.setAdapter(adapter);
        list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.alert_dialog_style));
                final AlertDialog dialog = builder.create();
                // The window is changed only after show, so the custom layout and width set below
                // replace what the builder installs when the dialog is shown.
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                //通过dialog的对象，直接得到当前的window
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // The dialog spans the full screen width, e.g. a 1080-pixel-wide display gives a
                // 1080-pixel-wide dialog.
                lp.width = getActivity().getResources().getDisplayMetrics().widthPixels;
                window.setAttributes(lp);
                // Inflated with no parent, so the root's layout parameters are not applied; the
                // width comes from lp above.
                View device_view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_device_manager, null);
                window.setContentView(device_view);
                TextView text_update = (TextView) device_view.findViewById(R.id.text_update);
                TextView text_delete = (TextView) device_view.findViewById(R.id.text_delete);
                TextView text_set_default = (TextView) device_view.findViewById(R.id.text_set_default);
                text_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent_update = new  Intent(getActivity(), UpdateDeviceActivity.class);
                        // Only checks that the list is non-empty; the long-pressed row position is
                        // used directly as the list index, which assumes list and adapter hold
                        // entries in the same order.
                        if(list != null && !list.isEmpty()){
                            // Seven extras copy the row's fields, stored credential fields
                            // included, into the intent for UpdateDeviceActivity.
                            intent_update.putExtra("device_id",list.get(position).getId());
                            intent_update.putExtra("device_name",list.get(position).getName());
                            intent_update.putExtra("device_model",list.get(position).getDevice_model());
                            intent_update.putExtra("device_suid",list.get(position).getDevice_suid());
                            intent_update.putExtra("device_suser",list.get(position).getDevice_suser());
                            intent_update.putExtra("device_spwd",list.get(position).getDevice_spwd());
                            intent_update.putExtra("device_duid",list.get(position).getDevice_duid());
                            startActivity(intent_update);
                        }
                        // Dismissed whether or not the edit screen was started.
                        dialog.dismiss();
                    }
                });
                text_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list != null && !list.isEmpty()) {
                            // Deletion goes by id only; the local list is left as is and reloaded
                            // through the broadcast on success.
                            sendDeleteUrl(list.get(position).getId());
                        }
                        dialog.dismiss();
                    }
                });
                text_set_default.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(list != null && !list.isEmpty()){
                            // The position travels with the id so the success handler can copy
                            // that row's fields into preferences.
                            setDefaultDevice(list.get(position).getId(),position);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling, by back press or by the outside touch enabled above, also
                        // closes the dialog.
                        dialog.dismiss();
                    }
                });
                // Returning false leaves the long press unconsumed, so the list view may still
                // deliver a normal item click afterwards.
                return false;
            }
        });
    }

    private void initReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast with this action, whoever sends it, reloads the whole list from
                // the server.
                getDevicesUrl();
            }
        };
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("Refresh_Device_List");
        // Registered on the host activity, which is why onDestroyView unregisters through
        // getActivity as well.
        getActivity().registerReceiver(receiver,mFilter);
    }

    public void getDevicesUrl(){
        RequestParams params = new RequestParams("https://service.example/api.php/index/appDeviceList.html");
        // Before encryption the body is a one-field JSON object, e.g. user name u1 gives
        // {"user":"u1"}.
        String encryptData = Rsa.encryptByPublic("{\"user\":\"" +  userName+ "\"}");
        params.addBodyParameter("token",encryptData);
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // the response carries device credentials, so it is not logged
                System.out.println("ShopFragment 数据请求成功");
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    DevicesInfoEntity entity = gson.fromJson(result, DevicesInfoEntity.class);
                    // Only a positive code counts as success; any other code leaves list and
                    // adapter unchanged.
                    if (entity.getCode() > 0) {
                        if (entity.getData() != null && !entity.getData().isEmpty()) {
                            // Reassigning the field means dialog actions opened after this point
                            // index into the new entries.
                            list =entity.getData();
                            adapter.setList(list);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the screen keeps showing whatever list it already had.
                System.out.println("ShopFragment 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    public void sendDeleteUrl(final String id){
        RequestParams params = new RequestParams("https://service.example/api.php/index/appDelDevice.html");
        // Same token scheme as the list request, with the device id added, e.g.
        // {"user":"u1","deviceId":"7"}.
        String encryptData = Rsa.encryptByPublic("{\"user\":\"" +  userName+ "\",\"deviceId\":\"" + id + "\"}");
        params.addBodyParameter("token",encryptData);
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("ShopFragment 设备删除数成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    // The response body is read as a bare number; above zero is success, while
                    // zero or below produces no message at all.
                    if (Integer.parseInt(result) > 0) {
                        ToastUtil.show("设备：" + id + " 删除成功!");
                        // Triggers this fragment's own receiver, which fetches the list again.
                        getActivity().sendBroadcast(new Intent("Refresh_Device_List"));
                    }
                }else{
                    // Only an empty response body shows the failure message.
                    ToastUtil.show("删除失败!");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("ShopFragment 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void setDefaultDevice(final String id, final int postion){
        RequestParams params = new RequestParams("https://service.example/api.php/index/appSetDeviceBasic.html");
        String encryptData = Rsa.encryptByPublic("{\"user\":\"" +  userName+ "\",\"deviceId\":\"" + id + "\"}");
        params.addBodyParameter("token",encryptData);
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Unlike the list response, this result is logged in full because it is expected
                // to be just a number.
                System.out.println("ShopFragment 设置默认设备：" + result);
                if (!TextUtils.isEmpty(result)) {
                 if (Integer.parseInt(result) > 0) {
                     ToastUtil.show("设备：" + id + " 已设置为默认设备!");
                     // Reads the row at the long-pressed position from the list as it is when the
                     // response arrives, not when the dialog was opened.
                     if(list != null && !list.isEmpty()) {
                         // Keys are the user name plus a fixed suffix, e.g. user u1 stores
                         // "u1DEVICE_SUID", so each user keeps a separate default device.
                         CacheUtils.putSharePre(getActivity(), userName + "DEVICE_SUID", list.get(postion).getDevice_suid());
                         CacheUtils.putSharePre(getActivity(), userName + "DEVICE_SUSER", list.get(postion).getDevice_suser());
                         CacheUtils.putSharePre(getActivity(), userName + "DEVICE_SPWD", list.get(postion).getDevice_spwd());
                         CacheUtils.putSharePre(getActivity(), userName + "COVER_PATH", list.get(postion).getCover_path());
                         CacheUtils.putSharePre(getActivity(), userName + "DEFAULT_NAME", list.get(postion).getName());
                         CacheUtils.putSharePre(getActivity(), userName + "ID", list.get(postion).getId());
                         CacheUtils.putSharePre(getActivity(), userName + "DEVICE_DUID", list.get(postion).getDevice_duid());
                     }
                     // Sent after the preferences are written, so anything reacting to the refresh
                     // can already read the new default.
                     getActivity().sendBroadcast(new Intent("Refresh_Device_List"));
                 }
                }else{
                    ToastUtil.show("设置失败!");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("ShopFragment 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the add-device text and the title-bar menu button; the menu button is hidden in
        // initData but keeps its listener.
        switch (v.getId()){
            case R.id.add_device:
                // Opens ResultActivity from the bundled zxing package to add a new device.
                Intent intent = new Intent(getActivity(), ResultActivity.class);
                startActivity(intent);
                break;
            case R.id.ib_main_title_bar_menu:
                //打开MainActivity的侧边菜单
                ((MainActivity) getActivity()).OpenLeftMenu();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super so the receiver is removed while getActivity still returns the
        // activity it was registered on.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }
}
