/*
 * Calls GcFramework's public SDK methods with a plain Activity and checks both the requests the
 * SDK helper recorded and the text each callback receives. Both recorders add "ok:", "cancel:" or
 * "failed:" plus the message and a newline to one buffer, so a test compares a whole run of
 * answers with one string. setUp resets the SDK helpers, sets the activity context, initializes
 * the channel and then clears the buffer, so init's own answer appears in no test's expected text.
 */
package com.bradaza.gcframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bradaza.gcframework.callback.GCChannelCallback;
import com.bradaza.gcframework.callback.GCFrameworkCallback;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.qipa.GCChannelAccess;
import com.qipa.gmsupersdk.base.GMHelper;
import com.supersdk.common.bean.GameInfor;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.presenter.SuperHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The channel jobs as the game reaches them: through GcFramework to the Qipa plug-in and its SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class GcFrameworkChannelTest {

    private Activity activity;
    /**
     * Shared by both recorders and cleared with setLength(0) between the steps of a test.
     */
    private final StringBuilder answers = new StringBuilder();

    private final GCFrameworkCallback recorder = new GCFrameworkCallback() {
        @Override
        public void onSuccess(String msg) {
            answers.append("ok:").append(msg).append('\n');
        }

        @Override
        public void onCancel(String msg) {
            answers.append("cancel:").append(msg).append('\n');
        }

        @Override
        public void onFailed(String msg) {
            answers.append("failed:").append(msg).append('\n');
        }
    };

    private final GCChannelCallback channelRecorder = new GCChannelCallback() {
        @Override
        public void onSuccess(String msg) {
            answers.append("ok:").append(msg).append('\n');
        }

        @Override
        public void onFailed(String msg) {
            answers.append("failed:").append(msg).append('\n');
        }
    };

    @Before
    public void setUp() {
        SuperHelper.resetForTest();
        GMHelper.resetForTest();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before GcFramework.getInstance, so code that reads the activity context from
        // GCGlobalConfig finds this activity.
        GCGlobalConfig.getInstance().setActivityContext(activity);
        GcFramework.getInstance();
        // Init answers through channelRecorder, and that answer is cleared on the next line.
        channel().channelInit(activity, GCGlobalConfig.getInstance().getChannelConfig().toString(), channelRecorder);
        answers.setLength(0);
    }

    private static GCChannelAccess channel() {
        // The channel entry is cast to GCChannelAccess so the tests can call channelInit and read
        // its fields directly.
        return (GCChannelAccess) GCGlobalConfig.getInstance().getGCChannelBaseAccessList().get("Qipa");
    }

    @Test
    public void loginStoresUserAndAnswersJsonOrFails() {
        GcFramework.getInstance().sdkLogin(activity, recorder);
        String token = SuperHelper.geApi().getToken();
        // The success answer lists super_user_id then token. The token is read back from the
        // helper because the test doesn't fix it.
        assertEquals("ok:{\"super_user_id\":\"" + SuperHelper.USER_ID + "\",\"token\":\"" + token + "\"}\n", answers.toString());
        assertEquals(SuperHelper.USER_ID, GCGlobalUser.getInstance().getGcOpenid());
        assertEquals(token, GCGlobalUser.getInstance().getGcToken());

        answers.setLength(0);
        // The flag makes the next login fail. The failure text joins a fixed prefix with the
        // helper's reason after a bar.
        SuperHelper.geApi().setNextLoginFailsForTest(true);
        GcFramework.getInstance().sdkLogin(activity, recorder);
        assertEquals("failed:{\"code\":1,\"msg\":\"C:登陆失败|sign-in refused\"}\n", answers.toString());
    }

    @Test
    public void payBuildsOrderAndAnswersUnpaidUnlessSetPaid() {
        // A role is submitted first, so the pay order takes its role id and server name from it.
        GcFramework.getInstance().sdkSubmitExtendData("login", "{\"roleId\":\"r7\",\"roleName\":\"Ann\",\"gameServerId\":\"s2\",\"gameServerName\":\"Two\"}");
        String order = "{\"gcOrderId\":\"GC1\",\"productType\":\"1\",\"productDesc\":\"gems\",\"price\":648,"
                + "\"productName\":\"60 gems\",\"productId\":\"p60\",\"orderNo\":\"N1\"}";
        GcFramework.getInstance().sdkPay(activity, order, recorder);
        SupersdkPay pay = SuperHelper.geApi().getLastPay();
        // A price of 648 in the order becomes a money value of 6.48, so the price is divided by
        // 100.
        assertEquals(6.48f, pay.getMoney(), 0.0001f);
        assertEquals("GC1", pay.getGame_order_sn());
        assertEquals("p60", pay.getGood_id());
        assertEquals("r7", pay.getRole_id());
        assertEquals("Two", pay.getService_name());
        // Payment is unpaid unless set otherwise, so the first pay answers failed.
        assertTrue(answers.toString().startsWith("failed:{\"code\":1,\"msg\":\"C: 支付失败|unpaid"));

        answers.setLength(0);
        SuperHelper.geApi().setPaidForTest(true);
        GcFramework.getInstance().sdkPay(activity, order, recorder);
        // Once paid, the success answer is only the gcOrderId.
        assertEquals("ok:GC1\n", answers.toString());
    }

    @Test
    public void roleDataTypesKeepEarlierValuesAndSurviveBadJson() {
        GcFramework.getInstance().sdkSubmitExtendData("createRole", "{\"roleId\":\"r1\",\"roleName\":\"Bo\",\"userLevel\":\"3\",\"vipLevel\":\"2\"}");
        GameInfor created = SuperHelper.geApi().getLastGameInfor();
        // The type is lowercased: createRole becomes createrole, and levelUp later becomes
        // levelup.
        assertEquals("createrole", created.getRole_type());
        assertEquals("3", created.getRole_level());
        assertEquals("2", created.getVip());

        GcFramework.getInstance().sdkSubmitExtendData("levelUp", "{\"userLevel\":\"4\"}");
        GameInfor levelled = SuperHelper.geApi().getLastGameInfor();
        assertEquals("levelup", levelled.getRole_type());
        // Fields a later submit leaves out keep their earlier values, so roleId r1 survives the
        // level-up submit that only sends userLevel 4.
        assertEquals("r1", levelled.getRole_id());
        assertEquals("4", levelled.getRole_level());

        GcFramework.getInstance().sdkSubmitExtendData("pay", "{\"roleId\":\"other\"}");
        // A pay type sends nothing, so the last GameInfor is still the very same object as before.
        assertTrue(levelled == SuperHelper.geApi().getLastGameInfor());

        // Data that is not JSON still sends the exit call, with an empty type and the stored role
        // name Bo.
        GcFramework.getInstance().sdkSubmitExtendData("exit", "not json");
        GameInfor exit = SuperHelper.geApi().getLastGameInfor();
        assertEquals("", exit.getRole_type());
        assertEquals("Bo", exit.getRole_name());
    }

    @Test
    public void logoutReachesCallerAndFloatCallback() {
        GcFramework.getInstance().sdkLogout(activity, "{}", recorder);
        assertEquals("ok:{\"code\":0,\"msg\":\"C: 注销成功\"}\n", answers.toString());

        answers.setLength(0);
        SuperHelper.geApi().setLogoutFailsForTest(true);
        GcFramework.getInstance().sdkSetFloatLogoutCallback(recorder);
        // A logout started from the SDK side reaches the callback set through
        // sdkSetFloatLogoutCallback, not the caller of sdkLogout.
        SuperHelper.geApi().logout();
        assertEquals("failed:{\"code\":1,\"msg\":\"C: 注销失败|logout refused\"}\n", answers.toString());
    }

    @Test
    public void exitConfirmOrCancelAndForumOpensStore() {
        GcFramework.getInstance().sdkDeviceLogout(activity, "{}", recorder);
        SuperHelper.geApi().setExitCancelledForTest(true);
        GcFramework.getInstance().sdkDeviceLogout(activity, "{}", recorder);
        // The first, confirmed exit answers ok, and the second, cancelled exit answers failed,
        // both in the same buffer.
        assertEquals("ok:{\"code\":0,\"msg\":\"C: 退出成功\"}\nfailed:{\"code\":1,\"msg\":\"C: 退出失败\"}\n", answers.toString());

        GcFramework.getInstance().sdkOpenForum(activity);
        // Opening the forum opens the store once on the GMHelper side.
        assertEquals(1, GMHelper.geApi().getStoreOpenCount());
    }

    @Test
    public void initWithoutChannelGameIdFailsAndKeepsNoSdk() throws Exception {
        GCChannelAccess fresh = new GCChannelAccess();
        // A config without channel_gameID fails init with the parameter error.
        fresh.channelInit(activity, "{\"channelId\":\"1170\"}", channelRecorder);
        assertEquals("failed:{\"code\":1,\"msg\":\"C:初始化参数异常\"}\n", answers.toString());
        Field kept = GCChannelAccess.class.getDeclaredField("superHelper");
        kept.setAccessible(true);
        // The private superHelper field is read by reflection and stays null after the failed
        // init.
        assertNull(kept.get(fresh));
    }
}
