package stubs.collector;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the gamepad stats collector (collector.example:51234): accepts connections on
 * 127.0.0.1 and keeps each StatRecord it reads (a short field count, then writeUTF fields).
 */
public class StatCollector {
    public static final int PORT = 51234;
    private final ServerSocket server;
    private final List<List<String>> records = Collections.synchronizedList(new ArrayList<List<String>>());

    public StatCollector() throws IOException {
        server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::acceptLoop, "stat-collector");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    String[] fields = new String[in.readShort()];
                    for (int i = 0; i < fields.length; i++) {
                        fields[i] = in.readUTF();
                    }
                    records.add(Arrays.asList(fields));
                    System.out.println("collector: " + records.get(records.size() - 1));
                }
            } catch (EOFException e) {
                // the client closed the connection
            } catch (IOException e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Waits up to timeoutMillis for at least count records, then returns all received so far.
     */
    public List<List<String>> awaitRecords(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (records.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return records;
    }

    public void close() throws IOException {
        server.close();
    }
}
