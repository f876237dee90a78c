/*
 * Singleton wrapper around the TalkingData game analytics SDK that forwards lifecycle, account,
 * item, currency, mission and custom events. It keeps the last account id, name and type set
 * through setAccount so that onResume can register them again with the SDK. The profile setters
 * for level, gender, age and server only take effect once an account object exists, from
 * setAccount or from a resume with a stored id.
 */
package com.belrinix.BloodyBomb.gc;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;

public class TalkingData {
    private static TalkingData s_instance = null;

    /**
     * Creates the single instance on first call and returns that same one afterwards.
     */
    public static TalkingData getInstance() {
        if(s_instance == null) {
            s_instance = new TalkingData();
        }
        return s_instance;
    }


    private TDGAAccount m_tdgaAccount = null;
    private String m_userId = null;
    private String m_account = null;
    /**
     * Stays REGISTERED until the three-argument setAccount stores another type.
     */
    private TDGAAccount.AccountType m_accountType = TDGAAccount.AccountType.REGISTERED;


    private TalkingData()
    {

    }

    public void init(Context ctx, String appId, String channel)
    {
        TalkingDataGA.init(ctx, appId, channel);
    }


    // 恢复时重新设置已保存的账号信息
    public void onResume(Activity page)
    {
        TalkingDataGA.onResume(page);
        // Re-registers the stored id on each resume; without a stored id, an account object from
        // an earlier setAccount is kept as is.
        if(m_userId != null) {
            m_tdgaAccount = TDGAAccount.setAccount(m_userId);
            m_tdgaAccount.setAccountType(m_accountType);
        }
        if (null != m_account && null != m_tdgaAccount) {
          m_tdgaAccount.setAccountName(m_account);
        }
        if (m_tdgaAccount != null)
            m_tdgaAccount.setAccountType(m_accountType);
    }

    public void onPause(Activity page)
    {
        TalkingDataGA.onPause(page);
    }

    /**
     * Sends and stores REGISTERED, so onResume restores it.
     */
    public void setAccount(String userId, String account)
    {
        m_tdgaAccount = TDGAAccount.setAccount(userId);
        m_tdgaAccount.setAccountName(account);
        m_tdgaAccount.setAccountType(TDGAAccount.AccountType.REGISTERED);
        m_userId = userId;
        m_account = account;
        m_accountType = TDGAAccount.AccountType.REGISTERED;
    }

    /**
     * Same as the two-argument form but stores the given type, which onResume then restores.
     */
    public void setAccount(String userId, String account, TDGAAccount.AccountType type)
    {
        m_tdgaAccount = TDGAAccount.setAccount(userId);
        m_tdgaAccount.setAccountName(account);
        m_tdgaAccount.setAccountType(type);
        m_userId = userId;
        m_account = account;
        m_accountType = type;
    }

    /**
     * This and the next three setters silently do nothing until an account object exists.
     */
    public void setLevel(int level)
    {
        if(m_tdgaAccount != null)
            m_tdgaAccount.setLevel(level);
    }

    public void setGender(TDGAAccount.Gender gender)
    {
        if(m_tdgaAccount != null)
            m_tdgaAccount.setGender(gender);
    }

    public void setAge(int age)
    {
        if(m_tdgaAccount != null)
            m_tdgaAccount.setAge(age);
    }

    public void setGameServer(String gameServer)
    {
        if(m_tdgaAccount != null)
            m_tdgaAccount.setGameServer(gameServer);
    }

    /**
     * The currency, item, mission and event methods from here on are plain pass-throughs to the
     * SDK's static calls and do not check for an account.
     */
    public void onReward(double virtualCurrencyAmount, String reason)
    {
        TDGAVirtualCurrency.onReward(virtualCurrencyAmount, reason);
    }

    public void onPurchase(String item, int itemNumber, double priceInVirtualCurrency)
    {
        TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
    }

    public void onUse(String item, int itemNumber)
    {
        TDGAItem.onUse(item, itemNumber);
    }

    public void onBegin(String missionId)
    {
        TDGAMission.onBegin(missionId);
    }

    public void onCompleted(String missionId)
    {
        TDGAMission.onCompleted(missionId);
    }

    public void onFailed(String missionId, String cause)
    {
        TDGAMission.onFailed(missionId, cause);
    }

    public void onEvent(String eventId, Map<String, Object> eventData)
    {
        TalkingDataGA.onEvent(eventId, eventData);
    }
}
