/*
 * Opens a TCP connection with a ten-second connect timeout and hands out a data stream on it;
 * connect must run before getOutputStream.
 */
package cn.elreza.gamepad.stat;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The TCP connection to the stat collector. Closing its output stream closes the connection.
 */
public class StatSocket {
    private static final int CONNECT_TIMEOUT = 10000;
    private final String host;
    private final int port;
    private Socket socket;

    public StatSocket(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void connect() throws IOException {
        // Each call replaces the socket with a new one; an earlier socket is dropped without being
        // closed here.
        socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
    }

    /**
     * Wraps the stream of the socket opened by the last connect; before any connect the socket
     * field is null and this call fails.
     */
    public DataOutputStream getOutputStream() throws IOException {
        return new DataOutputStream(socket.getOutputStream());
    }
}
