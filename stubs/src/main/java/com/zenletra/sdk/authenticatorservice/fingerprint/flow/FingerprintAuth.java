// Stand-in for the fingerprint SDK's flow base: the request (KEY_MESSAGE in mMessage) and the TA
// access that a subclass's doTransaction() uses. The stand-in device has no TA: its handle is null.
package com.zenletra.sdk.authenticatorservice.fingerprint.flow;

import android.content.Context;
import android.os.Bundle;

import com.zenletra.sdk.auth.AuthenticatorCallback;

public abstract class FingerprintAuth {
    protected final Context mContext;
    protected final Bundle mMessage;
    protected final AuthenticatorCallback mCallback;
    protected final IfaaManagerAdapter mIfaaManagerAdapter = new IfaaManagerAdapter();

    public FingerprintAuth(Context context, Bundle bundle, AuthenticatorCallback callback) {
        mContext = context;
        mMessage = bundle;
        mCallback = callback;
    }

    protected abstract Bundle doTransaction();

    protected abstract int getReponseType();

    public static class IfaaManagerAdapter {
        public Object getTaCommandHandle() {
            return null;
        }
    }
}
