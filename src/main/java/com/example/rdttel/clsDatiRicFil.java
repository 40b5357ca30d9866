package com.example.rdttel;

import java.util.ArrayList;

public class clsDatiRicFil {
	public int dsr;
	public int out;
	public float metri;
	public int tOss;
	public int tFer;
	public int[] tFam = new int[7];
	public String inizio = "";
	public ArrayList<clsDatiDspFil> lstDspFil = new ArrayList<clsDatiDspFil>();

	private String chiave(clsMacchina mac)
	{
		return " where mac_id = " + mac.macchina + " and dsr_id = " + this.dsr + " and dt_inizio = " + globals.getInstance().format_data_ora(this.inizio, true, true);
	}

	private String testo_tFam()
	{
		String fam = "";
		for (int i = 0; i < tFam.length; i++)
			fam += (i > 0 ? "," : "") + tFam[i];
		return fam;
	}

	public Boolean inizio(clsMacchina mac, Boolean stessaRichiesta)
	{
		Boolean ret;
		try {
			globals g = globals.getInstance();
			String data = g.get_datetime(System.currentTimeMillis(), true, true);
			String cmd1 = "";
			if (!stessaRichiesta) {
				this.dsr = mac.dsr + 1;
				mac.dsr = this.dsr;
				cmd1 = "update macchine set dsr_id = " + this.dsr + " where mac_id = " + mac.macchina;
			}
			this.inizio = data;
			this.metri = 0f;
			this.tOss = 0;
			this.tFer = 0;
			this.tFam = new int[7];
			MySQLiteHelper.myDataBase.execSQL("insert into dati_ric_fil (macchina,dsr,inizio,out,metri,tOss,tFer,tFam) VALUES (?,?,?,?,0,0,0,?)",
					new Object[]{mac.macchina, this.dsr, data, this.out, testo_tFam()});
			String cmd = "insert into richieste (mac_id,dsr_id,dt_inizio,out,metri,tempo_oss,tempo_fer) VALUES (" + mac.macchina + "," + this.dsr + "," +
					g.format_data_ora(data, true, true) + "," + this.out + ",0,0,0)";
			g.esegui_query(mac.macchina, data, String.valueOf(costanti.CMD_INIZ_RIC_FIL), cmd, cmd1);
			g.writeError("Richiesta " + this.dsr, "Inizio " + data + " teste " + this.out);
			ret = true;
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal inizio ric_fil", ex.toString());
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
			String cmd = "update richieste set out = " + this.out + ",metri = " + String.valueOf(this.metri).replace(",", ".") + ",tempo_oss = " + this.tOss + ",tempo_fer = " + this.tFer;
			for (int i = 0; i < tFam.length; i++)
				cmd += ",tempo_fam" + (i + 1) + " = " + tFam[i];
			cmd += (isFine ? ",dt_fine = " + g.format_data_ora(data, true, true) : "") + chiave(mac);
			g.esegui_query(mac.macchina, data, String.valueOf(costanti.CMD_FINE_RIC_FIL), cmd, "");
			if (isFine) {
				MySQLiteHelper.myDataBase.execSQL("delete from dati_ric_fil where macchina = ? and inizio = ?", new Object[]{mac.macchina, this.inizio});
				g.writeError("Richiesta " + this.dsr, "Fine " + data);
			} else
				MySQLiteHelper.myDataBase.execSQL("update dati_ric_fil set out = ?,metri = ?,tOss = ?,tFer = ?,tFam = ? where macchina = ? and inizio = ?",
						new Object[]{this.out, this.metri, this.tOss, this.tFer, testo_tFam(), mac.macchina, this.inizio});
			ret = true;
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal fine ric_fil", ex.toString());
			ret = false;
		}
		return ret;
	}

	public void update_richiesta(clsMacchina mac, clsDatiDspFil dsp)
	{
		try {
			globals g = globals.getInstance();
			this.out += dsp.out;
			MySQLiteHelper.myDataBase.execSQL("update dati_ric_fil set out = ? where macchina = ? and inizio = ?", new Object[]{this.out, mac.macchina, this.inizio});
			g.esegui_query(mac.macchina, g.get_datetime(System.currentTimeMillis(), true, true), String.valueOf(costanti.CMD_INIZ_RIC_FIL),
					"update richieste set out = " + this.out + chiave(mac), "");
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal update_richiesta", ex.toString());
		}
	}
}
