/*
 * When the dialog is clicked, this asks the service held by the JicamaClient singleton to unbind a
 * remote device from this device. The request is signed with an MD5 hex digest of the remote id
 * joined with a fixed salt. The reply goes through JicamaClient.UnbindReply to a
 * ChatBotResultCallback bound to the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.appTV.ui.TVConnectChatBotActivity;
import com.fenvoro.lemonade.LemonUtilities;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UnbindDeviceListener implements DialogInterface.OnClickListener {

    public final String remoteDeviceId;

    public final TVConnectChatBotActivity activity;

    public UnbindDeviceListener(TVConnectChatBotActivity aActivity, String aRemoteDeviceId) {
        activity = aActivity;
        remoteDeviceId = aRemoteDeviceId;
    }

    /**
     * The which argument is never checked, so any button of the dialog sends the unbind request.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        JicamaClient client = JicamaClient.getInstance();
        ChatBotResultCallback callback = new ChatBotResultCallback(activity);
        String deviceId = LemonUtilities.getDeviceId();
        try {
            // Request signature: MD5 hex of the remote device id plus a salt
            String signSource = remoteDeviceId + "YOUR_UNBIND_SALT";
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(signSource.getBytes());
            // Signum 1 makes the digest read as a positive number, so the hex text never starts
            // with a minus sign.
            String signature = new BigInteger(1, md5.digest()).toString(16);
            client.service.unbindRemoteDevice(deviceId, remoteDeviceId, signature, new JicamaClient.UnbindReply(client, callback));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }
}
