package com.example.rdttel;

public class clsSubbio {
	public int subbio;
	public int nrPezze;
	public float metri;
	public String xLista = "";

	public void componi_xLista() {
		try {
			globals g = globals.getInstance();
			xLista = String.valueOf(subbio) + " - " + g.nomi[costanti.MSG_PEZZE] + " " + String.valueOf(nrPezze) + " - " + g.nomi[costanti.MSG_MT] + " " + g.format_metri(metri, 1);
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal xLista subbio", ex.toString());
		}
	}
}
