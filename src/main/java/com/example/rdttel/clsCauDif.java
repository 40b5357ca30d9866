package com.example.rdttel;

public class clsCauDif {
	public int id;
	public String descr = "";
	public int punti;
	public int tipo;
}
