/*
 * Tracks one lot on one machine, identified by dit, rep, num and prg, and keeps running counters
 * of times, stops, meters, kilograms and weighed packages. A local SQLite row in dati_dsp_fin,
 * keyed by machine and the inizio timestamp, mirrors the in-memory state, while remote tables get
 * their statements through globals.esegui_query. inizio opens the record, peso_collo adds each
 * package and then calls fine with isFine false to push the running counters, and fine with isFine
 * true closes the record. peso_collo_modifica and cancella_collo correct a past package either in
 * memory or in older remote rows, depending on when that package ended. Several inputs come from
 * shared globals fields (num, prg, rep, fuoriMisura, controlli, ristampaCollo), so callers must
 * set them before calling.
 */
package com.example.rdttel;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * Mutable per-record state; one instance per active lot on a machine, filled by one of the
 * init_dati overloads before inizio or fine are called.
 */
public class clsDatiDspFin {
	/**
	 * prg and num are concatenated unquoted into every SQL filter, so they must hold numeric text
	 * for the statements to parse; dit and rep are quoted.
	 */
	public String prg;
	public String dit;
	public String rep;
	public String num;
	/**
	 * Package number written to disp_macchina and disp_carrelli; inizio overwrites it only when
	 * given a value above zero.
	 */
	public int pezza;
	public int progressivo;
	/**
	 * lavPrg goes into the progressivo column and lavCod into the lavorazione column of
	 * dati_dsp_fin; the Dopo pair is the step that follows.
	 */
	public int lavPrg;
	public int lavCod;
	public int lavPrgDopo;
	public int lavCodDopo;
	public String lavDescr;
	public String articolo;
	public String colore;
	/**
	 * Start timestamp from g.get_datetime. Together with the machine it is the key of the local
	 * dati_dsp_fin row, and the package methods parse it with Long.parseLong, so it must be all
	 * digits.
	 */
	public String inizio;
	/**
	 * Start of the package being built; an empty value makes peso_collo use the weighing time,
	 * giving that package zero duration.
	 */
	public String inizioCollo = "";
	/**
	 * End time of the last full closing, set by fine.
	 */
	public String dataSave;
	public float mt_disposti;
	public float kg_disposti;
	/**
	 * Stop, varie and attrezzaggio counts and times, plus observed (tOss) and production (tPrd)
	 * time; init_tempi zeroes them all and fine writes them out.
	 */
	public int nFer;
	public int tFer;
	public int tOss;
	public int tPrd;
	public int nVar;
	public int tVar;
	public int nAtt;
	public int tAtt;
	public float mt_greggi;
	public float metri_fine;
	/**
	 * metri, chili and nrColli cover the current record only, while metriTot, chiliTot and
	 * nrColliTot survive init_dati(false) and span the whole lot.
	 */
	public float metri;
	public float chili;
	public float metriTot;
	public float chiliTot;
	public String flgRilav;
	public int nrColli;
	public String flgGest;
	public String lstPezze;
	public String note = "";
	/**
	 * One-step undo: peso_collo shifts ultimo into penultimo and cancella_collo moves it back.
	 */
	public int nrColloUltimo;
	public int nrColloPenultimo;
	public int colli;
	public int altezza;
	public int lunghezza;
	public int numero;
	public int pesomt2;
	public String um;
	public float percPeso;
	/**
	 * Tare in kilograms. It is stored as an int of hundredths in the carrello column, so 1250 read
	 * back becomes 12.5.
	 */
	public float tara;
	public String art_descr;
	public String col_descr;
	public int nrColliTot;
	/**
	 * Counts only packages whose causale code is above 102.
	 */
	public int nrColliCausale;
	/**
	 * Set at the start of a record when a stop is open on the machine.
	 */
	public Boolean changeIniz = false;
	public boolean waitPezze=false;
	ArrayList<Float> lstPezzeMetri = new ArrayList<Float>();
	public Boolean deleted = false;
	public Boolean noPrintCollo = false;
	public Boolean noPrintPLCliente = false;
	
	/**
	 * Values written to the gest and flg_gest columns: LAV_INIZ marks a started record and
	 * LAV_FINE_ING is stored in flgGest when fine closes with isFineUsc.
	 */
	final static public String LAV_FINE_ING = "9";
	final static public String LAV_FINE = "0";
	final static public String LAV_INIZ = "2";
	
	/**
	 * flg_gest codes for a split package; the second one is chosen when a reprint is requested.
	 */
	final static public String FIN_PEZZA_SDOPPIAMENTO = "3";
	final static public String FIN_PEZZA_SDOPPIAMENTO_CON_STAMPA = "4";
	
	/**
	 * Restores a record from stored values, copying every argument into its field. carrello is
	 * used only as the tare source, and only for the cliMAI customer.
	 */
	public void init_dati(String dit, String rep, String num, String prg,int pezza ,int lavPrg, int lavCod, String lavDescr,int lavCodDopo, int lavPrgDopo,String articolo, String colore, float mt_disposti, float kg_disposti,
			int carrello, String dt_inizio, int tempo_oss, int tempo_produz, int tempo_ferma, int tempo_var, int tempo_att,int nr_ferma, int nr_varie, int nr_att,
			float metri,float metri_fine,String flgRilav, int rotoli,String flgGest,String inizioCollo,int colli,int altezza,int lunghezza,int numero,int pesomt2,String um,float percPeso,float chili, String art_descr, String col_descr)
	{
		this.dit = dit;
		this.rep = rep;
		this.num = num;
		this.prg = prg;
		this.mt_disposti = mt_disposti;
		this.kg_disposti = kg_disposti;
		this.pezza = pezza;
		this.lavPrg = lavPrg;
		this.lavCod = lavCod;
		this.lavDescr = lavDescr;
		this.lavCodDopo = lavCodDopo;
		this.lavPrgDopo = lavPrgDopo;
		this.articolo = articolo;
		this.colore = colore;
		this.tOss = tempo_oss;
		this.tPrd = tempo_produz;
		this.tFer = tempo_ferma;
		this.tVar = tempo_var;
		this.tAtt = tempo_att;
		this.nFer = nr_ferma;
		this.nVar = nr_varie;
		this.nAtt = nr_att;
		this.metri = metri;
		this.chili = chili;
		this.metri_fine = metri_fine;
		this.flgRilav = flgRilav;
		this.nrColli = rotoli;
		this.flgGest = flgGest;
		this.inizio = dt_inizio;
		this.inizioCollo = inizioCollo;
		this.colli = colli;
		this.altezza = altezza;
		this.lunghezza = lunghezza;
		this.numero = numero;
		this.pesomt2 = pesomt2;
		this.um = um;
		this.percPeso = percPeso;
		this.art_descr = art_descr;
		this.col_descr = col_descr;
		// The stored tare is in hundredths, so carrello 1234 gives tara 12.34.
		if(globals.getInstance().prm.cliente==clsParametri.cliMAI)
			this.tara = (float)carrello/100;
	}

	/**
	 * Sets up a fresh record from its keys and targets, marks it as not reworked ("N") and zeroes
	 * every counter, including the lot totals, through init_dati(true).
	 */
	public void init_dati(String dit, String rep, String num, String prg, float mt_disposti, float mt_greggi, float kg_disposti,int pezza, int lavCod, String lavDescr,int lavPrg, 
			int lavCodDopo, int lavPrgDopo,String articolo, String colore)
	{
		this.dit = dit;
		this.rep = rep;
		this.num = num;
		this.prg = prg;
		this.mt_disposti = mt_disposti;
		this.mt_greggi = mt_greggi;
		this.kg_disposti = kg_disposti;
		this.pezza = pezza;
		this.lavCod = lavCod;
		this.lavDescr = lavDescr;
		this.lavPrg = lavPrg;
		this.lavCodDopo = lavCodDopo;
		this.lavPrgDopo = lavPrgDopo;
		this.articolo = articolo;
		this.colore = colore;
		this.flgRilav = "N"; 
		this.init_dati(true);
	}	

	/**
	 * Resets the current record's meters, kilograms, package count and times. With tutto false the
	 * lot totals are kept, so a new record on the same lot continues them; a null argument fails
	 * on unboxing.
	 */
	public void init_dati(Boolean tutto)
	{
		this.metri = 0f;
		this.chili = 0f;
		this.nrColli = 0;
		this.init_tempi();
		if(tutto) {
			this.metriTot = 0f;
			this.chiliTot = 0f;
			this.nrColliTot = 0;
			this.nrColliCausale = 0;						
		}
	}	
	
	/**
	 * Zeroes every time and event counter; nothing is written to the database here.
	 */
	public void init_tempi()
	{
		this.tOss = 0;
		this.tPrd = 0;
		this.tFer = 0;
		this.tVar = 0;
		this.tAtt = 0;
		this.nFer = 0;
		this.nVar = 0;
		this.nAtt = 0;
	}
	
		/**
		 * Inserts the local dati_dsp_fin row with bound parameters. Returns false after logging if
		 * the statement throws.
		 */
		public Boolean insert_dati_dsp_fin(clsMacchina mac)
		{
			Boolean ret;
			try {
				globals g = globals.getInstance();
				String myQuery = "insert into dati_dsp_fin (macchina,dit,rep,num,prg,pezza,progressivo,lavorazione,lavDescr,prgDopo,lavDopo,articolo,colore,mtDisposti,kgDisposti,colli,altezza,lunghezza,numero" +
						",pesomt2,um,inizioRotolo,carrello,nrRotoli,inizio,rilav,gest";
				if(g.prm.cliente==clsParametri.cliMAI)
					myQuery += ",mtFine";
				myQuery +=	") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" + (g.prm.cliente==clsParametri.cliMAI ? ",?" : "") + ")";
				// The order must follow the column list exactly. For example, the trolley number
				// fills carrello, nrColli fills nrRotoli, and LAV_INIZ fills gest.
				ArrayList<Object> par = new ArrayList<Object>(java.util.Arrays.asList(mac.macchina, this.dit, this.rep, this.num, this.prg, this.pezza,
					this.lavPrg, this.lavCod, this.lavDescr, this.lavPrgDopo, this.lavCodDopo, this.articolo, this.colore, this.mt_disposti, this.kg_disposti,
					this.colli, this.altezza, this.lunghezza, this.numero, this.pesomt2, this.um, this.inizioCollo, mac.carUsc.carrello,
					this.nrColli, this.inizio, this.flgRilav, LAV_INIZ));
				// Fills the extra mtFine placeholder with percPeso.
				if(g.prm.cliente==clsParametri.cliMAI)
					par.add(percPeso);
				MySQLiteHelper.myDataBase.execSQL(myQuery, par.toArray());
				ret = true;
			}catch(Exception ex){
				globals.getInstance().writeError("Fatal insert_dati_dsp_fin", ex.toString());
				ret=false;
			}
			return ret;			
		}

	
	/**
	 * Starts a record: stamps the time, writes the local row, then queues remote inserts for the
	 * lot, the machine activity, the packing list and the trolley. Returns false if any step
	 * throws.
	 */
	public Boolean inizio(clsMacchina mac,int pezza,Boolean creaLav)
	{
		Boolean ret;
		try {
			String cmd = "", cmd1 = "";
			globals g = globals.getInstance();
			this.inizio = g.get_datetime(System.currentTimeMillis(),true,true); 
			// For cliMAI the first package starts together with the record, and when no record is
			// active on the machine the shared weight input g.num is reset to "0".
			if(g.prm.cliente==clsParametri.cliMAI) {//controllo se posso modificare le fasi di inizio e di fine
				this.inizioCollo = this.inizio;
				if(mac.lstDspFin.size()==0)
					g.num = "0";
			}
			if(pezza>0)
				this.pezza =pezza;
			// The local row is written first; if it fails nothing is queued remotely.
			if(insert_dati_dsp_fin(mac)==false)
				return false;
			// creaLav adds the work step to disp_lavorazioni, using lavPrg both as progressivo and
			// as sequenza; cmd1 is still empty here, so only one statement is queued.
			if(creaLav) {
				cmd = "Insert into disp_lavorazioni (dsp_dit,dsp_rep,dsp_num,dsp_prg,progressivo,lavorazione,articolo,sequenza) VALUES ('" + this.dit + "','" + this.rep + "'," + 
						this.num + "," + this.prg + "," + String.valueOf(this.lavPrg) + "," + String.valueOf(this.lavCod) + 
						",'" + this.articolo.replace("'", "''") +  "'," + String.valueOf(this.lavPrg) + ")";			
				g.esegui_query(mac.macchina, this.inizio,String.valueOf(costanti.CMD_INIZ_DSP_FIN),cmd,cmd1);
			}
			// The IF NOT EXISTS guard keeps at most one packing-list row per lot, even when inizio
			// runs again for the same lot; other customers send an empty second command.
			if(g.prm.cliente==clsParametri.cliMAI) {	
				//inserisco packing list cliente
				cmd1 = "IF NOT EXISTS (SELECT * FROM disp_packingList WHERE dsp_dit='" + this.dit + "' and dsp_rep='" + this.rep + "' and dsp_num=" + this.num + " and dsp_prg=" + this.prg +
						") Insert into disp_packingList (dsp_dit,dsp_rep,dsp_num,dsp_prg,macchina,inizio) VALUES ('" + this.dit + "','" + this.rep + "'," + 
						this.num + "," + this.prg + "," + mac.macchina + "," + g.format_data_ora(this.inizio, true, true)+ ")";				
			}else 
				cmd1 = "";//resetto comando packing
			// flg_gest '2' marks the row as started. addetto is zero-padded to four digits, so
			// add_id 7 becomes '0007'.
			cmd = "insert into disp_macchina (flg_gest,reparto,dsp_dit,dsp_rep,dsp_num,dsp_prg,progressivo,lavorazione,progress_dopo,lavoraz_dopo" +
					",lav_fatte,carrello,macchina,addetto,dt_inizio,flg_rilav,pezza) VALUES" + 
					" ('2','" + mac.reparto + "','" + this.dit + "','" + this.rep + "'," + this.num + "," + this.prg + "," + this.lavPrg + "," + this.lavCod + "," 
					+ this.lavPrgDopo + "," + this.lavCodDopo + ",''," + String.valueOf(mac.carUsc.carrello)+ "," 
					+ mac.macchina + ",'" + String.format("%04d", mac.datiTur.add_id) + "'," + g.format_data_ora(this.inizio, true, true) + ",'" + this.flgRilav + "'," + String.valueOf(this.pezza) + ")"; 
			g.esegui_query(mac.macchina, this.inizio,String.valueOf(costanti.CMD_INIZ_DSP_FIN),cmd,cmd1);
			g.writeError("Disp."+this.rep+this.num+"."+this.prg,"Inizio " + this.inizio);
			g.writeError("Disp."+this.rep+this.num+"."+this.prg,cmd);
			// The trolley counter is raised before the disp_carrelli row is built, so that row's
			// progressivo is the new count: nDsp 2 gives progressivo 3.
			if(mac.carUsc.carrello > 0)
			{
				mac.carUsc.nDsp++;
				MySQLiteHelper.eseguiSQL("update dati_carrelli set nDsp = nDsp + 1 WHERE carrello = " + String.valueOf(mac.carUsc.carrello));
				cmd = "update carrelli set nr_dispo_cre = nr_dispo_cre + 1 where carrello = " + mac.carUsc.carrello; 
				cmd1 = "insert into disp_carrelli (dsp_dit,dsp_rep,dsp_num,dsp_prg,pezza,carrello,dt_inizio_cre,progressivo_da,lavorazione_da,metri_da,progressivo) VALUES " +
				"('" + this.dit + "','" + this.rep + "'," + this.num + "," + this.prg +"," +String.valueOf(this.pezza)+ "," + 
				String.valueOf(mac.carUsc.carrello) + "," + g.format_data_ora(this.inizio, true,true) + "," + String.valueOf(this.lavPrg) + "," + String.valueOf(this.lavCod) + ",0," + String.valueOf(mac.carUsc.nDsp) + ")";		
				g.esegui_query(mac.macchina,this.inizio,String.valueOf(costanti.CMD_INIZ_DSP_FIN),cmd,cmd1);
			}
			// Closes the open stop automatically only when all of these hold: no counting by
			// turns, a customer other than cliMAI, no active encoder, address 0, and a stop that
			// is not the running state.
			if(mac.conti_giro == 0 && g.prm.cliente!=clsParametri.cliMAI && mac.encAttivo==false && mac.myAddress==0 && mac.datiFer.id!=g.stato_marcia)// Auto chiusura fermata
					mac.datiFer.chiudi_fermata(mac, true,0L);
			// Writes "articolo/colore" into PartProgram.txt under Download, inside an Operatore
			// subfolder for machine "6". The old file is deleted first so createNewFile succeeds.
			// A write failure is only logged and does not fail inizio.
			if(costanti.Linea7Maiano || (g.prm.cliente==clsParametri.cliMAI && mac.macchina.equals("6"))) {
				String nomeFile = "";
				String line = this.articolo + "/" + this.colore;
				try {
					nomeFile = Environment.getExternalStorageDirectory().toString()+"/Download/";
					if(mac.macchina.equals("6"))
						nomeFile += "Operatore/";					
					nomeFile += "PartProgram.txt";
					File file = new File(nomeFile);
					if(file.exists())
						file.delete();
					if(file.createNewFile()) {
						FileWriter fr= new FileWriter(nomeFile);
						fr.write(line);
						fr.close();
						g.writeError("File", "Creato file " + nomeFile + " con " + line);
					}
				}catch(Exception exf) {
					g.writeError("Fatal scrittura "+nomeFile, exf.toString());
				}	
				// Machine 6 reloads its recipe right after the file is written.
				if(mac.macchina.equals("6"))//leggo subito la ricetta
					mac.leggi_ricetta_linea_6_7();
			}
			if(g.prm.cliente==clsParametri.cliMAI)//Gestione fermata inizi collo
				changeIniz = mac.datiFer.id != g.stato_marcia;			
			ret = true;					
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal inizio dsp_fin", ex.toString());
			ret=false;
		}
		return ret;			
	}
	
	/**
	 * Saves metri_fine to the local row and to the matching disp_macchina row, which is found by
	 * machine and start time; the remote command uses code 71.
	 */
	public void metri_fine(clsMacchina mac)
	{
		globals g = globals.getInstance();		
		String cmd = "update dati_dsp_fin set mtFine = " +String.valueOf(metri_fine).replace(",", ".")+ " WHERE macchina = '" + mac.macchina + "' and inizio = '" + this.inizio + "'";
		MySQLiteHelper.eseguiSQL(cmd);
		cmd = "update disp_macchina set metri_fine_car = " + String.valueOf(metri_fine).replace(",", ".") + " where macchina = " + mac.macchina + " and dt_inizio = " + g.format_data_ora(this.inizio, true, true);	
		g.esegui_query(mac.macchina,g.get_datetime(System.currentTimeMillis(),true,true),String.valueOf(71),cmd,"");		
	}
	
	/**
	 * With isFine false, pushes the current counters to the local and remote rows as a progress
	 * update (peso_collo and cancella_collo call it this way). With isFine true it also closes the
	 * record. isFineUsc closes without writing times to disp_macchina and leaves flgGest at
	 * LAV_FINE_ING.
	 */
	public Boolean fine(clsMacchina mac, Boolean isFine,Boolean isFineUsc)
	{
		Boolean ret;
		try {
			globals g = globals.getInstance();
			String cmd,cmd1="",data ="";
			data = g.get_datetime(System.currentTimeMillis(),true,true);
			// For cliMAI, closing while a stop is open moves the end back. With tOss 600 and a
			// stop of 120, the end becomes the stop start and tOss drops to 480. If tOss is
			// shorter than the stop, the end becomes inizio and the times are zeroed.
			if(g.prm.cliente==clsParametri.cliMAI) {//Controllo fine collo
				if(isFine)
				{
					if(mac.datiFer.id != g.stato_marcia) {//ho inserito una  fermata
						if(this.tOss >= mac.datiFer.tempo) {
							g.writeError("Disp."+this.rep+this.num+"."+this.prg,"Cambio fine da " + data + " a " + mac.datiFer.inizio);
							data = mac.datiFer.inizio;
							this.tOss -= mac.datiFer.tempo;
							this.tFer -= mac.datiFer.tempo;
						}else {
							g.writeError("Disp."+this.rep+this.num+"."+this.prg,"Cambio fine da " + data + " a " + this.inizio);
							data = this.inizio;
							this.tOss = 0;
							this.tPrd = 0;
							this.tFer = 0;
						}					
						// Existing packages whose start or end falls after the new end are pulled
						// back to it, so no package extends past the record.
						if(this.nrColli>0) {//Sposto il termine fasi di tutti i colli esistenti
							g.writeError("fine collo", "sposto");
							cmd = "UPDATE disp_pezze SET inizio = " + g.format_data_ora(data, true, true) + " WHERE macchina = " + mac.macchina + " and inizio >" + g.format_data_ora(data, true, true) + " and dsp_dit='" + this.dit + "' and dsp_rep='" + this.rep +
									"' and dsp_num="+this.num+" and dsp_prg="+this.prg;
							cmd1 = "UPDATE disp_pezze SET fine = " + g.format_data_ora(data, true, true) + " WHERE macchina = " + mac.macchina + " and fine >" + g.format_data_ora(data, true, true) + " and dsp_dit='" + this.dit + "' and dsp_rep='" + this.rep +
									"' and dsp_num="+this.num+" and dsp_prg="+this.prg;
							g.writeError("Change",cmd);
							g.writeError("Change",cmd1);
							g.esegui_query(g.macSel.macchina, data, String.valueOf(75), cmd,cmd1);
						}
					}
				}					
			}
			String perFine = "";
			String perFine1 = "";
			cmd1 = "";
			if(isFine)
			{
				// Kilograms are derived in proportion to the meters: 50 m of 100 m planned at 200
				// kg gives 100 kg. Because the division is in floats, an mt_disposti of 0 yields
				// infinity or NaN instead of throwing.
				if(g.prm.cliente!=clsParametri.cliMAI)
					this.chili = this.metri * this.kg_disposti / this.mt_disposti;
				if(mac.carUsc.carrello > 0)
					mac.carUsc.metri += this.mt_disposti;
				// When the machine has a length set and this is not an isFineUsc close, the record
				// is only flagged '9', in both tables, and gets no dt_fine.
				if(mac.lunghezza!=0 && !isFineUsc)
				{
					perFine = "flg_gest='9'";
					perFine1 = ",gest='9'";
				}
				else
				{	
					if(g.prm.cliente==clsParametri.cliMAI) {
						this.note = this.note.replace(",", "").replace("'", "''");
						if(this.note.length()>100)
							this.note = this.note.substring(0,100);
						perFine="commento='"+this.note;
						mac.fineUltima = data;
						mac.dispoUltima =g.cod_dsp_fin(this.rep, this.num, this.prg);
						// The print code depends on noPrintPLCliente and on whether the shared
						// g.prg is "0". For example, printing allowed with g.prg "0" gives "7",
						// and printing suppressed with another value gives
						// FIN_PEZZA_SDOPPIAMENTO_CON_STAMPA.
						String tipoStampa = noPrintPLCliente ? (g.prg.equals("0") ? FIN_PEZZA_SDOPPIAMENTO : FIN_PEZZA_SDOPPIAMENTO_CON_STAMPA) : (g.prg.equals("0") ? "7" : "8");						
						perFine += "',flg_gest = '"+tipoStampa;
						// The packing list adds this record's times to its totals but replaces
						// chili with the lot total chiliTot.
						cmd1 = "update disp_packingList set fine = " + g.format_data_ora(data, true, true)+ ",tOss = tOss+" +String.valueOf(this.tOss)+ ",tPrd = tPrd+" +String.valueOf(this.tPrd)+ ",chili = " +String.valueOf(this.chiliTot).replace(",", ".")+" WHERE macchina = " + mac.macchina + " AND dsp_dit = '"+ this.dit + "' AND dsp_rep = '"+ this.rep + "' and dsp_num = "+ this.num + " and dsp_prg = "+ this.prg;
					}else {
						perFine = "flg_gest='0";
						// With conti_giro 0, the planned meters are taken as the produced meters.
						if(mac.conti_giro==0)
							this.metri = this.mt_disposti;
					}	
					perFine += "',dt_fine = " + g.format_data_ora(data, true, true) ;
				}
			}
			cmd = "update dati_dsp_fin set tOss = "+String.valueOf(this.tOss)+ ",tPrd = "+String.valueOf(this.tPrd)+ ",tVar = "+String.valueOf(this.tVar)+ 
					",tAtt = "+String.valueOf(this.tAtt)+ ",tFer = "+String.valueOf(this.tFer)+ ",nVar = "+String.valueOf(this.nVar) + ",nAtt = "+String.valueOf(this.nAtt) + 
					",nFer = "+String.valueOf(this.nFer) + ",chili = "+String.valueOf(this.chili).replace(",", ".");
			//Salvo metri letti da PLC fuso collo
			if(!(mac==g.macSel && g.prm.cliente == clsParametri.cliOLM && mac.isMetriPLC && mac.lstDspFin.size()==1))
				cmd+=",metri = " +String.valueOf(this.metri).replace(",", ".");
			// perFine1 is non-empty only in the '9' branch.
			cmd += perFine1 +" WHERE macchina = '" + mac.macchina + "' and inizio = '" + this.inizio+"'";
			
			MySQLiteHelper.eseguiSQL(cmd);
			// perFine is empty on a progress update, so the comma is added only when both parts
			// are present.
			cmd = "update disp_macchina set " + perFine;
			if(!isFineUsc)
			{						
				if(!perFine.equals(""))
					cmd += ",";		
				cmd += "tempo_oss = "+String.valueOf(this.tOss)+ ",tempo_produz = "+String.valueOf(this.tPrd)+ ",tempo_varie = "+
				String.valueOf(this.tVar)+ ",tempo_attre = "+String.valueOf(this.tAtt)+ ",tempo_ferma = "+
				String.valueOf(this.tFer)+ ",nr_varie = "+String.valueOf(this.nVar) + ",nr_attre = "+
			 	String.valueOf(this.nAtt) + ",nr_ferma = "+String.valueOf(this.nFer) + 
			 	",nr_rotoli = "+String.valueOf(this.nrColli) + ",chili = "+String.valueOf(this.chili).replace(",", ".");
				if(!(mac==g.macSel && g.prm.cliente == clsParametri.cliOLM && mac.isMetriPLC && mac.lstDspFin.size()==1))
					cmd+=",metri = " +String.valueOf(this.metri).replace(",", ".");
			}
			cmd += " where macchina = " + mac.macchina + " and dt_inizio = " + g.format_data_ora(this.inizio, true, true) + " and dsp_dit = '" + this.dit + "' and dsp_rep = '" + this.rep + "' and dsp_num = " + this.num + " and dsp_prg = " + this.prg;	
			g.writeError("Lav.",cmd);
			// The packing-list update travels in the same queued call as the disp_macchina update.
			g.esegui_query(mac.macchina,data,String.valueOf(costanti.CMD_FINE_DSP_FIN),cmd,cmd1);
			if(isFine)
			{
				g.writeError("Disp."+this.rep+this.num+"."+this.prg,"Fine " + perFine);
				if(!isFineUsc)
				{
					// Shift totals receive meters and kilograms here only when they were not
					// already added package by package, which happens for cliMAI.
					mac.datiTur.nDsp++;
					if(mac.conti_giro==0 && g.prm.cliente!=clsParametri.cliMAI) {
						mac.datiTur.metri += this.metri;
						mac.datiTur.chili += this.chili;
					}
					
					if(mac.carUsc.carrello > 0)
					{						
						cmd = "update disp_carrelli set dt_fine_cre = " + g.format_data_ora(data, true,true)+ 
						",metri_da = " + String.valueOf(this.metri).replace(",", ".")+
					    " Where carrello = "+ String.valueOf(mac.carUsc.carrello) + " and dsp_dit = '"+this.dit+
						"' and dsp_rep = '"+this.rep+"'  and dsp_num = "+this.num+" and dsp_prg = "+this.prg;
						g.esegui_query(mac.macchina,data,String.valueOf(costanti.CMD_FINE_DSP_FIN),cmd,"");						
					}
					else if(g.prm.cliente==clsParametri.cliMAI  && this.metri==0 && this.chili==0) {
						g.writeError("Disp."+this.rep+this.num+"."+this.prg,"Cancello lav. inizio " + this.inizio);
						String cmd2 = "Delete from disp_macchina where macchina = " + mac.macchina+" and dt_inizio = "+g.format_data_ora(this.inizio, true, true)+" and dsp_dit = '"+this.dit+
								"' and dsp_rep = '"+this.rep+"' and dsp_num = "+this.num+" and dsp_prg = "+this.prg;						
								g.esegui_query(mac.macchina,data,String.valueOf(costanti.CMD_FINE_DSP_FIN),cmd2,"");
					}					
				}
				// Inside this block isFine is true, so the local row is removed on every closing.
				if(mac.conti_giro==0 || isFine)//cancello dsp
					MySQLiteHelper.eseguiSQL("delete from dati_dsp_fin WHERE macchina = '" + mac.macchina + "' and inizio = '" + this.inizio + "'");
				if(isFineUsc == true)
					this.flgGest = LAV_FINE_ING;
				else if (isFine == true){	
					// Opens a new stop when this was the only active record and the machine is
					// running, under the same conditions as the automatic close in inizio.
					if(mac.conti_giro == 0 && g.prm.cliente!=clsParametri.cliMAI && mac.encAttivo==false && mac.myAddress==0 && mac.datiFer.id==g.stato_marcia && mac.lstDspFin.size()==1)
						mac.datiFer.apri_fermata(0,0,mac);							
					this.dataSave = data;
				}	
				g.macSel.updateDatiPezDsp = true;
			}		
			ret=true;
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal fine dsp_fin", ex.toString());
			ret=false;
		}
		return ret;			
	}

	// Modifica peso e metri di un collo già registrato
	public Boolean peso_collo_modifica(clsMacchina mac,clsCollo col)
	{
		Boolean ret;
		try {
			// Recomputes a weighed package's meters from the new weight in g.num (or its sizes),
			// then applies the difference to whichever totals hold the package: in-memory ones or
			// past remote rows.
			globals g = globals.getInstance();
			g.writeError("Modifica collo prima", "Dsp " + this.rep + this.num + "." + this.prg+" Id " + String.valueOf(col.id)  + " kg " + String.valueOf(col.chili).replace(",", ".") + " mt " + String.valueOf(col.metri).replace(",", ".") + " abbuono " + String.valueOf(col.abbuono) + " causale " + String.valueOf(col.causale));
			// The starting value is replaced in every branch. For KG the meters equal the weight.
			// With an out-of-size value, numero 1 gives altezza*fm/100. Otherwise 200 x 150 x 3 /
			// 10000 gives 9.0.
			Float mt = col.metri;
			if(this.um.equals("KG"))
			{
				mt = Float.parseFloat(g.num);
			}
			else if(!g.fuoriMisura.equals("0"))
			{
				if(this.numero == 1)
					mt = this.altezza * Float.parseFloat(g.fuoriMisura)/100;
				else
					mt = this.lunghezza * this.altezza * Float.parseFloat(g.fuoriMisura)/10000;
			}else
				mt = this.lunghezza * this.altezza * this.numero/10000f;			
			// flg_gest '1' marks a package that must not be printed and '2' one that must.
			String myFlg;
			if(noPrintCollo)
				myFlg = "1";
			else
				myFlg = "2";
			// The shared globals carry the edit: num is the weight, rep the abbuono and prg the
			// causale.
			String cmd = "Update disp_pezze set flg_gest = '" + myFlg + "', chili = " + String.valueOf(g.num).replace(",", ".") + ",metri = " + String.valueOf(mt).replace(",", ".") + ",fuoriMisura = " + g.fuoriMisura.replace(",", ".") + ",abbuono = " + g.rep.replace(",", ".") +
						",causale = " + g.prg + " WHERE pezza = " + String.valueOf(col.id) + " AND dsp_dit = '" + col.dit + "' AND dsp_rep = '"+ col.rep +"' AND dsp_num = " + col.num +" AND dsp_prg = " + col.prg;
			g.esegui_query(mac.macchina, g.get_datetime(System.currentTimeMillis(), true, true),String.valueOf(costanti.CMD_PESO), cmd,"");
			g.writeError("Modifica collo "+col.fine1, "Lavorazione attuale inizio " + this.inizio);			
			// Timestamps are compared as numbers. A package that ended before this record began
			// belongs to an earlier disp_macchina row, the one whose range contains its end;
			// otherwise the current totals take the change, so going from 20.5 kg to 22 adds 1.5.
			if(Long.parseLong(col.fine1) < Long.parseLong(this.inizio))
			{  //update disp precedenti 
				// The past row's meters are corrected only when the unit is KG; the in-memory
				// branch always corrects them.
				cmd = "Update disp_macchina set chili = chili + " + String.valueOf(Float.parseFloat(g.num)-col.chili).replace(",", ".") + 
                      (this.um.equals("KG") ? ",metri = metri + " + String.valueOf(mt-col.metri).replace(",", "."):"") +
                       " WHERE macchina = " + mac.macchina + " AND dsp_rep = '" + this.rep + "' AND dsp_num = " + this.num +" AND dsp_prg = " + this.prg + 
                       " AND dt_inizio <= " + g.format_data_ora(col.fine1, true, true) + " AND dt_fine >= " + g.format_data_ora(col.fine1, true, true);
				g.writeError("Modifica collo " + String.valueOf(col.id) + " fine" + col.fine1, cmd);
				g.esegui_query(mac.macchina, g.get_datetime(System.currentTimeMillis(), true, true),String.valueOf(costanti.CMD_PESO), cmd,"");		
			}else{
				this.chili += Float.parseFloat(g.num) - col.chili;
				this.metri += mt-col.metri;
			}
			// The same split by shift start: past riep_turni rows get the change in SQL and the
			// current shift gets it in memory.
			if(Long.parseLong(col.fine1) < Long.parseLong(mac.datiTur.inizio))
			{ //update turno precedenti
				cmd = "Update riep_turni set chili = chili + " + g.num.replace(",", ".") + " - " + String.valueOf(col.chili).replace(",", ".") +
                       ",metri = metri + " + String.valueOf(mt).replace(",", ".") + " - "+ String.valueOf(col.metri).replace(",", ".") + 
                       " WHERE macchina = " + mac.macchina + " AND dt_inizio < "+ g.format_data_ora(col.fine1, true, true) + " AND dt_fine > "+ g.format_data_ora(col.fine1, true, true);
				g.esegui_query(mac.macchina, g.get_datetime(System.currentTimeMillis(),true,true),String.valueOf(costanti.CMD_PESO), cmd,"");		
			}else{				
               mac.datiTur.chili += Float.parseFloat(g.num) - col.chili;
               mac.datiTur.metri += mt-col.metri;
			}	
			// Lot totals change only when the package has the same rep, num and prg as this
			// record.
			if(col.rep.equals(this.rep) && col.num.equals(this.num) && col.prg.equals(this.prg)){
				this.chiliTot += Float.parseFloat(g.num)-col.chili;
				this.metriTot += mt-col.metri;
			}
			g.macSel.updateDatiPezDsp = true;
			g.writeError("Modifica collo dopo", "Dsp " + this.rep + this.num + "." + this.prg+" Id " + String.valueOf(col.id)  + " kg " + String.valueOf(g.num).replace(",", ".") + " mt " + String.valueOf(mt).replace(",", ".") + " abbuono " + g.rep + " causale " + g.prg);			
			ret=true;		
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal modifica peso collo", ex.toString());
			ret=false;
		}
		return ret;			
	}
	public Boolean peso_collo(clsMacchina mac)
	{
		// Records a new package from the shared inputs (g.num weight, g.prg causale, g.rep
		// abbuono, g.fuoriMisura), updates every counter, and then pushes progress through fine
		// and the shift.
		Boolean ret;
		try {
			globals g = globals.getInstance();
			String cmd,cmd1="",data ="";		
			data = g.get_datetime(System.currentTimeMillis(),true,true);
			if(this.inizioCollo.equals(""))
				this.inizioCollo = data; 
			// Same meters formula as peso_collo_modifica, kept as text for direct use in SQL.
			String mt = "0";			
			if(this.um.equals("KG"))
				mt = g.num;
			else if(!g.fuoriMisura.equals("0"))
			{
				if(this.numero == 1)
					mt = String.valueOf(this.altezza * Float.parseFloat(g.fuoriMisura)/100).replace(",", ".");
				else
					mt = String.valueOf(this.lunghezza * this.altezza * Float.parseFloat(g.fuoriMisura)/10000).replace(",", ".");
				g.writeError("Peso collo FM", "Mt " + mt);				
			}else
				mt = String.valueOf(this.lunghezza * this.altezza * this.numero/10000f).replace(",", ".");
			cmd = "Insert into disp_pezze (flg_gest,dsp_dit,dsp_rep,dsp_num,dsp_prg,progressivo,pezza,metri,chili,inizio,fine,macchina,addetto,causale,abbuono,fuoriMisura,tara";
			if(mac.linea12MaianoPacchi)
				cmd += ",FinePezzaMadre";			
			String myFlg ;
			// Causale "105" always gets flag '2', whatever noPrintCollo is.
			if(noPrintCollo && !g.prg.equals("105"))
				myFlg = "1";
			else
				myFlg = "2";
			// progressivo is the next position in the lot (nrColliTot+1), while pezza takes the
			// machine's package number.
			cmd += ") VALUES ('" + myFlg+ "','" + this.dit +"','" + this.rep + "'," + this.num + "," + this.prg+"," + 
				   String.valueOf(this.nrColliTot+1) + "," + String.valueOf(mac.collo) + "," + mt +
				   "," + g.num + "," + g.format_data_ora(this.inizioCollo, true, true) + "," + g.format_data_ora(data, true, true) + "," + 
				   mac.macchina + ",'" + String.format("%04d", mac.datiTur.add_id) + "',"+ g.prg + "," +  g.rep.replace(",", ".") + "," +  g.fuoriMisura.replace(",", ".") + 
				   "," + String.valueOf(this.tara).replace(",", ".");
			if(mac.linea12MaianoPacchi)
				cmd += ",1";			
			cmd += ")";
			g.writeError("Peso collo", cmd);
			// The next package starts where this one ended.
			this.inizioCollo = data;	
			this.nrColloPenultimo = this.nrColloUltimo;
			this.nrColloUltimo = mac.collo;//assegno e incremento
			this.nrColli++;
			this.nrColliTot++;
			if(Integer.parseInt(g.prg)>102)
				this.nrColliCausale++;
			// The package number wraps: with colloMin 1 and colloMax 999, the number after 999 is
			// 1. The remote station row stores the next number.
			mac.collo++;
			if(mac.collo > mac.colloMax)
				mac.collo = mac.colloMin;
			
			cmd1 = "Update postazioni_macchine set rotolo = " + String.valueOf(mac.collo) + " Where macchina = " + mac.macchina;
			g.esegui_query(mac.macchina, data,String.valueOf(costanti.CMD_PESO), cmd,cmd1);
			Float myChili = Float.parseFloat(g.num);				
			mac.datiTur.chili += myChili;
			mac.datiTur.nrColli++;
			this.chili += myChili;
			this.chiliTot += myChili;
			this.metri += Float.parseFloat(mt);
			this.metriTot += Float.parseFloat(mt);
			mac.datiTur.metri +=Float.parseFloat(mt);			
			// In the local row metri is the record total, while chili holds only this package's
			// weight.
			MySQLiteHelper.eseguiSQL("update dati_dsp_fin set metri = " + String.valueOf(this.metri).replace(",", ".") + ",chili = " +String.valueOf(myChili).replace(",", ".")+
					",nrRotoli = " +String.valueOf(this.nrColli) + ",inizioRotolo = '" + data + "' WHERE macchina = '" + mac.macchina + "' and inizio = '" + this.inizio + "'");					
			// Sends the new counters as a progress update, then refreshes the shift totals.
			fine(mac,false,false);
			mac.datiTur.fine_turno(false,false);	
			g.macSel.updateDatiPezDsp = true;
			// The logged id is mac.collo - 1, the number just used, unless the counter has just
			// wrapped.
			g.writeError("Peso collo", "Dsp " + this.rep + this.num + "." + this.prg+" Id " + String.valueOf(mac.collo -1) + " kg " + g.num + " mt " + mt);
			
			ret = true;		
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal peso collo", ex.toString());
			ret=false;
		}
		return ret;			
	}
	
	/**
	 * Removes a package and subtracts it from the same layers that peso_collo_modifica adjusts. A
	 * record marked deleted returns true without doing anything.
	 */
	public Boolean cancella_collo(clsMacchina mac, clsCollo col)
	{
		Boolean ret;
		try {
			if(this.deleted)
			{
				ret = true;
				return ret; //esco dalla funzione
			}
			globals g = globals.getInstance();
			String cmd;
			
			cmd = "Delete from disp_pezze WHERE dsp_dit = '" + this.dit + "' AND dsp_rep = '" + this.rep +"' AND dsp_num = " + this.num +" AND dsp_prg = " + this.prg + " AND pezza = " + col.id;
			g.esegui_query(mac.macchina, g.get_datetime(System.currentTimeMillis(), true, true), String.valueOf(76), cmd, "");
			// A package that ended before this record began is subtracted from the earlier
			// disp_macchina row that contains its end; otherwise the in-memory counters and the
			// local row are lowered and fine pushes them.
			if(Long.parseLong(col.fine1) < Long.parseLong(this.inizio))
			{
				cmd = "Update disp_macchina set chili = chili - " + String.valueOf(col.chili).replace(",", ".") + ",metri = metri - " + String.valueOf(col.metri).replace(",", ".") + ",nr_rotoli = nr_rotoli - 1"
						+ " WHERE macchina = " + mac.macchina + " AND dsp_rep = '" + this.rep +"' AND dsp_num = " + this.num +" AND dsp_prg = " + this.prg
						+ " AND dt_inizio <= " + g.format_data_ora(col.fine1, true, true) + " AND dt_fine >= " + g.format_data_ora(col.fine1, true, true);
				g.writeError("Cancello collo " + String.valueOf(col.id) + " fine " + col.fine1, cmd);
				g.esegui_query(mac.macchina, g.get_datetime(System.currentTimeMillis(), true, true), String.valueOf(76), cmd, "");				
			}else{
				this.nrColli--;
				this.chili -= col.chili;
				this.metri -= col.metri;
				MySQLiteHelper.eseguiSQL("update dati_dsp_fin set metri = " + String.valueOf(this.metri).replace(",", ".") + ",chili = " +String.valueOf(this.chili).replace(",", ".")+
						",nrRotoli = " +String.valueOf(this.nrColli) + " WHERE macchina = '" + mac.macchina + "' and inizio = '" + this.inizio + "'");									
				fine(mac,false,false);				
			}
			// Past shifts are corrected through riep_turni; the current shift is corrected in
			// memory and then saved through fine_turno.
			if(Long.parseLong(col.fine1) < Long.parseLong(mac.datiTur.inizio))
			{
				cmd = "Update riep_turni set chili = chili - " + String.valueOf(col.chili).replace(",", ".") + ",metri = metri - " + String.valueOf(col.metri).replace(",", ".")+
				",nr_rotoli = nr_rotoli - 1 WHERE macchina = " + mac.macchina + " AND dt_inizio < "+ g.format_data_ora(col.fine1, true, true) +" AND dt_fine > " + g.format_data_ora(col.fine1, true, true); 
				g.esegui_query(mac.macchina, g.get_datetime(System.currentTimeMillis(), true, true), String.valueOf(76), cmd, "");				
			}else{
				mac.datiTur.chili -= col.chili;
				mac.datiTur.nrColli--;
				mac.datiTur.metri -= col.metri;				
				mac.datiTur.fine_turno(false,false);
			}
			if(col.rep.equals(this.rep) && col.num.equals(this.num) && col.prg.equals(this.prg)){
				this.nrColliTot--;
				if(col.causale>102)
					this.nrColliCausale--;
				this.chiliTot -= col.chili;
				this.metriTot -= col.metri;				
			}
			g.macSel.updateDatiPezDsp = true;
			g.writeError("Cancello collo", "Id " + String.valueOf(col.id));
			// Only one step of undo exists, so deleting two packages in a row leaves both ultimo
			// and penultimo at the same value.
			this.nrColloUltimo = this.nrColloPenultimo;
			ret = true;
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal controllo_inserisci", ex.toString());
			ret=false;
		}
		return ret;
		
	}
	
	public Boolean controllo_inserisci(clsMacchina mac)
	{
		Boolean ret;
		try {			
			globals g = globals.getInstance();
			String cmd="",data;
			
			data = g.get_datetime(System.currentTimeMillis(),true,true);			
			// The six values in g.controlli are inserted as written, so they must be valid SQL
			// literals. pezza is nrColliTot+1, the package not yet weighed.
			cmd = "Insert into disp_controlli (dsp_dit,dsp_rep,dsp_num,dsp_prg,macchina,data,addetto,pezza,val1,val2,val3,val4,val5,val6) VALUES " +
			"('" + this.dit + "','" + this.rep +"'," + this.num + "," + this.prg + "," + mac.macchina +
			"," + g.format_data_ora(data, true, true) + ",'" + String.format("%04d", mac.datiTur.add_id) + "',"+ String.valueOf(this.nrColliTot+1) + 
			"," + g.controlli[0] + "," + g.controlli[1] + "," + g.controlli[2]+ "," + g.controlli[3]+ "," + g.controlli[4]+ "," + g.controlli[5] +
			")";
			g.esegui_query(mac.macchina, data,String.valueOf(76), cmd,"");
			
			ret = true;						
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal controllo_inserisci", ex.toString());
			ret=false;
		}
		return ret;		
	}
	
	public Boolean controllo_modifica(clsMacchina mac,clsControllo con)
	{
		Boolean ret;
		try {
			globals g = globals.getInstance();
			String cmd;
			
			// The row is found by lot and its old time con.data1, and its time is then reset to
			// now, so later edits must use the new time.
			cmd = "Update disp_controlli set val1 = " + g.controlli[0] + ",val2 = " + g.controlli[1] + ",val3 = " + g.controlli[2] +
					",val4 = " + g.controlli[3] + ",val5 = " + g.controlli[4] + ",val6 = " + g.controlli[5] + ",data = " + g.format_data_ora(g.get_datetime(System.currentTimeMillis(), true, true), true, true) +
					" WHERE dsp_dit = '" + this.dit + "' and dsp_rep = '" + this.rep + "' and dsp_num = " + this.num +
					" and dsp_prg = " + this.prg + " and data = " + g.format_data_ora(con.data1, true, true);
			g.esegui_query(mac.macchina, g.get_datetime(System.currentTimeMillis(), true, true), String.valueOf(76), cmd, "");
			
			ret = true;
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal controllo_modifica", ex.toString());
			ret=false;
		}
		return ret;
	}
	public Boolean imposta_tara(String macchina)
	{	
		globals g = globals.getInstance();
		// A g.num that is not numeric throws NumberFormatException to the caller. The tare is
		// stored as whole hundredths, so 12.34 is saved as 1234.
		this.tara = Float.parseFloat(g.num);
		String cmd = "Update dati_dsp_fin SET carrello = " + String.valueOf((int)(this.tara * 100)) + " WHERE macchina = '" + macchina + "' and inizio = '" + inizio + "'"; 					
		MySQLiteHelper.eseguiSQL(cmd);	
		return true;
	}
	
	public void sdoppia_pezza_finissaggio(String macchina){
		globals g = globals.getInstance();
		try{
			// Moves package g.prg of this lot to the given machine, sets its out-of-size value to
			// g.num and sets its flag to request a reprint or not according to g.ristampaCollo.
			// Errors are only logged.
			String cmd = "Update disp_pezze set macchina="+macchina+",flg_gest='"+(g.ristampaCollo ? FIN_PEZZA_SDOPPIAMENTO_CON_STAMPA : FIN_PEZZA_SDOPPIAMENTO) +"',fuoriMisura = " + g.num + " WHERE pezza = " + g.prg + " AND dsp_dit = '" + this.dit + 
					"' AND dsp_rep = '" + this.rep +"' AND dsp_num = " + this.num +" AND dsp_prg = " + this.prg;
			g.writeError("Sdopp. pezza", cmd);				
			g.esegui_query(macchina, g.get_datetime(System.currentTimeMillis(),true,true),String.valueOf(36), cmd,"");
		}catch(Exception e){
			g.writeError("Fatal sdoppia_pezza_finissaggio", e.toString());		
		}
		
	}
	

}
