package com.example.rdttel;

public class clsDatiDspFil {
	public String dsp = "";
	public String sigla = "";
	public int out;
	public int outNew;
	public float titolo;
	public float titoloNew;
	public float kg;
	public float kg_disposti;
	public float kgNew;
	public int tipo_kg;
	public int sezione;
	public float gr_rocca;
	public String partita = "";
	public String articolo = "";
	public String colore = "";
	public String inizio = "";
	public String inizioRic = "";

	private static String sqlText(String s)
	{
		return String.valueOf(s).replace("'", "''");
	}

	private String chiave(clsMacchina mac)
	{
		return " where mac_id = " + mac.macchina + " and dsr_id = " + mac.ric.dsr + " and dsp_id = " + this.dsp + " and dsp_sigla = '" + sqlText(this.sigla) +
				"' and dt_inizio = " + globals.getInstance().format_data_ora(this.inizio, true, true);
	}

	public Boolean inizio(clsMacchina mac, String inizioRic, int nuovo)
	{
		Boolean ret;
		try {
			globals g = globals.getInstance();
			String data = g.get_datetime(System.currentTimeMillis(), true, true);
			this.inizio = data;
			this.inizioRic = inizioRic.equals("") ? mac.ric.inizio : inizioRic;
			this.kg = 0f;
			MySQLiteHelper.myDataBase.execSQL("insert into dati_dsp_fil (macchina,dsr,inizioRic,inizio,dsp,sigla,out,titolo,kg,kg_disposti,tipo_kg,sezione,gr_rocca,partita,articolo,colore)" +
					" VALUES (?,?,?,?,?,?,?,?,0,?,?,?,?,?,?,?)", new Object[]{mac.macchina, mac.ric.dsr, this.inizioRic, data, this.dsp, this.sigla, this.out, this.titolo,
					this.kg_disposti, this.tipo_kg, this.sezione, this.gr_rocca, this.partita, this.articolo, this.colore});
			String cmd = "insert into richieste_dsp (mac_id,dsr_id,dt_inizio_ric,dsp_id,dsp_sigla,dt_inizio,out,titolo,kg,metri,tipo_kg,sezione,gr_rocca,partita) VALUES (" +
					mac.macchina + "," + mac.ric.dsr + "," + g.format_data_ora(this.inizioRic, true, true) + "," + this.dsp + ",'" + sqlText(this.sigla) + "'," +
					g.format_data_ora(data, true, true) + "," + this.out + "," + String.valueOf(this.titolo).replace(",", ".") + ",0,0," + this.tipo_kg + "," + this.sezione + "," +
					String.valueOf(this.gr_rocca).replace(",", ".") + ",'" + sqlText(this.partita) + "')";
			int codice = (nuovo == 1) ? costanti.CMD_INIZ_DSP_FIL : g.funzione;
			g.esegui_query(mac.macchina, data, String.valueOf(codice), cmd, "");
			g.writeError("Disp." + g.cod_dsp_fil(this.dsp, this.sigla), "Inizio " + data + " teste " + this.out + " titolo " + this.titolo + " tipo_kg " + this.tipo_kg);
			ret = true;
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal inizio dsp_fil", ex.toString());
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
			float mt = mac.ric.metri * this.out / mac.ric.out;
			String cmd = "update richieste_dsp set kg = " + String.valueOf(this.kg).replace(",", ".") + ",metri = " + String.valueOf(mt).replace(",", ".") +
					(isFine ? ",dt_fine = " + g.format_data_ora(data, true, true) : "") + chiave(mac);
			g.esegui_query(mac.macchina, data, String.valueOf(costanti.CMD_FINE_DSP_FIL), cmd, "");
			if (isFine) {
				MySQLiteHelper.myDataBase.execSQL("delete from dati_dsp_fil where macchina = ? and inizio = ? and dsp = ? and sigla = ?", new Object[]{mac.macchina, this.inizio, this.dsp, this.sigla});
				g.writeError("Disp." + g.cod_dsp_fil(this.dsp, this.sigla), "Fine " + data + " kg " + this.kg);
			} else
				MySQLiteHelper.myDataBase.execSQL("update dati_dsp_fil set kg = ? where macchina = ? and inizio = ? and dsp = ? and sigla = ?", new Object[]{this.kg, mac.macchina, this.inizio, this.dsp, this.sigla});
			ret = true;
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal fine dsp_fil", ex.toString());
			ret = false;
		}
		return ret;
	}

	public void modifica_peso_rocca(clsMacchina mac)
	{
		try {
			globals g = globals.getInstance();
			this.gr_rocca = Float.parseFloat(g.num);
			MySQLiteHelper.myDataBase.execSQL("update dati_dsp_fil set gr_rocca = ? where macchina = ? and inizio = ? and dsp = ? and sigla = ?", new Object[]{this.gr_rocca, mac.macchina, this.inizio, this.dsp, this.sigla});
			g.esegui_query(mac.macchina, g.get_datetime(System.currentTimeMillis(), true, true), String.valueOf(costanti.CMD_PESOROCCA),
					"update richieste_dsp set gr_rocca = " + String.valueOf(this.gr_rocca).replace(",", ".") + chiave(mac), "");
			g.writeError("Disp." + g.cod_dsp_fil(this.dsp, this.sigla), "Peso rocca " + this.gr_rocca);
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal modifica_peso_rocca", ex.toString());
		}
	}
}
