package net.melsafen.jhub.json;

import java.util.List;

/**
 * The ways an item can be paid: USSD, MTN, IPG (bank).
 */
public class SonPaymentMethods extends SonSuccess {
    private List<String> methods;

    public List<String> getMethods() {
        return methods;
    }
}
