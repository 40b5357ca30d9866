package com.example.rdttel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

public class threadPeso extends Thread {

	// scale: request "P\r\n", reply one ASCII line holding the net weight in kg (e.g. "NT +0052.50 kg")
	static int PORTA = 4001;

	@Override
	public void run() {
		globals g = globals.getInstance();
		try {
			g.netto = 0;
			String ip = costanti.IP_BILANCIA_MAIANO;
			if (g.macSel.macchina.equals("11") || g.macSel.macchina.equals("41")) ip = System.getProperty("rdttel.rete", "10.11.56.");
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(ip + g.macSel.myAddress, PORTA), 2000);
				s.setSoTimeout(2000);
				s.getOutputStream().write("P\r\n".getBytes());
				String r = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
				g.writeLog("Bilancia", r);
				g.netto = Float.parseFloat(r.replaceAll("[^0-9.\\-]", ""));
			} finally {
				s.close();
			}
		} catch (Exception ex) {
			g.writeError("Fatal threadPeso", ex.toString());
		}
	}
}
