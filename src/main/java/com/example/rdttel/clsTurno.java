package com.example.rdttel;

public class clsTurno {
	public String id;
	public String date = "";
	public int inizio;
	public int fine;
	public int dayOffset;
}
