package com.example.rdttel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;

public abstract class SuperUser {

	protected abstract void read(String s);

	public Boolean exec(String comandi) {
		try {
			Process p = new ProcessBuilder("su").redirectErrorStream(true).start();
			OutputStream os = p.getOutputStream();
			os.write((comandi + "\nexit\n").getBytes());
			os.flush();
			os.close();
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String s;
			while ((s = br.readLine()) != null)
				read(s);
			return p.waitFor() == 0;
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal SuperUser", ex.toString());
			return false;
		}
	}
}
