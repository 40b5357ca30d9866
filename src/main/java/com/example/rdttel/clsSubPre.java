package com.example.rdttel;

public class clsSubPre {
	public int subbio;
	public String articolo = "";
	public int fili;
	public int metri;
	public Boolean Ordito = false;
}
