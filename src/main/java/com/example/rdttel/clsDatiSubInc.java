package com.example.rdttel;

public class clsDatiSubInc {
	public int subbio;
	public int subbiello;
	public String inizio = "";
	public int tOss, tPrd, tFer, tRot, tMan, tAlt;
	public int nFer, nRot, nMan, nAlt;

	public void init_dati(clsMacchina mac, int subbio, int subbiello, String inizio, int tOss, int tPrd, int tFer, int tRot, int tMan, int tAlt,
			int nFer, int nRot, int nMan, int nAlt)
	{
		this.subbio = subbio;
		this.subbiello = subbiello;
		this.inizio = inizio;
		this.tOss = tOss;
		this.tPrd = tPrd;
		this.tFer = tFer;
		this.tRot = tRot;
		this.tMan = tMan;
		this.tAlt = tAlt;
		this.nFer = nFer;
		this.nRot = nRot;
		this.nMan = nMan;
		this.nAlt = nAlt;
	}

	public Boolean inizio(clsMacchina mac, Boolean flag)
	{
		Boolean ret;
		try {
			globals g = globals.getInstance();
			MySQLiteHelper.myDataBase.execSQL("insert into dati_sub_inc (macchina,subbio,subbiello,inizio,tOss,tPrd,tFer,tRot,tMan,tAlt,nFer,nRot,nMan,nAlt)" +
					" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{mac.macchina, this.subbio, this.subbiello, this.inizio, this.tOss, this.tPrd, this.tFer,
					this.tRot, this.tMan, this.tAlt, this.nFer, this.nRot, this.nMan, this.nAlt});
			String cmd = "insert into OR_INCORSATURA_DATI (mac_id,subbio,subbiello,dt_inizio,tempo_oss,tempo_prd,tempo_fer,tempo_rot,tempo_man,tempo_alt,n_fer,n_rot,n_man,n_alt)" +
					" VALUES (" + mac.macchina + "," + this.subbio + "," + this.subbiello + "," + g.format_data_ora(this.inizio, true, true) + ",0,0,0,0,0,0,0,0,0,0)";
			g.esegui_query(mac.macchina, this.inizio, String.valueOf(costanti.CMD_INIZ_GRP_PRE), cmd, "");
			g.writeError("Subbio " + this.subbio + "/" + this.subbiello, "Inizio incorsatura " + this.inizio);
			clsDatiPrepFasi.chiudi_fasi(mac);
			clsDatiPrepFasi fas = new clsDatiPrepFasi();
			fas.fase = mac.lstFasi.get(0).fase;
			fas.subbio = this.subbio;
			fas.subbiello = this.subbiello;
			mac.lstFasiR.add(fas);
			mac.fas = mac.lstFasi.get(0);
			mac.fase = fas.fase;
			mac.updateDatiPezDsp = true;
			ret = fas.inizio(mac);
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal inizio incorsatura", ex.toString());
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
			String cmd = "UPDATE OR_INCORSATURA_DATI set tempo_oss = " + this.tOss + ",tempo_prd = " + this.tPrd + ",tempo_fer = " + this.tFer + ",tempo_rot = " + this.tRot +
					",tempo_man = " + this.tMan + ",tempo_alt = " + this.tAlt + ",n_fer = " + this.nFer + ",n_rot = " + this.nRot + ",n_man = " + this.nMan + ",n_alt = " + this.nAlt +
					(isFine ? ",dt_fine = " + g.format_data_ora(data, true, true) : "") +
					" WHERE mac_id = " + mac.macchina + " and dt_inizio = " + g.format_data_ora(this.inizio, true, true);
			String cmd1 = isFine ? "UPDATE OR_GRUPPI_SUBBI SET incorsato = 1 WHERE subbio = " + this.subbio + " and subbiello = " + this.subbiello : "";
			g.esegui_query(mac.macchina, data, String.valueOf(costanti.CMD_INIZ_GRP_PRE), cmd, cmd1);
			if (isFine) {
				MySQLiteHelper.myDataBase.execSQL("delete from dati_sub_inc where macchina = ? and inizio = ?", new Object[]{mac.macchina, this.inizio});
				clsDatiPrepFasi.chiudi_fasi(mac);
				mac.subInc = null;
				mac.updateDatiPezDsp = true;
				g.writeError("Subbio " + this.subbio + "/" + this.subbiello, "Fine incorsatura " + data);
			} else
				MySQLiteHelper.myDataBase.execSQL("update dati_sub_inc set tOss = ?,tPrd = ?,tFer = ?,tRot = ?,tMan = ?,tAlt = ?,nFer = ?,nRot = ?,nMan = ?,nAlt = ? where macchina = ? and inizio = ?",
						new Object[]{this.tOss, this.tPrd, this.tFer, this.tRot, this.tMan, this.tAlt, this.nFer, this.nRot, this.nMan, this.nAlt, mac.macchina, this.inizio});
			ret = true;
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal fine incorsatura", ex.toString());
			ret = false;
		}
		return ret;
	}
}
