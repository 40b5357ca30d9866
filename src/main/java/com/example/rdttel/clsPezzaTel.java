package com.example.rdttel;

public class clsPezzaTel {
	public String pezza = "";
	public int subbio;
	public float metri;
	public float densita;
	public String articolo = "";
	public String variante = "";
	public String ordine = "";
	public int nrCapi;
	public String inizioPrevisto = "";
	public String xLista = "";
}
