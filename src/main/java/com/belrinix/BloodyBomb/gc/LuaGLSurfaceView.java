/*
 * Game surface view that turns a back-key press into a logout through the GcFramework SDK before
 * the normal key handling runs. The back press sends a placeholder role record as JSON; only the
 * SDK's success callback acts, releasing the SDK and then either finishing the activity or killing
 * the process depending on GCBloodyBomb.channelId. The context given to the constructor is cast to
 * Activity on these paths, so it must be one.
 */
package com.belrinix.BloodyBomb.gc;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.callback.GCFrameworkCallback;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {

    private Context mContext;

    public LuaGLSurfaceView(Context context) {
        super(context);
        mContext = context;
    }

    private String userId;                          //用户的id
    private String roleName;                        //角色的名称
    private String roleCTime;                           //角色的创建时间
    private String userLevel;                       //角色的等级
    private String gameServerId;                        //游戏服务器的id
    private String gameServerName;                  //游戏服务器的名称
    private String vipLevel;                        //vip 的等级
    private String balance;                         //用户的余额
    private String userId1;

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event){

        // Built on every key press but handed to the SDK only for the back key; onCancel and
        // onFailed do nothing, so the game simply stays open.
        GCFrameworkCallback genericCallback = new GCFrameworkCallback() {
            @Override
            public void onCancel(String s) {

            }

            @Override
            public void onSuccess(String s) {

                if(null != GCBloodyBomb.callbackdata){
                    Log.i("feng","submitExtendData->onketdown");
                }

                LogUtil.i("ej", "hideFloatingView:startLogout");

                // Only logs, and only for channel ids outside these five.
                if(!GCBloodyBomb.channelId.equals("143") && !GCBloodyBomb.channelId.equals("46") && !GCBloodyBomb.channelId.equals("9") && !GCBloodyBomb.channelId.equals("113") && !GCBloodyBomb.channelId.equals("430")){
                    LogUtil.i("ej", "360startLogout");
                }

                // The SDK is released before either branch below finishes the activity or kills
                // the process.
                GcFramework.getInstance().sdkOnDestroy((Activity)mContext);

                // 这些渠道只关闭当前界面，其余渠道直接结束进程
                if(GCBloodyBomb.channelId.equals("1170") || GCBloodyBomb.channelId.equals("1393") || GCBloodyBomb.channelId.equals("58") || GCBloodyBomb.channelId.equals("143") || GCBloodyBomb.channelId.equals("1030") || GCBloodyBomb.channelId.equals("868") || GCBloodyBomb.channelId.equals("430") || GCBloodyBomb.channelId.equals("2") || GCBloodyBomb.channelId.equals("46") || GCBloodyBomb.channelId.equals("848") || GCBloodyBomb.channelId.equals("1048") || GCBloodyBomb.channelId.equals("1114")|| GCBloodyBomb.channelId.equals("1469")){
                    ((Activity)mContext).finish();
                }else{
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }

            @Override
            public void onFailed(String s) {

            }
        };

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.i("LuaGLSurfaceView", "KeyEvent.KEYCODE_BACKKeyEvent.KEYCODE_BACK");
            // Placeholder role record: every text field is 无 and gameServerId is 12, and its JSON
            // text is what the SDK receives. A JSONException only prints a trace, and no logout is
            // sent.
            JSONObject roleData = new JSONObject();
            try {
                roleData.put("roleId", "无");
                roleData.put("roleName", "无");
                roleData.put("userLevel", "无");
                roleData.put("gameServerId", 12);
                roleData.put("gameServerName", "无");
                roleData.put("vipLevel", "无");
                roleData.put("balance", "无");
                roleData.put("roleCTime", "无");
                roleData.put("partyName", "无");
                GcFramework.getInstance().sdkDeviceLogout((Activity) mContext, String.valueOf(roleData), genericCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Every key, including back, still reaches the parent handler, so the back press is not
        // consumed here.
        return super.onKeyDown(keyCode, event);
    }
}
