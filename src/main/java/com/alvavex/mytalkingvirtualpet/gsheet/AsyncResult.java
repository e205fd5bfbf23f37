/*
 * Single-method callback through which a parsed JSON object reaches its caller.
 */
package com.alvavex.mytalkingvirtualpet.gsheet;

import org.json.JSONObject;

public interface  AsyncResult{
    void onResult(JSONObject object);
}
