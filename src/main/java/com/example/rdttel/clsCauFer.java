package com.example.rdttel;

public class clsCauFer {
	public static final int FER_TIPO_AUTOMATICA = 0;
	public static final int FER_TIPO_MANUALE = 1;
	public static final int FER_TIPO_CAMBIOSUBBIO = 2;
	public static final int FER_PREP_NON_AUTOMATICA = 3;

	public int id;
	public String descr = "";
	public int tipo;
	public Boolean hasSot = false;
}
