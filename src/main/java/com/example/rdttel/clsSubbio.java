package com.example.rdttel;

public class clsSubbio {
	public int subbio;
	public int nrPezze;
	public float metri;
	public String xLista = "";

	public void xLista() {
		try {
			globals g = globals.getInstance();
			xLista = String.valueOf(subbio) + " - " + g.nomi[44] + " " + String.valueOf(nrPezze) + " - " + g.nomi[49] + " " + g.format_metri(metri, 1);
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal xLista subbio", ex.toString());
		}
	}
}
