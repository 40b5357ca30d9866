package com.example.rdttel;

import java.util.ArrayList;

public class clsGrpPre {
	public int grp;
	public int mac;
	public Boolean sospeso = false;
	public Boolean inOrditura = false;
	public String art = "";
	public int Fili;
	public int mt;
	public String inizioPrev = "";
	public ArrayList<clsSubPre> lstSub = new ArrayList<clsSubPre>();
	public ArrayList<clsSubPre> lstSubDaInsubbiare = new ArrayList<clsSubPre>();
	public clsDatiGrpPre dati;
}
