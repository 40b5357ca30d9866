package com.example.rdttel;

public class clsCollo {
	public int id;
	public String inizio;
	public String fine;
	public String fine1;
	public float chili;
	public float metri;
	public float tara;
	public float fuoriMisura;
	public float abbuono;
	public int causale;
	public String difetto;
	public String dit;
	public String rep;
	public String num;
	public String prg;
}
