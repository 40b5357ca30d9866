package com.example.rdttel;

public class clsFasiPre {
	public int fase;
	public String descr = "";
	public int cau_id;
	public Boolean sempre = false;
	public Boolean isProduzione = false;
}
