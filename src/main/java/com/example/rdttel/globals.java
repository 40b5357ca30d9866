package com.example.rdttel;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class globals {

	private static globals instance = new globals();

	public static globals getInstance() {
		return instance;
	}

	// schermo
	public int dimX, dimY;
	public int FONT_EXTRASMALL = 26, FONT_VERYSMALL = 38, FONT_SMALL = 44, FONT_LARGE = 68, FONT_VERY_LARGE = 74;
	public int hIniz, hInizP;
	public Boolean isLandscape = false, isTablet = false;
	public int sdkVersion;
	public String releaseAndroid;
	public ActivityManager myManager;
	public NumberFormat formatter1;

	// testi
	public String[] nomi = testiInLingua.italiano;
	public int[] lingua = new int[2];
	public String lingueSel;
	public int linguaSel;
	public int linguaResource = R.drawable.flag_it;
	public String[] lingue = {testiInLingua.italiano[costanti.MSG_LINGUA_START], testiInLingua.italiano[costanti.MSG_LINGUA_END]};
	public String[] funzioni, utilita, emulatore, fnzPezza;
	public String[] ferDescr, ferDescr1, addFerDescr, addSpeDescr, addIntDescr, intDescr, difDescr, difFinDescr;
	public String descrAddVuoto = "";
	public Boolean isVerbose = false;

	// configurazione
	public String DB_PATH;
	public String listaMacchine;
	public ArrayList<String> macchine = new ArrayList<String>();
	public String prefix;
	public int tipoMacchine;
	public Boolean isSpecole = false;
	public String specola;
	public String connString, idSQL, pwSQL;
	public String formatoData;
	public String nrPostazione;
	public Boolean esisteTexInput = false, isMoxa = false, isMoxaN = false, chiediPWPerUscire = true, spostaFineTurno = false;
	public String IOPosition = "";
	public clsParametri prm;

	// macchine e selezioni
	public ArrayList<clsMacchina> lstMac = new ArrayList<clsMacchina>();
	public clsMacchina macSel;
	public int stato_marcia;
	public int tipoLista;
	public String titleLista = "";
	public int itemSel;
	public String itemValue = "";
	public int funzione, funzioneSel, indexDsp;
	public Boolean isInizio = false;
	public clsAddetto selAdd;
	public clsCauFer selFer;
	public clsCauInt selInt;
	public clsDatiInterventi selInterv;
	public clsDatiDifetti selDif;
	public clsTurno selTur;
	public clsDatiFermata ferSel;
	public int subbioSel, nrPezzeSched, fase, punti;
	public String fase_descr;

	// anagrafiche
	public ArrayList<clsAddetto> lstAddFer = new ArrayList<clsAddetto>();
	public ArrayList<clsAddetto> lstAddInt = new ArrayList<clsAddetto>();
	public ArrayList<clsCauFer> lstCauFer = new ArrayList<clsCauFer>();
	public ArrayList<clsCauInt> lstCauInt = new ArrayList<clsCauInt>();
	public ArrayList<clsCauDif> lstCauDif = new ArrayList<clsCauDif>();
	public ArrayList<clsCauDif> lstDifFin = new ArrayList<clsCauDif>();
	public ArrayList<clsTurno> lstTurni = new ArrayList<clsTurno>();
	public ArrayList<clsPezzaTel> lstPezzeTel = new ArrayList<clsPezzaTel>();
	public ArrayList<clsSubbio> lstSubbi = new ArrayList<clsSubbio>();
	public ArrayList<clsPezzaSpe> lstPezzeSpe = new ArrayList<clsPezzaSpe>();
	public String[] lstSubbiDaIncorsare = new String[0];

	// risposte del server
	public ArrayList<clsDatiDspFil> lstDspFil = new ArrayList<clsDatiDspFil>();
	public ArrayList<clsDatiDspFin> lstDspFin = new ArrayList<clsDatiDspFin>();
	public ArrayList<clsDatiDspFin> lstDspFinScarto = new ArrayList<clsDatiDspFin>();
	public List<String> lstDspCar = new ArrayList<String>();
	public ArrayList<clsCollo> lstColli = new ArrayList<clsCollo>();
	public ArrayList<clsControllo> lstControlli = new ArrayList<clsControllo>();
	public ArrayList<clsDatiFermata> lstFermate = new ArrayList<clsDatiFermata>();
	public volatile Boolean lstColliOk = false, lstControlliOk = false, lstFermateOk = false, testTurnoAperto = false;
	public volatile String datiUltimaLav = "";
	public volatile String pezza_sdopp = "";

	// collegamento al server
	public volatile Boolean isServerCollegato = false, isTryingConn = false, msgOk = false, isBarcode = false;
	public volatile Boolean isLavNonPrev = false, isLavSaldata = false, dspSaldata = false, updateAddetto = false;
	public volatile Boolean turniRichiesti = false, isDBLoaded = false;
	public volatile String msgErr = "";
	public volatile int nrRecordDaTx, cmdBarcode, socketAnag;
	public volatile long tickUltimoInvioDati;

	// valori passati fra le schermate
	public String rep = "", num = "", prg = "", ril;
	public int out, sezione, tipo_kg;
	public String mtkg;
	public float densita;
	public volatile float netto;
	public String lordo, tara = "", msgPeso = "", fuoriMisura = "0", noteScarto = "", cavalletto = "";
	public Boolean coloreBianco = false, delCollo = false, ristampaCollo = false;
	public String[] controlli = new String[6];

	// scheda di I/O
	public volatile Boolean USBattached = false, USBattachedChange = false, modBusChange = false;
	public Boolean msgUsbKo = false;
	public Demo USBDemo;
	public serviceUSB srvUSB;
	public int[] inp = new int[12];
	public boolean[] inpAttivo = new boolean[2];
	public boolean[] inpValido = new boolean[1];
	public long[] cnt = new long[4];
	public long[] cntOLD = new long[4];
	public boolean[] cntAttivo = new boolean[4];
	public volatile long enc;
	public long encOLD;

	// ---------------------------------------------------------------- server (esegui_query)

	// one worker: statements and requests run in the order they were given
	private final java.util.concurrent.ExecutorService codaServer = java.util.concurrent.Executors.newSingleThreadExecutor();
	private java.sql.Connection connServer;
	private long tickTentativoConn = 0;

	public void esegui_query(String macchina, String data, String cod, String cmd, String cmd1) {
		esegui_query(macchina, data, cod, cmd, cmd1, "");
	}

	public void esegui_query(final String macchina, String data, String cod, final String cmd, final String cmd1, final String extra) {
		try {
			final int codice = Integer.parseInt(cod);
			if (cmd.equals("") || codice == costanti.CMD_PROPAGA_ADDETTO || codice == costanti.CMD_ANAGRAFICHE) {
				switch (codice) {
					case costanti.FNZ_VIS_CAR:
					case costanti.FNZ_TROVA_DSP:
					case costanti.FNZ_TROVA_PEZZE_DSP:
					case costanti.FNZ_TROVA_DSP_NON_PREV:
					case costanti.FNZ_TROVA_DSP_SCARTO:
						msgErr = "";
						break;
					case costanti.GET_COLLI:
						lstColliOk = false;
						lstColli = new ArrayList<clsCollo>();
						break;
					case costanti.GET_CONTROLLI:
						lstControlliOk = false;
						lstControlli = new ArrayList<clsControllo>();
						break;
					case costanti.GET_FERMATE_TURNO:
						lstFermateOk = false;
						lstFermate = new ArrayList<clsDatiFermata>();
						break;
					case costanti.GET_TURNO_APERTO:
						msgErr = "";
						testTurnoAperto = false;
						break;
				}
				codaServer.execute(new Runnable() {
					public void run() {
						richiesta_server(codice, macchina, cmd, cmd1, extra);
					}
				});
			} else {
				MySQLiteHelper.myDataBase.execSQL("insert into coda_tx (macchina,data,cod,cmd,cmd1,extra) VALUES (?,?,?,?,?,?)",
						new Object[]{macchina, data, cod, cmd, cmd1, extra});
				conta_record_da_tx();
				codaServer.execute(new Runnable() {
					public void run() {
						invia_coda();
					}
				});
			}
		} catch (Exception ex) {
			writeError("Fatal esegui_query", cod + " " + cmd + " : " + ex.toString());
		}
	}

	private void conta_record_da_tx() {
		Cursor c = MySQLiteHelper.myDataBase.rawQuery("select count(*) from coda_tx", null);
		c.moveToFirst();
		nrRecordDaTx = c.getInt(0);
		c.close();
		ActivityMain.updateNrTx = true;
	}

	// connects on the first use and on code 0; otherwise waits for code 0 (once a minute while disconnected)
	private Boolean collega_server(Boolean riprova) {
		if (connServer == null && (riprova || tickTentativoConn == 0)) {
			isTryingConn = true;
			tickTentativoConn = System.currentTimeMillis();
			connServer = clsSQLServer.connetti();
			isServerCollegato = connServer != null;
			isTryingConn = false;
			ActivityMain.updateConnessione = true;
			writeError("Server", isServerCollegato ? "Collegato" : "Non collegato");
		}
		return connServer != null;
	}

	private void errore_server(String nome, java.sql.SQLException ex) {
		writeError("Fatal " + nome, ex.toString());
		try {
			if ((ex.getSQLState() != null && ex.getSQLState().startsWith("08")) || connServer.isClosed()) {
				connServer.close();
				connServer = null;
				isServerCollegato = false;
				ActivityMain.updateConnessione = true;
			}
		} catch (Exception ex1) {
			connServer = null;
			isServerCollegato = false;
			ActivityMain.updateConnessione = true;
		}
	}

	// runs one statement; false only when the link is lost (the statement must be sent again)
	private Boolean esegui_sql(String sql) {
		if (sql == null || sql.equals(""))
			return true;
		java.sql.Statement st = null;
		try {
			st = connServer.createStatement();
			st.execute(sql);
			return true;
		} catch (java.sql.SQLException ex) {
			errore_server("esegui_sql " + sql, ex);
			return connServer != null;
		} finally {
			try {
				if (st != null)
					st.close();
			} catch (Exception ex) {
			}
		}
	}

	private void invia_coda() {
		try {
			conta_record_da_tx();
			if (!collega_server(false))
				return;
			while (true) {
				Cursor c = MySQLiteHelper.myDataBase.rawQuery("select id, cmd, cmd1 from coda_tx order by id limit 1", null);
				if (!c.moveToFirst()) {
					c.close();
					break;
				}
				String id = c.getString(0), cmd = c.getString(1), cmd1 = c.getString(2);
				c.close();
				if (!esegui_sql(cmd))
					return;
				MySQLiteHelper.myDataBase.execSQL("update coda_tx set cmd = '' where id = ?", new Object[]{id});
				if (!esegui_sql(cmd1))
					return;
				MySQLiteHelper.myDataBase.execSQL("delete from coda_tx where id = ?", new Object[]{id});
				conta_record_da_tx();
			}
		} catch (Exception ex) {
			writeError("Fatal invia_coda", ex.toString());
		}
	}

	private java.sql.ResultSet leggi(String sql, Object... par) throws java.sql.SQLException {
		java.sql.PreparedStatement ps = connServer.prepareStatement(sql);
		for (int i = 0; i < par.length; i++)
			ps.setObject(i + 1, par[i]);
		return ps.executeQuery();
	}

	private void chiudi(java.sql.ResultSet rs) throws java.sql.SQLException {
		rs.getStatement().close();
	}

	private String data_server(java.sql.Timestamp t) {
		return t == null ? "" : get_datetime(t.getTime(), true, true);
	}

	private void al_main(Runnable r) {
		new Handler(android.os.Looper.getMainLooper()).post(r);
	}

	private void richiesta_server(int codice, String macchina, String cmd, String cmd1, String extra) {
		Boolean risposta = codice == costanti.FNZ_VIS_CAR || codice == costanti.FNZ_TROVA_DSP || codice == costanti.FNZ_TROVA_PEZZE_DSP
				|| codice == costanti.FNZ_TROVA_DSP_NON_PREV || codice == costanti.FNZ_TROVA_DSP_SCARTO;
		try {
			if (codice == costanti.OPEN_MODBUS || codice == costanti.READ_MODBUS) {
				int i = Integer.parseInt(extra);
				// 500 is sent from the machine's constructor, before the machine is in lstMac
				for (int n = 0; n < 50 && i >= lstMac.size(); n++)
					Thread.sleep(100);
				if (i < lstMac.size() && !lstMac.get(i).modBus.isEmpty()) {
					if (codice == costanti.OPEN_MODBUS) {
						for (clsModBus mod : lstMac.get(i).modBus)
							mod.apri();
					} else
						lstMac.get(i).modBus_filatura();
				}
			} else if (codice == costanti.CMD_SINCRONIZZA_DATA_ORA) {
				if (connServer != null)
					connServer.close();
				connServer = null;
				collega_server(true);
				invia_coda();
			} else if (collega_server(false)) {
				switch (codice) {
					case costanti.FNZ_TROVA_DSP:
					case costanti.FNZ_TROVA_DSP_NON_PREV:
						if (macSel.tipo == clsMacchina.IS_FILATURA)
							trova_dsp_fil(codice == costanti.FNZ_TROVA_DSP);
						else if (macSel.tipo == clsMacchina.IS_FINISSAGGIO)
							lstDspFin = trova_dsp_fin(true);
						break;
					case costanti.FNZ_TROVA_DSP_SCARTO:
						lstDspFinScarto = trova_dsp_fin(false);
						break;
					case costanti.FNZ_VIS_CAR:
						trova_carrello();
						break;
					case costanti.FNZ_TROVA_PEZZE_DSP:
						trova_pezze_dsp(macSel.lstDspFin.get(0));
						break;
					case costanti.GET_COLLI:
						trova_colli(macSel.lstDspFin.get(Integer.parseInt(extra)));
						break;
					case costanti.GET_CONTROLLI:
						trova_controlli(macSel.lstDspFin.get(Integer.parseInt(extra)));
						break;
					case costanti.GET_FERMATE_TURNO:
						trova_fermate();
						break;
					case costanti.GET_COLLO_MIN_MAX:
						trova_collo_min_max();
						break;
					case costanti.GET_TURNO_APERTO:
						trova_turno_aperto();
						break;
					case costanti.GET_PEZ_SDP:
						macSel.datiPez.matricola_sdopp(connServer);
						break;
					case costanti.SET_PEZ_SDP:
						sostituisci_pezza(lstMac.get(Integer.parseInt(extra)));
						break;
					case costanti.FNZ_LEGGI_PLC_METRI:
						leggi_metri_plc();
						break;
					case costanti.FNZ_PREP_NUOVO_SUBBIO:
						nuovo_subbio();
						break;
					case costanti.CMD_PROPAGA_ADDETTO:
						propaga_addetto(lstMac.get(Integer.parseInt(extra)), cmd, cmd1);
						break;
					case costanti.CMD_ANAGRAFICHE:
						anagrafiche(lstMac.get(Integer.parseInt(extra)), cmd, cmd1);
						break;
				}
			} else if (risposta && msgErr.equals(""))
				msgErr = nomi[costanti.MSG_NO_CONN];
		} catch (java.sql.SQLException ex) {
			errore_server("richiesta_server " + codice, ex);
			if (risposta && msgErr.equals(""))
				msgErr = ex.getMessage();
		} catch (Exception ex) {
			writeError("Fatal richiesta_server " + codice, ex.toString());
			if (risposta && msgErr.equals(""))
				msgErr = ex.toString();
		}
		switch (codice) {
			case costanti.GET_COLLI:
				lstColliOk = true;
				break;
			case costanti.GET_CONTROLLI:
				lstControlliOk = true;
				break;
			case costanti.GET_FERMATE_TURNO:
				lstFermateOk = true;
				break;
			case costanti.GET_TURNO_APERTO:
				testTurnoAperto = true;
				break;
			case costanti.FNZ_TROVA_PEZZE_DSP:
				if (macSel.lstDspFin.size() > 0) {
					if (!msgErr.equals(""))
						macSel.lstDspFin.get(0).lstPezze = "";
					macSel.lstDspFin.get(0).waitPezze = false;
				}
				break;
			case costanti.FNZ_TROVA_DSP:
				cmdBarcode = costanti.FNZ_TROVA_DSP;
			case costanti.FNZ_VIS_CAR:
			case costanti.FNZ_TROVA_DSP_NON_PREV:
			case costanti.FNZ_TROVA_DSP_SCARTO:
				msgOk = true;
				break;
		}
	}

	// finishing orders typed or scanned (g.rep may be "", g.prg "" = any line); conLav: find the next process on this machine
	private ArrayList<clsDatiDspFin> trova_dsp_fin(Boolean conLav) throws java.sql.SQLException {
		ArrayList<clsDatiDspFin> lista = new ArrayList<clsDatiDspFin>();
		int prgRic = prg.trim().equals("") ? 0 : Integer.parseInt(prg.trim());
		java.sql.ResultSet rs = leggi("select dsp_dit, dsp_rep, dsp_num, dsp_prg, articolo, colore, art_descr, col_descr, mt_disposti, mt_greggi, kg_disposti, pezza," +
				" um, colli, altezza, lunghezza, numero, pesomt2, perc_peso, tara, saldata from disposizioni" +
				" where dsp_num = ? and (? = '' or dsp_rep = ?) and (? = 0 or dsp_prg = ?) order by dsp_rep, dsp_prg",
				Integer.parseInt(num.trim()), rep, rep, prgRic, prgRic);
		Boolean saldata = false;
		while (rs.next()) {
			clsDatiDspFin dsp = new clsDatiDspFin();
			dsp.init_dati(rs.getString("dsp_dit"), rs.getString("dsp_rep"), rs.getString("dsp_num"), rs.getString("dsp_prg"), rs.getFloat("mt_disposti"),
					rs.getFloat("mt_greggi"), rs.getFloat("kg_disposti"), rs.getInt("pezza"), 0, "", 0, 0, 0, rs.getString("articolo"), rs.getString("colore"));
			dsp.art_descr = rs.getString("art_descr");
			dsp.col_descr = rs.getString("col_descr");
			dsp.um = rs.getString("um");
			dsp.colli = rs.getInt("colli");
			dsp.altezza = rs.getInt("altezza");
			dsp.lunghezza = rs.getInt("lunghezza");
			dsp.numero = rs.getInt("numero");
			dsp.pesomt2 = rs.getInt("pesomt2");
			dsp.percPeso = rs.getFloat("perc_peso");
			dsp.tara = rs.getFloat("tara");
			dsp.flgRilav = "S".equals(ril) ? "S" : "N";
			saldata = rs.getInt("saldata") != 0;
			lista.add(dsp);
		}
		chiudi(rs);
		if (!conLav)
			return lista;
		if (lista.size() == 0) {
			msgErr = nomi[costanti.MSG_DSP_NON_ESISTE];
			return lista;
		}
		dspSaldata = saldata;
		isLavNonPrev = false;
		isLavSaldata = false;
		for (clsDatiDspFin dsp : lista) {
			rs = leggi("select l.progressivo, l.lavorazione, m.descrizione," +
					" (select count(*) from disp_macchina x where x.dsp_dit = l.dsp_dit and x.dsp_rep = l.dsp_rep and x.dsp_num = l.dsp_num and x.dsp_prg = l.dsp_prg" +
					" and x.progressivo = l.progressivo and x.dt_fine is not null) as fatta" +
					" from disp_lavorazioni l left join lavorazioni m on m.lavorazione = l.lavorazione and m.macchina = ?" +
					" where l.dsp_dit = ? and l.dsp_rep = ? and l.dsp_num = ? and l.dsp_prg = ? order by l.progressivo",
					macSel.macchina, dsp.dit, dsp.rep, Integer.parseInt(dsp.num), Integer.parseInt(dsp.prg));
			int stato = 0, ultimo = 0;
			while (rs.next()) {
				if (stato == 1) {
					dsp.lavPrgDopo = rs.getInt("progressivo");
					dsp.lavCodDopo = rs.getInt("lavorazione");
					break;
				}
				ultimo = rs.getInt("progressivo");
				if (rs.getString("descrizione") != null && (stato == 0 || rs.getInt("fatta") == 0)) {
					dsp.lavPrg = ultimo;
					dsp.lavCod = rs.getInt("lavorazione");
					dsp.lavDescr = rs.getString("descrizione");
					stato = rs.getInt("fatta") == 0 ? 1 : 2;
				}
			}
			chiudi(rs);
			if (stato == 0) {
				dsp.lavPrg = ultimo + 1;
				rs = leggi("select lavorazione, descrizione from lavorazioni where macchina = ? order by lavorazione", macSel.macchina);
				if (rs.next()) {
					dsp.lavCod = rs.getInt("lavorazione");
					dsp.lavDescr = rs.getString("descrizione");
				}
				chiudi(rs);
				isLavNonPrev = true;
			} else if (stato == 2)
				isLavSaldata = true;
		}
		return lista;
	}

	// spinning devices; planned: only those planned on this machine
	private void trova_dsp_fil(Boolean prevista) throws java.sql.SQLException {
		ArrayList<clsDatiDspFil> lista = new ArrayList<clsDatiDspFil>();
		java.sql.ResultSet rs = leggi("select dsp_id, dsp_sigla, articolo, colore, partita, titolo, gr_rocca, kg_disposti from dispositivi" +
				" where dsp_id = ? and saldato = 0" + (prevista ? " and mac_id = ?" : "") + " order by dsp_sigla",
				prevista ? new Object[]{Integer.parseInt(num.trim()), Integer.parseInt(macSel.macchina)} : new Object[]{Integer.parseInt(num.trim())});
		while (rs.next()) {
			clsDatiDspFil dsp = new clsDatiDspFil();
			dsp.dsp = rs.getString("dsp_id");
			dsp.sigla = rs.getString("dsp_sigla");
			dsp.articolo = rs.getString("articolo");
			dsp.colore = rs.getString("colore");
			dsp.partita = rs.getString("partita");
			dsp.titolo = rs.getFloat("titolo");
			dsp.gr_rocca = rs.getFloat("gr_rocca");
			dsp.kg_disposti = rs.getFloat("kg_disposti");
			dsp.tipo_kg = tipo_kg;
			dsp.sezione = sezione;
			lista.add(dsp);
		}
		chiudi(rs);
		if (lista.size() == 0)
			msgErr = nomi[costanti.MSG_DSP_NON_ESISTE];
		lstDspFil = lista;
	}

	private void trova_carrello() throws java.sql.SQLException {
		ArrayList<String> lista = new ArrayList<String>();
		int carrello = Integer.parseInt(num.trim());
		java.sql.ResultSet rs = leggi("select carrello from carrelli where carrello = ?", carrello);
		Boolean esiste = rs.next();
		chiudi(rs);
		if (!esiste) {
			msgErr = nomi[costanti.MSG_CAR_NON_ESISTE];
			return;
		}
		rs = leggi("select dsp_rep, dsp_num, dsp_prg, metri_da from disp_carrelli where carrello = ? and dt_fine_cre is null order by progressivo", carrello);
		while (rs.next())
			lista.add(cod_dsp_fin(rs.getString("dsp_rep"), rs.getString("dsp_num"), rs.getString("dsp_prg")) + " " + format_metri(rs.getFloat("metri_da"), 0));
		chiudi(rs);
		if (lista.size() == 0)
			msgErr = nomi[costanti.MSG_CAR_SENZA_DSP];
		lstDspCar = lista;
	}

	// pieces of the order: rows "n piece metres" joined by ';' (the list takes the 2nd token as the piece)
	private void trova_pezze_dsp(clsDatiDspFin dsp) throws java.sql.SQLException {
		String pezze = "";
		ArrayList<Float> metri = new ArrayList<Float>();
		java.sql.ResultSet rs = leggi("select pezza, metri from disp_pezze where dsp_dit = ? and dsp_rep = ? and dsp_num = ? and dsp_prg = ? order by pezza",
				dsp.dit, dsp.rep, Integer.parseInt(dsp.num), Integer.parseInt(dsp.prg));
		while (rs.next()) {
			metri.add(rs.getFloat("metri"));
			pezze += (pezze.equals("") ? "" : ";") + metri.size() + " " + rs.getString("pezza") + " " + format_metri(rs.getFloat("metri"), 2);
		}
		chiudi(rs);
		if (pezze.equals(""))
			msgErr = nomi[costanti.MSG_NESSUN_COLLO];
		dsp.lstPezzeMetri = metri;
		dsp.lstPezze = pezze;
	}

	private void trova_colli(clsDatiDspFin dsp) throws java.sql.SQLException {
		ArrayList<clsCollo> lista = new ArrayList<clsCollo>();
		java.sql.ResultSet rs = leggi("select pezza, inizio, fine, chili, metri, tara, fuoriMisura, abbuono, causale from disp_pezze" +
				" where dsp_dit = ? and dsp_rep = ? and dsp_num = ? and dsp_prg = ? order by pezza desc",
				dsp.dit, dsp.rep, Integer.parseInt(dsp.num), Integer.parseInt(dsp.prg));
		while (rs.next()) {
			clsCollo col = new clsCollo();
			col.id = rs.getInt("pezza");
			col.inizio = format_data_ora_meno(data_server(rs.getTimestamp("inizio")), true, true);
			col.fine1 = data_server(rs.getTimestamp("fine"));
			col.fine = format_data_ora_meno(col.fine1, true, true);
			col.chili = rs.getFloat("chili");
			col.metri = rs.getFloat("metri");
			col.tara = rs.getFloat("tara");
			col.fuoriMisura = rs.getFloat("fuoriMisura");
			col.abbuono = rs.getFloat("abbuono");
			col.causale = rs.getInt("causale");
			col.difetto = "";
			for (clsCauDif dif : lstDifFin)
				if (dif.id == col.causale)
					col.difetto = dif.descr;
			col.dit = dsp.dit;
			col.rep = dsp.rep;
			col.num = dsp.num;
			col.prg = dsp.prg;
			lista.add(col);
		}
		chiudi(rs);
		lstColli = lista;
	}

	private void trova_controlli(clsDatiDspFin dsp) throws java.sql.SQLException {
		ArrayList<clsControllo> lista = new ArrayList<clsControllo>();
		java.sql.ResultSet rs = leggi("select data, val1, val2, val3, val4, val5, val6 from disp_controlli" +
				" where dsp_dit = ? and dsp_rep = ? and dsp_num = ? and dsp_prg = ? and macchina = ? order by data desc",
				dsp.dit, dsp.rep, Integer.parseInt(dsp.num), Integer.parseInt(dsp.prg), Integer.parseInt(macSel.macchina));
		while (rs.next()) {
			clsControllo con = new clsControllo();
			con.data1 = data_server(rs.getTimestamp("data"));
			con.data = format_data_ora_meno(con.data1, true, true);
			con.val1 = rs.getFloat("val1");
			con.val2 = rs.getFloat("val2");
			con.val3 = rs.getFloat("val3");
			con.val4 = rs.getFloat("val4");
			con.val5 = rs.getFloat("val5");
			con.val6 = rs.getFloat("val6");
			lista.add(con);
		}
		chiudi(rs);
		lstControlli = lista;
	}

	// stops of the open shift of the selected machine, newest first
	private void trova_fermate() throws java.sql.SQLException {
		ArrayList<clsDatiFermata> lista = new ArrayList<clsDatiFermata>();
		java.sql.ResultSet rs = leggi("select dt_inizio, dt_fine, cau_id, note from fermate where macchina = ? and giorno = ? and tur_id = ? order by dt_inizio desc",
				macSel.macchina, macSel.datiTur.giorno, macSel.datiTur.tur_id);
		while (rs.next()) {
			clsDatiFermata fer = new clsDatiFermata();
			fer.id = rs.getInt("cau_id");
			fer.descr = fer.id >= 0 && fer.id < ferDescr.length ? ferDescr[fer.id] : "";
			fer.inizio = data_server(rs.getTimestamp("dt_inizio"));
			fer.inizio1 = format_data_ora_meno(fer.inizio, true, true);
			fer.fine1 = format_data_ora_meno(data_server(rs.getTimestamp("dt_fine")), true, true);
			fer.note = rs.getString("note") == null ? "" : rs.getString("note");
			lista.add(fer);
		}
		chiudi(rs);
		lstFermate = lista;
	}

	// package numbers shared by the two stations of line 12
	private void trova_collo_min_max() throws java.sql.SQLException {
		java.sql.ResultSet rs = leggi("select p.rotolo, m.collo_min, m.collo_max from macchine m left join postazioni_macchine p on p.macchina = m.macchina where m.macchina = ?",
				Integer.parseInt(macSel.macchina));
		if (rs.next()) {
			macSel.collo = rs.getInt("rotolo");
			macSel.colloMin = rs.getInt("collo_min");
			macSel.colloMax = rs.getInt("collo_max");
		}
		chiudi(rs);
	}

	// a shift still open on the other station of line 12 refuses the shift here
	private void trova_turno_aperto() throws java.sql.SQLException {
		java.sql.ResultSet rs = leggi("select count(*) from riep_turni where macchina = ? and ditta2 = ? and dt_fine is null",
				Integer.parseInt(macSel.macchina), macSel.linea12MaianoPacchi ? " 1 " : "11 ");
		rs.next();
		if (rs.getInt(1) > 0)
			msgErr = nomi[costanti.MSG_ATTENZIONE] + " " + nomi[140];
		chiudi(rs);
	}

	// a piece opened with a temporary number ("T...") gets the next real number
	private void sostituisci_pezza(final clsMacchina mac) {
		String vecchia = pezza_sdopp;
		pezza_sdopp = "";
		mac.datiPez.matricola_sdopp(connServer);
		final String nuova = pezza_sdopp;
		pezza_sdopp = vecchia;
		if (!nuova.equals(""))
			al_main(new Runnable() {
				public void run() {
					if (mac.datiPez.pezza.startsWith("T"))
						mac.datiPez.sostituisci_pezza_telaio(nuova);
				}
			});
	}

	private void leggi_metri_plc() throws java.sql.SQLException {
		java.sql.ResultSet rs = leggi("select metri_plc from macchine where macchina = ?", Integer.parseInt(macSel.macchina));
		if (rs.next() && macSel.lstDspFin.size() > 0)
			macSel.lstDspFin.get(0).metri = rs.getFloat("metri_plc");
		chiudi(rs);
	}

	// new beam: on the warper in the group in production (num = metres), on a drawing-in machine without beams (num article, prg metres, rep threads)
	private void nuovo_subbio() throws java.sql.SQLException {
		java.sql.PreparedStatement ps = connServer.prepareStatement("insert into OR_GRUPPI_SUBBI (gruppo, subbio, subbiello, articolo, fili, metri, ordito, incorsato)" +
				" select ?, coalesce(max(subbio), 0) + 1, 0, ?, ?, ?, 1, 0 from OR_GRUPPI_SUBBI");
		if (macSel.isOrditoio) {
			ps.setInt(1, macSel.grp.grp);
			ps.setString(2, macSel.grp.art);
			ps.setInt(3, macSel.grp.Fili);
			ps.setFloat(4, Float.parseFloat(num));
		} else {
			ps.setInt(1, 0);
			ps.setString(2, num);
			ps.setInt(3, Integer.parseInt(rep));
			ps.setFloat(4, Float.parseFloat(prg));
		}
		ps.executeUpdate();
		ps.close();
	}

	// worker change made on another terminal for this loom (93 shift start, 94 worker change)
	private void propaga_addetto(final clsMacchina mac, String cmd, String cmd1) throws java.sql.SQLException {
		java.sql.ResultSet rs = leggi(cmd);
		if (rs.next()) {
			final int tipo = rs.getInt("propagaTipo");
			final int add_id = Integer.parseInt(rs.getString("propagaAddetto").trim());
			final String add_descr = rs.getString("propagaAddDescr");
			chiudi(rs);
			esegui_sql(cmd1);
			al_main(new Runnable() {
				public void run() {
					if (tipo == costanti.CMD_PROPAGA_INIZ_TUR)
						mac.datiTur.chiudi_apri_turno(mac, System.currentTimeMillis(), add_id, add_descr, mac.gruppo, false);
					else if (tipo == costanti.CMD_PROPAGA_CAMBIO_ADD)
						mac.datiTur.cambia_addetto(add_id, add_descr, mac.gruppo, false);
					updateAddetto = true;
				}
			});
		} else
			chiudi(rs);
	}

	// master data changed on the server: reload it
	private void anagrafiche(final clsMacchina mac, String cmd, String cmd1) throws java.sql.SQLException {
		java.sql.ResultSet rs = leggi(cmd);
		if (!rs.next()) {
			chiudi(rs);
			return;
		}
		final int anag = rs.getInt("anagrafiche");
		final String subbio = String.valueOf(rs.getObject("anagraficheSubbio"));
		chiudi(rs);
		esegui_sql(cmd1);
		writeError("Anagrafiche", mac.macchina + " " + anag);
		switch (anag) {
			case costanti.CMD_ANAG_CAU_FER:
			case costanti.CMD_ANAG_SOT_FER:
				MySQLiteHelper.carica_causali_fermata(connServer);
				if (mac.tipo == clsMacchina.IS_TELAIO)
					MySQLiteHelper.carica_sottocausali_fermata(connServer);
				break;
			case costanti.CMD_ANAG_CAU_INT:
			case costanti.CMD_ANAG_SOT_INT:
				MySQLiteHelper.carica_causali_intervento(connServer);
				if (mac.tipo == clsMacchina.IS_TELAIO)
					MySQLiteHelper.carica_sottocausali_intervento(connServer);
				break;
		}
		al_main(new Runnable() {
			public void run() {
				if (anag == costanti.CMD_SOSPENDI_SUBBIO || anag == costanti.CMD_CANCELLA_SUBBIO)
					mac.datiPez.sospendi_cancella_subbio(mac, anag == costanti.CMD_SOSPENDI_SUBBIO, subbio);
				else if (anag == costanti.CMD_ANAG_TELAIO || anag == costanti.CMD_ANAG_PEZZE)
					new AsyncGetDati().execute("1", "0", "");
				else if (anag == costanti.CMD_ANAG_TURNI)
					new AsyncGetDati().execute("3", "0", "");
			}
		});
		socketAnag = 0;
		ActivityMain.updateDaConfigurare = true;
	}

	// ---------------------------------------------------------------- costruzione schermate

	private <T extends View> T posiziona(RelativeLayout layout, T v, int x, int y, int w, int h) {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w * dimX / 100, h * dimY / 100);
		p.leftMargin = x * dimX / 100;
		p.topMargin = y * dimY / 100;
		layout.addView(v, p);
		return v;
	}

	private GradientDrawable cornice() {
		GradientDrawable d = new GradientDrawable();
		d.setColor(Color.WHITE);
		d.setStroke(2, Color.GRAY);
		return d;
	}

	private <T extends TextView> T imposta_testo(T t, String text, int textSize, boolean incorniciata, boolean inEvidenza, boolean centrato) {
		t.setText(text);
		t.setTextSize(textSize);
		t.setTextColor(Color.BLACK);
		if (incorniciata)
			t.setBackground(cornice());
		if (inEvidenza)
			t.setTypeface(Typeface.DEFAULT_BOLD);
		t.setGravity(centrato ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
		return t;
	}

	public TextView add_TextView(Context ctx, RelativeLayout layout, int style, String text, int textSize, int x, int y, int w, int h, boolean incorniciata, boolean inEvidenza, boolean centrato) {
		return posiziona(layout, imposta_testo(new TextView(ctx), text, textSize, incorniciata, inEvidenza, centrato), x, y, w, h);
	}

	public TextView add_TextViewColor(Context ctx, RelativeLayout layout, int style, String text, int textSize, int x, int y, int w, int h, boolean incorniciata, boolean inEvidenza, boolean centrato, int color) {
		TextView t = add_TextView(ctx, layout, style, text, textSize, x, y, w, h, incorniciata, inEvidenza, centrato);
		t.setTextColor(color);
		return t;
	}

	public EditText add_EditText(Context ctx, RelativeLayout layout, int inputType, String text, int textSize, int x, int y, int w, int h, boolean incorniciata, boolean inEvidenza, boolean centrato) {
		EditText e = imposta_testo(new EditText(ctx), text, textSize, incorniciata, inEvidenza, centrato);
		e.setInputType(inputType);
		return posiziona(layout, e, x, y, w, h);
	}

	public Button add_button(Context ctx, RelativeLayout layout, int id, String text, int color, int textSize, int x, int y, int w, int h, View.OnClickListener onClick, View.OnLongClickListener onLongClick) {
		Button b = new Button(ctx);
		b.setId(id);
		b.setText(text);
		b.setTextSize(textSize);
		b.setBackgroundColor(color);
		b.setOnClickListener(onClick);
		if (onLongClick != null)
			b.setOnLongClickListener(onLongClick);
		return posiziona(layout, b, x, y, w, h);
	}

	public ImageView add_ImageView(Context ctx, RelativeLayout layout, int id, int code, int x, int y, int w, int h, int res) {
		ImageView i = new ImageView(ctx);
		i.setId(id);
		if (res != 0)
			i.setImageResource(res);
		return posiziona(layout, i, x, y, w, h);
	}

	public ListView add_ListView(Context ctx, RelativeLayout layout, int id, int textSize, int x, int y, int w, int h) {
		ListView l = new ListView(ctx);
		l.setId(id);
		return posiziona(layout, l, x, y, w, h);
	}

	public CheckBox add_CheckBox(Context ctx, RelativeLayout layout, int style, String text, int textSize, int x, int y, int w, int h, boolean checked) {
		CheckBox c = imposta_testo(new CheckBox(ctx), text, textSize, false, false, false);
		c.setChecked(checked);
		return posiziona(layout, c, x, y, w, h);
	}

	public TextView add_Bar(Context ctx, RelativeLayout layout, int colorRes, int x, int y, int w, int h) {
		TextView t = new TextView(ctx);
		t.setBackgroundColor(ctx.getResources().getColor(colorRes));
		return posiziona(layout, t, x, y, w, h);
	}

	// evidenzia la cella in cui scrive il tastierino; incr sposta la riga con ritorno a capo
	public int select_label(TextView[] cells, int rowSel, int incr, int itemPerRiga, int rowCount, boolean flag) {
		int n = (rowSel + incr + rowCount) % rowCount;
		cells[n].setBackgroundColor(Color.YELLOW);
		return n;
	}

	public void deselect_label(TextView[] cells, int rowSel, int itemPerRiga, boolean flag) {
		cells[rowSel].setBackground(cornice());
	}

	// ---------------------------------------------------------------- testi, log, messaggi

	public String myMsg(int n) {
		return nomi[n] + ":";
	}

	public synchronized void writeError(String tag, String text) {
		scrivi_log(Log.ERROR, tag, text);
	}

	public synchronized void writeLog(String tag, String text) {
		scrivi_log(Log.INFO, tag, text);
	}

	private void scrivi_log(int livello, String tag, String text) {
		try {
			Log.println(livello, "rdttel", tag + " " + text);
			if (DB_PATH == null || nrPostazione == null)
				return;
			FileWriter fw = new FileWriter(DB_PATH + costanti.FILE_PREFIX_LOG + nrPostazione + ".log", true);
			fw.write(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date()) + " " + tag + " " + text + "\n");
			fw.close();
		} catch (Exception ex) {
			// il log non deve mai interrompere chi scrive
		}
	}

	public void myToast(Context ctx, String msg) {
		try {
			Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
		} catch (Exception ex) {
			writeError("Fatal myToast", ex.toString());
		}
	}

	public void show_msg(Context ctx, String msg, String title) {
		try {
			if (ctx instanceof Activity)
				new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setPositiveButton(nomi[costanti.MSG_OK], null).show();
			else
				myToast(ctx, title + "\n" + msg);
		} catch (Exception ex) {
			writeError("Fatal show_msg", ex.toString());
		}
	}

	public void arma_timer(Handler h, Runnable r, int ms) {
		h.removeCallbacks(r);
		h.postDelayed(r, ms);
	}

	// ---------------------------------------------------------------- date e formati

	public String get_datetime(long ms, boolean data, boolean ora) {
		return new SimpleDateFormat((data ? "yyyyMMdd" : "") + (ora ? "HHmmss" : ""), Locale.US).format(new Date(ms));
	}

	// letterale per SQL Server: 'yyyy-MM-ddTHH:mm:ss' o 'yyyyMMdd', indipendenti da SET DATEFORMAT
	public String format_data_ora(String s, boolean data, boolean ora) {
		if (s == null || s.length() < 8)
			return "null";
		if (!ora)
			return "'" + s.substring(0, 8) + "'";
		return "'" + s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8) + "T" + ora_sql(s) + "'";
	}

	private String ora_sql(String s) {
		return s.length() < 14 ? "00:00:00" : s.substring(8, 10) + ":" + s.substring(10, 12) + ":" + s.substring(12, 14);
	}

	public String format_data_ora_meno(String s, boolean data, boolean ora) {
		if (s == null || s.length() < 8)
			return "";
		String g = s.substring(6, 8), m = s.substring(4, 6);
		String d = (formatoData.equals("DDMM") ? g + "/" + m : m + "/" + g) + "/" + s.substring(0, 4);
		return ora ? d + " " + ora_sql(s) : d;
	}

	public String format_tempo(long sec) {
		return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, (sec / 60) % 60, sec % 60);
	}

	public String format_metri(float v, int decimali) {
		return String.format(Locale.US, "%." + decimali + "f", v);
	}

	public String format_metri2(float metri, float metriTeorici) {
		return format_metri(metri, 1) + " / " + format_metri(metriTeorici, 1);
	}

	public String format_partita(String partita) {
		return String.format("%8s", partita.trim());
	}

	public String cod_dsp_fin(String rep, String num, String prg) {
		return rep + num + (prg.equals("1") ? "" : "." + prg);
	}

	public String get_cod_dsp_fin(clsDatiDspFin dsp) {
		return cod_dsp_fin(dsp.rep, dsp.num, dsp.prg);
	}

	public String cod_dsp_fil(String dsp, String sigla) {
		return dsp.trim() + (sigla.trim().equals("") ? "" : "/" + sigla.trim());
	}

	public String get_cod_dsp_fil(clsDatiDspFil dsp) {
		return cod_dsp_fil(dsp.dsp, dsp.sigla);
	}

	public static String rtrim(String s) {
		return s.replaceAll("\\s+$", "");
	}

	// ---------------------------------------------------------------- aggiornamento schermata principale

	private void set_testo(TextView t, String s) {
		if (t != null)
			t.setText(s);
	}

	// la barra piena e' larga il 40% dello schermo
	private void set_barra(TextView bar, float perc) {
		if (bar == null)
			return;
		ViewGroup.LayoutParams p = bar.getLayoutParams();
		p.width = (int) (dimX * 0.4F * Math.max(0F, Math.min(100F, perc)) / 100);
		bar.setLayoutParams(p);
	}

	private String ora(int minuti) {
		return String.format(Locale.US, "%02d:%02d", (minuti / 60) % 24, minuti % 60);
	}

	private String tempo_previsto(float fatto, float totale, int sec) {
		return (fatto <= 0 || totale <= fatto) ? "" : format_tempo((long) ((totale - fatto) * sec / fatto));
	}

	public void aggiorna_dati_turno() {
		try {
			clsDatiTurno tur = macSel.datiTur;
			Boolean aperto = !tur.tur_id.equals("");
			set_testo(ActivityMain.txtTurno, tur.tur_id);
			set_testo(ActivityMain.txtTurnoInizioFine, aperto && selTur != null ? ora(selTur.inizio) + "-" + ora(selTur.fine) : "");
			set_testo(ActivityMain.txtAdd, !aperto ? nomi[costanti.MSG_TUR_NON_APERTO] : tur.add_id > 0 ? tur.add_id + " " + tur.add_descr : descrAddVuoto);
			if (!aperto) {
				set_testo(ActivityMain.txtTOss, "");
				set_testo(ActivityMain.txtTPrd, "");
			}
		} catch (Exception ex) {
			writeError("Fatal aggiorna_dati_turno", ex.toString());
		}
	}

	public void aggiorna_dati_variabili() {
		try {
			clsMacchina mac = macSel;
			clsDatiTurno tur = mac.datiTur;
			aggiorna_dati_turno();
			set_testo(ActivityMain.txtTOss, format_tempo(tur.tOss));
			set_testo(ActivityMain.txtTPrd, format_tempo(tur.tPrd));
			if (mac.tipo != clsMacchina.IS_SPECOLA) {
				set_testo(ActivityMain.txtNrFer, String.valueOf(tur.nFer));
				set_testo(ActivityMain.txtRese, (mac.tipo == clsMacchina.IS_TELAIO ? formatter1.format(tur.resaInd) + "% / " : "") + formatter1.format(tur.resaCom) + "%");
				set_barra(ActivityMain.txtBarResaCom, tur.resaCom);
			}
			switch (mac.tipo) {
				case clsMacchina.IS_TELAIO: {
					set_testo(ActivityMain.txtMetri, format_metri(tur.metri, 1));
					set_testo(ActivityMain.txtVel, String.valueOf(tur.tPrd > 0 ? tur.battute * 60L / tur.tPrd : 0));
					set_barra(ActivityMain.txtBarResaInd, tur.resaInd);
					clsDatiPezza pez = mac.datiPez;
					Boolean inProd = check_in_prod(mac);
					set_testo(ActivityMain.txtTOssPez, inProd ? format_tempo(pez.tOss) : "");
					set_testo(ActivityMain.txtTPrdPez, inProd ? format_tempo(pez.tPrd) : "");
					set_testo(ActivityMain.txtMetriPez, inProd ? format_metri2(pez.metri, pez.metriTeorici) : "");
					set_barra(ActivityMain.txtBarResaMetri, inProd ? pez.metri * 100 / pez.metriTeorici : 0);
					set_testo(ActivityMain.txtTempoPrev, inProd ? tempo_previsto(pez.metri, pez.metriTeorici, pez.tOss) : "");
					set_testo(ActivityMain.txtNrFerPez, inProd ? pez.nOrd + "/" + pez.nTra + "/" + fermate_pezza() : "");
					break;
				}
				case clsMacchina.IS_FILATURA: {
					set_testo(ActivityMain.txtMetri, format_metri(tur.chiliTot, 1));
					clsDatiDspFil dsp = mac.ric.lstDspFil.size() > 0 ? mac.ric.lstDspFil.get(0) : null;
					set_testo(ActivityMain.txtMetriPez, dsp == null ? "" : format_metri(dsp.kg, 1) + " / " + format_metri(dsp.kg_disposti, 1));
					set_barra(ActivityMain.txtBarResaMetri, dsp == null ? 0 : dsp.kg * 100 / dsp.kg_disposti);
					set_testo(ActivityMain.txtTempoPrev, dsp == null ? "" : tempo_previsto(dsp.kg, dsp.kg_disposti, mac.ric.tOss));
					break;
				}
				case clsMacchina.IS_FINISSAGGIO: {
					Boolean kg = prm.cliente == clsParametri.cliMAI;
					set_testo(ActivityMain.txtMetri, format_metri(kg ? tur.chili : tur.metri, 1));
					clsDatiDspFin dsp = mac.lstDspFin.size() > 0 ? mac.lstDspFin.get(0) : null;
					float fatto = dsp == null ? 0 : kg ? dsp.chili : dsp.metri;
					float totale = dsp == null ? 0 : kg ? dsp.kg_disposti : dsp.mt_disposti;
					set_testo(ActivityMain.txtMetriPez, dsp == null ? "" : format_metri(fatto, 1) + " / " + format_metri(totale, 1));
					if (!kg) {
						set_barra(ActivityMain.txtBarResaMetri, fatto * 100 / totale);
						set_testo(ActivityMain.txtTempoPrev, dsp == null ? "" : tempo_previsto(fatto, totale, dsp.tOss));
					}
					break;
				}
				case clsMacchina.IS_PREPARAZIONE: {
					set_testo(ActivityMain.txtMetri, format_metri(tur.metri, 1));
					clsGrpPre grp = mac.isOrditoio ? mac.grp : null;
					Boolean dati = grp != null && grp.dati != null;
					set_testo(ActivityMain.txtMetriPez, dati ? format_metri(grp.dati.mt, 1) + " / " + grp.mt : "");
					if (USBattached) {
						set_barra(ActivityMain.txtBarResaMetri, dati ? grp.dati.mt * 100 / grp.mt : 0);
						set_testo(ActivityMain.txtTempoPrev, dati ? tempo_previsto(grp.dati.mt, grp.mt, grp.dati.tOss) : "");
					}
					break;
				}
				case clsMacchina.IS_SPECOLA: {
					clsDatiPezza pez = mac.datiPez;
					Boolean inProd = check_in_prod(mac);
					set_testo(ActivityMain.txtMetri, format_metri(tur.mtAnal, 1) + " / " + format_metri(tur.mtTotali, 1));
					set_testo(ActivityMain.txtNrDif, inProd ? String.valueOf(pez.nDifAperti) : "");
					set_testo(ActivityMain.txtMetriPez, inProd ? format_metri(pez.mtAnalizzati, 1) + " / " + format_metri(pez.mtTotali, 1) : "");
					set_testo(ActivityMain.txtNrDifPez, inProd ? pez.nDifPun + "/" + pez.nDifCon : "");
					set_testo(ActivityMain.txtClassifica, inProd ? pez.classifica + " (" + pez.classificaUltima + ")" : "");
					set_testo(ActivityMain.txtPunti, inProd ? String.valueOf(pez.punti) : "");
					break;
				}
			}
		} catch (Exception ex) {
			writeError("Fatal aggiorna_dati_variabili", ex.toString());
		}
	}

	public void aggiorna_dati_PezDsp() {
		try {
			clsMacchina mac = macSel;
			mac.updateDatiPezDsp = false;
			Boolean inProd = check_in_prod(mac);
			switch (mac.tipo) {
				case clsMacchina.IS_TELAIO:
				case clsMacchina.IS_SPECOLA: {
					clsDatiPezza pez = mac.datiPez;
					set_testo(ActivityMain.txtPezza, inProd ? pez.pezza.trim() : nomi[mac.tipo == clsMacchina.IS_TELAIO ? costanti.MSG_NO_PEZZA_IN_PROD : costanti.MSG_NO_PEZZA_IN_ANAL]);
					set_testo(ActivityMain.txtInizio, inProd ? format_data_ora_meno(pez.inizio, true, true) : "");
					if (mac.tipo == clsMacchina.IS_TELAIO) {
						set_testo(ActivityMain.txtSubbio, inProd ? String.valueOf(pez.subbio) : "");
						set_testo(ActivityMain.txtArtCol, inProd ? pez.articolo + " " + pez.variante : "");
					}
					break;
				}
				case clsMacchina.IS_FILATURA: {
					clsDatiRicFil ric = mac.ric;
					clsDatiDspFil dsp = inProd && ric.lstDspFil.size() > 0 ? ric.lstDspFil.get(0) : null;
					set_testo(ActivityMain.lblLavoraz, myMsg(dsp != null && ric.lstDspFil.size() == 1 && dsp.tipo_kg == 1 ? costanti.MSG_RILAVORAZIONE : costanti.MSG_LAVORAZIONE));
					set_testo(ActivityMain.txtLavoraz, dsp == null ? "" : String.valueOf(ric.dsr));
					set_testo(ActivityMain.txtPartita, dsp == null ? "" : dsp.partita);
					set_testo(ActivityMain.txtPezza, dsp == null ? nomi[costanti.MSG_NO_DSP_IN_LAV] : get_cod_dsp_fil(dsp) + (ric.lstDspFil.size() > 1 ? " +" + (ric.lstDspFil.size() - 1) : ""));
					set_testo(ActivityMain.txtInizio, dsp == null ? "" : format_data_ora_meno(ric.inizio, true, true));
					set_testo(ActivityMain.txtArtCol, dsp == null ? "" : dsp.articolo + "/" + dsp.colore);
					set_testo(ActivityMain.txtGrRocca, dsp == null ? "" : String.valueOf((int) dsp.gr_rocca));
					set_testo(ActivityMain.txtTitolo, dsp == null ? "" : dsp.titolo + "/" + ric.out);
					break;
				}
				case clsMacchina.IS_FINISSAGGIO: {
					int n = mac.lstDspFin.size();
					clsDatiDspFin dsp = n > 0 ? mac.lstDspFin.get(0) : null;
					set_testo(ActivityMain.lblLavoraz, myMsg(n == 1 && dsp.flgRilav.equals("S") ? costanti.MSG_RILAVORAZIONE : costanti.MSG_LAVORAZIONE));
					set_testo(ActivityMain.txtLavoraz, dsp == null ? "" : dsp.lavDescr);
					set_testo(ActivityMain.txtPezza, dsp == null ? nomi[costanti.MSG_NO_DSP_IN_LAV] : get_cod_dsp_fin(dsp) + (n > 1 ? " +" + (n - 1) : ""));
					set_testo(ActivityMain.txtInizio, dsp == null ? "" : format_data_ora_meno(dsp.inizio, true, true));
					set_testo(ActivityMain.txtArtCol, dsp == null ? "" : dsp.articolo + "/" + dsp.colore);
					set_testo(ActivityMain.txtArtDescr, dsp == null ? "" : dsp.art_descr);
					set_testo(ActivityMain.txtColDescr, dsp == null ? "" : dsp.col_descr);
					if (prm.cliente == clsParametri.cliMAI)
						set_testo(ActivityMain.txtTitolo, dsp == null ? "" : dsp.nrColliTot + "/" + dsp.colli);
					else if (ActivityMain.imgMtFin != null)
						ActivityMain.imgMtFin.setVisibility(dsp == null ? View.INVISIBLE : View.VISIBLE);
					break;
				}
				case clsMacchina.IS_PREPARAZIONE: {
					String descrFase = mac.fas == null ? "" : mac.fas.descr;
					if (mac.isOrditoio) {
						clsGrpPre grp = mac.grp;
						set_testo(ActivityMain.txtLavoraz, grp == null ? nomi[costanti.MSG_NO_GRP_IN_PROD] : grp.grp + " " + descrFase);
						set_testo(ActivityMain.txtPezza, grp == null ? "" : grp.lstSub.size() == 1 ? String.valueOf(grp.lstSub.get(0).subbio) : grp.lstSub.size() + " " + nomi[costanti.MSG_SUBBI]);
						set_testo(ActivityMain.txtInizio, grp == null || grp.dati == null ? "" : format_data_ora_meno(grp.dati.inizio, true, true));
						set_testo(ActivityMain.txtArtCol, grp == null ? "" : grp.art.trim());
					} else {
						clsSubInc sub = mac.subInc;
						set_testo(ActivityMain.txtLavoraz, descrFase);
						set_testo(ActivityMain.txtPezza, sub == null ? nomi[costanti.MSG_NO_GRP_IN_PROD] : sub.subbio + (sub.subbiello > 0 ? "/" + sub.subbiello : ""));
						set_testo(ActivityMain.txtInizio, sub == null || sub.dati == null ? "" : format_data_ora_meno(sub.dati.inizio, true, true));
					}
					break;
				}
			}
		} catch (Exception ex) {
			writeError("Fatal aggiorna_dati_PezDsp", ex.toString());
		}
	}

	public void aggiorna_dati_carrello() {
		try {
			clsMacchina mac = macSel;
			set_testo(ActivityMain.txtCarUsc, mac.carUsc.carrello > 0 ? nomi[costanti.MSG_CAR_USC] + " " + mac.carUsc.carrello : "");
			String s = "";
			for (clsDatiDspFin dsp : mac.lstDspFinUsc)
				s += (s.equals("") ? nomi[costanti.MSG_DSP_IN_TRANSITO] + " " : ", ") + get_cod_dsp_fin(dsp);
			set_testo(ActivityMain.txtDspUsc, s);
		} catch (Exception ex) {
			writeError("Fatal aggiorna_dati_carrello", ex.toString());
		}
	}

	public void aggiorna_interventi() {
		try {
			int n = macSel.lstInterv.size();
			set_testo(ActivityMain.txtInterventi, n == 0 ? "" : n + " " + nomi[costanti.MSG_INT_APERTI]);
		} catch (Exception ex) {
			writeError("Fatal aggiorna_interventi", ex.toString());
		}
	}

	// i tipi 2 e 3 hanno solo il riquadro 0, per la macchina selezionata
	public void aggiorna_stato_macchina(int indice, String descr, int idFermata) {
		try {
			clsMacchina mac = lstMac.get(indice);
			if (mac.tipo == clsMacchina.IS_FILATURA || mac.tipo == clsMacchina.IS_FINISSAGGIO) {
				if (mac != macSel)
					return;
				indice = 0;
			}
			TextView t = ActivityMain.txtStato[indice];
			if (t == null)
				return;
			t.setText(idFermata == stato_marcia ? nomi[costanti.MSG_MARCIA] : descr);
			t.setBackgroundColor(idFermata == stato_marcia ? Color.GREEN : Color.RED);
		} catch (Exception ex) {
			writeError("Fatal aggiorna_stato_macchina", ex.toString());
		}
	}

	// ---------------------------------------------------------------- funzioni per tipo macchina

	public Boolean check_in_prod(clsMacchina mac) {
		switch (mac.tipo) {
			case clsMacchina.IS_TELAIO:
			case clsMacchina.IS_SPECOLA:
				return !mac.datiPez.pezza.trim().equals("");
			case clsMacchina.IS_FILATURA:
				return mac.ric.dsr > 0;
			case clsMacchina.IS_FINISSAGGIO:
				return mac.lstDspFin.size() > 0;
			case clsMacchina.IS_PREPARAZIONE:
				return mac.isOrditoio ? mac.grp != null : mac.subInc != null;
		}
		return false;
	}

	public int get_pezze_sched(int subbio) {
		int n = 0;
		for (clsPezzaTel pez : lstPezzeTel)
			if (pez.subbio == subbio)
				n++;
		return n;
	}

	public int fermate_pezza() {
		clsDatiPezza pez = macSel.datiPez;
		return pez.nMan + pez.nOrd + pez.nTra + pez.nNCod + pez.nAltre;
	}

	public clsGrpPre trova_gruppo(clsMacchina mac, String grp) {
		for (clsGrpPre gr : mac.lstGrp)
			if (String.valueOf(gr.grp).equals(grp.trim()))
				return gr;
		return null;
	}

	public clsSubInc trova_subbio_incorsatura(String subbio) {
		clsSubInc sub = null;
		try {
			Cursor c = MySQLiteHelper.myDataBase.rawQuery("select subbio, subbiello from cfg_gruppi_subbi where subbio = ?", new String[]{subbio.trim()});
			if (c.moveToFirst()) {
				sub = new clsSubInc();
				sub.subbio = c.getInt(0);
				sub.subbiello = c.getInt(1);
			}
			c.close();
		} catch (Exception ex) {
			writeError("Fatal trova_subbio_incorsatura", ex.toString());
		}
		return sub;
	}

	// colonne di dati_grp_ord: gruppo, inizio, mt, poi i 15 tempi e contatori
	public void carica_dati_gruppo(Cursor c, clsMacchina mac) {
		try {
			mac.grp.dati = new clsDatiGrpPre();
			mac.grp.dati.init_dati(mac, c.getString(0), c.getString(1), c.getFloat(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7),
					c.getInt(8), c.getInt(9), c.getInt(10), c.getInt(11), c.getInt(12), c.getInt(13), c.getInt(14), c.getInt(15), c.getInt(16), c.getInt(17));
		} catch (Exception ex) {
			writeError("Fatal carica_dati_gruppo", ex.toString());
		}
	}

	// chiude la fase in corso e apre la fase g.fase; fuori dalla fase di produzione la macchina e' ferma con la causale della fase
	public Boolean cambia_fase_preparazione(clsMacchina mac, int subbio, int subbiello) {
		Boolean ret;
		try {
			if (mac.lstFasiR.size() > 0)
				mac.lstFasiR.get(mac.lstFasiR.size() - 1).fine(mac, true);
			clsDatiPrepFasi fas = new clsDatiPrepFasi();
			fas.fase = fase;
			fas.subbio = subbio;
			fas.subbiello = subbiello;
			ret = fas.inizio(mac);
			if (ret) {
				mac.lstFasiR.add(fas);
				mac.fase = fase;
				mac.fas = mac.lstFasi.get(fase - 1);
				if (mac.isOrditoio && fase == mac.faseProd) {
					mac.grp.lstSubDaInsubbiare.clear();
					for (clsSubPre sub : mac.grp.lstSub) {
						if (sub.subbio == subbio) sub.Ordito = true;
						if (!sub.Ordito) mac.grp.lstSubDaInsubbiare.add(sub);
					}
				}
				if (mac.datiFer.id != stato_marcia)
					ret = mac.datiFer.chiudi_fermata(mac, true, 0L);
				if (ret && fase != mac.faseProd)
					ret = mac.datiFer.apri_fermata(mac.fas.cau_id, clsCauFer.FER_TIPO_AUTOMATICA, mac);
				mac.updateDatiPezDsp = true;
			}
		} catch (Exception ex) {
			writeError("Fatal cambia_fase_preparazione", ex.toString());
			ret = false;
		}
		return ret;
	}

	// cliente 1: il turno parte con l'addetto; l'id e' quello del turno in corso in lstTurni
	public void init_turno_Maiano() {
		try {
			Calendar c = Calendar.getInstance();
			int min = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
			clsTurno tur = new clsTurno();
			tur.id = "1";
			tur.date = format_data_ora_meno(get_datetime(c.getTimeInMillis(), true, false), true, false);
			tur.inizio = min;
			tur.fine = (min + 8 * 60) % (24 * 60);
			for (clsTurno t : lstTurni)
				if (t.date.equals(tur.date) && (t.inizio <= t.fine ? t.inizio <= min && min < t.fine : t.inizio <= min || min < t.fine))
					tur.id = t.id;
			selTur = tur;
		} catch (Exception ex) {
			writeError("Fatal init_turno_Maiano", ex.toString());
		}
	}
}
