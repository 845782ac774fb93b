package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Accepts phones on the control socket until it closes. A new phone is sent the last title (3) and
 * URL (4); each frame it sends runs as a CommandRunnable on the main thread.
 */
public class SocketAcceptLoop implements Runnable {
    public final MessageSender sender;

    public SocketAcceptLoop(MessageSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ServerSocket server = this.sender.serverSocket;
        while (!Thread.currentThread().isInterrupted()) {
            final Socket client;
            try {
                client = server.accept();
            } catch (IOException e) {
                return;
            }
            this.sender.clients.add(client);
            final ControlHost owner = this.sender.owner;
            if (owner.lastTitle != null) {
                this.sender.write(client, (byte) 3, owner.lastTitle.getBytes(StandardCharsets.UTF_8));
            }
            if (owner.lastUrl != null) {
                this.sender.write(client, (byte) 4, owner.lastUrl.getBytes(StandardCharsets.UTF_8));
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DataInputStream in = new DataInputStream(client.getInputStream());
                        while (true) {
                            byte type = in.readByte();
                            byte[] payload = new byte[in.readInt()];
                            in.readFully(payload);
                            mainHandler.post(new CommandRunnable(owner, type, payload));
                        }
                    } catch (IOException e) {
                        sender.clients.remove(client);
                    }
                }
            }, "RemoteControlClient").start();
        }
    }
}
