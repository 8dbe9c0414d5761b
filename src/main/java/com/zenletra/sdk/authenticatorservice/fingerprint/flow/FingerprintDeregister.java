/*
 * Deregisters a fingerprint authenticator: the IFAF message JSON is read from the request bundle,
 * its signed identify data is decoded and sent with the deregister command to the TA through the
 * adapter's command handle. Every outcome becomes a result bundle of response type 10: code 100
 * when the TA status is 0, code 101 with the TA status otherwise, and plain 101 when the message
 * can't be parsed or anything is thrown. mMessage, mContext and mIfaaManagerAdapter come from
 * FingerprintAuth.
 */
package com.zenletra.sdk.authenticatorservice.fingerprint.flow;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.valmeza.ifaa.utils.JSONHelper;
import com.zenletra.sdk.auth.AuthenticatorCallback;
import com.zenletra.sdk.auth.AuthenticatorLOG;
import com.zenletra.sdk.authenticatorservice.common.message.Result;
import com.zenletra.sdk.authenticatorservice.common.ta.TACommands;
import com.zenletra.sdk.authenticatorservice.common.ta.TAInterationV1;
import com.zenletra.sdk.authenticatorservice.common.util.IFAADataUtils;

import org.ifaa.ifaf.message.IFAFMessage;

public class FingerprintDeregister extends FingerprintAuth
{
  protected static final String TAG = "FingerprintAuthenticate";

  public FingerprintDeregister(Context context, Bundle bundle, AuthenticatorCallback callback)
  {
    super(context, bundle, callback);
  }

  @Override
  protected Bundle doTransaction()
  {
    try
    {
      // A null parse result ends the flow before any TA call.
      IFAFMessage ifafMessage = JSONHelper.parseObject(this.mMessage.getString("KEY_MESSAGE"), IFAFMessage.class);
      if (ifafMessage == null) {
        return IFAADataUtils.constructResultBundle(getReponseType(), 101);
      }
      // URL-safe Base64 of the identify data
      byte[] identifyBytes = Base64.decode(ifafMessage.getSignedData().getIdentifyData(), 8);
      System.currentTimeMillis();
      Result result = TAInterationV1.sendCommandAndData(this.mContext, this.mIfaaManagerAdapter.getTaCommandHandle(), TACommands.COMMAND_DEREG, identifyBytes);
      System.currentTimeMillis();
      if (result.getStatus() == 0) {
        return IFAADataUtils.constructResultBundle(getReponseType(), 100);
      }
      // Result.getStatusStringIFAA2 turns the numeric status into readable text for the log only;
      // the bundle carries the raw status.
      AuthenticatorLOG.error(TAG, "fingerprint auth TA onResult not 0, " + Result.getStatusStringIFAA2(result.getStatus()));
      return IFAADataUtils.constructResultBundle(getReponseType(), 101,result.getStatus());
    }
    catch (Throwable throwable)
    {
      // Catching Throwable sends decode failures, missing signed data and TA errors alike to the
      // plain 101 bundle below.
      AuthenticatorLOG.error(TAG, throwable);
    }
    return IFAADataUtils.constructResultBundle(getReponseType(), 101);
  }

  @Override
  protected int getReponseType() {
    // Every bundle this class builds carries this response type.
    return 10;
  }
}
