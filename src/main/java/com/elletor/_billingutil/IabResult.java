package com.elletor._billingutil;

// Outcome of a billing operation: response code (0 = success) and a message.
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    /**
     * Zero is success. Any other code, Play's positive ones or this helper's negative ones, is a
     * failure.
     */
    public boolean isSuccess() { return mResponse == 0; }
    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
