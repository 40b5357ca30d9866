package com.example.rdttel;

public class clsDatiPrepFasi {
	public int fase;
	public int gruppo;
	public int subbio;
	public int subbiello;
	public String inizio = "";
	public int tOss;
	public int tFer;
	public int tPrd;

	public Boolean inizio(clsMacchina mac)
	{
		Boolean ret;
		try {
			globals g = globals.getInstance();
			this.inizio = g.get_datetime(System.currentTimeMillis(), true, true);
			this.gruppo = (mac.isOrditoio && mac.grp != null) ? mac.grp.grp : 0;
			MySQLiteHelper.myDataBase.execSQL("insert into dati_fasi_pre (macchina,fase,gruppo,subbio,subbiello,inizio,tOss,tFer,tPrd) VALUES (?,?,?,?,?,?,0,0,0)",
					new Object[]{mac.macchina, this.fase, this.gruppo, this.subbio, this.subbiello, this.inizio});
			String cmd = "insert into OR_FASI_DATI (mac_id,fase,gruppo,subbio,subbiello,dt_inizio,tempo_oss,tempo_fer,tempo_prd) VALUES (" + mac.macchina + "," + this.fase + "," +
					this.gruppo + "," + this.subbio + "," + this.subbiello + "," + g.format_data_ora(this.inizio, true, true) + ",0,0,0)";
			g.esegui_query(mac.macchina, this.inizio, String.valueOf(costanti.CMD_NUOVA_FASE), cmd, "");
			ret = true;
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal inizio fase", ex.toString());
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
			String cmd = "update OR_FASI_DATI set tempo_oss = " + this.tOss + ",tempo_fer = " + this.tFer + ",tempo_prd = " + this.tPrd +
					(isFine ? ",dt_fine = " + g.format_data_ora(data, true, true) : "") +
					" where mac_id = " + mac.macchina + " and dt_inizio = " + g.format_data_ora(this.inizio, true, true);
			g.esegui_query(mac.macchina, data, String.valueOf(costanti.CMD_NUOVA_FASE), cmd, "");
			if (isFine)
				MySQLiteHelper.myDataBase.execSQL("delete from dati_fasi_pre where macchina = ? and inizio = ?", new Object[]{mac.macchina, this.inizio});
			else
				MySQLiteHelper.myDataBase.execSQL("update dati_fasi_pre set tOss = ?,tFer = ?,tPrd = ? where macchina = ? and inizio = ?",
						new Object[]{this.tOss, this.tFer, this.tPrd, mac.macchina, this.inizio});
			ret = true;
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal fine fase", ex.toString());
			ret = false;
		}
		return ret;
	}

	static void chiudi_fasi(clsMacchina mac)
	{
		if (mac.lstFasiR.size() > 0)
			mac.lstFasiR.get(mac.lstFasiR.size() - 1).fine(mac, true);
		mac.lstFasiR.clear();
		mac.fase = 0;
		mac.fas = null;
	}
}
