/*
 * Stand-in for the TalkingData game analytics SDK's TDGAAccount, which can't be had here. It keeps
 * one account per user id in memory, remembers the current one and records each call in
 * TalkingDataGA.EVENTS.
 */
package com.tendcloud.tenddata;

import java.util.HashMap;
import java.util.Map;

public class TDGAAccount {

    public enum AccountType {
        ANONYMOUS, REGISTERED, SINA_WEIBO, QQ, TYPE1
    }

    public enum Gender {
        UNKNOWN, MALE, FEMALE
    }

    private static final Map<String, TDGAAccount> ACCOUNTS = new HashMap<>();
    private static TDGAAccount current;

    private final String accountId;
    private int level;
    private Gender gender = Gender.UNKNOWN;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    /** Makes the user's account the current one; the same id always gives the same object. */
    public static TDGAAccount setAccount(String userId) {
        TDGAAccount account = ACCOUNTS.get(userId);
        if (account == null) {
            account = new TDGAAccount(userId);
            ACCOUNTS.put(userId, account);
        }
        current = account;
        TalkingDataGA.record("TDGAAccount.setAccount(" + userId + ")");
        return account;
    }

    /** The account last set, or null. */
    public static TDGAAccount getCurrentAccount() {
        return current;
    }

    static void clear() {
        ACCOUNTS.clear();
        current = null;
    }

    public void setAccountName(String accountName) {
        TalkingDataGA.record("TDGAAccount.setAccountName(" + accountId + "," + accountName + ")");
    }

    public void setAccountType(AccountType accountType) {
        TalkingDataGA.record("TDGAAccount.setAccountType(" + accountId + "," + accountType + ")");
    }

    public void setLevel(int level) {
        this.level = level;
        TalkingDataGA.record("TDGAAccount.setLevel(" + accountId + "," + level + ")");
    }

    public void setGender(Gender gender) {
        this.gender = gender;
        TalkingDataGA.record("TDGAAccount.setGender(" + accountId + "," + gender + ")");
    }

    public void setAge(int age) {
        TalkingDataGA.record("TDGAAccount.setAge(" + accountId + "," + age + ")");
    }

    public void setGameServer(String gameServer) {
        TalkingDataGA.record("TDGAAccount.setGameServer(" + accountId + "," + gameServer + ")");
    }

    public int getLevel() {
        return level;
    }

    public Gender getGender() {
        return gender;
    }
}
