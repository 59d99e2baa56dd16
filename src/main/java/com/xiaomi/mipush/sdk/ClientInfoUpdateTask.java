/*
 * Builds a client-info update request from the shared MiPushClient.sContext, fills its params with
 * hashed device identifiers and a space id, stores the request's message id and sends it through
 * PushMessageSender as a notification.
 */
package com.xiaomi.mipush.sdk;

import android.text.TextUtils;

import com.xiaomi.push.ActionType;
import com.xiaomi.push.ConfigManager;
import com.xiaomi.push.DeviceInfo;
import com.xiaomi.push.HashUtils;
import com.xiaomi.push.MessageType;
import com.xiaomi.push.PushGuard;
import com.xiaomi.push.PushRequest;
import com.xiaomi.push.service.IdGenerator;

import java.util.HashMap;

final class ClientInfoUpdateTask
  implements Runnable
{
  @Override
  public void run()
  {
    // Nothing is built or sent while PushGuard reports a block.
    if (PushGuard.isBlocked())
      return;
    // Report only when an IMEI is available or the config asks for an upload
    if (DeviceInfo.getImei(MiPushClient.sContext) == null
        && !ConfigManager.getInstance(MiPushClient.sContext).isUploadRequired())
      return;
    PushRequest pushRequest = new PushRequest();
    pushRequest.setClientInfo(ClientInfo.get(MiPushClient.sContext).toMap());
    pushRequest.setAction(ActionType.ClientInfoUpdate.code);
    pushRequest.setId(IdGenerator.generate());
    // The params map must exist before the later getParams().put calls.
    pushRequest.setParams(new HashMap());
    String imeiMd5 = "";
    String imei = DeviceInfo.getImei(MiPushClient.sContext);
    // A null or empty IMEI leaves imeiMd5 empty, so no imei_md5 key is added.
    if (!TextUtils.isEmpty(imei))
    {
      imeiMd5 = "" + HashUtils.md5(imei);
    }
    String secondaryImei = DeviceInfo.getSecondaryImei(MiPushClient.sContext);
    // The secondary IMEI hash is appended only when the primary IMEI produced a hash, giving
    // "hash,secondaryhash". Otherwise imei_md5 stays empty.
    if (!TextUtils.isEmpty(imeiMd5) && !TextUtils.isEmpty(secondaryImei))
    {
      imeiMd5 = imeiMd5 + "," + HashUtils.md5(secondaryImei);
    }
    if (!TextUtils.isEmpty(imeiMd5))
    {
      pushRequest.getParams().put("imei_md5", imeiMd5);
    }
    // space_id is put into the map only after the map has been passed to upload.
    ConfigManager.getInstance(MiPushClient.sContext).upload(pushRequest.getParams());
    DeviceInfo.saveMessageId(MiPushClient.sContext, pushRequest.messageId);
    int spaceId = DeviceInfo.getSpaceId();
    // A negative space id adds no key; for example 0 is added as "0" and -1 is skipped.
    if (spaceId >= 0)
    {
      pushRequest.getParams().put("space_id", Integer.toString(spaceId));
    }
    PushMessageSender.getInstance(MiPushClient.sContext).send(pushRequest, MessageType.Notification, false, null);
  }
}
