/*
 * Turns a JicamaClient result into a verification URL on TVConnectChatBotActivity. It stores the
 * URL, draws it as a 480×480 QR bitmap in qrCodeView and shows the text in urlView.
 */
package unnamed;

import android.graphics.Bitmap;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.appTV.ui.TVConnectChatBotActivity;

public class QrCodeResultCallback implements JicamaClient.OnResultCallback{
    public final TVConnectChatBotActivity activity;

    public QrCodeResultCallback(TVConnectChatBotActivity activity){
        this.activity = activity;
    }

    /**
     * The result must be a String; any other type makes the cast throw.
     */
    @Override
    public void onResult(Object result) {
        // create QR bitmap
        activity.verifyUrl = (String) result;
        final QrCodeEncoder qrCodeWriter = new QrCodeEncoder(activity.verifyUrl);
        qrCodeWriter.width = 480;
        qrCodeWriter.height = 480;
        Bitmap bitmap = qrCodeWriter.encodeAsBitmap();
        activity.qrCodeView.setImageBitmap(bitmap);
        activity.urlView.setText(activity.verifyUrl);
    }

    /**
     * Errors leave the screen unchanged.
     */
    @Override
    public void onError(String errorMessage) {
    }
}
