package stubs;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** Base of the TCP stand-ins (ScaleServer, ElapServer): answers each request line of one client at a time. */
public abstract class LineServer implements Closeable {

	private final ServerSocket server;
	public volatile int richieste;

	protected LineServer(String host, int port) throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getByName(host));
		Thread t = new Thread(this::servi, getClass().getSimpleName());
		t.setDaemon(true);
		t.start();
	}

	protected abstract String risposta(String richiesta);

	private void servi() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				OutputStream out = s.getOutputStream();
				String riga;
				while ((riga = in.readLine()) != null) {
					String r = risposta(riga.trim());
					if (r == null) continue;
					richieste++;
					out.write((r + "\r\n").getBytes());
					out.flush();
				}
			} catch (IOException ex) {
				// client gone or server closed
			}
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
