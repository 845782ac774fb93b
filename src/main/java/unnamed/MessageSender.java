package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The control socket and its clients. A frame is a type byte, the payload length as a 4-byte
 * big-endian int, then the payload; frames to the clients are written on their own thread.
 */
public class MessageSender {
    public final ControlHost owner;
    public ServerSocket serverSocket;
    public Thread acceptThread;
    public HandlerThread handlerThread;
    public final Handler handler;
    public final List<Socket> clients = new CopyOnWriteArrayList<>();

    public MessageSender(ControlHost owner) {
        this.owner = owner;
        this.handlerThread = new HandlerThread("RemoteControlSender");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
    }

    public void send(final byte type, final byte[] payload) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                for (Socket client : clients) {
                    write(client, type, payload);
                }
            }
        });
    }

    public void write(Socket client, byte type, byte[] payload) {
        byte[] data = payload != null ? payload : new byte[0];
        try {
            synchronized (client) {
                DataOutputStream out = new DataOutputStream(client.getOutputStream());
                out.writeByte(type);
                out.writeInt(data.length);
                out.write(data);
                out.flush();
            }
        } catch (IOException e) {
            this.clients.remove(client);
        }
    }
}
