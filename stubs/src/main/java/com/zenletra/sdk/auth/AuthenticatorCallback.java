// Stand-in for the fingerprint SDK's authenticator callback (a type only: nothing calls it).
package com.zenletra.sdk.auth;

public interface AuthenticatorCallback {
}
