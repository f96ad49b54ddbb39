/*
 * Declares the single method an export source implements to supply its settings as a JSON object.
 */
package com.valvador.zeliocontroller.transfer;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonProvider {

    public JSONObject buildJson() throws JSONException;

}
