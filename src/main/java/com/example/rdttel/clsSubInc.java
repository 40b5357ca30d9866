package com.example.rdttel;

public class clsSubInc {
	public int subbio;
	public int subbiello;
	public Boolean inIncorsatura = false;
	public clsDatiSubInc dati;
}
