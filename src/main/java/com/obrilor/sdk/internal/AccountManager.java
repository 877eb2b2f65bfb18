/*
 * Keeps a process-wide record of the accounts saved on the device and of the current user id and
 * token. Every storage access uses the same test: in local mode, or when system settings cannot be
 * used, it goes to app preferences through PrefsHelper; otherwise it goes to Settings.System. The
 * stored layout has three parts: an encrypted comma-separated name index under accountListKey, an
 * encrypted JSON record under each account name, and the encrypted last-login name under
 * lastLoginKey. Each reader calls loadAccounts first, so results reflect storage at call time, and
 * saveAccount writes all three parts.
 */
package com.obrilor.sdk.internal;

import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;
import android.text.TextUtils;

import app.sdk.helper.AccountInfo;
import app.sdk.helper.SdkHelper;
import app.sdk.net.ApiConfig;
import app.sdk.util.AssetUtils;
import app.sdk.util.CryptoUtils;
import app.sdk.util.PrefsHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.internal.auth.AuthResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-constant enum, so INSTANCE is the one shared instance, and its cached state is shared
 * by every caller in the process.
 */
public enum AccountManager {
    INSTANCE;

    /**
     * Stays null until the first load that finds a non-empty index. After that it is cleared in
     * place, not set back to null, whenever the index is empty.
     */
    public List<StoredAccount> accounts;
    /**
     * Holds the decrypted comma-separated name index from the last non-empty load, not parsed
     * JSON.
     */
    public String accountsJson;
    public int currentIndex = -1;
    public boolean loaded = false;

    public String userId;
    public String userToken;

    /**
     * Returns null if no non-empty index has ever been loaded. If the index was loaded before and
     * is now empty, it returns an empty list.
     */
    public List<AccountInfo> getAccountList(Context context) {
        loadAccounts(context);
        if (accounts != null) {
            List<AccountInfo> result = new ArrayList<>();
            for (StoredAccount account : accounts) {
                // An account of type 0 is exposed with a null name. Any other type exposes its
                // stored name.
                result.add(new AccountInfo(account.accountType,
                        account.accountType != 0 ? account.accountName : null));
            }
            return result;
        }
        return null;
    }

    /**
     * Returns the first loaded entry whose name equals accountName exactly, or null when there is
     * none. A null accountName matches only an entry whose name is also null.
     */
    public StoredAccount getAccount(Context context, String accountName) {
        loadAccounts(context);
        if (accounts != null) {
            for (StoredAccount account : accounts) {
                if (TextUtils.equals(account.accountName, accountName)) {
                    return account;
                }
            }
        }
        return null;
    }

    /**
     * Rejects a null or blank name before touching storage. A matching entry becomes a CREDENTIALS
     * result whose value is the stored token, so its extra is always null.
     */
    public AuthResult findAuth(Context context, AccountInfo accountInfo) {
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.getAccountName())) {
            return null;
        }

        loadAccounts(context);
        if (accounts != null) {
            for (StoredAccount account : accounts) {
                if (TextUtils.equals(account.accountName, accountInfo.getAccountName())) {
                    return new AuthResult(
                            AuthResult.CREDENTIALS,
                            account.accountName,
                            account.token,
                            null
                    );
                }
            }
        }
        return null;
    }


    /**
     * Adds userName to the index only if it is absent, then always rewrites that account's JSON
     * and marks it as the last login. loadAccounts later reads accountId, accountName,
     * accountType, token and time from this JSON, and missing keys come back as null or 0.
     * Example: index "a,b" and userName "c" gives "a,b,c", while userName "b" leaves the index
     * unchanged.
     */
    public void saveAccount(Context context, String userName, JSONObject jo) {
        String list = null;
        if (SdkHelper.getInstance().isLocalMode() || !AssetUtils.canUseSystemSettings()) {
            list = PrefsHelper.getString(context, PrefsHelper.accountListKey, null);
        } else {
            list = Settings.System.getString(context.getContentResolver(), PrefsHelper.accountListKey);
        }

        if (!TextUtils.isEmpty(list)) {
            list = CryptoUtils.decrypt(list, null);
        }
        boolean need = false;
        if (TextUtils.isEmpty(list)) {
            list = userName;
            need = true;
        } else {
            // 账号名以逗号分隔，已存在时不再追加
            if (list.equals(userName) || list.startsWith(userName + ",") || list.endsWith("," + userName) || list.contains("," + userName + ",")) {
                need = false;
            } else {
                list += "," + userName;
                need = true;
            }
        }
        if (need) {
            if (SdkHelper.getInstance().isLocalMode() || !AssetUtils.canUseSystemSettings()) {
                PrefsHelper.putString(context, PrefsHelper.accountListKey, CryptoUtils.encrypt(list, null));
            } else {
                Settings.System.putString(context.getContentResolver(), PrefsHelper.accountListKey, CryptoUtils.encrypt(list, null));
            }
        }
        // Runs even when the index was not rewritten, so saving an existing account again
        // refreshes its data and its last-login mark.
        if (SdkHelper.getInstance().isLocalMode() || !AssetUtils.canUseSystemSettings()) {
            PrefsHelper.putString(context, userName, CryptoUtils.encrypt(JSON.toJSONString(jo), null));
            PrefsHelper.putString(context, PrefsHelper.lastLoginKey, CryptoUtils.encrypt(userName, null));
        } else {
            Settings.System.putString(context.getContentResolver(), userName, CryptoUtils.encrypt(JSON.toJSONString(jo), null));
            Settings.System.putString(context.getContentResolver(), PrefsHelper.lastLoginKey, CryptoUtils.encrypt(userName, null));
        }
    }


    /**
     * Once set to non-empty values, getUserId and getUserToken return them without querying the
     * provider.
     */
    public void setUser(String userId, String userToken) {
        this.userId = userId;
        this.userToken = userToken;
    }

    /**
     * Returns null when no last-login name is stored, or when that name is no longer among the
     * loaded accounts. Type 0 entries still yield a null name.
     */
    public AccountInfo getLastLoginAccount(Context context) {
        loadAccounts(context);
        if (accounts != null) {
            String lastLogin = null;
            if (SdkHelper.getInstance().isLocalMode() || !AssetUtils.canUseSystemSettings()) {
                lastLogin = PrefsHelper.getString(context, PrefsHelper.lastLoginKey, null);
            } else {
                lastLogin = Settings.System.getString(context.getContentResolver(), PrefsHelper.lastLoginKey);
            }
            if (!TextUtils.isEmpty(lastLogin)) {
                lastLogin = CryptoUtils.decrypt(lastLogin, null);
            }
            if (!TextUtils.isEmpty(lastLogin)) {
                for (StoredAccount account : accounts) {
                    if (TextUtils.equals(lastLogin, account.accountName)) {
                        return new AccountInfo(account.accountType,
                                account.accountType != 0 ? account.accountName : null);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Picks the account of non-zero type with the largest time. Ties keep the earlier entry, and
     * entries with time 0 or less are never chosen. Example: times 5 and 9 select the 9 entry.
     */
    public AccountInfo getMostRecentAccount(Context context) {
        loadAccounts(context);
        StoredAccount item = null;
        if (accounts != null) {
            long time = 0;
            for (StoredAccount i : accounts) {
                if (i.accountType != 0 && i.time > time) {
                    item = i;
                    time = i.time;
                }
            }
        }
        if (item != null) {
            return new AccountInfo(item.accountType,
                    item.accountType != 0 ? item.accountName : null);
        }
        return null;
    }

    /**
     * Queries the provider only while the cached id is empty. The result can still be null if the
     * query returns no row.
     */
    public String getUserId(Context context) {
        if (TextUtils.isEmpty(userId)) {
            loadUserInfo(context);
        }
        return userId;
    }

    /**
     * Works like getUserId. A single provider query fills both the id and the token.
     */
    public String getUserToken(Context context) {
        if (TextUtils.isEmpty(userToken)) {
            loadUserInfo(context);
        }
        return userToken;
    }

    /**
     * Returns null or empty when nothing is stored. Otherwise it returns the decrypted index text.
     */
    public final String readAccountsRaw(Context context) {
        String list = null;
        if (SdkHelper.getInstance().isLocalMode() || !AssetUtils.canUseSystemSettings()) {
            list = PrefsHelper.getString(context, PrefsHelper.accountListKey, null);
        } else {
            list = Settings.System.getString(context.getContentResolver(), PrefsHelper.accountListKey);
        }
        if (!TextUtils.isEmpty(list)) {
            list = CryptoUtils.decrypt(list, null);
        }
        return list;
    }

    /**
     * Rebuilds the cached list from storage on every call. A name whose record is missing or fails
     * to parse is skipped with a logged trace, so the list can be shorter than the index.
     */
    public final void loadAccounts(Context context) {
        String json = readAccountsRaw(context);
        if (TextUtils.isEmpty(json)) {
            if (accounts != null) {
                accounts.clear();
            }
        } else {
            // Example: "a,b" splits into "a" and "b". Names therefore cannot themselves contain a
            // comma.
            String[] array = json.split(",");
            AssetUtils.refresh();
            List<StoredAccount> data = new ArrayList<>();
            for (String userName : array) {

                String content = null;
                if (SdkHelper.getInstance().isLocalMode() || !AssetUtils.canUseSystemSettings()) {
                    content = PrefsHelper.getString(context, userName, null);
                } else {
                    content = Settings.System.getString(context.getContentResolver(), userName);
                }
                content = CryptoUtils.decrypt(content, null);
                try {
                    JSONObject jo = JSON.parseObject(content);
                    if (jo != null) {
                        StoredAccount account = new StoredAccount();
                        account.accountId = jo.getString("accountId");
                        account.accountName = jo.getString("accountName");
                        account.accountType = jo.getIntValue("accountType");
                        account.token = jo.getString("token");
                        account.time = jo.getLongValue("time");
                        data.add(account);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Assigns a new list instead of changing the old one, so a list a caller obtained
            // earlier keeps its old contents.
            accountsJson = json;
            accounts = data;
        }
    }

    /**
     * Reads the first row of the provider query: column 0 is the user id and column 1 the token.
     * On an empty result or an exception, both fields keep their previous values. The cursor is
     * closed in every case.
     */
    public final void loadUserInfo(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ApiConfig.accountProviderUri,
                    new String[]{"obrilor_userid", "obrilor_token"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                userId = cursor.getString(0);
                userToken = cursor.getString(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Each field mirrors the JSON key of the same name that loadAccounts reads.
     */
    public static class StoredAccount {
        public String accountId;
        public String accountName;
        public int accountType;
        public String token;
        public long time;
    }
}
