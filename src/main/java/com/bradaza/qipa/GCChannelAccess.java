/*
 * Adapts the game framework's channel interface to the SuperHelper and GMHelper SDK calls.
 * channelInit must run first: it stores the activity, reads channel_gameID from the params JSON,
 * caches the SuperHelper instance and registers the shared logout listener. Role and server fields
 * start with defaults until channelSubmitExtendData overwrites them, and channelPayment reads
 * whatever they hold at that moment. Results reach the framework as RETURN_MSG strings, with code
 * 0 for success and 1 for failure. The activity lifecycle overrides forward each event to the SDK
 * after the base class has handled it.
 */
package com.bradaza.qipa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.callback.GCChannelCallback;
import com.bradaza.gcframework.callback.GCChannelLoginCallback;
import com.bradaza.gcframework.callback.GCChannelLogoutCalback;
import com.bradaza.gcframework.callback.GCChannelPayCallback;
import com.bradaza.qipa.utils.GCChannelLogUtil;
import com.qipa.gmsupersdk.base.GMHelper;
import com.qipa.gmsupersdk.base.IGmTopupListen;
import com.supersdk.common.bean.GameInfor;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.GameInforListen;
import com.supersdk.common.listen.LoginListen;
import com.supersdk.common.listen.LogoutGameListen;
import com.supersdk.common.listen.LogoutListen;
import com.supersdk.common.listen.PayListen;
import com.supersdk.presenter.SuperHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GCChannelAccess extends GCChannelBaseAccess {

    /**
     * Value that getChannelType reports to the framework.
     */
    private static final String CHANNEL_TYPE = "Qipa";

    private static String TAG = "GCChannelAccess";
    private Activity mContext;
    private SuperHelper superHelper;
    private GCChannelLogoutCalback logoutCallback;
    private GCChannelLoginCallback floatLoginCallback;

    /**
     * channelSubmitExtendData replaces each of these only when its key is present in the JSON, and
     * channelPayment copies the current values into every order.
     */
    private String roleId = "0";
    private String roleName = "无";
    private String gameServerId = "1";
    private String gameServerName = "1";
    private String gameID;
    private String gameName;


    @Override
    public void channelInit(Activity act, String params, final GCChannelCallback callback) {
        mContext = act;

        //生命周期创建
        SuperHelper.geApi().activity_creat(act, new Bundle());

        try {
            // params must be a JSON object with channel_gameID; malformed JSON or a missing key
            // throws, reports code 1 and returns before the logout listener is registered or
            // GMHelper is initialised.
            JSONObject jsonObject = new JSONObject(params);
            gameID = jsonObject.getString("channel_gameID");
        } catch (JSONException e) {
            GCChannelLogUtil.e(e);
            callback.onFailed(String.format(RETURN_MSG, 1, "C:初始化参数异常"));
            return;
        }
        superHelper = SuperHelper.geApi();

        Log.d(TAG, "初始化成功");
        // Success is reported before the logout listener is registered and before GMHelper.init,
        // so the caller's callback runs first.
        callback.onSuccess(String.format(RETURN_MSG, 0, "C: 初始化成功"));

        //注册注销监听
        SuperHelper.geApi().register_logoutListen(logoutListen);
        GMHelper.init(act);

    }

    //注销接口
    private LogoutListen logoutListen = new LogoutListen() {
        @Override
        public void logout_success(String s) {
            String result  = String.format(RETURN_MSG, 0, "C: 注销成功");
            if (logoutCallback != null) {
                logoutCallback.onSuccess(result);
            } else {
                GCChannelLogUtil.d("logoutCallback 为 null");
            }
        }

        @Override
        public void logout_defeat(String s) {
            String result  = String.format(RETURN_MSG, 1, "C: 注销失败|" + s);
            if (logoutCallback != null) {
                logoutCallback.onFailed(result);
            } else {
                GCChannelLogUtil.d("logoutCallback 为 null");
            }
        }

        // Handled the same as logout_defeat: code 1 with the SDK's message appended.
        @Override
        public void defeat(String s) {
            String result  = String.format(RETURN_MSG, 1, "C: 注销失败|" + s);
            if (logoutCallback != null) {
                logoutCallback.onFailed(result);
            } else {
                GCChannelLogUtil.d("logoutCallback 为 null");
            }
        }
    };

    @Override
    public void openForum(Activity act) {
        // Shows the GMHelper store; clicks on its top-up entry are ignored.
        GMHelper.geApi().openGMStore(new IGmTopupListen() {
            @Override
            public void onTopupClick() {
            }
        });
    }

    @Override
    public void channelPayment(Activity act, final String gcOrderId, String productType, String productDesc, int price, String productName, String productId,
                               String orderNo, final GCChannelPayCallback gcChannelPayCallback) {

        //创建订单
        SupersdkPay orderInfo = new SupersdkPay();
        // Every order is for a single item at the full price.
        orderInfo.setCount(1); //购买数量
        orderInfo.setGame_order_sn(gcOrderId + ""); //订单号
        orderInfo.setGood_id(productId); //商品id，游戏商品的id
        orderInfo.setGood_name(productName); //商品名称
        // Casting before dividing keeps fractions: a price of 650 gives 6.5, where integer
        // division would give 6, so price arrives in hundredths of the unit.
        orderInfo.setMoney((float)price / 100); //金额，以元为单位
        orderInfo.setPay_time(System.currentTimeMillis() + ""); //下单时间，毫秒时间戳
        orderInfo.setRemark(""); //游戏订单备注
        // Role and server values come from the latest channelSubmitExtendData call, or the field
        // defaults if none has run.
        orderInfo.setRole_id(roleId); //游戏内角色id
        orderInfo.setRole_name(roleName); //游戏内角色名称
        orderInfo.setService_name(gameServerName); //游戏内区服名称
        orderInfo.setService_id(gameServerId); //游戏内区服id

        SuperHelper.geApi().pay(orderInfo, new PayListen() {
            @Override
            public void defeat(String s) {
            }

            @Override
            public void pay_success(String s) {
                Log.d(TAG, "支付成功 orderId = " + s);
                GCChannelLogUtil.d("PayResult:PAY_SUCCESS");
                String msg = String.format(RETURN_MSG, 0, "C: 支付成功");
                // Success hands back the framework's own gcOrderId, not the string the SDK passes
                // in.
                gcChannelPayCallback.onSuccess(gcOrderId, msg);
            }

            @Override
            public void pay_defeat(String s) {
                Log.d(TAG, "支付失败 orderId = " + s);
                String msg = String.format(RETURN_MSG, 1, "C: 支付失败|" + s);
                // Failure reports only a message with code 1 and the SDK text; no order id is
                // passed.
                gcChannelPayCallback.onFailed(msg);
            }
        });
    }

    @Override
    public void channelSubmitExtendData(String dataType, String extDataJson) {
        //只在登录、创建角色、等级提升、退出游戏时提交角色数据
        String roleLevel = "0";  //游戏角色等级
        String roleType = "";//用户类型 enterserver进入区服 createrole创建角色 levelup升级
        // Only these four types are forwarded; any other dataType returns without parsing the JSON
        // or changing the stored role fields.
        if (!("login".equals(dataType) || "createRole".equals(dataType) || "levelUp".equals(dataType) || "exit".equals(dataType))) {
            return;
        }

        // exit has no case, so it is sent with an empty role type; login, for example, becomes
        // enterserver.
        switch (dataType) {
            case "login":
                roleType = "enterserver";
                break;
            case "createRole":
                roleType = "createrole";
                break;
            case "levelUp":
                roleType = "levelup";
                break;
        }
        String vip = "1";
        try {
            // Keys are applied only when present, so partial JSON keeps earlier values; role and
            // server fields persist on this object, while level and VIP are local and fall back to
            // 0 and 1 on every call.
            JSONObject jsonObject = new JSONObject(extDataJson);
            if (jsonObject.has("gameServerId")) {
                gameServerId = jsonObject.optString("gameServerId");
            }
            if (jsonObject.has("gameServerName")) {
                gameServerName = jsonObject.optString("gameServerName");
            }
            if (jsonObject.has("roleId")) {
                roleId = jsonObject.optString("roleId");
            }
            if (jsonObject.has("roleName")) {
                roleName = jsonObject.optString("roleName");
            }
            if (jsonObject.has("userLevel")) {
                roleLevel = jsonObject.getString("userLevel");
            }
            if (jsonObject.has("vipLevel")) {
                vip = jsonObject.getString("vipLevel");
            }
        } catch (JSONException e) {
            // A parse error is only logged; the data is still sent with the values set before the
            // failure.
            GCChannelLogUtil.e(e);
        }

        GameInfor gameInfor = new GameInfor();
        gameInfor.setRole_type(roleType);
        gameInfor.setService_name(gameServerName);//角色登陆服名
        gameInfor.setService_id(gameServerId);//角色登陆服id
        gameInfor.setRole_id(roleId);//角色id
        gameInfor.setRole_name(roleName);//角色名
        gameInfor.setRole_level(roleLevel);//角色等级
        gameInfor.setDescribe("");//角色描述
        gameInfor.setPower_value("1");//战斗力
        gameInfor.setMoney("元宝");//角色货币名称
        gameInfor.setExperience("1");//经验
        gameInfor.setVip(vip);//Vip等级
        gameInfor.setPartyName("暂无");//帮派 联盟 战盟
        // Stamped with the current time on each submission, whatever the data type.
        gameInfor.setRole_time(System.currentTimeMillis() + "");//角色创建时间 毫秒时间戳
        // Submission results are not reported back to the framework.
        SuperHelper.geApi().setData(gameInfor, new GameInforListen() {
            @Override
            public void game_info_success(String s) {
                //成功
            }

            @Override
            public void game_info_defeat(String s) {
                //失败
            }

            @Override
            public void defeat(String s) {
            }
        });

    }

    @Override
    public void channelLogout(Activity activity, GCChannelLogoutCalback callback) {
        // Replaces any callback set by channelSetFloatLogoutCallback; the result arrives later
        // through logoutListen, not from this call.
        logoutCallback = callback;
        SuperHelper.geApi().logout();
    }

    @Override
    public void onStart(Activity act) {
        // Each lifecycle hook lets the base class run first and then forwards the same event to
        // the SDK.
        super.onStart(act);
        SuperHelper.geApi().activity_start();
    }

    @Override
    public void onResume(Activity act) {
        super.onResume(act);
        SuperHelper.geApi().activity_resume();
    }

    @Override
    public void onPause(Activity act) {
        super.onPause(act);
        SuperHelper.geApi().activity_pause();
    }

    @Override
    public void onStop(Activity act) {
        super.onStop(act);
        SuperHelper.geApi().activity_stop();
    }

    @Override
    public void onRestart(Activity act) {
        super.onRestart(act);
        SuperHelper.geApi().activity_restart();
    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(act, requestCode, resultCode, data);
        // The activity argument is dropped; the SDK receives only the codes and the Intent.
        SuperHelper.geApi().activity_Result(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(act, requestCode, permissions, grantResults);
        SuperHelper.geApi().activity_RequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Activity act, Intent intent) {
        super.onNewIntent(act, intent);
        SuperHelper.geApi().activity_newIntent(intent);
    }

    @Override
    public void onDestroy(Activity act) {
        super.onDestroy(act);
        SuperHelper.geApi().activity_destroy();
    }

    @Override
    public void channelExit(final Activity act, final GCChannelLogoutCalback gcChannelExitCalback) {
        // The SDK runs its exit flow; confirm reports success with code 0 and cancel reports
        // failure with code 1.
        SuperHelper.geApi().EndGame(new LogoutGameListen() {
            @Override
            public void confirm() {
                //确认退出游戏
                Log.d(TAG, "confirm我是游戏退出方法");
                String msg = String.format(RETURN_MSG, 0, "C: 退出成功");
                gcChannelExitCalback.onSuccess(msg);
            }

            @Override
            public void cancel() {
                //不确认退出游戏
                Log.d(TAG, "我是游戏取消方法");
                String msg = String.format(RETURN_MSG, 1, "C: 退出失败");
                gcChannelExitCalback.onFailed(msg);
            }
        });

    }

    @Override
    public void channelLogin(Activity activity, final GCChannelLoginCallback callback) {
        // Only login_success and login_defeat report back; the generic defeat callback does
        // nothing.
        SuperHelper.geApi().login(new LoginListen() {
            @Override
            public void defeat(String msg) {
            }

            @Override
            //登陆成功
            public void login_success(String message) {
                //登陆成功时，message包含super_user_id和token
                try {
                    // message must be JSON with super_user_id and token; the framework gets the
                    // user id first, null second, and a new JSON holding just those two fields.
                    JSONObject mess = new JSONObject(message);
                    String superUserId = mess.getString("super_user_id");
                    String token = mess.getString("token");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("super_user_id", superUserId);
                    jsonObject.put("token", token);
                    callback.onSuccess(superUserId, null, jsonObject.toString());

                    // auth and birthday are read after success is reported and their values are
                    // discarded; a missing key only prints a stack trace.
                    mess.getInt("auth");
                    mess.getString("birthday");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void login_defeat(String msg) {
                //登陆失败
                String loginMsg = String.format(RETURN_MSG, 1, "C:登陆失败|" + msg);
                callback.onFailed(loginMsg);
                Log.d(TAG, "登陆失败 " + msg);
            }
        });
    }



    @Override
    public void channelSetFloatAccountChangeCallback(GCChannelLoginCallback gcChannelLoginCallback) {
        this.floatLoginCallback = gcChannelLoginCallback;
    }

    @Override
    public void channelSetFloatLogoutCallback(GCChannelLogoutCalback gcChannelLogoutCalback) {
        // Shares the field with channelLogout, so whichever was set last receives the logoutListen
        // results.
        this.logoutCallback = gcChannelLogoutCalback;
    }

    @Override
    public String getChannelType() {
        return CHANNEL_TYPE;
    }
}
