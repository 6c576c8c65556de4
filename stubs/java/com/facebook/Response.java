// Stand-in for the Facebook SDK 3.x request response: carries only an error text, null on success.
package com.facebook;

public class Response {
    private final String error;

    Response(String error) {
        this.error = error;
    }

    /**
     * This returns a String, whereas the SDK's getError returns a FacebookRequestError.
     */
    public String getError() {
        return error;
    }
}
