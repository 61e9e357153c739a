package net.melsafen.jhub.json;

/**
 * The signed-in account.
 */
public class SonSignUp extends SonSuccess {
    private String cellPhoneNo;
    private Boolean mtnVerify;
    private String mtnNum;
    private String userCode;
    private String firstName;
    private String lastName;
    private int parsHubVersion;

    public String getCellPhoneNo() {
        return cellPhoneNo;
    }

    public Boolean getMtnVerify() {
        return mtnVerify;
    }

    public String getMtnNum() {
        return mtnNum;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getParsHubVersion() {
        return parsHubVersion;
    }
}
