package net.melsafen.jhub.json;

/**
 * An MTN number, the code sent to it, and the account details of a sign-up.
 */
public class ReqMtn extends ReqClientData {
    private String mtnNum;
    private String mtnCode;
    private String email;
    private String username;

    public void setMtnNum(String mtnNum) {
        this.mtnNum = mtnNum;
    }

    public void setMtnCode(String mtnCode) {
        this.mtnCode = mtnCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
