// Stand-in for the Facebook sign-in SDK (the real SDK is not part of this build): the reply of a
// stand-in Graph request, holding the JSON it answered.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject graphObject;

    GraphResponse(JSONObject graphObject) {
        this.graphObject = graphObject;
    }

    @Override
    public String toString() {
        return "{Response: " + graphObject + "}";
    }
}
