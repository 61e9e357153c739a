package net.melsafen.jhub.json;

/**
 * A reply whose data is a list.
 */
public class SonList extends SonSuccess {
}
