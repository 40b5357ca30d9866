/*
 * Tracks one piece (pezza) through its life on a telaio or on a specola, mirroring its state in a
 * local SQLite store through MySQLiteHelper and in a remote database through globals.esegui_query.
 * A caller first fills the object with one of the three init_dati overloads. It then opens the
 * piece with apri_pezza_telaio or apri_pezza_specola, lets the public counters grow, and saves or
 * finishes it with chiudi_pezza_telaio or chiudi_pezza_specola. State shared with the rest of the
 * program lives in the globals singleton: macSel, lstPezzeTel, lstPezzeSpe, lstSubbi and
 * pezza_sdopp. Splitting a piece runs matricola_sdopp, then test_sdoppiamento, then
 * esegui_sdoppiamento, and the SQL is built by string concatenation with text quoted through
 * sqlText.
 */
package com.example.rdttel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Mutable record of one piece; its fields are public, and the t*, n*, battute and metri counters
 * are zeroed together by init_dati_pezza_tel before a telaio piece starts counting.
 */
public class clsDatiPezza { 	
	/**
	 * Written as add_id to dati_pezze_telaio and as addetto in the specola inserts.
	 */
	public int add_id;
	public int subbio;
	public String macchina;
	public String pezza;
	public String pezzaMadre;
	public String articolo;
	public String variante; //colore
	/**
	 * Goes into SQL with any comma replaced by a dot, so the number literal uses a dot separator.
	 */
	public float densita;
	/**
	 * In the remote pezze table this is stored as an int times 1000, e.g. 37.5 becomes 37500;
	 * esegui_sdoppiamento lowers it by the metres already woven.
	 */
	public float metriTeorici;
	public String trama1;
	public String trama2;
	public String trama3;
	/**
	 * Per the insert comment: " " normal, "T" tirella, "S" sdopp; apri_pezza_telaio and
	 * chiudi_pezza_telaio branch on it.
	 */
	public String tipoPezza; 
	public int nrCapi;
	public int punti;
	public int puntiUltimi;
	
	//a tempo
	public long tickInizio;
	public String inizio;
	public String inizioPrevisto;
	/**
	 * Holds an already formatted SQL date from format_data_ora, which inizio_attrezzaggio inserts
	 * unquoted, so chiudi_pezza_telaio must run before it.
	 */
	public String fine;
	public int tOss;
	public int tPrd;
	public int tFer;
	public int tMan;
	public int tOrd;
	public int tTra;
	public int tTra2;
	public int tNCod;
	public int tAltre;
	
	//k
	public int nMan;
	public int nOrd;
	public int nTra;
	public int nTra2;
	public int nNCod;
	public int nAltre;
	public int battute;
	
	//m
	public float metri;
	
	public float resaCom;
	public float resaInd;
	public String ordine;
	
	/**
	 * Package-private; cleared by init_dati_pezza_spe and scanned on a final specola close to shut
	 * still-open continuous defects.
	 */
	ArrayList<clsDatiDifetti> lstDifetti = new ArrayList<clsDatiDifetti>();
	/**
	 * nDifAperti only gates that scan in chiudi_pezza_specola; init_dati_pezza_spe does not reset
	 * it.
	 */
	public int nDifCon,nDifPun,nDifAperti;
	/**
	 * mtPerClassifica is seeded from costanti.metriPerClassifica by the specola init_dati.
	 */
	public float mtTotali,mtAnalizzati,mtPerClassifica;
	public int classifica,classificaUltima;
	
    /**
     * A new object starts with a blank eight-space piece number.
     */
    public clsDatiPezza() {
    	init_pezza();
    }
    
	/**
	 * String.format("%8s", "") yields eight spaces; pezzaMadre gets the same blank, and this runs
	 * again after a final close so the object reads as empty.
	 */
	private void init_pezza() {
    	pezza = String.format("%8s", "");
    	pezzaMadre = pezza;
    }

	/**
	 * Doubles single quotes so a value can sit inside a '...' SQL literal, e.g. O'B becomes O''B;
	 * null stays null, which concatenation then turns into the text null.
	 */
	private static String sqlText(String s) {
		return s == null ? null : s.replace("'", "''");
	}
	
	/**
	 * Sets up a normal telaio piece from the given data, stamps the start as now, and zeroes the
	 * telaio counters; the specola defect fields are left as they are.
	 */
	public void init_dati(String telaio, String pezza, String tipoPEZ, int subbio, int add_id, float metriTeorici, float densita, String trama1, String trama2, String trama3, String articolo, String variante,
		String ordine, int nrCapi, String inizioPrevisto,String pezzaMadre) {
		globals g = globals.getInstance();		

		macchina = telaio;
    	this.pezza = pezza;
    	this.pezzaMadre = pezzaMadre;
		tipoPezza = tipoPEZ; 
    	this.nrCapi = nrCapi;
    	this.subbio = subbio;
    	tickInizio = System.currentTimeMillis();
    	// inizio is the text form of tickInizio, so both always describe the same instant after
    	// this overload runs.
    	inizio = g.get_datetime(tickInizio, true, true);
    	this.add_id = add_id;
    	
    	this.metriTeorici = metriTeorici;
    	this.densita = densita;
    	this.trama1 = trama1;
    	this.trama2 = trama2;
    	this.trama3 = trama3;
    	this.articolo = articolo;
    	this.variante = variante;
    	this.ordine = ordine;
    	this.inizioPrevisto = inizioPrevisto;

    	//azzera tempi, fermate, metri , battute
    	init_dati_pezza_tel();
	}
	
	/**
	 * Sets up a specola piece: metri is taken from the caller rather than zeroed, and tipoPezza,
	 * subbio and add_id keep their previous values.
	 */
	public void init_dati(String specola, String pezza, String pezzaMadre, String articolo, String variante, float densita, float metri, float metriTeorici) {
		globals g = globals.getInstance();		

		macchina = specola;		
		tickInizio = System.currentTimeMillis();
    	this.pezza = pezza;
    	this.pezzaMadre = pezzaMadre;
    	this.articolo = articolo;
    	this.variante = variante;
    	this.densita = densita;
    	inizio = g.get_datetime(tickInizio, true, true);
    	this.metri = metri;
    	this.metriTeorici = metriTeorici;

    	//azzera difetti, tempi
    	init_dati_pezza_spe();
    	// Classification starts at class 1, with the metre threshold taken from costanti.
    	mtPerClassifica=costanti.metriPerClassifica;
    	classifica = 1;	
    	classificaUltima = 1;
	}
	
	/**
	 * Prepares a derived piece (tirella or split) whose parent is pezzaMadre; other fields such as
	 * subbio, ordine and nrCapi keep their current values. Exceptions are logged and leave the
	 * object partly updated.
	 */
	public void init_dati(String tipo,String pezzaMadre,float mtTeorici,float densitaMadre) {
		try {
			globals g = globals.getInstance();
			this.pezzaMadre= pezzaMadre;

			// With no number fetched by matricola_sdopp, a random one is made: 42 gives
			// "T0000042"; otherwise the fetched number is used as is.
			if (g.pezza_sdopp.equals("")) {
				Random r = new Random();
				int randomNum = r.nextInt(10000000);
				pezza= "T"+String.format("%07d",randomNum);				
			} else
				pezza= g.pezza_sdopp;

			tipoPezza  = tipo;
			tickInizio = System.currentTimeMillis();
			inizio = g.get_datetime(tickInizio, true, true);
			inizioPrevisto = "";
	    	this.metriTeorici = mtTeorici;
	    	// All three trama fields share the value format_partita gives for an empty partita.
	    	trama1 = g.format_partita("");
	    	trama2 = trama1;
	    	trama3 = trama1;
	    	
			// Only for "T" are articolo and variante cleared and the parent's density copied; any
			// other tipo keeps whatever articolo, variante and densita the object already held.
			if (tipo == "T") {
		    	this.articolo = "";
		    	this.variante = ""; 
		    	densita = densitaMadre;
			}
			
	    	init_dati_pezza_tel();		
		} catch (Exception ex) {
    	    globals.getInstance().writeError("Fatal init_dati DatiPezza", ex.toString());
		}
    }	

	/**
	 * Zeroes every telaio time, count, battute and metri so a new or remaining piece starts
	 * counting from nothing.
	 */
	public void init_dati_pezza_tel() {
    	tOss = 0;
    	tPrd = 0;
    	tFer = 0;
    	tMan = 0;
    	tOrd = 0;
    	tTra = 0;
    	tTra2 = 0;
    	tNCod = 0;
    	tAltre = 0;
    	   	
    	nMan = 0;
    	nOrd = 0;
    	nTra = 0;
    	nTra2 = 0;
    	nNCod = 0;
    	nAltre = 0;
    	
    	battute = 0;
    	metri = 0;
    }
    
	/**
	 * Zeroes the specola counters and drops the defect list; tOss is shared with the telaio
	 * counters and is reset here too.
	 */
	public void init_dati_pezza_spe() {
		tOss = 0;
		nDifPun = 0;
		nDifCon = 0;
		mtTotali = 0;
		mtAnalizzati = 0;
		punti = 0;
		puntiUltimi = 0;
		lstDifetti.clear();    	
    }
	
    /**
     * Writes the start record into local dati_pezze_telaio; returns the helper's result, or false
     * after logging if building or running the SQL throws.
     */
    public Boolean insert_dati_pezza_SQLite() {
    	Boolean ret=true;
    	try {
    			ret = MySQLiteHelper.eseguiSQL("insert into dati_pezze_telaio ("+
    																   "telaio"+
    																   ",pezza"+
    																   ",pezzaMadre"+
    	    		    											   ",tipo"+  //' ' pezza normale,'T' tirella, 'S' sdopp
		    												 	       ",subbio"+
		    												 	       ",inizio"+
		    												 	       ",add_id"+
		    												 	       ",metriTeorici"+
		    												 	       ",densita"+
		    												 	       ",articolo"+
		    												 	       ",variante"+
		    												 	       ",ordine"+
		    												 	       ",trama1"+
		    												 	       ",trama2"+
		    												 	       ",trama3"+
		    												 	       ",nrCapi"+
		    												 	       ",inizio_previsto"+
		    												 	       ") VALUES ('"+sqlText(macchina)+"'"+
		    												 	       ",'"+sqlText(pezza)+"'"+
		    												 	       ",'"+sqlText(pezzaMadre)+"'"+
		    												 	       ",'"+sqlText(tipoPezza)+"'"+
		    												 	       ","+String.valueOf(subbio)+
		    												 	       ",'"+sqlText(inizio)+"'"+
		    												 	       ","+String.valueOf(add_id)+
		    												 	       ","+String.valueOf(metriTeorici).replace(",", ".")+
		    												 	       ","+String.valueOf(densita).replace(",", ".")+
		    												 	       ",'"+sqlText(articolo)+"'"+
		    												 	       ",'"+sqlText(variante)+"'"+
		    												 	       ",'"+sqlText(ordine)+"'"+
		    												 	       ",'"+sqlText(trama1)+"'"+
		    												 	       ",'"+sqlText(trama2)+"'"+
		    												 	       ",'"+sqlText(trama3)+"'"+
		    												 	       ","+String.valueOf(nrCapi)+
		    												 	       ",'"+sqlText(inizioPrevisto)+"'"+
		    												 	       ")");
		} catch (Exception ex) {
		    globals.getInstance().writeError("Fatal insert_dati_pezza_SQLite", ex.toString());
			ret=false;
		}    	
    	return ret;
    }
    
	/**
	 * Saves the running counters locally; the row is matched by pezza alone, and failures are only
	 * logged.
	 */
	public void update_dati_pezza_SQLite() {
    	try {
    		MySQLiteHelper.eseguiSQL("update dati_pezze_telaio set tOss = "+String.valueOf(tOss)+
    																	",tPrd = "+String.valueOf(tPrd)+
    											 						",tFer = "+String.valueOf(tFer)+
    											 						",tMan = "+String.valueOf(tMan)+
    											 						",tOrd = "+String.valueOf(tOrd)+
    											 						",tTra = "+String.valueOf(tTra)+
    											 						",tTra2 = "+String.valueOf(tTra2)+
    											 						",tNCod = "+String.valueOf(tNCod)+
    											 						",tAltre = "+String.valueOf(tAltre)+
    											 						",nMan = "+String.valueOf(nMan)+
    											 						",nOrd = "+String.valueOf(nOrd)+
    											 						",nTra = "+String.valueOf(nTra)+
    											 						",nTra2 = "+String.valueOf(nTra2)+
    											 						",nNCod = "+String.valueOf(nNCod)+
    											 						",nAltre = "+String.valueOf(nAltre)+
    											 						",battute = "+String.valueOf(battute)+
    											 						",metri = "+String.valueOf(metri).replace(",", ".")+
    											 						" WHERE pezza = '"+sqlText(pezza)+"'");
    			
		} catch (Exception ex) {
		    globals.getInstance().writeError("Fatal update_dati_pezza_SQLite", ex.toString());
		}    	    	
    }
	
	/**
	 * Reads the next split number from table sistema into g.pezza_sdopp, then increments the
	 * stored counter so the next call gets a new one. A null connection or a null result set does
	 * nothing. With no row, the old g.pezza_sdopp stays, but the increment still runs.
	 */
	public void matricola_sdopp(Connection conn) {
		if (conn!=null) {
			try {
				ResultSet resSet = clsSQLServer.execSelect(conn, "SELECT pezza_sdopp FROM sistema");
				if (resSet != null) {
					globals g = globals.getInstance();
					if (resSet.next()) 
						g.pezza_sdopp = resSet.getString("pezza_sdopp");
					resSet.close();
					g.writeLog("matricola_sdopp","Leggo "+g.pezza_sdopp);
					clsSQLServer.execQuery(conn, "update sistema set pezza_sdopp = pezza_sdopp + 1");
					g.writeLog("matricola_sdopp","Scrivo "+g.pezza_sdopp+"+1");						
				}	
			} catch (SQLException ex) {
			    globals.getInstance().writeError("Fatal matricola_sdopp", ex.toString());
			}
		}
	}	
    
	/**
	 * Opens a telaio piece. If the local insert fails nothing else happens and false is returned.
	 * Otherwise the remote command is built by type, queued, the shift is cut at tickInizio, and
	 * on specola setups the piece is also queued for inspection. For a normal piece the result is
	 * that of the local cfg delete; for other types it is true.
	 */
	public Boolean apri_pezza_telaio(Boolean update) {
		Boolean ret=false;
		try {
			globals g = globals.getInstance();
			if (insert_dati_pezza_SQLite()) {
				String cmd;
				// Normal piece: drop its local cfg row and stamp the remote row as started, only
				// if not yet started; with pezzeMultiple, rows sharing inizioPrevisto are stamped
				// too.
				if (tipoPezza==" ") { //normale
					ret = MySQLiteHelper.eseguiSQL("delete from cfg_pezze_telaio WHERE pezza = '"+sqlText(pezza)+"'");
					cmd = "Update pezze set telaio = '"+macchina+"',dt_inizio_prod = "+g.format_data_ora(inizio, true, true)+			
							",flg_trasm_protex = '0'"+
							" WHERE dt_inizio_prod is null and (pezza = '"+sqlText(pezza)+"'"+
							(g.prm.pezzeMultiple?" or dt_iniz_prev = "+g.format_data_ora(inizioPrevisto, true, true):"")+
						")";
									
				} else {//inserimento nelle pezze con tipoPezza, pezzaMadre, densita, trame		
					ret = true;
					String ordine0 = ordine;
					
					// Left-pads ordine to 8 digits: "%04d" of 0 gives "0000", so "1234" becomes
					// "00001234"; orders of 8 or more characters stay unchanged.
					if (ordine.length()<8)
						ordine0 = String.format("%0"+String.valueOf(8-ordine.length())+"d",0)+ordine;
					
		    		// New remote row: articolo is cut to 8 characters, ordine_subbio joins the
		    		// padded order with subbio padded to 7 (subbio 5 gives "00001234" +
		    		// "0000005"), and flg_tirella is "T" only for tirelle, blank otherwise.
		    		cmd = "insert into pezze (pezza,pezza_madre,telaio,subbio,ordine,ordine_subbio,articolo,variante,partita_trama,partita2,partita3,dt_inizio_prod,mt_fare,mt_teorici,flg_tirella,"+
		    		    		"dens_prev,nr_capi,flg_inizio_subbio,flg_trasm_protex,flg_trasm_sched,flg_fine_riga,riga_subbio) values ('"+sqlText(pezza)+"'"+
	    					",'"+sqlText(pezzaMadre)+"'"+
	    					",'"+sqlText(macchina)+"'"+
		    		    	","+String.valueOf(subbio)+
						    ","+String.valueOf(ordine)+
					    	",'"+sqlText(ordine0)+String.format("%07d",subbio)+"'"+
						    ",'"+sqlText(articolo.length() > 8 ? articolo.substring(0, 8) : articolo)+"'"+
						    ",'"+sqlText(variante)+"'"+
						    ",'"+sqlText(trama1)+"'"+
						    ",'"+sqlText(trama2)+"'"+
						    ",'"+sqlText(trama3)+"'"+
						    ","+g.format_data_ora(inizio, true, true)+
						    ","+String.valueOf((int)(metriTeorici*1000))+
						    ","+String.valueOf((int)(metriTeorici*1000))+
			    			",'"+(tipoPezza=="T"?"T":" ")+"'"+
			    		    ","+String.valueOf(densita)+
			    		    ","+String.valueOf(nrCapi)+
						    ",'0'"+
					    	",'0'"+
						    ",'0'"+
						    ",'1'"+
						    ",1)";					
				}
				
				// The command is queued under CMD_INIZ_PEZ_TEL with the piece start as its time.
				g.esegui_query(macchina, inizio, String.valueOf(costanti.CMD_INIZ_PEZ_TEL), cmd, "");
				// Closes and reopens the current shift at the piece start, so shift totals split
				// exactly there.
				g.macSel.datiTur.chiudi_apri_turno(g.macSel, tickInizio, g.macSel.datiTur.add_id, g.macSel.datiTur.add_descr, "", false);
			
				// On specola setups the piece is written to cfg_pezze_specola and added to
				// g.lstPezzeSpe.
				if (g.isSpecole) {
					MySQLiteHelper.eseguiSQL("insert into cfg_pezze_specola (pezza,pezzaMadre,specola,articolo,colore,densita,inizio,metriTeorici"+
					       			           ") VALUES ('"+sqlText(pezza)+"','"+sqlText(pezzaMadre)+"',"+g.specola+",'"+sqlText(articolo)+"','"+sqlText(variante)+"',"+String.valueOf(densita).replace(",", ".")+",'"+sqlText(inizio)+"',"+String.valueOf(metriTeorici).replace(",", ".")+")");
					clsPezzaSpe spe = new clsPezzaSpe(); //in coda alla specola senza riavvio
					spe.pezza = pezza;
					spe.pezzaMadre = pezzaMadre;
					spe.articolo = articolo;
					spe.colore = variante;
					spe.densita = densita;
					spe.metriTeorici = metriTeorici;
					g.lstPezzeSpe.add(spe);
				}
    	    	
    	    	// The display refresh flag is set only when the caller asks for it.
    	    	if (update)
    	    		g.macSel.updateDatiPezDsp = true; 
			}
		} catch (Exception ex) {
		    globals.getInstance().writeError("Fatal apri_pezza_telaio", ex.toString());
		}
		
    	return ret;		
    }
	
	/**
	 * Records new trama partite locally, in the fields, then remotely; with pezzeMultiple the
	 * remote update also reaches rows sharing inizioPrevisto.
	 */
	public void partite_trama(String p1,String p2,String p3) {
		try {
			MySQLiteHelper.eseguiSQL("update dati_pezze_telaio set trama1 = '"+sqlText(p1)+"',trama2 = '"+sqlText(p2)+"',trama3 = '"+sqlText(p3)+"' WHERE pezza = '"+sqlText(pezza)+"'");
			trama1 = p1;
			trama2 = p2;
			trama3 = p3;
			
			globals g = globals.getInstance();
			String cmd = "update pezze set partita_trama = '"+sqlText(trama1)+"',partita2 = '"+sqlText(trama2)+"',partita3 = '"+sqlText(trama3)+"' "+		
					" WHERE (pezza = '"+sqlText(pezza)+"'"+
					(g.prm.pezzeMultiple?" or dt_iniz_prev = "+g.format_data_ora(inizioPrevisto, true, true):"")+")";
			
			String data = g.get_datetime(System.currentTimeMillis(), true, true);        				
			g.esegui_query(macchina,data,String.valueOf(costanti.CMD_PART_TRA),cmd,"");        				
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal partite_trama", ex.toString());
		}		
	}
	
	/**
	 * Sends the piece totals to pezze. With isFine false it is an interim save: the local row is
	 * updated and dt_fine_prod is not written. With isFine true the local row is deleted (kept on
	 * a split), the end is stamped only where none exists, and a non-split piece is then blanked.
	 */
	public void chiudi_pezza_telaio(Boolean isFine,Boolean update,Boolean isSdoppiamento) {
		try {
			globals g = globals.getInstance();
			String data = g.get_datetime(System.currentTimeMillis(), true, true);        				
			if (!isFine) 
				update_dati_pezza_SQLite(); 
			else {
				if (!isSdoppiamento)
					MySQLiteHelper.eseguiSQL("delete from dati_pezze_telaio WHERE pezza = '"+sqlText(pezza)+"'");
			}
	    	
			// fine is kept as a formatted SQL date for later use by inizio_attrezzaggio.
			fine = g.format_data_ora(data, true, true);        				
			
			String cmd1 = "";
    		// Derived totals: tempo_ferm_cod is tMan+tOrd+tTra, and counts 2,1,3,0,1 for
    		// nMan,nOrd,nTra,nNCod,nAltre give fermate = 7; metres go out in thousandths.
    		String cmd = "update pezze set tempo_oss = "+String.valueOf(tOss)+
		    							 ",tempo_produz = "+String.valueOf(tPrd)+
		    	    			  	     ",tempo_fer = "+String.valueOf(tFer)+
					 					 ",tempo_ferm_ro = "+String.valueOf(tOrd)+
					 					 ",tempo_ferm_rt = "+String.valueOf(tTra)+
					 					 ",tempo_ferm_rt2 = "+String.valueOf(tTra2)+
					 					 ",tempo_ferm_man = "+String.valueOf(tMan)+
					 					 ",tempo_ferm_non_cod = "+String.valueOf(tNCod)+
					 					 ",tempo_ferm_altre = "+String.valueOf(tAltre)+
					 					 ",tempo_ferm_cod = "+String.valueOf(tMan+tOrd+tTra)+
					 					 ",fermate = "+String.valueOf(nMan+nOrd+nTra+nNCod+nAltre)+
					 					 ",nro = "+String.valueOf(nOrd)+
					 					 ",nrt = "+String.valueOf(nTra)+
					 					 ",n_ferm_man = "+String.valueOf(nMan)+
					 					 ",n_ferm_non_cod = "+String.valueOf(nNCod)+
					 					 ",n_ferm_altre = "+String.valueOf(nAltre)+
					 					 ",battute = "+String.valueOf(battute)+
					 					 ",mt_prod = "+String.valueOf((int)(metri*1000))+
					 					 (isFine?",dt_fine_prod = "+fine:"")+
						 			" WHERE (pezza = '"+sqlText(pezza)+"'"+
						 			(g.prm.pezzeMultiple?" or dt_iniz_prev = "+g.format_data_ora(inizioPrevisto, true, true):"")+
									")";
    					   
    		// Guards against overwriting a piece that already has an end date.
    		if (isFine) 
    			cmd = cmd + " AND (dt_fine_prod is null)";
    		
    		// On a split the parent row is first renamed to the new number, then cmd1 applies the
    		// totals, whose WHERE already matches the new number, so the two must run in this
    		// order.
    		if (isSdoppiamento) {
    			cmd1 = cmd; 
    			cmd = "update pezze set pezza = '"+sqlText(pezza)+"',pezza_madre = '"+sqlText(pezzaMadre)+"',flg_tirella='"+sqlText(tipoPezza)+"'"+
    		   		 		 " WHERE pezza = '"+sqlText(pezzaMadre)+"'";
    		 
    			g.writeLog("MyFine", cmd);
    			g.writeLog("MyFine", cmd1);
    		}
			
    		g.esegui_query(macchina,data,String.valueOf(costanti.CMD_FINE_PEZ_TEL),cmd,cmd1);        				

			// Only a real end blanks the object; a split goes on using it for the parent's
			// remaining part.
			if (isFine && !isSdoppiamento) {
	    		init_pezza();
		    	
		    	if (update) {
		    		g.macSel.updateDatiPezDsp = true;    
				}
			}
		} catch (Exception ex) {
		    globals.getInstance().writeError("Fatal chiudi_pezza_telaio", ex.toString());
		}
	}
	
	/**
	 * Splits the running piece. The woven part takes the number pezzaSdopp and is closed as type
	 * "S". Shift summaries, stops, interventions and defects are moved from the parent to it. The
	 * parent then restarts under its own number with the remaining metres. Returns false only if
	 * an exception is logged.
	 */
	public Boolean esegui_sdoppiamento(String pezzaSdopp) {
		Boolean ret=true;
		try {
			globals g = globals.getInstance();
			String cmd;
			String data = g.get_datetime(System.currentTimeMillis(), true, true);
			
			pezzaMadre = pezza;
			pezza = pezzaSdopp;
			tipoPezza = "S";
			// pezza, pezzaMadre and tipoPezza must be set before this close, since the rename and
			// totals read them.
			chiudi_pezza_telaio(true,false,true);

			cmd = "Update riep_turni_telaio set pezza_1_inizio='"+sqlText(pezzaSdopp)+"' WHERE pezza_1_inizio='"+sqlText(pezzaMadre)+"'"; 
			g.writeLog("Sd2", cmd);
			String cmd1 = "Update fermate_telaio set pezza='"+sqlText(pezzaSdopp)+"' WHERE pezza='"+sqlText(pezzaMadre)+"'"; 
			g.writeLog("Sd3", cmd1);
			// Code 32 is the same command code used for the renames in sostituisci_pezza_telaio.
			g.esegui_query(macchina,data,String.valueOf(32),cmd,cmd1);                    		
			
			cmd = "Update interventi set pezza='"+sqlText(pezzaSdopp)+"' WHERE pezza='"+sqlText(pezzaMadre)+"'"; 
			g.writeLog("Sd4", cmd);
			cmd1 = "Update difetti_pezza set pezza='"+sqlText(pezzaSdopp)+"' WHERE pezza='"+sqlText(pezzaMadre)+"'";
			g.writeLog("Sd5", cmd1);
			
			g.esegui_query(macchina,data,String.valueOf(32),cmd,cmd1);                    		
			
			// Remaining metres for the parent, e.g. 100 theoretical with 40 woven leaves 60; this
			// must come before init_dati_pezza_tel zeroes metri.
			metriTeorici = metriTeorici - metri;
			init_dati_pezza_tel();
			// The object goes back to the parent number for the new remote row and for later
			// counting.
			pezza = pezzaMadre;
			
			// The parent's new start is the split time, not its original inizio; tickInizio is
			// left unchanged and is what the shift cut below uses.
			String inizio1 = g.format_data_ora(data, true, true);        				
    		cmd = "Insert into pezze ("+
	    								 "pezza"+
	    								",telaio"+
	    								",subbio"+
	    								",ordine"+
	    								",articolo"+
	    								",variante"+
	    								",dens_prev"+
	    								",dens_reale"+
	    								",mt_fare"+
	    								",mt_teorici"+
	    								",nr_capi"+
	    								",dt_inizio_prod"+
	    								",flg_tirella"+
						 			       ") VALUES ('"+sqlText(pezza)+"'"+
						 			       ",'"+sqlText(macchina)+"'"+
						 			       ","+String.valueOf(subbio)+
						 			       ","+ordine+
						 			       ",'"+sqlText(articolo)+"'"+
						 			       ",'"+sqlText(variante)+"'"+
						 			       ","+String.valueOf(densita).replace(",", ".")+
						 			       ","+String.valueOf(densita).replace(",", ".")+
						 			       ","+String.valueOf(metriTeorici).replace(",", ".")+
						 			       ","+String.valueOf(metriTeorici).replace(",", ".")+
						 			       ","+String.valueOf(nrCapi)+
						 			       ","+inizio1+
						 			       ",' ')";
    		
			g.writeLog("Sd6", cmd);
    		g.esegui_query(macchina,data,String.valueOf(32),cmd,"");        				
    		
    		g.macSel.datiTur.chiudi_apri_turno(g.macSel, tickInizio, g.macSel.datiTur.add_id, g.macSel.datiTur.add_descr, "", false);
    		g.macSel.updateDatiPezDsp = true;
    		
			ret = true;
    	} catch (Exception ex) {
			globals.getInstance().writeError("Fatal esegui_sdoppiamento", ex.toString());
			ret = false;
		}
	    return ret;		        					
	}
	
	/**
	 * Renames the current piece to pezzaNew locally, remotely, in shift summaries and in the
	 * specola queue. It then stamps the new number's start and pushes the counters with an interim
	 * close.
	 */
	public void sostituisci_pezza_telaio(String pezzaNew) {
		try {
			globals g = globals.getInstance();
			
			MySQLiteHelper.eseguiSQL("Update dati_pezze_telaio SET pezza = '"+sqlText(pezzaNew)+"' WHERE telaio = '"+sqlText(macchina)+"' AND pezza = '"+sqlText(pezza)+"'");    		    			
			
			String cmd,cmd1;
			// The second command matches pezzaNew, so it relies on the first having renamed the
			// row already.
			cmd = "Update pezze set pezza = '"+sqlText(pezzaNew)+"' WHERE telaio = '"+sqlText(macchina)+"' AND pezza = '"+sqlText(pezza)+"'";    		    			
			cmd1 = "Update pezze set flg_trasm_protex='0',dt_inizio_prod = "+g.format_data_ora(inizio, true, true)+" WHERE telaio = '"+sqlText(macchina)+"' AND pezza = '"+sqlText(pezzaNew)+"'";    		    							
			g.esegui_query(macchina,g.get_datetime(System.currentTimeMillis(), true, true),String.valueOf(32),cmd,cmd1);
			
			cmd = "Update riep_turni_telaio set pezza_1_inizio = '"+sqlText(pezzaNew)+"' WHERE telaio = '"+sqlText(macchina)+"' AND pezza_1_inizio = '"+sqlText(pezza)+"'";    		    			
			cmd1 = "";
			g.esegui_query(macchina,g.get_datetime(System.currentTimeMillis(), true, true),String.valueOf(32),cmd,cmd1);
			
			g.writeLog("Sostituzione pezza","ok da "+pezza+" a "+pezzaNew);

			// the piece queued for the inspection frame takes the new number too
			MySQLiteHelper.myDataBase.execSQL("update cfg_pezze_specola set pezza = ? where pezza = ?", new Object[]{pezzaNew, pezza});
			// Renames the queued in-memory entries as well, so the specola queue matches the
			// table.
			for (clsPezzaSpe spe : g.lstPezzeSpe)
				if (spe.pezza.equals(pezza))
					spe.pezza = pezzaNew;
			
			// Changed only after all renames, which match rows by the old number.
			pezza = pezzaNew;
			chiudi_pezza_telaio(false,true,false);
			
			g.macSel.updateDatiPezDsp = true;
   		
		} catch (Exception ex) {
		    globals.getInstance().writeError("Fatal sostituisci_pezza_telaio", ex.toString());
		}
	}
	
	/**
	 * True when another listed piece (the parameter shadows the field) is on the same subbio with
	 * the same first 8 characters of articolo and the same variante. If articolo is shorter than
	 * 8, substring throws, the error is logged and false is returned.
	 */
	public Boolean esiste_pezza_stesso_art_var(String pezza) {
		Boolean ret=false;		
		try {
			globals g = globals.getInstance();
			
			for (int i=0;i<g.lstPezzeTel.size();i++) {
				clsPezzaTel pez1 = g.lstPezzeTel.get(i);
				
				if (!pez1.pezza.equals(pezza) && pez1.subbio == subbio && 
						pez1.articolo.equals(articolo.substring(0, 8)) && pez1.variante.equals(variante)) {
					ret = true;
					break;
				}
			}			
		} catch (Exception ex) {
		    globals.getInstance().writeError("Fatal esiste_pezza_stesso_art_var", ex.toString());
		}
		
		return ret;
	}
	
	/**
	 * For the entry with this subbio, removes it when it holds one piece or tutte is set;
	 * otherwise drops one piece, subtracts this piece's metri and rebuilds its list text.
	 */
	public void elimina_pezza_dal_subbio(Boolean tutte,int subbio) {
		try {
			globals g = globals.getInstance();
			clsSubbio sub;
			
			for (int j=0;j<g.lstSubbi.size();j++) {
				sub = g.lstSubbi.get(j);
				
				if (sub.subbio == subbio) {
					if (sub.nrPezze==1 || tutte) {
						g.lstSubbi.remove(j);  //elimina il subbio
					} else {
						sub.nrPezze--;
						sub.metri -= metri;
						sub.componi_xLista();
					}
				}			
			}
		} catch (Exception ex) {
		    globals.getInstance().writeError("Fatal elimina_pezza_dal_subbio", ex.toString());
		}
	}
	
	/**
	 * Returns false if the machine is not in production or subbioDa differs from this piece's
	 * subbio (compared as text, so 12 matches "12"). Otherwise the current piece is closed. Pieces
	 * on the subbio are then removed from the list (sospendi) or opened and immediately closed. A
	 * message is shown and attrezzaggio starts.
	 */
	public Boolean sospendi_cancella_subbio(clsMacchina mac,Boolean sospendi,String subbioDa) {
		Boolean ret=true;
		try {
			globals g = globals.getInstance();
			clsPezzaTel pez;
			
			if (!g.check_in_prod(mac)) {
				ret = false;
			} else {
				if (String.valueOf(subbio).equals(subbioDa)) {
					chiudi_pezza_telaio(true,true,false);

					for (int i=0;i<g.lstPezzeTel.size();i++) {
						pez = g.lstPezzeTel.get(i);
						
						if (pez.subbio == subbio) {
							if (sospendi) {
								// Stepping back rechecks the element that shifted into this index
								// after the removal.
								g.lstPezzeTel.remove(i);  //elimina la pezza dalla lista
								i--;
							} else {
				   				// Each piece is rebuilt from its list entry, with its metri used
				   				// as theoretical metres and blank trame and parent, so its remote
				   				// record gets both a start and an end.
				   				init_dati(mac.macchina,pez.pezza," ",pez.subbio,mac.datiTur.add_id, pez.metri,pez.densita,"","","",pez.articolo,pez.variante, 
		    			    			pez.ordine,pez.nrCapi,pez.inizioPrevisto,""); //riapri subbio
				   				apri_pezza_telaio(true);
				   				chiudi_pezza_telaio(true,true,false);
							}
						}
					}

        			if (!sospendi)
        				g.show_msg(ActivityMain.mContext, g.nomi[costanti.MSG_SUBBIO]+" "+g.nomi[costanti.MSG_SUBBIO]+" "+String.valueOf(subbio)+" "+g.nomi[costanti.MSG_CANCELLATO], g.nomi[costanti.MSG_CANCELLAZIONE]+" "+g.nomi[costanti.MSG_SUBBIO]);
        			else
        				g.show_msg(ActivityMain.mContext, g.nomi[costanti.MSG_SUBBIO]+" "+String.valueOf(subbio)+" "+g.nomi[costanti.MSG_SOSPESO], g.nomi[costanti.MSG_SOSP_SUBBIO]);
        				
					// Uses fine from the last close above as the attrezzaggio start.
					inizio_attrezzaggio();
	   		    } else
	   		    	ret=false;
			}
		} catch (Exception ex) {
		    globals.getInstance().writeError("Fatal sospendi_cancella_subbio", ex.toString());
		    ret = false;
		}
		return ret;
	}

	/**
	 * Opens a subbi_attrezzaggio row for this machine, starting at fine, which goes in unquoted
	 * and so must already be a formatted date.
	 */
	public void inizio_attrezzaggio() {
		try {
			globals g = globals.getInstance();
			
			String cmd = "insert into subbi_attrezzaggio (telaio,dt_inizio) VALUES ('"+sqlText(macchina)+"',"+fine+")"; //inserisco il nuovo subbio attrezzaggio
			g.esegui_query(macchina, g.get_datetime(System.currentTimeMillis(), true, true),String.valueOf(costanti.CMD_INIZIO_ATTREZZ),cmd,"");
				
		} catch (Exception ex) {
		    globals.getInstance().writeError("Fatal inizio_attrezzaggio", ex.toString());
		}
	}		
	
	/**
	 * Closes the open attrezzaggio row of this machine, filling subbio, the first 8 characters of
	 * articolo and the new piece start as dt_fine. An articolo shorter than 8 makes substring
	 * throw, and the error is logged.
	 */
	public void fine_attrezzaggio() {
		try {
			globals g = globals.getInstance();
			
			String cmd = "update subbi_attrezzaggio set subbio = "+String.valueOf(subbio)+",articolo = '"+sqlText(articolo.substring(0, 8))+"',dt_fine = "+
			g.format_data_ora(inizio, true, true)+" WHERE telaio = '"+sqlText(macchina)+"' and dt_inizio is not null and dt_fine is null";
			
			g.esegui_query(macchina, g.get_datetime(System.currentTimeMillis(), true, true),String.valueOf(costanti.CMD_FINE_ATTREZZ),cmd,"");//chiudo subbio attrezzaggio
			
		} catch (Exception ex) {
		    globals.getInstance().writeError("Fatal fine_attrezzaggio", ex.toString());
		}
	}
	
	/**
	 * Starts inspection: local insert first; only on success does it refresh the display, drop the
	 * queued cfg row, insert SP_dati_pezze remotely and count one more piece in the shift. The
	 * return is the local delete's result.
	 */
	public Boolean apri_pezza_specola() {
		Boolean ret=false;
		
		try {
			globals g = globals.getInstance();

			ret = MySQLiteHelper.eseguiSQL("insert into dati_pezze_specola (pezza,pezzaMadre,specola,addetto,articolo,colore,densita,inizio) VALUES ('"
							+sqlText(pezza)+"','"+sqlText(pezzaMadre)+"',"+macchina+","+String.valueOf(add_id)+",'"+sqlText(articolo)+"','"+sqlText(variante)+"',"+String.valueOf(densita).replace(",", ".")+",'"+sqlText(inizio)+"')");
			  
			if (ret) {
				g.aggiorna_dati_PezDsp();	
				ret = MySQLiteHelper.eseguiSQL("delete from cfg_pezze_specola WHERE pezza = '"+sqlText(pezza)+"'");
				
				String cmd = "INSERT INTO SP_dati_pezze (pezza,pezza_madre,specola,addetto,articolo,colore,densita,inizio,mt_teorici) VALUES ('"+sqlText(pezza)+"','"+sqlText(pezzaMadre)+"','"+macchina+"',"+String.valueOf(add_id)+
									",'"+sqlText(articolo)+"','"+sqlText(variante)+"',"+String.valueOf(densita).replace(",", ".")+","+g.format_data_ora(inizio, true, true)+","+String.valueOf(metriTeorici).replace(",", ".")+")";
				
				g.esegui_query(macchina,inizio,String.valueOf(costanti.CMD_INIZ_PEZ_SPE),cmd,"");
				g.macSel.datiTur.nPezze++;
			}		
		} catch (Exception ex) {
		    globals.getInstance().writeError("Fatal apri_pezza_specola", ex.toString());
		}    				

		return ret;
	}		

	/**
	 * On a final close, open continuous defects are shut, the local defect and piece rows are
	 * deleted, totals go remotely with mt_abbuono 0, and the object is blanked. Otherwise only a
	 * local snapshot is saved. Returns false only after a logged exception.
	 */
	public Boolean chiudi_pezza_specola(Boolean isFine) {
		Boolean ret=true;		
    	try {
    		globals g = globals.getInstance();
    		clsDatiDifetti dif;
			String data = g.get_datetime(System.currentTimeMillis(), true, true);

    		if (isFine) {
				if (nDifAperti>0) {
					for (int i=0;i<lstDifetti.size();i++) {
						dif = lstDifetti.get(i);
	    				// Type 2 defects with mt_inizio at or past mt_fine are treated as still
	    				// open and are closed here.
	    				if (dif.tipo==2 && dif.mt_inizio>=dif.mt_fine) {
	    					dif.chiudi_difetto(g.macSel);
	    				}
					}
				}
				
    			MySQLiteHelper.eseguiSQL("delete from dati_pezze_difetti WHERE pezza = '"+sqlText(pezza)+"'");
				MySQLiteHelper.eseguiSQL("delete from dati_pezze_specola WHERE pezza = '"+sqlText(pezza)+"'");
	    		
				// nr_difetti is the sum of the two kinds, e.g. 3 puntuali and 2 continui give 5.
				String cmd = "update SP_dati_pezze set tempo_oss = "+String.valueOf(tOss)+                                       																																
    								  ",nr_difetti = "+String.valueOf(nDifPun+nDifCon)+
    								  ",nr_puntuali = "+String.valueOf(nDifPun)+
    								  ",nr_continui = "+String.valueOf(nDifCon)+			
    								  ",mt_totali = "+g.format_metri(mtTotali,2)+			
    								  ",mt_analizzati = "+g.format_metri(mtAnalizzati,2)+	
    								  ",mt_abbuono = 0"+	
    								  ",fine = "+g.format_data_ora(data, true, true)+
    				   			" WHERE pezza = '"+sqlText(pezza)+"'";
				
				g.esegui_query(macchina,data,String.valueOf(costanti.CMD_FINE_PEZ_SPE),cmd,"");
				init_pezza();
				g.aggiorna_dati_PezDsp();
			
			} else {
				MySQLiteHelper.eseguiSQL("update dati_pezze_specola SET tOss = "+String.valueOf(tOss)+
						",nr_puntuali = "+String.valueOf(nDifPun)+
						",nr_continui = "+String.valueOf(nDifCon)+
						",mt_totali = "+String.valueOf(mtTotali)+
						",mt_analizzati = "+String.valueOf(mtAnalizzati)+
						" WHERE pezza = '"+sqlText(pezza)+"'");											
			}
		} catch (Exception ex) {
		    globals.getInstance().writeError("Fatal chiudi_pezza_specola", ex.toString());
			ret = false;
		}    				
    	
		return ret;		        					
	}
	
	/**
	 * Checks whether a split is possible. It gives -1 when metriSdopp is 0, -2 when fewer than
	 * metriSdopp metres would remain, -3 when fewer than metriSdopp are woven, and 0 otherwise.
	 * With metriSdopp 20 and 100 theoretical metres: metri 90 gives -2, metri 15 gives -3, metri
	 * 50 gives 0.
	 */
	public int test_sdoppiamento(Boolean check_metri) {
		globals g = globals.getInstance();
		int ret;
		
		if (g.prm.metriSdopp==0) {
			ret = -1;
		} else {
			if (metriTeorici - metri < g.prm.metriSdopp) {
				g.writeLog("Sdopp", "Mancano mt minimi: mt teorici "+String.valueOf(metriTeorici)+" metri "+String.valueOf(metri)+" mtSdopp "+String.valueOf(g.prm.metriSdopp));
				ret = -2;
			} else if (metri < g.prm.metriSdopp) {
				g.writeLog("Sdopp", "Metri "+String.valueOf(metri)+" mtSdopp "+String.valueOf(g.prm.metriSdopp));
				ret = -3;
			} else
				ret = 0;
		}
		return ret;
	}


}
