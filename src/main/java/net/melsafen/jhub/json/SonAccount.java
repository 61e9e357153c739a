package net.melsafen.jhub.json;

/**
 * The account of a mobile number; no user name when the number has none yet.
 */
public class SonAccount extends SonSuccess {
    private String userName;

    public String getUserName() {
        return userName;
    }
}
