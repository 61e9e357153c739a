package webservice;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import model.WebServiceResponse;

/**
 * Reply types the web service layer parses into.
 */
public class WebServiceType {
    public static final Type WEBSERVICE_RESPONSE = new TypeToken<WebServiceResponse>() {
    }.getType();
}
