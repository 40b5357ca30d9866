package com.example.rdttel;

public class clsPezzaSpe {
	public String pezza = "";
	public String pezzaMadre = "";
	public String articolo = "";
	public String colore = "";
	public float densita;
	public float metri;
	public float metriTeorici;
}
