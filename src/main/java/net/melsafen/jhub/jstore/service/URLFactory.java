package net.melsafen.jhub.jstore.service;

/**
 * Where the SDK's payment server is: the setting jhub.url_base (it ends with "/").
 */
public class URLFactory {
    public static String URL_BASE = System.getProperty("jhub.url_base");
}
