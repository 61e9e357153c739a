package net.melsafen.jhub.json;

/**
 * An item for sale.
 */
public class SonContent extends SonSuccess {
    private Long articleId;
    private String title;
    private Long cost;

    public Long getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public Long getCost() {
        return cost;
    }
}
