package net.melsafen.jhub.json;

/**
 * A request with no fields of its own.
 */
public class ReqGeneric {
}
