package net.melsafen.jhub.json;

import java.io.Serializable;

/**
 * A reply: no error code when it succeeded, else the code and, from the server, its detail.
 */
public class SonSuccess implements Serializable {
    private Integer errorCode;
    private String errorDetail;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
