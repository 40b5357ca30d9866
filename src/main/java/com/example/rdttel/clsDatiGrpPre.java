package com.example.rdttel;

public class clsDatiGrpPre {
	public String gruppo = "";
	public String inizio = "";
	public float mt;
	public int tOss, tCar, tInc, tPrd, tStr, tFer, tRot, tMan, tAlt;
	public int nFer, nRot, nMan, nAlt, nRoc, nSez;

	public void init_dati(clsMacchina mac, String gruppo, String inizio, float mt, int tOss, int tCar, int tInc, int tPrd, int tStr, int tFer, int tRot, int tMan, int tAlt,
			int nFer, int nRot, int nMan, int nAlt, int nRoc, int nSez)
	{
		this.gruppo = gruppo;
		this.inizio = inizio;
		this.mt = mt;
		this.tOss = tOss;
		this.tCar = tCar;
		this.tInc = tInc;
		this.tPrd = tPrd;
		this.tStr = tStr;
		this.tFer = tFer;
		this.tRot = tRot;
		this.tMan = tMan;
		this.tAlt = tAlt;
		this.nFer = nFer;
		this.nRot = nRot;
		this.nMan = nMan;
		this.nAlt = nAlt;
		this.nRoc = nRoc;
		this.nSez = nSez;
	}

	public Boolean inizio(clsMacchina mac, Boolean flag)
	{
		Boolean ret;
		try {
			globals g = globals.getInstance();
			MySQLiteHelper.myDataBase.execSQL("insert into dati_grp_ord (mac,gruppo,inizio,inizioSosp,mt,tOss,tCar,tInc,tPrd,tStr,tFer,tRot,tMan,tAlt,nFer,nRot,nMan,nAlt,nRoc,nSez)" +
					" VALUES (?,?,?,'',?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{mac.macchina, this.gruppo, this.inizio, this.mt, this.tOss, this.tCar, this.tInc, this.tPrd,
					this.tStr, this.tFer, this.tRot, this.tMan, this.tAlt, this.nFer, this.nRot, this.nMan, this.nAlt, this.nRoc, this.nSez});
			String cmd = "insert into OR_GRUPPI_DATI (gruppo,mac_id,dt_inizio,mt,tempo_oss,tempo_car,tempo_inc,tempo_prd,tempo_str,tempo_fer,tempo_rot,tempo_man,tempo_alt," +
					"n_fer,n_rot,n_man,n_alt,n_roc,n_sez) VALUES (" + Integer.parseInt(this.gruppo) + "," + mac.macchina + "," + g.format_data_ora(this.inizio, true, true) +
					",0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0)";
			String cmd1 = "UPDATE OR_GRUPPI SET in_orditura = 1 WHERE gruppo = " + Integer.parseInt(this.gruppo);
			g.esegui_query(mac.macchina, this.inizio, String.valueOf(costanti.CMD_INIZ_GRP_PRE), cmd, cmd1);
			mac.grp.inOrditura = true;
			mac.nrGrpSched--;
			mac.updateDatiPezDsp = true;
			g.writeError("Gruppo " + this.gruppo, "Inizio " + this.inizio);
			ret = true;
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal inizio gruppo", ex.toString());
			ret = false;
		}
		return ret;
	}

	public Boolean fine(clsMacchina mac, Boolean isFine)
	{
		Boolean ret;
		try {
			globals g = globals.getInstance();
			String data = g.get_datetime(System.currentTimeMillis(), true, true);
			String cmd = "UPDATE OR_GRUPPI_DATI set mt = " + String.valueOf(this.mt).replace(",", ".") + ",tempo_oss = " + this.tOss + ",tempo_car = " + this.tCar +
					",tempo_inc = " + this.tInc + ",tempo_prd = " + this.tPrd + ",tempo_str = " + this.tStr + ",tempo_fer = " + this.tFer + ",tempo_rot = " + this.tRot +
					",tempo_man = " + this.tMan + ",tempo_alt = " + this.tAlt + ",n_fer = " + this.nFer + ",n_rot = " + this.nRot + ",n_man = " + this.nMan +
					",n_alt = " + this.nAlt + ",n_roc = " + this.nRoc + ",n_sez = " + this.nSez +
					(isFine ? ",dt_fine = " + g.format_data_ora(data, true, true) : "") + " WHERE gruppo = " + Integer.parseInt(this.gruppo);
			String cmd1 = isFine ? "UPDATE OR_GRUPPI SET saldato = 1 WHERE gruppo = " + Integer.parseInt(this.gruppo) : "";
			g.esegui_query(mac.macchina, data, String.valueOf(costanti.CMD_INIZ_GRP_PRE), cmd, cmd1);
			if (isFine) {
				MySQLiteHelper.myDataBase.execSQL("delete from dati_grp_ord where mac = ? and gruppo = ?", new Object[]{mac.macchina, this.gruppo});
				clsDatiPrepFasi.chiudi_fasi(mac);
				mac.lstGrp.remove(mac.grp);
				mac.grp = null;
				mac.updateDatiPezDsp = true;
				g.writeError("Gruppo " + this.gruppo, "Fine " + data);
			} else
				MySQLiteHelper.myDataBase.execSQL("update dati_grp_ord set mt = ?,tOss = ?,tCar = ?,tInc = ?,tPrd = ?,tStr = ?,tFer = ?,tRot = ?,tMan = ?,tAlt = ?," +
						"nFer = ?,nRot = ?,nMan = ?,nAlt = ?,nRoc = ?,nSez = ? where mac = ? and gruppo = ?", new Object[]{this.mt, this.tOss, this.tCar, this.tInc, this.tPrd, this.tStr,
						this.tFer, this.tRot, this.tMan, this.tAlt, this.nFer, this.nRot, this.nMan, this.nAlt, this.nRoc, this.nSez, mac.macchina, this.gruppo});
			ret = true;
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal fine gruppo", ex.toString());
			ret = false;
		}
		return ret;
	}
}
