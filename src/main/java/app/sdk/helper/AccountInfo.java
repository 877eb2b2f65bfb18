/*
 * Holds one stored account's name and status code; SdkHelper.login treats status 0 as an account
 * it can sign in with directly.
 */
package app.sdk.helper;

public class AccountInfo {

    public String accountName;
    public int status;

    public AccountInfo(int status, String accountName) {
        this.status = status;
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }

    public int getStatus() {
        return status;
    }
}
