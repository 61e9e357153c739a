package net.melsafen.jhub.json;

/**
 * Makes a factor (an invoice) for an item, or pays one.
 */
public class ReqFactor {
    private Long articleId;
    private String type;
    private String payment;
    private String developerPayload;
    private Long factorId;

    public void setArticleId(Long articleId) {
        this.articleId = articleId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setFactorId(Long factorId) {
        this.factorId = factorId;
    }
}
