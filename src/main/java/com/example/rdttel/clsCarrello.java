package com.example.rdttel;

public class clsCarrello {
	public int carrello;
	public int nDsp;
	public float metri;
	public int tOss;
	public int tPrd;
	public int tFer;
	public int tVar;
	public int tAtt;
	public String inizio = "";

	public void init_dati(String num)
	{
		this.carrello = Integer.parseInt(num);
	}

	public Boolean inizio(clsMacchina mac)
	{
		Boolean ret;
		try {
			globals g = globals.getInstance();
			String data = g.get_datetime(System.currentTimeMillis(), true, true);
			String cmd = "update carrelli set dt_fine_cre = " + g.format_data_ora(data, true, true) + ",metri_cre = " + String.valueOf(this.metri).replace(",", ".") +
					",tempo_oss = " + this.tOss + ",tempo_produz = " + this.tPrd + ",tempo_ferma = " + this.tFer + ",tempo_varie = " + this.tVar + ",tempo_attre = " + this.tAtt +
					" where macchina = " + mac.macchina + " and dt_fine_cre is null";
			g.esegui_query(mac.macchina, data, String.valueOf(costanti.CMD_FINE_CAR_FIN), cmd, "");
			MySQLiteHelper.myDataBase.execSQL("delete from dati_carrelli where macchina = ?", new Object[]{mac.macchina});
			this.inizio = data;
			this.nDsp = 0;
			this.metri = 0f;
			this.tOss = 0;
			this.tPrd = 0;
			this.tFer = 0;
			this.tVar = 0;
			this.tAtt = 0;
			MySQLiteHelper.myDataBase.execSQL("insert into dati_carrelli (macchina,carrello,nDsp,inizio) VALUES (?,?,0,?)", new Object[]{mac.macchina, this.carrello, data});
			cmd = "update carrelli set macchina = " + mac.macchina + ",dt_inizio_cre = " + g.format_data_ora(data, true, true) + ",dt_fine_cre = null,nr_dispo_cre = 0" +
					" where carrello = " + this.carrello;
			g.esegui_query(mac.macchina, data, String.valueOf(costanti.CMD_INIZ_CAR_FIN), cmd, "");
			g.writeError("Carrello " + this.carrello, "Inizio " + data);
			ret = true;
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal inizio carrello", ex.toString());
			ret = false;
		}
		return ret;
	}
}
