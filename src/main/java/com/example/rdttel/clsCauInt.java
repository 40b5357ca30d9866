package com.example.rdttel;

public class clsCauInt {
	public int id;
	public String descr = "";
	public String descr1 = "";
	public Boolean hasSot = false;
	public int[] idSot = new int[0];
	public String[] descrSot = new String[0];
}
