package com.example.rdttel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class threadElapTCPIP extends Thread {

	// ELAP counter: request "M\r\n" every second, reply one ASCII line holding the absolute metres (e.g. "1234.5")
	static int PORTA = 4002;
	private clsMacchina mac;

	public threadElapTCPIP(clsMacchina m) {
		mac = m;
		setDaemon(true);
	}

	@Override
	public void run() {
		globals g = globals.getInstance();
		Boolean collegato = true;
		while (true) {
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(costanti.IP_MOXA_OLMETEX + mac.myAddress, PORTA), 3000);
				s.setSoTimeout(3000);
				OutputStream out = s.getOutputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				String r;
				while (true) {
					out.write("M\r\n".getBytes());
					if ((r = in.readLine()) == null) break;
					mac.valNew = Float.parseFloat(r.replaceAll("[^0-9.\\-]", ""));
					if (!collegato) g.writeLog("ELAP", "Mac." + mac.macchina + " collegato");
					collegato = true;
					Thread.sleep(1000);
				}
			} catch (InterruptedException ex) {
				return;
			} catch (Exception ex) {
				if (collegato) g.writeError("Fatal threadElapTCPIP", "Mac." + mac.macchina + " " + ex.toString());
				collegato = false;
			}
			try {
				s.close();
				Thread.sleep(5000);
			} catch (Exception ex) {
				return;
			}
		}
	}
}
