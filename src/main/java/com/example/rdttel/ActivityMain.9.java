package com.example.rdttel;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;

public class ActivityMain extends ActionBarActivity {

	globals g;
	SuperUser cmd;
	String YesNoTitle;
	private clsCollo col;
	
	
	/**
	 * Escapes a value for use inside a single-quoted SQL literal by doubling each quote, so
	 * "l'addetto" becomes "l''addetto". A null argument becomes the text "null" through
	 * String.valueOf.
	 */
	private static String sqlText(String value)
	{
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Runs the action confirmed in the yes/no dialog, selected by g.funzione. Codes 0, 101, 102,
	 * 105 and 181-183 apply to every machine type; every other code is looked up again under
	 * g.macSel.tipo. Cases that return skip the closing result toast.
	 */
	private void esegui_yes(String msg)
    {
		try
		{
	
			Boolean ret = true;

			g.writeLog("Funzione", String.valueOf(g.funzione));

			// Any exception from a case, such as a bad list index or a non-numeric number, ends up
			// in the catch below and is shown as a toast.
			switch (g.funzione)
			{
				case 181:
					// Only the prefix is set, so these codes return without a result toast.
					g.rep = clsMacchina.PREFIX_TELAIO;
					return;
				case 182:
					g.rep = clsMacchina.PREFIX_FINISSAGGIO;
					return;
				case 183:
					g.rep = clsMacchina.PREFIX_PREPARAZIONE;
					return;
				case 101:
					clsDatiInterventi interv = new clsDatiInterventi(g.macSel.macchina, g.selInt.id, g.selInt.descr, 0, g.selInt.descr1, g.selAdd.id, g.selAdd.descr, g.selAdd.pw, g.selAdd.noFineTurno);
					g.macSel.lstInterv.add(interv);
					ret = interv.apri_intervento(g.macSel);
					if (ret)
						g.aggiorna_interventi();
					break;
				case 102:
					// g.itemSel indexes g.selInt.idSot; an out-of-range value throws before
					// anything is added.
					interv = new clsDatiInterventi(g.macSel.macchina, g.selInt.id, g.selInt.descr, g.selInt.idSot[g.itemSel], g.selInt.descr1, g.selAdd.id, g.selAdd.descr, g.selAdd.pw, g.selAdd.noFineTurno);
					g.macSel.lstInterv.add(interv);
					ret = interv.apri_intervento(g.macSel);
					if (ret)
						g.aggiorna_interventi();
					break;                 
				case 105:
					ret = g.selInterv.chiudi_intervento(g.macSel);
					if (ret)
					{
						// The intervention leaves the machine list only after chiudi_intervento
						// succeeded.
						g.macSel.lstInterv.remove(g.selInterv);
						g.aggiorna_interventi();
					}
					break;
				case 0:
				{
					// inizio o fine turno dell'addetto
					int addId;
					// When a shift ends, no worker is attached: id 0 and the placeholder
					// description.
					if (g.isInizio)
						addId = g.selAdd.id;
					else
						addId = 0;
					String addDescr;
					if (g.isInizio)
						addDescr = g.selAdd.descr;
					else
						addDescr = g.descrAddVuoto;
					// Clients 1 and 3 and machine type 4 use the explicit start/end branches below
					// instead.
					if (g.prm.cliente != 1 && g.prm.cliente != 3 && g.macSel.tipo != 4)
					{
						// With no worker yet and tOss within the wait window, the worker is only
						// swapped into the current shift instead of closing and reopening it. With
						// minutiAttesa 5, tOss may be up to 300.
						if (g.isInizio && g.macSel.datiTur.add_id == 0 && g.macSel.datiTur.tOss <= g.prm.minutiAttesa * 60)
							g.macSel.datiTur.cambia_addetto(addId, addDescr, g.macSel.gruppo, true);
						else
							g.macSel.datiTur.chiudi_apri_turno(g.macSel, System.currentTimeMillis(), addId, addDescr, g.macSel.gruppo, true);
						if (g.macSel.tipo == 1)
						{
							// 202 marks a shift start and 203 a shift end; the same code is passed
							// to esegui_query.
							String myCmd = String.valueOf(g.isInizio ? 202 : 203);
							String myInizio = g.format_data_ora(g.get_datetime(System.currentTimeMillis(), true, true), true, true);
							// The description and machine are inside quotes, so they go through
							// sqlText. A start produces text like "Dichiarazione inizio turno
							// addetto 7 <descr>".
							String cmd = "Insert into segnalazioni (seg_id,seg_capdrive,seg_data,seg_descr,telaio) VALUES ("
									+ myCmd + "," + g.nrPostazione + "," + myInizio
									+ ",'Dichiarazione " + (g.isInizio ? "inizio" : "fine") + " turno"
									+ (g.isInizio ? " addetto " + String.valueOf(addId) + " " + sqlText(addDescr) : "")
									+ "','" + sqlText(g.macSel.macchina) + "')";
							g.esegui_query(g.macSel.macchina, myInizio, myCmd, cmd, "", "");
						}
					}
					else if (g.isInizio) {
						// A worker is still on shift, so that shift is closed before the new one
						// starts.
						if ((g.macSel.datiTur.add_id > 0)) {
							g.writeError("esegui_yes", "LUCA add " + String.valueOf(g.macSel.datiTur.add_id));
							g.macSel.datiTur.fine_turno(true, false);
							if (g.prm.cliente == 1)
								inizio_fine_dsp_fin(true, String.valueOf(g.selAdd.id));
						}
						else
							if (g.prm.cliente == 1 && g.macSel.macchina.equals("12"))
								g.esegui_query(g.macSel.macchina, "", String.valueOf(404), "", "", "");
						if (g.prm.cliente == 1)
							g.init_turno_Maiano();
						// A new shift is initialised only when a shift has been selected.
						if (g.selTur.id != null) {
							g.macSel.datiTur.initDati(g.macSel, System.currentTimeMillis(), g.selTur.id, g.selTur.date, g.selTur.dayOffset, g.selAdd.id, g.selAdd.descr, 0.0F);
							g.macSel.datiTur.inizio_turno(g.macSel, "", false);
							// Copied after inizio_turno so the declared start matches the start it
							// recorded.
							g.macSel.datiTur.inizioDich = g.macSel.datiTur.inizio;
						}
						if(g.prm.cliente == 1 && g.macSel.datiFer.id != g.stato_marcia)
							g.macSel.datiFer.apri_fermata(0,0,g.macSel);
					} else {
						g.writeError("esegui_yes1", "LUCA add " + String.valueOf(g.macSel.datiTur.add_id));
						g.macSel.datiTur.fine_turno(true, false);
						// Cleared after fine_turno so the machine is left with no current shift.
						g.macSel.datiTur.tur_id = "";
						if (g.prm.cliente == 1 && g.macSel.datiFer.id != g.stato_marcia) {
							g.writeError("Chiudo fermata", "Per fine turno");
							g.macSel.datiFer.chiudi_fermata1(g.macSel, true, 0L, true);
						}
						if (g.prm.cliente == 1)
							inizio_fine_dsp_fin(false, "");
					}
					g.aggiorna_dati_turno();
					// Shift start and end always report success.
					ret = true;
					break;
				}
				default:
					switch (g.macSel.tipo)
					{
						case 1:
							switch (g.funzione)
							{
								case 1:
									// Confirming the manual stop that is already open closes it;
									// any other choice opens the selected stop.
									if (g.macSel.datiFer.tipoFer == clsCauFer.FER_TIPO_MANUALE && g.macSel.datiFer.id == g.selFer.id)
									{
										ret = g.macSel.datiFer.chiudi_fermata(g.macSel, true, 0L);
										break;
									}
									ret = g.macSel.datiFer.apri_fermata(g.selFer.id, g.selFer.tipo, g.macSel);
									break;
								case 7:
									// Closes the piece and rolls the shift. With no scheduled
									// pieces left, it chains straight into confirmation 810 and
									// returns, so only the toast shown here appears.
									g.macSel.datiPez.chiudi_pezza_telaio(true, true, false);
									g.macSel.datiTur.chiudi_apri_turno(g.macSel, System.currentTimeMillis(), g.macSel.datiTur.add_id, g.macSel.datiTur.add_descr, g.macSel.gruppo, false);
									if (g.nrPezzeSched == 0) {
										g.myToast(this, g.nomi[(ret ? 52 : 67)] + " " + YesNoTitle);
										g.funzione = 810;
										YesNoTitle = g.nomi[177] + " " + String.valueOf(g.macSel.datiPez.subbio);
										show_YesNo(YesNoTitle);
									}
									return;
								case 18:
    								new AsyncGetDati().execute("1", "1", msg);
									return;
								case 22:
									g.macSel.eseguiSdoppiamento = true;
									return;
								case 23:
									g.macSel.modifica_densita_pezza();
									break;
								case 106:
									// termina la pezza e ne apre una con i metri rimanenti
									String pezza = g.macSel.datiPez.pezza;
									// Captured before closing and reinitialising the piece.
									// Theoretical 100 minus 35 woven reopens the same piece code
									// with 65.
									float metri = g.macSel.datiPez.metriTeorici - g.macSel.datiPez.metri;
									g.macSel.datiPez.chiudi_pezza_telaio(true, true, false);
									g.macSel.datiPez.init_dati("T", pezza, metri, g.densita);
									ret = g.macSel.datiPez.apri_pezza_telaio(true);
									break;
								case 810:
									g.macSel.datiPez.inizio_attrezzaggio();
									break;
								case 813:
								case 815:
								{
									// Chiudo la pezza in corso
									if (g.check_in_prod(g.macSel))
										g.macSel.datiPez.chiudi_pezza_telaio(true, true, false);
									// itemSel conta solo le pezze del subbio selezionato
									int j = 0;
									// g.itemSel counts only pieces on g.subbioSel. With subbi
									// [2,1,2], subbioSel 2 and itemSel 1, list index 2 is chosen.
									// The break after the match keeps remove(i) from disturbing
									// the loop.
									for (int i = 0; i < g.lstPezzeTel.size(); i++)
									{
										clsPezzaTel pez = g.lstPezzeTel.get(i);
										if (pez.subbio == g.subbioSel)
										{
											if (j == g.itemSel)
											{
												g.macSel.datiPez.init_dati(g.macSel.macchina, pez.pezza, " ", pez.subbio, g.macSel.datiTur.add_id, pez.metri, pez.densita, "", "", "", pez.articolo, pez.variante, pez.ordine, pez.nrCapi, pez.inizioPrevisto, "");
												ret = g.macSel.datiPez.apri_pezza_telaio(true);
												if (ret)
												{
													// The piece leaves the beam and the local list only
													// if it opened; 815 also ends setup.
													g.macSel.datiPez.elimina_pezza_dal_subbio(false, g.macSel.datiPez.subbio);
													g.lstPezzeTel.remove(i);
													if (g.funzione == 815)
														g.macSel.datiPez.fine_attrezzaggio();
												}
												break;
											}
											j = j + 1;
										}
									}
									break;
								}
								case 819:
									g.pezza_sdopp = "";
									g.esegui_query(g.macSel.macchina, "", String.valueOf(199), "", "", "");
									// Chains to confirmation 818 and returns without a toast.
									g.funzione = 818;
									YesNoTitle = g.itemValue;
									show_YesNo2(YesNoTitle + " " + g.macSel.datiPez.pezza);
									return;
								default:
									break;
							}
							break;
						case 2:
							switch (g.funzione)
							{
								case 1:
									if (fermata_da_chiudere())
									{
										ret = g.macSel.datiFer.chiudi_fermata(g.macSel, true, 0L);
										break;
									}
									ret = g.macSel.datiFer.apri_fermata(g.selFer.id, g.selFer.tipo, g.macSel);
									break;
								case 5:
			    					for (int i = 0; i < g.macSel.ric.lstDspFil.size(); i++)
			    					{
			    						clsDatiDspFil dsp = g.macSel.ric.lstDspFil.get(i);
			    						dsp.fine(g.macSel, true);
			    					}
			    					// All dispensers end before the winding itself; then the list
			    					// is emptied and the shift rolled.
			    					g.macSel.ric.fine(g.macSel, true);
			    					g.macSel.ric.dsr = 0;
			    					g.macSel.ric.lstDspFil.clear();
			    					g.aggiorna_dati_PezDsp();
			    					g.macSel.datiTur.chiudi_apri_turno(g.macSel, System.currentTimeMillis(), g.macSel.datiTur.add_id, g.macSel.datiTur.add_descr, "", false);
			    					g.aggiorna_dati_turno();
			    					break;
								case 54:
								case 56:
								case 58:
								case 59:
								{
									// Every dispenser and the winding stop, the change is applied,
									// then everything restarts in the same order and the shift is
									// rolled.
									int outVV = 0;
    								for (int i = 0; i < g.macSel.ric.lstDspFil.size(); i++)
    								{
    									clsDatiDspFil dsp = g.macSel.ric.lstDspFil.get(i);
    									dsp.fine(g.macSel, true);
    								}
    								g.macSel.ric.fine(g.macSel, true);
									if (g.funzione == 58)
									{
										// The output is read before the dispenser is removed,
										// because removal shifts the indices.
										outVV = g.macSel.ric.lstDspFil.get(g.indexDsp).out;
										g.macSel.ric.lstDspFil.remove(g.indexDsp);
									}
									if (g.funzione == 56)
									{
	    								g.macSel.ric.out = 0;
	    								// The total is rebuilt from the new values: outNew 4 and 6
	    								// give out 10.
	    								for (int i = 0; i < g.macSel.ric.lstDspFil.size(); i++)
	    								{
	    									g.macSel.ric.out += g.macSel.ric.lstDspFil.get(i).outNew;
	    								}
									}
									else if (g.funzione == 58)
										g.macSel.ric.out -= outVV;
									else if (g.funzione == 59)
										g.macSel.ric.lstDspFil.get(g.itemSel).tipo_kg = 0;
    								// The winding restarts before its dispensers, the reverse of
    								// the stop order above.
    								g.macSel.ric.inizio(g.macSel, true);
    								for (int i = 0; i < g.macSel.ric.lstDspFil.size(); i++)
    								{
    									clsDatiDspFil dsp = g.macSel.ric.lstDspFil.get(i);
    									if (g.funzione == 54)
    										dsp.titolo = dsp.titoloNew;
    									if (g.funzione == 56)
    										dsp.out = dsp.outNew;
    									dsp.inizio(g.macSel, "", 0);
    								}
    								g.aggiorna_dati_PezDsp();
    								g.macSel.datiTur.chiudi_apri_turno(g.macSel, System.currentTimeMillis(), g.macSel.datiTur.add_id, g.macSel.datiTur.add_descr, "", false);
    								g.aggiorna_dati_turno();
    								break;
								}
								case 60:
									if (!g.macSel.isLevata)
									{
    									// Runs only while no doffing is in progress; a non-numeric
    									// g.num throws here.
    									g.macSel.levata(1, Integer.parseInt(g.num));
    									salva_dati_parziali(false);
										g.macSel.updateDatiPezDsp = true;
									}
									break;
								case 62:
									g.macSel.ric.lstDspFil.get(g.indexDsp).modifica_peso_rocca(g.macSel);
									break;
								case 103:
								case 202:
									inizio_dsp_fil();
									break;
								default:
									break;
							}
							break;
						case 3:
							switch (g.funzione)
							{
								case 1:			//chiudo o apro fermata
									if (fermata_da_chiudere())
									{
										g.writeError("FNZ_FERMATA", "Fermata da chiudere");
										ret = g.macSel.datiFer.chiudi_fermata(g.macSel, true, 0L);
										break;
									}
									if (g.prm.cliente == 1)
									{
										// For client 1 the stop note is added to the title so the
										// result toast shows it.
										if (!g.macSel.datiFer.note.equals(""))
											YesNoTitle = YesNoTitle + System.getProperty("line.separator") + g.macSel.datiFer.note;
									}
									ret = g.macSel.datiFer.apri_fermata(g.selFer.id, g.selFer.tipo, g.macSel);
									break;
								case 5:
									ret = fine_dsp_fin();
									break;
								case 7:
									g.macSel.carUsc.init_dati(g.num);
									ret = g.macSel.carUsc.inizio(g.macSel);
									if (ret)  
										g.aggiorna_dati_carrello();
									break;
								case 8:			/* collo */
									// If printing fails, return without a toast.
									if (!g.macSel.stampa_collo(g.macSel.lstDspFin.get(g.indexDsp).nrColloUltimo))
										return;
									break;
								case 10:
									g.macSel.stampa_packing_list();
									break;
								case 11:
								case 75:
									g.macSel.lstDspFin.get(g.indexDsp).noPrintCollo = true;
									break;
								case 12:
								case 76:
									g.macSel.lstDspFin.get(g.indexDsp).noPrintPLCliente = true;
									break;
								case 13:
								case 70:
								case 71:
									g.macSel.inviaScarto();
									break;
								case 72:
									g.macSel.setCavalletto();
									break;
								case 73:
								{
									g.writeError("LavNonPrev", "6a");
									g.funzione = 6;
									Intent intent = new Intent(this, ActivityLista.class);
									intent.putExtra("tipo", 90);
									startActivityForResult(intent, 90);
									return;
								}
								case 74:
								case 98:
									if (!g.macSel.stampa_collo(g.macSel.lstDspFin.get(g.indexDsp).nrColloUltimo))
										return;
									break;
								case 81:
									ret = g.ferSel.fermata_modifica(g.macSel);
									// Only when the edited stop is the one currently open and the
									// machine is not running is the machine's cause updated in the
									// query, the screen, memory and the local table.
									if (g.macSel.datiFer.inizio.equals(g.ferSel.inizio) && g.macSel.datiFer.id != g.stato_marcia)
									{
										String cmd = "update macchine set cau_id = " + String.valueOf(g.selFer.id) + " WHERE macchina = " + g.macSel.macchina;
										g.esegui_query(g.macSel.macchina, g.get_datetime(System.currentTimeMillis(), true, true), String.valueOf(22), cmd, "");
										g.aggiorna_stato_macchina(g.macSel.indice, g.selFer.descr, g.selFer.id);
										g.macSel.datiFer.id = g.selFer.id;
										g.macSel.datiFer.descr = g.selFer.descr;
										MySQLiteHelper.eseguiSQL("Update dati_fermate set fer_id = " + String.valueOf(g.selFer.id) + " WHERE macchina = '" + sqlText(g.macSel.macchina) + "' and fer_inizio = '" + sqlText(g.macSel.datiFer.inizio) + "'");
									}
									break;
								case 83:
								{
									clsDatiDspFin dsp = g.macSel.lstDspFin.get(g.indexDsp);
									ret = dsp.controllo_modifica(g.macSel, g.lstControlli.get(g.itemSel));
									break;
								}
								case 86:
								{
									clsDatiDspFin dsp = g.macSel.lstDspFin.get(g.indexDsp);
									if (g.delCollo)
									{
										ret = dsp.cancella_collo(g.macSel, g.lstColli.get(g.itemSel));
										break;
									}
									if (g.ristampaCollo)
									{
										// Reprint uses the field col, not the selected list entry.
										ret = g.macSel.stampa_collo(col.id);
										break;
									}
									ret = dsp.peso_collo_modifica(g.macSel, g.lstColli.get(g.itemSel));
									break;
								}
								case 87:
								{
									clsDatiDspFin dsp = g.macSel.lstDspFin.get(g.indexDsp);
									ret = dsp.peso_collo_modifica(g.macSel, col);
									break;
								}
								case 89:
								{
									clsDatiDspFin dsp = g.macSel.lstDspFin.get(g.indexDsp);
									ret = dsp.controllo_inserisci(g.macSel);
									break;
								}
								case 90:
									g.writeError("LavNonPrev", "6b");
									inizio_dsp_fin(true);
									return;
								case 94:
								{
									clsDatiDspFin dsp = g.macSel.lstDspFin.get(g.indexDsp);
									ret = dsp.imposta_tara(g.macSel.macchina);
									g.macSel.updateDatiPezDsp = true;
									break;
								}
								case 95:
								{
									clsDatiDspFin dsp = g.macSel.lstDspFin.get(g.indexDsp);
									ret = dsp.peso_collo(g.macSel);
									break;
								}
								case 99:
									g.selTur.fine += 60;
									g.aggiorna_dati_turno();
									break;
								case 103:
								case 204:
									inizio_dsp_fin(false);
									return;
								case 407:
									g.macSel.lstDspFin.get(0).sdoppia_pezza_finissaggio(g.macSel.macchina);
									break;
								default:
									break;
							}
							break;
						case 4:
							switch (g.funzione)
							{
								case 1:			//chiudo o apro fermata
									if (fermata_da_chiudere())
									{
										g.macSel.datiFer.chiudi_fermata(g.macSel, true, 0L);
										// Outside the production phase, closing a stop immediately
										// opens an automatic one with the current phase's cause;
										// fase counts from 1 and 0 means cause 0. ret changes only
										// in that reopen.
										if (g.macSel.fase != g.macSel.faseProd)
										{
											int cau = 0;
											if (g.macSel.fase > 0)
												cau = g.macSel.lstFasi.get(g.macSel.fase - 1).cau_id;
											ret = g.macSel.datiFer.apri_fermata(cau, clsCauFer.FER_TIPO_AUTOMATICA, g.macSel);
										}
										break;
									}
									ret = g.macSel.datiFer.apri_fermata(g.selFer.id, g.selFer.tipo, g.macSel);
									break;
								case 301:
									if (g.macSel.isOrditoio)
									{
										g.macSel.grp = g.trova_gruppo(g.macSel, g.num);
										if (g.macSel.grp != null)
										{
											g.macSel.grp.dati = new clsDatiGrpPre();
											g.macSel.grp.dati.init_dati(g.macSel, g.num, g.get_datetime(System.currentTimeMillis(), true, true), 0.0F, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
											ret = g.macSel.grp.dati.inizio(g.macSel, true);
										}
										break;
									}
									if (g.macSel.isIncorsatrice)
									{
										if (g.macSel.incNoSubbio)
										{
											g.esegui_query(g.macSel.macchina, "", String.valueOf(308), "", "", "");
										}
										else
										{
											clsSubInc sub = g.trova_subbio_incorsatura(g.num);
											if (sub != null)
											{
												g.macSel.subInc = sub;
												sub.inIncorsatura = true;

												g.macSel.subInc.dati = new clsDatiSubInc();
												g.macSel.subInc.dati.init_dati(g.macSel, sub.subbio, sub.subbiello, g.get_datetime(System.currentTimeMillis(), true, true), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
												ret = g.macSel.subInc.dati.inizio(g.macSel, true);
												if (ret)
												{
													g.macSel.datiFer.chiudi_fermata(g.macSel, true, 0L);
													g.macSel.datiFer.apri_fermata(g.macSel.lstFasi.get(g.macSel.fase - 1).cau_id, clsCauFer.FER_TIPO_AUTOMATICA, g.macSel); 
												}
											}
										}
									}

									break;
								case 303:
									int subbio = 0;
									int subbiello = 0;
									if (g.macSel.isOrditoio)
									{
										if (g.fase == g.macSel.faseProd)
										{
											// The first space-separated token of g.itemValue is
											// the beam number, so "12 x" gives 12.
											String[] val = g.itemValue.split(" ");
											subbio = Integer.parseInt(val[0]);
											subbiello = 0;
										} else if (g.fase == g.macSel.faseProd + 1) {
											// The phase after production takes beam and small beam
											// from the last entry of lstFasiR.
											subbio = g.macSel.lstFasiR.get(g.macSel.lstFasiR.size() - 1).subbio;
											subbiello = g.macSel.lstFasiR.get(g.macSel.lstFasiR.size() - 1).subbiello;
										}
									}
									ret = g.cambia_fase_preparazione(g.macSel, subbio, subbiello);
									break;
								case 304:
									ret = g.macSel.inizio_sospensione_gruppo(g.macSel.grp);
									break;
								case 305:
									String[] val = g.itemValue.split(" ");
									clsGrpPre grp = g.trova_gruppo(g.macSel, val[0]);
									if (grp != null)
									{
										ret = g.macSel.fine_sospensione_gruppo(grp);
										if (ret)
										{
											g.macSel.fase = 0;
											g.fase = g.macSel.faseProd;
											g.titleLista = g.nomi[281];
											Intent intent = new Intent(this, ActivityLista.class);
											intent.putExtra("tipo", 307);
											startActivityForResult(intent, 307);
										}
										break;
									}
									// An unknown group returns without a toast.
									return;
								case 306:
									if (g.macSel.isOrditoio)
										ret = g.macSel.grp.dati.fine(g.macSel, true);
									if (g.macSel.isIncorsatrice)
										ret = g.macSel.subInc.dati.fine(g.macSel, true);
									// The stop is swapped for an automatic cause-0 one, each step
									// only if the previous one succeeded.
									if (ret)
									{
										ret = g.macSel.datiFer.chiudi_fermata(g.macSel, true, 0L);
										if (ret)
											ret = g.macSel.datiFer.apri_fermata(0, clsCauFer.FER_TIPO_AUTOMATICA, g.macSel);
									}
									break;
								case 308:
									g.esegui_query(g.macSel.macchina, "", String.valueOf(308), "", "", "");
									break;
								default:
									break;
							}
							break;
						case 5:
							switch (g.funzione)
							{
								case 1:			//selezione pezza
									if (g.check_in_prod(g.macSel))
										g.macSel.datiPez.chiudi_pezza_specola(true);
									// Always takes the first queued piece; it is removed only
									// after it opened, and an empty queue throws.
									clsPezzaSpe pez = g.lstPezzeSpe.get(0);
									g.macSel.datiPez.init_dati(g.macSel.macchina, pez.pezza, pez.pezzaMadre, pez.articolo, pez.colore, pez.densita, pez.metri, pez.metriTeorici);
									ret = g.macSel.datiPez.apri_pezza_specola();
									if (ret)
										g.lstPezzeSpe.remove(0);
									break;
								case 2:		
									ret = g.macSel.datiPez.chiudi_pezza_specola(true);
									break;
								case 3:
								{
									int j1 = 0;
									// Walks the defects from the newest down.
									for (int i = g.macSel.datiPez.lstDifetti.size() - 1; i >= 0; i--)
									{
										clsDatiDifetti dif1 = g.macSel.datiPez.lstDifetti.get(i);
										if (dif1.tipo == 2 && dif1.aperto && j1 == g.itemSel)
										{
											ret = dif1.chiudi_difetto(g.macSel);
											if (ret)
												g.aggiorna_stato_macchina(g.macSel.indice, "", 0);
											break;
										}
									}
									break;
								}
								case 4:
									ret = g.selDif.cancella_difetto(g.macSel);
									if (ret)
									{
										// Removed by g.itemSel only after the database delete
										// succeeded.
										g.macSel.datiPez.lstDifetti.remove(g.itemSel);
										g.aggiorna_dati_variabili();
									}
									break;
								case 115:
								{
									clsCauDif cau1 = g.lstCauDif.get(g.itemSel);
									ret = g.selDif.modifica_difetto(g.macSel,cau1);
									if (ret)
										g.aggiorna_dati_variabili();
									break;
								}
								case 1007:
								{
									clsCauDif cau = g.lstCauDif.get(g.itemSel);
									clsDatiDifetti dif = new clsDatiDifetti(cau, g.macSel, g.punti);
									ret = dif.apri_difetto(g.macSel);
									if (ret)
									{
										// The defect joins the list only once it has been opened.
										g.macSel.datiPez.lstDifetti.add(dif);
										g.aggiorna_dati_variabili();
										g.aggiorna_stato_macchina(g.macSel.indice, "", 0);
									}
									break;
								}
								default:
									break;
							}
							break;
						default:
							break;
					}
					break;
			}
	
			g.myToast(this, g.nomi[(ret ? 52 : 67)] + " " + YesNoTitle);
		}
		catch (Exception ex)
		{
			g.writeError("Fatal ActivityMain show_YesNo", ex.toString());
			g.myToast(this, ex.toString());
		}

    }
}
