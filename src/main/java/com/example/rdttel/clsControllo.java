package com.example.rdttel;

public class clsControllo {
	public String data;
	public String data1;
	public float val1;
	public float val2;
	public float val3;
	public float val4;
	public float val5;
	public float val6;
}
