package net.melsafen.jhub.json;

/**
 * A factor made for an item.
 */
public class SonFactor extends SonSuccess {
    private Long factorId;

    public Long getFactorId() {
        return factorId;
    }
}
