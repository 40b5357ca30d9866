package com.example.rdttel;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ActivityMain extends ActionBarActivity {
	globals g;
    private Runnable runnableTurnoMaiano;

	private ImageView imgSocket = null;
	private int resSocket = 0;
	private int resTexInput = 0;

	RelativeLayout layout;
	private Button btnMaiano;

	public static Button[] btnMacchina = new Button[4];

	private Handler handlerTurnoMaiano;

	String YesNoTitle;

	public Boolean leggi_configurazione() {
		globals appGlobals = globals.getInstance();

		String str;
		File configFile = new File(appGlobals.DB_PATH, "TexMonMacchine.txt");

		// A missing file is first written with defaults. If that write fails, the FileReader below
		// throws FileNotFoundException and the method returns false.
		if (!configFile.exists()) {
			scrivi_configurazione();
		}

		try {
			FileReader fr = new FileReader(configFile.getAbsoluteFile());
			BufferedReader br = new BufferedReader(fr);

			try {
				// Macchine
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return false;
				} else {
					appGlobals.writeLog("Riga1 Macchine: ", str);
					// The first matching prefix wins, so the telaio check comes first. The specola
					// flag is only looked at when the telaio prefix is present.
					if(str.contains(clsMacchina.PREFIX_TELAIO)){
						appGlobals.tipoMacchine = 1;
						appGlobals.prefix = clsMacchina.PREFIX_TELAIO;
						if(str.contains(clsMacchina.PREFIX_SPECOLA)){
							appGlobals.isSpecole = true;
						}
					}else if(str.contains(clsMacchina.PREFIX_FILATURA)){
						appGlobals.tipoMacchine = 2;
						appGlobals.prefix = clsMacchina.PREFIX_FILATURA;
					}else if(str.contains(clsMacchina.PREFIX_FINISSAGGIO)){
						appGlobals.tipoMacchine = 3;
						appGlobals.prefix = clsMacchina.PREFIX_FINISSAGGIO;
					}else if(str.contains(clsMacchina.PREFIX_PREPARAZIONE)){
						appGlobals.tipoMacchine = 4;
						appGlobals.prefix = clsMacchina.PREFIX_PREPARAZIONE;
					}else{
						br.close();
						fr.close();
						return false;
					}
					appGlobals.listaMacchine = str;
					// Each call appends every comma-separated entry to appGlobals.macchine and
					// never clears it first.
					String[] macs = str.split(",");
					for (int i = 0; i < macs.length; i++) {
						appGlobals.macchine.add(macs[i]);
					}
					if(appGlobals.isSpecole){
						for (int i = 0; i < macs.length; i++) {
							// Only the first entry with the specola prefix is kept, minus its
							// first character.
							if(macs[i].startsWith(clsMacchina.PREFIX_SPECOLA)){
								appGlobals.specola = macs[i].substring(1);
								break;
							}
						}
					}
				}
				// Connection string
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return false;
				} else {
					appGlobals.writeLog("Riga2 connString: ", str);
					appGlobals.connString = str;
				}
				// SQLServer id
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return false;
				} else {
					appGlobals.writeLog("Riga3 SQLServer id: ", str);
					appGlobals.idSQL = str;
				}
				// SQLServer pw
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return false;
				} else {
					// The password is read but never written to the log.
					appGlobals.writeLog("Riga4 SQLServer pw: ", "***");
					appGlobals.pwSQL = str;
				}
				// Formato data
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return false;
				} else {
					appGlobals.writeLog("Riga5 Formato data: ", str);
					// The format is stored upper case, so "mmdd" becomes "MMDD".
					appGlobals.formatoData = str.toUpperCase();
				}
				// Lingue
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return false;
				} else {
					appGlobals.writeLog("Riga6 Lingue: ", str);
					appGlobals.lingueSel = str;
					String[] lng = globals.getInstance().lingueSel.split(",");
					// Slot 1 is preset to -1 so a single listed language leaves it marked as
					// unused. With "0,1", slot 0 is 0 and slot 1 is 1. With "0", slot 1 stays -1.
					// Values above 1 are forced to 0. A non-numeric entry throws, and the catch
					// below returns false.
					appGlobals.lingua[1] = -1;
					for (int i = 0; i < lng.length; i++) {
						appGlobals.lingua[i] = Integer.parseInt(lng[i]);
						if (appGlobals.lingua[i] > 1)
							appGlobals.lingua[i] = 0;
					}
				}
				// Numero postazione
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return false;
				} else {
					appGlobals.writeLog("Riga7 NrPostazione: ", str);
					appGlobals.nrPostazione = str;
				}
				// Scheda Moxa o TexInput
				appGlobals.esisteTexInput = false;
				appGlobals.chiediPWPerUscire = true;
				appGlobals.spostaFineTurno = false;
				appGlobals.IOPosition = "";
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return true;
				} else {
					appGlobals.writeLog("Riga8", "Scheda: " + str);
					// Only the exact values "S", "M" and "D" change anything. Any other value
					// leaves the flags as they were.
					if (str.equals("S"))
						appGlobals.esisteTexInput = true;
					if (str.equals("M"))
						appGlobals.isMoxa = true;
					if (str.equals("D"))
						appGlobals.isMoxaN = true;
				}
				// Richiesta PassWord per uscire
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return true;
				} else {
					appGlobals.writeLog("Riga9", "RichiestaPW per uscire: "
							+ str);
					// Only "N" disables the exit password; any other text keeps it required.
					if (str.equals("N"))
						appGlobals.chiediPWPerUscire = false;
				}
				// Sposta fine turno + 1 ora
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return true;
				} else {
					appGlobals.writeLog("Riga10", "FineTurno +1 ora: " + str);
					if (str.equals("S"))
						appGlobals.spostaFineTurno = true;
				}
				// IO Position
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return true;
				} else {
					appGlobals.writeLog("Riga11", "I/O Position: " + str);
					// A value containing "SQL" leaves IOPosition empty.
					if (!str.contains("SQL"))
						appGlobals.IOPosition = str;
				}
			} catch (Exception e) {
				appGlobals.writeError("Fatal ActivityMain leggi_configurazione", e.toString());
				try {
					br.close();
					fr.close();
				} catch (Exception e1) {
					// closing errors are ignored, the read has already failed
				}
				return false;
			}
			try {
				br.close();
				fr.close();
			} catch (IOException e) {
				appGlobals.writeError("Fatal ActivityMain leggi_configurazione", e.toString());
				return false;
			}
		} catch (FileNotFoundException fne) {
			appGlobals.writeError("Fatal ActivityMain leggi_configurazione", fne.toString());
			return false;
		}

		appGlobals.writeLog("leggi_configurazione", "true");

		return true;
	}

	public Boolean scrivi_configurazione() {
		globals appGlobals = globals.getInstance();
		String str;
		File configFile = new File(appGlobals.DB_PATH, "TexMonMacchine.txt");

		try {
			FileWriter fr = new FileWriter(configFile.getAbsoluteFile());
			BufferedWriter br = new BufferedWriter(fr);

			str = "N8010";
			br.write(str);
			br.newLine();
			str = "192.168.100.151/Finissaggio;instance=";
			br.write(str);
			br.newLine();
			str = "RDT";
			br.write(str);
			br.newLine();
			str = "SQL_PASSWORD_PLACEHOLDER";
			br.write(str);
			br.newLine();
			str = "MMDD";
			br.write(str);
			br.newLine();
			str = "0,1";
			br.write(str);
			br.newLine();
			str = "3";
			br.write(str);
			br.newLine();
			str = "N";
			br.write(str);
			br.newLine();
			str = "S";
			br.write(str);
			br.newLine();
			str = "N";
			br.write(str);
			br.newLine();

			br.close();
			fr.close();
			globals.getInstance().writeError("scrivi_configurazione", "Creato file");
		} catch (Exception e) {
			globals.getInstance().writeError("Fatal ActivityMain scrivi_configurazione", e.toString());
			return false;
		}
		return true;
	}

	class MyClickHandler implements View.OnClickListener {
		public void onClick(View v) {
            int id = 0;
            try{
				id = v.getId();

                // -1 is View.NO_ID; a view without an id cannot be routed.
                if (id == -1) {
                    g.writeError("MyClickHandler",
                            "No id");
                    return;
                } else {
                    if (id == 1002) {
                        g.titleLista = "Selezione lingua";
                    }else{
                        // For a machine of tipo 5, id 1005 is redirected to list 1007, but only
                        // after test_pezza_in_prod() passes.
                        if(id == 1005 && g.macSel != null
                                &&  g.macSel.tipo == 5){
                            if(!test_pezza_in_prod())
                                return;
                            id = 1007;
                        }else {
                            if(id == 1008){
                                Intent intent = new Intent(ActivityMain.this, ActivityFunzioni.class);
                                intent.putExtra("titolo", g.nomi[10]);
                                intent.putExtra("tipo", String.valueOf(50));
                                startActivity(intent);
                                return;
                            }else if(id == 1009){
                                if(((g.macSel.conti_giro > 0) &&
                                        (g.macSel.datiFer.id == g.stato_marcia))){
                                    g.myToast(ActivityMain.this,g.nomi[60]);
                                    return;
                                }else {
                                    // With several entries the user picks one from list 408. With
                                    // exactly one, item 0 is preselected and the functions screen
                                    // opens directly.
                                    if (g.macSel.lstDspFin.size() > 1) {
                                        g.titleLista = g.nomi[132];
                                        Intent intent = new Intent(ActivityMain.this, ActivityLista.class);
                                        intent.putExtra("tipo", 408);
                                        startActivityForResult(intent, 408);
                                        return;
                                    } else {
                                        g.itemSel = 0;
                                        Intent intent = new Intent(ActivityMain.this, ActivityFunzioni.class);
                                        intent.putExtra("titolo", g.nomi[243]);
                                        intent.putExtra("tipo", String.valueOf(30));
                                        startActivity(intent);
                                        return;
                                    }
                                }
                            }else if (id == 13){
                                Intent intent = new Intent(ActivityMain.this, ActivityFunzioni.class);
                                intent.putExtra("titolo", g.itemValue);
                                intent.putExtra("tipo", String.valueOf(49));
                                startActivity(intent);
                                return;
                            }else{
                                if(id == 1010){
                                    // Cancels the pending turno runnable so the button is not
                                    // shown again after being hidden.
                                    handlerTurnoMaiano.removeCallbacks(runnableTurnoMaiano);
                                    btnMaiano.setVisibility(View.INVISIBLE);
                                    return;
                                }else {
                                    // Any other id takes its list title from the button text. A
                                    // view that is not a Button throws, and the catch logs it.
                                    g.titleLista = (String) ((Button) v).getText();
                                }
                            }
                        }

                    }
                    // The id is both the list "tipo" and the request code, so results come back
                    // under the same number.
                    Intent intent = new Intent(ActivityMain.this,
                            ActivityLista.class);
                    intent.putExtra("tipo", id);
                    startActivityForResult(intent, id);
                }
            }catch (Exception ex){
                globals.getInstance().writeError(
                        "Fatal ActivityMain MyClickHandler",
                        ex.toString());
            }
		}

	}

	class MyClickHandlerBtnMac implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			try{

                int id = v.getId();

                // The view id doubles as the index into g.lstMac and btnMacchina. btnMacchina has
                // four slots, so ids 0 to 3 only.
                clsMacchina mac = g.lstMac.get(id);

                if (mac != g.macSel) {
                    // A machine of a different tipo needs a different layout, so the views are
                    // rebuilt. The same tipo only swaps the highlight colours.
                    if (mac.tipo != g.macSel.tipo) { // stesso tipo?
                        g.macSel = mac;
                        layout.removeAllViews();
                        crea_dati_base(false);
                        crea_layout();
                    } else {
                        // This must run before g.macSel is reassigned, because it uses the
                        // previously selected machine's indice.
                        btnMacchina[g.macSel.indice].setBackgroundColor(Color.YELLOW);
                        btnMacchina[id].setBackgroundColor(Color.GREEN);
                        g.macSel = mac;
                        if (mac.tipo == 4)
                            set_lbl_prep();
                    }
                    g.aggiorna_interventi();
                    g.aggiorna_dati_turno();
                    g.aggiorna_dati_variabili();
                    g.aggiorna_dati_PezDsp();

                    MySQLiteHelper.carica_funzioni();
                    MySQLiteHelper.carica_pezze_sched_sel();

                    // Reapplies the stored icon resources so the icons reflect the current state
                    // after the switch.
                    imgSocket.setImageResource(resSocket);
                    set_img_TexInput(resTexInput);
                }
			}catch(Exception ex){
				globals.getInstance().writeError("Fatal ActivityMain MyClickHandlerBtnMac",
					ex.toString());				
			}
		}
	}

	class MyClickHandlerBtnMacchine implements View.OnClickListener {
		public void onClick(View v) {
            g.writeError("Macchine", "size " + String.valueOf(g.lstMac.size()));
                // With a single machine there is nothing to choose, so the click does nothing.
                if(g.lstMac.size() > 1){
                g.titleLista = g.nomi[129];
                Intent intent = new Intent(ActivityMain.this, ActivityLista.class);
                intent.putExtra("tipo", 180);
                startActivityForResult(intent, 180);
            }
		}
	}

	class MyClickHandlerBtnNrDispo implements View.OnClickListener {
		public void onClick(View v) {

			// For tipoMacchine 2 this needs dsr != 0 and more than one filatura entry. For 3 it
			// needs more than one finissaggio entry. Every other type always opens.
			if(((g.tipoMacchine != 2) ||
					((g.macSel.ric.dsr != 0) &&
					(g.macSel.ric.lstDspFil.size() > 1))) &&
					((g.tipoMacchine != 3) ||
							(g.macSel.lstDspFin.size() > 1))) {

					Intent intent = new Intent(ActivityMain.this,
							ActivityFunzioni.class);
					intent.putExtra("titolo", g.nomi[159]);
					intent.putExtra("tipo", String
							.valueOf(13));
					startActivity(intent);

			}
		}
	}

	class MyClickHandlerBtnNrSubbi implements View.OnClickListener {
		public void onClick(View v) {

			if ((g.macSel.grp != null) && (g.macSel.grp.lstSub.size() > 1)) {
				g.titleLista = g.nomi[269];
				Intent intent = new Intent(ActivityMain.this,
							ActivityLista.class);
					intent.putExtra("tipo", 302);
					startActivityForResult(intent, 302);
			}
			
		}
	}

	class MyClickHandlerInfoTare implements View.OnClickListener {
		public void onClick(View v) {

			// Both handlers below require at least one entry and a non-empty turno id.
			if ((g.macSel.lstDspFin.size() != 0) && (!g.macSel.datiTur.tur_id.equals(""))){
				Intent intent = new Intent(ActivityMain.this,
						ActivityFunzioni.class);
				intent.putExtra("titolo", g.nomi[245]);
                g.itemValue = g.nomi[245];
                YesNoTitle = g.itemValue;
				// A single entry skips the choice: index 0 is set and the tare screen opens under
				// request 94. Several entries open the selection under request 77.
				if(g.macSel.lstDspFin.size() == 1){
					g.indexDsp = 0;
					intent.putExtra("tipo", String.valueOf(31));
					startActivityForResult(intent, 94);
				}else {
					intent.putExtra("tipo", String.valueOf(16));
					startActivityForResult(intent, 77);
				}
			}


		}
	}


	class MyClickHandlerVisColli implements View.OnClickListener {
		public void onClick(View v) {

			if ((g.macSel.lstDspFin.size() != 0) && (!g.macSel.datiTur.tur_id.equals(""))){
				if(g.macSel.lstDspFin.size() > 1){
					Intent intent = new Intent(ActivityMain.this,
							ActivityFunzioni.class);
					intent.putExtra("titolo", g.nomi[214]);
					intent.putExtra("tipo", String.valueOf(14));
					startActivityForResult(intent, 84);
				}else{
                    prepara_colli(0);
				}
			}

		}
	}

	class MyClickHandlerVisControlli implements View.OnClickListener {
		public void onClick(View v) {

			if ((g.macSel.lstDspFin.size() != 0) && (!g.macSel.datiTur.tur_id.equals(""))){
				if(g.macSel.lstDspFin.size() > 1){
					Intent intent = new Intent(ActivityMain.this,
							ActivityFunzioni.class);
					intent.putExtra("titolo", g.nomi[283]);
					intent.putExtra("tipo", String.valueOf(14));
					startActivityForResult(intent, 9);
				}else {
					prepara_controlli(0);
				}
			}

		}
	}

	class MyClickHandlerVisFermate implements View.OnClickListener {
		public void onClick(View v) {

			if ((!g.macSel.datiTur.tur_id.equals("")) && ((g.macSel.datiTur.nFer != 0) ||
					(g.macSel.datiFer.id != g.stato_marcia))){
				// Query 403 runs before the list opens so the list shows current stops. The
				// request code is 80 while the tipo is 79.
				g.esegui_query(g.macSel.macchina, "", String.valueOf(403), "", "");

				g.titleLista = g.nomi[79];
				Intent intent = new Intent(ActivityMain.this,
						ActivityLista.class);
				intent.putExtra("tipo", 79);
				startActivityForResult(intent, 80);
			}

		}
	}

}
