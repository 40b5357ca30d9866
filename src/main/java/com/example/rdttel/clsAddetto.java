package com.example.rdttel;

public class clsAddetto {
	public int id;
	public String descr = "";
	public String pw = "";
	public Boolean noFineTurno = false;
}
