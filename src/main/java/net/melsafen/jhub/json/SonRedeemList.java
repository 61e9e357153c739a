package net.melsafen.jhub.json;

/**
 * The redeem codes of the account.
 */
public class SonRedeemList extends SonSuccess {
}
