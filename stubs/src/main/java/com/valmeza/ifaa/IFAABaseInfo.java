// Stand-in for the fingerprint SDK's request context: who asks, for what, with which authenticator.
package com.valmeza.ifaa;

import android.content.Context;

public interface IFAABaseInfo {
    Context getContext();

    String getUserID();

    String getTransactionType();

    String getAuthType();
}
